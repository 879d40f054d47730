/*
 * Adapts the DNS cache contract onto the SQLite store held in app.dns.DnsDao.instance, and adds a
 * logging hook and a plain GET helper. The Context constructor opens that shared database once.
 * store and lookup then go through its database field. Writes go record by record through
 * insertOrUpdate, and reads query the dns_data table by host.
 */
package app.dns3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.dns.DnsRecord;
import app.dns.DnsSqliteHelper;
import httpdns.HttpDnsLog;
import network.ConnectionResponse;
import network.eventlog.DnsResolver;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DnsDao implements DnsResolver, DnsCache {

    public DnsDao() {

    }

    public static volatile DnsDao instance;

    public DnsDao(Context context) {
        app.dns.DnsDao dataBase = app.dns.DnsDao.instance;
        // Locks the shared store so that concurrent constructors cannot both open it.
        // compareAndSet on opened lets only the first caller proceed, and later ones just log.
        synchronized (dataBase) {
            if (dataBase.opened.compareAndSet(false, true)) {
                SQLiteOpenHelper helper = new DnsSqliteHelper(context.getApplicationContext());
                SQLiteDatabase database = dataBase.database;
                // Reuses a handle that is already open rather than requesting another writable
                // one.
                if (database == null || !database.isOpen()) {
                    dataBase.database = helper.getWritableDatabase();
                }
            } else {
                HttpDnsLog.debug("DnsDao", "open: database is opened.");
            }
        }
    }

    @Override
    public void log(String msg) {
        // Null or empty messages are dropped before reaching the Android log.
        if(!TextUtils.isEmpty(msg)) {
            android.util.Log.i("NetworkKit", msg);
        }
    }
    
    @Override
    public synchronized void store(List<DnsRecord> records) {
        // Null or empty lists do nothing. The synchronized modifier serializes stores made through
        // the same object.
        if(null != records && records.size() > 0) {
            for(DnsRecord item : records) {
                app.dns.DnsDao.instance.insertOrUpdate(item);
            }
        }
    }

    @Override
    public DnsRecord lookup(String host) {
        // Wrapping one host in a list keeps the IN clause general. For host "a.com", args is
        // ["a.com"] and the selection becomes host in(?).
        List<String> hosts = Collections.singletonList(host);
        app.dns.DnsDao dataBase = app.dns.DnsDao.instance;
        String[] args = hosts.toArray(new String[0]);
        SQLiteDatabase database = dataBase.database;
        List<DnsRecord> resultList;

        if (database != null && database.isOpen()) {
            // One "?" placeholder per queried host.
            String[] placeholders = new String[args.length];
            Arrays.fill(placeholders, "?");
            try (Cursor cursor = dataBase.database.query("dns_data",
                    new String[]{"host", "ips", "dns_type", "ttl", "dns_server_ip", "modify_time"},
                    "host in(" + String.join(",", placeholders) + ")", args, null, null, null)) {
                if (cursor == null) {
                    resultList = Collections.emptyList();
                } else {
                    resultList = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        DnsRecord.Builder builder = new DnsRecord.Builder(cursor.getString(cursor.getColumnIndex("host")));
                        String ips = cursor.getString(cursor.getColumnIndex("ips"));
                        if (ips != null && !ips.isEmpty()) {
                            builder.ips = Arrays.asList(ips.split(";"));
                        }
                        builder.dnsType = cursor.getInt(cursor.getColumnIndex("dns_type"));
                        builder.setTtl(cursor.getInt(cursor.getColumnIndex("ttl")));
                        builder.dnsServerIp = cursor.getString(cursor.getColumnIndex("dns_server_ip"));
                        builder.modifyTime = cursor.getLong(cursor.getColumnIndex("modify_time"));
                        builder.fromDb = true;
                        resultList.add(new DnsRecord(builder));
                    }
                }
            } catch (Exception e) {
                HttpDnsLog.error("DnsDao", "query: " + e.getMessage());
                resultList = Collections.emptyList();
            }
        } else {
            HttpDnsLog.error("DnsDao", "queryAll: The database is null or closed. it should be open.");
            resultList = Collections.emptyList();
        }

        // Only the first matching row is returned, or null when there is none or the database is
        // null or closed.
        return resultList.size() > 0 ? resultList.get(0) : null;
    }

    /**
     * Connects immediately and wraps the connected HttpURLConnection. Malformed URLs and
     * connection failures surface as IOException.
     */
    public static ConnectionResponse openGetConnection(String urlString) throws IOException {
        URL url = new URL(urlString);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setRequestMethod("GET");

        conn.connect();

        return new ConnectionResponse(conn);
    }
}

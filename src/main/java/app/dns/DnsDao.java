/*
 * Writes DNS lookup results into the dns_data SQLite table through the shared instance. Its
 * database field must be set and open before any call. Both writers warn and return when it is
 * not, and they log and swallow any exception, so callers never see a failure.
 */
package app.dns;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import httpdns.HttpDnsLog;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DnsDao {
    public static final DnsDao instance = new DnsDao();
    public final AtomicBoolean opened = new AtomicBoolean(false);
    public SQLiteDatabase database;

    public final void insertOrUpdate(DnsRecord record) {
        if (Objects.isNull(database) || !database.isOpen()) {
            HttpDnsLog.warn("DnsDao", "insertOrUpdate: The database is null or closed. it should be open.");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("host", Optional.ofNullable(record.host).orElse(""));
            values.put("ips", String.join(";", record.ips));
            values.put("dns_type", record.dnsType);
            values.put("ttl", record.ttl);
            values.put("dns_server_ip", Optional.ofNullable(record.dnsServerIp).orElse(""));
            values.put("modify_time", record.modifyTime);
            long index = database.replace("dns_data", null, values);
            HttpDnsLog.info("DnsDao", "insertOrUpdate: index=" + index);
        } catch (Exception e) {
            HttpDnsLog.warn("DnsDao", "insert: " + e.getMessage());
        }
    }

    /**
     * Rewrites only the ips column of the row whose host matches. When no row has that host,
     * nothing changes and nothing is logged. An empty list is stored as an empty string.
     */
    public final void updateIps(final String host, List<String> ips) {
        if (Objects.isNull(database) || !database.isOpen()) {
            HttpDnsLog.warn("DnsDao", "updateIps: The database is closed. it should be open first.");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("ips", String.join(";", ips));
            database.update("dns_data", values, "host=?", new String[]{host});
        } catch (Exception e) {
            HttpDnsLog.warn("DnsDao", "update: " + e.getMessage());
        }
    }
}

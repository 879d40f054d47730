/*
 * Creates and versions the dns_database.db file that DnsDao writes. host is the primary key of
 * dns_data, which lets DnsDao's replace overwrite the row of a known host.
 */
package app.dns;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import httpdns.HttpDnsLog;

public final class DnsSqliteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "dns_database.db";
    private static final int DATABASE_VERSION = 1;

    public DnsSqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS dns_data(host TEXT PRIMARY KEY, ips TEXT, dns_type INTEGER, ttl INTEGER, dns_server_ip TEXT, modify_time INTEGER)";
        db.execSQL(sql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops the table with all cached rows and then rebuilds it empty
        // through onCreate.
        if (newVersion > oldVersion) {
            HttpDnsLog.info("SQLiteHelper", "onUpgrade: The database need update.");
            db.execSQL("DROP TABLE IF EXISTS dns_data");
            onCreate(db);
        }
    }
}

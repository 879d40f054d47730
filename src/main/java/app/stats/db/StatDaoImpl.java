/*
 * Implements stat_info data access on a Room database. Writes go through prepared-statement
 * adapters inside a single transaction, and reads run a parameterised query and map each cursor
 * row back to a StatInfo. The replace inserter and the deleter are created once in the constructor
 * and reused for every call, and both inserters receive this object so they can reach its shared
 * converter. All four operations must run off the main thread; Room's assertNotMainThread rejects
 * main-thread calls unless the database allows them.
 */
package app.stats.db;

import android.database.Cursor;

import com.hihonor.hm.common.report.db.StatDatabase;
import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.task.Logger2;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import converter.Converters;

public final class StatDaoImpl implements StatDao {
    /**
     * Reached by both inserters through their StatDaoImpl reference.
     */
    public final Converters converter = new Converters();
    public final RoomDatabase database;
    public final StatInfoReplaceInserter replaceInserter;
    public final StatInfoDeleter deleter;

    public StatDaoImpl(StatDatabase statDatabase) {
        this.database = statDatabase;
        // The abort-on-conflict adapter is built but never kept.
        new StatInfoAbortInserter(this, statDatabase);
        // Passing this lets the inserter read converter, which the field initialiser has already
        // set before the constructor body runs.
        this.replaceInserter = new StatInfoReplaceInserter(this, statDatabase);
        this.deleter = new StatInfoDeleter(statDatabase);
    }

    @Override // app.stats.db.StatDao
    public final void insert(ArrayList<StatInfo> arrayList) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            StatInfoReplaceInserter statInfoReplaceInserter = this.replaceInserter;
            statInfoReplaceInserter.getClass();
            // One compiled statement is re-bound for each item rather than compiled per row.
            SupportSQLiteStatement createStatement = statInfoReplaceInserter.createStatement();
            try {
                for (StatInfo statInfo : arrayList) {
                    statInfoReplaceInserter.bind(createStatement, statInfo);
                    createStatement.executeInsert();
                }
                // The statement goes back to the adapter before the commit flag is set; on any
                // failure the catch releases it and rethrows, so the flag is never set and
                // endTransaction rolls the whole batch back.
                statInfoReplaceInserter.release(createStatement);
                this.database.setTransactionSuccessful();
            } catch (Throwable th) {
                statInfoReplaceInserter.release(createStatement);
                throw th;
            }
        } finally {
            // Runs on both paths and commits only if setTransactionSuccessful was reached.
            this.database.endTransaction();
        }
    }

    @Override // app.stats.db.StatDao
    public final void delete(List<StatInfo> list) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            StatInfoDeleter statInfoDeleter = this.deleter;
            statInfoDeleter.getClass();
            SupportSQLiteStatement createStatement = statInfoDeleter.createStatement();
            try {
                Iterator<StatInfo> it = list.iterator();
                while (it.hasNext()) {
                    statInfoDeleter.bind(createStatement, it.next());
                    createStatement.executeUpdateDelete();
                }
                statInfoDeleter.release(createStatement);
                this.database.setTransactionSuccessful();
            } catch (Throwable th) {
                statInfoDeleter.release(createStatement);
                throw th;
            }
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // app.stats.db.StatDao
    public final ArrayList<StatInfo> queryByEventExcludingDate(String str, String str2) {
        String str3;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM stat_info WHERE date <> ? AND eventId = ?", 2);
        // A null argument binds SQL NULL, and because comparisons with NULL are never true the
        // result is then empty.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        this.database.assertNotMainThread();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Column positions are resolved by name once before the loop, so every row reuses them
            // and the mapping does not depend on the table's column order.
            int columnIndex = Logger2.columnIndex(query, "id");
            int columnIndex2 = Logger2.columnIndex(query, "date");
            int columnIndex3 = Logger2.columnIndex(query, "serviceTag");
            int columnIndex4 = Logger2.columnIndex(query, "eventId");
            int columnIndex5 = Logger2.columnIndex(query, "dimension");
            int columnIndex6 = Logger2.columnIndex(query, "statObj");
            int columnIndex7 = Logger2.columnIndex(query, "statMethod");
            int columnIndex8 = Logger2.columnIndex(query, "statValue");
            // Pre-sized to the row count; no matching rows gives an empty list, not null.
            ArrayList<StatInfo> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                if (query.isNull(columnIndex3)) {
                    str3 = null;
                } else {
                    str3 = query.getString(columnIndex3);
                }
                String string = query.isNull(columnIndex4) ? null : query.getString(columnIndex4);
                // serviceTag and eventId go through the constructor; every other field is assigned
                // after it.
                StatInfo statInfo = new StatInfo(str3, string);
                if (query.isNull(columnIndex)) {
                    statInfo.id = null;
                } else {
                    statInfo.id = Long.valueOf(query.getLong(columnIndex));
                }
                String string2 = query.isNull(columnIndex2) ? null : query.getString(columnIndex2);
                this.converter.getClass();
                // A new formatter is built for each row; a stored value the pattern cannot parse
                // throws inside the try and leaves date null instead of failing the query.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date date = null;
                try {
                    date = simpleDateFormat.parse(string2);
                } catch (Exception unused) {
                }
                statInfo.date = date;
                if (query.isNull(columnIndex5)) {
                    statInfo.dimension = null;
                } else {
                    statInfo.dimension = query.getString(columnIndex5);
                }
                if (query.isNull(columnIndex6)) {
                    statInfo.statObj = null;
                } else {
                    statInfo.statObj = query.getString(columnIndex6);
                }
                String string3 = query.isNull(columnIndex7) ? null : query.getString(columnIndex7);
                this.converter.getClass();
                // valueOf needs an exact constant name, so a NULL or unknown statMethod throws and
                // ends the whole query, though the finally block still closes the cursor.
                statInfo.statMethod = StatInfo.StatMethod.valueOf(string3);
                if (query.isNull(columnIndex8)) {
                    statInfo.statValue = null;
                } else {
                    statInfo.statValue = Long.valueOf(query.getLong(columnIndex8));
                }
                arrayList.add(statInfo);
            }
            return arrayList;
        } finally {
            // Closes the cursor and returns the acquired query for reuse on every path, including
            // when mapping throws.
            query.close();
            acquire.release();
        }
    }

    @Override // app.stats.db.StatDao
    public final ArrayList<StatInfo> queryByDateAndEvent(String str, String str2) {
        String string;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM stat_info WHERE date = ? AND eventId = ?", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        this.database.assertNotMainThread();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndex = Logger2.columnIndex(query, "id");
            int columnIndex2 = Logger2.columnIndex(query, "date");
            int columnIndex3 = Logger2.columnIndex(query, "serviceTag");
            int columnIndex4 = Logger2.columnIndex(query, "eventId");
            int columnIndex5 = Logger2.columnIndex(query, "dimension");
            int columnIndex6 = Logger2.columnIndex(query, "statObj");
            int columnIndex7 = Logger2.columnIndex(query, "statMethod");
            int columnIndex8 = Logger2.columnIndex(query, "statValue");
            ArrayList<StatInfo> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                if (query.isNull(columnIndex3)) {
                    string = null;
                } else {
                    string = query.getString(columnIndex3);
                }
                String string2 = query.isNull(columnIndex4) ? null : query.getString(columnIndex4);
                StatInfo statInfo = new StatInfo(string, string2);
                if (query.isNull(columnIndex)) {
                    statInfo.id = null;
                } else {
                    statInfo.id = Long.valueOf(query.getLong(columnIndex));
                }
                String string3 = query.isNull(columnIndex2) ? null : query.getString(columnIndex2);
                this.converter.getClass();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date date = null;
                try {
                    date = simpleDateFormat.parse(string3);
                } catch (Exception unused) {
                }
                statInfo.date = date;
                if (query.isNull(columnIndex5)) {
                    statInfo.dimension = null;
                } else {
                    statInfo.dimension = query.getString(columnIndex5);
                }
                if (query.isNull(columnIndex6)) {
                    statInfo.statObj = null;
                } else {
                    statInfo.statObj = query.getString(columnIndex6);
                }
                String string4 = query.isNull(columnIndex7) ? null : query.getString(columnIndex7);
                this.converter.getClass();
                statInfo.statMethod = StatInfo.StatMethod.valueOf(string4);
                if (query.isNull(columnIndex8)) {
                    statInfo.statValue = null;
                } else {
                    statInfo.statValue = Long.valueOf(query.getLong(columnIndex8));
                }
                arrayList.add(statInfo);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }
}

/*
 * Binds a StatInfo into an eight-column INSERT OR REPLACE on stat_info and is the adapter
 * StatDaoImpl.insert uses for batch writes. When a new row clashes with an existing one on a
 * uniqueness constraint, SQLite removes the old row and inserts the new one, so saving an entity
 * again with the same key overwrites it instead of failing.
 */
package app.stats.db;

import com.hihonor.hm.common.report.db.StatDatabase;
import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import task.InsertAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import converter.Converters;

public final class StatInfoReplaceInserter extends InsertAdapter {
    public final StatDaoImpl __converters;

    public StatInfoReplaceInserter(StatDaoImpl statDaoImpl, StatDatabase statDatabase) {
        super(statDatabase, 1);
        this.__converters = statDaoImpl;
    }

    @Override // task.InsertAdapter
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `stat_info` (`id`,`date`,`serviceTag`,`eventId`,`dimension`,`statObj`,`statMethod`,`statValue`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override // task.InsertAdapter
    public final void bind(SupportSQLiteStatement sqliteStatement, Object entity) {
        // Parameters 1 to 8 match the column order in createQuery; changing one without the other
        // puts values in the wrong columns.
        StatInfo statInfo = (StatInfo) entity;
        if (statInfo.id == null) {
            sqliteStatement.bindNull(1);
        } else {
            sqliteStatement.bindLong(1, statInfo.id.longValue());
        }
        Converters converters = this.__converters.converter;
        Date date = statInfo.date;
        converters.getClass();
        // Dates become yyyy-MM-dd text with an English locale, matching how the DAO queries
        // compare and parse them, so the time of day is lost.
        String format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        if (format == null) {
            sqliteStatement.bindNull(2);
        } else {
            sqliteStatement.bindString(2, format);
        }
        if (statInfo.serviceTag == null) {
            sqliteStatement.bindNull(3);
        } else {
            sqliteStatement.bindString(3, statInfo.serviceTag);
        }
        if (statInfo.eventId == null) {
            sqliteStatement.bindNull(4);
        } else {
            sqliteStatement.bindString(4, statInfo.eventId);
        }
        if (statInfo.dimension == null) {
            sqliteStatement.bindNull(5);
        } else {
            sqliteStatement.bindString(5, statInfo.dimension);
        }
        if (statInfo.statObj == null) {
            sqliteStatement.bindNull(6);
        } else {
            sqliteStatement.bindString(6, statInfo.statObj);
        }
        Converters converters2 = this.__converters.converter;
        StatInfo.StatMethod statMethod = statInfo.statMethod;
        converters2.getClass();
        // The enum's constant name is stored and read back with valueOf; a null statMethod throws
        // at this call.
        String name = statMethod.name();
        if (name == null) {
            sqliteStatement.bindNull(7);
        } else {
            sqliteStatement.bindString(7, name);
        }
        // A null statValue stays NULL in the table instead of becoming zero.
        if (statInfo.statValue == null) {
            sqliteStatement.bindNull(8);
        } else {
            sqliteStatement.bindLong(8, statInfo.statValue.longValue());
        }
    }
}

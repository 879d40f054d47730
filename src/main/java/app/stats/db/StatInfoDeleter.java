/*
 * Supplies the statement that deletes one stat_info row by id; StatDaoImpl.delete re-binds it for
 * each item in its list.
 */
package app.stats.db;

import com.hihonor.hm.common.report.db.StatDatabase;
import com.hihonor.hm.common.report.db.entity.StatInfo;

import task.InsertAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class StatInfoDeleter extends InsertAdapter {
    public StatInfoDeleter(StatDatabase statDatabase) {
        super(statDatabase, 0);
    }

    @Override // task.InsertAdapter
    public final String createQuery() {
        return "DELETE FROM `stat_info` WHERE `id` = ?";
    }

    @Override // task.InsertAdapter
    public final void bind(SupportSQLiteStatement sqliteStatement, Object entity) {
        // Only id is bound, so the rest of the entity is ignored; a null id binds NULL and deletes
        // nothing.
        StatInfo statInfo = (StatInfo) entity;
        if (statInfo.id == null) {
            sqliteStatement.bindNull(1);
        } else {
            sqliteStatement.bindLong(1, statInfo.id.longValue());
        }
    }
}

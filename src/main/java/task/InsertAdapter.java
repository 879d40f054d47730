package task;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * A reusable write statement of a DAO: createQuery gives its SQL, bind fills it from one entity.
 * The kind tells inserts (1) from deletes (0); the SQL itself carries the conflict rule.
 */
public abstract class InsertAdapter extends SharedSQLiteStatement {
    public final int kind;

    public InsertAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    public abstract void bind(SupportSQLiteStatement statement, Object entity);

    public SupportSQLiteStatement createStatement() {
        return acquire();
    }
}

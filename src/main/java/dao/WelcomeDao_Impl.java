/*
 * Implements the DAO directly on Room's runtime. The constructor prepares two insertion adapters
 * and two reusable delete statements. Each write runs in its own transaction, which commits only
 * if setTransactionSuccessful is reached. Each read maps cursor columns, looked up by name, onto
 * DelayedSession and DelayedRecord objects. Every call first runs Room's check that it isn't
 * inside a suspending transaction, and the module column goes through Converters in both
 * directions.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrofen.welcome_sdk.data.local.db.DelayedRecord;
import com.telrofen.welcome_sdk.data.local.db.DelayedSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link WelcomeDao} on Room's runtime, written by hand in the form room-compiler gives (the database's own
 * implementation, WelcomeDatabase_Impl, is kept as it is, so room-compiler isn't run).
 */
public final class WelcomeDao_Impl implements WelcomeDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<DelayedSession> __insertionAdapterOfDelayedSession;
    private final EntityInsertionAdapter<DelayedRecord> __insertionAdapterOfDelayedRecord;
    private final SharedSQLiteStatement __preparedStmtOfDeleteRecords;
    private final SharedSQLiteStatement __preparedStmtOfDeleteSession;

    public WelcomeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDelayedSession = new EntityInsertionAdapter<DelayedSession>(__db) {
            @Override
            protected String createQuery() {
                // OR REPLACE matches the DAO's REPLACE strategy on delayed_session.
                return "INSERT OR REPLACE INTO `delayed_session` (`interviewId`,`token`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DelayedSession entity) {
                // interviewId goes through bindString, so it must not be null; token may be null.
                statement.bindString(1, entity.interviewId);
                bindNullable(statement, 2, entity.token);
            }
        };
        this.__insertionAdapterOfDelayedRecord = new EntityInsertionAdapter<DelayedRecord>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so that SQLite can assign the key. Any
                // other id is stored as given, and OR ABORT fails the insert on a clash.
                return "INSERT OR ABORT INTO `delayed_record` (`id`,`interviewId`,`module`,`data`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DelayedRecord entity) {
                statement.bindLong(1, entity.id);
                statement.bindString(2, entity.interviewId);
                // The module is stored as its constant name and must be set, because bindString
                // takes no null.
                statement.bindString(3, Converters.fromModule(entity.module));
                bindNullable(statement, 4, entity.data);
            }
        };
        this.__preparedStmtOfDeleteRecords = deleteStatement("DELETE FROM delayed_record WHERE interviewId = ?");
        this.__preparedStmtOfDeleteSession = deleteStatement("DELETE FROM delayed_session WHERE interviewId = ?");
    }

    @Override
    public void insertSession(DelayedSession session) {
        __db.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped, so endTransaction in the
        // finally block rolls back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDelayedSession.insert(session);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertRecord(DelayedRecord record) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDelayedRecord.insert(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<DelayedSession> getSessions() {
        // A pooled query with no arguments; it is released in the finally block together with the
        // cursor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM delayed_session", 0);
        __db.assertNotSuspendingTransaction();
        // No cursor copy and no cancellation signal.
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            // Indexes are found by column name once and throw if a column is missing, so the order
            // of columns in the table doesn't matter.
            int interviewId = CursorUtil.getColumnIndexOrThrow(cursor, "interviewId");
            int token = CursorUtil.getColumnIndexOrThrow(cursor, "token");
            // Sized to the row count; an empty table yields an empty list.
            List<DelayedSession> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // token is read only when its column isn't NULL; interviewId is read as it is.
                result.add(new DelayedSession(cursor.getString(interviewId), cursor.isNull(token) ? null : cursor.getString(token)));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<DelayedRecord> getRecords(String interviewId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM delayed_record WHERE interviewId = ? ORDER BY id", 1);
        query.bindString(1, interviewId);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int session = CursorUtil.getColumnIndexOrThrow(cursor, "interviewId");
            int module = CursorUtil.getColumnIndexOrThrow(cursor, "module");
            int data = CursorUtil.getColumnIndexOrThrow(cursor, "data");
            List<DelayedRecord> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor takes no id, so the id is set from the row afterwards; data
                // stays null for NULL columns.
                DelayedRecord record = new DelayedRecord(cursor.getString(session), Converters.toModule(cursor.getString(module)),
                        cursor.isNull(data) ? null : cursor.getString(data));
                record.id = cursor.getLong(id);
                result.add(record);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteRecords(String interviewId) {
        delete(__preparedStmtOfDeleteRecords, interviewId);
    }

    @Override
    public void deleteSession(String interviewId) {
        delete(__preparedStmtOfDeleteSession, interviewId);
    }

    /**
     * Room's hook for converters that the app must provide: none here, as in ConverterList.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * A SharedSQLiteStatement compiles its SQL once and hands out the same statement whenever it
     * is not in use.
     */
    private SharedSQLiteStatement deleteStatement(String sql) {
        return new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return sql;
            }
        };
    }

    /**
     * Binds interviewId and runs the delete in its own transaction. The outer finally block always
     * returns the statement. An id with no rows deletes nothing.
     */
    private void delete(SharedSQLiteStatement statement, String interviewId) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = statement.acquire();
        stmt.bindString(1, interviewId);
        try {
            __db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            statement.release(stmt);
        }
    }

    /**
     * A null string has to be bound with bindNull, so null values are sent that way.
     */
    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}

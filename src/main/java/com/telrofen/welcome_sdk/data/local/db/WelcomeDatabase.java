/*
 * Room database for the kept sessions and their module results, with type converters registered
 * for fields Room cannot store directly, such as a record's module; clearing empties both tables
 * in one step.
 */
package com.telrofen.welcome_sdk.data.local.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.sqlite.db.SupportSQLiteDatabase;

import dao.Converters;
import dao.WelcomeDao;

/**
 * The SDK's database: sessions kept for a later sync, and their module results. Room's implementation is
 * WelcomeDatabase_Impl.
 */
@Database(entities = {DelayedSession.class, DelayedRecord.class}, version = 2, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class WelcomeDatabase extends RoomDatabase {
    public static final String NAME = "welcome_sdk.db";

    public abstract WelcomeDao getWelcomeDao();

    // Must run off the main thread. It deletes records, then sessions, in one transaction; if
    // either delete throws, endTransaction runs without the success mark and both deletes are
    // rolled back.
    @Override
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            db.execSQL("DELETE FROM delayed_record");
            db.execSQL("DELETE FROM delayed_session");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
}

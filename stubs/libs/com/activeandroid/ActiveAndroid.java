/*
 * Stand-in for ActiveAndroid (not served by any registry): a small working replacement over
 * android.database.sqlite, with only the calls this app makes (initialize, the database, and
 * transactions). Written from the app's callers.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database, creates one table per registered model class, and hands out the database
 * and its transactions. Transactions are the database's own, so they belong to the calling thread.
 */
public final class ActiveAndroid {

    private static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper sOpenHelper;

    private ActiveAndroid() {
    }

    /**
     * Opens (or reopens) the database and creates the missing tables of the registered models.
     * Calling it again, e.g. for a new Application object, closes the previous database first.
     */
    public static synchronized void initialize(Configuration configuration) {
        if (sOpenHelper != null) {
            sOpenHelper.close();
        }
        TableInfo.register(configuration);
        sOpenHelper = new SQLiteOpenHelper(configuration.getContext(), Configuration.DATABASE_NAME,
                null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created below, for a new file and an existing one alike.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // There is only one version.
            }
        };
        SQLiteDatabase db = sOpenHelper.getWritableDatabase();
        for (Class<? extends Model> modelClass : configuration.getModelClasses()) {
            db.execSQL(TableInfo.of(modelClass).getCreateSql());
        }
    }

    /**
     * @throws IllegalStateException before {@link #initialize(Configuration)}
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sOpenHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize() has not been called");
        }
        return sOpenHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}

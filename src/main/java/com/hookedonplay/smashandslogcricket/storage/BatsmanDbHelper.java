/*
 * Defines the batsman table schema with the usual SQLiteOpenHelper callbacks: create on first use,
 * and drop and recreate on upgrade.
 */
package com.hookedonplay.smashandslogcricket.storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BatsmanDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_BATSMAN = "table_batsman";
    /**
     * _id as the key name is what Android cursor adapters expect.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "batsman_name";
    public static final String COLUMN_STATUS = "batsman_status";
    public static final String COLUMN_STATUS_TEXT = "batsman_statustext";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_BATSMAN
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_NAME + " TEXT, "
            + COLUMN_STATUS + " integer, "
            + COLUMN_STATUS_TEXT + " TEXT"
            + ");";

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {
        Log.v(BatsmanDbHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // All batsman rows are discarded before the empty table is rebuilt.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_BATSMAN);
        onCreate(database);
    }

    /**
     * Passes no context and no database name with version 1; SQLiteOpenHelper treats a null name
     * as an in-memory database, so nothing built this way persists.
     */
    protected BatsmanDbHelper() {
        super(null, null, null, 1);
    }
}

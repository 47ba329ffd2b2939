/*
 * Owns the bowler schema in its own file, cricket_sns1.db, with Real columns for speed, skill and
 * form. SQLiteOpenHelper runs onCreate when the file is first opened and onUpgrade when
 * DATABASE_VERSION rises; the upgrade drops the bowler table and recreates it empty, so saved
 * bowlers do not survive a version bump.
 */
package com.hookedonplay.smashandslogcricket.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BowlerDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_BOWLER = "table_bowler";
    /**
     * BowlerDao's insert re-query uses the literal _id, so renaming this means changing both.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "bowler_name";
    public static final String COLUMN_TYPE = "bowler_type";
    public static final String COLUMN_SPEED = "bowler_speed";
    public static final String COLUMN_SKILL = "bowler_skill";
    public static final String COLUMN_FORM = "bowler_form";

    private static final String DATABASE_NAME = "cricket_sns1.db";
    /**
     * Any increase here wipes table_bowler on the next open.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_BOWLER
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_NAME + " TEXT, "
            + COLUMN_TYPE + " Integer, "
            + COLUMN_SPEED + " Real, "
            + COLUMN_SKILL + " Real, "
            + COLUMN_FORM + " Real"
            + ");";

    public BowlerDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {
        Log.v(BowlerDbHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_BOWLER);
        onCreate(database);
    }

}

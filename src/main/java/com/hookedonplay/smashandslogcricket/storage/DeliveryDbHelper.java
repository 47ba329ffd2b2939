/*
 * Opens the SQLite file cricket_sns1.db at schema version 1 and creates two tables in it: the
 * per-ball delivery table, whose column names are shared as constants with DeliveryStore, and a
 * bowler table declared inline. A version change drops both tables and rebuilds them empty.
 */
package com.hookedonplay.smashandslogcricket.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DeliveryDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cricket_sns1.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * discards all stored deliveries and bowlers.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * These are public so DeliveryStore builds its projections, inserts and filters from the same
     * names the create statement uses.
     */
    public static final String TABLE_NAME = "table_delivery";
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_BATSMAN_ID = "batsman_id";
    public static final String COLUMN_BOWLER_ID = "bowler_id";
    public static final String COLUMN_WICKET = "wicket";
    public static final String COLUMN_SCORE = "runs";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_ANGLE = "angle";
    public static final String COLUMN_BALL_TYPE = "ball_type";
    public static final String COLUMN_SWING_TYPE = "swing_type";
    public static final String COLUMN_TIMING = "timing";
    public static final String COLUMN_PITCH_X = "pitch_x";
    public static final String COLUMN_PITCH_Y = "pitch_y";


    public DeliveryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Integer columns hold ids, counts and codes, while timing and the pitch coordinates are
        // REAL to match the doubles DeliveryStore writes for them.
        db.execSQL("create table " + TABLE_NAME +
                "(" + COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_BATSMAN_ID + " integer, " +
                COLUMN_BOWLER_ID + " integer, " +
                COLUMN_WICKET + " integer, " +
                COLUMN_SCORE + " integer, " +
                COLUMN_DISTANCE + " integer, " +
                COLUMN_ANGLE + " integer, " +
                COLUMN_BALL_TYPE + " integer, " +
                COLUMN_SWING_TYPE + " integer, " +
                COLUMN_TIMING + " REAL, " +
                COLUMN_PITCH_X + " REAL, " +
                COLUMN_PITCH_Y + " REAL" +
                ");");

        // The bowler table shares this database file but has no name constants, so onUpgrade must
        // drop it by the same literal name.
        db.execSQL("create table table_bowler(_id integer primary key autoincrement, "
                + "bowler_name TEXT, bowler_type Integer, bowler_speed Real, "
                + "bowler_skill Real, bowler_form Real);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v(DeliveryDbHelper.class.getName(), "Upgrading database from version " + oldVersion
                + " to " + newVersion + ", which will destroy all old data");
        // Drops both tables and rebuilds them through onCreate; no rows are carried over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS table_bowler");
        onCreate(db);
    }

}

/*
 * Opens game_history.db at version 1, which holds one table of per-game batting totals that
 * GameHistoryStore reads and writes through these column names. A version change drops the table
 * and recreates it empty.
 */
package com.hookedonplay.smashandslogcricket.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQL Lite helper class for table that holds data for games played
 */
public class GameHistoryDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "table_history";
    public static final String COLUMN_ID = "_id";
    /**
     * Holds the game style as its enum ordinal, which GameHistoryStore writes and reads.
     */
    public static final String COLUMN_GAME_TYPE = "history_game_type";
    public static final String COLUMN_GAME_RUNS = "history_runs"; // number of runs scored in the game
    public static final String COLUMN_GAME_BALLS = "history_balls"; // number of balls faced
    public static final String COLUMN_SIXES = "history_sixes";
    public static final String COLUMN_FOURS = "history_fours";
    public static final String COLUMN_DISTANCE = "history_distance";
    /**
     * GameHistoryStore writes its out flag here as 1 or 0 and reads it back into the same flag.
     */
    public static final String COLUMN_IS_COMPLETE = "history_complete"; // tells if innings was completed

    private static final String DATABASE_NAME = "game_history.db";
    /**
     * Raising this calls onUpgrade on existing installs, which deletes all stored game history.
     */
    private static final int DATABASE_VERSION = 1;

    public GameHistoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME +
                "(" + COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_GAME_TYPE + " Integer, " +
                COLUMN_GAME_RUNS + " Integer, " +
                COLUMN_GAME_BALLS + " Integer, " +
                COLUMN_SIXES + " Integer, " +
                COLUMN_FOURS + " Integer, " +
                COLUMN_DISTANCE + " Integer, " +
                COLUMN_IS_COMPLETE + " Integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v(GameHistoryDbHelper.class.getName(), "Upgrading database from version " + oldVersion
                + " to " + newVersion + ", which will destroy all old data");
        // There is no migration: all stored games are lost before onCreate rebuilds the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

}

/*
 * Defines the challenge results table in sns_challenge.db, one row per saved result with a
 * challenge id, a level and a Real result. SQLiteOpenHelper calls onCreate on first open and
 * onUpgrade when DATABASE_VERSION grows; the upgrade drops the table and builds it anew, losing
 * all results.
 */
package com.hookedonplay.smashandslogcricket.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ChallengeDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_CHALLENGE = "table_challenge";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CHALLENGE_ID = "challenge_id";
    public static final String COLUMN_CHALLENGE_RESULT = "challenge_result";
    /**
     * ChallengeDao writes and filters on level, but leaves it out of its projection.
     */
    public static final String COLUMN_LEVEL = "challenge_level";

    private static final String DATABASE_NAME = "sns_challenge.db";
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_CHALLENGE
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_CHALLENGE_ID + " INTEGER, "
            + COLUMN_LEVEL + " INTEGER, "
            + COLUMN_CHALLENGE_RESULT + " REAL"
            + ");";

    public ChallengeDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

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
        // Every stored result is discarded here before the empty table is rebuilt.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_CHALLENGE);
        onCreate(database);
    }

}

/*
 * Defines the achievement table and opens it from its own file, game_achievements.db.
 * SQLiteOpenHelper calls onCreate when the file is first made and onUpgrade when DATABASE_VERSION
 * is raised above the stored version; the upgrade drops the table and rebuilds it empty, so every
 * saved achievement is lost.
 */
package com.hookedonplay.smashandslogcricket.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AchievementDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME  = "table_achieve";

    /**
     * AchievementDao also uses the literal achieve_id in its insert re-query, so renaming this
     * means changing both.
     */
    public static final String COL_ID                   = "achieve_id";
    public static final String COL_TYPE                 = "achieve_type";
    public static final String COL_VALUE                = "achieve_value";
    public static final String COL_PLAY_SERVICES_ID     = "achieve_play_services_id";
    public static final String COL_GAINED               = "achieve_gained";
    public static final String COL_PROCESSED            = "achieve_processed";

    private static final String DATABASE_NAME = "game_achievements.db";
    /**
     * Raising this triggers onUpgrade on the next open, which discards all rows.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NAME
            + "("
            + COL_ID
            + " integer primary key autoincrement, "
            + COL_TYPE
            + " Integer, "
            + COL_VALUE
            + " Integer, "
            + COL_PLAY_SERVICES_ID
            + " Sting, "
            + COL_GAINED
            + " Integer, "
            + COL_PROCESSED
            + " Integer);";

    public AchievementDbHelper(Context context) {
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
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Recreates the table with the same schema used for a fresh file.
        onCreate(database);
    }

}

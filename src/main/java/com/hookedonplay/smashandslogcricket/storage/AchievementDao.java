/*
 * Reads and writes achievement rows in the AchievementDbHelper table through one writable
 * SQLiteDatabase handle. open() must run first to set that handle; before it, each query or write
 * fails on a null handle, the exception is caught and logged, and the method returns its fallback
 * (0, null or an empty list). Rows become Achievement objects in cursorToAchievement, which reads
 * by column position, so the columns array order matters. Type is stored as the enum ordinal and
 * the flags as 1 or 0.
 */
package com.hookedonplay.smashandslogcricket.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.scoring.AchievementType;

import java.util.ArrayList;
import java.util.List;

public class AchievementDao {
    private static final String TAG = AchievementDao.class.getName();

    // Database fields
    private SQLiteDatabase database;
    private AchievementDbHelper dbHelper;
    /**
     * Projection for every query; its order fixes the indexes 0 to 5 read in cursorToAchievement.
     */
    private String[] columns = { AchievementDbHelper.COL_ID,
            AchievementDbHelper.COL_TYPE,
            AchievementDbHelper.COL_VALUE,
            AchievementDbHelper.COL_PLAY_SERVICES_ID,
            AchievementDbHelper.COL_GAINED,
            AchievementDbHelper.COL_PROCESSED};

    public AchievementDao(Context context) {
        dbHelper = new AchievementDbHelper(context);
    }

    /**
     * Open database, and do any required prep work
     */
    public void open() {
        // On first use this creates the file and table through AchievementDbHelper.onCreate.
        database = dbHelper.getWritableDatabase();
        onOpen();
    }

    /**
     * Called at the end of open(), after the handle is set; empty here.
     */
    public void onOpen() {
    }

    /**
     * Close database
     */
    public void close() {
        try {
            dbHelper.close();
        }catch (Exception e){
            Log.e(TAG, "Non-critical: Failed to close database");
            e.printStackTrace();
        }
    }

    public List getAchievements(String selection, String[] selectionArgs) {
        return queryAchievements(selection, selectionArgs, false);
    }

    public int count() {
        int c = 0;
        try {
            // Null selection counts every row; the long result is narrowed to int, and 0 is
            // returned if counting fails.
            c = (int) DatabaseUtils.queryNumEntries(database, AchievementDbHelper.TABLE_NAME, null, null);
        } catch (Exception e) {
            Log.e(TAG, "Error getting total record count");
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Put achievement details into achievement table and return the details of created achievement
     * @return The achievement details inserted
     */
    public Achievement insertAchievement(Achievement newAchievement) {
        try {
            ContentValues values = new ContentValues();
            // The ordinal is saved, so reordering AchievementType constants changes the meaning of
            // rows already stored.
            values.put(AchievementDbHelper.COL_TYPE, newAchievement.type.ordinal());
            values.put(AchievementDbHelper.COL_VALUE, newAchievement.value);
            values.put(AchievementDbHelper.COL_PLAY_SERVICES_ID, newAchievement.playServicesId);
            values.put(AchievementDbHelper.COL_GAINED, newAchievement.gained ? 1 : 0);
            values.put(AchievementDbHelper.COL_PROCESSED, newAchievement.processed ? 1 : 0);

            // insert returns the new row id, or -1 on failure, in which case the method returns
            // null.
            long insertId = database.insert(AchievementDbHelper.TABLE_NAME, null, values);
            if (insertId >= 0) {
                // Re-reads the row so the returned object carries the generated achieve_id.
                Cursor cursor = database.query(AchievementDbHelper.TABLE_NAME, columns, "achieve_id = " + insertId, null, null, null, null);
                cursor.moveToFirst();
                Achievement ua = cursorToAchievement(cursor);
                cursor.close();
                return ua;
            }
        } catch (Exception e) {
            Log.e(TAG, "unable to insert Achievement into database");
            e.printStackTrace();
        }
        return null;
    }

    public void updateAchievement(Achievement newAchievement) {
        try {
            ContentValues values = new ContentValues();
            // Writes the id onto itself; the row is chosen by the WHERE clause below.
            values.put(AchievementDbHelper.COL_ID, newAchievement.getId());
            values.put(AchievementDbHelper.COL_TYPE, newAchievement.type.ordinal());
            values.put(AchievementDbHelper.COL_VALUE, newAchievement.value);
            values.put(AchievementDbHelper.COL_PLAY_SERVICES_ID, newAchievement.playServicesId);
            values.put(AchievementDbHelper.COL_GAINED, newAchievement.gained ? 1 : 0);
            values.put(AchievementDbHelper.COL_PROCESSED, newAchievement.processed ? 1 : 0);

            String WHERE_ID_EQUALS = AchievementDbHelper.COL_ID
                    + "=?";
            String id = newAchievement.getId() + "";
            String[] whereArgs = {id};
            long returnCode = database.update(AchievementDbHelper.TABLE_NAME, values,
                    WHERE_ID_EQUALS,
                    whereArgs);
            // update returns the count of changed rows; 0 means no row had this id, and nothing is
            // inserted then.
            if (returnCode != 1) {
                Log.e(TAG, "Database record for achievement " + newAchievement.getId() + " was not updated");
            }
        } catch (Exception e) {
            Log.e(TAG, "unable to update Achievement " + newAchievement.playServicesId);
            e.printStackTrace();
        }
    }

    /**
     * If a read fails, the partly filled Achievement is still returned, the remaining fields left
     * at their defaults.
     */
    private Achievement cursorToAchievement(Cursor cursor) {
        Achievement achievement = new Achievement();
        try {
            achievement.setId((int) cursor.getLong(0));
            // An ordinal past the last constant throws, which the catch below logs.
            achievement.type = AchievementType.values()[cursor.getInt(1)];
            achievement.value = cursor.getInt(2);
            achievement.playServicesId = cursor.getString(3);
            achievement.gained = (cursor.getInt(4) != 0);
            achievement.processed = (cursor.getInt(5) != 0);
        } catch (Exception e) {
            Log.e(TAG, "unable to get achievement details from cursor");
            e.printStackTrace();
        }
        return achievement;
    }

    /**
     * Walks from first row to after-last, so an empty result gives an empty list; with log set,
     * each row is dumped via Achievement.log().
     */
    private List queryAchievements(String selectWhichRows, String[] args , boolean log) {
        List<Achievement> dbs = new ArrayList<> ();
        try {
            Cursor cursor = database.query(AchievementDbHelper.TABLE_NAME, columns, selectWhichRows, args, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Achievement achievement = cursorToAchievement(cursor);
                dbs.add(achievement);
                if (log) {
                    achievement.log();
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "Failed to get database achievements");
            e.printStackTrace();
        }
        return dbs;
    }
}

/*
 * Keeps one numeric result per challenge id and level in ChallengeDbHelper's table, and answers
 * lookups, per-level totals and counts. open() must come before other calls. Each method catches
 * its own failures, logs them and returns a sentinel: 0 for counts, -1 for lookups and totals.
 * saveResult replaces a result by calling deleteResult and then inserting, which keeps rows
 * written through it unique per pair.
 */
package com.hookedonplay.smashandslogcricket.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ChallengeDao {

    // Database fields
    private SQLiteDatabase database;
    private ChallengeDbHelper dbHelper;
    /**
     * The level column is not in this projection, so index 1 is the challenge id and index 2 the
     * result.
     */
    private String[] columns = {ChallengeDbHelper.COLUMN_ID,
            ChallengeDbHelper.COLUMN_CHALLENGE_ID,
            ChallengeDbHelper.COLUMN_CHALLENGE_RESULT
    };

    public ChallengeDao(Context context) {
        dbHelper = new ChallengeDbHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        try {
            dbHelper.close();
        }catch (Exception e){
            Log.e("DbTableChallenge", "Non-critical: Failed to close database");
            e.printStackTrace();
        }
    }

    /**
     * A null selection counts every row; an error yields 0.
     */
    public long countRecords(String selection, String[] selectionArgs) {
        long c = 0;
        try {
            c = DatabaseUtils.queryNumEntries(database, ChallengeDbHelper.TABLE_CHALLENGE, selection, selectionArgs);
        } catch (Exception e) {
            Log.e("DbTableChallenge", "Error getting count query");
        }
        return c;
    }

    public void saveResult(long challengeId, int level, double result) {
        try {
            // Removing the old row first keeps one row per challenge and level; the delete and
            // insert are separate statements, not one transaction.
            deleteResult(challengeId, level);

            ContentValues values = new ContentValues();
            values.put(ChallengeDbHelper.COLUMN_CHALLENGE_ID, challengeId);
            values.put(ChallengeDbHelper.COLUMN_LEVEL, level);
            values.put(ChallengeDbHelper.COLUMN_CHALLENGE_RESULT, result);

            database.insert(ChallengeDbHelper.TABLE_CHALLENGE, null, values);
        } catch (Exception e) {
            Log.e("DbTableChallenge", "unable to insert result for challenge into db");
            e.printStackTrace();
        }
    }

    /**
     * Sums the result column over rows with this level, e.g. rows 12.5 and 7 give 19.5. No rows
     * give 0; a query failure gives -1, since result is reset to 0 only after the query succeeds.
     */
    public double getTotalResultByLevel(int level) {
        double result = -1;
        try {
            String[] whereArgs = new String[]{level+""};

            String select = "("+ChallengeDbHelper.COLUMN_LEVEL+" =?)";
            Cursor cursor = database.query(ChallengeDbHelper.TABLE_CHALLENGE, columns, select, whereArgs, null, null, null);
            result = 0;

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                double singleResult = cursor.getDouble(2);
                result += singleResult;
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("DbTableChallenge", "unable to get record");
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * Returns the result of the first matching row, or -1 when no row matches or the query fails.
     */
    public double getResult(long challengeId, int level) {
        double result = -1;
        try {
            String[] whereArgs = new String[]{challengeId+"", level+""};

            String select = "("+ChallengeDbHelper.COLUMN_CHALLENGE_ID+"=?) AND ( "+ChallengeDbHelper.COLUMN_LEVEL+" =?)";
            Cursor cursor = database.query(ChallengeDbHelper.TABLE_CHALLENGE, columns, select, whereArgs, null, null, null);

            if (cursor.moveToFirst()) {
                cursor.getInt(1);
                result = cursor.getDouble(2);
            } else {
                result = -1;
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("DbTableChallenge", "unable to get record");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes every row for the pair; a missing row is not an error.
     */
    public void deleteResult(long challengeId, int level) {
        try {
            String[] whereArgs = new String[]{challengeId+"", level+""};

            String where = "("+ChallengeDbHelper.COLUMN_CHALLENGE_ID+"=?) AND ( "+ChallengeDbHelper.COLUMN_LEVEL+" =?)";
            database.delete(ChallengeDbHelper.TABLE_CHALLENGE, where, whereArgs);
        } catch (Exception e) {
            Log.e("DbTableChallenge", "unable to delete record");
            e.printStackTrace();
        }
    }
}

/*
 * Stores one row per game and reads the rows back, either as totals across all games or as chart
 * series. openDatabase must be called first to set the database field that every method uses.
 * Before that, calls fail inside their try blocks and return 0, null or an empty list. Rows become
 * BattingStats through cursorToGameHistory, whose column indices follow historyColumns. Errors are
 * logged and not rethrown.
 */
package com.hookedonplay.smashandslogcricket.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GameStyle;

import java.util.ArrayList;

/**
 * This class is responsible for storing and retrieving match statistics data. This
 * table is fairly separate from other items and is used for displaying
 * basic match data.
 */
public class GameHistoryStore {
    private static final String TAG = GameHistoryStore.class.getName();

    // Database fields
    private SQLiteDatabase database;
    private GameHistoryDbHelper dbHelper;
    /**
     * This projection order fixes the indices 0 to 7 that cursorToGameHistory reads.
     */
    private String[] historyColumns = {
            GameHistoryDbHelper.COLUMN_ID,
            GameHistoryDbHelper.COLUMN_GAME_TYPE,
            GameHistoryDbHelper.COLUMN_GAME_RUNS,
            GameHistoryDbHelper.COLUMN_GAME_BALLS,
            GameHistoryDbHelper.COLUMN_SIXES,
            GameHistoryDbHelper.COLUMN_FOURS,
            GameHistoryDbHelper.COLUMN_DISTANCE,
            GameHistoryDbHelper.COLUMN_IS_COMPLETE};

    public GameHistoryStore(Context context) {
        dbHelper = new GameHistoryDbHelper(context);
    }

    /**
     * Fills BattingStats by column index, turning the stored ordinal back into a GameStyle and the
     * 1 or 0 flag into out. A stored ordinal outside GameStyle.values() throws here; that is
     * logged and leaves runs and every later field at their defaults.
     */
    private BattingStats cursorToGameHistory(Cursor cursor) {
        BattingStats stats = new BattingStats();
        try {
            stats.setId((int) cursor.getLong(0));
            stats.gameStyle = GameStyle.values()[cursor.getInt(1)];
            stats.runs = cursor.getInt(2);
            stats.balls = cursor.getInt(3);
            stats.sixes = cursor.getInt(4);
            stats.fours = cursor.getInt(5);
            stats.distance = cursor.getInt(6);
            stats.out = (cursor.getInt(7) != 0);
        } catch (Exception e) {
            Log.e(TAG, "unable to get game history details from cursor");
            e.printStackTrace();
        }
        return stats;
    }

    /**
     * This and the other getTotal methods each run one unfiltered SUM query, so every stored game
     * counts, and each returns 0 if the query fails.
     */
    public int getTotalRuns() {
        int totalRuns = 0;
        try {
            String selectQuery = "SELECT SUM(" + GameHistoryDbHelper.COLUMN_GAME_RUNS + ") FROM " + GameHistoryDbHelper.TABLE_NAME;
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                totalRuns = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to get total runs from database");
            e.printStackTrace();
        }

        return totalRuns;
    }

    public int getTotalBalls() {
        int balls = 0;
        try {
            String selectQuery = "SELECT SUM(" + GameHistoryDbHelper.COLUMN_GAME_BALLS + ") FROM " + GameHistoryDbHelper.TABLE_NAME;
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                balls = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to get total runs from database");
            e.printStackTrace();
        }

        return balls;
    }

    public int getTotalSixes() {
        int sixes = 0;
        try {
            String selectQuery = "SELECT SUM(" + GameHistoryDbHelper.COLUMN_SIXES + ") FROM " + GameHistoryDbHelper.TABLE_NAME;
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                sixes = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to get total sixes from database");
            e.printStackTrace();
        }

        return sixes;
    }

    public int getTotalFours() {
        int fours = 0;
        try {
            String selectQuery = "SELECT SUM(" + GameHistoryDbHelper.COLUMN_FOURS + ") FROM " + GameHistoryDbHelper.TABLE_NAME;
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                fours = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to get total fours from database");
            e.printStackTrace();
        }

        return fours;
    }

    /**
     * Sums the column named by COLUMN_DISTANCE across all stored games; 0 on failure.
     */
    public int getTotalDistance() {
        int distance = 0;
        try {
            String selectQuery = "SELECT SUM(" + GameHistoryDbHelper.COLUMN_DISTANCE + ") FROM " + GameHistoryDbHelper.TABLE_NAME;
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                distance = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to get total distance from database");
            e.printStackTrace();
        }

        return distance;
    }

    /**
     * Style is stored by ordinal and out as 1 or 0. The row is read back only for a non-negative
     * insert id, so a failed insert or any exception returns null.
     */
    public BattingStats insertGameHistory(BattingStats gameHistory) {
        BattingStats gameHistoryNew = null;
        try {
            ContentValues values = new ContentValues();
            // Stores the enum ordinal, so reordering the GameStyle constants changes what existing
            // rows mean.
            values.put(GameHistoryDbHelper.COLUMN_GAME_TYPE, gameHistory.gameStyle.ordinal());
            values.put(GameHistoryDbHelper.COLUMN_GAME_RUNS, gameHistory.runs);
            values.put(GameHistoryDbHelper.COLUMN_GAME_BALLS, gameHistory.balls);
            values.put(GameHistoryDbHelper.COLUMN_SIXES, gameHistory.sixes);
            values.put(GameHistoryDbHelper.COLUMN_FOURS, gameHistory.fours);
            values.put(GameHistoryDbHelper.COLUMN_DISTANCE, gameHistory.distance);
            int outInt = (gameHistory.out) ? 1 : 0;
            values.put(GameHistoryDbHelper.COLUMN_IS_COMPLETE, outInt);

            long insertId = database.insert(GameHistoryDbHelper.TABLE_NAME, null, values);
            if (insertId >= 0) {
                Cursor cursor = database.query(GameHistoryDbHelper.TABLE_NAME,
                        historyColumns, GameHistoryDbHelper.COLUMN_ID + " = " + insertId, null, null,
                        null, null);
                cursor.moveToFirst();
                gameHistoryNew = cursorToGameHistory(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "unable to insert game into the history table");
            e.printStackTrace();
            gameHistoryNew = null;
        }
        return gameHistoryNew;
    }

    public void reset() {
    }


    /**
     * Returns the runs of the latest numRows games, oldest to newest. The query sorts by id
     * descending so the limit keeps the newest rows, then reverseList restores play order.
     * Example: ids 1 to 5 with numRows 3 read ids 5, 4, 3 and return the runs of 3, 4, 5.
     */
    public ArrayList getRunsSeries(int numRows, String whereClause, String[] whereArgs) {
        ArrayList series = new ArrayList<>();
        try {
            // Passed as the limit argument of query; numRows of 0 or less gives null, which
            // applies no limit.
            String where = numRows > 0 ? numRows + "" : null;
            Cursor cursor = database.query(GameHistoryDbHelper.TABLE_NAME,
                    new String[]{GameHistoryDbHelper.COLUMN_ID, GameHistoryDbHelper.COLUMN_GAME_RUNS},
                    whereClause, whereArgs, null, null, GameHistoryDbHelper.COLUMN_ID + " DESC", where);

            Log.v(TAG, "query returns " + cursor.getCount() + " records");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int runs = cursor.getInt(1);
                series.add(runs);
                cursor.moveToNext();
                Log.v(TAG, "Record : " + runs);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to get series data");
            e.printStackTrace();
        }

        return reverseList(series);
    }

    /**
     * Returns the stored style ordinals of the latest numRows games, using the same limit rule as
     * getRunsSeries. The list is not reversed, so it stays newest first.
     */
    public ArrayList getGameTypeSeries(int numRows, String whereClause, String[] whereArgs) {
        ArrayList series = new ArrayList<>();
        try {
            String where = numRows > 0 ? numRows + "" : null;
            Cursor cursor = database.query(GameHistoryDbHelper.TABLE_NAME,
                    new String[]{GameHistoryDbHelper.COLUMN_ID, GameHistoryDbHelper.COLUMN_GAME_TYPE},
                    whereClause, whereArgs, null, null, GameHistoryDbHelper.COLUMN_ID + " DESC", where);

            Log.v(TAG, "query returns " + cursor.getCount() + " records");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int type = cursor.getInt(1);
                series.add(type);
                cursor.moveToNext();
                Log.v(TAG, "Style Record : " + type);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to get series data");
            e.printStackTrace();
        }

        return series;
    }

    /**
     * Must run before any other call; the helper creates the table on this open if it does not
     * exist.
     */
    public void openDatabase() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes through the helper; call openDatabase again before any further query.
     */
    public void closeDatabase() {
        try {
            dbHelper.close();
        } catch (Exception e) {
            Log.e(TAG, "Non-critical: Failed to close database");
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list in reverse order and leaves the input unchanged; a null input gives an
     * empty list.
     */
    private ArrayList reverseList(ArrayList list) {
        ArrayList revList = new ArrayList<>();
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                revList.add(list.get(i));
            }
        }
        return revList;
    }
}

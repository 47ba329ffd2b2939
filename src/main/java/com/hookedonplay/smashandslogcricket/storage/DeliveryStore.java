/*
 * Reads and writes ball-by-ball delivery rows through DeliveryDbHelper and turns them into chart
 * data: recent scores, scoring streaks, wagon wheel shots, pitch map points, per-over totals and
 * running averages. openDatabase must run before any other call, because every query goes through
 * the database field it sets. A call made before that fails inside its try block and returns its
 * empty or default result. Most reads convert rows to BallEvent through cursorToDbDelivery, which
 * relies on the column order of deliveryColumns. Query failures are logged and not rethrown, so
 * callers get 0, -2, null or an empty list instead.
 */
package com.hookedonplay.smashandslogcricket.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.charting.DeliveryRecord;
import com.hookedonplay.smashandslogcricket.charting.WagonWheelShot;

import java.util.ArrayList;

/**
 * Manages data access for delivery entity
 */
public class DeliveryStore {
    private static final String TAG = DeliveryStore.class.getName();

    // Database fields
    private SQLiteDatabase database;
    /**
     * The helper owns the connection: openDatabase takes the database from it, and closeDatabase
     * closes the database through it.
     */
    private DeliveryDbHelper dbHelper;
    /**
     * cursorToDbDelivery reads columns by position, so this order fixes the indices 0 to 11 it
     * uses. Inserting or reordering an entry here shifts every field it fills.
     */
    private String[] deliveryColumns = {
            DeliveryDbHelper.COLUMN_ID,
            DeliveryDbHelper.COLUMN_BATSMAN_ID,
            DeliveryDbHelper.COLUMN_BOWLER_ID,
            DeliveryDbHelper.COLUMN_WICKET,
            DeliveryDbHelper.COLUMN_SCORE,
            DeliveryDbHelper.COLUMN_DISTANCE,
            DeliveryDbHelper.COLUMN_ANGLE,
            DeliveryDbHelper.COLUMN_BALL_TYPE,
            DeliveryDbHelper.COLUMN_SWING_TYPE,
            DeliveryDbHelper.COLUMN_TIMING,
            DeliveryDbHelper.COLUMN_PITCH_X,
            DeliveryDbHelper.COLUMN_PITCH_Y};

    public DeliveryStore(Context context) {
        dbHelper = new DeliveryDbHelper(context);
    }

    /**
     * Fills a BallEvent from the current row by column index. If a read throws, the error is
     * logged and the partly filled object is still returned, with the fields after the failing
     * index left at their defaults.
     */
    private BallEvent cursorToDbDelivery(Cursor cursor) {
        BallEvent delivery = new BallEvent();
        try {
            delivery.setId(cursor.getLong(0));
            delivery.batsmanId = cursor.getInt(1);
            delivery.bowlerId = cursor.getInt(2);
            delivery.wicket = cursor.getInt(3);
            delivery.runs = cursor.getInt(4);
            delivery.distance = cursor.getInt(5);
            delivery.angle = cursor.getInt(6);
            delivery.ballType = cursor.getInt(7);
            delivery.swingType = cursor.getInt(8);
            delivery.timing = cursor.getDouble(9);
            delivery.pitchX = cursor.getDouble(10);
            delivery.pitchY = cursor.getDouble(11);
        } catch (Exception e) {
            Log.e(TAG, "unable to cursorDbDelivery");
            e.printStackTrace();
        }
        return delivery;
    }

    /**
     * Removes every delivery row and leaves the bowler table alone. Autoincrement ids keep rising
     * after the delete, so the queries ordered by id DESC still put new rows first.
     */
    public void deleteAll() {
        try {
            database.delete(DeliveryDbHelper.TABLE_NAME, null, null);
        } catch (Exception e) {
            Log.e(TAG, "unable to deleteAll");
            e.printStackTrace();
        }
    }

    /**
     * Writes every field except the id and lets SQLite assign the id. It then reads the stored row
     * back, so the returned object carries that id; it returns null if any step throws.
     */
    public BallEvent insertDelivery(BallEvent delivery) {
        BallEvent newDelivery = null;
        try {
            ContentValues values = new ContentValues();
            values.put(DeliveryDbHelper.COLUMN_BATSMAN_ID, delivery.batsmanId);
            values.put(DeliveryDbHelper.COLUMN_BOWLER_ID, delivery.bowlerId);
            values.put(DeliveryDbHelper.COLUMN_WICKET, delivery.wicket);
            values.put(DeliveryDbHelper.COLUMN_SCORE, delivery.runs);
            values.put(DeliveryDbHelper.COLUMN_DISTANCE, delivery.distance);
            values.put(DeliveryDbHelper.COLUMN_ANGLE, delivery.angle);
            values.put(DeliveryDbHelper.COLUMN_BALL_TYPE, delivery.ballType);
            values.put(DeliveryDbHelper.COLUMN_SWING_TYPE, delivery.swingType);
            values.put(DeliveryDbHelper.COLUMN_TIMING, delivery.timing);
            values.put(DeliveryDbHelper.COLUMN_PITCH_X, delivery.pitchX);
            values.put(DeliveryDbHelper.COLUMN_PITCH_Y, delivery.pitchY);

            long insertId = database.insert(DeliveryDbHelper.TABLE_NAME, null, values);

            Cursor cursor = database.query(DeliveryDbHelper.TABLE_NAME,
                    deliveryColumns, DeliveryDbHelper.COLUMN_ID + " = " + insertId, null, null,
                    null, null);
            // An insert that failed with -1 reads back no row and returns null.
            if (cursor.moveToFirst())
                newDelivery = cursorToDbDelivery(cursor);
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to addDbDelivery to database...check db structure for changes");
            e.printStackTrace();
            newDelivery = null;
        }
        return newDelivery;
    }

    /**
     * Counts rows matching an optional where clause whose ? placeholders are bound from whereArgs;
     * passing null for both counts the whole table. An error gives 0, the same result as no
     * matches.
     */
    public long getCount(String whereClause, String[] whereArgs) {
        long result = 0;
        try {
            result = DatabaseUtils.queryNumEntries(database, DeliveryDbHelper.TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "Error getting count query");
        }
        return result;
    }

    public long getCountForRuns(int runs) {
        long result = 0;
        try {
            result = DatabaseUtils.queryNumEntries(database, DeliveryDbHelper.TABLE_NAME, DeliveryDbHelper.COLUMN_SCORE + "=?", new String[]{runs + ""});
        } catch (Exception e) {
            Log.e(TAG, "Error getting getCountForRuns");
        }
        return result;
    }

    /**
     * Sums the distance column over all deliveries in one aggregate query and returns 0 if the
     * query fails.
     */
    public int getTotalDistance() {
        int distance = 0;
        try {
            String selectQuery = "SELECT SUM(" + DeliveryDbHelper.COLUMN_DISTANCE + ") FROM " + DeliveryDbHelper.TABLE_NAME;
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                distance = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to get distance from database");
            e.printStackTrace();
        }

        return distance;
    }

    /**
     * Walks deliveries newest first (highest id first) and counts how many in a row scored exactly
     * whichScore, stopping at the first that differs. Example: newest-first runs 4, 4, 1, 4 with
     * whichScore 4 give 2.
     */
    public int getConsecutiveScoringShots(int whichScore) {
        int count = 0;
        try {
            Cursor cursor = database.query(DeliveryDbHelper.TABLE_NAME,
                    deliveryColumns, null, null, null, null, DeliveryDbHelper.COLUMN_ID + " DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BallEvent delivery = cursorToDbDelivery(cursor);
                if (delivery.runs == whichScore) {
                    count++;
                } else {
                    break;
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to get consecutive scoring shot count from database");
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Returns the runs of the last numBalls deliveries, newest at index 0. Slots with no delivery
     * stay -2, and a delivery with a nonzero wicket is -1 whatever its runs. Example: numBalls 3
     * with stored runs 1 then 6 (6 newest) gives [6, 1, -2]. The array is created before the try,
     * so a negative numBalls throws to the caller.
     */
    public int[] getRecentScores(int numBalls) {
        int[] scores = new int[numBalls];
        for (int i = 0; i < scores.length; i++) {
            scores[i] = -2;
        }
        try {
            Cursor cursor = database.query(DeliveryDbHelper.TABLE_NAME,
                    deliveryColumns, null, null, null, null, DeliveryDbHelper.COLUMN_ID + " DESC");
            int ballNum = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast() && ballNum < numBalls) {
                BallEvent delivery = cursorToDbDelivery(cursor);
                scores[ballNum] = delivery.runs;
                if (delivery.wicket != 0) {
                    scores[ballNum] = -1;
                }
                ballNum++;
                // Returns as soon as the array is full, closing the cursor without reading further
                // rows.
                if (ballNum >= numBalls) {
                    cursor.close();
                    return scores;
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to get score from ball in database");
            e.printStackTrace();
        }

        return scores;
    }

    /**
     * Returns the score of the whichBall-th most recent delivery, counting the newest as 1. The
     * counter is decremented before the test, so 1 picks the first row, 2 the second, and 0 or
     * less also picks the newest. A wicket gives -1, and too few rows leave -2.
     */
    public int getScoreFromLastBall(int whichBall) {
        int score = -2;
        try {
            Cursor cursor = database.query(DeliveryDbHelper.TABLE_NAME,
                    deliveryColumns, null, null, null, null, DeliveryDbHelper.COLUMN_ID + " DESC");

            int whichCount = whichBall;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                whichCount--;
                if (whichCount <= 0) {
                    BallEvent delivery = cursorToDbDelivery(cursor);
                    score = delivery.runs;
                    if (delivery.wicket != 0) {
                        score = -1;
                    }
                    break;
                }

                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to get score from ball in database");
            e.printStackTrace();
        }

        return score;
    }

    /**
     * Builds a WagonWheelShot for each matching delivery whose distance is above 0, so rows with
     * distance 0 or less are left off the wheel. Each kept shot takes its end point from centre,
     * the scale, and the row's angle and distance.
     */
    public ArrayList getWagonWheelLines(PointF centre, int wagonScale, String whereClause, String[] whereArgs) {
        ArrayList<WagonWheelShot> lines = new ArrayList<>();
        try {
            Cursor cursor = database.query(DeliveryDbHelper.TABLE_NAME,
                    deliveryColumns, whereClause, whereArgs, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                WagonWheelShot shot = new WagonWheelShot();
                BallEvent delivery = cursorToDbDelivery(cursor);
                if (delivery.distance > 0) {
                    shot.runs = delivery.runs;
                    shot.lengthScale = 0;
                    shot.computeEndPoint(centre, wagonScale, delivery.angle, delivery.distance);
                    lines.add(shot);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to generate ArrayList<LineRuns> for wagonwheel data");
            e.printStackTrace();
        }

        return lines;
    }

    /**
     * Maps every matching delivery, without skipping any, to a DeliveryRecord. Each record gets
     * the pitch position narrowed from double to float, the runs, and a wicket flag that is true
     * for any nonzero wicket value.
     */
    public ArrayList getPitchMapPoints(String whereClause, String[] whereArgs) {
        ArrayList<DeliveryRecord> records = new ArrayList<>();
        try {
            Cursor cursor = database.query(DeliveryDbHelper.TABLE_NAME,
                    deliveryColumns, whereClause, whereArgs, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BallEvent delivery = cursorToDbDelivery(cursor);
                DeliveryRecord record = new DeliveryRecord();
                record.setPositionX((float) delivery.pitchX);
                record.setPositionY((float) delivery.pitchY);
                record.setWicket((delivery.wicket != 0));
                record.setRuns(delivery.runs);
                records.add(record);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to query pitch map values");
            e.printStackTrace();
        }

        return records;
    }

    /**
     * Returns a run series for a chart. With more than 30 matching rows, runs are summed per six
     * deliveries; with 30 or fewer, each delivery is its own entry. Negative runs count as 0, and
     * rows come in query order because no ordering is given.
     */
    public ArrayList getOverTotals(String whereClause, String[] whereArgs) {
        ArrayList overTotals = new ArrayList<>();
        try {
            Cursor cursor = database.query(DeliveryDbHelper.TABLE_NAME,
                    new String[]{DeliveryDbHelper.COLUMN_ID, DeliveryDbHelper.COLUMN_SCORE},
                    whereClause, whereArgs, null, null, null);

            cursor.moveToFirst();
            boolean isTwenty = false;
            // Example: 32 rows give five six-ball sums plus a last entry for the final two balls,
            // while 12 rows give 12 per-ball entries.
            if (cursor.getCount() > 30) {
                isTwenty = true;
            }

            int sumRuns = 0, ballCount = 0;
            while (!cursor.isAfterLast()) {
                int runs = cursor.getInt(1);
                if (runs < 0) {
                    runs = 0;
                }
                if (isTwenty) {
                    ballCount++;
                    sumRuns += runs;
                    if (ballCount == 6) {
                        overTotals.add(sumRuns);
                        ballCount = 0;
                        sumRuns = 0;
                    }
                } else {
                    overTotals.add(runs);
                }
                cursor.moveToNext();
            }
            // Flushes an incomplete last over. In per-ball mode ballCount stays 0, so nothing is
            // added twice.
            if (ballCount > 0) {
                overTotals.add(sumRuns);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to seriesValues");
            e.printStackTrace();
        }

        return overTotals;
    }

    /**
     * Produces the running runs-per-ball average after each matching delivery, multiplied by 100
     * and truncated to an int, with negative runs counted as 0. Example: runs 4, 0, 1 give 400,
     * 200, 166.
     */
    public ArrayList getRunningAverages(String whereClause, String[] whereArgs) {
        ArrayList averages = new ArrayList<>();
        try {
            Cursor cursor = database.query(DeliveryDbHelper.TABLE_NAME,
                    new String[]{DeliveryDbHelper.COLUMN_ID, DeliveryDbHelper.COLUMN_SCORE},
                    whereClause, whereArgs, null, null, null);

            cursor.moveToFirst();
            int ballCount = 0;
            int sumRuns = 0;
            while (!cursor.isAfterLast()) {
                ballCount++;
                int runs = cursor.getInt(1);
                if (runs < 0) {
                    runs = 0;
                }
                sumRuns += runs;
                averages.add((int) ((((double) sumRuns) / ((double) ballCount)) * 100.0));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "unable to seriesValues");
            e.printStackTrace();
        }

        return averages;
    }

    /**
     * Must be called before any query or insert; the helper creates or upgrades the schema on this
     * open.
     */
    public void openDatabase() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the database through the helper, but the field still holds the closed handle, so
     * openDatabase must run again before further use.
     */
    public void closeDatabase() {
        try {
            dbHelper.close();
        } catch (Exception e) {
            Log.e(TAG, "Non-critical: Failed to close database");
            e.printStackTrace();
        }
    }
}

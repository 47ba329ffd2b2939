/*
 * Stores and loads Bowler rows in table_bowler through BowlerDbHelper's writable database. Call
 * open() before any other method; until then the handle is null and each method catches the
 * failure, logs it and returns its fallback (an empty list, null, or nothing). Inserts and updates
 * write every field, and all reads go through cursorToBowler, which maps columns by position. The
 * type is saved as its type id and turned back into a BowlerType with BowlerType.fromId.
 */
package com.hookedonplay.smashandslogcricket.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.scoring.BowlerType;

import java.util.ArrayList;
import java.util.List;

public class BowlerDao {
    private static final String TAG = BowlerDao.class.getName();
    /**
     * Local copy of the table name; it must stay equal to BowlerDbHelper.TABLE_BOWLER, since that
     * class creates the table.
     */
    private static final String TABLE_BOWLER = "table_bowler";

    // Database fields
    private SQLiteDatabase database;
    private BowlerDbHelper dbHelper;
    /**
     * Order fixes the indexes 0 to 5 read in cursorToBowler.
     */
    private String[] columns = { BowlerDbHelper.COLUMN_ID,
            BowlerDbHelper.COLUMN_NAME,
            BowlerDbHelper.COLUMN_TYPE,
            BowlerDbHelper.COLUMN_SPEED,
            BowlerDbHelper.COLUMN_SKILL,
            BowlerDbHelper.COLUMN_FORM              };

    public BowlerDao(Context context) {
        dbHelper = new BowlerDbHelper(context);
    }

    /**
     * Open database
     */
    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Close database
     */
    public void close() {
        try{
            dbHelper.close();
        }catch (Exception e){
            Log.e(TAG, "Non-critical: Failed to close database");
            e.printStackTrace();
        }
    }

    /**
     * Selection and args go straight to SQLiteDatabase.query; a null selection returns every
     * bowler, and an empty table gives an empty list.
     */
    public List getBowlers(String selection, String[] selectionArgs) {
        List<Bowler> bowlers = new ArrayList<Bowler>();
        try {
            Cursor cursor = database.query(TABLE_BOWLER, columns, selection, selectionArgs, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Bowler bowler = cursorToBowler(cursor);
                bowlers.add(bowler);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "Failed to get database bowlers");
            e.printStackTrace();
        }
        return bowlers;
    }

    /**
     * Put player details into bowler table and return the details of created bowler
     * @return The bowler details inserted
     */
    public Bowler insertBowler(Bowler newBowler) {
        try {
            ContentValues values = new ContentValues();
            values.put(BowlerDbHelper.COLUMN_NAME, newBowler.name);
            // Needs a non-null type; a null one throws, is caught, and the method returns null.
            values.put(BowlerDbHelper.COLUMN_TYPE, newBowler.type.getTypeId());
            values.put(BowlerDbHelper.COLUMN_SPEED, newBowler.speed);
            values.put(BowlerDbHelper.COLUMN_SKILL, newBowler.skill);
            values.put(BowlerDbHelper.COLUMN_FORM, newBowler.form);
            // A result of -1 means the insert failed, so null is returned.
            long insertId = database.insert(TABLE_BOWLER, null, values);
            if (insertId >= 0) {
                // Re-query so the returned Bowler carries the generated _id.
                Cursor cursor = database.query(TABLE_BOWLER, columns, "_id = " + insertId, null, null, null, null);
                cursor.moveToFirst();
                Bowler ua = cursorToBowler(cursor);
                cursor.close();
                return ua;
            }
        } catch (Exception e) {
            Log.e(TAG, "unable to createBowler");
            e.printStackTrace();
        }
        return null;
    }

    public void updateBowler(Bowler newBowler) {
        try {
            ContentValues values = new ContentValues();
            values.put(BowlerDbHelper.COLUMN_ID, newBowler.getId());
            values.put(BowlerDbHelper.COLUMN_NAME, newBowler.name);
            values.put(BowlerDbHelper.COLUMN_TYPE, newBowler.type.getTypeId());
            values.put(BowlerDbHelper.COLUMN_SPEED, newBowler.speed);
            values.put(BowlerDbHelper.COLUMN_SKILL, newBowler.skill);
            values.put(BowlerDbHelper.COLUMN_FORM, newBowler.form);

            String WHERE_ID_EQUALS = BowlerDbHelper.COLUMN_ID
                    + "=?";
            String id = newBowler.getId() + "";
            String[] whereArgs = {id};
            // Matches by _id; a count other than 1 is only logged, and no row is inserted.
            long returnCode = database.update(BowlerDao.TABLE_BOWLER, values,
                    WHERE_ID_EQUALS,
                    whereArgs);
            if (returnCode != 1) {
                Log.e(TAG, "Database record for bowler " + newBowler.getId() + " was not updated");
            }
        } catch (Exception e) {
            Log.e(TAG, "unable to createBowler");
            e.printStackTrace();
        }
    }

    /**
     * Deletes all records from bowler table
     */
    public void deleteAll() {
        try {
            // Null where clause deletes every row; the table itself stays.
            database.delete(TABLE_BOWLER, null, null);
        } catch (Exception e) {
            Log.e(TAG, "unable to deleteAll");
            e.printStackTrace();
        }
    }

    /**
     * Any failed read leaves later fields at their defaults, and the partial Bowler is still
     * returned.
     */
    private Bowler cursorToBowler(Cursor cursor) {
        Bowler bowler = new Bowler();
        try {
            bowler.setId((int) cursor.getLong(0));
            bowler.name = cursor.getString(1);
            bowler.type = BowlerType.fromId(cursor.getInt(2));
            bowler.speed = cursor.getFloat(3);
            bowler.skill = cursor.getFloat(4);
            bowler.form = cursor.getFloat(5);
        } catch (Exception e) {
            Log.e(TAG, "unable to get bowler details from cursor");
            e.printStackTrace();
        }
        return bowler;
    }
}

/*
 * Stores scheduled camera and microphone blocking alarms in one SQLite table, through a single
 * helper shared by the whole process. Each schedule is a pair of rows: the start row holds the
 * days and block flags, and the stop row holds only a time. getAllAlarms reads every row back into
 * AlarmDataModel objects. canBeScheduled and nextBroadcastId both build on getAllAlarms, so each
 * call re-reads the whole table. addAlarm and deleteByBroadcastId close the database after their
 * write.
 */
package app.alarms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import valritro.blocker.PSApplication;
import valritro.blocker.models.AlarmDataModel;
import valritro.blocker.models.AlarmWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Manage database operations
 * <p>
 * start alarms are stored with even broadcast ids (12000, 12002, ...),
 * the matching stop alarms with odd ones
 */

public class AlarmDatabase extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance from the application context and then reused for every later
     * call.
     */
    private static AlarmDatabase instance;
    /**
     * Column order fixes the cursor indexes that getAllAlarms reads: 0 id, 1 broadcast_id, 2
     * hours, 3 minutes, 4 to 10 monday through sunday, 11 everyday, 12 cam_blocked, 13
     * mic_blocked. Inserting or reordering columns shifts every one of those reads.
     */
    private static String createSql = "CREATE TABLE alarms_table ( "
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "broadcast_id INT, "
            + "hours INT, "
            + "minutes INT,"
            + "monday INT,"
            + "tuesday INT,"
            + "wednesday INT,"
            + "thursday INT,"
            + "friday INT,"
            + "saturday INT,"
            + "sunday INT,"
            + "everyday INT,"
            + "cam_blocked INT,"
            + "mic_blocked INT )";

    private static final String TAG = "a";

    private AlarmDatabase(Context context) {
        super(context, "ScheduledAlarmsDatabase", null, 1);
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot each build their own
     * helper.
     */
    public static synchronized AlarmDatabase getInstance() {
        if (instance == null) {
            instance = new AlarmDatabase(PSApplication.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the table and recreates it empty, so every stored alarm is lost
        // on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + "alarms_table");
        onCreate(db);
    }

    /**
     * The broadcast id is stored exactly as given, so its parity alone decides whether the row is
     * read back later as a start or a stop.
     */
    public void addAlarm(AlarmDataModel alarm) {
        Log.e(TAG, "addAlarmDataModel : " + alarm.toString());

        final SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("broadcast_id", alarm.getBroadcastId());
        values.put("hours", alarm.getHour());
        values.put("minutes", alarm.getMinute());
        // With null days, the eight day columns are left out of the insert. Example: days {2, 6}
        // store monday = 1 and friday = 1, with 0 in the other six day columns.
        if (alarm.getDays() != null) {
            values.put("monday", alarm.getDays().contains(2) ? 1 : 0);
            values.put("tuesday", alarm.getDays().contains(3) ? 1 : 0);
            values.put("wednesday", alarm.getDays().contains(4) ? 1 : 0);
            values.put("thursday", alarm.getDays().contains(5) ? 1 : 0);
            values.put("friday", alarm.getDays().contains(6) ? 1 : 0);
            values.put("saturday", alarm.getDays().contains(7) ? 1 : 0);
            values.put("sunday", alarm.getDays().contains(1) ? 1 : 0);
            values.put("everyday", alarm.getDays().contains(0) ? 1 : 0);
        }

        values.put("cam_blocked", alarm.isCameraBlocked() ? 1 : 0);
        values.put("mic_blocked", alarm.isMicrophoneBlocked() ? 1 : 0);

        database.insert("alarms_table", null, values);
        database.close();
    }

    /**
     * Returns false when the proposed window overlaps a stored one according to
     * AlarmWindow.overlaps and they share a day, or when either of them runs every day. The
     * proposal's days are read from newAlarm, its start.
     */
    public boolean canBeScheduled(AlarmDataModel newAlarm, AlarmDataModel newAlarmClose) {
        AlarmWindow proposedWindow = new AlarmWindow();
        proposedWindow.setStart(newAlarm);
        proposedWindow.setEnd(newAlarmClose);

        final List<AlarmDataModel> databaseAlarms = getAllAlarms();
        List<AlarmDataModel> evens = new ArrayList<>();
        List<AlarmDataModel> odds = new ArrayList<>();

        //split up into start and stop blocks
        for (AlarmDataModel model : databaseAlarms) {
            if (model.getBroadcastId() % 2 == 0) {
                evens.add(model);
            } else {
                odds.add(model);
            }
        }

        //sort start and stop blocks
        Comparator<AlarmDataModel> broadcastIdComparator = new Comparator<AlarmDataModel>() {
            public int compare(AlarmDataModel a1, AlarmDataModel a2) {
                return (a1.getBroadcastId()) - (a2.getBroadcastId());
            }
        };
        // Windows pair starts and stops by their sorted position, not by id. Example: starts
        // 12000, 12002 and stops 12001, 12003 give the windows 12000–12001 and 12002–12003.
        Collections.sort(evens, broadcastIdComparator);
        Collections.sort(odds, broadcastIdComparator);

        //make windows and store them in a list
        List<AlarmWindow> existingWindows = new ArrayList<>();
        // When the counts differ, no windows are built, so the loop below checks nothing and the
        // method returns true.
        if (evens.size() == odds.size()) {
            for (int i = 0; i < evens.size(); i++) {
                AlarmWindow window = new AlarmWindow();
                window.setStart(evens.get(i));
                window.setEnd(odds.get(i));
                existingWindows.add(window);
            }
        } else {
            Log.e(TAG, "canBeScheduled: not equal number of start and stop blocks : " + evens.size() + " and " + odds.size());
        }

        //compare proposed window with each existing window
        for (AlarmWindow current : existingWindows) {
            if (proposedWindow.overlaps(current)) {

                //overlapping windows conflict if they share a day or either one is set to "everyday" (0)
                Iterator iterator = current.getStart().getDays().iterator();
                while (iterator.hasNext()) {
                    Integer current_day = (Integer) iterator.next();
                    if (proposedWindow.getStart().getDays().contains(current_day) //same day of the week
                            || proposedWindow.getStart().getDays().contains(0) //proposed window runs every day
                            || current_day == 0) //existing window runs every day
                    {
                        return false;
                    }
                }
                //no shared day, so the windows may overlap time wise
            }
        }

        //all windows check has passed. okay to add proposed window
        return true;
    }

    /**
     * Removes every row carrying this id. Clearing a whole schedule takes one call for the start
     * id and another for the stop id.
     */
    public void deleteByBroadcastId(int broadcastId) {
        final SQLiteDatabase database = this.getWritableDatabase();

        database.delete("alarms_table", "broadcast_id = ?", new String[]{String.valueOf(broadcastId)});
        database.close();

        Log.e(TAG, "deleteAlarmDataModelWithBroadcastID : " + broadcastId);
    }

    /**
     * Rows come back in table order. Stop rows get only their broadcast id, hour and minute, while
     * start rows also get days and block flags.
     */
    public List<AlarmDataModel> getAllAlarms() {
        final List<AlarmDataModel> alarms = new ArrayList<>();

        final SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT  * FROM alarms_table", null);
        // If moveToFirst returns false the table is empty, and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                final AlarmDataModel alarm = new AlarmDataModel();
                alarm.setBroadcastId(cursor.getInt(1));
                alarm.setHour(cursor.getInt(2));
                alarm.setMinute(cursor.getInt(3));

                if (alarm.getBroadcastId() % 2 == 0) {//only even broadcast ids (start blocks) hold days
                    //day numbers: sunday = 1, monday = 2 ... saturday = 7, everyday = 0
                    final HashSet<Integer> days = new HashSet<>();
                    if (cursor.getInt(4) == 1) {
                        days.add(2);
                    }
                    if (cursor.getInt(5) == 1) {
                        days.add(3);
                    }
                    if (cursor.getInt(6) == 1) {
                        days.add(4);
                    }
                    if (cursor.getInt(7) == 1) {
                        days.add(5);
                    }
                    if (cursor.getInt(8) == 1) {
                        days.add(6);
                    }
                    if (cursor.getInt(9) == 1) {
                        days.add(7);
                    }
                    if (cursor.getInt(10) == 1) {
                        days.add(1);
                    }
                    if (cursor.getInt(11) == 1) {
                        days.add(0);
                    }
                    alarm.setDays(days);
                    alarm.setCameraBlocked(cursor.getInt(12) == 1);
                    alarm.setMicrophoneBlocked(cursor.getInt(13) == 1);
                }

                alarms.add(alarm);
            } while (cursor.moveToNext());
        }

        cursor.close();

        Log.e(TAG, "getAllAlarmDataModels() : " + alarms.toString());

        return alarms;
    }

    /**
     * Returns only even ids: the lowest free one from 12000 up, below the largest used start id,
     * or else that largest id plus 2. Examples: starts 12000 and 12004 give 12002, starts 12000
     * and 12002 give 12004, and an empty table gives 12000.
     */
    public int nextBroadcastId() {
        final List<AlarmDataModel> allAlarms = getAllAlarms();
        List<Integer> usedIds = new ArrayList<>();
        for (AlarmDataModel alarm : allAlarms) {
            if (alarm.getBroadcastId() % 2 == 0) // <---- save only even numbers
                usedIds.add(alarm.getBroadcastId());
        }

        // This tests all rows, not only starts. A table holding only odd rows gets past it with no
        // used ids, findMaxBroadcastId gives 12000, the loop is skipped, and the result is 12002.
        if (allAlarms.isEmpty()) {
            return 12000;
        }

        int maxBroadcastId = findMaxBroadcastId(usedIds);
        // Gaps left below the current maximum, for example by deletions, are reused before the
        // range grows.
        for (int i = 12000; i < maxBroadcastId; i += 2) {

            if (usedIds.contains(i) == false) {
                return i;
            }
        }
        return findMaxBroadcastId(usedIds) + 2;
    }

    private int findMaxBroadcastId(List<Integer> usedIds) {
        // Starting at 12000 keeps the result at 12000 or more, even for an empty list or when
        // every id is smaller.
        int max = 12000;
        if (usedIds.size() > 0) {
            for (Integer i : usedIds) {
                if (i > max) {
                    max = i;
                }
            }
        }
        return max;
    }
}

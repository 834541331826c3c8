package com.jalmeren.jalmeren.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GenieMDDBHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which deletes
     * every stored row.
     */
    protected static final int DATABASE_VERSION = 1;
    protected static final String DATABASE_NAME = "jalmeren.db";

    public GenieMDDBHelper(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            // SQLite has no real BOOLEAN or DATETIME storage; these columns take numeric affinity,
            // so what comes back depends on what the caller wrote.
            db.execSQL("CREATE TABLE IF NOT EXISTS todo (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "medication_name TEXT, " +
                "medication_id TEXT, " +
                "reminder_id TEXT, " +
                "take_at DATETIME, " +
                "dosage TEXT, " +
                "selected_days TEXT, " +
                "completed_at DATETIME, " +
                "user_email TEXT, " +
                "completed BOOLEAN " +
                ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS alarms (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "medication_id TEXT, " +
                "user_id TEXT, " +
                "is_medication_reminder BOOLEAN, " +
                "alarm_id TEXT " +
                ");");
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS reminder_times (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "time TEXT " +
                            ");" );
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Calling onCreate here restores any table missing from an existing file, because
        // SQLiteOpenHelper runs onCreate only when the file is first created.
        onCreate(db);
        // The time column has no unique constraint and the _id is generated, so OR IGNORE never
        // fires; the four rows are only added while the table is still empty.
        if (DatabaseUtils.queryNumEntries(db, "reminder_times") == 0) {
        db.execSQL("INSERT OR IGNORE INTO reminder_times(time) VALUES ('08:00 AM');");
        db.execSQL("INSERT OR IGNORE INTO reminder_times(time) VALUES ('02:00 PM');");
            db.execSQL("INSERT OR IGNORE INTO reminder_times(time) VALUES ('06:00 PM');");
            db.execSQL("INSERT OR IGNORE INTO reminder_times(time) VALUES ('10:00 PM');");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onCreate then rebuilds the tables empty, and the onOpen that follows the upgrade reseeds
        // the four reminder times.
        db.execSQL("DROP TABLE IF EXISTS todo" );
            db.execSQL("DROP TABLE IF EXISTS alarms" );
            db.execSQL("DROP TABLE IF EXISTS reminder_times" );
            onCreate(db);
    }

    /**
     * SQLiteOpenHelper has no such callback, so this runs only if app code calls it, and it closes
     * only the handle passed in.
     */
    public void onDestroy(SQLiteDatabase db){
        db.close();
    }
}

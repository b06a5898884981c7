/*
 * SQLite helper for torrents.db, whose single table, torrents, holds device rows: protocol
 * version, time, icon id, and a name and address that must not be null. The framework calls
 * onCreate the first time the database is opened, and onUpgrade when the stored version is lower
 * than DATABASE_VERSION.
 */
package com.jaltatia.remotecontrol;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class TorrentsDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes onUpgrade run on existing databases, and that deletes every stored
     * row.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "torrents.db";
    private static final String TABLE_DEVICES = "torrents";

    /** Columns in the `torrents` table. */
    public static final String KEY_PROTOCOL_VERSION = "protocol_version";
    public static final String KEY_TIME = "time";
    public static final String KEY_ICON_ID = "device_icon_id";
    public static final String KEY_DEVICE_NAME = "name";
    public static final String KEY_DEVICE_ADDRESS = "address";

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_DEVICES
            + "( "
            + BaseColumns._ID + " integer primary key autoincrement, "
            + KEY_PROTOCOL_VERSION + " integer, "
            + KEY_TIME + " integer, "
            + KEY_ICON_ID + " integer, "
            + KEY_DEVICE_NAME + " text not null, "
            + KEY_DEVICE_ADDRESS + " text not null"
            + ");";

    public TorrentsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.d("SQLHelper", "onCreate: " + DATABASE_CREATE);
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("SQLHelper", "Upgrading database from version " + oldVersion
                + " to " + newVersion + ", which will destroy all old data");
        // No data is migrated: for any old version the table is dropped and created again empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICES);
        onCreate(db);
    }

}

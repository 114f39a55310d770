/*
 * Owns the SQLite file camhi.db, which holds one table of cameras keyed by uid and one of groups
 * keyed by group_id. Each write method opens the writable database, runs one statement and closes
 * it again, so callers never manage the connection; MyCamera creates a new instance for each of
 * these calls. addDevice inserts or fully replaces a camera row. The update methods change only
 * rows that already exist and do nothing when the key is absent. In this class group rows are only
 * updated or deleted, so a group needs an existing row before updateGroup changes anything.
 */
package com.dorrero.thecamhi.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrero.thecamhi.bean.GroupBeanSave;
import com.dorrero.thecamhi.bean.MyCamera;

/**
 * 本地数据库：摄像机表 device 和分组表 camera_group（4 个位置存 uid）。
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "camhi.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_DEVICE = "device";
    public static final String TABLE_GROUP = "camera_group";

    public DatabaseManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is the primary key, so there can be only one row per camera.
        db.execSQL("CREATE TABLE " + TABLE_DEVICE + " (uid TEXT PRIMARY KEY, nickname TEXT, password TEXT,"
                + " dev_level INTEGER, push_state INTEGER, server_data TEXT, user_bind TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_GROUP + " (group_id INTEGER PRIMARY KEY, group_name TEXT,"
                + " uid0 TEXT, uid1 TEXT, uid2 TEXT, uid3 TEXT)");
    }

    /**
     * Empty: a higher DB_VERSION would call this, but the tables keep the shape onCreate gave
     * them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addDevice(MyCamera camera) {
        ContentValues values = deviceUser(camera);
        values.put("uid", camera.getUid());
        SQLiteDatabase db = getWritableDatabase();
        // CONFLICT_REPLACE deletes any existing row with the same uid and inserts the new one, so
        // re-adding a camera overwrites every column.
        db.insertWithOnConflict(TABLE_DEVICE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public void updateDeviceUser(MyCamera camera) {
        SQLiteDatabase db = getWritableDatabase();
        // Writes every column except uid; if no row has this uid, nothing changes.
        db.update(TABLE_DEVICE, deviceUser(camera), "uid = ?", new String[]{camera.getUid()});
        db.close();
    }

    public void updateServerData(String uid, String serverData) {
        ContentValues values = new ContentValues();
        values.put("server_data", serverData);
        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE_DEVICE, values, "uid = ?", new String[]{uid});
        db.close();
    }

    public void deleteDevice(String uid) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_DEVICE, "uid = ?", new String[]{uid});
        db.close();
    }

    public void updateGroup(GroupBeanSave group) {
        ContentValues values = new ContentValues();
        values.put("group_name", group.getGroupName());
        // Slot i goes to column uid0 to uid3, and a null slot stores SQL NULL. The array needs at
        // least 4 entries; GroupBeanSave always makes 4.
        for (int i = 0; i < 4; i++) {
            values.put("uid" + i, group.getCameraArray()[i]);
        }
        SQLiteDatabase db = getWritableDatabase();
        // The id is bound as text, and the column's INTEGER affinity lets "3" match the stored 3.
        db.update(TABLE_GROUP, values, "group_id = ?", new String[]{String.valueOf(group.getGroupId())});
        db.close();
    }

    public void deleteGroup(GroupBeanSave group) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_GROUP, "group_id = ?", new String[]{String.valueOf(group.getGroupId())});
        db.close();
    }

    /**
     * uid is left out so the same values serve updates, where uid is the key, and addDevice, which
     * adds it itself.
     */
    private ContentValues deviceUser(MyCamera camera) {
        ContentValues values = new ContentValues();
        values.put("nickname", camera.getNikeName());
        values.put("password", camera.getPassword());
        values.put("dev_level", camera.getDev_level());
        values.put("push_state", camera.getPushState());
        values.put("server_data", camera.getServerData());
        values.put("user_bind", camera.getUser_bind());
        return values;
    }
}

/*
 * Saves two cameras to the device table, updates one through its two update methods, then deletes
 * it and checks that the other row is untouched. Rows are read straight from SQLite through a
 * fresh DatabaseManager, so the assertions check what was stored rather than in-memory fields.
 */
package com.dorrero.thecamhi.bean;

import android.content.Context;
import android.database.Cursor;

import com.dorrero.thecamhi.base.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyCameraTest {

    /**
     * The column order here fixes the indexes 0, 1 and 2 used by the assertions.
     */
    private static Cursor row(DatabaseManager db, String uid) {
        return db.getReadableDatabase().rawQuery(
                "SELECT push_state, server_data, dev_level FROM device WHERE uid = ?", new String[]{uid});
    }

    @Test
    public void databaseUpdateAndDelete() {
        Context context = RuntimeEnvironment.getApplication();
        MyCamera camera = new MyCamera("cam", "AAAA-000001-BBBBB", "pw");
        MyCamera other = new MyCamera("other", "AAAA-000002-BBBBB", "pw");
        camera.saveInDatabase(context);
        other.saveInDatabase(context);

        camera.setPushState(7);
        camera.setDev_level(11);
        // updateInDatabaseUser carries push_state and dev_level; server_data goes through
        // updateServerInDatabase, and the cursor checks all three.
        camera.updateInDatabaseUser(context);
        camera.setServerData(camera.getPushAddressByUID());
        camera.updateServerInDatabase(context);

        DatabaseManager db = new DatabaseManager(context);
        Cursor cursor = row(db, camera.getUid());
        assertTrue(cursor.moveToFirst());
        assertEquals(7, cursor.getInt(0));
        assertEquals(camera.getServerData(), cursor.getString(1));
        assertEquals(11, cursor.getInt(2));
        cursor.close();

        camera.deleteInDatabase(context);
        cursor = row(db, camera.getUid());
        assertFalse(cursor.moveToFirst());
        cursor.close();
        cursor = row(db, other.getUid());
        assertTrue(cursor.moveToFirst());
        // other's push_state is still 0, so setting 7 and the delete reached only the row with
        // camera's uid.
        assertEquals(0, cursor.getInt(0));
        cursor.close();
        db.close();
    }
}

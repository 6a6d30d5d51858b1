/*
 * Robolectric tests of application start. The first test checks the tables and added columns after
 * a fresh start. It checks them again after a second start over a USER table rebuilt in its older
 * form, then checks the request headers. The second test follows the count of started activities
 * as a login screen goes through its lifecycle.
 */
package com.altavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.view.common.login.LoginActivity;
import com.altavio.utils.DBUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startCreatesAndUpgradesTheDatabaseAndSetsTheHeaders() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Robolectric runs the application's onCreate before the test body, so the database must
        // already hold every table and added column.
        assertTables(ActiveAndroid.getDatabase());

        // a second start on the same files, USER as an older version made it: the app's upgrade adds its
        // columns, every other ALTER is skipped, and the saved token is sent
        ActiveAndroid.execSQL("DROP TABLE USER");
        ActiveAndroid.execSQL("CREATE TABLE USER (Id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, name TEXT, "
                + "nick_name TEXT, avatar TEXT, gender TEXT, birthday TEXT, role TEXT, school_id INTEGER)");
        // Stored before the second start, so the AUTH-TOKEN check below shows that the saved token
        // is what gets sent.
        UserCache.THIS.saveToken("token-1");
        // Calling onCreate again runs the start path a second time over the same database files.
        app.onCreate();
        assertTables(ActiveAndroid.getDatabase());
        Cursor english = ActiveAndroid.getDatabase().rawQuery("SELECT type FROM pragma_table_info('USER') WHERE name = ?",
                new String[]{"english_name"});
        english.moveToFirst();
        assertEquals("VARCHAR(200)", english.getString(0));
        english.close();

        // Read after the second start: the saved token, a fixed client tag, and the default
        // locale's language.
        Map<String, String> headers = RetrofitHelper.getHeaders();
        assertEquals("token-1", headers.get("AUTH-TOKEN"));
        assertEquals("android,spacetime,parent;1.0.0", headers.get("X-Etu-Client"));
        assertEquals(Locale.getDefault().getLanguage(), headers.get("Accept-Language"));
    }

    @Test
    public void countsTheStartedActivities() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so it counts as started.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // A full pause, stop, restart and resume cycle must bring the count back to 1, not 2.
        login.pause().stop().restart().resume();
        assertEquals(1, app.getAppCount());
        // Stopping the only activity must bring the count down to 0.
        login.pause().stop();
        assertEquals(0, app.getAppCount());
    }

    /**
     * Gathers every table name from sqlite_master, then checks each expected table and each column
     * that the upgrades add.
     */
    private static void assertTables(SQLiteDatabase db) {
        Set<String> tables = new HashSet<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
        while (cursor.moveToNext()) {
            // Lowercased because the app's names mix cases (USER, CLASS, media_storage);
            // Locale.ROOT keeps the mapping the same on every default locale.
            tables.add(cursor.getString(0).toLowerCase(Locale.ROOT));
        }
        cursor.close();
        for (String table : new String[]{"user", "user_relation", "role", "class", "class_user", "conversation_member",
                "conversation_detail", "media_storage", "slient_upload_schedule", "article", "book",
                "slient_upload_status", "unread_count", "draft"}) {
            assertTrue(table, tables.contains(table));
        }
        String[][] added = {{"USER", "is_born"}, {"USER", "username_pinyin"}, {"USER", "last_school"},
                {"USER", "english_name"}, {"USER", "banner"}, {"USER", "avatar_id"}, {"CLASS", "name_pinyin"},
                {"CLASS", "type"}, {"media_storage", "thumbnail_path"}, {"book", "score"}, {"book", "my_rate"}};
        for (String[] column : added) {
            // The helper answers "not exists", so assertFalse passes only when the column is
            // there; the message names the missing table and column.
            assertFalse(column[0] + "." + column[1], DBUtils.isTableColumnNotExists(db, column[0], column[1]));
        }
    }
}

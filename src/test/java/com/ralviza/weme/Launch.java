package com.ralviza.weme;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): Robolectric plays Android, the host. It starts the backend stand-in, launches
 * the manifest's MAIN/LAUNCHER activity and follows the app until it has routed, then prints the
 * screen. Not a test: the default test run does not pick it up.
 */
@RunWith(Host.Runner.class)
public class Launch {
	@Test
	public void run() {
		Host.server();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Activity screen = Host.start(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));
		System.out.println("launched " + screen.getClass().getSimpleName() + ": " + Host.texts(screen));
		screen = Host.follow(screen);
		for (String db : RuntimeEnvironment.getApplication().databaseList()) {
			SQLiteDatabase database = RuntimeEnvironment.getApplication().openOrCreateDatabase(db, 0, null);
			Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
			while (cursor.moveToNext()) {
				String table = cursor.getString(0);
				Cursor count = database.rawQuery("SELECT COUNT(*) FROM \"" + table + "\"", null);
				count.moveToFirst();
				System.out.println("database " + db + ", table " + table + ": " + count.getInt(0) + " rows");
				count.close();
			}
			cursor.close();
		}
		System.out.println("showing " + screen.getClass().getSimpleName() + ": " + Host.texts(screen));
	}
}

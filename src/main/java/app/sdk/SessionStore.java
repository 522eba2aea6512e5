/*
 * Stores the current login session in a single SQLite table, one row per user name, through a
 * process-wide singleton. Callers get the store with getInstance, which opens the writable
 * database once. saveSession turns a Session into column values with buildValues, encoding the
 * name and password with StringCoder, then updates the matching row or inserts a new one.
 */
package app.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cybenia.user.Session;

import crypto.StringCoder;

public class SessionStore {

	private SQLiteDatabase database;
	private static SessionStore instance;

	private SessionStore(Context context) {
		database = new SessionDbHelper(context).getWritableDatabase();
	}

	/**
	 * The first call creates the instance and opens the database with that Context; later calls
	 * return the same object and ignore the Context passed in.
	 */
	public static SessionStore getInstance(Context context) {
		if (instance == null) {
			instance = new SessionStore(context);
		}
		return instance;
	}

	/**
	 * Updates the row of the session's user, inserting one when none exists.
	 */
	public boolean saveSession(Session obj) {
		if (obj == null || database == null) {
			return false;
		}
		ContentValues values = buildValues(obj);
		boolean success = false;
		// The lookup key is encoded the same way buildValues stores user_name, so the where clause
		// matches the stored column value; update returns how many rows changed.
		long rows = database.update("session", values, "user_name=?", new String[]{StringCoder.encode(obj.userName)});
		if (rows <= 0) {
			// When no row matched, insert returns the new row id, or -1 on failure, so the check
			// below treats only a positive result as success.
			rows = database.insert("session", null, values);
		}
		if (rows > 0) {
			success = true;
		}
		return success;
	}

	private ContentValues buildValues(Session obj) {
		if (obj == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("user_id", obj.userId);
		values.put("user_name", StringCoder.encode(obj.userName));
		values.put("password", StringCoder.encode(obj.password));
		values.put("auto_login", obj.loginType);
		// Each save stamps the current time in milliseconds, so the row records when the user last
		// logged in.
		values.put("last_login_time", System.currentTimeMillis());
		return values;
	}


	class SessionDbHelper extends SQLiteOpenHelper {

		public SessionDbHelper(Context context) {
			super(context, "user_db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists session ( _id integer primary key autoincrement , user_id String, user_name String, password String , auto_login integer, last_login_time long );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d("android__log", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			// Any version change drops the session table and recreates it empty, so all saved
			// sessions are lost.
			db.execSQL("DROP TABLE IF EXISTS session");
			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

}

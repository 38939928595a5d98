package com.melnovo.chat.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database: the signed-in user's friends, as the server has reported them or as they
 * were added here.
 */
public class DbManager extends SQLiteOpenHelper {

	public DbManager(Context p_context) {
		super(p_context, "chat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase p_db) {
		p_db.execSQL("CREATE TABLE friend (user_id INTEGER PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase p_db, int p_oldVersion, int p_newVersion) {
	}

	/**
	 * 0 when p_userId is not a friend, else 1.
	 */
	public int isFriendUser(int p_userId) {
		Cursor w_cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM friend WHERE user_id = ?", new String[] { String.valueOf(p_userId) });
		try {
			w_cursor.moveToFirst();
			return w_cursor.getInt(0);
		} finally {
			w_cursor.close();
		}
	}

	public void addFriendUser(int p_userId) {
		ContentValues w_values = new ContentValues();
		w_values.put("user_id", p_userId);
		getWritableDatabase().insertWithOnConflict("friend", null, w_values, SQLiteDatabase.CONFLICT_IGNORE);
	}
}

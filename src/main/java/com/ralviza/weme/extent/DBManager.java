/*
 * Keeps one writable SQLite connection, opened in the constructor through SqlLiteDBHelper, and
 * reads and writes the users and dicts tables with the statements in QueryString. User methods
 * share one cached localUser: getLocalUser loads it by name or through queryUserByLastTime, the
 * password and gesture methods change it in memory, and saveLocalUser writes it back, updating or
 * inserting as isExists decides. Dict methods map each row to a SysDict. User writes log SQL
 * errors and dict writes drop them, both returning false, while query errors are not caught.
 */
package com.ralviza.weme.extent;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.ralviza.common.model.LocalUser;
import com.ralviza.weme.common.SqlLiteDBHelper;
import com.ralviza.weme.model.SysDict;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	/**
	 * All SQL sits here as text with ? placeholders, which callers fill in the order each
	 * statement lists them.
	 */
	private static class QueryString {
		/*===================== Users =====================*/
		static String checkUser = "select count(name) from users where name = ?";
		static String createUser = "insert into users(name, token, password, realname, balance, lasttime, gesture) values (?, ?, ?, ?, ?, datetime('now'), ?)";
		static String updateUser = "update users set token = ?, password = ?, realname = ?, balance = ?, lasttime = datetime('now'), gesture = ? where name = ?";
		static String deleteUser = "delete from users where name = ?";
		static String queryUser = "select name, token, password, realname, balance, lasttime, gesture from users where name = ?";
        static String queryUserByLastTime = "select min(rowid) as rid, * from (select name, token, password, realname, balance, lasttime, gesture from users order by lasttime desc)";
		
		/*===================== Dicts =====================*/
		static String insertDict = "insert into dicts(id, name, parentid, typeid) values (?, ?, ?, ?)";
		static String deleteDictById = "delete from dicts where id = ?";
		static String queryDicts = "select id, name, parentid, typeid from dicts";
		static String queryDictById = "select id, name, parentid, typeid from dicts where id = ?";
		static String queryDictsByType = "select id, name, parentid, typeid from dicts where typeid = ?";
		static String queryDictsByParent = "select id, name, parentid, typeid from dicts where parentid = ?";
		static String queryDictsByTypeAndParent = "select id, name, parentid, typeid from dicts where typeid = ? and parentid = ?";
	}
	
	private SQLiteDatabase db;
	private SqlLiteDBHelper helper;
	/**
	 * Cached user that the password, gesture and save methods act on; while it is null they do
	 * nothing, return false, or throw in saveLocalUser.
	 */
	private LocalUser localUser;
	
	/**
	 * Checks isOpen first so a second call does nothing.
	 */
	public void Close() {
		if (db.isOpen()) {
			db.close();
		}
	}
	
	public boolean IsOpen() {
		return db.isOpen();
	}
	
	public DBManager(Context context) {
		helper = new SqlLiteDBHelper(context);
		// getWritableDatabase runs SqlLiteDBHelper.onCreate when the database file is new, and can
		// throw if the database cannot be opened.
		db = helper.getWritableDatabase();
	}
	
	/*===================== Users =====================*/

	public LocalUser getLocalUser() {
		// Loads only on the first call; later calls return the cached object, not fresh table
		// data.
		if (localUser == null) {
			localUser = queryUserByLastTime();
		}
		return localUser;
	}
	
	public LocalUser getLocalUser(String userName) {
		// An unknown name leaves the cache as it was and returns it, which may be another user or
		// null.
		if (isExists(userName)) {
			localUser = queryUserByName(userName);
		}
		return localUser;
	}
	
	/**
	 * The cache ends up pointing at newUser itself, so a null argument clears it and later changes
	 * made through either reference show in both.
	 */
	public void setLocalUser(LocalUser newUser) {
		if (newUser != null) {
			// A user cached before stays as it is, as a caller may still hold it.
			if (this.localUser != newUser) {
				this.localUser = new LocalUser();
			}
			
			this.localUser.setName(newUser.getName());
			this.localUser.setToken(newUser.getToken());
			this.localUser.setGesture(newUser.getGesture());
			this.localUser.setRealName(newUser.getRealName());
			this.localUser.setBalance(newUser.getBalance());
		} 
		
		this.localUser = newUser;
	}
	
	//save gesture string
	public void setGesture(String gesture) {
		if (this.localUser != null) {
			this.localUser.setGesture(gesture);
		}
	}
	
	//set password to local user
	public void savePassword(String password) {
		if (localUser != null) {
			LocalUser.savePassword(localUser, password);
		}
	}
	
	//check password against the local user's stored password
	public boolean equalsPassword(String password, boolean plaintext) {
		// An absent user or an empty stored password gives false before LocalUser.equalsPassword
		// is reached; the comparison and what plaintext selects belong to that method.
		if (localUser != null && !localUser.passIsEmpty()) {
			return LocalUser.equalsPassword(localUser, password, plaintext);
		}
		return false;
	}
	
	public void saveLocalUser() {
		// Name is the key every write and the existence check use, so a missing name throws
		// NullPointerException before any SQL runs.
		if (localUser == null || StringUtil.isNullOrEmpty(localUser.getName())) {
			throw new NullPointerException("localUser");
		}

		// Saving the same name twice updates its single row; both paths stamp lasttime with the
		// current time, and their false results are ignored here.
		if (isExists(localUser.getName())) {
			updateUser();
		} else {
			createUser();
		}
	}

	private boolean isExists(String userName) {
		Cursor cursor = db.rawQuery(QueryString.checkUser,
				new String[] {userName});
		boolean result = false;
		// count() always yields one row, so result is true only for a count above zero.
		if (cursor.moveToNext()) {
			result = cursor.getInt(0) > 0;
		}
		cursor.close();
		return result;
	}

	private boolean createUser() {
		boolean result = true;
		try {
			// Every value is bound as a string, balance included; lasttime comes from
			// datetime('now') in the SQL, not from the LocalUser.
			db.execSQL(QueryString.createUser, new String[] { localUser.getName(),
					localUser.getToken(), LocalUser.getPassword(localUser),
					localUser.getRealName(), StringUtil.valueOf(localUser.getBalance()),
					localUser.getGesture() });
		} catch (Exception ex) {
			result = false;
			LogUtil.e(ex.getMessage());
		}
		return result;
	}

	private boolean updateUser() {
		boolean result = true;
		try {
			// Bind order follows the SET list and then the where clause, so name goes last.
			db.execSQL(
					QueryString.updateUser, new String[] { localUser.getToken(),
							LocalUser.getPassword(localUser), localUser.getRealName(),
							StringUtil.valueOf(localUser.getBalance()), localUser.getGesture(), localUser.getName() });
		} catch (Exception ex) {
			result = false;
			LogUtil.e(ex.getMessage());
		}
		return result;
	}

	@SuppressWarnings("unused")
	private boolean deleteUser() {
		boolean result = true;
		try {
			db.execSQL(QueryString.deleteUser, new String[] { localUser.getName() });
		} catch (Exception ex) {
			result = false;
			LogUtil.e(ex.getMessage());
		}
		return result;
	}

	private LocalUser queryUserByName(String userName) {
		Cursor cursor = db.rawQuery(
				QueryString.queryUser, new String[] { userName });
		return queryUser(cursor);
	}

	private LocalUser queryUserByLastTime() {
		Cursor cursor = db.rawQuery(QueryString.queryUserByLastTime, null);
		return queryUser(cursor);
	}
	
	private LocalUser queryUser(Cursor cursor) {
		LocalUser result = null;
		// Only the first row is mapped and the cursor is always closed; an empty cursor gives
		// null.
		if (cursor.moveToNext()) {
			result = new LocalUser();
			result.setName(cursor.getString(cursor.getColumnIndex("name")));
			result.setToken(cursor.getString(cursor.getColumnIndex("token")));
			// Balance is read with getDouble, so a stored 5 comes back as 5.0.
			result.setBalance(cursor.getDouble(cursor.getColumnIndex("balance")));
			result.setRealName(cursor.getString(cursor.getColumnIndex("realname")));
			result.setDateTime(cursor.getString(cursor.getColumnIndex("lasttime")));
			result.setGesture(cursor.getString(cursor.getColumnIndex("gesture")));
            // The stored value goes through the three-argument savePassword with false, while
            // savePassword(String) above uses the two-argument form.
            LocalUser.savePassword(result, cursor.getString(cursor.getColumnIndex("password")), false);
		}
		cursor.close();
		return result;
	}	
	
	/*===================== Dicts =====================*/
	
	public boolean insertDict(SysDict dict) {
		boolean result = true;
		try {
			// A duplicate id violates the primary key; the exception becomes false, without the
			// logging the user writes do.
			db.execSQL(QueryString.insertDict, new Object[] { 
					dict.getId(), dict.getName(), dict.getParentId(), dict.getTypeId() });
		} catch (Exception ex) {
			result = false;
		}
		return result;
	}
	
	public boolean deleteDictById(int id) {
		boolean result = true;
		try {
			// Deleting an id with no row is not an error, so it still returns true.
			db.execSQL(QueryString.deleteDictById, new Object[] { id });
		} catch (Exception ex) {
			result = false;
		}
		return result;
	}
	
	public SysDict getLocalDict(int dictId) {
		SysDict result = null;
		Cursor cursor = db.rawQuery(QueryString.queryDictById, 
				new String[] { StringUtil.valueOf(dictId) });
		// Null when no row has this id; the id is bound in its string form.
		if (cursor.moveToNext()) {
			result = new SysDict();
			result.setId(cursor.getInt(cursor.getColumnIndex("id")));
			result.setName(cursor.getString(cursor.getColumnIndex("name")));
			result.setParentId(cursor.getInt(cursor.getColumnIndex("parentid")));
			result.setTypeId(cursor.getInt(cursor.getColumnIndex("typeid")));
		}
		cursor.close();
		return result;
	}
	
	public List<SysDict> getLocalDicts() {
		Cursor cursor = db.rawQuery(QueryString.queryDicts, null);
		return queryDicts(cursor);
	}
	
	public List<SysDict> getLocalDictByType(int type) {
		Cursor cursor = db.rawQuery(QueryString.queryDictsByType, 
				new String[] { StringUtil.valueOf(type) });
		return queryDicts(cursor);
	}
	
	public List<SysDict> getLocalDictByParent(int parentId) {
		Cursor cursor = db.rawQuery(QueryString.queryDictsByParent, 
				new String[] { StringUtil.valueOf(parentId) });
		return queryDicts(cursor);
	}
	
	public List<SysDict> getLocalDictByTypeAndParent(int typeId, int parentId) {
		// typeId is bound first to match the where clause order.
		Cursor cursor = db.rawQuery(QueryString.queryDictsByTypeAndParent, 
				new String[] { StringUtil.valueOf(typeId), StringUtil.valueOf(parentId) });
		return queryDicts(cursor);
	}
	
	private List<SysDict> queryDicts(Cursor cursor) {
		List<SysDict> result = null;
		// An empty cursor gives null rather than an empty list, so callers must check for null;
		// otherwise there is one SysDict per row, in cursor order.
		if (cursor.getCount() > 0) {
			result = new ArrayList<SysDict>();
			while (cursor.moveToNext()) {
				SysDict dict = new SysDict();
				dict.setId(cursor.getInt(cursor.getColumnIndex("id")));
				dict.setName(cursor.getString(cursor.getColumnIndex("name")));
				dict.setParentId(cursor.getInt(cursor.getColumnIndex("parentid")));
				dict.setTypeId(cursor.getInt(cursor.getColumnIndex("typeid")));
				result.add(dict);
			}
		}
		cursor.close();
		return result;
	}
}

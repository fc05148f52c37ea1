/*
 * Robolectric tests of DBManager on the app's real SQLite storage. Each test opens fresh DBManager
 * instances on the application context, so the checks also cover what outlasts a single instance.
 * One test inserts SysDict rows and reads them back by id, type, parent and both together. The
 * other saves, switches and reloads LocalUser records with their password and gesture. The helpers
 * build SysDict objects and print them as compact id:name:parent:type strings, so each expected
 * list is one literal.
 */
package com.ralviza.weme.extent;

import com.ralviza.common.model.LocalUser;
import com.ralviza.weme.common.SqlLiteDBHelper;
import com.ralviza.weme.model.SysDict;

import org.junit.Test;
import com.ralviza.weme.Host;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(Host.Runner.class)
public class DBManagerTest {
	/**
	 * Every call builds a new DBManager, so a later read through it sees only what reached the
	 * database.
	 */
	private static DBManager open() {
		return new DBManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * Null passes through as null, so a missing result fails an equality check instead of
	 * throwing; a list prints in List.toString form, e.g. "[1:北京:0:1, 2:朝阳:1:1]".
	 */
	private static String text(List<SysDict> dicts) {
		if (dicts == null) {
			return null;
		}
		List<String> out = new ArrayList<String>();
		for (SysDict d : dicts) {
			out.add(d.getId() + ":" + d.getName() + ":" + d.getParentId() + ":" + d.getTypeId());
		}
		return out.toString();
	}

	private static SysDict dict(int id, String name, int parent, int type) {
		SysDict d = new SysDict();
		d.setId(id);
		d.setName(name);
		d.setParentId(parent);
		d.setTypeId(type);
		return d;
	}

	@Test
	public void dictsInsertAndRead() {
		DBManager db = open();
		// An empty table reads as null, not as an empty list.
		assertNull(db.getLocalDicts());
		assertTrue(db.insertDict(dict(1, "北京", 0, 1)));
		assertTrue(db.insertDict(dict(2, "朝阳", 1, 1)));
		assertTrue(db.insertDict(dict(3, "IT", 0, 2)));
		assertTrue(db.insertDict(dict(4, "软件", 3, 2)));
		// A second insert with an existing id (2) is refused and returns false.
		assertFalse(db.insertDict(dict(2, "again", 0, 1)));
		assertEquals("[2:朝阳:1:1]", text(Collections.singletonList(db.getLocalDict(2))));
		assertNull(db.getLocalDict(9));
		assertEquals("[1:北京:0:1, 2:朝阳:1:1]", text(db.getLocalDictByType(1)));
		assertEquals("[1:北京:0:1, 3:IT:0:2]", text(db.getLocalDictByParent(0)));
		assertEquals("[4:软件:3:2]", text(db.getLocalDictByTypeAndParent(2, 3)));
		// No row has type 1 with parent 3, and the empty result is null.
		assertNull(db.getLocalDictByTypeAndParent(1, 3));
		assertTrue(db.deleteDictById(2));
		assertNull(db.getLocalDict(2));
		// Three of the four rows remain after deleting id 2, read through a new instance.
		assertEquals(3, open().getLocalDicts().size());
	}

	@Test
	public void localUserSaveAndReadBack() {
		DBManager db = open();
		try {
			// Saving before any user is set throws a NullPointerException whose message names the
			// missing localUser.
			db.saveLocalUser();
			fail();
		} catch (NullPointerException e) {
			assertEquals("localUser", e.getMessage());
		}
		db.setLocalUser(new LocalUser("13800000002", "tok", null, "李四", 2.5, null, null));
		db.savePassword("pw123");
		db.setGesture("0125");
		db.saveLocalUser();
		db.setLocalUser(new LocalUser("13800000003", "t3", null, null, 0, null, null));
		db.saveLocalUser();
		// Moves the first user's lasttime a day back, so the second user is the later one when the
		// no-argument getLocalUser picks the current user.
		new SqlLiteDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("update users set lasttime = datetime('now', '-1 day') where name = '13800000002'");
		DBManager again = open();
		assertEquals("13800000003", again.getLocalUser().getName());
		LocalUser u = again.getLocalUser("13800000002");
		// The password is not part of toString, and dateTime is taken from the stored row, so the
		// expected text reuses it.
		assertEquals("LocalUser{name='13800000002', realName='李四', token='tok', balance=2.5, dateTime='" + u.getDateTime()
				+ "', gesture='0125'}", u.toString());
		// The stored time uses the yyyy-MM-dd HH:mm:ss shape of SQLite's datetime().
		assertTrue(u.getDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(again.equalsPassword("pw123", true));
		assertFalse(again.equalsPassword("pw124", true));
		u.setToken("tok2");
		u.setBalance(4);
		// Saves u, which shows that reading a user by name made that object the current one.
		again.saveLocalUser();
		// An unknown name gives back the current user object itself.
		assertSame(u, again.getLocalUser("nobody"));
		LocalUser read = open().getLocalUser("13800000002");
		assertEquals("tok2", read.getToken());
		assertEquals(4, read.getBalance(), 0);
		assertTrue(LocalUser.equalsPassword(read, "pw123", true));
		assertTrue(LocalUser.equalsPassword(read, "pw123"));
	}
}

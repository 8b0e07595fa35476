/*
 * Tests the data manager singleton with the test class supplying everything the manager asks the
 * app for: one table definition, a factory for its database adapter, and cancel requests for
 * network sessions. setUp initializes the singleton with a process callback that records each
 * object's name, and tearDown destroys it so the next test starts from a fresh state. One test
 * checks that the adapter for a type is reused and that queued work reaches the callback; the
 * other traces what cancel, hold and end do for sessions that are queued and for those that are
 * not.
 */
package com.nhn.android.data;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The test plays the app: it gives the table, the adapters and the network's cancel requests. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest implements DBAdapter.Table, DataManager.DBAdapterProvider, DataManager.CancelSessionRequestCreator {
	/**
	 * Names of the objects handed to the process callback, in order; a blocking queue lets the
	 * test wait for one with a timeout.
	 */
	private final BlockingQueue<String> processed = new LinkedBlockingQueue<>();
	/**
	 * Each cancel request the manager asked for, recorded as "all", "type N forced" or "key N
	 * forced".
	 */
	private final List<String> cancelRequests = Collections.synchronizedList(new ArrayList<>());
	private DataManager manager;

	public String tableName() {
		return "stores";
	}

	public String getCreateTableSql() {
		return "CREATE TABLE IF NOT EXISTS stores (_id INTEGER PRIMARY KEY, name TEXT)";
	}

	public String getCreateIndexSql() {
		return "CREATE INDEX IF NOT EXISTS stores_name ON stores (name)";
	}

	/**
	 * The tests use only database type 0.
	 */
	public int getDBSize() {
		return 1;
	}

	/**
	 * The adapter's only table is this test's own, opened as "stores.db" at version 1; the upgrade
	 * hook stays empty because the version never changes.
	 */
	public DBAdapter createDBAdapter(Context context, int dbType) {
		DBAdapter adapter = new DBAdapter() {
			protected Table[] getTables() {
				return new Table[] { DataManagerTest.this };
			}

			protected void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		adapter.initialize(context, "stores.db", 1, false);
		return adapter;
	}

	/**
	 * Neither an external nor an offline database exists here, and isExternalMemory keeps all data
	 * in internal memory.
	 */
	public DBAdapter getExternalDBAdapter(Context context, int dbType) {
		return null;
	}

	public DBAdapter getOfflineDBAdapterIfExist(Context context, int dbType) {
		return null;
	}

	public boolean isExternalMemory(int dbType) {
		return false;
	}

	public IDataObject createCancelAllNetworkSessionRequest() {
		return cancel("all");
	}

	public IDataObject createCancelNetworkSessionRequestWithType(int type, boolean forced) {
		return cancel("type " + type + " " + forced);
	}

	public IDataObject createCancelNetworkSessionRequestWithKey(int key, boolean forced) {
		return cancel("key " + key + " " + forced);
	}

	/**
	 * Records what was asked and returns a do-nothing item with session key 0, named "cancel ..."
	 * so it can be told apart if it reaches the process.
	 */
	private IDataObject cancel(String what) {
		cancelRequests.add(what);
		return work(0, "cancel " + what);
	}

	/**
	 * A work item that does nothing when executed; its session key is what cancel, hold and end
	 * match, and toString gives the name the callback records.
	 */
	private IDataObject work(final int session, final String name) {
		return new IDataObject() {
			public int getSessionKey() {
				return session;
			}

			public void execute() {
			}

			public String toString() {
				return name;
			}
		};
	}

	@Before
	public void setUp() {
		manager = DataManager.getInstance();
		manager.initialize(RuntimeEnvironment.getApplication(), object -> processed.add(object.toString()), this, false);
		manager.setCancelRequestCreator(this);
	}

	@After
	public void tearDown() {
		manager.destroy();
	}

	@Test
	public void keepsDataInItsAdapterAndHandsQueuedWorkToTheProcess() throws Exception {
		assertTrue(AppInfo.getUserAgent().startsWith("renrilia/5.1.7 (Android "));
		DBAdapter adapter = manager.getAdapter(0);
		// A second request for the same type returns the very same adapter rather than a new one.
		assertSame(adapter, manager.getAdapter(0));
		ContentValues values = new ContentValues();
		values.put("name", "Yangjae");
		// Inserts straight through the adapter's database, then reads back through the adapter's
		// own query with this test as the table.
		adapter.database.insert("stores", null, values);
		Cursor cursor = adapter.query(this, new String[] { "name" }, "name = ?", new String[] { "Yangjae" }, null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.close();

		manager.enqueueData(work(1, "load"));
		assertEquals("load", processed.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void sessionsAreCancelledHeldOrEndedInTheQueuesAndOnTheNetwork() throws Exception {
		manager.pause(); // the queues hold their work, and the network is asked to cancel all
		manager.enqueueData(work(2, "a"));
		manager.enqueueData(work(5, "c"));
		manager.cancelSession(2); // waiting in the data queue: dropped there, the network is not asked
		manager.cancelSession(2); // gone from the queues: the network is asked to cancel it
		manager.holdSession(3); // nowhere: held back without a word to the network
		manager.endSession(5); // dropped, and the network told to end it now
		// cancelSession asks by key and unforced, while endSession asks by type and forced, so the
		// three requests come out in exactly this order.
		assertEquals(Arrays.asList("all", "key 2 false", "type 5 true"), cancelRequests);
	}
}

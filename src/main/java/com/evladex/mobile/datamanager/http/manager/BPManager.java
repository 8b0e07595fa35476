/*
 * Runs queued HTTP connectors on at most 100 concurrent threads and routes each finished
 * connector's message to the observer whose id it carries. request() only enqueues; checkArray()
 * claims the first free slot and execute() starts the next queued connector there. When a slot's
 * handler fires, the slot is freed and refilled at once from the queue, then the message goes to
 * notifyObservers. All state is static and created inside getManager(), so getManager() must run
 * before any other use.
 */
package com.evladex.mobile.datamanager.http.manager;

import com.evladex.mobile.datamanager.http.request.HeaderInfo;
import com.evladex.mobile.datamanager.http.request.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BPManager implements Subject {

	private final static int MAX_ARRAY_COUNT = 100;

	private static int auto_id;
	private static HashMap<String, Observer> observers;
	private static Queue<BPConnector> queue;
	/**
	 * Slot occupancy: null means free, true means a connector thread is running; access is guarded
	 * by synchronizing on this array.
	 */
	private static Boolean[] array;
	private static IBPHandler[] array_handler;
	private volatile static BPManager uniqueManager;

	private BPManager() {

	}

	public static BPManager getManager() {
		if (uniqueManager == null) {
			synchronized (BPManager.class) {
				if (uniqueManager == null) {
					observers = new HashMap<String, Observer>();
					queue = new ConcurrentLinkedQueue<BPConnector>();
					array = new Boolean[MAX_ARRAY_COUNT];
					array_handler = new IBPHandler[MAX_ARRAY_COUNT];
					uniqueManager = new BPManager();
				}
			}
		}
		return uniqueManager;
	}

	public void makeHandler(int position) {
		array_handler[position] = new IBPHandler() {

			public void handleMessage(BPMessage msg) {
				// msg.arg1 must hold the slot position; freeing it first lets a queued connector
				// start before observers run.
				remove(msg.arg1);
				notifyObservers(msg);
			}
		};
	}

	public void request(int _id, String _url, BPConnector.TYPE _type, HashMap<String, ?> _data, HeaderInfo header) {

		BPConnector connector = new BPConnector(_url, _type, _data, _id, header);
		queue.offer(connector);

	}

	public void request(int _id, String _url, BPConnector.TYPE _type, HashMap<String, ?> _data, HeaderInfo header, IBPHandler eventHandler,
			ArrayList<String> formDataName, ArrayList<String> filePaths) {

		BPConnector connector = new BPConnector(_url, _type, _data, _id, header, formDataName, filePaths);
		connector.setEventHandler(eventHandler);
		queue.offer(connector);

	}

	public void checkArray() {
		synchronized (array) {
			for (int i = 0; i < MAX_ARRAY_COUNT; i++) {
				if (array[i] == null) {
					// Only one slot is started per call; if all 100 are busy the connector waits
					// in the queue until remove() frees a slot.
					execute(i);
					break;
				}
			}
		}
	}

	public void execute(int position) {
		BPConnector connector = queue.poll();
		if (connector != null) {
			connector.setPosition(position);
			if (array_handler[position] == null) {
				makeHandler(position);
			}
			connector.setHandler(array_handler[position]);
			array[position] = true;
			Thread th = new Thread(connector);
			th.start();
		}
	}

	public void remove(int position) {
		synchronized (array) {
			array[position] = null;
			execute(position);
		}
	}

	@Override
	public synchronized void registerObserver(Observer o) {
		// Ids run from 1 to 1001 and then wrap: at 1001 this check resets to 0 and the increment
		// gives 1.
		if (auto_id > 1000) {
			auto_id = 0;
		}
		auto_id = ++auto_id;
		o.setId(auto_id);
		observers.put(String.valueOf(auto_id), o);

	}

	@Override
	public void removeObserver(Observer o) {
		observers.remove(String.valueOf(o.getId()));

	}

	@Override
	public void notifyObservers(BPMessage msg) {
		Observer o = observers.get(String.valueOf(msg.id));
		if (o != null) {
			o.update(msg);
		}

	}

}

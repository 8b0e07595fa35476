package com.nhn.android.data;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Stand-in for the data library (outside code that can't be had): a first-in first-out queue of
 * data objects that worker threads wait on. A paused queue hands out nothing; what is still
 * waiting can be dropped by session.
 */
public class WorkQueue {
	private final String name;
	private final LinkedList<IDataObject> waiting = new LinkedList<IDataObject>();
	private boolean paused;

	public WorkQueue(String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}

	public synchronized void enqueue(IDataObject object) {
		waiting.add(object);
		notifyAll();
	}

	/** Waits for an object while the queue is empty or paused. */
	synchronized IDataObject take() throws InterruptedException {
		while (paused || waiting.isEmpty()) {
			wait();
		}
		return waiting.removeFirst();
	}

	public synchronized void pause() {
		paused = true;
	}

	/** Drops the session's waiting objects; returns whether there were any. */
	public synchronized boolean cancelSession(int session) {
		boolean found = false;
		for (Iterator<IDataObject> it = waiting.iterator(); it.hasNext();) {
			if (it.next().getSessionKey() == session) {
				it.remove();
				found = true;
			}
		}
		return found;
	}

	/** An ended session's waiting objects go the same way as a cancelled one's. */
	public void removeSession(int session) {
		cancelSession(session);
	}
}

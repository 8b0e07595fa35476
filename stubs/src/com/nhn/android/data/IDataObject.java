package com.nhn.android.data;

/**
 * Stand-in for the data library (outside code that can't be had): a piece of work for the data or
 * network queue, in a session that DataManager can cancel, hold or end.
 */
public interface IDataObject {
	int getSessionKey();

	/** Runs the work; the network queue and QueueExecutor call it. */
	void execute();
}

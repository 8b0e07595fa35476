package com.nhn.android.data;

/**
 * Stand-in for the data library (outside code that can't be had): what the app does with each
 * object the data worker takes from the data queue.
 */
public interface IDataProcess {
	void process(IDataObject object);
}

package com.nhn.android.data;

/**
 * Stand-in for the data library (outside code that can't be had): the thread that takes each
 * object from the data queue and hands it to the app's IDataProcess. Objects that come before a
 * process is set are dropped.
 */
public class DataWorker extends Thread {
	private final WorkQueue queue;
	private volatile IDataProcess process;

	public DataWorker(DataManager manager) {
		super(manager.dataQueue.getName());
		queue = manager.dataQueue;
		setDaemon(true);
	}

	public void setProcess(IDataProcess process) {
		this.process = process;
	}

	public void quit() {
		interrupt();
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				IDataObject object = queue.take();
				IDataProcess current = process;
				if (current != null) {
					current.process(object);
				}
			}
		} catch (InterruptedException e) {
			// quit
		}
	}
}

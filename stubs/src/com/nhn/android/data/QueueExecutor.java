package com.nhn.android.data;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the data library (outside code that can't be had): a pool of threads. Each queue
 * added gets a thread that runs its objects in turn; objects submitted run on a free thread.
 */
public class QueueExecutor {
	private final ExecutorService pool;

	public QueueExecutor(int threads) {
		pool = Executors.newFixedThreadPool(threads, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "QueueExecutor");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public void addQueue(final WorkQueue queue) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						queue.take().execute();
					}
				} catch (InterruptedException e) {
					// shut down
				}
			}
		});
	}

	public void submit(final IDataObject object) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				object.execute();
			}
		});
	}

	public void shutdown() {
		pool.shutdownNow();
	}
}

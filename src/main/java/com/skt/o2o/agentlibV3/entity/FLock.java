/*
 * Lock shared between processes, built on an exclusive lock of the first 4 bytes of mutex.dat in
 * the wizCheckinLib folder on external storage. The constructor only makes that folder. acquire
 * tries once without waiting and returns 1 when held, 0 when another holder has it and -1 on an
 * I/O error. Call release after a result of 1. Both methods synchronize on the class, so threads
 * in one process take turns.
 */
package com.skt.o2o.agentlibV3.entity;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FLock {

	private static final String fileName = "mutex.dat";

	private RandomAccessFile mFile = null;
	private FileChannel mFileChannel = null;
	private FileLock mFLock = null;
	private boolean mLocked = false;

	public FLock() {

		try {
			File path = new File(Environment.getExternalStorageDirectory(),
					"wizCheckinLib");
			if (path.exists() == false) {
				path.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
        }
	}

	public int acquire() {

		synchronized (FLock.class) {
			try {
				mFile = new RandomAccessFile(
						Environment.getExternalStorageDirectory()
								+ "/wizCheckinLib/" + fileName, "rw");
				mFileChannel = mFile.getChannel();

				try {
					// tryLock does not wait. It returns null if another process holds the region,
					// and throws if this JVM already holds it; both cases end with a result of 0.
					mFLock = mFileChannel.tryLock(
							0, 4, false);
				} catch (Exception e) {
					mFLock = null;

				}
		 

				// When the lock was not obtained, the file is closed at once so no handle stays
				// open.
				if (mFLock == null) {
					mFile.close();
					mFile = null;
					mLocked = false;
				} else {
					mLocked = true;
				}

			} catch (Exception e) {

				Log.e("FLOCK", "acqure() fail " + e.getMessage());
				return -1;
			}

			return  (mLocked == true) ? 1 : 0;
		}
	}

	public void release() {
		synchronized (FLock.class) {
			try {

				if (mLocked == true) {
					mFLock.release();
				}

				if (mFile != null) {
					mFile.close();
					mFile = null;
				}

			} catch (Exception e) {
				Log.e("FLOCK", "release() fail " + e.getMessage());
			}
		}
	}

}

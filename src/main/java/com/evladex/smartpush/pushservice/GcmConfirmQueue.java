/*
 * Process-wide FIFO of GcmConfirmTo items kept in a static list, with every access through static
 * synchronized methods, so producers and GcmConfirmService share one queue guarded by the class
 * lock. poll returns null on an empty queue instead of throwing.
 */
package com.evladex.smartpush.pushservice;

import com.evladex.smartpush.entity.GcmConfirmTo;
import com.evladex.smartpush.util.LogWrite;

import java.util.LinkedList;

public class GcmConfirmQueue {
	private static LinkedList<GcmConfirmTo> mGcmConfirmMsgTagsQueue = new LinkedList<GcmConfirmTo>();

	/**
	 * Not instantiable; all access is static.
	 */
	private GcmConfirmQueue() {
	}

	public synchronized static GcmConfirmTo poll() {

		GcmConfirmTo tempGcmConfirmTo = null;

		if (mGcmConfirmMsgTagsQueue != null && mGcmConfirmMsgTagsQueue.size() > 0) {
			LogWrite.i("GCM_RESPONSE", " mGcmConfirmMsgTagsQueue deque");
			tempGcmConfirmTo = mGcmConfirmMsgTagsQueue.poll();
		}

		return tempGcmConfirmTo;
	}

	public synchronized static void offer(GcmConfirmTo gcmConfirmTo) {
		LogWrite.i("GCM_RESPONSE", " mGcmConfirmMsgTagsQueue inque");
		if (mGcmConfirmMsgTagsQueue != null) {
			mGcmConfirmMsgTagsQueue.offer(gcmConfirmTo);
		}
	}

	public synchronized static int size() {
		return mGcmConfirmMsgTagsQueue.size();
	}
}

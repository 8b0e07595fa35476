/*
 * Started service that works through GcmConfirmQueue one item at a time, sending a confirm request
 * for each item's msgTag with the stored registration id and the current time through ServerModel.
 * The isWorking flag stops a new start command from polling a second item while one is in flight;
 * the server callback clears it when an item succeeds or runs out of retries and calls
 * startGcmResponseWork again, which takes the next item or stops the service once the queue is
 * empty and nothing is working.
 */
package com.evladex.smartpush.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evladex.smartpush.entity.GcmConfirmTo;
import com.evladex.smartpush.servermodel.ServerModel;
import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.util.LogWrite;
import com.evladex.smartpush.util.Preferences;
import com.evladex.smartpush.util.TimeUtil;

public class GcmConfirmService extends Service {

	/**
	 * True from polling an item until its request succeeds or its retries run out.
	 */
	private boolean isWorking = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		startGcmResponseWork();

		return super.onStartCommand(intent, flags, startId);
	}

	private void startGcmResponseWork() {

		// 작업 중일 때는 아무 동작 안함
		if (!isWorking && GcmConfirmQueue.size() > 0) {

			LogWrite.i("GCM_RESPONSE", "GcmConfirmService" + " " + "[startGcmResponseWork] send gcm response start");

			pollFromWorkingQueue();
		} else
			LogWrite.i("GCM_RESPONSE", "working isn't end" + " isWorking=" + isWorking + " ,queue size="
					+ GcmConfirmQueue.size());

		// 실행 중이 아니고, queue에 마지막이었을 경우엔 종료
		if (!isWorking && GcmConfirmQueue.size() <= 0) {
			LogWrite.i("GCM_RESPONSE", "GcmConfirmService" + " stop!");
			stopSelf();
		}
	}

	private void pollFromWorkingQueue() {

		LogWrite.i("GCM_RESPONSE", "GcmConfirmService" + " " + "[pollFromWorkingQueue]" + " start");

		LogWrite.i("GCM_RESPONSE", "working start");
		isWorking = true;

		GcmConfirmTo gcmConfirmTo = GcmConfirmQueue.poll();

		doGcmResponseWork(gcmConfirmTo);
	}

	/**
	 * A fresh ServerModel and callback are built for each attempt; the callback keeps the same
	 * item so a retry resends the same msgTag.
	 */
	private void doGcmResponseWork(final GcmConfirmTo gcmConfirmTo) {
		Preferences preferences = new Preferences(GcmConfirmService.this);
		String deviceId = preferences.getRegistrationId();
		String time = TimeUtil.getTimeStr();
		ServerModel sm = new ServerModel();
		sm.setOnServerInterface(new IPushServerInterface() {

			@Override
			public void sendResult(String requestCode, Object responseData) {
				postProcGcmConfirm(requestCode, gcmConfirmTo);
			}

			@Override
			public String getResponseResult() {
				return null;
			}

			@Override
			public Object getResponseObject() {
				return null;
			}
		});
		sm.sendConfirmCheckRequest(gcmConfirmTo.getMsgTag(), deviceId, time, this);
	}

	/**
	 * Any code other than "200" counts as failure and raises the item's retry count; the item is
	 * resent while that count stays below 3, and dropped with an error log otherwise.
	 */
	private void postProcGcmConfirm(String requestCode, GcmConfirmTo gcmConfirmTo) {
		if (!requestCode.equals("200")) {
			gcmConfirmTo.increaseRetryCount();
			if (gcmConfirmTo.getRetryCount() < 3) {
				retrySendGcmConfirm(gcmConfirmTo);
			} else {
				LogWrite.e("GCM_RESPONSE", "gcm response send fail msgTag=" + gcmConfirmTo.getMsgTag());
				isWorking = false;
			}
		} else {
			LogWrite.i("GCM_RESPONSE", "gcm response send success msgTag=" + gcmConfirmTo.getMsgTag());
			isWorking = false;
		}
		startGcmResponseWork();
	}

	private void retrySendGcmConfirm(GcmConfirmTo gcmConfirmTo) {
		// Blocks the calling thread for 15 seconds before resending; an interrupt is only logged
		// and the resend happens at once.
		try {
			// 전송 실패시 15초간 지연 후 재 시작
			Thread.sleep(15000);
		} catch (InterruptedException e) {
			e.printStackTrace();
			LogWrite.e("GCM_RESPONSE", "retrySendGcmConfirm sleep error!  msgTag=" + gcmConfirmTo.getMsgTag());
		}
		doGcmResponseWork(gcmConfirmTo);
	}
}

/*
 * Collects NetworkBase requests and starts each, in the order added, with the chosen execute
 * variant. It does not wait for or gather their results.
 */
package com.renrilia.ecard.network.manager;

import android.app.Activity;

import java.util.ArrayList;

public class NetMultiExecutor {
	private ArrayList<NetworkBase> mReqList = new ArrayList<NetworkBase>();

	public NetMultiExecutor() {
	}

	public void addRequest(NetworkBase req) {
		mReqList.add(req);
	}

	/**
	 * With several requests, each one creates and shows its own progress dialog.
	 */
	public void execute() {
		for (NetworkBase data : mReqList) {
			data.execute();
		}
	}

	public void execute(Activity _act) {
		for (NetworkBase data : mReqList) {
			data.execute(_act);
		}
	}

	public void execute(boolean isShowProgress) {
		for (com.renrilia.ecard.network.manager.NetworkBase data : mReqList) {
			data.execute(isShowProgress);
		}
	}

	public int getCount() {
		return mReqList.size();
	}
}

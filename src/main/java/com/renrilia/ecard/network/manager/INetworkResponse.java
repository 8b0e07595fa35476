/*
 * Receives request results, each tagged with its request ID.
 */
package com.renrilia.ecard.network.manager;

public interface INetworkResponse {
	public void onSucess(int reqId, Object data);

	public void onFailed(int reqId, Object data);
}

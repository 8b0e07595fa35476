/*
 * Callbacks for a request's start, its typed result and its failure.
 */
package com.renrilia.network;

public interface IRequestTaskListener<T> {
	public abstract void onPreExecute();
	public abstract void onSuccess(T obj);
	public abstract void onError(int resultCode, String msg);
}

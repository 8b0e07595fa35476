/*
 * Runs a request subclass off the main thread through an AsyncTask and routes its result back.
 * Each execute or executeSingle call creates a new ReqeustAsyncTask and stores it in mTask.
 * onPreExecute notifies the listener, doInBackground calls the subclass's working with the given
 * strings, and onPostExecute calls the subclass's onSuccess for HTTP 200 and its onError with the
 * result code and return value otherwise. setRequestTaskListener should be called before
 * execution, since the callbacks read listener.
 */
package com.renrilia.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.renrilia.data.StringValue;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public abstract class RequestStringBaseClass {
	
	/**
	 * Read by onPreExecute and by the subclasses' success and error callbacks.
	 */
	protected IRequestTaskListener<Object> listener = null;
	
	public void setRequestTaskListener(IRequestTaskListener<Object> lis){
		listener = lis;
	}
	
	/**
	 * Only the most recent task is kept; starting another replaces this reference without
	 * cancelling the earlier task.
	 */
	public ReqeustAsyncTask mTask;
	public void execute(Activity activity){
		
		mTask = new ReqeustAsyncTask(activity);
		
		// From HONEYCOMB on, the thread-pool executor lets several requests run in parallel
		// instead of queueing them one after another.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}else {
			mTask.execute(new String[0]);
		}
	}
	
	public void execute(Activity activity, String string){
		mTask = new ReqeustAsyncTask(activity);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, string);
		}else {
			mTask.execute(string);
		}
	}
	
	public void execute(Activity activity, String... string){
		
		mTask = new ReqeustAsyncTask(activity);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, string);
		}else {
			mTask.execute(string);
		}
	}
	
	/**
	 * Its body matches execute(Activity), including the thread-pool executor.
	 */
	public void executeSingle(Activity activity){
		
		mTask = new ReqeustAsyncTask(activity);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}else{
			mTask.execute(new String[0]);
		}
	}
	
	public void executeSingle(Activity activity, String string){
		
		mTask = new ReqeustAsyncTask(activity);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, string);
		}else{
			mTask.execute(string);
		}
	}
	
	public abstract String getUri(String params);

	public abstract void onError(int error_code, String error_message);

	public abstract void onSuccess(String response);

	public abstract StringValue working(String... string);
	
	public class ReqeustAsyncTask extends AsyncTask<String, String, StringValue> {

		/**
		 * Held weakly so that a running task does not keep the Activity from being collected.
		 */
		private WeakReference<Activity> mRef;
		
		public ReqeustAsyncTask(Activity activity){
			mRef = new WeakReference<Activity>(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if(listener!=null){
				listener.onPreExecute();
			}
		}

		@Override
		protected void onPostExecute(StringValue result) {
			super.onPostExecute(result);

			// Any other code, including the -1 that subclasses set, goes to onError with the
			// return value as the message.
			if((result.getResultCode() == HttpURLConnection.HTTP_OK)){
				onSuccess(result.getReturnValue());
			} else{
				onError(result.getResultCode(), result.getReturnValue());
			}

		}

		@Override
		protected StringValue doInBackground(String... params) {

			// A cancelled task returns null, and AsyncTask then calls onCancelled instead of
			// onPostExecute.
			if (isCancelled())
				return null;

			return working(params);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
	

}

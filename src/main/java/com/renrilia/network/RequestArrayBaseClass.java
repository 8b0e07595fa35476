/*
 * Runs a subclass's request on a background AsyncTask and delivers its result list back on the UI
 * thread. execute creates a ReqeustAsyncTask, which calls working off the main thread. A non-null
 * list then goes to the subclass's onSuccess, and a null list goes to onError with -999. The
 * optional listener is only called directly for onPreExecute, and both result callbacks fire only
 * when a listener is set.
 */
package com.renrilia.network;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class  RequestArrayBaseClass {

	public abstract ArrayList<Object> working(String... uri);
	public abstract void onSuccess(ArrayList<Object> objList);
	public abstract void onError(int resultCode, String msg);
	public abstract String getUri(String uri);
	protected IRequestTaskListener<ArrayList<Object>> listener=null;
	public ReqeustAsyncTask mTask;
	
	public void setRequestTaskListener(IRequestTaskListener<ArrayList<Object>> listener) {
		this.listener = listener;
	}
	
	public class ReqeustAsyncTask extends AsyncTask<String, String, ArrayList<Object>>
	{
		private WeakReference<Activity> mRef;
		public ReqeustAsyncTask(Activity context){
			mRef = new WeakReference<Activity>(context);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(listener!=null) listener.onPreExecute();
		}
		@Override
		protected void onPostExecute(ArrayList<Object> objList) {
			super.onPostExecute(objList);
			if(objList!=null) {
				// These call the outer class's abstract methods, not the listener's. A cancelled
				// task gets onCancelled instead of this method and reaches neither.
				if (listener != null) onSuccess(objList);
			}
			else{
				if (listener != null) onError(-999, null);
			}
		}
		@Override
		protected ArrayList<Object> doInBackground(String... uri) {
			ArrayList<Object> result = null;
			// A task already cancelled skips working and returns null.
			if (!isCancelled()) result = working(uri);
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void execute(Activity context)
    {
        mTask = new ReqeustAsyncTask(context);
        // From Honeycomb on, the thread-pool executor lets several requests run at once instead of
        // one after another. mTask keeps only the latest task, and the no-uri overload passes
        // working an empty array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else mTask.execute();
    }
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void execute(Activity context, String uri)
    {
        mTask = new ReqeustAsyncTask(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
        else mTask.execute(uri);
    }
}

/*
 * Wraps a Volley GET in the NetworkBase request flow: the constructor builds the request and
 * _execute queues it. The response body is written to filePath before the path is reported as
 * success. Network errors and write errors both end in a FAILED message.
 */
package com.renrilia.ecard.network.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renrilia.ecard.network.manager.INetworkResponse;
import com.renrilia.ecard.network.manager.NetworkBase;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a file (a card's voice message) to the given path; the callback gets that path.
 */
public class FileDownRequest extends NetworkBase {
	private final String TAG = FileDownRequest.class.getSimpleName();

	private final Request<String> mFileDownRequest;

	public FileDownRequest(Context context, final String filePath, String url, int reqId, INetworkResponse responseCallBack, int strId) {
		super(context, reqId, responseCallBack, strId);

		mFileDownRequest = new Request<String>(Request.Method.GET, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				sendMsg(FAILED, error.getMessage());
				Log.e(TAG, "Request FAILED : " + error);
			}
		}) {
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Written on Volley's network thread, so the callback finds the whole file.
				try {
					// Replaces any file already at filePath. The whole body is already in
					// response.data, so it is written in one call.
					FileOutputStream out = new FileOutputStream(filePath);
					try {
						out.write(response.data);
					} finally {
						out.close();
					}
					return Response.success(filePath, HttpHeaderParser.parseCacheHeaders(response));
				} catch (IOException e) {
					// Volley hands a ParseError to the error listener above, so a failed write is
					// reported as FAILED, not SUCESS.
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(String path) {
				sendMsg(SUCESS, path);
			}
		};
	}

	@Override
	protected void _execute() {
		mQueue.add(mFileDownRequest);
	}
}

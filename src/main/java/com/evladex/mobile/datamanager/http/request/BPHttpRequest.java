/*
 * Wraps one HTTP call for client code as an observer of the shared BPManager. The constructor
 * registers the object and receives its id. Each excute_* method queues a connector tagged with
 * that id and asks the manager to start it. When the manager delivers the matching message,
 * update() unregisters this object and passes the message to the response handler. If a Parser was
 * injected, the stream is parsed on a new thread first. Because the observer is removed on the
 * first reply, one instance serves one response.
 */
package com.evladex.mobile.datamanager.http.request;

import com.evladex.mobile.datamanager.http.manager.BPConnector;
import com.evladex.mobile.datamanager.http.manager.BPManager;
import com.evladex.mobile.datamanager.http.manager.BPMessage;
import com.evladex.mobile.datamanager.http.manager.IBPHandler;
import com.evladex.mobile.datamanager.http.manager.Subject;
import com.evladex.mobile.datamanager.http.parser.Parser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class BPHttpRequest implements Observer {

	/**
	 * Result and status codes published for callers; this class assigns none of them itself.
	 */
	public static class RESULT {
		public static final int SUCCESS = 0x00;
		public static final int HTTP_ERROR = 0x01;
		public static final int SYSTEM_ERROR = 0x02;
	}

	public static class STATUS {
		public static final int READY = 0x00;
		public static final int START = 0x01;
		public static final int DOING = 0x02;
		public static final int END = 0x03;
		public static final int FINISH = 0x04;
	}

	private int id;
	private Subject subject;
	private IBPHandler mRequestHandler;
	private IBPHandler mEventConnectorHandler;
	private Parser mParser;

	/**
	 * Must be set before the reply arrives; update() and ParseRunnable call it without a null
	 * check.
	 */
	public void setOnResponseListener(IBPHandler responseHandler) {
		mRequestHandler = responseHandler;
	}

	/**
	 * Passed only by the methods that use the eight-argument request overload: custom put/delete
	 * bodies, uploads and downloads. Set it before calling them.
	 */
	public void setOnEventLinstener(IBPHandler eventHandler) {
		mEventConnectorHandler = eventHandler;
	}

	public BPHttpRequest() {
		// Set before registering, because registerObserver then overwrites it with the assigned
		// id.
		id = -1;
		subject = BPManager.getManager();
		subject.registerObserver(this);
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void update(Object data) {
		// Removed first so any later message with this id finds no observer.
		subject.removeObserver(this);
		if (subject instanceof BPManager) {
			BPMessage msg = (BPMessage) data;
			if (mParser != null) {
				ParseRunnable parsing = new ParseRunnable(msg);
				Thread thread = new Thread(parsing);
				thread.start();
			} else {
				// Without a parser the raw message, including its unparsed obj, goes straight to
				// the handler on the delivering thread.
				mRequestHandler.handleMessage(msg);
			}
		}
	}

	public void removeObserver() {
		subject.removeObserver(this);
	}

	public void excute_get(String url, HeaderInfo header) {
		((BPManager) subject).request(id, url, BPConnector.TYPE.GET, null, header);
		((BPManager) subject).checkArray();
	}

	public void excute_post(String url, HashMap<String, ?> data, HeaderInfo header) {
		((BPManager) subject).request(id, url, BPConnector.TYPE.POST, data, header);
		((BPManager) subject).checkArray();
	}

	public void excute_put(String url, HashMap<String, String> data, HeaderInfo header) {
		((BPManager) subject).request(id, url, BPConnector.TYPE.PUT, data, header);
		((BPManager) subject).checkArray();
	}

	public void excute_delete(String url, HeaderInfo header) {
		((BPManager) subject).request(id, url, BPConnector.TYPE.DELETE, null, header);
		((BPManager) subject).checkArray();
	}

	public void excute_postCustomBody(String url, StringBuilder customString, HeaderInfo header) {
		// The builder travels under the key "body" in the data map rather than as ordinary form
		// fields.
		HashMap<String, StringBuilder> data = new HashMap<String, StringBuilder>();

		data.put("body", customString);

		((BPManager) subject).request(id, url, BPConnector.TYPE.CUSTOM_BODY, data, header);
		((BPManager) subject).checkArray();
	}

	public void excute_putCustomBody(String url, StringBuilder customString, HeaderInfo header) {
		HashMap<String, StringBuilder> data = new HashMap<String, StringBuilder>();

		data.put("body", customString);

		((BPManager) subject).request(id, url, BPConnector.TYPE.CUSTOM_PUT_BODY, data, header, mEventConnectorHandler, null, null);
		((BPManager) subject).checkArray();
	}

	public void excute_deleteCUstomBody(String url, StringBuilder customString, HeaderInfo header) {
		HashMap<String, StringBuilder> data = new HashMap<String, StringBuilder>();

		data.put("body", customString);

		((BPManager) subject).request(id, url, BPConnector.TYPE.CUSTOM_DELETE_BODY, data, header, mEventConnectorHandler, null, null);
		((BPManager) subject).checkArray();
	}

	public void excute_fileUpload(String url, String uploadFilePath, HeaderInfo header) {
		HashMap<String, String> data = new HashMap<String, String>();

		data.put("file_path", uploadFilePath);

		((BPManager) subject).request(id, url, BPConnector.TYPE.FILE_UPLOAD, data, header, mEventConnectorHandler, null, null);
		((BPManager) subject).checkArray();
	}

	public void excute_fileDownload(String url, String downloadFilePath, HeaderInfo header) {
		HashMap<String, String> data = new HashMap<String, String>();

		data.put("save_file_path", downloadFilePath);

		((BPManager) subject).request(id, url, BPConnector.TYPE.FILE_DOWNLOAD, data, header, mEventConnectorHandler, null, null);
		((BPManager) subject).checkArray();
	}

	public void excute_streamDownload(String url, HeaderInfo header) {
		HashMap<String, String> data = new HashMap<String, String>();
		((BPManager) subject).request(id, url, BPConnector.TYPE.STREAM_DOWNLOAD, data, header, mEventConnectorHandler, null, null);
		((BPManager) subject).checkArray();
	}

	/**
	 * String request 하고 file download 조합해서 사용할 경우
	 */
	public void excute_post_fileDownload(String url, HashMap<String, String> data, String downloadFilePath, HeaderInfo header) {
		// Writes into the caller's map, so the "save_file_path" entry remains there after the
		// call.
		data.put("save_file_path", downloadFilePath);
		((BPManager) subject).request(id, url, BPConnector.TYPE.FILE_DOWNLOAD_POST, data, header, mEventConnectorHandler, null, null);
		((BPManager) subject).checkArray();
	}

	/**
	 * The name and path lists go to the connector unchanged, with no event handler fallback beyond
	 * mEventConnectorHandler.
	 */
	public void excute_mutiUpload(String url, HashMap<String, String> data, HeaderInfo header, ArrayList<String> fileDataNames, ArrayList<String> filePaths) {
		((BPManager) subject).request(id, url, BPConnector.TYPE.MULTI_UPLOAD, data, header, mEventConnectorHandler, fileDataNames, filePaths);
		((BPManager) subject).checkArray();
	}

	public void setInjectParser(Parser parser) {
		mParser = parser;
	}

	/**
	 * Parses on its own thread so the parser's work does not block the delivering thread, then
	 * builds a fresh message for the response handler.
	 */
	private class ParseRunnable implements Runnable {
		private BPMessage m_msg;

		public ParseRunnable(BPMessage _msg) {
			m_msg = _msg;
		}

		@Override
		public void run() {
			Object data = null;
			// A null obj skips parsing, and the handler receives obj as null.
			if (m_msg.obj != null)
				data = mParser.dataParser((InputStream) m_msg.obj);

			BPMessage msg = new BPMessage();
			// arg1 is replaced by this request's id and msg.id keeps its default 0; the remaining
			// fields are copied from the original.
			msg.arg1 = id;
			msg.arg2 = m_msg.arg2;
			msg.obj = data;
			msg.obj2 = m_msg.obj2;
			msg.errorMsg = m_msg.errorMsg;
			msg.what = m_msg.what;
			mRequestHandler.handleMessage(msg);
		}
	}

}

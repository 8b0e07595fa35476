/*
 * Runs one HTTP request on whatever thread executes it and picks the request kind from the TYPE
 * given at construction. Form, raw-body, single-file and DELETE requests go through Apache
 * HttpClient. Downloads and the hand-written multi-file upload go through HttpURLConnection.
 * Results reach the caller through two IBPHandler callbacks. The result handler gets a BPMessage
 * with what 0 and the response stream, or what 2 with an error message. The optional event handler
 * receives start, size, progress, end and finish events. The result handler must be set before
 * run, because every path calls it without a null check; position, if used, must also be set
 * before run, since each result message copies it.
 */
package com.evladex.mobile.datamanager.http.manager;

import android.util.Log;

import com.evladex.mobile.datamanager.http.client.HttpDeleteWithBody;
import com.evladex.mobile.datamanager.http.request.HeaderInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Implements Runnable so a caller can hand it to a thread or executor; run blocks that thread
 * until the result handler has been called, and each call builds a fresh client or connection.
 */
public class BPConnector implements Runnable {
    /**
     * Key names for the data map: body holds a StringBuilder for the custom-body types, file_path
     * and key name the file and part for FILE_UPLOAD, and save_file_path is the local target for
     * the download types.
     */
    public static final String BPCONNECTOR_TYPE_GET                     = "GET";
    public static final String BPCONNECTOR_TYPE_POST                    = "POST";
    public static final String BPCONNECTOR_TYPE_BODY                    = "body";
    public static final String BPCONNECTOR_TYPE_FILE_PATH               = "file_path";
    public static final String BPCONNECTOR_TYPE_FILE_KEY                = "key";
    public static final String BPCONNECTOR_TYPE_FILEDOWNLOAD_FILE_PATH  = "save_file_path";

    /**
     * Selects the sender that run dispatches to; a constant without a matching case in run falls
     * to default and produces no message at all.
     */
    public enum TYPE {
        GET,POST,FILE_UPLOAD,CUSTOM_BODY,MULTI_UPLOAD,FILE_DOWNLOAD,STREAM_DOWNLOAD,PUT,DELETE,FILE_DOWNLOAD_POST,CUSTOM_DELETE_BODY,CUSTOM_PUT_BODY
    }

	protected String url;
    protected TYPE type;
    /**
     * Form fields plus the reserved keys above; http_post calls toString on each value, while
     * http_put and file_download_post cast each value to String, so other value types fail there
     * with ClassCastException, which run reports as an error.
     */
    protected HashMap<String,?> data;
    protected HeaderInfo header;
    /**
     * Copied into every message so the handler can match a reply to its request; position goes
     * into arg1 of result messages only, never into event messages.
     */
    protected int id;
    protected int position;
    /**
     * Used only by multiUpload; an index into filePaths is also the index passed to
     * BPHttpContent.getPreFileFormData, and null entries are skipped.
     */
    protected ArrayList<String> formDataName;
    protected ArrayList<String> filePaths;
    private IBPHandler mBPConnectorHandler;	// result handler
    private IBPHandler mEventHandler;		// progress event handler
	/**
	 * Used for every type except MULTI_UPLOAD; formDataName and filePaths stay null, and with null
	 * filePaths multiUpload sends no file parts.
	 */
	BPConnector(String _url, TYPE _type, HashMap<String,?> _data, int _id, HeaderInfo _header){
		url 	= _url;
		type 	= _type;
		data 	= _data;
		id		= _id;
		header	= _header;
	}

	BPConnector(String _url, TYPE _type, HashMap<String,?> _data, int _id, HeaderInfo _header, ArrayList<String> _formDataName, ArrayList<String> _filePaths){
		url 	= _url;
		type 	= _type;
		data 	= _data;
		id		= _id;
		header	= _header;
		formDataName = _formDataName;
		filePaths	= _filePaths;
	}

	public void setPosition(int position){
		this.position = position;
	}

	public void setHandler(IBPHandler handler){
		mBPConnectorHandler = handler;
	}

	public void setEventHandler(IBPHandler handler){
		mEventHandler = handler;
	}
	/**
	 * Every exception from the chosen sender becomes a what 2 message with arg1, id and the
	 * exception message, so nothing propagates to the thread; the two IOException subclasses must
	 * be caught before IOException or Java rejects the code. A failure sends no end or finish
	 * event to the event handler.
	 */
	public void run() {
		try{
			switch(type){
				case GET:
					http_get();
					break;
				case POST:
					http_post();
					break;
				case FILE_UPLOAD:
					file_upload();
					break;
				case CUSTOM_BODY:
					html_send();
					break;
				case MULTI_UPLOAD:
					multiUpload();
					break;
				case FILE_DOWNLOAD:
					file_download();
					break;
				case STREAM_DOWNLOAD:
					stream_download();
					break;
				case PUT:
					http_put();
					break;
				case DELETE:
					http_delete();
					break;
				case FILE_DOWNLOAD_POST:
					file_download_post();
					break;
				case CUSTOM_DELETE_BODY:
					html_delete_send();
					break;
				case CUSTOM_PUT_BODY:
					html_put_send();
					break;
				default:
					break;
			}
		}catch(UnsupportedEncodingException uee){
			System.out.println("UnsupportedEncodingException ");
			BPMessage msg = new BPMessage();
			msg.arg1	= position;
			msg.id		= id;
			msg.obj		= null;
			msg.what	= 2;	// error
			msg.errorMsg= uee.getMessage();
	        mBPConnectorHandler.handleMessage(msg);
	        uee.printStackTrace();
		}catch(ClientProtocolException cpe){
			System.out.println("ClientProtocolException ");
			BPMessage msg = new BPMessage();
			msg.arg1	= position;
			msg.id		= id;
			msg.obj		= null;
			msg.what	= 2;	// error
			msg.errorMsg= cpe.getMessage();
			mBPConnectorHandler.handleMessage(msg);
			cpe.printStackTrace();
		}catch(IOException ioe){
			System.out.println("IOException ");
			BPMessage msg = new BPMessage();
			msg.arg1	= position;
			msg.id		= id;
			msg.obj		= null;
			msg.what	= 2;	// error
			msg.errorMsg= ioe.getMessage();
			mBPConnectorHandler.handleMessage(msg);
			ioe.printStackTrace();
		}catch(Exception e){
			System.out.println("Exception ");
			BPMessage msg = new BPMessage();
			msg.arg1	= position;
			msg.id		= id;
			msg.obj		= null;
			msg.what	= 2;	// error
			msg.errorMsg= e.getMessage();
			mBPConnectorHandler.handleMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * Reports a transfer event to the event handler.
	 * what: 0 start, 1 total size, 2 progress, 3 end, 4 finish.
	 * @param id
	 * @param obj
	 * @param what
	 */
	private void eventMessageHandling(int id, Object obj, int what){
		// Events are dropped silently when no event handler is set, so a caller that needs only
		// the result can skip setEventHandler.
		if(mEventHandler != null){
			BPMessage msg = new BPMessage();
			msg.id		= id;
			msg.obj		= obj;
			msg.what	= what;
			mEventHandler.handleMessage(msg);
		}
	}

	/**
	 * The stream is passed on as is, neither read nor closed here, so the handler must consume it
	 * inside handleMessage while the connection is still open.
	 */
	public void messageHandling(InputStream is){
		System.out.println("messageHandling start is="+is);
		BPMessage msg = new BPMessage();
		msg.arg1	= position;
		msg.id		= id;
		msg.obj		= is;
		msg.what	= 0;	// success
	    mBPConnectorHandler.handleMessage(msg);
	    System.out.println("messageHandling end ");
	}


    /**
     * Also puts all response headers into obj2; GET, POST and the three custom-body senders use
     * this form, while PUT, DELETE, uploads and downloads omit the headers.
     */
    public void messageHandling(InputStream is, Header headers[]){
        BPMessage msg = new BPMessage();
        msg.arg1    = position;
        msg.id      = id;
        msg.obj     = is;
        msg.obj2    = headers;
        msg.what    = 0;    // success
        mBPConnectorHandler.handleMessage(msg);
    }

    /**
     * Forwards a caller-built message unchanged, so arg1 and id are whatever the caller set.
     */
    public void messageHandling(BPMessage msg){
        mBPConnectorHandler.handleMessage(msg);
    }

    /** Hands an error response's body (or null) to the result handler as an error. */
    private void errorHandling(InputStream is, String errorMsg){
        BPMessage msg = new BPMessage();
        msg.arg1    = position;
        msg.id      = id;
        msg.obj     = is;
        msg.what    = 2;    // error
        msg.errorMsg= errorMsg;
        mBPConnectorHandler.handleMessage(msg);
    }

    /**
     * setHeader replaces any header of the same name already on the request; the loop indexes
     * getKeys up to size, so both must agree in length.
     */
    private HttpGet setClientHeader(HttpGet httpget) {
         String[] keys = header.getKeys();
         int header_size = header.size();
         for (int i = 0; i < header_size; i++) {
             httpget.setHeader(keys[i], header.get(keys[i]));
         }
         return httpget;
    }
    private HttpPost setClientHeader(HttpPost httpPost){
    	String[] keys = header.getKeys();
    	int header_size = header.size();
    	for (int i = 0; i < header_size; i++) {
    		httpPost.setHeader(keys[i], header.get(keys[i]));
		}
    	return httpPost;
    }
    private HttpPut setClientHeader(HttpPut httpPut){
    	String[] keys = header.getKeys();
    	int header_size = header.size();
    	for (int i = 0; i < header_size; i++) {
    		httpPut.setHeader(keys[i], header.get(keys[i]));
		}
    	return httpPut;
    }
    private HttpDelete setClientHeader(HttpDelete httpDelete){
    	String[] keys = header.getKeys();
    	int header_size = header.size();
    	for (int i = 0; i < header_size; i++) {
    		httpDelete.setHeader(keys[i], header.get(keys[i]));
		}
    	return httpDelete;
    }

    private HttpDeleteWithBody setClientHeader(HttpDeleteWithBody httpDeleteWithBody){
        String[] keys = header.getKeys();
        int header_size = header.size();
        for (int i = 0; i < header_size; i++) {
            httpDeleteWithBody.setHeader(keys[i], header.get(keys[i]));
        }
        return httpDeleteWithBody;
    }

    /**
     * Accept-Language is set after the loop, so it overrides any Accept-Language entry in header.
     */
    private HttpURLConnection setClientHeader(HttpURLConnection urlConnection) throws ProtocolException {
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Connection", "Keep-Alive");

        String[] keys = header.getKeys();
        int header_size = header.size();
        for (int i = 0; i < header_size; i++) {
            urlConnection.setRequestProperty(keys[i], header.get(keys[i]));
        }
        urlConnection.setRequestProperty("Accept-Language", "ko-kr,ko;q=0.8,en-us;q=0.5,en;q=0.3");
        return urlConnection;
    }

	/**
	 * Sequence is event 0, execute, event 4, then the body. With no entity, for example a 204
	 * reply, only the events fire and the result handler hears nothing. The status code is not
	 * checked, so a 404 body also arrives as a what 0 message.
	 */
	public void http_get() throws Exception {
		
		eventMessageHandling(id, null, 0);
		
		HttpGet httpget = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient();
		if (header != null) httpget = setClientHeader(httpget);

		HttpResponse response = httpclient.execute(httpget);
        HttpEntity entity = response.getEntity();
        
        eventMessageHandling(id, null, 4);
        if (entity != null) {
        	InputStream input_stream = entity.getContent();
        	messageHandling(input_stream, response.getAllHeaders());
        }
        
        
	}
	/**
	 * Turns every data entry into a url-encoded form field; the charset comes from header's
	 * charset entry whenever a header is present.
	 */
	public void http_post() throws UnsupportedEncodingException, ClientProtocolException, IOException{
		
		eventMessageHandling(id, null, 0);
		
		HttpPost httpPost = new HttpPost(url);
        HttpClient httpclient = new DefaultHttpClient();

        if (header != null) httpPost = setClientHeader(httpPost);  
        
        List<NameValuePair> value_list = new ArrayList<NameValuePair>();
        // A null data map or a null value throws NullPointerException here or at toString, and run
        // turns it into an error message.
        int map_size = data.size();
        String[] keys = new String[map_size];
        data.keySet().toArray(keys);
        for (int i = 0; i < map_size; i++) {
            value_list.add(new BasicNameValuePair(keys[i], data.get(keys[i]).toString()));
        }
       
        if(header != null) { 
        	httpPost.setEntity( new UrlEncodedFormEntity(value_list, header.get("charset")) );
        }else {
        	httpPost.setEntity( new UrlEncodedFormEntity(value_list) );
        }
        
        HttpResponse response = httpclient.execute(httpPost);    
        HttpEntity entity = response.getEntity();
        eventMessageHandling(id, null, 4);
        
        if (entity != null) {
        	InputStream input_stream = entity.getContent();
        	messageHandling(input_stream, response.getAllHeaders());
        }
	}
	
	/**
	 * Same form encoding as http_post, but always with UrlEncodedFormEntity's default charset, and
	 * the result message carries no response headers.
	 */
	public void http_put() throws UnsupportedEncodingException, ClientProtocolException, IOException{
		
		eventMessageHandling(id, null, 0);
		
		HttpPut httpPut = new HttpPut(url);
        HttpClient httpclient = new DefaultHttpClient();
        
        if (header != null) httpPut = setClientHeader(httpPut);
        
        List<NameValuePair> value_list = new ArrayList<NameValuePair>();
        int map_size = data.size();
        String[] keys = new String[map_size];
        data.keySet().toArray(keys);
        for (int i = 0; i < map_size; i++) {
            // A cast rather than toString, so an Integer value throws ClassCastException, unlike
            // in http_post.
            value_list.add(new BasicNameValuePair(keys[i], (String) data.get(keys[i])));
        }
        
        httpPut.setEntity( new UrlEncodedFormEntity(value_list) );
        HttpResponse response = httpclient.execute(httpPut);    
        HttpEntity entity = response.getEntity();
        eventMessageHandling(id, null, 4);
        
        if (entity != null) {
        	InputStream input_stream = entity.getContent();
        	messageHandling(input_stream);
        }
                
	}
	
	/**
	 * Sends no body; the reply reaches the result handler without headers.
	 */
	public void http_delete() throws UnsupportedEncodingException, ClientProtocolException, IOException{
		
		eventMessageHandling(id, null, 0);
		
		HttpDelete httpDelete = new HttpDelete(url);
        HttpClient httpclient = new DefaultHttpClient();
        
        if (header != null) httpDelete = setClientHeader(httpDelete);
        
	    HttpResponse response = httpclient.execute(httpDelete);    
        HttpEntity entity = response.getEntity();
        eventMessageHandling(id, null, 4);
        
        if (entity != null) {
        	InputStream input_stream = entity.getContent();
        	messageHandling(input_stream);
        }
                
	}
	
	/**
	 * Posts data's body StringBuilder as the raw request entity. A missing body key makes sb null,
	 * and the toString call then throws NullPointerException, which run reports.
	 */
	public void html_send() throws UnsupportedEncodingException, ClientProtocolException, IOException {
		
		eventMessageHandling(id, null, 0);
		
		HttpPost httpPost = new HttpPost(url);
	    HttpClient httpclient = new DefaultHttpClient();
	        
	    if (header != null) httpPost = setClientHeader(httpPost);

	    StringBuilder sb = (StringBuilder) data.get("body");
	        
	    // header supplies the charset when present; otherwise the library default is used.
	    StringEntity se = new StringEntity(sb.toString(), header != null ? header.get("charset") : null);
	        
	    httpPost.setEntity(se);
	        
	    HttpResponse response = httpclient.execute(httpPost);  
	    HttpEntity entity = response.getEntity();
	    eventMessageHandling(id, null, 4);
	    
	    if (entity != null) {
	      	InputStream input_stream = entity.getContent();
	       	messageHandling(input_stream, response.getAllHeaders());
	    }
	}

    /**
     * The same flow as html_send, but the entity travels with a DELETE through HttpDeleteWithBody.
     */
    public void html_delete_send() throws UnsupportedEncodingException, ClientProtocolException, IOException {

        eventMessageHandling(id, null, 0);

        HttpDeleteWithBody httpDeleteWithBody = new HttpDeleteWithBody(url);
        HttpClient httpclient = new DefaultHttpClient();

        if (header != null) httpDeleteWithBody = setClientHeader(httpDeleteWithBody);

        StringBuilder sb = (StringBuilder) data.get("body");

        StringEntity se = new StringEntity(sb.toString(), header != null ? header.get("charset") : null);

        httpDeleteWithBody.setEntity(se);

        HttpResponse response = httpclient.execute(httpDeleteWithBody);
        HttpEntity entity = response.getEntity();
        eventMessageHandling(id, null, 4);

        if (entity != null) {
            InputStream input_stream = entity.getContent();
            messageHandling(input_stream, response.getAllHeaders());
        }
    }

    /**
     * The same flow as html_send, but with PUT.
     */
    public void html_put_send() throws UnsupportedEncodingException, ClientProtocolException, IOException {

        eventMessageHandling(id, null, 0);

        HttpPut httpPut = new HttpPut(url);
        HttpClient httpclient = new DefaultHttpClient();

        if (header != null) httpPut = setClientHeader(httpPut);

        StringBuilder sb = (StringBuilder) data.get("body");

        StringEntity se = new StringEntity(sb.toString(), header != null ? header.get("charset") : null);

        httpPut.setEntity(se);

        HttpResponse response = httpclient.execute(httpPut);
        HttpEntity entity = response.getEntity();
        eventMessageHandling(id, null, 4);

        if (entity != null) {
            InputStream input_stream = entity.getContent();
            messageHandling(input_stream, response.getAllHeaders());
        }
    }
	
    /**
     * Sends one file as a multipart part named by data's key. Event 4 fires only when a response
     * entity exists. The request is aborted right after the stream is handed over, so the result
     * handler has to finish reading it inside handleMessage.
     */
    public void file_upload() throws Exception {
		
		eventMessageHandling(id, null, 0);
    	
	    String path = (String) data.get(BPCONNECTOR_TYPE_FILE_PATH);
	    String key = (String) data.get(BPCONNECTOR_TYPE_FILE_KEY);
	    File file = new File(path); 

	    HttpClient httpClient = new DefaultHttpClient();

        HttpPost post = new HttpPost(url);

        if (header != null) post = setClientHeader(post); 

        FileBody bin = new FileBody(file); 
        
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        reqEntity.addPart(key, bin); 

        post.setEntity(reqEntity);

        HttpResponse response = httpClient.execute(post); 

        HttpEntity resEntity = response.getEntity();

        if (resEntity != null) { 
        	InputStream input_stream = resEntity.getContent();
        	eventMessageHandling(id, null, 4);
        	messageHandling(input_stream);
        } 

        post.abort(); 


        if (resEntity != null) {
        	// The status line is logged only after the handler has run and only when an entity was
        	// returned.
        	Log.i("RESPONSE", response.getStatusLine().toString());
        }

	}
	
	/**
	 * Saves a GET response to save_file_path in chunks of up to 1024 bytes, reporting the total
	 * (event 1), the running byte count after each chunk (event 2), then events 3 and 4. For
	 * example, reads of 1024, 1024 and 452 bytes report 1024, 2048 and 2500. Header must be
	 * non-null because its Cookie is read unconditionally.
	 */
	private void file_download() throws Exception{
		eventMessageHandling(id, null, 0);
		URL urlObj = new URL(url);
		int iDownloadedSize = 0;

	    HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
	    urlConnection.setDoInput(true);
	    urlConnection.setUseCaches(false);

	    urlConnection.setRequestMethod("GET");
	    urlConnection.setRequestProperty("Connection", "Keep-Alive");
	    urlConnection.setRequestProperty("Content-Type","multipart/form-data;boundary=***");
	    urlConnection.setRequestProperty("Accept-Language", "ko-kr,ko;q=0.8,en-us;q=0.5,en;q=0.3");
	    urlConnection.setRequestProperty("Cookie", header.get("Cookie"));
	    
	    urlConnection.connect();
	    
	    String strPath = (String) data.get(BPCONNECTOR_TYPE_FILEDOWNLOAD_FILE_PATH);
	    InputStream inputStream;
	    FileOutputStream fileOutput = null;
	    try{
	    	inputStream = urlConnection.getInputStream();
	    
		    File file = new File(strPath);
		    fileOutput = new FileOutputStream(file);
		    
		    // getContentLength gives -1 when the server sends no length, and that -1 is passed on
		    // to the event handler as is.
		    int iTotalSize = urlConnection.getContentLength();
		    eventMessageHandling(id, iTotalSize, 1);
		    byte[] buffer = new byte[1024];
		    int bufferLength = 0;
		    
		    while ((bufferLength = inputStream.read(buffer)) > 0 ) {
		        fileOutput.write(buffer, 0, bufferLength);
		        iDownloadedSize += bufferLength;
		        eventMessageHandling(id, iDownloadedSize, 2);
		    }
		    fileOutput.close();
		    eventMessageHandling(id, iDownloadedSize, 3);
		    eventMessageHandling(id, iDownloadedSize, 4);
		    // Clearing the stream means the final messageHandling delivers a null obj as the
		    // success result, since the body is already in the file.
		    inputStream = null;
	    }catch(IOException ex){
	    	if (fileOutput != null) {
	    		try { fileOutput.close(); } catch (IOException ignored) { }
	    	}
	        // on an error response, hand over the error body if there is one
	    	inputStream = urlConnection.getErrorStream();
	    	// With no error body, the original exception goes up to run, which reports it as an
	    	// error.
	    	if (inputStream == null)
	    		throw ex;
	    	errorHandling(inputStream, ex.getMessage());
	    	return;
	    }
	    messageHandling(inputStream);
	}

    /**
     * Sends no events and hands the open response stream straight to the result handler, so the
     * caller does the reading. A non-2xx status makes getInputStream throw, and run turns that
     * into an error message.
     */
    private void stream_download() throws Exception{
        URL urlObj = new URL(url);

        HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);

        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        urlConnection.setRequestProperty("Content-Type","multipart/form-data;boundary=***");
        urlConnection.setRequestProperty("Accept-Language", "ko-kr,ko;q=0.8,en-us;q=0.5,en;q=0.3");
        urlConnection.setRequestProperty("Cookie", header.get("Cookie"));

        urlConnection.connect();

        InputStream inputStream;
        try{
            inputStream = urlConnection.getInputStream();

        }catch(IOException ex){
            throw ex;
        }catch(Exception ex){
            throw ex;
        }
        messageHandling(inputStream);
    }
	
	/**
	 * Posts the data entries url-encoded. When the response Content-Type contains
	 * application/download, the body is saved to save_file_path with the same size and progress
	 * events as file_download. Otherwise it is read as text, and the joined lines go out with
	 * events 3 and 4. Lines are joined without their breaks, so a\nb becomes ab.
	 */
	private void file_download_post() throws Exception{
		
	    eventMessageHandling(id, null, 0);
	    URL urlObj = new URL(url);
	    int iDownloadedSize = 0;
	    
	    HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
	    urlConnection.setDoInput(true);
	    urlConnection.setDoOutput(true);
	    urlConnection.setUseCaches(false);

	    urlConnection.setRequestMethod("POST");
	    urlConnection.setRequestProperty("Connection", "Keep-Alive");

	    urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
	    urlConnection.setRequestProperty("Accept-Language", "ko-kr,ko;q=0.8,en-us;q=0.5,en;q=0.3");
	    // Request properties and setDoOutput must all be set before connect, which is why the form
	    // body is built and written only afterwards.
	    urlConnection.connect();

	    // Read before the loop; the same key is left out of the form below.
	    String strPath = (String) data.get(BPCONNECTOR_TYPE_FILEDOWNLOAD_FILE_PATH);

	    StringBuffer sb = new StringBuffer();
	    int map_size = data.size();
	    String[] keys = new String[map_size];
	    data.keySet().toArray(keys);
	    for(int i = 0; i < map_size; i++) {
	    	// The separator is added only before a pair that is sent, so the save path key leaves
	    	// no empty pair. Map order decides the order of the pairs.

            // the save path is local only and is not sent
            if(!keys[i].equals(BPCONNECTOR_TYPE_FILEDOWNLOAD_FILE_PATH)){
                if(sb.length() > 0) sb.append("&");
                sb.append(keys[i]).append("=").append(URLEncoder.encode((String) data.get(keys[i]), "UTF-8"));
            }
	    }
	    
	    OutputStream os1 = urlConnection.getOutputStream();
	    // getBytes uses the platform default charset; the values are already URL-encoded.
	    os1.write(sb.toString().getBytes()); 
	    os1.flush();

	    File file = new File(strPath);
	    InputStream inputStream = urlConnection.getInputStream();
	    String contentType = urlConnection.getContentType();
	    if(contentType != null && contentType.contains("application/download")){
	    	FileOutputStream fileOutput = new FileOutputStream(file);
			int iTotalSize = urlConnection.getContentLength();
			eventMessageHandling(id, iTotalSize, 1);
		    byte[] buffer = new byte[1024];
		    int bufferLength = 0;

		    while ((bufferLength = inputStream.read(buffer)) > 0 ) {
		        fileOutput.write(buffer, 0, bufferLength);
		        iDownloadedSize += bufferLength;
		        eventMessageHandling(id, iDownloadedSize, 2);
		    }
		    fileOutput.close();
		    eventMessageHandling(id, iDownloadedSize, 3);
		    eventMessageHandling(id, iDownloadedSize, 4);
	    }else{
	    	// Event 1 with a null obj marks the text branch, where no size is reported.
	    	eventMessageHandling(id, null, 1);
	    	StringBuffer sb1 = new StringBuffer();
	    	BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
	    	
	    	while(true){
	    		String temp = br.readLine();
	    		if(temp == null) break;
	    		sb1.append(temp);
	    	}
	    	eventMessageHandling(id, sb1.toString(), 3);
	    	eventMessageHandling(id, sb1.toString(), 4);
	    }
	    os1.close();
	    
	    messageHandling(urlConnection.getInputStream());
	}
	
	/**
	 * Writes the multipart body by hand. For each file it writes the part header from
	 * BPHttpContent, the file bytes in chunks of up to 1024 with banded progress, and a line end;
	 * the form data follows. Content-Length comes from BPHttpContent before any byte is written,
	 * so that count must match what this method writes.
	 */
	private void multiUpload() throws Exception {
		System.out.println("multiUpload start");
		eventMessageHandling(id, null, 0);
		
        URL connectUrl = new URL(url);
        // content must hold data, file paths and names before getBoundary and getContentLength are
        // used in the headers below.
        BPHttpContent content = new BPHttpContent();
        content.setData(data);
        content.setFilePaths(filePaths);
        content.setFormDataNames(formDataName);

        HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
        conn.setDoOutput(true);
        conn.setUseCaches(false);             
        
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Accept", "application/json;");
        conn.setRequestProperty("Content-Type","multipart/form-data;boundary="+content.getBoundary());
        conn.setRequestProperty("Accept-Language", "ko-kr,ko;q=0.8,en-us;q=0.5,en;q=0.3");

        conn.setRequestProperty("Content-Length",
                Integer.toString(content.getContentLength()));
        conn.setRequestProperty("Cookie", header.get("Cookie"));
        System.out.println("multiUpload Content-Length="+Integer.toString(content.getContentLength()));
    	int maxBufferSize = 1024;
		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

		// progress is reported at most once per 10% step
		boolean[] _hmUploadRate = new boolean[10];

		// A null or empty filePaths goes straight to the form data, with no size or progress
		// events.
		if(filePaths != null && filePaths.isEmpty() == false){
			for(int i = 0; i < filePaths.size(); i++){
		    	String entity = filePaths.get(i);
				if(entity == null)continue;
					File attachFile = new File(entity);
					int attachFileSize = (int) attachFile.length();
					int sendingDataSize = 0;
					
					// The size goes out as a String here, unlike file_download, which sends an
					// Integer.
					eventMessageHandling(id, String.valueOf(attachFileSize), 1);
					Arrays.fill(_hmUploadRate, false);
					FileInputStream objFileInputStream = new FileInputStream(entity);
					try {
					dos.writeBytes(content.getPreFileFormData(i));
							
					// The chunk size follows available(), capped at 1024, and the buffer is
					// allocated once at that first size. When available() reaches 0, bufferSize
					// becomes 0, read of zero bytes returns 0, and the loop ends.
					int bytesAvailable = objFileInputStream.available();
					int bufferSize = Math.min(bytesAvailable, maxBufferSize);
					byte[] buffer = new byte[bufferSize];

					int bytesRead = objFileInputStream.read(buffer, 0, bufferSize);
					
					// A chunk is reported only when its 10% band has not been reported yet. The
					// band flags are cleared at the start of each file, so every file reports its
					// own bands. Example: a 5,000 byte file
					// read in 1,024 byte chunks gives 20%, 40%, 61%, 81%, 100%, so bands 2, 4, 6
					// and 8 are reported and 100% is never reported.
					while (bytesRead > 0) {
							sendingDataSize += bytesRead;
							// Integer truncation: 1024 of 5000 bytes is 20.48 percent, which gives
							// 20.
							int percent = (int) (((float)sendingDataSize / (float)attachFileSize) * 100.0);
							
							if((_hmUploadRate[0] == false && percent < 10) || 
									(_hmUploadRate[1] == false && percent >= 10 && percent < 20) ||
									(_hmUploadRate[2] == false && percent >= 20 && percent < 30) ||
									(_hmUploadRate[3] == false && percent >= 30 && percent < 40) ||
									(_hmUploadRate[4] == false && percent >= 40 && percent < 50) ||
									(_hmUploadRate[5] == false && percent >= 50 && percent < 60) ||
									(_hmUploadRate[6] == false && percent >= 60 && percent < 70) ||
									(_hmUploadRate[7] == false && percent >= 70 && percent < 80) ||
									(_hmUploadRate[8] == false && percent >= 80 && percent < 90) ||
									(_hmUploadRate[9] == false && percent >= 90 && percent < 100)){
								eventMessageHandling(id, String.valueOf(sendingDataSize), 2);
								// Marks the band just reported so later chunks in the same band
								// stay silent.
								if(percent >= 0 && percent < 10){
									_hmUploadRate[0] = true;
								}else if(percent >= 10 && percent < 20){
									_hmUploadRate[1] = true;
								}else if(percent >= 20 && percent < 30){
									_hmUploadRate[2] = true;
								}else if(percent >= 30 && percent < 40){
									_hmUploadRate[3] = true;
								}else if(percent >= 40 && percent < 50){
									_hmUploadRate[4] = true;
								}else if(percent >= 50 && percent < 60){
									_hmUploadRate[5] = true;
								}else if(percent >= 60 && percent < 70){
									_hmUploadRate[6] = true;
								}else if(percent >= 70 && percent < 80){
									_hmUploadRate[7] = true;
								}else if(percent >= 80 && percent < 90){
									_hmUploadRate[8] = true;
								}else if(percent >= 90 && percent < 100){
									_hmUploadRate[9] = true;
								}
							}
							dos.write(buffer, 0, bufferSize);
							bytesAvailable = objFileInputStream.available();
							bufferSize = Math.min(bytesAvailable, maxBufferSize);
							bytesRead = objFileInputStream.read(buffer, 0, bufferSize);
							
					}
					// Ends this file's part before the next file's header or the form data.
					dos.writeBytes(content.getLineEndData());
					} finally {
					objFileInputStream.close();
					}
					// Event 3 fires once per file, so a caller sees one 1, 2, 3 sequence per
					// attached file and a single event 4 after all parts.
					eventMessageHandling(id, null, 3);
			}
		}
		System.out.println("multiUpload fileupload 11");
		// form data follows the file parts
		String formData = content.getFormData();
		
		dos.writeBytes(formData);
		dos.flush();
		System.out.println("multiUpload content write");
		// Event 4 fires once the body is written, before the response has been read.
		eventMessageHandling(id, null, 4);
		System.out.println("multiUpload finish");
		// A non-2xx status makes getInputStream throw, and the error body is then handed to the
		// result handler as an error. getErrorStream may be null.
		try{
			messageHandling(conn.getInputStream());
		}catch(IOException ex){
			errorHandling(conn.getErrorStream(), ex.getMessage());
		}
		
		System.out.println("multiUpload InputStream End");
	}
}

/*
 * Sends HTTP requests and hands back the status and body in a StringValue, so callers never see an
 * exception. There are two paths. The HttpURLConnection methods build a form-encoded query or body
 * from pairs that are already encoded, and getResponseData reads any reply below 400. The
 * Apache-client methods get a fresh client from getHttpsClient on every call, send a GET, a JSON
 * POST or a form POST, read only 200 replies through getResonseData, and shut the client down in
 * finally. The POST variants also copy the last cookie of the response into the WebView cookie
 * store.
 */
package com.renrilia.network;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.renrilia.data.StringValue;
import com.renrilia.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Result codes: -88 means a timeout, -99 a host, URL or I/O failure on the URLConnection
 * path, and -999 any other failure. Apache-client I/O failures also map to -999. Any other value
 * is the HTTP status.
 */
public class ConnectHttp {
	/**
	 * Milliseconds, as HttpURLConnection timeouts are. connectHttpXML uses it for both the connect
	 * and the read timeout.
	 */
	public final static int DEFAULT_TIME_OUT = 10000;

	public static StringValue requestHttpURLConn(String uri, String method,
			String[] pair, int timeout) {
		// The charset defaults to UTF-8, both for writing the body and for decoding the reply.
		return requestHttpURLConn(uri, method, pair, timeout, "UTF-8");
	}
	

	/**
	 * Pairs are joined with "&": for example, {"a=1","b=2"} becomes "a=1&b=2". They are the body,
	 * or for GET the query of the URL. Pairs must already be URL-encoded.
	 */
	public static StringValue requestHttpURLConn(String uri, String method,
			String[] pair, int timeout, String encType) {
		StringValue rs = new StringValue();
		StringBuffer respoonse = new StringBuffer();
		HttpURLConnection con = null;

		try {

			// Only a GET with at least one pair gets a query string. A GET with {"a=1"} on uri u
			// opens u?a=1. A GET with null or empty pairs, and every other method, opens uri
			// unchanged.
			URL url = new URL("GET".equals(method) && pair != null && pair.length > 0 ? uri + "?" + TextUtils.join("&", pair) : uri);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// Output is on for every method except GET, and the write step below checks this flag.
			// So a GET never sends a body, even though param is still built.
			con.setDoOutput(!"GET".equals(method));
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setRequestMethod(method);

			StringBuffer param = new StringBuffer();

			if (pair != null && pair.length > 0) {
				for (int i = 0; i < pair.length; i++) {
					if (i > 0)
						param.append("&");
					param.append(pair[i]);
				}
			}
			if (con.getDoOutput()) {
				// The header must be set before getOutputStream, because request properties can no
				// longer change once the connection is connected.
				con.setRequestProperty("Content-length", String.valueOf(param.toString().getBytes("UTF-8").length));
				OutputStreamWriter ow = new OutputStreamWriter(
						con.getOutputStream(), encType);
				ow.write(param.toString());
				ow.flush();
				ow.close();
			}

			// getResponseCode inside getResponseData completes the request. If anything throws
			// first, rs stays the blank StringValue created above and carries only the code set in
			// the catch.
			rs = getResponseData(respoonse, con, encType);

		} catch (SocketTimeoutException e) {
			// Connect and read timeouts both arrive as SocketTimeoutException. It must be caught
			// before IOException, its superclass, to keep its own code.
			rs.setResultCode(-88);
			e.printStackTrace();

		} catch (UnknownHostException e) {
			rs.setResultCode(-99);
			e.printStackTrace();

		} catch (MalformedURLException e) {
			rs.setResultCode(-99);
			e.printStackTrace();

		} catch (IOException e) {

			rs.setResultCode(-99);
			e.printStackTrace();

		} catch (Exception e) {
			rs.setResultCode(-999);
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, so the connection is released even when reading
			// the reply throws.
			if (con != null)
				con.disconnect();
		}

		return rs;
	}

	/**
	 * Unlike requestHttpURLConn, this always enables output and writes the joined pairs as the
	 * body, whatever the method, and never appends them to the URL. Result codes and reply
	 * handling are the same.
	 */
	public static StringValue requestHttpLogURLConn(String uri, String method, String[] pair, int timeout, String encType)
	{

		StringValue rs = new StringValue();
		StringBuffer respoonse = new StringBuffer();
		HttpURLConnection con = null;
		try
		{
			URL url = new URL(uri);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setRequestMethod(method);
			
			StringBuffer param = new StringBuffer();

			if (pair != null && pair.length > 0)
			{
				for (int i = 0; i < pair.length; i++)
				{
					if (i > 0)
						param.append("&");
					param.append(pair[i]);
				}
			}
			con.setRequestProperty("Content-length", String.valueOf(param.toString().getBytes("UTF-8").length));
			OutputStreamWriter ow = new OutputStreamWriter(con.getOutputStream(), encType);
			ow.write(param.toString());
			ow.flush();
			ow.close();

			rs = getResponseData(respoonse, con, encType);
		} 
		catch (SocketTimeoutException e)
		{
			rs.setResultCode(-88);
			e.printStackTrace();
		} 
		catch (UnknownHostException e)
		{
			rs.setResultCode(-99);
			e.printStackTrace();
		} 
		catch (MalformedURLException e)
		{
			rs.setResultCode(-99);
			e.printStackTrace();
		}
		catch (IOException e)
		{
			rs.setResultCode(-99);
			e.printStackTrace();
		} 
		catch (Exception e)
		{
			rs.setResultCode(-999);
			e.printStackTrace();
		}
		finally
		{
			if (con != null)
				con.disconnect();
		}
		return rs;
	}
	
	/**
	 * Posts the pairs with the default timeout, then rewrites the return value. On 200 it keeps
	 * the text from the first "<?xml" on, so "junk<?xml v>" becomes "<?xml v>". A 200 reply with
	 * no declaration becomes "error : 200". Any other code becomes that code as text, so -88 gives
	 * "-88".
	 */
	public static StringValue connectHttpXML(String uriStr, String[] pair, String encode) {

		StringValue rs = requestHttpURLConn(uriStr, "POST", pair, DEFAULT_TIME_OUT, encode);

		if (rs.getResultCode() == 200) {
			String value = rs.getReturnValue();
			if (value != null && value.indexOf("<?xml") > -1)
				rs.setReturnValue(value.substring(value.indexOf("<?xml")));
			else
				rs.setReturnValue("error : " + rs.getResultCode());
		} else {
			rs.setReturnValue("" + rs.getResultCode());
		}

		return rs;
	}

	public static StringValue requestHttpGet(String uri) {
		// Sends no extra headers.
		return requestHttpGet(uri, null);
	}

	public static StringValue requestHttpGet(String uri, HashMap<String ,String> header) {
		LogUtil.e("requestHttpGet uri :: " + uri);
		StringValue rs = new StringValue();
		StringBuffer response = new StringBuffer();

		// Every whitespace character is removed, not percent-encoded, so "a b/c" becomes "ab/c".
		String encodeURI = uri.replaceAll("\\p{Space}","");
		HttpClient httpClient = getHttpsClient();
		HttpGet httpGet;
		try {
			// HttpGet throws IllegalArgumentException when the string is not a valid URI. The
			// client is already built at that point, so it is shut down before -999 is returned.
			httpGet = new HttpGet(encodeURI);
		} catch (IllegalArgumentException e) {
			rs.setResultCode(-999);
			e.printStackTrace();
			shutdownClient(httpClient);
			return rs;
		}
		httpGet.setHeader("User-Agent", "happypoint");
		// Caller headers are set after the default, and setHeader replaces a header of the same
		// name. So a User-Agent entry in the map overrides the default.
		if (header != null) {
			LogUtil.d("request post header :::::");
            Iterator<String> setKey = header.keySet().iterator();
            while (setKey.hasNext()) {
                String key = setKey.next();
				httpGet.setHeader(key, header.get(key));
				LogUtil.d(key + " : " + header.get(key));
            }
        }

		try {
			HttpResponse res = httpClient.execute(httpGet);
			rs = getResonseData(response, res);

		} catch (ConnectTimeoutException e) {
			// On this path only a connect timeout maps to -88. A read timeout arrives as
			// SocketTimeoutException, which is an IOException, so it maps to -999.
			rs.setResultCode(-88);
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			rs.setResultCode(-999);
			e.printStackTrace();
		} catch (IOException e) {
			rs.setResultCode(-999);
			e.printStackTrace();
		} catch (Exception e) {
			rs.setResultCode(-999);
			e.printStackTrace();
		} finally {
			shutdownClient(httpClient);
		}
		return rs;
	}

	public static StringValue requestHttpPost(String uri, String paramString, int connectTimeout, int soTimeout) {
		LogUtil.e("requestHttpPost uri :: " + uri);
		LogUtil.e("requestHttpPost paramString :: " + paramString);
		LogUtil.e("requestHttpPost connectTimeout :: " + connectTimeout);
		LogUtil.e("requestHttpPost soTimeout :: " + soTimeout);
		return requestHttpPost(uri, paramString, null, connectTimeout, soTimeout);
	}

	public static StringValue requestHttpPost(String uri, String paramString, HashMap<String ,String> header, int connectTimeout, int soTimeout) {
	
		StringValue rs = new StringValue();
		StringBuffer response = new StringBuffer();

		HttpClient httpClient = getHttpsClient();
		HttpPost httpPost = new HttpPost(uri);
		
		// The client is new for this call, so changing its timeouts affects no other request.
		HttpParams connectParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(connectParams, connectTimeout);
		HttpConnectionParams.setSoTimeout(connectParams, soTimeout);
		
		// paramString goes out verbatim as the body, labelled application/json.
		httpPost.setHeader("Content-Type", "application/json");
		httpPost.setHeader("User-Agent", "happypoint");

		if (header != null) {
			LogUtil.d("request post header :::::");
            Iterator<String> setKey = header.keySet().iterator();
            while (setKey.hasNext()) {
                String key = setKey.next();
				httpPost.setHeader(key, header.get(key));
				LogUtil.d(key + " : " + header.get(key));
            }
        }

		try {

			StringEntity strEntity = new StringEntity(paramString, "UTF-8");
			httpPost.setEntity(strEntity);

		} catch (java.nio.charset.UnsupportedCharsetException e1) {
			e1.printStackTrace();
		}
		
		
		try {

			HttpResponse res = httpClient.execute(httpPost);
			
			// The client's cookie store starts empty on each call, so it holds only cookies set
			// during this execution. The loop leaves sessionCookie on the last one, or null if
			// there are none.
			Cookie sessionCookie = null;
			List<Cookie> cookies = ((DefaultHttpClient) httpClient).getCookieStore().getCookies();
			for (int i = 0; i < cookies.size(); i++) {
				sessionCookie = cookies.get(i); 
			}    
			String strCookie = null;
			if (sessionCookie != null) {
				// For a cookie named sid with value 42 and domain host, strCookie is "sid=42;
				// domain=host".
				strCookie = sessionCookie.getName()+"="+sessionCookie.getValue()+"; domain="+sessionCookie.getDomain();
				
				
				LogUtil.d("Cookie :::::::::::::::: " + strCookie);
				
				// Copies the cookie into the WebView store under its domain.
				// CookieSyncManager.getInstance throws IllegalStateException unless createInstance
				// ran earlier, and the generic catch turns that into -999.
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setCookie(sessionCookie.getDomain(), strCookie); 
		        CookieSyncManager.getInstance().sync();
		        
		        // Clearing strCookie means getResonseData receives null, so the returned
		        // StringValue carries no cookie and the log below prints null.
		        strCookie = null;
			}
			
			LogUtil.d("Cookie :::::::::::::::: "+strCookie);
			
			rs = getResonseData(response, res, strCookie);

		} catch (ConnectTimeoutException e) {
			rs.setResultCode(-88);
			e.printStackTrace();

		} catch (ClientProtocolException e) {
			rs.setResultCode(-999);
			e.printStackTrace();

		} catch (IOException e) {
			rs.setResultCode(-999);
			e.printStackTrace();

		} catch (Exception e) {
			rs.setResultCode(-999);
			e.printStackTrace();
		} finally {
			shutdownClient(httpClient);
		}

		return rs;
	}

	/**
	 * Same flow as the JSON overload, but it takes no caller headers and sends the pairs
	 * form-encoded as UTF-8. For example, pairs (a,"x y") and (b,"1") give a=x+y&b=1.
	 */
	public static StringValue requestHttpPost(String uri, List<BasicNameValuePair> param, int connectTimeout, int soTimeout) {

		StringValue rs = new StringValue();
		StringBuffer response = new StringBuffer();

		HttpClient httpClient = getHttpsClient();
		HttpPost httpPost = new HttpPost(uri);

		HttpParams connectParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(connectParams, connectTimeout);
		HttpConnectionParams.setSoTimeout(connectParams, soTimeout);

		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
		httpPost.setHeader("User-Agent", "happypoint");

		try {

			// If encoding fails, the entity stays unset and the request goes out without a body.
			httpPost.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}


		try {

			HttpResponse res = httpClient.execute(httpPost);

			Cookie sessionCookie = null;
			List<Cookie> cookies = ((DefaultHttpClient) httpClient).getCookieStore().getCookies();
			for (int i = 0; i < cookies.size(); i++) {
				sessionCookie = cookies.get(i);
			}
			String strCookie = null;
			if (sessionCookie != null) {
				strCookie = sessionCookie.getName()+"="+sessionCookie.getValue()+"; domain="+sessionCookie.getDomain();


				LogUtil.d("Cookie :::::::::::::::: " + strCookie);

				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setCookie(sessionCookie.getDomain(), strCookie);
				CookieSyncManager.getInstance().sync();

				strCookie = null;
			}

			rs = getResonseData(response, res, strCookie);

		} catch (ConnectTimeoutException e) {
			rs.setResultCode(-88);
			e.printStackTrace();

		} catch (ClientProtocolException e) {
			rs.setResultCode(-999);
			e.printStackTrace();

		} catch (IOException e) {
			rs.setResultCode(-999);
			e.printStackTrace();

		} catch (Exception e) {
			rs.setResultCode(-999);
			e.printStackTrace();
		} finally {
			shutdownClient(httpClient);
		}

		return rs;
	}

	/**
	 * Closes the connections held by the client's manager. Each request method builds its own
	 * client, so each calls this in finally. A null client, which getHttpsClient returns on
	 * failure, is skipped.
	 */
	private static void shutdownClient(HttpClient client) {
		if (client != null)
			client.getConnectionManager().shutdown();
	}
	
	private static StringValue getResonseData(StringBuffer responseText,
			HttpResponse res) throws IOException {
		return getResonseData(responseText, res, null);
	}
	
	/**
	 * Sets the status in every case but reads the body only for exactly 200, so 201 or 204 leave
	 * the return value unset. Lines are decoded with the platform default charset and joined with
	 * their breaks dropped, so "a\nb" becomes "ab".
	 */
	private static StringValue getResonseData(StringBuffer responseText,
			HttpResponse res, String cookie) throws IOException {
		StringValue rs = new StringValue();
		BufferedReader br;

		StatusLine sl = res.getStatusLine();
		int resCode = sl.getStatusCode();
		rs.setResultCode(resCode);
		
		if (cookie != null) {
			rs.setCookie(cookie);
		}

		if (resCode == HttpStatus.SC_OK) {
			br = new BufferedReader(new InputStreamReader(res.getEntity().getContent()));
			try {
				String str;
				while ((str = br.readLine()) != null)
					responseText.append(str);

				rs.setReturnValue(responseText.toString());
			} finally {
				br.close();
			}
			
		}

		return rs;
	}

	/**
	 * Reads the body for any code below 400, 3xx included, decodes it with encType, drops line
	 * breaks and trims the ends. At 400 or above only the code is set.
	 */
	private static StringValue getResponseData(StringBuffer responseText,
			HttpURLConnection con, String encType) throws IOException,
			UnsupportedEncodingException {
		StringValue rs = new StringValue();
		BufferedReader br;

		// getResponseCode sends the request if it has not gone out yet and blocks until the status
		// arrives.
		int resCode = con.getResponseCode();
		rs.setResultCode(resCode);

		if (resCode < 400) {
			br = new BufferedReader(new InputStreamReader(
					con.getInputStream(), encType));

			String str;
			while ((str = br.readLine()) != null)
				responseText.append(str);

			br.close();

			rs.setReturnValue(responseText.toString().trim());
		}
		return rs;
	}
	
	/**
	 * Builds a new HTTP/1.1 client with UTF-8 content charset behind a thread-safe connection
	 * manager. It uses plain sockets for http on port 80 and the default SSL factory for https on
	 * 443. If construction throws, it returns null.
	 */
	public static HttpClient getHttpsClient() {
		DefaultHttpClient result = null;
		try{
			HttpParams parameter = new BasicHttpParams();
			HttpProtocolParams.setVersion(parameter, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(parameter, HTTP.UTF_8);
			SchemeRegistry sRegistry = new SchemeRegistry();
        	sRegistry.register(new Scheme("http",  PlainSocketFactory.getSocketFactory(),80));     	
        	sRegistry.register(new Scheme("https",  SSLSocketFactory.getSocketFactory(),443));
			 ClientConnectionManager ccm = new ThreadSafeClientConnManager(parameter, sRegistry);
			 result = new DefaultHttpClient(ccm, parameter);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		     return result;
	}
}

/*
 * Wraps Apache HttpClient for GET and POST against one server URL, which callers may switch
 * between calls, and sends a shared header map with every request. init creates the process-wide
 * default instance and stores the Context used for proxy lookup. BaseNet resets that instance's
 * URL and sid header before each post. Both request paths return the UTF-8 body on HTTP 200. They
 * return null on any other status or on an exception, leaving error handling to the caller.
 */
package com.fenremex.captain.net;

import android.content.Context;

import com.fenremex.base.net.NetUtil;
import com.fenremex.base.util.DLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CaptainHttpRequest {
	private static final String TAG = "HttpRequest";

	/**
	 * 45 seconds in milliseconds, used for both the connection timeout and the socket read
	 * timeout.
	 */
	public static final int DEFAULT_TIME_OUT = 45 * 1000;
	private String serverUrl;
	private int timeOut;
	/**
	 * Static, so the latest init call sets it for every instance; it is read only for the proxy
	 * lookup.
	 */
	public static Context context;

	public static String COOKIE = "Cookie";
	/**
	 * Created lazily by addHeader. Until the first key is added it stays null, and no custom
	 * headers are sent.
	 */
	private Map<String, String> header;

	public Map<String, String> getHeader() {
		return header;
	}

	public void setServerUrl(String url) {
		this.serverUrl = url;
	}

	/**
	 * The first value wins: a key already present is left unchanged. Replacing a value therefore
	 * requires removing the key first, as addCookie does for Cookie and BaseNet does for sid.
	 */
	public void addHeader(String key, String value) {
		if (header == null) {
			header = new HashMap<String, String>();
		}
		if (!header.containsKey(key)) {
			header.put(key, value);
		}
	}

	private static CaptainHttpRequest defaultHttpRequest;

	/**
	 * Returns null until init has been called.
	 */
	public static CaptainHttpRequest getDefaultHttpRequest() {
		return defaultHttpRequest;
	}

	/**
	 * 初始化
	 * 
	 * @param aContext
	 *            Context
	 * @param serverUrl
	 *            服务端地址
	 */
	public static void init(Context aContext, String serverUrl) {
		// Each call replaces the default instance, discarding its headers and any URL set on it
		// since.
		context = aContext;
		defaultHttpRequest = new CaptainHttpRequest(serverUrl);
	}

	/**
	 * 使用默认的超时时间进行初始化
	 * 
	 * @param serverUrl
	 *            服务端地址
	 */
	public CaptainHttpRequest(String serverUrl) {
		this(serverUrl, DEFAULT_TIME_OUT);
	}

	/**
	 * 使用指定的超时时间进行初始化
	 * 
	 * @param serverUrl
	 *            服务端地址
	 * @param timeOut
	 *            超时时间
	 */
	public CaptainHttpRequest(String serverUrl, int timeOut) {
		DLog.i(TAG, getTID() + "HttpRequest#serverUrl=" + serverUrl
				+ ", timeOut=" + timeOut);
		this.serverUrl = serverUrl;
		this.timeOut = timeOut;
	}

	/**
	 * 开始请求，使用get方式，只有参数，没有postData
	 * 
	 * @return String
	 */
	public String startGet() {
		return startGet(null);
	}

	/**
	 * 开始请求，使用get方式，只有参数，没有postData
	 * 
	 * @param params
	 *            请求的参数，如：arg=10010&arg2=10086等。可以为null。
	 * @return String
	 */
	public String startGet(String params) {
		DLog.d(TAG, getTID() + "startGet#params=" + params);
		String content = null;
		// Works on a local copy, so appending query params never changes serverUrl for later
		// calls.
		String connectionUrl = serverUrl;
		if (params != null) {
			// With params "a=1" or "?a=1", the URL becomes serverUrl followed by "?a=1".
			connectionUrl += (params.startsWith("?") ? params : "?" + params);
		}
		DLog.i(TAG, getTID() + "startGet#connectionUrl=" + connectionUrl);
		try {
			// A new client is created per call, so no connection or cookie-store state carries
			// over between requests; only the header map persists.
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(connectionUrl);

			HttpHost defaultProxy = NetUtil.getDefaultProxy(CaptainHttpRequest.context);
			if (defaultProxy != null) {
				DLog.i(TAG, getTID() + "startGet#DEFAULT_PROXY=" + defaultProxy);
				httpclient.getParams().setParameter("http.route.default-proxy", defaultProxy);
			}
			httpclient.getParams().setParameter("http.connection.timeout", timeOut);
			httpclient.getParams().setParameter("http.socket.timeout", timeOut);
			if (header != null) {
				for (String key : header.keySet()) {
					httpGet.addHeader(key, header.get(key));
					DLog.i(TAG, getTID() + "startGet#header key=" + key + "---value ="
							+ header.get(key));
				}
			}
			HttpResponse httpResp = httpclient.execute(httpGet);
			int statusCode = httpResp.getStatusLine().getStatusCode();
			DLog.i(TAG, getTID() + "startGet#statusCode=" + statusCode);
			// A non-200 response is logged and yields null, the same as a network exception, so
			// callers cannot tell the two apart.
			if (statusCode == HttpStatus.SC_OK) {
				content = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
				DLog.d(TAG, getTID() + "startGet#strResult=" + content);
			} else {
				DLog.e(TAG, getTID() + "startGet#net error, statusCode=" + statusCode);
			}
		} catch (Exception e) {
			content = null;
			DLog.e(TAG, getTID() + "startGet#net error, Exception=", e);
		}
		return content;
	}

	/**
	 * 开始请求，使用post方式，以String作为postData
	 * 
	 * @param postData
	 *            表单提交的数据
	 * @return String
	 */
	public String startPost(String postData) {
		DLog.d(TAG, getTID() + "startPost(String)#postData=" + postData);
		// A null postData throws NullPointerException here, before any request is made; the byte[]
		// overloads instead send no body. getBytes uses the platform default charset, which is
		// UTF-8 on Android and matches the declared content type.
		return startPost(null, postData.getBytes());
	}

	/**
	 * 开始请求，使用post方式，以String作为postData
	 * 
	 * @param params
	 *            请求的参数，如：arg=10010&arg2=10086等。可以为null。
	 * @param postData
	 *            表单提交的数据
	 * @return String
	 */
	public String startPost(String params, String postData) {
		DLog.d(TAG, getTID() + "startPost(String, String)#params=" + params + ", postData="
				+ postData);
		return startPost(params, postData.getBytes());
	}

	/**
	 * 开始请求，使用post方式，以byte[]作为postData
	 * 
	 * @param postData
	 *            表单提交的数据
	 * @return String
	 */
	public String startPost(byte[] postData) {
		DLog.d(TAG, getTID() + "startPost(byte[])");
		return startPost(null, postData);
	}

	/**
	 * 开始请求，使用post方式，以byte[]作为postData
	 * 
	 * @param params
	 *            请求的参数，如：arg=10010&arg2=10086等。可以为null。
	 * @param postData
	 *            表单提交的数据
	 * @return String
	 */
	public String startPost(String params, byte[] postData) {
		String content = null;
		String connectionUrl = serverUrl;
		if (params != null) {
			connectionUrl += (params.startsWith("?") ? params : "?" + params);
		}
		DLog.i(TAG, getTID() + "startPost#connectionUrl=" + connectionUrl);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(connectionUrl);

			HttpHost defaultProxy = NetUtil.getDefaultProxy(CaptainHttpRequest.context);
			if (defaultProxy != null) {
				DLog.i(TAG, getTID() + "startPost#DEFAULT_PROXY=" + defaultProxy);
				httpclient.getParams().setParameter("http.route.default-proxy", defaultProxy);
			}
			httpclient.getParams().setParameter("http.connection.timeout", timeOut);
			httpclient.getParams().setParameter("http.socket.timeout", timeOut);
			// The content type is set before the custom headers are added. Those are added, not
			// set, so a header key of the same name would be sent alongside it.
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

			if (header != null) {
				for (String key : header.keySet()) {
					httppost.addHeader(key, header.get(key));
					DLog.i(TAG, getTID() + "startPost#header key=" + key + "---value ="
							+ header.get(key));
				}
			}
			// With null data the POST is sent without an entity.
			if (postData != null) {
				ByteArrayEntity byteArrayEntity = new ByteArrayEntity(postData);
				httppost.setEntity(byteArrayEntity);
			}

			HttpResponse httpResp = httpclient.execute(httppost);
			int statusCode = httpResp.getStatusLine().getStatusCode();
			DLog.i(TAG, getTID() + "startPost#statusCode=" + statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = httpResp.getEntity();
				content = EntityUtils.toString(entity, "UTF-8");
				// getContentLength can be -1 for a chunked body; it is only logged, never used to
				// read the content.
				DLog.d(TAG, getTID() + "startPost#strResult=" + "getContentLength() ="
						+ entity.getContentLength() + content);
			} else {
				DLog.e(TAG, getTID() + "startPost#net error, statusCode=" + statusCode);
			}
		} catch (Exception e) {
			content = null;
			DLog.e(TAG, getTID() + "startPost#net error, Exception=", e);
		}
		return content;
	}

	/**
	 * 添加cookie
	 */
	public void addCookie(HttpResponse res) {
		// Only the first Set-Cookie header is used. Its full value, attributes included, becomes
		// the Cookie header sent on later requests from this instance.
		Header mheader = res.getFirstHeader("Set-Cookie");// 获取cookie

		if (mheader == null) {
			DLog.e(TAG, getTID() + "addCookie#--mheader = null");

		} else {
			DLog.e(TAG, getTID() + "addCookie#mheader =" + mheader);

			// The old Cookie is removed first because addHeader never overwrites a key that is
			// already present.
			if (header != null && header.get(COOKIE) != null) {
				header.remove(COOKIE);
			}
			DLog.e(TAG, getTID() + "addCookie#addheader = " + mheader.getValue());

			addHeader(COOKIE, mheader.getValue());
		}
	}

	/**
	 * 获取服务端地址
	 * 
	 * @return String
	 */
	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * 获取超时时间
	 * 
	 * @return long
	 */
	public long getTimeOut() {
		// The int timeout is widened to long.
		return timeOut;
	}

	// 获取线程ID
	public static final String getTID() {
		// Produces a log prefix such as "[TID:12]" from the calling thread's id.
		StringBuilder sb = new StringBuilder();
		sb.append("[TID:").append(Thread.currentThread().getId()).append("]");
		return sb.toString();
	}

	// 将InputStream转为String
	public static String InputStreamTOString(InputStream in) throws Exception {

		// Reads in 1024-byte chunks until read returns -1, then decodes all the bytes at once. A
		// multibyte UTF-8 character split across chunks therefore still decodes correctly. The
		// caller remains responsible for closing in.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while ((count = in.read(data, 0, 1024)) != -1)
			outStream.write(data, 0, count);

		return new String(outStream.toByteArray(), "UTF-8");
	}
}

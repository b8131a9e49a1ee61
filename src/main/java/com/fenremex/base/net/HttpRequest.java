/*
 * Sends blocking HTTP GET and POST requests through Apache HttpClient to a fixed base URL and
 * returns the response body as a string. The static init stores a Context and creates a shared
 * default instance. Every request passes that Context to NetUtil.getDefaultProxy. Each call builds
 * a fresh DefaultHttpClient, then applies the proxy, the timeouts and this instance's stored
 * headers. A call returns null on any status other than 200 or on any exception. Extra headers
 * build up in a per-instance map, which addCookie can refresh from a response's Set-Cookie header.
 */
package com.fenremex.base.net;

import android.content.Context;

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

public class HttpRequest
{
	private static final String TAG = "HttpRequest";

	private String serverUrl;
	private int timeOut;
	private Map<String, String> header;
	/**
	 * This type is sent only by startPost; GET requests carry no Content-Type.
	 */
	public String contentType = "application/x-www-form-urlencoded; charset=utf-8";

	/**
	 * Shared by all instances and set only by init. Requests made before init pass null to
	 * NetUtil.getDefaultProxy.
	 */
	public static Context context;
	/**
	 * 45000 ms (45 s), used as both the connection timeout and the socket read timeout.
	 */
	public static final int DEFAULT_TIME_OUT = 45000;
	/**
	 * Stays null until init has run.
	 */
	private static HttpRequest defaultHttpRequest;

	public static String COOKIE = "Cookie";

	public HttpRequest(String serverUrl, int timeOut)
	{
		DLog.i(TAG, getTID() + "HttpRequest#serverUrl=" + serverUrl + ", timeOut=" + timeOut);
		this.serverUrl = serverUrl;
		this.timeOut = timeOut;
	}

	public void addHeader(String headerKey, String value)
	{
		if (this.header == null)
		{
			this.header = new HashMap<String, String>();
		}

		// The first value for a key wins: adding the same key again keeps the old value. addCookie
		// therefore removes Cookie before re-adding it. Headers are later sent in HashMap
		// iteration order, which is not fixed.
		if (!this.header.containsKey(headerKey))
		{
			this.header.put(headerKey, value);
		}
	}

	/**
	 * 设置请求的Content-Type, 默认为application/x-www-form-urlencoded
	 * 
	 * @param mContentType
	 */
	public void setContentType(String mContentType)
	{
		this.contentType = mContentType;
	}

	public static HttpRequest getDefaultHttpRequest()
	{
		return defaultHttpRequest;
	}

	public static void init(Context context, String defaultServerUrl)
	{
		HttpRequest.context = context;
		defaultHttpRequest = new HttpRequest(defaultServerUrl);
	}

	public HttpRequest(String serverUrl)
	{
		this(serverUrl, DEFAULT_TIME_OUT);
	}

	/**
	 * 发送不带参数的get请求
	 * 
	 * @return
	 */
	public String startGet()
	{
		return startGet(null);
	}

	/**
	 * 发送get请求
	 * 
	 * @param params
	 * @return
	 */
	public String startGet(String params)
	{
		String strResult = null;

		DLog.d(TAG, getTID() + "startGet#params=" + params);

		String connectionUrl = serverUrl;
		if (null != params)
		{
			connectionUrl += params.startsWith("?") ? params : ("?" + params);
		}

		DLog.i(TAG, getTID() + "startGet#connectionUrl=" + connectionUrl);
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(connectionUrl);

			HttpHost defaultProxy = NetUtil.getDefaultProxy(context);
			if (defaultProxy != null)
			{
				DLog.i(TAG, getTID() + "startGet#DEFAULT_PROXY=" + defaultProxy);
				// These parameter names are HttpClient's keys for the default proxy, the
				// connection timeout and the socket timeout.
				httpclient.getParams().setParameter("http.route.default-proxy", defaultProxy);
			}

			httpclient.getParams().setParameter("http.connection.timeout", this.timeOut);
			httpclient.getParams().setParameter("http.socket.timeout", this.timeOut);

			if (header != null)
			{
				for (String key : header.keySet())
				{
					httpGet.addHeader(key, header.get(key));
					DLog.i(TAG, getTID() + "startGet#header key=" + key + "---value =" + header.get(key));
				}
			}

			HttpResponse httpResponse = httpclient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			DLog.i(TAG, getTID() + "startGet#statusCode=" + statusCode);
			// Only a 200 returns a body; any other status, including other 2xx codes, returns
			// null.
			if (statusCode == HttpStatus.SC_OK)
			{
				// EntityUtils uses the charset named in the response's Content-Type, and falls
				// back to UTF-8 only when none is given.
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				DLog.d(TAG, getTID() + "startGet#strResult=" + strResult);
			}
			else
			{
				DLog.e(TAG, getTID() + "startGet#net error, statusCode=" + statusCode);
			}
		}
		catch (Exception e)
		{
			// The caller gets the same null for an exception as for a non-200 status.
			strResult = null;
			DLog.e(TAG, getTID() + "startGet#net error, Exception=", e);
		}

		return strResult;
	}

	/**
	 * 发送post请求
	 * 
	 * @param postData
	 * @return
	 */
	public String startPost(String postData)
	{
		DLog.d(TAG, getTID() + "startPost(String)#postData=" + postData);

		// getBytes() encodes with the platform default charset, which is UTF-8 on Android.
		return startPost(null, postData.getBytes());
	}

	/**
	 * 发送post请求
	 * 
	 * @param params
	 * @param postData
	 * @return
	 */
	public String startPost(String params, String postData)
	{
		DLog.d(TAG, getTID() + "startPost(String, String)#params=" + params + ", postData=" + postData);

		return startPost(params, postData.getBytes());
	}

	/**
	 * 发送post请求
	 * 
	 * @param postData
	 * @return
	 */
	public String startPost(byte[] postData)
	{
		DLog.d(TAG, getTID() + "startPost(byte[])");

		return startPost(null, postData);
	}

	/**
	 * 发送post请求, Content-Type 通过 setContentType 设置
	 * 
	 * @param params
	 * @param postData
	 * @return
	 */
	public String startPost(String params, byte[] postData)
	{
		String strResult = null;

		String connectionUrl = serverUrl;
		if (null != params)
		{
			connectionUrl += params.startsWith("?") ? params : ("?" + params);
		}

		DLog.i(TAG, getTID() + "startPost#connectionUrl=" + connectionUrl);

		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(connectionUrl);

			HttpHost defaultProxy = NetUtil.getDefaultProxy(context);
			if (defaultProxy != null)
			{
				DLog.i(TAG, getTID() + "startPost#DEFAULT_PROXY=" + defaultProxy);
				httpclient.getParams().setParameter("http.route.default-proxy", defaultProxy);
			}

			httpclient.getParams().setParameter("http.connection.timeout", this.timeOut);
			httpclient.getParams().setParameter("http.socket.timeout", this.timeOut);

			// Content-Type is set before the custom headers. Because addHeader appends, a
			// "Content-Type" entry in the header map would be sent as a second header rather than
			// replacing this one.
			httpPost.setHeader("Content-Type", contentType);

			if (header != null)
			{
				for (String key : header.keySet())
				{
					httpPost.addHeader(key, header.get(key));
					DLog.i(TAG, getTID() + "startPost#header key=" + key + "---value =" + header.get(key));
				}
			}

			// A null postData sends a POST with no body.
			if (postData != null)
			{
				ByteArrayEntity byEntity = new ByteArrayEntity(postData);
				httpPost.setEntity(byEntity);
			}

			HttpResponse httpResponse = httpclient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			DLog.i(TAG, getTID() + "startPost#statusCode=" + statusCode);
			if (statusCode == HttpStatus.SC_OK)
			{
				HttpEntity entity = httpResponse.getEntity();
				strResult = EntityUtils.toString(entity, "UTF-8");
				DLog.d(TAG,
						getTID() + "startPost#strResult=" + "getContentLength() =" + entity.getContentLength()
								+ strResult);
			}
			else
			{
				DLog.e(TAG, getTID() + "startPost#net error, statusCode=" + statusCode);
			}
		}
		catch (Exception e)
		{
			strResult = null;
			DLog.e(TAG, getTID() + "startPost#net error, Exception=",e);
		}

		return strResult;
	}

	public void addCookie(HttpResponse httpResponse)
	{
		// Only the first Set-Cookie header is read. Its whole value, including attributes such as
		// Path, becomes the stored Cookie header value.
		Header mheader = httpResponse.getFirstHeader("Set-Cookie");
		if (mheader == null)
		{
			DLog.e(TAG, getTID() + "addCookie#--mheader = null");
		}
		else
		{
			DLog.e(TAG, getTID() + "addCookie#mheader =" + mheader);
			if (header != null)
			{
				if (header.get(COOKIE) != null)
				{
					header.remove(COOKIE);
				}
			}

			DLog.e(TAG, getTID() + "addCookie#addheader = " + mheader.getValue());
			// addHeader creates the map if needed, so this works even when no header was added
			// before.
			addHeader(COOKIE, mheader.getValue());
		}
	}

	public String getServerUrl()
	{
		return serverUrl;
	}

	public long getTimeOut()
	{
		return timeOut;
	}

	/**
	 * Produces a prefix such as "[TID:12]", so log lines from requests on different threads can be
	 * told apart.
	 */
	public static final String getTID()
	{
		return "[TID:" + Thread.currentThread().getId() + "]";
	}

	/**
	 * 流转换成字符串
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static String InputStreamTOString(InputStream is) throws Exception
	{
		// Reads in 1024-byte chunks until read returns -1, then decodes all the bytes as UTF-8.
		// The stream is not closed here; the caller keeps ownership of it.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		int count = -1;
		byte[] data = new byte[1024];

		while ((count = is.read(data, 0, data.length)) != -1)
			outStream.write(data, 0, count);

		data = null;
		String result = new String(outStream.toByteArray(), "UTF-8");

		return result;
	}

}

/*
 * Builds parameter maps that describe the device, the app and the logged-in user for statistics
 * events, and posts them as a form to a stats endpoint off the main thread. Each builder, such as
 * install or login, starts from getBaseParams and adds a url entry naming the endpoint path, plus
 * its event fields. sent takes such a map, joins its url to MAIN_URL, drops that entry, and runs
 * post in an AsyncTask. post form-encodes the remaining entries with getParam and reads a 200
 * reply through readStreamToString.
 */
package com.fenremex.captain.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.fenremex.base.util.AppProperty;
import com.fenremex.captain.control.UserAccountManager;
import com.fenremex.captain.model.LoginInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AnalyticsUtil {
	
	private static final String ENCODING = "UTF-8";

    /**
     * Both timeouts are in milliseconds, so 10 * 1000 is ten seconds.
     */
    private static final int READ_TIMEOUT = 10 * 1000; // 读取超时
    private static final int CONNET_TIMEOUT = 10 * 1000; // 连接超时

    private static final String MAIN_URL = "https://stats.example/statistics/statis";
    
    /**
     * Value sent as userType by pageReg.
     */
    private static String regUserType = "1";
    private static boolean enable = true;
    
    /**
     * Returns a new map on each call, so builders can add keys without affecting each other. The
     * sid entry appears only while UserAccountManager reports a login, and post also copies it
     * into a request header.
     */
    public static Map<String, String> getBaseParams(){
        Map<String, String> Params = new HashMap<String, String>();
        Params.put("device", "Android");
        Params.put("deviceId", AppProperty.getUUID());
        Params.put("appName", "main");
        Params.put("terminalType", Build.MODEL);
        Params.put("osType", Build.VERSION.RELEASE);
        Params.put("osName", "Android");
        Params.put("channel", AppProperty.getChannel());
        Log.e("channel", "channel = "+AppProperty.getChannel());
        if(UserAccountManager.getInstance().isLogined()){
        	 Params.put("sid", UserAccountManager.getInstance().getLoginInfo().getData().getSid());
        }
        return Params;
    }
    
    public static Map<String, String> install(){
    	Map<String, String> Params = getBaseParams();
    	// The trailing question mark becomes part of the URL that sent builds, while the fields
    	// themselves go in the POST body.
    	Params.put("url", "/addAppInstall?");
    	Params.put("operateType", "1");
        Params.put("version", AppProperty.getVersionName());
        return Params;
    }
    
    public static Map<String, String> login(){
    	Map<String, String> Params = getBaseParams();
    	Params.put("url", "/addAppLogin?");
    	// uid and userType are added only when logged in; otherwise the event carries just the
    	// base fields.
    	if(UserAccountManager.getInstance().isLogined()){
    		Params.put("uid", UserAccountManager.getInstance().getLoginInfo().getData().getUid());
    		Params.put("userType", UserAccountManager.getInstance().getLoginInfo().getData().getLoginType());
    	}
        return Params;
    }
    
    public static Map<String, String> pageReg(String mobile){
    	Map<String, String> Params = getBaseParams();
    	Params.put("url", "/addAppReg?");
    	Params.put("mobile", mobile);
    	Params.put("userType", regUserType);
        return Params;
    }
    
    
    public static Map<String, String> pageDecorate(String flag){
    	Map<String, String> Params = getBaseParams();
    	Params.put("url", "/addDecorateReg?");
    	Params.put("flag", flag);
    	Params.put("phoneid", AppProperty.getImei());
    	if(UserAccountManager.getInstance().isLogined()){
    		Params.put("mobile", UserAccountManager.getInstance().getLoginInfo().getData().getMobile());
    	}
        return Params;
    }
    
    
    public static Map<String, String> pageCaptain(String pagecode){
    	Map<String, String> Params = getBaseParams();
    	Params.put("url", "/addHeaderVisit?");
    	Params.put("pageCode", pagecode);
    	Params.put("phoneid", AppProperty.getImei());
    	if(UserAccountManager.getInstance().isLogined()){
    		// The detail object is checked for null before its mobile number is read.
    		LoginInfo.LoginDetailInfo info = UserAccountManager.getInstance().getLoginInfo().getData();
    		if(info!=null){
    			Params.put("mobile", info.getMobile());
    		}
    	}
        return Params;
    }

    public static Map<String, String> pageHelper(String pagecode){
    	Map<String, String> Params = getBaseParams();
    	Params.put("url", "/addHelperVisit?");
    	Params.put("pageCode", pagecode);
    	Params.put("phoneid", AppProperty.getImei());
        return Params;
    }
    
    /**
     * The given map is changed, because its url entry is removed in the background task, so a map
     * cannot be sent a second time with its path.
     */
    public static void sent(final Map<String, String> Params){
        AsyncTask<Map<String, String>, Void, String> task = new AsyncTask<Map<String, String>, Void, String>() {
            @Override
            protected String doInBackground(Map<String, String>... params) {
                String result = null;
                try
                {
                	// Read the path first, then remove it so it is not also posted as a form
                	// field.
                	String pageUrl = MAIN_URL + params[0].get("url");

                	params[0].remove("url");
                    
                	Log.e("TAG=============================================================", pageUrl);
                    result = post(pageUrl, params[0]);
                    
                    Log.e("TAG=============================================================", result);
                }
                catch (Exception e)
                {
                    // Any exception while building or posting makes the task result null.
                    result = null;
                }
                
                return result;
            }
            
            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String result) {
                try {
                    Log.d("AnalyticsUtil", "result[" + result + "]");
                } catch (Exception e) {
                    // 日志失败时忽略
                }
            }
        };
        task.execute(Params);
    }
    
    public static String post(String path, Map<String, String> params) {
        // A null or empty map returns null without opening a connection.
        if (params == null || params.size() == 0) {
            return null;
        }
        String result = null;
        OutputStream outStream = null;
        InputStream inStream = null;

        StringBuffer queryString = new StringBuffer();
        // The whole form body is encoded up front so that its byte length can be sent as
        // Content-Length.
        byte[] data = getParam(params, queryString).toString().getBytes();
        try
        {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNET_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            
            // When present, sid is sent both as a form field and as a header.
            String sid = params.get("sid");
            if (sid != null) {
            	conn.setRequestProperty("sid", sid);
            }
            
            conn.setRequestProperty("deviceId", AppProperty.getUUID());
            
            conn.setDoOutput(true);
            // 发送请求参数
            outStream = conn.getOutputStream();
            outStream.write(data);
            int responseCode = conn.getResponseCode();
            // Only an HTTP 200 reply is read; any other status returns null without reading the
            // body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = conn.getInputStream();
                result = readStreamToString(inStream, ENCODING);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (outStream != null) {
                try
                {
                    outStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (inStream != null) {
                try
                {
                    inStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    
    /**
     * 字符串拼接
     */
    private static StringBuffer getParam(Map<String, String> params,
            StringBuffer queryString){
        // Appends key=value pairs to the given buffer and returns that same buffer, with & only
        // between entries, so there is no trailing separator. Values are URL-encoded but keys are
        // not, and a null value becomes the text null. For example, {flag=1, pageCode=a b} gives
        // flag=1&pageCode=a+b, in the map's iteration order.
        Iterator<Map.Entry<String, String>> iterator = params.entrySet()
                .iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            String key = param.getKey();
            String value = param.getValue();
            queryString.append(key).append('=').append(URLEncoder.encode(String.valueOf(value)));

            if (iterator.hasNext()) {
                queryString.append('&');
            }
        }
        return queryString;
    }
    
    public static String readStreamToString(InputStream inStream, String encoding) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Bytes are gathered across 1024-byte reads and decoded once at the end, so a multibyte
        // character split between two reads still decodes correctly.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        // Closes the caller's stream, so callers need not close it afterwards.
        inStream.close();
        return new String(outStream.toByteArray(), encoding);
    }
}

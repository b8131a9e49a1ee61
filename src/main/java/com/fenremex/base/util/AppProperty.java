/*
 * Holds app-wide settings in static fields. init stores the Context, builds the external storage
 * path from the project name, derives a device UUID from telephony and settings IDs, and loads the
 * properties and channel through PropertiesUtil. Most getters only read those fields, so init must
 * run first: getProperty, getImei, getImsi and the version lookups dereference the Context or the
 * properties, which are null before init. The session ID is a separate field that callers set;
 * createSessionID only builds a value from the model and IMEI and does not store it.
 */
package com.fenremex.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Properties;
import java.util.UUID;

public class AppProperty
{
    private static final String TAG = "Property";

    /**
     * logcat 是否输出的标志
     */
    public static final String KEY_LOG = "LOG";

    /**
     * 服务器地址
     */
    public static final String KEY_MAIN_URL = "MAIN_URL";

    public static final String KEY_VERSION_URL = "VERSION_URL";

    public static final String SESSION_ID = "SESSION_ID";

    private static String appSDPath;

    /**
     * Empty until init replaces it with the result of createUUID.
     */
    private static String UUID = "";

    private static Properties properties;

    private static String sessionID;

    private static String channel;

    private static Context iContext;

    public static String getUUID()
    {
        return UUID;
    }

    public static String getAppSDPath()
    {
        return appSDPath;
    }

    public static String getChannel()
    {
        return channel;
    }

    public static String getProperty(String key)
    {
        // Returns null for an absent key, and throws NullPointerException while properties is
        // still null, as it is before init.
        return properties.getProperty(key);
    }

    public static String getProperty(String key, String defaultValue)
    {
        return properties.getProperty(key, defaultValue);
    }

    public static String getSessionID()
    {
        return sessionID;
    }

    public static void setSessionID(String sessionID)
    {
        AppProperty.sessionID = sessionID;
    }

    /**
     * 获取手机型号
     */
    public static String getModel()
    {
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机识别码
     */
    public static String getImei()
    {
        TelephonyManager tm = (TelephonyManager) iContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // getDeviceId may return null, so this maps that case to an empty string and never returns
        // null.
        if (imei == null)
        {
            imei = "";
        }
        return imei;
    }

    /**
     * 获取国际移动用户识别码
     */
    public static String getImsi()
    {
        TelephonyManager tm = (TelephonyManager) iContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        if (imsi == null)
        {
            imsi = "";
        }
        return imsi;
    }

    /**
     * 获取程序的版本名称
     */
    public static String getVersionName()
    {
        String versionName = "";
        PackageManager pm = iContext.getPackageManager();
        try
        {
            PackageInfo info = pm.getPackageInfo(iContext.getPackageName(), 0);
            if (info != null)
            {
                versionName = info.versionName;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            DLog.e(TAG, "getVersionName# Exception=", e);
        }
        return versionName;
    }

    /**
     * 获取程序的版本号
     */
    public static int getVersionCode()
    {
        // Stays 0 when the package lookup fails, so callers get 0 for an unknown version.
        int versionCode = 0;
        PackageManager pm = iContext.getPackageManager();
        try
        {
            PackageInfo info = pm.getPackageInfo(iContext.getPackageName(), 0);
            if (info != null)
            {
                versionCode = info.versionCode;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            DLog.e(TAG, "getVersionName# Exception=", e);
        }
        return versionCode;
    }

    public static void init(Context context, String projectName)
    {
        // Must be set before createUUID, which reads iContext for the telephony service and
        // content resolver.
        iContext = context;

        // Example: a projectName of demo gives the external storage root followed by /demo/. The
        // trailing separator lets callers append file names directly.
        appSDPath = Environment.getExternalStorageDirectory() + File.separator + projectName + File.separator;

        UUID = createUUID();

        properties = PropertiesUtil.loadProperties(context);

        channel = PropertiesUtil.loadChannel(context);
    }

    /**
     * 根据手机型号和识别码生成会话ID
     */
    public static String createSessionID()
    {
        // Example: model X and IMEI 123 give model=X&imei=123. The values are not URL-encoded.
        return "model=" + getModel() + "&imei=" + getImei();
    }

    private static String createUUID()
    {

        TelephonyManager tm = (TelephonyManager) iContext.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;

        // Concatenating with "" turns a null ID into the string "null", so hashCode always has a
        // string to work on and the UUID is still built.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(iContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The most significant half is the ANDROID_ID hash. The least significant half puts the
        // device id hash in the upper 32 bits and the SIM serial hash, unsigned, in the lower 32.
        // For example, hashes 5, 1 and 2 give msb 5 and lsb 0x0000000100000002.
        UUID deviceUuid = new UUID((long) androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
                | (tmSerial.hashCode() & 0xffffffffL));

        return deviceUuid.toString();
    }

}

/*
 * Keeps one shared account manager that tracks the login state in memory and in CacheDataManager.
 * doLogin calls LoginNet and, on a "SUCCESS" code, saves the LoginInfo (a boolean flag plus a
 * serialized file) and posts it on the login event bus. doLoginOut calls LoginOutNet and, on
 * success, clears the saved data and removes the "sid" header from the default request. init must
 * be given a context before any logout, since saveLoginOutInfo deletes a file through it.
 * getLoginInfo reads memory first, then the cache file.
 */
package com.fenremex.captain.control;

import android.content.Context;

import com.fenremex.base.control.CacheDataManager;
import com.fenremex.base.util.DLog;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.model.BaseResultInfo;
import com.fenremex.captain.model.LoginInfo;
import com.fenremex.captain.net.BaseNet;
import com.fenremex.captain.net.CaptainHttpRequest;
import com.fenremex.captain.net.LoginNet;
import com.fenremex.captain.net.LoginOutNet;

/**
 * 用户账号管理类
 */
public class UserAccountManager {

    /**
     * 管理类标示
     */
    private static final String TAG = "UserAccountManager";

    /**
     * 单件
     */
    private static UserAccountManager instance = new UserAccountManager();

    /**
     * 缓存数据控制句柄
     */
    private CacheDataManager mcCacheDataManager = CacheDataManager.getInstance();

    /**
     * 全局事件控制句柄
     */
    private LocalEventBusManager mEventBusManager = LocalEventBusManager.getInstance();

    /**
     * 上下文句柄
     */
    private Context mContext;

    /**
     * 标示用户是否登录的键值
     */
    private final static String KEY_IS_LOGIN = "KEY_IS_LOGIN";

    /**
     * 上次登录账号键值
     */
    private final static String KEY_LAST_LOGIN_ACCOUNT = "KEY_LAST_LOGIN_ACCOUNT";

    /**
     * 登录信息数据的类
     */
    private LoginInfo mLoginInfo;

    /**
     * Tracks whether a login is in progress. This class only clears it, on save and on logout.
     */
    public boolean isLoginng() {
        return isLoginng;
    }

    public void setLoginng(boolean isLoginng) {
        this.isLoginng = isLoginng;
    }

    /**
     * 是否正在登录
     */
    private boolean isLoginng = false;

    /**
     * @return 管理类单件
     */
    public static UserAccountManager getInstance() {
        return instance;
    }

    /**
     * 初始化管理类实例
     * 
     * @param mContext 上下文
     */
    public void init(Context mContext) {
        this.mContext = mContext;

        // The saved info is loaded only when the stored flag says the user is logged in.
        if (isLogined()) {

            mLoginInfo = getLoginInfo();
        }
    }

    /**
     * 进行登录组合的操作
     * 
     * @param phoneNumber 手机号
     * @param password 密码
     * @param loginType 登录类型
     */
    public LoginInfo doLogin(String phoneNumber, String password, String loginType) {
        // A blocking network call. The response is returned whether or not it succeeded, and it is
        // null if LoginNet returns null.
        LoginInfo mObj = LoginNet.doLogin(phoneNumber, password, loginType);
        if (mObj != null && mObj.getCode().equals("SUCCESS")) {
            doSaveLoginInfo(mObj);
        }

        return mObj;

    }

    /**
     * 进行登出组合的操作
     */
    public BaseResultInfo doLoginOut() {
        BaseResultInfo mObj = LoginOutNet.doLoginOut();
        if (mObj != null && mObj.getCode().equals("SUCCESS")) {
            // 登出
            setLoginng(false);
            // Local login state is cleared before the session header is removed.
            saveLoginOutInfo();
            // Under BaseNet's lock, as every change to the shared headers, so no post iterates them
            // meanwhile.
            synchronized (BaseNet.class) {
                CaptainHttpRequest.getDefaultHttpRequest().getHeader().remove("sid");
            }
        }

        return mObj;

    }

    /**
     * 保存登录信息
     * 
     * @param roleInfo 登录信息
     */
    public void doSaveLoginInfo(LoginInfo roleInfo) {
        // The event is posted after saving, so subscribers calling getLoginInfo see the new info.
        setLoginng(false);
        saveLoginInfo(roleInfo);
        mEventBusManager.getLoginEventBus().post(roleInfo);
    }

    /**
     * 保存登录信息
     * 
     * @param roleInfo 登录信息
     */
    public void saveLoginInfo(LoginInfo roleInfo) {
        this.mLoginInfo = roleInfo;

        // 保存用户登录信息
        mcCacheDataManager.saveData(KEY_IS_LOGIN, true);
        // Together with the KEY_IS_LOGIN flag, this file is what init and getLoginInfo restore
        // from.
        mcCacheDataManager.saveDataFile(KEY_LAST_LOGIN_ACCOUNT, roleInfo);
    }

    /**
     * 账号登出时的信息保存
     */
    public void saveLoginOutInfo() {

        // 清除保存的用户登入信息
        mcCacheDataManager.saveData(KEY_IS_LOGIN, false);
        // Also clears "buildId", and deletes the private file KEY_LAST_LOGIN_ACCOUNT.ser through
        // mContext.
        mcCacheDataManager.deleteData(KEY_LAST_LOGIN_ACCOUNT);
        mcCacheDataManager.deleteData("buildId");
        this.mLoginInfo = null;
        mContext.deleteFile(KEY_LAST_LOGIN_ACCOUNT + ".ser");

    }

    /**
     * 判断用户是否进行了登录操作
     * 
     * @return
     */
    public boolean isLogined() {
        // Returns false if the flag was never saved.
        return mcCacheDataManager.getBoolData(KEY_IS_LOGIN, false);
    }

    /**
     * 获取登录信息
     */
    public LoginInfo getLoginInfo() {

        // Cached in memory after the first successful read.
        if (this.mLoginInfo != null) {
            return this.mLoginInfo;
        }
        try {
            // Any exception while reading or casting is only logged, and null is returned.
            this.mLoginInfo = (LoginInfo) mcCacheDataManager.getDataFile(KEY_LAST_LOGIN_ACCOUNT);
        } catch (Exception e) {
            DLog.v(TAG, "没有缓存数据");
        }

        return this.mLoginInfo;
    }

}

/*
 * Keeps one shared updater that asks the server for the newest version code, shows a dialog if the
 * server's code is higher, downloads the APK to new.apk under the app's SD path, and starts the
 * system installer. init must run first, since it sets the context, the installed version and the
 * save paths. checkUpdate does the network call on a new thread and posts the result to a Handler.
 * That Handler runs on the thread that created the instance. The download also runs on its own
 * thread and reports progress and completion to the same Handler, which starts the install.
 */
package com.fenremex.captain.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.fenremex.base.net.HttpRequest;
import com.fenremex.base.util.AppProperty;
import com.fenremex.base.util.DLog;
import com.fenremex.base.util.Util;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.base.view.dialog.BaseDialog;
import com.fenremex.captain.net.GetUpdateVersionNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {

    private static UpdateManager mUpdateManager;

    /**
     * Static, so the value checkUpdate stores here is the one the download runnable later reads.
     */
    private static String downloadUrl = "";

    /**
     * Message codes handled by handler: DOWN_UPDATE for progress, DOWN_OVER for a finished
     * download.
     */
    private static final int DOWN_UPDATE = 1;

    private static final int DOWN_OVER = 2;

    private Context context;

    /* 记录进度条数量 */
    private int progress;
    /* 是否取消更新 */
    private boolean interceptFlag = false;

    private ProgressBar mProgress;

    public Dialog downloadDialog;

    private String savePath = "";

    private String saveFileName = "";

    private String versionName = "";

    private int versionCode;

    public Dialog mDialog;

    public static UpdateManager getInstance() {
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateManager();
        }
        return mUpdateManager;
    }

    public void init(Context mContext) {

        context = mContext.getApplicationContext();
        // HttpRequest receives the context passed in, not the application context stored in
        // context.
        HttpRequest.context = mContext;
        try {
            PackageInfo mPackageInfo = mContext.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = mPackageInfo.versionName;
            versionCode = mPackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

            DLog.e("UpdateManager", "e =" + e, e);
        }

        // The file name is appended straight onto savePath with no separator added.
        savePath = AppProperty.getAppSDPath();

        saveFileName = savePath + "new.apk";

    }

    public boolean isChecking = false;

    /**
     * isChecking is set here and cleared only in the posted result runnable. A second call made
     * while a check is pending only shows a toast.
     */
    public void checkUpdate(final Activity mActivity, final boolean isShowToast) {
        if (isChecking) {
            Util.showToast(context, "正在检测版本中，请稍等");
            return;
        } else {
            isChecking = true;
        }
        // The loading dialog is always created but shown only when isShowToast is true. The result
        // runnable dismisses it if it is showing.
        mDialog = DialogUtil.createLoadingDialog(mActivity);
        if (isShowToast) {
            mDialog.show();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A blocking network call on the worker thread. A null result is treated as a
                // network error.
                final GetUpdateVersionNet.BaseVersionInfo mVersionInfo = GetUpdateVersionNet.checkUpdate(
                        context.getPackageName(), versionName, versionCode + "");

                // The result is handled on the Handler's thread, so the dialogs and toasts are
                // created there.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        isChecking = false;
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        if (mVersionInfo == null) {
                            if (isShowToast) {
                                Util.showToast(context, "网络出错，请稍后重试");
                            }

                        } else {
                            if (!mVersionInfo.getCode().equals("SUCCESS")) {

                                if (isShowToast) {
                                    Util.showToast(context, "" + mVersionInfo.getMsg());
                                }
                            } else {
                                // Compares integer version codes. With version 5 installed, a
                                // server version of 6 shows the dialog, while 5 or lower shows
                                // "latest" even when isShowToast is false.
                                if (versionCode < mVersionInfo.getData().getVersion()) {
                                    // Saved before the dialog is shown, so a later confirm
                                    // downloads this URL.
                                    downloadUrl = mVersionInfo.getData().getUrl();
                                    final BaseDialog baseDialog = new BaseDialog(mActivity);
                                    baseDialog.setMessage(mVersionInfo.getData().getInstructions());
                                    baseDialog.setTitle("有更新");
                                    baseDialog.setButton1("取消", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            baseDialog.dismiss();
                                        }
                                    });
                                    baseDialog.setButton2("确认", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Util.showToast(mActivity, "后台开始下载...");
                                            downloadApk();
                                            baseDialog.dismiss();
                                        }
                                    });

                                    baseDialog.show();
                                } else {
                                    Util.showToast(context, "已是最新版本");
                                }

                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 下载apk
     */

    private void downloadApk() {
        /**
         * 开启一个后台线程，下载apk文件
         */
        Thread downLoadThread = new Thread(downApkRunnable);
        downLoadThread.start();
    }

    /**
     * 下载apk文件
     */
    private Runnable downApkRunnable = new Runnable() {

        @Override
        public void run() {

            try {

                URL url = new URL(downloadUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // The declared content length, used as the divisor for the progress percentage.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(savePath);

                // mkdir creates only the last directory of savePath.
                if (!file.exists()) {
                    file.mkdir();
                }

                File apkFile = new File(saveFileName);

                // Removes a previous download, so the new file starts empty.
                if (apkFile.exists()) {
                    apkFile.delete();
                }

                FileOutputStream fos = new FileOutputStream(apkFile);

                int count = 0;

                byte[] buf = new byte[1024];

                while (true) {

                    int numread = is.read(buf);

                    count += numread;

                    // A percentage of the declared length. For example, 51200 bytes read of 102400
                    // gives 50.
                    progress = (int) (((float) count / length) * 100);

                    // 更新进度
                    handler.sendEmptyMessage(DOWN_UPDATE);

                    // End of stream is detected here, before any write. DOWN_OVER then makes the
                    // handler install the file.
                    if (numread <= 0) {

                        // 下载完成通知安装

                        handler.sendEmptyMessage(DOWN_OVER);

                        break;

                    }

                    fos.write(buf, 0, numread);

                    // Checked after each chunk is written. Leaving the loop this way sends no
                    // DOWN_OVER, so no install is started.
                    if (interceptFlag) {

                        break;

                    }

                }

                fos.close();

                is.close();

            } catch (MalformedURLException e) {

                e.printStackTrace();

            } catch (IOException e) {

                e.printStackTrace();

            }

        }

    };

    /**
     * 消息处理
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

            // 正在下载

            case DOWN_UPDATE:

                // Progress is only logged here; nothing in this class updates mProgress.
                DLog.v("UpdateManager", "下载进度为 = " + progress);

                break;

            // 下载完毕

            case DOWN_OVER:

                // Runs on the Handler's thread once the download loop reports completion.
                installApk();

                break;

            default:

                break;

            }

        }

    };

    /**
     * 安装apk
     * 
     */
    private void installApk() {

        File apkfile = new File(saveFileName);

        // A missing file makes the install a silent no-op.
        if (!apkfile.exists()) {

            return;

        }

        Intent i = new Intent(Intent.ACTION_VIEW);

        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),

        "application/vnd.android.package-archive");

        // Needed because context is the application context, and starting an activity from outside
        // an Activity requires a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(i);

    }

}

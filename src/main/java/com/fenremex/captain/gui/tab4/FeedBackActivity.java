/*
 * Collects free-text feedback and posts it through FeedBackNet without blocking the screen. A
 * submit click rejects empty text, shows the loading dialog and hands the text to doSumbit.
 * doSumbit makes the request on a worker thread and passes the reply to getResult on the UI
 * thread. getResult dismisses the dialog and then either reports the failure or closes the screen
 * on success.
 */
package com.fenremex.captain.gui.tab4;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.fenremex.base.util.Util;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.main.BaseMainActivity;
import com.fenremex.captain.model.BaseResultInfo;
import com.fenremex.captain.net.FeedBackNet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feedback)
public class FeedBackActivity extends BaseMainActivity {
	public Dialog mDialog;
	@ViewById(R.id.feedbackEditText)
	public EditText mEditText;

	@AfterViews
	void init() {
		// Created once the views are bound; both sumbit and getResult use it, so it has to exist
		// before any click arrives.
		mDialog = DialogUtil.createLoadingDialog(this);
	}

	@Click(R.id.submitButton)
	public void sumbit() {
		// Only an exactly empty string is rejected; text made of spaces is still submitted.
		if (mEditText.getText().toString().equals("")) {
			Util.showToast(this, "内容不能为空");
		} else {
			mDialog.show();
			doSumbit(mEditText.getText().toString());

		}
	}
	@Background
	void doSumbit(String content){
		getResult(FeedBackNet.doFeedBcak(content));
	}

	/**
	 * A null result is reported as a network error, and a code other than SUCCESS shows the
	 * server's message; the screen stays open in both cases.
	 */
	@UiThread
	void getResult(BaseResultInfo mBaseResultInfo) {
		mDialog.dismiss();
		if (mBaseResultInfo == null) {
			Util.showToast(this, "网络出错，请稍后再试");
		} else if (!mBaseResultInfo.getCode().equals("SUCCESS")) {
			Util.showToast(this,"提交失败,错误原因："+mBaseResultInfo.getMsg());
		} else {
			Util.showToast(this, "提交成功");
			finish();
		}
	}
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FeedBackActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

/*
 * Lets a signed-in user change their password by entering the old one, a new one, and a
 * confirmation. Input checks run on the UI thread, and the request is then sent on a background
 * thread. The result comes back through a @UiThread callback that dismisses the loading dialog. On
 * success the login screen opens and this one closes.
 */
package com.fenremex.captain.gui.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenremex.base.util.Util;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.main.BaseMainActivity;
import com.fenremex.captain.model.BaseResultInfo;
import com.fenremex.captain.net.ChangePasswordNet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_change_password)
public class ChangePasswordActivity extends BaseMainActivity {
	@ViewById(R.id.oldpasswordEditText)
	public TextView oldpasswordEditText;
	@ViewById(R.id.passwordEditText)
	public TextView passwordEditText;
	@ViewById(R.id.realpasswordEditText)
	public TextView realpasswordEditText;
	@ViewById(R.id.sumbitTextView)
	public TextView sumbitTextView;
	private Dialog dialog;//加载对话框

	@AfterViews
	public void init() {
		// Created after view binding; clickSubmitPassWord and getSubmitPassResult depend on it
		// being set.
		dialog = DialogUtil.createLoadingDialog(this);
	}

	@Click(R.id.sumbitTextView)
	public void clickSubmitPassWord() {
		String oldPass = oldpasswordEditText.getText().toString();
		String pass = passwordEditText.getText().toString();
		String realPass = realpasswordEditText.getText().toString();
		// Each field must be non-empty and at least 6 characters, and the new password must equal
		// the confirmation. The first failed check shows a toast and stops.
		if (oldPass.equals("")) {
			Util.showToast(ChangePasswordActivity.this, "原始密码不能为空");
			return;
		}
		if (oldPass.length() < 6) {
			Util.showToast(ChangePasswordActivity.this, "原始密码不能少于六位");
			return;
		}
		if (pass.equals("")) {
			Util.showToast(ChangePasswordActivity.this, "新密码不能为空");
			return;
		}
		if (pass.length() < 6) {
			Util.showToast(ChangePasswordActivity.this, "新密码不能少于六位");
			return;
		}
		if (realPass.equals("")) {
			Util.showToast(ChangePasswordActivity.this, "确认密码不能为空");
			return;
		}
		if (realPass.length() < 6) {
			Util.showToast(ChangePasswordActivity.this, "确认密码不能少于六位");
			return;
		}
		if (!pass.equals(realPass)) {
			Util.showToast(ChangePasswordActivity.this, "密码输入不一致，请重新输入");
			return;
		}
		dialog.show();
		doSubmitPassword(oldPass, pass);
	}

	@Background
	public void doSubmitPassword(String oldpwd, String newpwd) {
		BaseResultInfo resultInfo = ChangePasswordNet.doSubmitNewPassword(oldpwd, newpwd);
		// Called from the worker thread; the @UiThread annotation reposts it to the main thread.
		getSubmitPassResult(resultInfo);
	}

	@UiThread
	public void getSubmitPassResult(BaseResultInfo resultInfo) {
		// Returns early if isDestory is set, so nothing touches a destroyed activity.
		if (isDestory) {
			return;
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (resultInfo == null) {
			Util.showToast(getApplicationContext(), "网络错误，请稍后再试");
			return;
		} else {
			if (!resultInfo.getCode().equals("SUCCESS")) {
				Util.showToast(getApplicationContext(), "修改密码失败，错误原因：" + resultInfo.getMsg());
			} else {
				Util.showToast(getApplicationContext(), "修改密码成功");
				// After a successful change, the user is sent to the login screen.
				LoginActivity.start(this);
				finish();
			}
		}
	}

	public static void start(Context mContext) {
		Intent intent = new Intent();
		intent.setClass(mContext, ChangePasswordActivity_.class);
		// NEW_TASK lets this be started from a non-Activity context such as the application
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

}

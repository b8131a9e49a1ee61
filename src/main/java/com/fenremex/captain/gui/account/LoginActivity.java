/*
 * Lets a user sign in with a mobile number and password. On start it fills the number from the
 * record cached under "userInfo". The submit click checks the input, shows a loading dialog and
 * passes the call to doLogin. doLogin runs off the main thread and hands its result to
 * handlerLoginResult on the main thread. A successful login writes the new record back under the
 * same key, opens the main tabs and closes this screen.
 */
package com.fenremex.captain.gui.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.fenremex.base.control.CacheDataManager;
import com.fenremex.base.util.Util;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.base.view.TitleBarView;
import com.fenremex.captain.R;
import com.fenremex.captain.control.UserAccountManager;
import com.fenremex.captain.gui.main.BaseMainActivity;
import com.fenremex.captain.gui.main.MainTabActivity;
import com.fenremex.captain.model.LoginInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @FileName：LoginActivity.java
 * @Description: 登陆页面
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseMainActivity {

	@ViewById(R.id.activity_login_titlebar)
	public TitleBarView activity_login_titlebar;

	@ViewById(R.id.uPhoneText)
	public EditText mPhoneText;

	@ViewById(R.id.uPassText)
	public EditText mPassText;

	private Dialog dialog;
	private CacheDataManager cacheDataManager;

	@AfterViews
	void init() {
		cacheDataManager = CacheDataManager.getInstance();
		getLoginUser();

		dialog = DialogUtil.createLoadingDialog(this);
		activity_login_titlebar.setTitleViewGone();
	}

	private void getLoginUser() {
		Object temp = cacheDataManager
				.getDataFile("userInfo");
		if (temp != null) {// 已有用户登录信息
			// The cast assumes the cached object is the LoginDetailInfo saved by
			// handlerLoginResult. The number is only filled in when it is non-empty, and focus
			// then moves to the password field.
			LoginInfo.LoginDetailInfo info = (LoginInfo.LoginDetailInfo) temp;
			if (info.getMobile() != null && !"".equals(info.getMobile())) {
				mPhoneText.setText(info.getMobile());
				mPhoneText.clearFocus();
				mPassText.requestFocus();
			}
		}
	}

	@Click(R.id.activity_login_submit)
	void clickSumitUser() {
		// matches() needs the whole text to fit, so this accepts exactly 11 digits starting with
		// 13, 14, 15 or 18: 13812345678 passes, while 17012345678 and 1381234567 fail.
		String regPattern = "^13[0-9]{9}$|14[0-9]{9}|15[0-9]{9}$|18[0-9]{9}$";
		String phoneText = mPhoneText.getText().toString();
		if (phoneText.equals("")) {
			Util.showToast(this, "手机号码不能为空");
		} else if (!phoneText.matches(regPattern)) {
			Util.showToast(this, "手机号格式不正确");
		} else if (mPassText.getText().toString().equals("")) {
			Util.showToast(this, "密码不能为空");
		} else {
			dialog.show();
			doLogin(mPhoneText.getText().toString(), mPassText.getText()
					.toString(), "4");
		}
	}

	@Background
	public void doLogin(String mobile, String pass, String userType) {
		LoginInfo info = UserAccountManager.getInstance().doLogin(mobile, pass,
				userType);
		handlerLoginResult(info);
	}

	@UiThread
	void handlerLoginResult(LoginInfo info) {
		// When the inherited isDestory flag is set, the result is dropped and no view is touched.
		if (!isDestory) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Reset before branching, so it happens on network failure, on rejection and on
			// success alike.
			UserAccountManager.getInstance().setLoginng(false);

			if (info == null) {
				Util.showToast(getApplicationContext(), "网络异常，登录失败");
			} else if (info.getCode().equals("SUCCESS")) {
				
				// Same key that getLoginUser reads, so the next visit prefills this number.
				cacheDataManager.saveDataFile("userInfo", info.getData());
				
				Util.showToast(getApplicationContext(), "登录成功");
				MainTabActivity.start(this);
				MobclickAgent.onEvent(this, "login");
				finish();
			} else {
				Util.showToast(getApplicationContext(), "登录失败，错误原因："+info.getMsg());
			}
		}
	}

	@Click(R.id.activity_forget_password_text)
	void clickForgetPass() {
		ForgetPasswordActivity.start(this);
	}

	@Click(R.id.activity_branch_register)
	void clickRegister(){
		RegisterActivity.start(this);
	}
	
	public static void start(Context context) {
		Intent intent = new Intent();
		// LoginActivity_ is the target because the @ViewById, @Click, @Background and @UiThread
		// bindings act only through that subclass. NEW_TASK lets callers pass a non-activity
		// context.
		intent.setClass(context, LoginActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}

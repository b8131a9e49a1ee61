/*
 * Signs up a user with a mobile number, SMS code and password. The code button checks the number
 * and asks for an SMS off the main thread. On success it disables itself and counts down through
 * mHandler, one message per second carrying the seconds left. Submit checks all fields, sets
 * isNextStep and registers off the main thread. A successful registration caches the returned
 * record, stores it with UserAccountManager and posts it on the login event bus. It then offers a
 * dialog leading to the main tabs or InformationActivity.
 */
package com.fenremex.captain.gui.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.fenremex.base.control.CacheDataManager;
import com.fenremex.base.util.DLog;
import com.fenremex.base.util.Util;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.base.view.MyDialog;
import com.fenremex.captain.R;
import com.fenremex.captain.control.UserAccountManager;
import com.fenremex.captain.gui.certification.InformationActivity;
import com.fenremex.captain.gui.main.BaseMainActivity;
import com.fenremex.captain.gui.main.MainTabActivity;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.model.BaseResultInfo;
import com.fenremex.captain.model.LoginInfo;
import com.fenremex.captain.net.ChecksendsmsNet;
import com.fenremex.captain.net.RegisterNet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseMainActivity {

	/**
	 * Seconds of the resend countdown, sent as the first message's what value.
	 */
	private static final int COUNT_DOWN = 60;
	private Dialog dialog;
	private boolean isNextStep = false;
	private Handler mHandler;

	@ViewById(R.id.uPhoneText)
	public EditText mPhoneText;
	
	@ViewById(R.id.uCodeText)
	public EditText mCodeText;
	
	@ViewById(R.id.uPassText)
	public EditText mPassText;
	
	@ViewById
	public Button validateButton;

	@AfterViews
	void init() {
		dialog = DialogUtil.createLoadingDialog(this);
		initHandler();
	}

	private void initHandler() {
		// Built on the thread running init, the main thread, so handleMessage may change
		// validateButton.
		mHandler = new Handler() {
			public void handleMessage(Message message) {
				try {
					// isNextStep is set in clickSumitUser and cleared when a new code is sent, so a
					// submit ends the running countdown at its next tick.
					if (isNextStep) {// 在下一步按钮处，允许用户再点击获取验证码
						validateButton.setText("获取验证码");
						validateButton.setEnabled(true);
					} else {
						// message.what holds the seconds left: 60 shows "60S" and posts 59 a
						// second later, and so on down to 0. At 0 the label is restored and the
						// button enabled, about 60 seconds after sending.
						if (message.what > 0) {
							validateButton.setText(String.valueOf(message.what)
									+ "S");
							// No message is posted once isNextStep is set or 0 is reached, which
							// ends the loop.
							mHandler.sendEmptyMessageDelayed(message.what - 1,
									1000);
						} else {
							validateButton.setText("获取验证码");
							validateButton.setEnabled(true);
						}
					}
				} catch (Exception e) {
					DLog.e(getClass().getSimpleName(), "exception =" + e, e);
				}
			}
		};
	}

	@Click(R.id.activity_register_validate)
	void clickValidate() {
		String regPattern = "^13[0-9]{9}$|14[0-9]{9}|15[0-9]{9}$|18[0-9]{9}$";
		String phoneText = mPhoneText.getText().toString();
		if (phoneText.equals("")) {
			Util.showToast(this, "手机号不能为空");
		} else if (!phoneText.matches(regPattern)) {
			Util.showToast(this, "手机号格式不正确");
		} else {
			dialog.show();
			getVerification(phoneText, "4");
		}
	}

	@Background
	void getVerification(String telNumber, String userType) {
		BaseResultInfo info = ChecksendsmsNet.doCheckSendSms(telNumber,
				userType, "1");
		getVerificationResult(info);
	}

	@UiThread
	void getVerificationResult(BaseResultInfo resultInfo) {
		if (!isDestory) {
			dialog.dismiss();
			if (resultInfo == null) {
				Util.showToast(getApplicationContext(), "网络异常，发送失败，请稍后再试");
			} else if (resultInfo.getCode().endsWith("SUCCESS")) {
				Util.showToast(getApplicationContext(), "发送成功，请查收短信");
				validateButton.setEnabled(false);
				isNextStep = false;
				mHandler.sendEmptyMessage(COUNT_DOWN);
			} else {
				Util.showToast(getApplicationContext(),
						"发送失败" + resultInfo.getMsg());
			}
		}
	}

	@Click(R.id.activity_register_submit)
	void clickSumitUser() {
		
		String regPattern = "^13[0-9]{9}$|14[0-9]{9}|15[0-9]{9}$|18[0-9]{9}$";
		String phoneText = mPhoneText.getText().toString();
		String verifyCode = mCodeText.getText().toString();
		String pass=mPassText.getText().toString();
		
		
		if (phoneText.equals("")) {
			Util.showToast(this, "手机号不能为空");
		} else if (!phoneText.matches(regPattern)) {
			Util.showToast(this, "手机号格式不正确");
		} else if(verifyCode.equals("")){
			Util.showToast(this, "验证码不能为空");
		}else if (pass.equals("")) {
			Util.showToast(this, "密码不能为空");
		} else if (pass.length() < 6) {
			Util.showToast(this, "密码长度不能少于6位");
		}  else {
			dialog.show();
			// Stays true if registration then fails, so after the next tick the button is enabled
			// and a new code can be requested.
			isNextStep = true;
			doRegister(phoneText, pass, "4", verifyCode);
		}
	}
	
	@Background
	void doRegister(String telNumber, String passNumber, String userType, String verifyCode) {
		// RegisterNet takes the user type first, so its argument order differs from this method's.
		LoginInfo info = RegisterNet.doRegister(userType, telNumber, passNumber, verifyCode);
		getRegisterResult(info);
	}
	
	@UiThread
	void getRegisterResult(LoginInfo info) {
		if (!isDestory) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (info == null) {
				Util.showToast(getApplicationContext(), "网络异常，注册失败");
			} else if (info.getCode().equals("SUCCESS")) {
				Util.showToast(getApplicationContext(), "注册成功");
				MobclickAgent.onEvent(this, "register");
				// Same "userInfo" key that LoginActivity reads to prefill the number.
				CacheDataManager.getInstance().saveDataFile("userInfo", info.getData());
				UserAccountManager.getInstance().saveLoginInfo(info);
				LocalEventBusManager.getInstance().getLoginEventBus().post(info);
				createDialog();
			} else {
				Util.showToast(getApplicationContext(), "注册失败，错误原因："
						+ info.getMsg());
			}
		}
	}

	public void createDialog() {
		final MyDialog myDialog = new MyDialog(this);
		myDialog.setTitleText("注册成功");
		myDialog.setContentText("请及时完善您的资料，并申请认证。马上去完善资料");
		// Outside touches cannot close it, so the user leaves through one of the two buttons. Both
		// close the dialog, open the next screen and finish this one, so back does not return
		// here.
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.setCancel("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				MainTabActivity.start(getApplicationContext());
				finish();
			}
		});
		myDialog.setOk("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				InformationActivity.start(getApplicationContext(),false);
				finish();
			}
		});
		
		myDialog.show();
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RegisterActivity_.class);
		// Started through the RegisterActivity_ subclass, which carries the annotation bindings.
		// NEW_TASK allows a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}

/*
 * Resets a forgotten password by phone number, in two steps: request an SMS code, then submit the
 * code with a new password. Both steps check the phone number, then call the network on a
 * background thread, and report back through @UiThread methods that dismiss the shared loading
 * dialog. After a code is sent, a Handler counts down 60 seconds on the code button, rescheduling
 * itself once a second, and then re-enables the button.
 */
package com.fenremex.captain.gui.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenremex.base.util.DLog;
import com.fenremex.base.util.Util;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.main.BaseMainActivity;
import com.fenremex.captain.model.BaseResultInfo;
import com.fenremex.captain.net.ChecksendsmsNet;
import com.fenremex.captain.net.SubmitNewPasswordNet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_forget_pass)
public class ForgetPasswordActivity extends BaseMainActivity {
	@ViewById(R.id.back)
	public ImageView backImageView;
	@ViewById(R.id.uPhoneText)
	public EditText mPhonetText;
	@ViewById(R.id.uPassText)
	public EditText mPassText;
	@ViewById(R.id.uCodeText)
	public EditText mCodeText;
	@ViewById(R.id.validateButton)
	public Button mVelidateButton;
	@ViewById(R.id.submitText)
	public TextView mSubmitText;
	private Dialog dialog;
	/**
	 * Starting value of the countdown; each message's what field holds the seconds remaining.
	 */
	private static final int COUNT_DOWN = 60;
	
	@AfterViews
	void init(){
		// The handler is created here, on the main thread, so its messages and button updates run
		// on the UI thread.
		dialog = DialogUtil.createLoadingDialog(this);
		initHandler();
	}
	/**
	 * 处理验证码倒计时
	 */
	private Handler mHandler;
	private void initHandler(){
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try {
					// While isNextStep is true, a pending tick restores the button and schedules
					// nothing more, which ends the countdown chain.
					if (isNextStep) {//跳到下一步，设置回发送验证的状态
						mVelidateButton.setText("获取验证码");
						mVelidateButton.setEnabled(true);
					} else {
						// Each tick shows the remaining seconds and queues the next value one
						// second later. For example, 60 shows "60S", then 59 follows after 1000
						// ms, and 0 restores the button.
						if (msg.what > 0) {//程序没结束，倒计时开始
							mVelidateButton.setText(msg.what + "S");
							sendEmptyMessageDelayed(msg.what - 1, 1000);
						} else//程序结束，发送验证按钮恢复状态
						{
							mVelidateButton.setText("获取验证码");
							mVelidateButton.setEnabled(true);
						}
					}
				} catch (Exception mException) {
					DLog.e(getClass().getSimpleName(), "exception =" + mException, mException);
				}
			}
		};
	}
	
	private boolean isNextStep = false;
	/**
	 * 点击验证码获取验证码
	 */
	@Click(R.id.validateButton)
	void clickVerificationButton(){
		// String.matches requires the whole input to match, so this accepts exactly 11 digits
		// starting with 13, 14, 15 or 18.
		String phonePattern = "^13[0-9]{9}$|14[0-9]{9}|15[0-9]{9}$|18[0-9]{9}$";
		String phone = mPhonetText.getText().toString();
		if (phone.equals("")) {
			Util.showToast(this, "手机号码不能为空");
			return;
		}
		if (!phone.matches(phonePattern)) {
			Util.showToast(this, "手机号格式不正确");
			return;
		}
		dialog.show();
		getVerification(mPhonetText.getText().toString(),"4");
	}
	@Background
	void getVerification(String phoneNumber,String smsType) {
		getVerificationResult(ChecksendsmsNet.doCheckSendSms(phoneNumber, smsType, "2"));
	}
	@UiThread
	void getVerificationResult(BaseResultInfo mBaseResultInfo) {
		if (isDestory) {
			return;
		}
		// Dismissed without an isShowing check, unlike in getSubmitResult.
		dialog.dismiss();
		if (mBaseResultInfo == null) {
			Util.showToast(getApplicationContext(), "网络异常，发送失败，请稍后再试");
			return;
		} else {
			if (!mBaseResultInfo.getCode().equals("SUCCESS")) {
				Util.showToast(getApplicationContext(), "发送失败" + mBaseResultInfo.getMsg());
				return;
			} else {
				Util.showToast(getApplicationContext(), "发送成功，请查收短信");
				// The button is disabled before the countdown starts, so it cannot trigger a
				// second send while counting; the handler re-enables it at zero.
				mVelidateButton.setEnabled(false);
				mHandler.sendEmptyMessage(COUNT_DOWN);
			}
		}
	}

	@Click(R.id.submitText)
	void sumbitNewPassword(){
		// Uses the same phone check as the code request. The order of the checks below decides
		// which toast appears when several fields are invalid.
		String phonePattern = "^13[0-9]{9}$|14[0-9]{9}|15[0-9]{9}$|18[0-9]{9}$";
		String phone = mPhonetText.getText().toString();
		if (phone.equals("")) {
			Util.showToast(this, "手机号码不能为空");
			return;
		}
		if (!phone.matches(phonePattern)) {
			Util.showToast(this, "手机号格式不正确");
			return;
		}
		if (mPassText.getText().toString().equals("")) {
			Util.showToast(this, "密码不能为空");
			return;
		}
		if (mCodeText.getText().toString().equals("")) {
			Util.showToast(this, "验证码不能为空");
			return;
		}
		// The emptiness check above comes first, so this length rule only triggers for 1 to 5
		// characters.
		if (mPassText.getText().toString().length() < 6) {
			Util.showToast(this, "密码不能少于六位");
			return;
		}
		dialog.show();
		doSubmit(mPhonetText.getText().toString(),mCodeText.getText().toString()
				,mPassText.getText().toString(),"4");
	}
	@Background
	void doSubmit(String phoneNumber,String verifyCode,String password,String smsType) {
		getSubmitResult(SubmitNewPasswordNet.doSubmitNewPassword(
				phoneNumber, verifyCode, password, smsType));
	}
	@UiThread
	void getSubmitResult(BaseResultInfo mBaseResultInfo) {
		if (isDestory) {
			return;
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (mBaseResultInfo == null) {
			Util.showToast(getApplicationContext(), "网络错误，请稍后再试");
			return;
		} else {
			if (!mBaseResultInfo.getCode().equals("SUCCESS")) {
				Util.showToast(getApplicationContext(), "修改密码失败，错误原因：" + mBaseResultInfo.getMsg());
			} else {
				Util.showToast(getApplicationContext(), "修改密码成功");
				// On success the screen simply closes.
				finish();
			}
		}
	}
	/**
	 * NEW_TASK allows a start from a non-Activity context.
	 */
	public static void start(Context mContext) {
		Intent intent = new Intent();
		intent.setClass(mContext, ForgetPasswordActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}

/*
 * Drives the account screens against CaptainServer: login, registration with an SMS code, password
 * reset, password change and logout. Each test creates what it needs through the net classes
 * directly. It then fills the screen's fields one at a time, so each click trips the next
 * validation rule, and it waits for that rule's toast before changing another field. The server's
 * codes, users and sessions maps are read back to check what was stored or removed.
 */
package com.fenremex.captain.gui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenremex.base.view.MyDialog;
import com.fenremex.captain.AppTestBase;
import com.fenremex.captain.R;
import com.fenremex.captain.control.UserAccountManager;
import com.fenremex.captain.gui.certification.InformationActivity_;
import com.fenremex.captain.gui.main.MainTabActivity_;
import com.fenremex.captain.gui.tab4.MineFragment;
import com.fenremex.captain.gui.tab4.SettingActivity_;
import com.fenremex.captain.net.BaseNet;
import com.fenremex.captain.net.CaptainHttpRequest;
import com.fenremex.captain.net.ChecksendsmsNet;
import com.fenremex.captain.net.RegisterNet;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

	@Test
	public void loginChecksFieldsAndServerThenRemembersPhone() throws Exception {
		// Requesting a code puts it into server.codes, and doRegister needs that code to create
		// the account.
		ChecksendsmsNet.doCheckSendSms("13800001111", "4", "1");
		RegisterNet.doRegister("4", "13800001111", "secret1", server.codes.get("13800001111"));
		LoginActivity_ login = start(LoginActivity_.class);
		// Nothing has been entered yet, so the empty phone check answers first.
		click(login, R.id.activity_login_submit);
		waitForToast("手机号码不能为空");
		// Ten digits pass the empty check but fail the format check. The eleven-digit number then
		// passes it.
		login.mPhoneText.setText("1380000111");
		click(login, R.id.activity_login_submit);
		waitForToast("手机号格式不正确");
		login.mPhoneText.setText("13800001111");
		click(login, R.id.activity_login_submit);
		waitForToast("密码不能为空");
		login.mPassText.setText("wrong1");
		click(login, R.id.activity_login_submit);
		// The server's reason is appended to the fixed failure prefix.
		waitForToast("登录失败，错误原因：密码错误");
		login.mPassText.setText("secret1");
		click(login, R.id.activity_login_submit);
		assertEquals(MainTabActivity_.class.getName(), nextScreen(login).getComponent().getClassName());
		assertTrue(UserAccountManager.getInstance().isLogined());

		// A fresh login screen is filled with the phone that last logged in successfully.
		LoginActivity_ next = start(LoginActivity_.class);
		assertEquals("13800001111", next.mPhoneText.getText().toString());
	}

	@Test
	public void registerWithCodeShowsBothChoices() throws Exception {
		RegisterActivity_ register = start(RegisterActivity_.class);
		register.mPhoneText.setText("13900002222");
		click(register, R.id.activity_register_validate);
		waitForToast("发送成功，请查收短信");
		assertFalse(register.validateButton.isEnabled());
		// The button reads "60S" right after the code is sent. One simulated second later it reads
		// "59S", so the countdown ticks on the main looper.
		assertEquals("60S", register.validateButton.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals("59S", register.validateButton.getText().toString());

		register.mCodeText.setText(server.codes.get("13900002222"));
		// Five characters trip the six-character minimum; "123456" then passes.
		register.mPassText.setText("12345");
		click(register, R.id.activity_register_submit);
		waitForToast("密码长度不能少于6位");
		register.mPassText.setText("123456");
		click(register, R.id.activity_register_submit);
		waitForToast("注册成功");
		assertTrue(server.users.containsKey("13900002222"));

		// After registering, a dialog offers two choices. ok opens InformationActivity with
		// isCretification false, and cancel opens the main tab.
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		TextView ok = (TextView) dialog.findViewById(R.id.tv_ok);
		assertEquals("取消", cancel.getText().toString());
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		Intent information = nextScreen(register);
		assertEquals(InformationActivity_.class.getName(), information.getComponent().getClassName());
		assertFalse(information.getBooleanExtra("isCretification", true));

		// Showing the dialog again lets the other choice be tried from the same screen.
		register.createDialog();
		((MyDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_cancel).performClick();
		assertEquals(MainTabActivity_.class.getName(), nextScreen(register).getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordIsResetWithCode() throws Exception {
		loginCaptain("13700003333", "oldpass");
		ForgetPasswordActivity_ forget = start(ForgetPasswordActivity_.class);
		forget.mPhonetText.setText("13700003333");
		click(forget, R.id.validateButton);
		waitForToast("发送成功，请查收短信");
		forget.mCodeText.setText(server.codes.get("13700003333"));
		forget.mPassText.setText("newpass");
		click(forget, R.id.submitText);
		waitForToast("修改密码成功");
		// A successful reset closes the screen, and logging in with the new password then returns
		// code SUCCESS.
		assertTrue(forget.isFinishing());
		assertEquals("SUCCESS", UserAccountManager.getInstance().doLogin("13700003333", "newpass", "4").getCode());
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		loginCaptain("13600004444", "oldpass");
		SettingActivity_ setting = start(SettingActivity_.class);
		click(setting, R.id.alertPasswordView);
		Intent intent = nextScreen(setting);
		assertEquals(ChangePasswordActivity_.class.getName(), intent.getComponent().getClassName());
		ChangePasswordActivity_ change = start(ChangePasswordActivity_.class, intent);
		click(change, R.id.sumbitTextView);
		waitForToast("原始密码不能为空");
		// A wrong old password and a mismatched repeat are given together, and the mismatch toast
		// comes first. Only once the repeat matches does the server reject the old password.
		change.oldpasswordEditText.setText("badpass");
		change.passwordEditText.setText("newpass");
		change.realpasswordEditText.setText("newpas2");
		click(change, R.id.sumbitTextView);
		waitForToast("密码输入不一致，请重新输入");
		change.realpasswordEditText.setText("newpass");
		click(change, R.id.sumbitTextView);
		waitForToast("修改密码失败，错误原因：原始密码错误");
		change.oldpasswordEditText.setText("oldpass");
		click(change, R.id.sumbitTextView);
		waitForToast("修改密码成功");
		// Success sends the user back to the login screen and stores the new password on the
		// server.
		assertEquals(LoginActivity_.class.getName(), nextScreen(change).getComponent().getClassName());
		assertEquals("newpass", server.users.get("13600004444").pwd);

		UserAccountManager.getInstance().doLogin("13600004444", "newpass", "4");
		// After this call the default request's header carries the sid of the current login.
		BaseNet.getBaseJSON("/master/user/feedback");
		assertEquals(UserAccountManager.getInstance().getLoginInfo().getData().getSid(),
				CaptainHttpRequest.getDefaultHttpRequest().getHeader().get("sid"));
	}

	@Test
	public void logoutFromMineTabEndsSession() throws Exception {
		loginCaptain("13500005555", "secret1");
		String sid = UserAccountManager.getInstance().getLoginInfo().getData().getSid();
		assertTrue(server.sessions.containsKey(sid));
		// The extra opens the main screen on the tab whose first fragment is MineFragment.
		final MainTabActivity_ main = start(MainTabActivity_.class, new Intent().putExtra("MAIN_FALG", 3));
		final MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().get(0);
		// Once the account has loaded, the mine tab shows the phone with a leading plus.
		waitFor(() -> "+13500005555".equals(mine.phoneTextView.getText().toString()));
		click(main, R.id.logoutButton);
		waitForToast("退出登录成功");
		assertEquals(LoginActivity_.class.getName(), nextScreen(main).getComponent().getClassName());
		// Logout removes the sid from the server's sessions and clears the local login state and
		// info.
		assertFalse(server.sessions.containsKey(sid));
		assertFalse(UserAccountManager.getInstance().isLogined());
		assertNull(UserAccountManager.getInstance().getLoginInfo());
	}
}

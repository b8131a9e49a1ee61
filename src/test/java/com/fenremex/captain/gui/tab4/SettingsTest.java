/*
 * Exercises the settings screen's update check, the feedback form and the invite screen against
 * the local test server and Robolectric's shadows. The update test changes server.seed.version
 * between clicks, because the server answers checkVersion and every /apk/ download from that one
 * number. Started activities are read back with nextScreen. Toasts and dialogs are awaited because
 * they follow the server's answers.
 */
package com.fenremex.captain.gui.tab4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.fenremex.base.util.AppProperty;
import com.fenremex.base.view.dialog.BaseDialog;
import com.fenremex.captain.AppTestBase;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.account.ChangePasswordActivity_;
import com.fenremex.captain.gui.account.LoginActivity_;
import com.fenremex.captain.gui.main.MainTabActivity_;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

	@Test
	public void updateCheckDownloadsAndInstallsAndEntriesOpen() throws Exception {
		start(MainTabActivity_.class);
		// The main screen puts up a BaseDialog when it starts, and dismissing it keeps the later
		// wait for a showing BaseDialog from matching this one.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		server.seed.version.version = 1;
		SettingActivity_ setting = start(SettingActivity_.class);
		click(setting, R.id.update_hotline);
		waitForToast("已是最新版本");

		// Version 3 counts as newer, so the check now puts up the update dialog, where version 1
		// above gave the up-to-date toast.
		server.seed.version.version = 3;
		click(setting, R.id.update_hotline);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
		final AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("后台开始下载...");
		// A one-slot array lets the lambda keep the intent it finds, since a lambda can only
		// capture effectively final locals.
		final Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(AppProperty.getAppSDPath() + "new.apk");
		assertEquals(Uri.fromFile(apk), install[0].getData());
		// The server answers any /apk/ path with "apk of version " plus the seed version, so this
		// shows that the saved new.apk was downloaded after the version went up to 3.
		assertEquals("apk of version 3", new String(Files.readAllBytes(apk.toPath())));

		click(setting, R.id.inviteFriendsView);
		// On this screen the inviteFriendsView row opens the feedback screen.
		assertEquals(FeedBackActivity_.class.getName(), nextScreen(setting).getComponent().getClassName());
		click(setting, R.id.alertPasswordView);
		// Before loginCaptain this row leads to the login screen; after it, the same row opens the
		// change-password screen.
		assertEquals(LoginActivity_.class.getName(), nextScreen(setting).getComponent().getClassName());
		loginCaptain("13800007878", "secret1");
		click(setting, R.id.alertPasswordView);
		assertEquals(ChangePasswordActivity_.class.getName(), nextScreen(setting).getComponent().getClassName());
	}

	@Test
	public void feedbackNeedsTextAndIsSent() throws Exception {
		FeedBackActivity_ feedback = start(FeedBackActivity_.class);
		click(feedback, R.id.submitButton);
		waitForToast("内容不能为空");
		// The text holds &, = and +. The server's k=v&k=v parsing would split the value at & or =,
		// and would decode + as a space, if the app sent the value without URL-encoding it. The
		// equality check on the stored content below catches that.
		feedback.mEditText.setText("接单提醒能否加声音 & 震动=1+1");
		click(feedback, R.id.submitButton);
		waitForToast("提交成功");
		// A successful submit closes the screen.
		assertTrue(feedback.isFinishing());
		assertEquals("接单提醒能否加声音 & 震动=1+1", server.feedbacks.get(0).get("content"));
	}

	@Test
	public void inviteBySmsAndByWeChatOnlyWhenInstalled() throws Exception {
		InvicateFriendsActivity_ invite = start(InvicateFriendsActivity_.class);
		click(invite, R.id.sendSmsView);
		Intent sms = nextScreen(invite);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("你也注册试试"));
		click(invite, R.id.sendFriendsView);
		waitForToast("未安装微信，无法操作");

		ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
		share.addCategory(Intent.CATEGORY_DEFAULT);
		share.addDataType("image/*");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(weChat);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(weChat, share);
		InvicateFriendsActivity_ withWeChat = start(InvicateFriendsActivity_.class);
		click(withWeChat, R.id.sendFriendsView);
		Intent sent = nextScreen(withWeChat);
		// The share intent names the registered component directly.
		assertEquals(weChat, sent.getComponent());
		assertEquals(Intent.ACTION_SEND, sent.getAction());
	}
}

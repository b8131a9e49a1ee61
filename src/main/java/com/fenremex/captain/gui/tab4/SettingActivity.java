/*
 * Settings screen with an update check, a feedback form and a password change. The account manager
 * is fetched after the views bind and read on each password click, so a user who is not logged in
 * is sent to login instead.
 */
package com.fenremex.captain.gui.tab4;

import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.fenremex.captain.R;
import com.fenremex.captain.control.UpdateManager;
import com.fenremex.captain.control.UserAccountManager;
import com.fenremex.captain.gui.account.ChangePasswordActivity;
import com.fenremex.captain.gui.account.LoginActivity;
import com.fenremex.captain.gui.main.BaseMainActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseMainActivity {
	public  UserAccountManager mAccountManager;

	@AfterViews
	void init() {
		mAccountManager = UserAccountManager.getInstance();
	}
	@Click(R.id.update_hotline)
	void clickUpdate() {
		UpdateManager.getInstance().checkUpdate(this, true);
	}

	@Click(R.id.inviteFriendsView)
	void clickFeedback() {
		FeedBackActivity.start(this);
		MobclickAgent.onEvent(this, "feedback");
	}

	@Click(R.id.alertPasswordView)
	void clickPassword() {
		if (mAccountManager.isLogined()) {
			ChangePasswordActivity.start(this);
		} else {
			LoginActivity.start(this);
		}
	}

	public static void start(Context context) {
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen; each
		// start helper in this package sets it the same way.
		Intent intent = new Intent();
		intent.setClass(context, SettingActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

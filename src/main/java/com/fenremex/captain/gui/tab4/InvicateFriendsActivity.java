package com.fenremex.captain.gui.tab4;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fenremex.base.util.DLog;
import com.fenremex.base.util.Util;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.main.BaseMainActivity;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_invitate_friends)
public class InvicateFriendsActivity extends BaseMainActivity {
	/**
	 * Class name of the share activity. init uses it to detect the activity, and share uses it to
	 * build the explicit component.
	 */
	private final String WEIXIN = "com.tencent.mm.ui.tools.ShareImgUI";
	private boolean installWeixin = false;
	@AfterViews
	void init() {
		List<ResolveInfo> shareList = getShareTargets(this);

		for (ResolveInfo resolveInfo : shareList) {
			DLog.v("lung", resolveInfo.activityInfo.name);
			// Matching is by activity class name only, and the scan stops at the first hit; with
			// no match the flag stays false.
			if (resolveInfo.activityInfo.name.equals(WEIXIN)) {
				installWeixin = true;
				break;
			}
		}
	}

	@Click(R.id.sendSmsView)
	void clickSendSms() {
		// The smsto: scheme with no number opens a compose screen, so the user picks the
		// recipient.
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", "装修师傅网专门为我们队长开发的平台，我正在用他接生意，你也注册试试,http://t.cn/Rw1Ig5Q");
		startActivity(intent);
	}

	@Click(R.id.sendFriendsView)
	void clickFriends() {
		if (installWeixin) {
			share();
		} else
			Util.showToast(this, "未安装微信，无法操作");
	}

	private void share() {
		Intent intent = new Intent();
		// An explicit component sends the intent straight to that activity instead of offering a
		// chooser.
		ComponentName comp = new ComponentName("com.tencent.mm", WEIXIN);
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, "装修师傅网专门为我们队长开发的平台，我正在用他接生意，你也注册试试, http://t.cn/Rw1Ig5Q");
		startActivity(intent);
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, InvicateFriendsActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private List<ResolveInfo> getShareTargets(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("image/*");
		return activity.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
	}
}

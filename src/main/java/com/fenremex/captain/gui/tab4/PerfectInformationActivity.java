/*
 * Menu screen with two entries: editing personal information through InformationActivity with
 * false, and opening TeamActivity. Each click also logs an analytics event. start uses
 * FLAG_ACTIVITY_NEW_TASK, so it can be called from a context that is not an activity.
 */
package com.fenremex.captain.gui.tab4;

import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.account.TeamActivity;
import com.fenremex.captain.gui.certification.InformationActivity;
import com.fenremex.captain.gui.main.BaseMainActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_information_menu)
public class PerfectInformationActivity extends BaseMainActivity {
	@AfterViews
	void init() {
	}

	@Click(R.id.updateInformationView)
	void clickUpdate() {
		// MineFragment's certification flow passes true to the same start method; this menu passes
		// false.
		InformationActivity.start(this,false);
		MobclickAgent.onEvent(this, "person_information");
	}

	@Click(R.id.myTeamView)
	void clickMyTeam() {
		TeamActivity.start(this);
		MobclickAgent.onEvent(this, "team_information");
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PerfectInformationActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

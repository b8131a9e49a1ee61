/*
 * Runs the mine tab against the local test server with a logged-in captain whose certification was
 * refused, then checks the header, the three answers of the certification entry and where each
 * menu row leads. The test and the server share the User object from server.users. Setting its
 * fields between clicks changes what the app reads on its next call, and the server's own changes
 * to it, such as audit, can be asserted here.
 */
package com.fenremex.captain.gui.tab4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.fenremex.captain.AppTestBase;
import com.fenremex.captain.R;
import com.fenremex.captain.control.UserAccountManager;
import com.fenremex.captain.gui.account.TeamActivity_;
import com.fenremex.captain.gui.certification.CertificationActivity_;
import com.fenremex.captain.gui.certification.InformationActivity_;
import com.fenremex.captain.gui.main.MainTabActivity_;
import com.fenremex.captain.server.CaptainServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MineTest extends AppTestBase {

	@Test
	public void mineTabShowsCaptainAndCertificationStateAndOpensEntries() throws Exception {
		loginCaptain("13800001212", "secret1");
		CaptainServer.User captain = server.users.get("13800001212");
		captain.name = "张师傅";
		// Logs in again so that the login reply, which the server builds from user.name, carries
		// the name just set.
		UserAccountManager.getInstance().doLogin("13800001212", "secret1", "4");
		captain.audit = "2";
		captain.auditFailureReason = "身份证照片不清晰";
		final MainTabActivity_ main = start(MainTabActivity_.class, new Intent().putExtra("MAIN_FALG", 3));
		final MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().get(0);
		// Waits because the refusal reason, shown in brackets, arrives only after the server
		// answers.
		waitFor(() -> "(身份证照片不清晰)".equals(mine.stateText.getText().toString()));
		assertEquals("张师傅", mine.nameTextView.getText().toString());
		assertEquals("+13800001212", mine.phoneTextView.getText().toString());
		assertEquals(View.VISIBLE, mine.userLayout.getVisibility());
		assertEquals(View.GONE, mine.loginText.getVisibility());

		click(main, R.id.appointmetView);
		waitFor(() -> ShadowDialog.getLatestDialog() == mine.baseDialog && mine.baseDialog.isShowing());
		mine.baseDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(CertificationActivity_.class.getName(), nextScreen(main).getComponent().getClassName());
		// The server turns a refused audit "2" back to "0" only when asked for the audit state
		// with proType 1, so this shows that confirming the dialog started the certification over.
		assertEquals("0", captain.audit);

		captain.audit = "3";
		click(main, R.id.appointmetView);
		waitForToast("你已提交资料，请耐心等待");
		captain.audit = "1";
		// The event is posted so the fragment picks up audit "1", which the wait below sees as the
		// certification view coming up.
		mine.onEventMainThread(com.fenremex.captain.gui.certification.MyTeamActivity.class);
		waitFor(() -> mine.certificationView.getVisibility() == View.VISIBLE);
		click(main, R.id.appointmetView);
		waitForToast("你已认证");

		click(main, R.id.settingView);
		assertEquals(SettingActivity_.class.getName(), nextScreen(main).getComponent().getClassName());
		click(main, R.id.invitateFriendsView);
		assertEquals(InvicateFriendsActivity_.class.getName(), nextScreen(main).getComponent().getClassName());
		click(main, R.id.informationView);
		assertEquals(PerfectInformationActivity_.class.getName(), nextScreen(main).getComponent().getClassName());

		PerfectInformationActivity_ menu = start(PerfectInformationActivity_.class);
		click(menu, R.id.updateInformationView);
		Intent information = nextScreen(menu);
		assertEquals(InformationActivity_.class.getName(), information.getComponent().getClassName());
		// Giving true as the default makes this check fail when the extra is missing, not only
		// when it is true.
		assertFalse(information.getBooleanExtra("isCretification", true));
		click(menu, R.id.myTeamView);
		assertEquals(TeamActivity_.class.getName(), nextScreen(menu).getComponent().getClassName());
	}
}

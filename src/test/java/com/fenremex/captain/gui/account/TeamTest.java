/*
 * Covers the team part of the app: adding members during certification and managing them on the
 * team screen. pick taps an item in the latest AlertDialog's list and waits for the dialog to
 * close. member builds a grid cell from the adapter so it can be read or tapped. The first test
 * goes from an empty team through the add form's checks, a cropped photo and two list choices, to
 * submitting for audit. The second seeds three members on the server and deletes them by
 * selection.
 */
package com.fenremex.captain.gui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.fenremex.base.view.MyDialog;
import com.fenremex.captain.AppTestBase;
import com.fenremex.captain.PictureAnswers;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.certification.CertificationActivity_;
import com.fenremex.captain.gui.certification.MyTeamActivity_;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.server.CaptainServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TeamTest extends AppTestBase {

	private static void pick(int position) throws Exception {
		final AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		// No item view is passed; the position is given both as the position and as the id.
		choice.getListView().performItemClick(null, position, position);
		waitFor(() -> !choice.isShowing());
	}

	private static View member(GridView grid, int position) {
		// With no view to recycle, the adapter builds a new cell bound to that position. The cell
		// is not the one on screen, but its text and click handlers match it.
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void certificationTeamStepAddsMembersAndSubmits() throws Exception {
		loginCaptain("13800005656", "secret1");
		CertificationActivity_ agreement = start(CertificationActivity_.class);
		// Here the extra is spelled isCretification. The intent the screen sends to the add form
		// carries isCertification instead.
		final MyTeamActivity_ team = start(MyTeamActivity_.class, new Intent().putExtra("isCretification", true));
		// With an empty team on the server, the empty view shows once the list request has
		// returned.
		waitFor(() -> team.mContnetLayout.getLoadEmptyView() != null
				&& team.mContnetLayout.getLoadEmptyView().isShown());
		click(team, R.id.submitButton);
		waitForToast("请添加成员");
		click(team, R.id.clickTextView);
		Intent intent = nextScreen(team);
		assertTrue(intent.getBooleanExtra("isCertification", false));

		AddMembersActivity_ add = start(AddMembersActivity_.class, intent);
		click(add, R.id.submitText);
		waitForToast("请上传头像");
		click(add, R.id.headImageView);
		PictureAnswers.takeCroppedPhoto(add);
		click(add, R.id.submitText);
		waitForToast("请填写姓名");
		add.nameText.setText("王木匠");
		// An age of 61 is refused; 35 is then accepted.
		add.ageText.setText("61");
		click(add, R.id.submitText);
		waitForToast("输入的年龄不符合要求，请重新输入");
		add.ageText.setText("35");
		click(add, R.id.submitText);
		waitForToast("请填写从业时间");
		add.dateText.setText("8");
		click(add, R.id.ChoiceWorkText);
		// Position 2 of the work list is 木工.
		pick(2);
		assertEquals("木工", add.workText.getText().toString());
		click(add, R.id.fromText);
		// The place list only shows after it is ready, so the test waits for the dialog before
		// picking position 1, 湖南省.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		pick(1);
		assertEquals("湖南省", add.fromText.getText().toString());
		click(add, R.id.submitText);
		waitForToast("添加我的团队成员成功");
		assertTrue(add.isFinishing());
		CaptainServer.Member saved = server.users.get("13800005656").team.get(0);
		assertEquals("35", saved.age);
		// The head picture was uploaded, so the stored URL points under the server's /pic/ path.
		assertTrue(saved.userImage.startsWith(CaptainServer.BASE + "/pic/"));
		waitFor(() -> team.mGridView.getAdapter().getCount() == 1);
		assertEquals("王木匠", ((android.widget.TextView) member(team.mGridView, 0).findViewById(R.id.textView1)).getText().toString());

		click(team, R.id.submitButton);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		// Submitting a non-empty team sets the captain's audit to "3" and closes the agreement
		// screen. Cancel in the dialog then closes the team screen.
		assertEquals("3", server.users.get("13800005656").audit);
		assertTrue(agreement.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertTrue(team.isFinishing());

		// The members were removed elsewhere: a reload empties the grid.
		server.users.get("13800005656").team.clear();
		// Posting this class on the base result bus makes the team screen reload its members from
		// the server.
		LocalEventBusManager.getInstance().getBaseResultEventBus().post(AddMembersActivity.class);
		waitFor(() -> team.mGridView.getAdapter().getCount() == 0);
	}

	@Test
	public void teamScreenSelectsDeletesAndAdds() throws Exception {
		loginCaptain("13800006767", "secret1");
		for (String name : new String[] { "甲", "乙", "丙" }) {
			CaptainServer.Member member = new CaptainServer.Member();
			member.id = name.hashCode() + "";
			member.name = name;
			server.users.get("13800006767").team.add(member);
		}
		final TeamActivity_ team = start(TeamActivity_.class);
		waitFor(() -> team.mGridView.getAdapter().getCount() == 3);
		click(team, R.id.delete_sure_layout);
		// Delete mode shows the custom title bar, and a confirmed delete hides it again.
		assertEquals(View.VISIBLE, team.custom_title_root.getVisibility());
		member(team.mGridView, 1).findViewById(R.id.listRelative).performClick();
		waitForToast("你选择了乙");
		click(team, R.id.mRelativeLayout9);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		waitFor(() -> team.mGridView.getAdapter().getCount() == 2);
		// After 乙 is deleted the server keeps 甲 and 丙 in order, so index 1 is 丙.
		assertEquals("丙", server.users.get("13800006767").team.get(1).name);
		assertEquals(View.GONE, team.custom_title_root.getVisibility());

		click(team, R.id.delete_sure_layout);
		click(team, R.id.mRelativeLayout7);
		// After mRelativeLayout7, the confirmed delete removes both remaining members and the
		// empty view shows.
		click(team, R.id.mRelativeLayout9);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		waitFor(() -> team.mContnetLayout.getLoadEmptyView() != null
				&& team.mContnetLayout.getLoadEmptyView().isShown());
		assertTrue(server.users.get("13800006767").team.isEmpty());

		click(team, R.id.mLinearLayout1);
		Intent add = nextScreen(team);
		assertEquals(AddMembersActivity_.class.getName(), add.getComponent().getClassName());
		// Opened from the team screen, the add form is outside certification, so isCertification
		// is false.
		assertFalse(add.getBooleanExtra("isCertification", true));
	}
}

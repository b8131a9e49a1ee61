/*
 * Robolectric tests of the tender tab: paging and error layers on the open list, the certification
 * prompt when a tender is tapped, the detail screen for a given-out tender, and swapping the pages
 * of the pager. Each test opens the tab through openTenders. openTenders waits until the bid
 * fragment has built its page list, so fragmentList index 0 is the open list and index 1 the
 * given-out list. The shared test server is changed in place to set up each case, and the app's
 * response is then awaited with waitFor.
 */
package com.fenremex.captain.gui.tab2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenremex.base.view.ContentLayout;
import com.fenremex.captain.AppTestBase;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.certification.MyTeamActivity_;
import com.fenremex.captain.gui.main.MainTabActivity_;
import com.fenremex.captain.server.CaptainServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class TenderTest extends AppTestBase {

	private BidFragment openTenders() throws Exception {
		// The "MAIN_FALG" extra of 1 makes the bid tab the first fragment added, which is why it
		// is read from index 0 and not 1.
		MainTabActivity_ main = start(MainTabActivity_.class, new Intent().putExtra("MAIN_FALG", 1));
		final BidFragment bid = (BidFragment) main.getSupportFragmentManager().getFragments().get(0);
		waitFor(() -> bid.fragmentList != null);
		return bid;
	}

	/**
	 * A missing layer counts as not showing, so waits on it simply keep polling.
	 */
	private static boolean showing(View layer) {
		return layer != null && layer.getVisibility() == View.VISIBLE;
	}

	/** Scrolls the list to its end and lets it come to rest, as a finger would. */
	private static void scrollToEnd(ListView list) {
		// The count includes the footer row, so count minus two selects the last data row.
		list.setSelection(list.getCount() - 2);
		// The list is measured and laid out by hand at 480 by 800 so that its visible positions
		// match the new selection.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// The fragment's scroll listener is private to the list, so it is read by reflection and
		// told the scroll has come to rest, which is what sets off the next page load here.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void openTendersShowFirstPageCountAndTapLeadsToCertificationStep() throws Exception {
		loginCaptain("13800006666", "secret1");
		CaptainServer.User captain = server.users.get("13800006666");
		// These two profile values on the server make a tap on a tender show the certification
		// prompt instead of opening the detail.
		captain.isFinishedInfo = 1;
		captain.procedure = "2";
		final BidFragment bid = openTenders();
		final UnAllocatedFragment open = (UnAllocatedFragment) bid.fragmentList.get(0);
		// The first page brings 8 rows, while the count badge shows the full total of 11.
		waitFor(() -> open.mList.size() == 8);
		assertEquals("11", bid.countTextView.getText().toString());
		assertEquals(View.VISIBLE, bid.countTextView.getVisibility());
		View row = open.mBidAdapter.getView(0, null, open.mListView);
		assertEquals("深圳市南山区科技园1栋", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertEquals("待分配", ((TextView) row.findViewById(R.id.textView4)).getText().toString());

		open.mListView.performItemClick(row, 0, 0);
		waitForToast("请及时申请平台认证，提高接单成功率");
		// The jump to the team screen is delayed, so three seconds of looper time are run before
		// the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent step = nextScreen(bid.getActivity());
		assertEquals(MyTeamActivity_.class.getName(), step.getComponent().getClassName());
		assertTrue(step.getBooleanExtra("isCretification", false));

		// The captain leaves the tab before the delayed jump: nothing opens.
		MainTabActivity_ main = (MainTabActivity_) bid.getActivity();
		ShadowToast.reset();
		open.mListView.performItemClick(row, 0, 0);
		waitForToast("请及时申请平台认证，提高接单成功率");
		// The bid fragment is removed and the transaction is run at once, before the delay ends,
		// so the delayed jump finds it gone and opens nothing.
		main.getSupportFragmentManager().beginTransaction().remove(bid).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void pagingErrorReloadAndEmpty() throws Exception {
		BidFragment bid = openTenders();
		final UnAllocatedFragment open = (UnAllocatedFragment) bid.fragmentList.get(0);
		ContentLayout layers = open.mContentLayout;
		// With no one signed in, the first load fails and the failure layer shows; tapping it
		// after signing in reloads.
		waitFor(() -> showing(layers.getLoadFaildView()));

		loginCaptain("13800007777", "secret1");
		layers.getLoadFaildView().performClick();
		waitFor(() -> open.mList.size() == 8);
		// A single footer stays while more pages remain.
		assertEquals(1, open.mListView.getFooterViewsCount());
		scrollToEnd(open.mListView);
		// Eight plus the three on the second page make 11, and the footer goes once the last page
		// is in.
		waitFor(() -> open.mList.size() == 11);
		assertEquals("深圳市南山区科技园9栋", open.mList.get(8).getAddress());
		assertEquals(0, open.mListView.getFooterViewsCount());

		// Marking every tender as allocated leaves the open list with nothing, so a freshly opened
		// tab shows the empty layer.
		for (CaptainServer.Tender tender : server.seed.tenders) {
			tender.allocated = true;
		}
		final UnAllocatedFragment fresh = (UnAllocatedFragment) openTenders().fragmentList.get(0);
		waitFor(() -> showing(fresh.mContentLayout.getLoadEmptyView()));
		assertTrue(fresh.mList.isEmpty());
	}

	@Test
	public void givenOutTendersOpenDetailWithBiddersTwoToARow() throws Exception {
		loginCaptain("13800008888", "secret1");
		final BidFragment bid = openTenders();
		// Checking the second radio switches the pager to the given-out list, index 1 of
		// fragmentList.
		bid.radioButton2.setChecked(true);
		final AllocatedFragment given = (AllocatedFragment) bid.fragmentList.get(1);
		waitFor(() -> given.mList.size() == 3);
		// All three given-out rows fit on one page, so no footer is added.
		assertEquals(0, given.mListView.getFooterViewsCount());
		View row = given.mBidAdapter.getView(2, null, given.mListView);
		assertEquals("已分配", ((TextView) row.findViewById(R.id.textView4)).getText().toString());
		// Tapping position 2 opens the detail with that tender's id as the "bid" extra.
		given.mListView.performItemClick(row, 2, 2);
		Intent detail = nextScreen(bid.getActivity());
		assertEquals("A3", detail.getStringExtra("bid"));

		final BidDetailActivity_ screen = start(BidDetailActivity_.class, detail);
		// Bidders are laid out two to a row: the first row holds two and the third row one.
		waitFor(() -> screen.bid_container.getChildCount() == 3);
		assertEquals("广州市越秀区中山路3号", screen.address_tv.getText().toString());
		assertEquals("110", screen.area_tv.getText().toString());
		assertEquals("已分配业主3", screen.name_tv.getText().toString());
		RelativeLayout firstRow = (RelativeLayout) screen.bid_container.getChildAt(0);
		assertEquals(2, firstRow.getChildCount());
		ViewGroup bidder = (ViewGroup) firstRow.getChildAt(1);
		assertEquals("王队长", ((TextView) bidder.findViewById(R.id.textView2)).getText().toString());
		assertEquals("半包", ((TextView) bidder.findViewById(R.id.textView3)).getText().toString());
		assertEquals(1, ((RelativeLayout) screen.bid_container.getChildAt(2)).getChildCount());
		assertFalse(screen.isFinishing());

		// New pages handed to the shown pager replace the old ones.
		final AllocatedFragment_ replacement = new AllocatedFragment_();
		// Handing the shown adapter a new list must add the new page and remove the old one.
		bid.fragmentAdapter.setFragments(new ArrayList<Fragment>(Arrays.asList(new UnAllocatedFragment_(), replacement)));
		waitFor(() -> replacement.isAdded());
		assertFalse(given.isAdded());
	}
}

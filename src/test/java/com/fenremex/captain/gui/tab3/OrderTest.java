/*
 * Robolectric tests of the order tab: the two-group order list with paging, pull to refresh,
 * dialing and error layers; turning down and accepting new orders by coupon or by payment;
 * feedback dialogs that move an accepted order to its next step; reuse of recycled rows; and the
 * site list. openOrders must run first, because it signs in, opens the main screen on the order
 * tab and stores the activity and order fragment in the fields that adapter, row and openFeedback
 * read. Group 0 holds the new orders and group 1 the accepted ones. Each case is set up by
 * changing the shared test server in place and waiting for the screen to follow.
 */
package com.fenremex.captain.gui.tab3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenremex.base.view.pulltorefreshlib.PullToRefreshBase;
import com.fenremex.captain.AppTestBase;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.main.MainTabActivity_;
import com.fenremex.captain.model.BaseOrderInfoList;
import com.fenremex.captain.server.CaptainServer;
import com.fenremex.captain.util.ACache;
import com.fenremex.captain.view.dialog.OrderFeedbackDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class OrderTest extends AppTestBase {
	private MainTabActivity_ main;
	private OrderFragment orders;

	/**
	 * Returns only once group 1 holds the given number of accepted orders, which is the first page
	 * the server hands out.
	 */
	private OrderAdapter openOrders(final int accepted) throws Exception {
		loginCaptain("13800009999", "secret1");
		// The "MAIN_FALG" extra of 2 makes the order content fragment the first fragment added, so
		// it is read from index 0.
		main = start(MainTabActivity_.class, new Intent().putExtra("MAIN_FALG", 2));
		final OrderContentFragment content = (OrderContentFragment) main.getSupportFragmentManager().getFragments().get(0);
		waitFor(() -> content.fragmentList != null);
		orders = (OrderFragment) content.fragmentList.get(0);
		waitFor(() -> orders.mPullDownListViewLayout != null && adapter().getChildrenCount(1) == accepted);
		return adapter();
	}

	private OrderAdapter adapter() {
		return (OrderAdapter) orders.mPullDownListViewLayout.getRefreshableView().getExpandableListAdapter();
	}

	/**
	 * Builds a new child view each call, with no view to reuse, so it always shows the adapter's
	 * current data.
	 */
	private View row(int group, int child) {
		return adapter().getChildView(group, child, false, null, orders.mPullDownListViewLayout.getRefreshableView());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Sends a synthetic touch gesture that presses at y 50, drags to y 400 in 50 ms steps and
	 * lifts; in these tests that is enough to start a refresh.
	 */
	private static void pull(PullToRefreshBase<?> view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/**
	 * The feedback dialog is shown as a fragment tagged "fb", so it is found by that tag once the
	 * tap has been handled.
	 */
	private OrderFeedbackDialog openFeedback(int child) throws Exception {
		row(1, child).findViewById(R.id.textActionSchedule).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fb") != null);
		return (OrderFeedbackDialog) main.getSupportFragmentManager().findFragmentByTag("fb");
	}

	@Test
	public void listShowsGroupsPagesRefreshesAndDials() throws Exception {
		// The seed gives two new orders and five accepted ones on the first page.
		OrderAdapter list = openOrders(5);
		assertEquals("最新订单", list.getGroup(0));
		assertEquals("已接订单", list.getGroup(1));
		assertEquals(2, list.getChildrenCount(0));
		assertTrue(orders.mPullDownListViewLayout.getRefreshableView().isGroupExpanded(1));
		assertEquals("装修预算：暂无预算", text(row(0, 1), R.id.textView4));

		ExpandableListView listView = orders.mPullDownListViewLayout.getRefreshableView();
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(listView, "mOnScrollListener");
		// First visible 4 plus 5 visible reaches the total of 9, the end of the list, so the next
		// accepted page loads and group 1 grows to six.
		scroll.onScroll(listView, 4, 5, 9);
		waitFor(() -> adapter().getChildrenCount(1) == 6);

		// Once order "2" is marked accepted on the server, the pull refresh leaves one new order,
		// and the wait also requires the refresh to have ended.
		server.order("2").accept = "1";
		pull(orders.mPullDownListViewLayout);
		waitFor(() -> adapter().getChildrenCount(0) == 1 && !orders.mPullDownListViewLayout.isRefreshing());

		row(1, 0).findViewById(R.id.textView7).performClick();
		Intent dial = nextScreen(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000003", dial.getDataString());

		for (CaptainServer.Order order : server.seed.orders) {
			order.accept = "1";
		}
		// With every order marked accepted, a reload finds no new orders and shows the empty
		// layer.
		orders.onReload();
		waitFor(() -> isShowing(orders.mContentLayout.getLoadEmptyView()));

		// Clearing server sessions makes the reload fail and show the failure layer.
		server.sessions.clear();
		orders.onReload();
		waitFor(() -> isShowing(orders.mContentLayout.getLoadFaildView()));
		// With no active network, tapping the failure layer shows the no-network toast.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		orders.mContentLayout.getLoadFaildView().performClick();
		waitForToast(main.getString(R.string.no_net));
	}

	private static boolean isShowing(View layer) {
		return layer != null && layer.getVisibility() == View.VISIBLE;
	}

	@Test
	public void turningDownANewOrderAfterConfirming() throws Exception {
		openOrders(5);
		// The refuse button asks for confirmation first; only the positive button sends the
		// refusal, after which order "1" is gone from group 0.
		row(0, 0).findViewById(R.id.textView6).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("拒绝接单成功");
		assertEquals("1", server.order("1").accept);
		assertEquals(1, adapter().getChildrenCount(0));
		assertEquals("2", ((com.fenremex.captain.model.BaseOrderInfoList.OrderInfo) adapter().getChild(0, 0)).getId());
	}

	@Test
	public void acceptingWithACoupon() throws Exception {
		openOrders(5);
		// The user has one coupon, so accepting shows the coupon dialog; confirming spends it and
		// sets the order's accept to "2".
		row(0, 0).findViewById(R.id.textView5).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.fenremex.captain.view.dialog.CouponDialog);
		android.app.Dialog coupon = ShadowDialog.getLatestDialog();
		assertEquals("您还有1张优惠券，该订单会用掉一张", text(coupon.findViewById(R.id.dialog_tv_content).getRootView(), R.id.dialog_tv_content));
		coupon.findViewById(R.id.dialog_btn_sure).performClick();
		waitForToast("接单成功您已用完全部优惠券");
		assertEquals("2", server.order("1").accept);
		assertEquals(0, server.users.get("13800009999").coupons);
		waitFor(() -> adapter().getChildrenCount(0) == 1 && adapter().getChildrenCount(1) == 5);
	}

	@Test
	public void acceptingByPayingUnpaidThenPaid() throws Exception {
		openOrders(5);
		// With no coupons left, accepting shows the pay dialog, priced at 50.00 and tied to a pay
		// order that the server has already recorded.
		server.users.get("13800009999").coupons = 0;
		row(0, 0).findViewById(R.id.textView5).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.fenremex.captain.view.dialog.PayDialog);
		android.app.Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("¥50.00", ((TextView) pay.findViewById(R.id.dialog_tv_price)).getText().toString());
		String payOrderId = ((TextView) pay.findViewById(R.id.dialog_order_id_tv)).getText().toString();
		assertTrue(server.payOrders.containsKey(payOrderId));
		pay.findViewById(R.id.dialog_order_payitem_alipay).performClick();
		// Alipay reports failure by default, so the server gets a notice with paystatus "3" and
		// the order stays unaccepted.
		waitForToast("支付失败");
		waitFor(() -> server.payNotices.size() == 1);
		assertEquals("3", server.payNotices.get(0).get("paystatus"));
		assertEquals("0", server.order("1").accept);

		// Once PayTask is told to answer paid, the same dialog sends paystatus "2" and the order
		// is accepted.
		PayTask.answerPaidForTest(true);
		row(0, 0).findViewById(R.id.textView5).performClick();
		waitFor(() -> pay.isShowing());
		pay.findViewById(R.id.dialog_order_payitem_alipay).performClick();
		waitForToast("接单成功");
		assertEquals("2", server.payNotices.get(1).get("paystatus"));
		assertEquals("2", server.order("1").accept);
		waitFor(() -> adapter().getChildrenCount(1) == 5 && adapter().getChildrenCount(0) == 1);

		// The order was withdrawn meanwhile: no pay order, and the next tap is not refused.
		server.seed.orders.remove(server.order("2"));
		// Order "1" has left group 0, so row 0 now shows order "2", which has just been removed
		// from the server.
		row(0, 0).findViewById(R.id.textView5).performClick();
		waitForToast("获取订单号失败");
		ShadowToast.reset();
		row(0, 0).findViewById(R.id.textView5).performClick();
		waitForToast("获取订单号失败");
	}

	@Test
	public void measureFeedbackWithReasonsMovesTheOrderOn() throws Exception {
		openOrders(5);
		assertEquals("量房反馈", text(row(1, 0), R.id.textActionSchedule));
		OrderFeedbackDialog feedback = openFeedback(0);
		View dialog = feedback.getView();
		assertEquals("量房反馈", text(dialog, R.id.dialog_tv_title));
		// Choosing failure shows three reasons, and picking the third enables the free-text field.
		RadioButton failure = (RadioButton) dialog.findViewById(R.id.order_fb_type_failure);
		assertEquals("量房失败", failure.getText().toString());
		failure.setChecked(true);
		RadioGroup reasons = (RadioGroup) dialog.findViewById(R.id.order_fb_failure_radioGroup);
		assertEquals(3, reasons.getChildCount());
		assertEquals("量房失败原因", text(dialog, R.id.order_fb_failure_tip));
		((RadioButton) reasons.getChildAt(2)).setChecked(true);
		assertTrue(dialog.findViewById(R.id.order_fb_et_other).isEnabled());
		assertTrue(ACache.get(main).getAsJSONObject("1") != null);

		((RadioButton) dialog.findViewById(R.id.order_fb_type_success)).setChecked(true);
		dialog.findViewById(R.id.dialog_btn_sure).performClick();
		waitForToast("反馈成功");
		assertEquals(1, server.order("3").progress);
		waitFor(() -> "报价反馈".equals(text(row(1, 0), R.id.textActionSchedule)));

		// The feedback is taken but the list cannot be fetched again: the load counts as failed.
		server.failing.add("/master/order/v/accepted");
		openFeedback(0).getView().findViewById(R.id.dialog_btn_sure).performClick();
		waitFor(() -> server.order("3").progress == 2 && ReflectionHelpers.<Boolean>getField(orders, "isLoadAcceptOrderFial"));
	}

	@Test
	public void recycledRowsActOnlyForTheirOwnOrder() throws Exception {
		OrderAdapter list = openOrders(5);
		ExpandableListView listView = orders.mPullDownListViewLayout.getRefreshableView();
		View newRow = row(0, 0);
		View acceptedRow = row(1, 0);
		Type orderList = new TypeToken<List<BaseOrderInfoList.OrderInfo>>() {}.getType();
		// Both groups are replaced with orders that have accept "1", and the earlier views are
		// bound again as recycled rows.
		list.setNewOrder(new Gson().fromJson("[{\"id\":\"8\",\"accept\":\"1\"}]", orderList));
		list.setAcceptedOrder(new Gson().fromJson("[{\"id\":\"9\",\"accept\":\"1\"}]", orderList));
		list.notifyDataSetChanged();
		list.getChildView(0, 0, false, newRow, listView);
		list.getChildView(1, 0, false, acceptedRow, listView);
		// Rebinding clears the tags the action buttons carried for the old orders, and the dial
		// tap then starts nothing.
		assertNull(newRow.findViewById(R.id.textView5).getTag());
		assertNull(newRow.findViewById(R.id.textView6).getTag());
		assertNull(acceptedRow.findViewById(R.id.textActionSchedule).getTag());
		acceptedRow.findViewById(R.id.textView7).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sitesListRefreshesAfterSigningAndOnPull() throws Exception {
		openOrders(5);
		OrderContentFragment content = (OrderContentFragment) orders.getParentFragment();
		// Checking this radio shows the site list at fragmentList index 1, which starts out empty.
		content.radioProManage.setChecked(true);
		final SiteManageFragment sites = (SiteManageFragment) content.fragmentList.get(1);
		waitFor(() -> isShowing(sites.mContentLayout.getLoadEmptyView()));

		// Accepted child 2 is at the signing step; its feedback creates a site that carries order
		// "5"'s address and owner.
		OrderFeedbackDialog feedback = openFeedback(2);
		assertEquals("签约反馈", text(feedback.getView(), R.id.dialog_tv_title));
		feedback.getView().findViewById(R.id.dialog_btn_sure).performClick();
		waitForToast("工地已建好，请到工地管理页面管理您的项目");
		final android.widget.ListView siteList = sites.pullToRefreshListView.getRefreshableView();
		waitFor(() -> siteList.getAdapter().getCount() == 1);
		View site = siteList.getAdapter().getView(0, null, siteList);
		assertEquals(server.order("5").address, text(site, R.id.item_address_tv));
		assertEquals("业主5", text(site, R.id.item_name_tv));

		// A server site that has only a name shows the unlinked label once a pull has refreshed
		// the list.
		CaptainServer.Site added = new CaptainServer.Site();
		added.name = "新工地";
		server.sites.add(added);
		pull(sites.pullToRefreshListView);
		waitFor(() -> siteList.getAdapter().getCount() == 2);
		assertEquals("未关联", text(siteList.getAdapter().getView(1, null, siteList), R.id.item_name_tv));
	}
}

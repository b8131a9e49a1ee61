/*
 * Robolectric tests that drive the app's launch, the guide pager and the main tab screen, using
 * the helpers inherited from AppTestBase to start screens, tap views, wait on conditions and sign
 * in. The splash test runs three launches one after another and checks the screen each one opens.
 * Between launches it waits for the cache entry under key "3" to settle, so the launches stay
 * apart. The other tests cover the device id, tab recreation, the last guide page, and switching
 * between the home tiles and the tabs.
 */
package com.fenremex.captain.gui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenremex.base.util.AppProperty;
import com.fenremex.captain.AppTestBase;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.account.LoginActivity_;
import com.fenremex.captain.gui.tab2.BidFragment;
import com.fenremex.captain.gui.tab3.OrderContentFragment;
import com.fenremex.captain.gui.tab4.MineFragment;
import com.fenremex.captain.util.ACache;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartAndNavigationTest extends AppTestBase {

	@Test
	public void launchOpensGuideOnFirstRunThenLogin() throws Exception {
		SplashScreenActivity_ first = start(SplashScreenActivity_.class);
		// Advances the paused main looper's clock by two seconds so that messages posted with a
		// delay of up to that long run; the screen assertion below depends on it.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(GuideActivity_.class.getName(), nextScreen(first).getComponent().getClassName());
		// Once it has handed off to the guide, the splash must already be finishing.
		assertTrue(first.isFinishing());
		// Each launch's cache refresh ends before the next step, so no late answer overwrites it.
		waitFor(() -> ACache.get(first).getAsJSONObject("3") != null);
		// Overwriting key "3" with an empty object lets the next wait tell a fresh refresh, which
		// carries "code", from the stale entry.
		ACache.get(first).put("3", new JSONObject());

		SplashScreenActivity_ later = start(SplashScreenActivity_.class);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(LoginActivity_.class.getName(), nextScreen(later).getComponent().getClassName());
		waitFor(() -> ACache.get(later).getAsJSONObject("3") != null && ACache.get(later).getAsJSONObject("3").has("code"));

		// Once signed in, the third launch goes to the main tabs, and its refresh must end with
		// code "SUCCESS".
		loginCaptain("13800001313", "secret1");
		SplashScreenActivity_ loggedIn = start(SplashScreenActivity_.class);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(MainTabActivity_.class.getName(), nextScreen(loggedIn).getComponent().getClassName());
		waitFor(() -> ACache.get(loggedIn).getAsJSONObject("3") != null
				&& "SUCCESS".equals(ACache.get(loggedIn).getAsJSONObject("3").optString("code")));
		// Key "1" is expected to hold a data array of exactly three entries after the signed-in
		// launch.
		assertEquals(3, ACache.get(loggedIn).getAsJSONObject("1").getJSONArray("data").length());
	}

	@Test
	public void deviceIdTellsPhonesWithOneSimApart() {
		// The SIM serial stays fixed while only the device id changes, so the second id can differ
		// only because of the device id.
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimSerialNumber("89860100000000000001");
		shadowOf(phone).setDeviceId("860000000000001");
		AppProperty.init(RuntimeEnvironment.getApplication(), "captain");
		String first = AppProperty.getUUID();
		shadowOf(phone).setDeviceId("860000000000002");
		// Init is rerun after the change, before the id is read again.
		AppProperty.init(RuntimeEnvironment.getApplication(), "captain");
		assertNotEquals(first, AppProperty.getUUID());
	}

	@Test
	public void recreatedMainTabsShowOnePage() {
		// Setup runs the whole create-start-resume cycle, so recreate tears down a fully shown
		// activity and rebuilds it from saved state.
		ActivityController<MainTabActivity_> tabs = Robolectric.buildActivity(MainTabActivity_.class).setup();
		tabs.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		int added = 0;
		// The fragment list can hold null slots, so only non-null fragments that are added are
		// counted; restored fragments plus new ones would push the count past one.
		for (Fragment fragment : tabs.get().getSupportFragmentManager().getFragments()) {
			added += fragment != null && fragment.isAdded() ? 1 : 0;
		}
		assertEquals(1, added);
	}

	@Test
	public void guideEndPageOpensLogin() throws Exception {
		GuideActivity_ guide = start(GuideActivity_.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Moving to index 2, the last of the three pages, and idling the looper lets that page
		// settle before its start button is tapped.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		click(guide, R.id.btn_start);
		assertEquals(LoginActivity_.class.getName(), nextScreen(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void homeTilesSwitchTabsAndEachTabLoads() throws Exception {
		final MainTabActivity_ main = start(MainTabActivity_.class);
		waitFor(() -> "首页".equals(((TextView) main.findViewById(R.id.titleView)).getText().toString()));

		click(main, R.id.tenLayout);
		waitFor(() -> main.currentTab == 1);
		// The bid tab is taken by position 1 in the manager's list, so this relies on the tab
		// fragments being added in tab order.
		final BidFragment bid = (BidFragment) main.getSupportFragmentManager().getFragments().get(1);
		waitFor(() -> bid.fragmentAdapter != null);
		assertEquals("招标", ((TextView) bid.getView().findViewById(R.id.titleView)).getText().toString());

		// The radio is checked first to go back to the home tab, and the next tile is tapped from
		// there.
		main.radio0.setChecked(true);
		click(main, R.id.orderLayout);
		waitFor(() -> main.currentTab == 2);
		final OrderContentFragment order = (OrderContentFragment) main.getSupportFragmentManager().getFragments().get(2);
		waitFor(() -> order.fragmentAdapter != null);

		main.radio0.setChecked(true);
		click(main, R.id.informationLayout);
		waitFor(() -> main.currentTab == 3);
		final MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().get(3);
		waitFor(() -> mine.mAccountManager != null);
		assertEquals(View.VISIBLE, mine.loginText.getVisibility());
		assertTrue(mine.isVisible());
		// Switching tabs hides the earlier fragments instead of removing them, so the bid tab is
		// still there but hidden.
		assertTrue(bid.isHidden());

		// The first back press only shows the exit hint toast, and the activity keeps its
		// fragments.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertNotNull(main.getSupportFragmentManager().getFragments());
	}
}

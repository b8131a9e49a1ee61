/*
 * Hosts the app's four main tabs as fragments in one container and switches between them from a
 * radio group. init builds the fragments and checks the tab named in the intent, and each checked
 * change goes through changePage, which adds a fragment on its first visit and shows it on later
 * ones, while setNowFragment hides the one shown before. When the activity is recreated, the
 * reload flag from the saved state makes init remove the restored fragments first. init also runs
 * a first-launch update check and uploads the current location in the background, and two back
 * presses within two seconds kill the process.
 */
package com.fenremex.captain.gui.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.umeng.analytics.MobclickAgent;
import com.fenremex.base.control.CacheDataManager;
import com.fenremex.base.util.DLog;
import com.fenremex.base.util.ToastUtil;
import com.fenremex.captain.R;
import com.fenremex.captain.control.LocationControlManager;
import com.fenremex.captain.control.UpdateManager;
import com.fenremex.captain.gui.tab1.MainFragment_;
import com.fenremex.captain.gui.tab2.BidFragment_;
import com.fenremex.captain.gui.tab3.OrderContentFragment_;
import com.fenremex.captain.gui.tab4.MineFragment_;
import com.fenremex.captain.net.UpLoadLocationNet;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main_tab)
public class MainTabActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener
{
	private final String 		TAG = this.getClass().getSimpleName();
	private static final int 	DEFAULT_TAB = 0;
	public int 				 	currentTab;
	private Fragment[] 			fragments;
	private Fragment            currentFragment;
	private static final int[]tabsID = new int[]{R.id.radio0,R.id.radio1,R.id.radio2,R.id.radio3};
	private FragmentManager 	mFragmentManager;
	/**
	 * Time of the last back press that only showed the exit toast, zero until the first press.
	 */
	private long 				exitTime = 0;
	
	@ViewById
	public RadioButton           radio0;
	@ViewById
	public RadioButton            radio1;
	@ViewById
	public RadioButton            radio2;
	@ViewById
	public RadioButton            radio3;
	
	@ViewById(R.id.tabRadioGroup)
	public RadioGroup tabRadioGroup;
	
	private boolean reload;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(MainTabActivity.this.getClass().getSimpleName(), true);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Recorded here so that init, which runs once the views are set, knows the activity
			// was recreated.
			reload = savedInstanceState.getBoolean(MainTabActivity.this.getClass().getSimpleName());
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@AfterViews
	public void init()
	{
		mFragmentManager = getSupportFragmentManager();
		// A recreated activity gets its old fragments back from the saved state. They go, so that
		// only the new instances below are in the container.
		if (reload && mFragmentManager.getFragments() != null) {
			FragmentTransaction restored = mFragmentManager.beginTransaction();
			for (Fragment fragment : mFragmentManager.getFragments()) {
				if (fragment != null) {
					restored.remove(fragment);
				}
			}
			restored.commitAllowingStateLoss();
		}
		
		fragments = new Fragment[4];

		fragments[0]= new MainFragment_();
		fragments[1] = new BidFragment_();
        fragments[2] = new OrderContentFragment_();
        fragments[3]= new MineFragment_();

		tabRadioGroup.setOnCheckedChangeListener(this);
		// The MAIN_FALG extra picks the starting tab, 0 when absent, and it must be 0 to 3 to
		// index tabsID. The listener is set first so that checking the button reaches
		// onCheckedChanged and displays that tab's fragment.
		currentTab = getIntent().getIntExtra("MAIN_FALG", DEFAULT_TAB);
		((RadioButton)findViewById(tabsID[currentTab])).setChecked(true);
		setTextViewClickColor();

		// The flag defaults to true when never stored and is set back to true by a double-back
		// exit, so the update check and install event run on the first init after each such exit.
		boolean isFirst = CacheDataManager.getInstance().getBoolData("IS_FIRST_IN",true);
		if(isFirst)
		{
			CacheDataManager.getInstance().saveData("IS_FIRST_IN", false);
			UpdateManager.getInstance().checkUpdate(this, false);
			MobclickAgent.onEvent(this,"install");//记录app用户安装量
		}
		LocationControlManager.getInstance().requestLocation(new LocationControlManager.OnResult() {
			@Override
			public void getLocationResult(AMapLocation location) {
                // Coordinates are sent as decimal strings, and a null location sends nothing.
                if (location!=null) {

                    uploadLocation(location.getLongitude()+"",location.getLatitude()+"",location.getCity());
                }
			}
		});
	}

    @Background
    void uploadLocation(String longitude, String latitude, String city){
        UpLoadLocationNet.doUploadLocation(longitude,latitude,city);
    }
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		DLog.i(TAG, "onCheckedChanged#checkedId="+checkedId);
		// Maps the checked button id to its tab position. The search needs tabsID in ascending
		// order, and an id it does not find gives a negative index.
		currentTab = Arrays.binarySearch(tabsID, checkedId);
		DLog.i(TAG, "onCheckedChanged#currentTab="+currentTab);
		changePage(fragments[currentTab]);
	}
	
	/**
	 * Called after the new fragment is already added or shown; hides the previous current
	 * fragment, if there is one, and makes the new one current.
	 */
	private void setNowFragment(Fragment fragment){
		if(currentFragment!=null)
			mFragmentManager.beginTransaction().hide(currentFragment).commitAllowingStateLoss();
		currentFragment = fragment;
	}

	@Override
	public void onBackPressed() {
		// Example: a press at 10000 ms shows the toast and stores 10000; a second press at 11500
		// is 1500 ms later, not over 2000, so the app exits, while a press at 12500 would show the
		// toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000)  //System.currentTimeMillis()无论何时调用，肯定大于2000
		{
			ToastUtil.showCustomToast(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();   //更新exitTime
		} else
		{
			MobclickAgent.onKillProcess(this);
			CacheDataManager.getInstance().saveData("IS_FIRST_IN", true);
			exit();
		}
	}

	private void exit() {
		DLog.e(TAG, "MainActivity@onOptionsItemSelected,id=Menu.FIRST");
		try {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} catch (Exception e) {
			DLog.e(TAG, "MainActivity@System.exit(0)#Exception=" + e);
		}
	}
	
	/**
	 * Each fragment must implement StartToLoadData, and its start is called once, right after its
	 * first add. A fragment that is added and already visible, as when its own tab is reselected,
	 * is left unchanged.
	 */
	public synchronized void changePage(Fragment nowFragment){
		if(!nowFragment.isAdded()){
			DLog.i("MainTabDDD", "nowFragment.isAdded() = "+nowFragment.getClass().getSimpleName()+ "|||" +nowFragment.isAdded());

			mFragmentManager.beginTransaction()
					.add(R.id.mainLayout,nowFragment)
					.commitAllowingStateLoss();

			((StartToLoadData) nowFragment).start();
			setNowFragment(nowFragment);
		}else if (nowFragment.isHidden()) {
			DLog.i("MainTabDDD", "nowFragment.isAdded() = " +nowFragment.getClass().getSimpleName()+"|||" +nowFragment.isAdded());

			mFragmentManager.beginTransaction().show(nowFragment).commitAllowingStateLoss();
			setNowFragment(nowFragment);
		}
	}
	
	public static void start(Context mContext) {
		Intent intent = new Intent();
		intent.setClass(mContext, MainTabActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Builds one ColorStateList from the tab_text_selector XML and applies it to all four buttons.
	 * A parse failure is logged, and the parser is closed in that case too.
	 */
	public void setTextViewClickColor()
	{
		XmlResourceParser xrp = getResources().getXml(R.drawable.tab_text_selector);
		try
		{
			ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);				
			radio0.setTextColor(csl);
			radio1.setTextColor(csl);
			radio2.setTextColor(csl);
			radio3.setTextColor(csl);
		} catch (Exception e)
		{
			DLog.e(TAG, "error = "+e);
		}
		xrp.close();
	}

}

/*
 * Tab page holding two swipeable sub-pages, UnAllocatedFragment_ then AllocatedFragment_, kept in
 * step with two radio buttons and a count badge. loadData builds the pages, wires the listeners,
 * registers on the local event bus and starts the badge count request; onDestroy unregisters. When
 * an AllcoatedInfo event arrives, a loading dialog shows while the auth state is fetched on a
 * background thread. On the UI thread the result is turned into a toast and, for some states, into
 * a screen opened 3 seconds later.
 */
package com.fenremex.captain.gui.tab2;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenremex.base.util.DLog;
import com.fenremex.base.util.ToastUtil;
import com.fenremex.base.util.Util;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.base.view.MainViewPagerAdapter;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.certification.CertificationActivity;
import com.fenremex.captain.gui.certification.InformationActivity;
import com.fenremex.captain.gui.certification.MyTeamActivity;
import com.fenremex.captain.gui.main.BaseTabFragment;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.model.BaseAllocatedInfo;
import com.fenremex.captain.net.GetAuthStateNet;
import com.fenremex.captain.net.UnAllocatedCountNet;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_bid)
public class BidFragment extends BaseTabFragment implements
        RadioGroup.OnCheckedChangeListener {

    private final static String TAG = "BidFragment";
    @ViewById(R.id.titleView)
    TextView mTitle;

    @ViewById
    public RadioGroup radioGroup;

    @ViewById
    public RadioButton radioButton1;

    @ViewById
    public RadioButton radioButton2;

    @ViewById
    public TextView countTextView;

    @ViewById
    public ViewPager mViewPager;

    public List<Fragment> fragmentList;
    public MainViewPagerAdapter fragmentAdapter;

    /**
     * The badge uses drawable2 while the first page is selected and drawable1 otherwise.
     */
    private Drawable drawable1;
    private Drawable drawable2;

    private Dialog mDialog;

    private LocalEventBusManager localEventBusManager;

    @AfterViews
    public void initTitle() {
        mTitle.setText(getString(R.string.title_bid));
    }

    @Override
    public void onDestroy() {
        // The manager is only assigned in loadData, so it is null here if loadData never ran.
        if (localEventBusManager != null) {
            localEventBusManager.getBaseResultEventBus().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        MobclickAgent.onEvent(getActivity(), "target");
        // Created before the bus registration below, so onEventMainThread finds a dialog whenever
        // an event reaches it.
        mDialog = DialogUtil.createLoadingDialog(getActivity());
        localEventBusManager = LocalEventBusManager.getInstance();
        localEventBusManager.getBaseResultEventBus().register(this);
        // The drawables are loaded before getCount is called, so setSelectColor has them when the
        // count arrives.
        drawable1 = getResources().getDrawable(R.drawable.num_shape);
        drawable2 = getResources().getDrawable(R.drawable.num_shape2);
        fragmentList = new ArrayList<Fragment>();
        // The list order sets the page index: 0 is UnAllocatedFragment_ and 1 is
        // AllocatedFragment_, matching radioButton1 and radioButton2.
        fragmentList.add(new UnAllocatedFragment_());
        fragmentList.add(new AllocatedFragment_());
        fragmentAdapter = new MainViewPagerAdapter(getChildFragmentManager(),
                fragmentList, null);
        mViewPager.setAdapter(fragmentAdapter);
        radioGroup.setOnCheckedChangeListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A swipe checks the matching radio button and recolors the badge, so the buttons
                // follow the pager.
                if (position == 0) {
                    radioButton1.setChecked(true);
                    setSelectColor(0);
                } else if (position == 1) {
                    radioButton2.setChecked(true);
                    setSelectColor(1);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        getCount();
    }

    public void setSelectColor(int nowTab) {
        // Tab 0 gives drawable2 with titleBgColor text; any other value gives drawable1 with
        // titleColor text.
        if (nowTab == 0) {
            countTextView.setBackgroundDrawable(drawable2);
            countTextView.setTextColor(getResources().getColor(
                    R.color.titleBgColor));
        } else {
            countTextView.setBackgroundDrawable(drawable1);
            countTextView.setTextColor(getResources().getColor(
                    R.color.titleColor));
        }
    }

    @Background
    void getCount() {
        getCountResult(UnAllocatedCountNet.getUnAllocatedCountNet());
    }

    @UiThread
    void getCountResult(UnAllocatedCountNet.UnAllocatedCountInfo mUnAllocatedCountInfo) {
        // The badge is shown only for a SUCCESS response with a nonzero count; in any other case
        // it keeps the visibility it already has.
        if (mUnAllocatedCountInfo != null
                && mUnAllocatedCountInfo.getCode().equals("SUCCESS")
                && mUnAllocatedCountInfo.getData() != 0) {
            countTextView.setVisibility(View.VISIBLE);
            countTextView.setText(mUnAllocatedCountInfo.getData() + "");
            // Colors the badge for whichever page is showing when the count arrives.
            setSelectColor(mViewPager.getCurrentItem());
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Resources resource = getResources();
        ColorStateList rColor = resource
                .getColorStateList(R.color.titleBgColor);
        ColorStateList wColor = resource
                .getColorStateList(R.color.titleColor);

        // Any checked id other than radioButton1 is treated as the second page.
        if (group.getCheckedRadioButtonId() == R.id.radioButton1) {
            radioButton1.setTextColor(wColor);
            radioButton2.setTextColor(rColor);
            mViewPager.setCurrentItem(0);
            setSelectColor(0);
        } else {
            radioButton1.setTextColor(rColor);
            radioButton2.setTextColor(wColor);
            mViewPager.setCurrentItem(1);
            setSelectColor(1);
        }

    }

    public void onEventMainThread(BaseAllocatedInfo.AllcoatedInfo allcoatedInfo) {
        // The dialog stays up until getAuthStateReulst runs on the UI thread with the result.
        mDialog.show();
        doGetAuthState();
    }

    @Background
    void doGetAuthState() {
        // The "0" argument is passed to getAuthState as is.
        getAuthStateReulst(GetAuthStateNet.getAuthState("0"));
    }

    @UiThread
    void getAuthStateReulst(GetAuthStateNet.BaseStep0Info mBaseStep0Info) {

        // Dismissed before the result is checked, so every outcome, including a null response,
        // closes the dialog.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The debug log runs only when data is present, since it reads fields of the data object.
        if (mBaseStep0Info != null && mBaseStep0Info.getData() != null) {
            DLog.e(TAG,
                    "mBaseStep0Info = "
                            + mBaseStep0Info.getCode()
                            + "   "
                            + mBaseStep0Info.getMsg()
                            + "  getAudit "
                            + mBaseStep0Info.getData().getAudit()
                            + "   getIsFinishedInfo"
                            + mBaseStep0Info.getData().getIsFinishedInfo());
        }
        if (mBaseStep0Info == null) {
            Util.showToast(getActivity(), "网络异常，获取认证状态失败");

        } else {
            if (!mBaseStep0Info.getCode().equals("SUCCESS")) {
                Util.showToast(getActivity(),
                        "获取认证状态失败,错误原因" + mBaseStep0Info.getMsg());
            } else {
                if (mBaseStep0Info.getData() == null) {
                    Util.showToast(getActivity(),
                            "获取认证状态失败,错误原因 获取数据失败");
                } else {

                    // When getIsFinishedInfo is 1, audit "0" shows a prompt and opens the
                    // certification flow after a delay, while "1", "2" and "3" only show the same
                    // notice. Any other audit value does nothing. When getIsFinishedInfo is not 1,
                    // a prompt shows and the information screen opens later.
                    if (mBaseStep0Info.getData().getIsFinishedInfo() == 1) {
                        // 已填写,跳到认证
                        if (mBaseStep0Info.getData().getAudit().equals("0")) {
                            // 未申请
                            ToastUtil.showCustomToast(getActivity(),
                                    "请及时申请平台认证，提高接单成功率");
                            jumoCertficationActivity(mBaseStep0Info);
                        } else if (mBaseStep0Info.getData().getAudit()
                                .equals("1")) {
                            ToastUtil.showCustomToast(getActivity(),
                                    "示例网核实信息后选定装修队长，暂不支持抢标");
                        } else if (mBaseStep0Info.getData().getAudit()
                                .equals("3")) {
                            ToastUtil.showCustomToast(getActivity(),
                                    "示例网核实信息后选定装修队长，暂不支持抢标");
                        } else if (mBaseStep0Info.getData().getAudit()
                                .equals("2")) {
                            ToastUtil.showCustomToast(getActivity(),
                                    "示例网核实信息后选定装修队长，暂不支持抢标");
                        }

                    } else {
                        // 未填写，提示填写后方可申请认证，跳到填写信息页面
                        ToastUtil.showCustomToast(getActivity(),
                                "请及时完善您的资料，并申请认证");
                        jumoInformationActivity();

                    }

                }
            }
        }

    }

    /**
     * Delayed by 3 s so the prompt toast shows first; nothing opens once the fragment has left its
     * activity. The false argument is passed to InformationActivity.start as is.
     */
    @UiThread(delay = 3000)
    void jumoInformationActivity() {
        if (getActivity() == null) {
            return;
        }
        InformationActivity.start(getActivity(), false);
    }

    @UiThread(delay = 3000)
    void jumoCertficationActivity(GetAuthStateNet.BaseStep0Info mBaseStep0Info) {
        // Like jumoInformationActivity, this runs 3 s later and does nothing once the fragment has
        // left its activity.
        if (getActivity() == null) {
            return;
        }
        // Procedure "0" opens CertificationActivity, "1" opens InformationActivity with true, "2"
        // opens MyTeamActivity with true, and any other value opens nothing.
        if (mBaseStep0Info.getData().getProcedure().equals("0")) {
            CertificationActivity.start(getActivity());
        } else if (mBaseStep0Info.getData().getProcedure().equals("1")) {
            InformationActivity.start(getActivity(), true);
        } else if (mBaseStep0Info.getData().getProcedure().equals("2")) {
            MyTeamActivity.start(getActivity(), true);
        }
    }
}

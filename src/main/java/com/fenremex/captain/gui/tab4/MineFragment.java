/*
 * Shows the account tab: the logged-in user's avatar, name and phone, the certification audit
 * state, and entries for settings, invitations, information and certification. loadData calls
 * init, which gets the singletons and registers for login and result events. init then either
 * fills the user views and requests the audit state or clears them. Each request follows one
 * pattern: a @Background method makes the call and passes its result to a @UiThread method, which
 * dismisses the shared loading dialog and updates the views. The event buses stay registered until
 * onDestroy.
 */
package com.fenremex.captain.gui.tab4;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.fenremex.base.control.CacheDataManager;
import com.fenremex.base.control.ImageLoaderManager;
import com.fenremex.base.util.Util;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.base.view.dialog.BaseDialog;
import com.fenremex.captain.R;
import com.fenremex.captain.control.UserAccountManager;
import com.fenremex.captain.gui.account.LoginActivity;
import com.fenremex.captain.gui.certification.CertificationActivity;
import com.fenremex.captain.gui.certification.InformationActivity;
import com.fenremex.captain.gui.certification.MyTeamActivity;
import com.fenremex.captain.gui.main.BaseTabFragment;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.model.BaseResultInfo;
import com.fenremex.captain.model.LoginInfo;
import com.fenremex.captain.net.GetAuthStateNet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_mine)
public class MineFragment extends BaseTabFragment {

	@ViewById
	public TextView loginText, phoneTextView, nameTextView, exitText,stateText,certificationView;
	@ViewById
	public LinearLayout userLayout;
	@ViewById
	public ImageView headImageView;
	/**
	 * Avatar options: cached in memory and on disk, and drawn with rounded corners of radius 100;
	 * setLoginInfo uses them.
	 */
	public DisplayImageOptions options;
	public ImageLoaderManager mImageLoaderManager;
	public UserAccountManager mAccountManager;
	/**
	 * Shared loading dialog, shown before a request; each result handler dismisses it only if it
	 * is still showing.
	 */
	public Dialog mDialog;
	/**
	 * Rejection dialog, built on the first audit "2" result from the certification entry; later
	 * results only replace its message.
	 */
	public BaseDialog baseDialog;
	private LocalEventBusManager mLocalEventBusManager;
	private CacheDataManager cacheDataManager;
	private DisplayImageOptions defaultOptions;
	@ViewById(R.id.titleView)
	TextView mTitle;
	@AfterViews
	public void initTitle() {
		mTitle.setText(getString(R.string.title_mine));
	}

	/**
	 * Each call to loadData runs init, which rebuilds the options and the loading dialog.
	 */
	@Override
	protected void loadData() {
		MobclickAgent.onEvent(getActivity(), "information");
		init();
	}

	@Override
	public void onDestroy() {
		// Null means init never ran, so nothing was registered.
		if (mLocalEventBusManager != null) {
			mLocalEventBusManager.getLoginEventBus().unregister(this);
			mLocalEventBusManager.getBaseResultEventBus().unregister(this);
		}
		super.onDestroy();
	}

	public void init() {
		mAccountManager = UserAccountManager.getInstance();
		mImageLoaderManager = ImageLoaderManager.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(100))
				.build();
		mDialog = DialogUtil.createLoadingDialog(getActivity());
		mLocalEventBusManager = LocalEventBusManager.getInstance();
		mLocalEventBusManager.getLoginEventBus().register(this);
		mLocalEventBusManager.getBaseResultEventBus().register(this);
		cacheDataManager=CacheDataManager.getInstance();
		// When logged in, fills the profile views and queries the audit state with proType "0";
		// otherwise switches to the logged-out layout.
		if (UserAccountManager.getInstance().isLogined()) {
			setLoginInfo(UserAccountManager.getInstance().getLoginInfo());
			doAuthState("0");
		}else{
			reSetData();
		}

	}

	/**
	 * Its result goes to the one-argument getAuthStateInfoReulst, which only changes visibility
	 * and never opens another screen.
	 */
	@Background
	void doAuthState(String proType){
		getAuthStateInfoReulst(GetAuthStateNet.getAuthState(proType));
	}
	/**
	 * Started from the certification entry; its result goes to the two-argument overload, which
	 * may open a certification step.
	 */
	@Background
	void doGetAuthStateChange(){
		getAuthStateInfoReulst("0",GetAuthStateNet.getAuthState("0"));
	}
	@UiThread
	void getAuthStateInfoReulst(GetAuthStateNet.BaseStep0Info mBaseStep0Info) {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if(mBaseStep0Info!=null){
			if(mBaseStep0Info.getCode().equals("SUCCESS")){
				if(mBaseStep0Info.getData()!=null){
					if(mBaseStep0Info.getData().getAudit().equals("0")){
						certificationView.setVisibility(View.GONE);
						stateText.setVisibility(View.GONE);
					}else if(mBaseStep0Info.getData().getAudit().equals("1")){
						certificationView.setVisibility(View.VISIBLE);
						cacheDataManager.saveData("userState",mBaseStep0Info.getData().getAudit());
						stateText.setVisibility(View.GONE);
					}else if(mBaseStep0Info.getData().getAudit().equals("2")){
						certificationView.setVisibility(View.GONE);
						stateText.setVisibility(View.VISIBLE);
						stateText.setText("("+mBaseStep0Info.getData().getAudit_failure_reason()+")");
					}else if(mBaseStep0Info.getData().getAudit().equals("3")){
						certificationView.setVisibility(View.GONE);
						stateText.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	@UiThread
	void getAuthStateInfoReulst(String type,GetAuthStateNet.BaseStep0Info mBaseStep0Info) {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if(mBaseStep0Info!=null){
			if(mBaseStep0Info.getCode().equals("SUCCESS")){
				if(mBaseStep0Info.getData()!=null){
					if(mBaseStep0Info.getData().getAudit().equals("0")){
						stateText.setVisibility(View.GONE);
						if (mBaseStep0Info.getData().getProcedure().equals("0")){
							CertificationActivity.start(getActivity());
						}else if (mBaseStep0Info.getData().getProcedure().equals("1")){
							InformationActivity.start(getActivity(),true);
						}else if (mBaseStep0Info.getData().getProcedure().equals("2")){
							MyTeamActivity.start(getActivity(),true);
						}
					}else if(mBaseStep0Info.getData().getAudit().equals("1")){
						stateText.setVisibility(View.GONE);
						Util.showToast(getActivity(),"你已认证");
					}else if(mBaseStep0Info.getData().getAudit().equals("2")){
						certificationView.setVisibility(View.GONE);
						stateText.setVisibility(View.VISIBLE);
						stateText.setText("("+mBaseStep0Info.getData().getAudit_failure_reason()+")");
						// The dialog and its listeners are created once; the listeners refer to
						// the field, so later shows reuse them with only the message refreshed.
						if (baseDialog==null){
							baseDialog = new BaseDialog(getActivity());
							baseDialog.setTitle("提示");
							baseDialog.setMessage("您提交的信息未通过："+mBaseStep0Info.getData().getAudit_failure_reason());
							baseDialog.setButton1("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									baseDialog.dismiss();
								}
							});
							// Retry: dismisses this dialog, shows the loading dialog and queries
							// again with proType "1" through doGetAuthState, whose handler reports
							// each failure by toast.
							baseDialog.setButton2("再次认证", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									baseDialog.dismiss();
									mDialog.show();
									doGetAuthState();
								}
							});
						}else{
							baseDialog.setMessage("您提交的信息未通过："+mBaseStep0Info.getData().getAudit_failure_reason());
						}

						baseDialog.show();
					}else if(mBaseStep0Info.getData().getAudit().equals("3")){
						stateText.setVisibility(View.GONE);
						Util.showToast(getActivity(),"你已提交资料，请耐心等待");
					}
				}
			}
		}
	}
	@Click(R.id.logoutButton)
	void clickLoginOutButton() {
		mDialog.show();
		doLoginout();
	}

	@Background
	void doLoginout() {
		getLogoutResult(UserAccountManager.getInstance().doLoginOut());
	}

	@UiThread
	void getLogoutResult(BaseResultInfo mBaseResultInfo) {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (mBaseResultInfo == null) {
			Util.showToast(getActivity(), "网络异常，退出登录失败");
		} else if (!mBaseResultInfo.getCode().equals("SUCCESS")) {
			Util.showToast(getActivity(),"退出登录失败,错误原因："+ mBaseResultInfo.getMsg());
		} else {
			// On success the host activity is finished, the views are reset and the login screen
			// is started. Failures keep the user on this tab and show a toast.
			Util.showToast(getActivity(), "退出登录成功");
			getActivity().finish();
			reSetData();
			MobclickAgent.onEvent(getActivity(), "logout");
			LoginActivity.start(getActivity());
		}
	}

	/**
	 * Login event: fills the profile views and refreshes the audit state, as init does for a user
	 * who is already logged in.
	 */
	public void onEventMainThread(LoginInfo mInfo) {
		setLoginInfo(mInfo);
		doAuthState("0");
	}
	/**
	 * Switches to the logged-in layout and hides certificationView until an audit result shows it
	 * again. The avatar loads only for a non-null, non-empty URL. The phone gets a leading plus,
	 * so mobile 123 shows "+123". With null data only the visibility changes.
	 */
	public void setLoginInfo(LoginInfo mInfo) {
		userLayout.setVisibility(View.VISIBLE);
		loginText.setVisibility(View.GONE);
		exitText.setVisibility(View.VISIBLE);
		certificationView.setVisibility(View.GONE);
		if (mInfo.getData() != null) {
			if(mInfo.getData().getHeadimg()!=null&& !mInfo.getData().getHeadimg().equals("")){
				mImageLoaderManager.displayImage(mInfo.getData().getHeadimg(), headImageView, options);
			}
			nameTextView.setText(mInfo.getData().getName());
			phoneTextView.setText("+" + mInfo.getData().getMobile());
		}
	}

	/**
	 * Restores the logged-out layout: empty texts, the default head drawable, the login prompt
	 * visible, and the profile and certification views hidden.
	 */
	public void reSetData() {
		exitText.setVisibility(View.GONE);
		phoneTextView.setText("");
		nameTextView.setText("");
		headImageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_head));
		loginText.setVisibility(View.VISIBLE);
		userLayout.setVisibility(View.GONE);
		certificationView.setVisibility(View.GONE);
		stateText.setText("");
	}

	@Click(R.id.settingView)
	void clickSetting() {
		SettingActivity.start(getActivity());
		MobclickAgent.onEvent(getActivity(), "setting");
	}

	@Click(R.id.invitateFriendsView)
	void clickInvicateFriends() {
		InvicateFriendsActivity.start(getActivity());
		MobclickAgent.onEvent(getActivity(), "invite_friend");
	}

	@Click(R.id.loginLayout)
	void clickLoginButton() {
		LoginActivity.start(getActivity());
	}

	@Click(R.id.appointmetView)
	void clickAppointment() {
		if (mAccountManager.isLogined()) {
			mDialog.show();
			doGetAuthStateChange();
			MobclickAgent.onEvent(getActivity(), "platform_verify");
		} else {
			LoginActivity.start(getActivity());
		}
	}

	@Click(R.id.informationView)
	void clickInformation() {
		if (mAccountManager.isLogined()) {
			PerfectInformationActivity.start(getActivity());
			MobclickAgent.onEvent(getActivity(), "complete_information");
		} else {
			LoginActivity.start(getActivity());
		}
	}
	@Background
	void doGetAuthState(){
		getAuthStateReulst(GetAuthStateNet.getAuthState("1"));
	}

	@UiThread
	void getAuthStateReulst(GetAuthStateNet.BaseStep0Info mBaseStep0Info) {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if(mBaseStep0Info==null){
			Util.showToast(getActivity(), "网络异常，获取认证状态失败");
		}else if(!mBaseStep0Info.getCode().equals("SUCCESS")){
			Util.showToast(getActivity(),"获取认证状态失败,错误原因"+mBaseStep0Info.getMsg());
		}else if(mBaseStep0Info.getData()==null) {
			Util.showToast(getActivity(),"获取认证状态失败,错误原因 获取数据失败");
		}else{
			if(mBaseStep0Info.getData().getAudit().equals("0")){
				stateText.setVisibility(View.GONE);
				if (mBaseStep0Info.getData().getProcedure().equals("0")){
					CertificationActivity.start(getActivity());
				}else if (mBaseStep0Info.getData().getProcedure().equals("1")){
					InformationActivity.start(getActivity(),true);
				}else if (mBaseStep0Info.getData().getProcedure().equals("2")){
					MyTeamActivity.start(getActivity(),true);
				}
			}else if(mBaseStep0Info.getData().getAudit().equals("1")){
				stateText.setVisibility(View.GONE);
				Util.showToast(getActivity(),"你已认证");
			}else if(mBaseStep0Info.getData().getAudit().equals("2")){
				stateText.setVisibility(View.VISIBLE);
				stateText.setText("("+mBaseStep0Info.getData().getAudit_failure_reason()+")");
				Util.showToast(getActivity(),"未通过审核");
			}else if(mBaseStep0Info.getData().getAudit().equals("3")){
				stateText.setVisibility(View.GONE);
				Util.showToast(getActivity(),"你已提交资料，请耐心等待");
			}
		}
	}

	/**
	 * Class event: only a class whose simple name equals MyTeamActivity's triggers an audit
	 * refresh; any other class posted on the bus is ignored.
	 */
	public void onEventMainThread(Class<?> myTeamActivityClass) {
		if (myTeamActivityClass.getSimpleName().equals(MyTeamActivity.class.getSimpleName())) {
			doAuthState("0");
		}
	}
}

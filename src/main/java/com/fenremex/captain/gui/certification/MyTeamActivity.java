/*
 * Shows the user's team members in a grid and lets them submit a certification request carrying
 * the member count. After views bind, init registers on a local event bus, points the adapter at a
 * shared list and starts a background fetch. The fetch result comes back on the UI thread and
 * picks which ContentLayout layer to show. Submitting shows a loading dialog and sends the count
 * in the background; on success it posts this class on the bus and shows a confirmation dialog
 * that finishes the activity. A posted AddMembersActivity class triggers a refetch, and onDestroy
 * unregisters from the bus.
 */
package com.fenremex.captain.gui.certification;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenremex.base.util.DLog;
import com.fenremex.base.util.Util;
import com.fenremex.base.view.ContentLayout;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.base.view.MyDialog;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.account.AddMembersActivity;
import com.fenremex.captain.gui.account.MyTeamAdapter;
import com.fenremex.captain.gui.main.BaseMainActivity;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.model.BaseResultInfo;
import com.fenremex.captain.net.Certification3Net;
import com.fenremex.captain.net.GetMyTeamListNet;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_information4)
public class MyTeamActivity extends BaseMainActivity implements ContentLayout.OnReloadCallback {
	/**
	 * getClass() returns the runtime class, which is the generated MyTeamActivity_ that start
	 * launches, so log tags carry that name.
	 */
	private final String TAG = getClass().getSimpleName();
	@Extra
	public boolean isCretification = true;
	@ViewById
	public ContentLayout mContnetLayout;
	@ViewById(R.id.textView04)
	public TextView menuNameTextView;
	@ViewById(R.id.mGridView)
	public GridView mGridView;
	@ViewById(R.id.textView4)
	public TextView menuTextView;
	@ViewById(R.id.viewRelative)
	public RelativeLayout viewRelative;
	public Dialog mDialog;
	private MyTeamAdapter mAdapter;
	/**
	 * The adapter receives this exact list once in init, and getTeamResult only clears and refills
	 * it, so notifyDataSetChanged shows the new rows; assigning a new list here would leave the
	 * adapter on the old one.
	 */
	private List<GetMyTeamListNet.TeamDeatilInfo> mDeatilInfos;
	private LocalEventBusManager localEventBusManager;
	@Override
	protected void onDestroy() {
		// The manager is only assigned in init, so it can still be null here.
		if(localEventBusManager!=null){
			localEventBusManager.getBaseResultEventBus().unregister(this);
		}
		super.onDestroy();
	}
	@AfterViews
	void init() {
		initMenu();
		localEventBusManager = LocalEventBusManager.getInstance();
		// Registering is what routes posted Class events to onEventMainThread; it stays registered
		// until onDestroy.
		localEventBusManager.getBaseResultEventBus().register(this);
		mDialog = DialogUtil.createLoadingDialog(this);
		mAdapter = new MyTeamAdapter();
		mContnetLayout.setOnReloadCallback(this);
		// Tapping the empty-layer view opens AddMembersActivity, the same as clickAddMembers.
		View view = View.inflate(this, R.layout.view_team_empty, null);
		mContnetLayout.setLoadEmptyView(view);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddMembersActivity.start(MyTeamActivity.this, true);
			}
		});
		mDeatilInfos = new ArrayList<GetMyTeamListNet.TeamDeatilInfo>();
		mAdapter.setmDeatilInfos(mDeatilInfos);
		mGridView.setAdapter(mAdapter);
		// Unlike onEventMainThread, this first fetch does not set the loading layer before
		// starting.
		getMyTeamInfo();
	}
	@Background
	void getMyTeamInfo(){
		// The network call runs off the UI thread, and its result, possibly null, is passed to
		// getTeamResult on the UI thread.
		getTeamResult(GetMyTeamListNet.doGetMyTeamList());
	}
	public static void start(Context context,boolean iscredifiction){
		Intent intent = new Intent();
		intent.putExtra("isCretification", iscredifiction);
		intent.setClass(context, MyTeamActivity_.class);
		// NEW_TASK allows a Context that is not an Activity to launch this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	@UiThread
	void getTeamResult(GetMyTeamListNet.BaseTeamInfo baseTeamInfo){
		// isDestory is inherited from the base class; a late background result must not touch
		// views after destruction.
		if (isDestory) {
			return;
		}
		// Null result, non-SUCCESS code and null data all show the failed layer. An empty list shows
		// the empty layer, and loaded data shows the content.
		if(baseTeamInfo ==null){
			mContnetLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
			DLog.e(TAG, "网络异常，加载我的团队数据失败");
		}else if(!baseTeamInfo.getCode().equals("SUCCESS")){
			mContnetLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
			DLog.e(TAG, " 加载我的团队数据失败,错误原因："+baseTeamInfo.getMsg());
		}else if(baseTeamInfo.getData() == null){
			mContnetLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
			DLog.e(TAG, " 加载我的团队数据失败,错误原因："+baseTeamInfo.getMsg()+"---baseTeamInfo.getData() == null");
		}else if(baseTeamInfo.getData().size() == 0){
			mDeatilInfos.clear();
			mAdapter.notifyDataSetChanged();
			mContnetLayout.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
			DLog.e(TAG, " 加载我的团队数据成功,数据位空");
		}else{
			DLog.v(TAG, " 加载我的团队数据成功");
			mDeatilInfos.clear();
			mDeatilInfos.addAll(baseTeamInfo.getData());
			mAdapter.notifyDataSetChanged();
			mContnetLayout.setViewLayer(ContentLayout.LAYER_CONTENT);
		}
	}
	@Click(R.id.clickTextView)
	void clickAddMembers(){
		AddMembersActivity.start(this,true);
	}
	@Click(R.id.submitButton)
	void clickSubmitMembers(){
		// The adapter count follows mDeatilInfos, so with three loaded members this sends
		// doSumbit("3").
		if(mAdapter.getCount() != 0){
			mDialog.show();
			doSumbit(mAdapter.getCount()+"");
		}else{
			Util.showToast(this, "请添加成员");
		}
		
	}
	@Background
	void doSumbit(String count){
		getSubmitResult(Certification3Net.doSubmitCertification(count));
	}
	@UiThread
	void getSubmitResult(BaseResultInfo mBaseResultInfo){
		if (isDestory) {
			return;
		}
		// The dialog shown in clickSubmitMembers is closed before any toast or success dialog
		// appears.
		if(mDialog.isShowing()){
			mDialog.dismiss();
		}
		if(mBaseResultInfo == null){
			Util.showToast(this, "网络错误，提交认证失败");
		}else if(!mBaseResultInfo.getCode().equals("SUCCESS")){
			Util.showToast(this, "提交认证失败,错误原因："+mBaseResultInfo.getMsg());
		}else{
			// This activity's own handler ignores the post because the simple name is not
			// AddMembersActivity; other subscribers on the bus can react to it.
			localEventBusManager.getBaseResultEventBus().post(MyTeamActivity.class);
			createDialog();
		}
	}
	public void createDialog() {
		final MyDialog myDialog = new MyDialog(this);
		myDialog.setTitleText("提交认证成功");
		myDialog.setContentText("请耐心等待认证结果");
		// Only the button closes the dialog, and it finishes the activity as well.
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.setCancel("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				MyTeamActivity.this.finish();
			}
		});
		myDialog.show();
	}
	@UiThread(delay = 20)
	void initMenu() {
		menuTextView.setBackgroundResource(R.drawable.icon_nuber_sel);
		ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.titleBgColor);
		if (csl != null) {
			menuNameTextView.setTextColor(csl);
		}
		if (!isCretification) {
			viewRelative.setVisibility(View.GONE);
		}
	}

	@Override
	public void onReload() {
		// Called by ContentLayout's reload callback; it refetches without first switching to the
		// loading layer.
		getMyTeamInfo();
	}
	/**
	 * Matches on simple class name, so any posted class named AddMembersActivity triggers a
	 * reload. The loading layer is set before the new fetch starts.
	 */
	public void onEventMainThread(Class<?> membersActivityClass){
		if(membersActivityClass.getSimpleName().equals(AddMembersActivity.class.getSimpleName())){
			mContnetLayout.setViewLayer(ContentLayout.LAYER_LOADING);
			getMyTeamInfo();
		}
	}
}

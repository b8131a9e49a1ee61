/*
 * Shows the splash screen for about 1.9 seconds, then routes the user. If the stored version code
 * differs from the running one it opens the guide; otherwise it opens the main tabs or the login
 * screen, depending on login state. Meanwhile a background task refreshes three sets of order
 * feedback reasons and fetches new orders, and it reports to the server each order that
 * PayIdManager marks as paid successfully.
 */
package com.fenremex.captain.gui.main;

import android.content.Intent;
import android.text.TextUtils;

import com.fenremex.base.control.CacheDataManager;
import com.fenremex.base.util.AppProperty;
import com.fenremex.captain.R;
import com.fenremex.captain.control.PayIdManager;
import com.fenremex.captain.control.UserAccountManager;
import com.fenremex.captain.gui.account.LoginActivity;
import com.fenremex.captain.model.BaseOrderInfoList;
import com.fenremex.captain.net.NewOrderNet;
import com.fenremex.captain.net.OrderFeedBackReasonNet;
import com.fenremex.captain.net.PayFialNotifyNet;
import com.fenremex.captain.view.dialog.OrderFeedbackDialog;

import java.util.List;
import java.util.ListIterator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_splash)
public class SplashScreenActivity extends BaseMainActivity {
	
	private static final String KEY_LAST_VERSION = "KEY_LAST_VERSION";
	@AfterViews
	void init() {

		initfbReason();
		
		startMainActivity();
	}
	
	@UiThread(delay = 1900)
	void startMainActivity() {
		// Skips routing if the activity was closed during the delay.
		if(isFinishing())
			return;
		int last = CacheDataManager.getInstance().getIntData(KEY_LAST_VERSION);
		int curr = AppProperty.getVersionCode();
		// The current code is saved before the guide opens, so the guide appears once per
		// installed version.
		if (last != curr) {
			CacheDataManager.getInstance().saveData(KEY_LAST_VERSION, curr);
			startActivity(new Intent(this, GuideActivity_.class));
			finish();
		} else {
			if (UserAccountManager.getInstance().isLogined()) {
				MainTabActivity.start(this);
			} else {
				LoginActivity.start(this);
			}
			finish();
		}
	}

	@Background
	public void initfbReason() {
		// 后台更新反馈理由
		OrderFeedBackReasonNet.updateFeedBackReason(getApplicationContext(),
				OrderFeedbackDialog.FeedbackType.liangfang.getType());
		OrderFeedBackReasonNet.updateFeedBackReason(getApplicationContext(),
				OrderFeedbackDialog.FeedbackType.baojia.getType());
		OrderFeedBackReasonNet.updateFeedBackReason(getApplicationContext(),
				OrderFeedbackDialog.FeedbackType.qianyue.getType());

		BaseOrderInfoList newOrder = NewOrderNet.getNewOrder();
		// The orders are checked only when the response exists and its code is SUCCESS, and its
		// data list must then be non-null.
		if (newOrder != null && "SUCCESS".equals(newOrder.getCode())) {
			List<BaseOrderInfoList.OrderInfo> data = newOrder.getData();
			checkNewOrder(data);
		}
		
		
	}

	@UiThread
	public void checkNewOrder(List<BaseOrderInfoList.OrderInfo> data) {
		ListIterator<BaseOrderInfoList.OrderInfo> listIterator = data.listIterator();
		while(listIterator.hasNext()){
			BaseOrderInfoList.OrderInfo orderInfo = listIterator.next();
			// The loop runs on the UI thread, and each matching order is reported in its own
			// background call.
			if(!TextUtils.isEmpty(PayIdManager.get(orderInfo)) && PayIdManager.SUCCESS.equals(PayIdManager.get(orderInfo))){
				doNotify(orderInfo);
			}
		}
	}

	@Background
	public void doNotify(BaseOrderInfoList.OrderInfo orderInfo) {
		PayFialNotifyNet.doNotity(PayIdManager.getOrderId(orderInfo), true,PayIdManager.getPayType(orderInfo));
	}
}

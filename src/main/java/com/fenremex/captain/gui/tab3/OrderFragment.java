/*
 * Shows two groups of orders, new ones and accepted ones, in a pull-to-refresh expandable list,
 * and runs the reject, accept-and-pay and feedback actions on them. A load fetches new orders
 * first and then chains into one page of five accepted orders; scrolling to the bottom appends
 * further pages. Order events from the local event bus start each action, and the shared
 * isOperating flag turns away new events until the running flow ends. Network work runs in
 * @Background methods, which hand results to @UiThread methods. checkData then picks the failure,
 * empty or content layer from the adapter contents and two failure flags.
 */
package com.fenremex.captain.gui.tab3;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.alipay.sdk.app.PayTask;
import com.umeng.analytics.MobclickAgent;
import com.fenremex.base.net.NetUtil;
import com.fenremex.base.util.DLog;
import com.fenremex.base.util.ToastUtil;
import com.fenremex.base.view.ContentLayout;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.base.view.dialog.BaseDialog;
import com.fenremex.base.view.dialog.FlippingLoadingDialog;
import com.fenremex.base.view.pulltorefreshlib.PullToRefreshBase;
import com.fenremex.base.view.pulltorefreshlib.PullToRefreshExpandableListView;
import com.fenremex.captain.R;
import com.fenremex.captain.control.PayIdManager;
import com.fenremex.captain.control.UserAccountManager;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.model.BaseCouponInfo;
import com.fenremex.captain.model.BaseOrderInfoList;
import com.fenremex.captain.model.BaseResultInfo;
import com.fenremex.captain.model.FeedBackReason;
import com.fenremex.captain.model.FeedbackInfo;
import com.fenremex.captain.model.OrderIDInfo;
import com.fenremex.captain.model.Result;
import com.fenremex.captain.net.AcceptOrderAndQueryCouponNet;
import com.fenremex.captain.net.AcceptedOrderNet;
import com.fenremex.captain.net.NewOrderNet;
import com.fenremex.captain.net.OrderFeedBackNet;
import com.fenremex.captain.net.OrderFeedBackReasonNet;
import com.fenremex.captain.net.OrderOrNotNet;
import com.fenremex.captain.net.PayFialNotifyNet;
import com.fenremex.captain.net.PayNet;
import com.fenremex.captain.net.UrseCouponNet;
import com.fenremex.captain.util.PayUtil;
import com.fenremex.captain.view.dialog.CouponDialog;
import com.fenremex.captain.view.dialog.OrderFeedbackDialog;
import com.fenremex.captain.view.dialog.PayDialog;

import java.util.List;
import java.util.ListIterator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_order)
public class OrderFragment extends Fragment  implements ContentLayout.OnReloadCallback, CouponDialog.OnOperatingListener, OrderFeedbackDialog.OnDialogFeedbackResult, PayDialog.PayDialogListener, ExpandableListView.OnChildClickListener, DialogInterface.OnClickListener{
    public final static String NEW_ORDER = "最新订单";
    public final static String ACCEPT_ORDER = "已接订单";
    public final static String NO_NEW_ORDER = "暂无最新订单";
    public final static String NO_ACCEPT_ORDER = "暂无已接订单";

    private OrderAdapter mAdapter;
    /**
     * The order the latest accepted event targeted. Reject confirmation, coupon use, bid order
     * creation and every PayIdManager save read it later, so it must not change mid-flow;
     * onEventMainThread ensures this by ignoring events while isOperating is set.
     */
    private BaseOrderInfoList.OrderInfo currentOrderInfo = null;
    private LocalEventBusManager mLocalEventBusManager;
    private ExpandableListView mListView;
    
    @ViewById(R.id.contentLayout)
    public ContentLayout mContentLayout;
    @ViewById(R.id.pullToRefreshExpandableListView)
    public PullToRefreshExpandableListView mPullDownListViewLayout;
    
    private FlippingLoadingDialog dialog;
    /**
     * checkData shows the failure layer only when both this flag and isLoadNewOrderFail are set
     * and both sections are empty.
     */
    private boolean isLoadAcceptOrderFial;
    private boolean isLoadNewOrderFail;
    private InotifyRefreshListener inotifyRefreshListener;
    
    private CouponDialog couponDialog;
    /**
     * Set when a reject, accept or feedback flow starts and cleared on each of that flow's end
     * branches. While it is true, new order events are dropped with a toast.
     */
    private boolean isOperating;
    
    /**
     * Bottom position that last triggered a load-more, so repeated onScroll calls at the same
     * position send only one request. It is reset to 0 after every successful accepted-order
     * response.
     */
    private int mListViewPreLast = 0;
    /**
     * True while the last accepted page came back full, meaning exactly PAGE_SIZE items.
     */
    private boolean hasMore = true;
    
    private PullToRefreshBase.Mode currentMode = PullToRefreshBase.Mode.PULL_FROM_START;
    /**
     * Offset of the next accepted-order page. It grows by PAGE_SIZE after each full page and is
     * reset to 0 on refresh. Example: after two full pages it is 10.
     */
    private int acceptIndex = 0;
    private final int PAGE_SIZE = 5;

    private PayDialog payDialog;
    
    private BaseDialog baseDialog;
    /**
     * Decides whether an accepted page replaces the list (true) or is appended to it (false).
     */
    private boolean isRefresh = true;
    private String TAG = OrderFragment.class.getSimpleName();

    /**
     * One-shot flag that stops doNewOrderResult from chaining into the accepted-order fetch; it is
     * consumed there.
     */
    private boolean isOnlyRefreshNewOrder;
    
    @Override
	public void onResume() {
		super.onResume();
		// Page tracking keyed by the class name, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
    
    @AfterViews
    protected void loadData() {
    	mContentLayout.setEmptyStringMsg("暂无信息...");
    	MobclickAgent.onEvent(getActivity(), "order");
        // The cast requires DialogUtil to return a FlippingLoadingDialog. This one loading dialog
        // is shared by showDialog and dismissDialog across every flow.
        dialog = (FlippingLoadingDialog) DialogUtil.createLoadingDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        mLocalEventBusManager = LocalEventBusManager.getInstance();
        mLocalEventBusManager.getOrderEventBus().register(this);

        mListView = mPullDownListViewLayout.getRefreshableView();

        mAdapter = new OrderAdapter(getActivity(),mListView);
        mListView.setOnChildClickListener(this);
        // Only pull-from-start is enabled; paging at the bottom comes from the scroll listener
        // instead.
        mPullDownListViewLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullDownListViewLayout.setScrollingWhileRefreshingEnabled(true);

        mListView.setAdapter(mAdapter);
        mListView.setGroupIndicator(null);
        mContentLayout.setOnReloadCallback(this);


        
        initDialog();
        mPullDownListViewLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                currentMode = mPullDownListViewLayout.getCurrentMode();
                // Only a pull from the start triggers a full reload with replace semantics; any
                // other mode does nothing here.
                if (currentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                    isRefresh = true;
                    doRefresh();
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // lastItem counts rows up to the last visible one, so it equals totalItemCount at
                // the bottom. Example: first 10, visible 5, total 15 gives 15 == 15.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    DLog.e(TAG, "mListViewPreLast =" + mListViewPreLast);
                    DLog.e(TAG, "lastItem =" + lastItem);
                    DLog.e(TAG, "totalItemCount =" + totalItemCount);
                    DLog.e(TAG, "hasMore =" + hasMore);
                    DLog.e(TAG, "visibleItemCount =" + visibleItemCount);
                    // The position must differ from the last trigger, and the list must be taller
                    // than the screen, so a short list that fits entirely never pages.
                    if (mListViewPreLast != lastItem && totalItemCount > visibleItemCount) {
                        if (hasMore && !mPullDownListViewLayout.isRefreshing()) {
                            isRefresh = false;
                            onLoadMore();
                            // Recorded after the request so that further scroll callbacks at the
                            // same bottom do not fire again until a response resets it.
                            mListViewPreLast = lastItem;
                        }
                    }
                }
            }
        });
        // First load: new orders, which then chain into the first accepted page.
        getNewOrderInfoList();
    }
    
    /**
     * Each dialog is created once and reused. The coupon and pay dialogs ignore the back key and
     * outside touches, so leaving them goes through their own controls, reported through the
     * listener callbacks below.
     */
    private void initDialog() {
        couponDialog = new CouponDialog(getActivity());
        couponDialog.setCanceledOnTouchOutside(false);
        couponDialog.setListener(this);
        couponDialog.setCancelable(false);
        
        payDialog = new PayDialog(getActivity());
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.setDialogListener(this);
        payDialog.setCancelable(false);
        
        baseDialog = new BaseDialog(getActivity());
        baseDialog.setTitle("提示");
        baseDialog.setMessage("确定不接单吗?");
        // Both buttons report to onClick, which treats which 0 as cancel and 1 as confirm.
        baseDialog.setButton1("取消", this);
        baseDialog.setButton2("确认", this);
    }

    /**
     * 获取最新订单
     */
    @Background
    void getNewOrderInfoList() {
        // When offline, both failure flags are set so checkData can show the failure layer even
        // though nothing was fetched.
        if (!NetUtil.isNetworkActive(getActivity())) {
        	isLoadAcceptOrderFial = true;
        	isLoadNewOrderFail = true;
            showNoNetToast();
            // These are @UiThread methods, so calling them from this background method posts the
            // work to the main thread.
            onRefreshComplete();
            checkData();
            return;
        } else {
            BaseOrderInfoList mOrderInfoList = NewOrderNet.getNewOrder();
            doNewOrderResult(mOrderInfoList);
        }
    }

    @UiThread
    public void onRefreshComplete() {
        if (mPullDownListViewLayout.isRefreshing()) {
            mPullDownListViewLayout.onRefreshComplete();
        }
    }
    @UiThread
    void doNewOrderResult(BaseOrderInfoList baseResultInfo) {
    	if (baseResultInfo == null) {
    	    isLoadNewOrderFail = true;
    	    mAdapter.clearNewOrder();
    	} else if (!baseResultInfo.getCode().equals("SUCCESS")) {
    		isLoadNewOrderFail = true;
    		mAdapter.clearNewOrder();
    	} else {
    	    isLoadNewOrderFail = false;
            if (baseResultInfo.getData() != null) {
                mAdapter.setNewOrder(baseResultInfo.getData());
            } else {
                mAdapter.clearNewOrder();
            }
    	}
    	// Normally fetches the accepted page at acceptIndex; doRefresh has already reset it to 0.
    	// A new-orders-only refresh skips that fetch and just recomputes the layer.
    	if (isOnlyRefreshNewOrder) {
    	    isOnlyRefreshNewOrder = false;
    	    checkData();
    	} else {
    	    getAcceptedOrderInfoList(acceptIndex, PAGE_SIZE);
    	}
    }
    
    
    /**
     * 检查最新订单
     */
    @UiThread
    public void checkNewOrder(List<BaseOrderInfoList.OrderInfo> data) {
    	// Skips orders with no PayIdManager record, and resends a success notification for each
    	// order whose record equals SUCCESS.
    	ListIterator<BaseOrderInfoList.OrderInfo> iterator = data.listIterator();  
    	while (iterator.hasNext()) {  
    	   BaseOrderInfoList.OrderInfo orderInfo = iterator.next();  
    	   if (TextUtils.isEmpty(PayIdManager.get(orderInfo))) {
    		   continue;
    	   } else {
    		   if (PayIdManager.SUCCESS.equals(PayIdManager.get(orderInfo))) {
    			   doNotify(orderInfo);
    		   }
    	   }
    	}  
    }     
    
    @Background
    public void doNotify(BaseOrderInfoList.OrderInfo orderInfo) {
    	// Uses the order id and pay type that processPayResult saved for this order.
    	String orderId = PayIdManager.getOrderId(orderInfo);
		PayFialNotifyNet.doNotity(orderId, true, PayIdManager.getPayType(orderInfo));
    }
    
    /**
     * 获取已接订单
     */
    @Background
    void getAcceptedOrderInfoList(int start, int pagesize) {
        // Offline here does not touch isLoadAcceptOrderFial, so the layer is decided with the flag
        // values already in place.
        if (!NetUtil.isNetworkActive(getActivity())) {
            onRefreshComplete();
            checkData();
            return;
        } else {
            BaseOrderInfoList mOrderInfoList = AcceptedOrderNet.getAcceptedOrder(start, pagesize);
            doAcceptedOrderResult(mOrderInfoList);
        }
    }
    
    @UiThread
    void doAcceptedOrderResult(BaseOrderInfoList baseResultInfo) {
    	// On SUCCESS the page replaces or extends the list according to isRefresh. Any other
    	// outcome stops paging and marks the accepted load as failed.
    	if (baseResultInfo != null && baseResultInfo.getCode().equals("SUCCESS")) {
				if (baseResultInfo.getData() != null) {
				    if (isRefresh) {
				        mAdapter.setAcceptedOrder(baseResultInfo.getData());
				    } else {
				        mAdapter.addAcceptedOrder(baseResultInfo.getData());
				    }
				} else if (isRefresh) {
					mAdapter.clearAcceptedOrder();
				}
			    isLoadAcceptOrderFial = false;
			    // Resetting this lets the next scroll to the bottom page again.
			    mListViewPreLast = 0;
				// Example: acceptIndex 0 and 5 items gives 5 with hasMore true. Three items leaves
				// acceptIndex unchanged and hasMore false.
				if (baseResultInfo.getData() != null && baseResultInfo.getData().size() == PAGE_SIZE) {
		            acceptIndex += PAGE_SIZE;
		            hasMore = true;
		        } else {
		            hasMore = false;
		        }
		} else {
		    hasMore = false;
			isLoadAcceptOrderFial = true;
		}
    	// Every result, good or bad, ends the spinner and recomputes the layer.
    	onRefreshComplete();
    	checkData();
    }
    
    @UiThread
    public void checkData() {
    	// Both sections empty with both loads failed gives the failure layer. Empty after any
    	// successful load gives the empty layer. The adapter is only notified in the content
    	// branch.
    	boolean isEmpty = mAdapter.isAcceptedOrderEmpty() && mAdapter.isNewOrderEmpty();
        if (isEmpty && isLoadNewOrderFail && isLoadAcceptOrderFial) {
            mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
        } else if (isEmpty){
        	mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        } else {
            mAdapter.notifyDataSetChanged();
            mContentLayout.setViewLayer(ContentLayout.LAYER_CONTENT);
        }
    }
    

    
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        BaseOrderInfoList.OrderInfo mOrderInfo = (BaseOrderInfoList.OrderInfo) mAdapter.getChild(groupPosition, childPosition);
        mOrderInfo.getId();
        System.out.println(groupPosition + ">>" + childPosition);
        // Returning false reports the child click as not handled.
        return false;
    }
    
    /**
     * 订单操作事件回调
     * 
     * @param order
     */
    public void onEventMainThread(BaseOrderInfoList.OrderInfo order) {
        if (!isLgoin()) {
            Log.i("TAG", " meiyou deng lu");
        } else {
            if (isOperating) {
                ToastUtil.showCustomToast(getActivity(), "后台处理中,请勿频繁操作");
                return;
            }
            currentOrderInfo = order;
            switch (order.op) {
            // Rejection waits for confirmation in baseDialog; the request is sent from onClick.
            case OrderAdapter.NO_ORDER: // 不接单
                MobclickAgent.onEvent(getActivity(), "order_unreceiving");
                baseDialog.show();
                break;
            case OrderAdapter.ACCEPT_ORFER: // 接单
                acceptOrder(order);
                MobclickAgent.onEvent(getActivity(), "order_receiving");
                break;
            case OrderAdapter.IS_ORFER:
                orderFeedbackReason(order);
                break;
            default:
                break;
            }
        }
    }
    
    @Background
    public void orderFeedbackReason(BaseOrderInfoList.OrderInfo order) {
        isOperating = true;
        showDialog(null);
        FeedBackReason mFeedBackReason = OrderFeedBackReasonNet.getFeedBackReason(getActivity(), order.getProgress() + 1);
        mFeedBackReason.setOrder(order);
        dismissDialog(dialog);
        showOrderFeedbackDialog(order.getProgress(), mFeedBackReason);
    }
    
    @UiThread
    public void showOrderFeedbackDialog (int index, FeedBackReason mFeedBackReason) {
        OrderFeedbackDialog mOrderFeedbackDialog = OrderFeedbackDialog.builder(getActivity(),
                OrderFeedbackDialog.FeedbackType.values()[index], mFeedBackReason);
        mOrderFeedbackDialog.setOnDialogFeedbackResult(this);
        mOrderFeedbackDialog.show(getActivity().getSupportFragmentManager(), "fb");
    }
    
    
    /*
     * 反馈结果回调
     */
    @Override
    public void onDialogFeedbackResult(FeedbackInfo feedbackInfo) {        
        // Checks the network before submitting. When offline, the flow ends here, so isOperating
        // is cleared.
        if (NetUtil.isNetworkActive(getActivity())) {
            orderFeedback(feedbackInfo);
        } else {
            isOperating = false;
            showToast(getString(R.string.no_net));
        }
        
    }
    
    @Background
    public void orderFeedback(FeedbackInfo feedbackInfo) {
        showDialog(null);
        BaseResultInfo mBaseResultInfo = OrderFeedBackNet.doOrderFeedBack(getActivity(), feedbackInfo);
        dismissDialog(dialog);
        if (mBaseResultInfo != null) {
            isOperating = false;
            if ("SUCCESS".equals(mBaseResultInfo.getCode())) {
                // Resetting the offset and setting isRefresh makes the reloaded page replace the
                // list from the start.
                acceptIndex = 0;
                isRefresh = true;
                showDialog(null);
                BaseOrderInfoList mBaseOrderInfoList = AcceptedOrderNet.getAcceptedOrder(acceptIndex, PAGE_SIZE);
                dismissDialog(dialog);
                // Type 3 feedback also notifies the registered refresh listener; status 1 picks
                // the site-built message.
                if (feedbackInfo.getType() == 3) {
                    if (feedbackInfo.getStatus() == 1) {
                        showToast("工地已建好，请到工地管理页面管理您的项目");
                    } else {
                        showToast("反馈成功");
                    }
                    if (inotifyRefreshListener != null) {
                        inotifyRefreshListener.onChange();
                    }
                } else {
                    showToast("反馈成功");
                }
                List<BaseOrderInfoList.OrderInfo> mList = mBaseOrderInfoList == null ? null : mBaseOrderInfoList.getData();
                // A non-null response with no items skips doAcceptedOrderResult, so the list is
                // not replaced. A null response goes there and is marked as a failed load.
                if (mBaseOrderInfoList != null && (mList == null || mList.size() == 0)) {
                    removeWhenFbResultIsNull();
                } else {
                    doAcceptedOrderResult(mBaseOrderInfoList);
                }
            } else {
                showToast(mBaseResultInfo.getMsg());
            }
        } else {
            showToast("网络不给力，请重试...");
            isOperating = false;
        }
        
    }
    
    /**
     *  当后台返回的已接数据为空时，移除仅剩的一条已接订单
     */
    @UiThread
    public void removeWhenFbResultIsNull() {
        // Only a list with exactly one accepted order is cleared; with more entries nothing
        // changes.
        if (mAdapter.getAcceptedOrderSize() == 1) {
            mAdapter.clearAcceptedOrder();
            mAdapter.notifyDataSetChanged();
            checkData();
        }
    }
    
    /**
     * 接单
     * 
     */
    public void acceptOrder(BaseOrderInfoList.OrderInfo order) {
        // isOperating is set only after the network check passes, so offline leaves the fragment
        // free for another action.
        if (!NetUtil.isNetworkActive(getActivity())) {
            showNoNetToast();
        } else {
            showDialog(null);
            isOperating = true;
            queryCoupon();
        }
    }
    
    
    
    @Background
    public void queryCoupon() {
        // The server call takes the logged-in user's uid; the result is handed to the UI thread.
        BaseCouponInfo baseInfo = AcceptOrderAndQueryCouponNet.doAcceptOrderAndQueryCoupon(getUserUid());
        processCouponAndAcceptOrder(baseInfo);
    }
    
    @UiThread
    public void processCouponAndAcceptOrder(BaseCouponInfo baseInfo) {
        // The loading dialog is closed first on both branches. A positive coupon count opens the
        // coupon dialog; zero goes to the Alipay path.
        dismissDialog(dialog);
        if (baseInfo != null && "SUCCESS".equals(baseInfo.code)) {
            if (baseInfo.data.count > 0) {
                couponDialog.setCouponCount(baseInfo.data.count);
                // The id is stored as a string and read back by processCouponStup1.
                couponDialog.setCouponData(baseInfo.data.id +"");
                couponDialog.show();
            } else {
                userAlipay();
            }
            
        } else {
            isOperating = false;
            ToastUtil.showCustomToast(getActivity(), "获取数据失败...");
        }
        
    }
    
    @Override
    public void onConfirm() {
        // onClose, the other coupon-dialog outcome, just clears isOperating.
        processCouponStup1();
    }
    
    @Override
    public void onClose() {
        isOperating = false;
    }
    
    /**
     * Depends on currentOrderInfo from the event and on the coupon data set in
     * processCouponAndAcceptOrder.
     */
    public void processCouponStup1() {
        if (!NetUtil.isNetworkActive(getActivity())) {
            showNoNetToast();
            isOperating = false;
        } else {
            showDialog("正在使用优惠券进行支付...");
            urseCoupon(currentOrderInfo.getId() , couponDialog.getCouponData());
        }
    }
    
    @Background
    public void urseCoupon(String orderId, String couponId) {
        String code = UrseCouponNet.doUrseCouponNet(orderId, getUserUid(), couponId);
        processCouponStup2(code);
       
    }
    
    @UiThread
    public void processCouponStup2(String code) {
        dismissDialog(dialog);
        DLog.e(TAG, "code--------------=" + code);
        if ("SUCCESS".equals(code)) {
            mContentLayout.setViewLayer(ContentLayout.LAYER_LOADING);
            // Example: count 1 says every coupon is used up; count 3 says 2 remain.
            ToastUtil.showLangCustomToast(getActivity(), "接单成功" + (couponDialog.getCount() == 1 ? "您已用完全部优惠券" :"您还剩" +( couponDialog.getCount() -1) +"张优惠券"));
            PayIdManager.save(currentOrderInfo, PayIdManager.COUPON);
            mAdapter.clearNewOrder();
            onReload();
        } else {
            ToastUtil.showCustomToast(getActivity(), "接单失败");
        }
        isOperating = false;
    }
    
    /**
     * Steps: environment check, then bid order id, then pay dialog, then payment, then
     * notification. Each step's failure branch clears isOperating.
     */
    private void userAlipay() {
        showDialog("正在检查支付环境...");
        isSupportAlipay();
    }
    
    @Background
    public void isSupportAlipay() {
        // PayUtil.check runs on the background thread, and its result goes to the UI thread.
        final boolean isSupport = PayUtil.check(getActivity());
        processCheckResult(isSupport);
        
    }
    
    @UiThread
    public void processCheckResult(boolean isSupport) {
        if (isSupport) {
            showDialog("正在获取订单号...");
            createOrderID();
        } else {
            // When unsupported, the flow ends silently: the flag is cleared and the dialog closed,
            // with no toast.
            isOperating = false;
            dismissDialog(dialog);
        }
    }
    
    @Background
    public void createOrderID () {
        // The network is checked again here because time has passed since acceptOrder. The price
        // is turned into a string by concatenation.
        if (NetUtil.isNetworkActive(getActivity())) {
            OrderIDInfo orderId = PayNet.createBidOrder(currentOrderInfo.getId(),
                    "alipay", currentOrderInfo.getPrice() + "", getUserUid());
            processOrderID(orderId);
        } else {
            isOperating = false;
            dismissDialog(dialog);
            showNoNetToast();
        }
        
        
    }
    
    @UiThread
    public void processOrderID(OrderIDInfo idInfo) {
        dismissDialog(dialog);
        if (idInfo != null) {
            if ("SUCCESS".equals(idInfo.getCode())) {
                payDialog.setPrice(idInfo.data.amount);
                payDialog.setOrderId(idInfo.data.orderid);
                payDialog.show();
            } else if (idInfo.getCode().contains("重复支付")) {
                isOperating = false;
                ToastUtil.showCustomToast(getActivity(), "接单结果确认中,请勿重复操作");
            } else {
                isOperating = false;
                ToastUtil.showCustomToast(getActivity(), "获取订单号失败");
            }
             
        } else {
            isOperating = false;
           ToastUtil.showCustomToast(getActivity(), "获取订单号失败");
        }
    }
    
    @Override
    public void onPay() {
        // Reads back the id and amount that processOrderID set on payDialog.
        doPay(payDialog.getId(), payDialog.getAmount());
    }
    
    @Override
    public void onCancelPay() {
        isOperating = false;
    }
    
    
    @Background
    public void doPay(String orderCode, String amount) {
        
        // PayTask.pay blocks until the payment screen returns, so it runs in the background; the
        // result string is parsed on the UI thread.
        String payInfo = PayUtil.getOrderInfo(amount, orderCode);
        PayTask alipay = new PayTask(getActivity());
        String result = alipay.pay(payInfo);
        
        processPayResult(result);
    }
    
    @UiThread
    public void processPayResult(String result) {
        Result resultObj = new Result(result);
        String resultStatus = resultObj.resultStatus;
        DLog.i(TAG, resultStatus);
        // "9000" takes the success branch. There isOperating stays set until processNotifyResult,
        // and the SUCCESS record with its order id and pay type lets checkNewOrder resend the
        // notification later.
        if (TextUtils.equals(resultStatus, "9000")) {
            showDialog("支付成功,正在处理...");
            doSuccessNotify();
            PayIdManager.save(currentOrderInfo, PayIdManager.SUCCESS);
            PayIdManager.saveOrderId(currentOrderInfo, payDialog.getId());
            PayIdManager.savePayType(currentOrderInfo, "alipay");
            
        } else {
            // 判断resultStatus 为非"9000"则代表可能支付失败
            // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtil.showCustomToast(getActivity(), "支付结果确认中,请稍后查询");
                
                // Only this pending case records WAITE. "6001" just shows a toast, and any other
                // status sends a failure notification.
                PayIdManager.save(currentOrderInfo, PayIdManager.WAITE);
            } else if (TextUtils.equals(resultStatus, "6001")) {
                ToastUtil.showCustomToast(getActivity(), "您放弃了支付");
            } 
            else {
                // 其他值判断为支付失败
                ToastUtil.showCustomToast(getActivity(), "支付失败");
                doFailNotify();
            }
            isOperating = false;
        }
    }
    
    @Background
    public void doFailNotify() {
        // The return value is not used; the UI has already been updated.
        PayFialNotifyNet.doNotity(payDialog.getId(), false, "alipay");
    }
    
    @Background
    public void doSuccessNotify() {
        // The result decides whether the order list is reloaded.
        boolean isSuccess = PayFialNotifyNet.doNotity(payDialog.getId(), true, "alipay");
        processNotifyResult(isSuccess);
    }
    
    @UiThread
    public void processNotifyResult(boolean isSuccess) {
        // isOperating is cleared either way. On failure the list is not reloaded, and the
        // PayIdManager record stays SUCCESS for a later resend.
        dismissDialog(dialog);
        isOperating = false;
        if (isSuccess ) {
            mContentLayout.setViewLayer(ContentLayout.LAYER_LOADING);
            ToastUtil.showCustomToast(getActivity(),  "接单成功");
            mAdapter.clearNewOrder();
            onReload();
        } else {
            ToastUtil.showCustomToast(getActivity(),  "亲，网络不给力，请尝试下拉刷新");
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) { // 取消
            baseDialog.dismiss();
        } else if (which == 1) { //确认
            baseDialog.dismiss();
            rejectOrder(currentOrderInfo);
        } 
    }

    private void rejectOrder(BaseOrderInfoList.OrderInfo order) {
        // Same gating as acceptOrder: isOperating is set only once the network check passes.
        if (!NetUtil.isNetworkActive(getActivity())) {
            showNoNetToast();
        } else {
            showDialog(null);
            isOperating = true;
            doRejectOrder(order);
        }
    }

    @Background
    public void doRejectOrder(BaseOrderInfoList.OrderInfo order) {
        // The order's comefrom value is sent along with its id.
        BaseResultInfo rejectResult = OrderOrNotNet.doRejectOrder(order.getId(), order.getComefrom());
        processRejectResult(rejectResult);
    }

    @UiThread
    public void processRejectResult(BaseResultInfo rejectResult) {
        dismissDialog(dialog);
        if (rejectResult != null) {
            if ("SUCCESS".equals(rejectResult.getCode())) {
                boolean remove = mAdapter.romoveOneNewOrder(currentOrderInfo);
                // 无法移除当前元素时重新获取最新订单
                if (remove) {
                    mAdapter.notifyDataSetChanged();
                    checkData();
                } else {
                    doRefreshNewOrder();
                }
                ToastUtil.showCustomToast(getActivity(), "拒绝接单成功");
            } else if ("FALL".equals(rejectResult.getCode())) {
                ToastUtil.showCustomToast(getActivity(), "拒绝接单失败, 请稍后再试");
            } else if ("SYSTEM_ERROR".equals(rejectResult.getCode())) {
                ToastUtil.showCustomToast(getActivity(), "系统异常, 请稍后再试");
            }
        } else {
            ToastUtil.showCustomToast(getActivity(), "拒绝接单失败, 请稍后再试");
        }
        isOperating = false;
    }

    @UiThread
    public void showToast(String str) {
        ToastUtil.showCustomToast(getActivity(), str);
    }
    @UiThread
    public void showNoNetToast() {
        ToastUtil.showCustomToast(getActivity(), R.string.no_net);
    }
    
    private boolean isLgoin() {
        return UserAccountManager.getInstance().isLogined();
    }
    
    private String getUserUid() {
        // The chained getters require a logged-in user with login data present; this is called
        // from background methods.
        return UserAccountManager.getInstance().getLoginInfo().getData().getUid();
    }
    @UiThread
    public void dismissDialog(Dialog d) {
        // Does nothing for null or for a dialog that is not showing.
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }
    @UiThread
    public void showDialog(String msg) {
        // A null message leaves the text from the last call in place.
        if (msg != null) {
            dialog.setText(msg);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    /** 
     * 重新加载回调
     */
    @UiThread
    @Override
    public void onReload() {
        // Called by ContentLayout's reload and after a successful accept; it always reloads with
        // replace semantics.
        isRefresh = true;
        doRefresh();
    }

    /** 
     * 自动刷新
     */
    @UiThread
    public void autoRefreshing() {
        // Puts the pull-to-refresh view into its refreshing state from code.
        mPullDownListViewLayout.setRefreshing(true);
    }
    
    public void doRefresh() {
        // Paging is reset before the chain so the accepted list restarts at offset 0; callers set
        // isRefresh.
        acceptIndex = 0;
        hasMore  = true;
        getNewOrderInfoList();
    }
    
    public void onLoadMore() {
        // Fetches only accepted orders; the scroll listener has already set isRefresh to false so
        // the page is appended.
        getAcceptedOrderInfoList(acceptIndex, PAGE_SIZE);
    }
    
    public void doRefreshNewOrder() {
        // The flag is consumed in doNewOrderResult, which then skips the accepted-order fetch.
        isOnlyRefreshNewOrder = true;
        getNewOrderInfoList();
    }
    
    @Override
    public void onDestroy() {
        // Undoes the registration from loadData; the null check covers a destroy before views were
        // set up.
        if (null != mLocalEventBusManager) {
            mLocalEventBusManager.getOrderEventBus().unregister(this);
        }
        
        super.onDestroy();
    }


    
    /**
     * Single callback, fired after a successful type 3 feedback.
     */
    public interface InotifyRefreshListener {
        public void onChange();   
    }
    
    public void setInotifyRefreshListener(InotifyRefreshListener inotifyRefreshListener) {
        this.inotifyRefreshListener = inotifyRefreshListener;
    }

    @Override
    public void onDialogDismiss() {
        // Dialog dismissal callback that clears isOperating so another action can start.
        isOperating = false;
    }


}

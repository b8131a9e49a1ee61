/*
 * Feeds an expandable list with two order groups: new orders and accepted orders. Callers set,
 * append or remove entries in the two backing lists, then call notifyDataSetChanged. That call
 * rebuilds the group labels and child lists from the non-empty lists only and then expands every
 * group. getChildView reuses a cached row and fills it in one of two ways, chosen by group label:
 * a new-order layout with confirm and invalid buttons, or an accepted-order layout with progress,
 * a follow-up action and a dial tap. The confirm, invalid and follow-up clicks write an op code
 * into the order and post it on the order event bus. Confirm and invalid are refused with a toast
 * while PayIdManager returns a non-empty value for the order.
 */
package com.fenremex.captain.gui.tab3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenremex.base.util.DLog;
import com.fenremex.base.util.ToastUtil;
import com.fenremex.captain.R;
import com.fenremex.captain.control.PayIdManager;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.model.BaseOrderInfoList;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseExpandableListAdapter {
	/**
	 * groupList and childList run in parallel, so label i names child list i. Both are rebuilt
	 * only in notifyDataSetChanged, so changes to the backing lists appear after that call.
	 */
	private List<String> groupList;
	private List<List<BaseOrderInfoList.OrderInfo>> childList;
	private List<BaseOrderInfoList.OrderInfo> newOrderList;
	private List<BaseOrderInfoList.OrderInfo> acceptedOrderList;
	
	private ExpandableListView mListView;
	private Context mContext ;
	/**
	 * These op codes are written into OrderInfo.op just before an order is posted on the order
	 * event bus.
	 */
	public static final int NO_ORDER = 1;
	public static final int ACCEPT_ORFER = 2;
	public static final int IS_ORFER = 3;
	
	
	/**
	 * Holds the views of one child row and is stored as that row's tag, so a recycled row skips
	 * the findViewById lookups.
	 */
	public static class ViewHolder{
		public TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8,textView9,textView10,textView11,textView12,textProSchedule,textActionSchedule,textViewPlan;
		public ImageView imageView2;
		public View view1,schedule_layout;
	}
	@Override
	public void notifyDataSetChanged() {
		groupList.clear();
		childList.clear();
		// New orders always come first when present. For example, 3 new and 0 accepted orders give
		// the single group "最新订单", and two empty lists give no groups.
		if (newOrderList.size() > 0 && acceptedOrderList.size() > 0) {
			groupList.add("最新订单");
			groupList.add("已接订单");
			childList.add(newOrderList);
			childList.add(acceptedOrderList);
		} else if (newOrderList.size() > 0) {
			DLog.e("OrderAdapter", " newOrderList.size() " + newOrderList.size());
			groupList.add("最新订单");
			childList.add(newOrderList);				
		} else if (acceptedOrderList.size() > 0) {
			DLog.e("OrderAdapter", " acceptedOrderList.size() " + acceptedOrderList.size());
			groupList.add("已接订单");
			childList.add(acceptedOrderList);
		}
		// The base notification runs after the rebuild so the list reads the new counts. The
		// expansion then runs on the updated groups.
		super.notifyDataSetChanged();
		// Expands every group after each refresh so the children are always shown.
		for (int i = 0; i < getGroupCount(); i++) {  
		    mListView.expandGroup(i);   //关键步骤  
		}  
	}
	
	public OrderAdapter(Context context, ExpandableListView listView) {
		mListView = listView;
		mContext   =  context;
		groupList = new ArrayList<String>();
		childList=new ArrayList<List<BaseOrderInfoList.OrderInfo>>();
		newOrderList = new ArrayList<BaseOrderInfoList.OrderInfo>();
		acceptedOrderList = new ArrayList<BaseOrderInfoList.OrderInfo>();
	}
	
	/**
	 * The clear empties the list object held before, which may be a list a caller passed in
	 * earlier. The new list is kept by reference and is not copied.
	 */
	public void setNewOrder(List<BaseOrderInfoList.OrderInfo> data) {
		clearNewOrder();
		newOrderList = data;
	}
	
	public void clearNewOrder() {
		newOrderList.clear();
	}
	
	public void setAcceptedOrder(List<BaseOrderInfoList.OrderInfo> data) {
		clearAcceptedOrder();
		acceptedOrderList = data;
	}
	
	/**
	 * This appends to whichever list is held, so after setAcceptedOrder it adds to the caller's
	 * own list.
	 */
	public void addAcceptedOrder(List<BaseOrderInfoList.OrderInfo> data) {
		acceptedOrderList.addAll(data);
	}
	
	public void clearAcceptedOrder() {
		acceptedOrderList.clear();
	}
	
	public boolean isNewOrderEmpty() {
		return newOrderList.isEmpty();
	}
	
	public boolean isAcceptedOrderEmpty() {
		return acceptedOrderList.isEmpty();
	}
	public int getAcceptedOrderSize(){
		return acceptedOrderList.size();
	}
	
	/**
	 * This removes the first element that equals the given order by its equals method and returns
	 * false if none matches.
	 */
	public boolean romoveOneNewOrder(final BaseOrderInfoList.OrderInfo curOrderInfo) {
		return newOrderList.remove(curOrderInfo);
	}
	
	public boolean romoveOneAcceptOrder(final BaseOrderInfoList.OrderInfo curOrderInfo) {
		return acceptedOrderList.remove(curOrderInfo);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean childIsSelected,
			View mContentView, ViewGroup parentView) {
		ViewHolder holder;
		// The row is inflated only when no recycled view is given, and its holder is stored in the
		// tag for later binds.
		if (mContentView == null) 
		{
			holder = new ViewHolder();
			mContentView = View.inflate(mContext, R.layout.listview_order_item, null);
			
			holder.textView1 = (TextView) mContentView.findViewById(R.id.textView1);
			holder.textView2 = (TextView) mContentView.findViewById(R.id.textView2);
			holder.textView3 = (TextView) mContentView.findViewById(R.id.textView3);
			holder.textView4 = (TextView) mContentView.findViewById(R.id.textView4);
			holder.imageView2=(ImageView)mContentView.findViewById(R.id.imageView2);
			holder.textView5 = (TextView) mContentView.findViewById(R.id.textView5);
			holder.textView6 = (TextView) mContentView.findViewById(R.id.textView6);
			holder.textView7 = (TextView) mContentView.findViewById(R.id.textView7);
			holder.textView8 = (TextView) mContentView.findViewById(R.id.textView8);
			holder.textView9 = (TextView) mContentView.findViewById(R.id.textView9);
			holder.textView10 = (TextView) mContentView.findViewById(R.id.textView10);
			holder.textView11 = (TextView) mContentView.findViewById(R.id.textview11); // 装修计划
			holder.textView12 = (TextView) mContentView.findViewById(R.id.textView12); //  接单时间
			
			holder.textProSchedule = (TextView) mContentView.findViewById(R.id.textProSchedule); //跟进进度
			holder.textActionSchedule = (TextView) mContentView.findViewById(R.id.textActionSchedule);//跟进操作
			holder.textViewPlan = (TextView)mContentView.findViewById(R.id.textViewPlan);//面积
			holder.view1 = mContentView.findViewById(R.id.view1);
			holder.schedule_layout = mContentView.findViewById(R.id.schedule_layout);
			holder.textActionSchedule.setEnabled(true);
			mContentView.setTag(holder);
		}else{
			holder = (ViewHolder) mContentView.getTag();
		}

		// Group 0 can hold either list, so the label picks the layout. The last argument is the
		// accepted list's index in childList: 0 when it is alone and 1 when both groups exist.
		if (groupList.size() == 1 && "已接订单".equals(groupList.get(0))) {
			setAcceptedOrderViews(childPosition,holder,0);
		}else if (groupList.size() == 1 && "最新订单".equals(groupList.get(0))) {
			setNewOrderViews(childPosition, holder);
		}else if (groupList.size() == 2) {
			if (groupPosition == 0) {
				setNewOrderViews(childPosition, holder);
			}else if (groupPosition == 1) {
				setAcceptedOrderViews(childPosition,holder,1);
			}
		}
		return mContentView;
	}
	
	@SuppressLint("NewApi")
	private void setAcceptedOrderViews(int childPosition,ViewHolder holder,int position) {
		// Every visibility is set again because a recycled row may last have shown the new-order
		// layout. textView12 ends up visible.
		holder.imageView2.setVisibility(View.GONE);
		holder.textView6.setVisibility(View.GONE);
		holder.textView5.setVisibility(View.GONE);
		holder.textView12.setVisibility(View.GONE);
		holder.textView9.setVisibility(View.GONE);
		holder.view1.setVisibility(View.GONE);
		holder.textView8.setVisibility(View.GONE);
		holder.textView3.setVisibility(View.INVISIBLE);
		holder.textView7.setVisibility(View.VISIBLE);
		holder.schedule_layout.setVisibility(View.VISIBLE);
		holder.textView12.setVisibility(View.VISIBLE);
		holder.textActionSchedule.setEnabled(true);
		// Each bind builds a fresh selector, and the action text is reset to enabled red before
		// the progress check below.
		holder.textActionSchedule.setBackgroundDrawable(newSelector());
		holder.textActionSchedule.setTextColor(mContext.getResources().getColor(R.color.redBgColor));
		List<BaseOrderInfoList.OrderInfo> list = childList.get(position);
        // An out-of-range or null entry returns after the visibility reset and leaves the row's
        // earlier text in place.
        if (list == null || list.isEmpty() || (childPosition >= list.size())) {
            return;
        }
        final BaseOrderInfoList.OrderInfo orderInfo = list.get(childPosition);
        if (orderInfo == null) {
        	return;
        }
        holder.textView1.setText(orderInfo.getAddress());
		// A null area shows "暂无". Otherwise "平米" is appended, so 120 becomes "面积：120平米".
		holder.textViewPlan.setText("面积："+(orderInfo.getArea() == null?"暂无":orderInfo.getArea() + "平米"));		                	
		// Unlike the new-order row, a price of "0" is shown as it is, as "0万元".
		holder.textView4.setText("装修预算：" + orderInfo.getPrice() + "万元" );
		holder.textView2.setText("姓名：" + orderInfo.getName());
        String plan = orderInfo.getPlanDate();
        holder.textView11.setText("装修计划："+(TextUtils.isEmpty(plan) ? "暂无"
        		: plan));
		holder.textView12.setText(orderInfo.getCreateTime());
		
		// The progress name is rendered through Html so it shows in red after a plain label.
		holder.textProSchedule.setText(Html.fromHtml("<font>进度：</font><font color='#E4456D'>"+orderInfo.getProgressName()+"</font>"));
		holder.textActionSchedule.setText(orderInfo.getProgressOp());
		// The follow-up action and the dial tap are wired only when accept is "2". The tag set
		// here is what the click listeners read back, so a recycled row's tag and dial tap are
		// cleared first.
		holder.textActionSchedule.setTag(null);
		holder.textView7.setOnClickListener(null);
		if(orderInfo.getAccept().equals("2")){
			holder.textActionSchedule.setTag(orderInfo);
			holder.textActionSchedule.setOnClickListener(orderActionClick);
			if(orderInfo.getTelephone()!=null && !orderInfo.getTelephone().equals("")){
		        	holder.textView7.setTag(orderInfo.getTelephone());
		        	holder.textView7.setOnClickListener(phoneClick);
		    }
		}
		// The action is disabled and grayed when progressStatus is 2 or progress is 3. The
		// enabling earlier in this method restores recycled rows.
		if(2 == orderInfo.getProgressStatus() || 3 == orderInfo.getProgress()){
		        	holder.textActionSchedule.setEnabled(false);
		        	holder.textActionSchedule.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_bg_rectangle_shape));
		            holder.textActionSchedule.setTextColor(mContext.getResources().getColor(R.color.loginGrayColor));
		}
	}
	
	@SuppressLint("NewApi")
	private void setNewOrderViews(int childPosition,ViewHolder holder) {
		holder.textView7.setVisibility(View.GONE);
        holder.schedule_layout.setVisibility(View.GONE);
        holder.textView12.setVisibility(View.GONE);
        holder.imageView2.setVisibility(View.VISIBLE);
		holder.textView6.setVisibility(View.VISIBLE);
		holder.textView5.setVisibility(View.VISIBLE);
		holder.textView9.setVisibility(View.VISIBLE);
		holder.view1.setVisibility(View.VISIBLE);
		
		holder.textView8.setVisibility(View.VISIBLE);
		holder.textView3.setVisibility(View.VISIBLE);
		holder.textActionSchedule.setEnabled(true);
		holder.textActionSchedule.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.red_bg_rectangle_shape));
		holder.textActionSchedule.setTextColor(mContext.getResources().getColor(R.color.redBgColor));
		
		// New orders are always at index 0, because notifyDataSetChanged puts the new list first
		// whenever it is non-empty.
		List<BaseOrderInfoList.OrderInfo> list = childList.get(0);
        if (list == null || list.isEmpty() || (childPosition >= list.size())) {
            return;
        }
        BaseOrderInfoList.OrderInfo orderInfo = list.get(childPosition);
        if (orderInfo == null) {
        	return;
        }
        holder.textView1.setText(orderInfo.getAddress());
		holder.textViewPlan.setText("面积："+(orderInfo.getArea() == null?"暂无":orderInfo.getArea() + "平米"));		                	
		// A price of "0" shows "暂无预算". Any other value gets a unit, so "12" becomes "装修预算：12万元".
		holder.textView4.setText("装修预算：" + ("0".equals(orderInfo.getPrice()) ? "暂无预算"
				: orderInfo.getPrice() + "万元")  );
		holder.textView2.setText("姓名：" + orderInfo.getName());
		holder.textView8.setText(orderInfo.getCreateTime());
		
		String plan = orderInfo.getPlanDate();
        holder.textView11.setText("装修计划："+(TextUtils.isEmpty(plan) ? "暂无"
        		: plan));
		
		// The confirm and invalid buttons are wired only for orders whose accept value is "0". A
		// null accept leaves them unwired, and a recycled row's tags are cleared first.
		holder.textView5.setTag(null);
		holder.textView6.setTag(null);
		if(orderInfo.getAccept()!=null && orderInfo.getAccept().equals("0")){
			holder.textView5.setTag(orderInfo);
			holder.textView5.setOnClickListener(isOrderClick);  //确认接单
			holder.textView6.setTag(orderInfo);
			holder.textView6.setOnClickListener(noOrderClick);  //无效接单
		}
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// A group index beyond the child lists reports no children instead of throwing.
		return groupPosition < childList.size() ? childList.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition < groupList.size() ? groupList.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int position, boolean groupIselect, View mContentView, ViewGroup parentView) {
		// Group rows are inflated fresh each time, and the recycled view passed in is not used.
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.listview_order_group_item, null); 
		TextView textView1 = (TextView) mContentView.findViewById(R.id.textView1);
		RelativeLayout relative1  = (RelativeLayout)mContentView.findViewById(R.id.relative1);
		if (position < groupList.size()) {
			textView1.setText(groupList.get(position));
		}
		
		// A group whose child list is empty is hidden. The first group gets 15 pixels of top
		// padding and the others get 5.
		if (position == 0) {
			if(childList.get(0).size()==0){
				mContentView.setVisibility(View.GONE);
			}else{
				mContentView.setVisibility(View.VISIBLE);
			}
			relative1.setPadding(15, 15, 0, 15);
		}else{
			if(childList.get(1).size()==0){
				mContentView.setVisibility(View.GONE);
			}else{
				mContentView.setVisibility(View.VISIBLE);
			}
			relative1.setPadding(15, 5, 0, 15);
		}
		return mContentView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	 /**
	  * A StateListDrawable uses the first state set that matches, so the empty set must be added
	  * last to act as the fallback outline look for every state but pressed and enabled.
	  */
	 public StateListDrawable newSelector(){
	        StateListDrawable bg = new StateListDrawable();
	        Drawable normal = mContext.getResources().getDrawable(R.drawable.red_bg_rectangle_shape);
	        Drawable pressed =mContext.getResources().getDrawable(R.drawable.all_red_bg_rectangle_shape);
	        bg.addState(new int[]{
	       		 android.R.attr.state_pressed,  android.R.attr.state_enabled
	        	}, pressed);
	        bg.addState(new int[]{}, normal);
	 
	        return bg;
	 }

	//接单
	private View.OnClickListener isOrderClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseOrderInfoList.OrderInfo orderInfo = (BaseOrderInfoList.OrderInfo)v.getTag();
			if (orderInfo != null) {
				// A non-empty value from PayIdManager stops the post, and only the toast is shown.
				if(!TextUtils.isEmpty(PayIdManager.get(orderInfo))){
					ToastUtil.showCustomToast(mContext,"您操作的项目正在确认信息,请等待...");
					return;
				}
				orderInfo.op = ACCEPT_ORFER;
				LocalEventBusManager.getInstance().getOrderEventBus().post(orderInfo);
			}
		}
	};
	
	private View.OnClickListener orderActionClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			BaseOrderInfoList.OrderInfo orderInfo = (BaseOrderInfoList.OrderInfo)v.getTag();
			if (orderInfo != null)
			{
				// The follow-up action posts with no PayIdManager check.
				orderInfo.op = IS_ORFER;
				LocalEventBusManager.getInstance().getOrderEventBus().post(orderInfo);
			}
		}
	};
	
	//无效接单
	private View.OnClickListener noOrderClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseOrderInfoList.OrderInfo orderInfo= (BaseOrderInfoList.OrderInfo) v.getTag();
			if (orderInfo != null) {
				if(!TextUtils.isEmpty(PayIdManager.get(orderInfo))){
					ToastUtil.showCustomToast(mContext,"您已近行接单操作,请等待结果");
					return;
				}
				orderInfo.op = NO_ORDER;
				LocalEventBusManager.getInstance().getOrderEventBus().post(orderInfo);
			}
		}
	};
	
	private View.OnClickListener phoneClick = new View.OnClickListener(){
	    @Override
	    public void onClick(View v) {
	        // The tag is the telephone string set in setAcceptedOrderViews only when it is
	        // non-empty.
	        String phoneNumber = v.getTag().toString();
	        if(phoneNumber!=null && !phoneNumber.equals("")){
	        	MobclickAgent.onEvent(mContext, "contact_owner");
	        	// ACTION_DIAL opens the dialer with the number filled in and does not place the
	        	// call.
	        	Uri uri = Uri.parse("tel:" + phoneNumber); 
	        	Intent mIntent = new Intent(Intent.ACTION_DIAL, uri); 
	        	mContext.startActivity(mIntent);
	        }
	    }
	};
}

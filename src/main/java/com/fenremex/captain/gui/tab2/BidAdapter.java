/*
 * Feeds the rows of a tender list: the caller sets the data list and one flag for the whole list,
 * and getView fills four text views of each row. Recycled rows are reused, and their child views
 * are cached in the row's tag through AdapterViewHolder.
 */
package com.fenremex.captain.gui.tab2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenremex.base.view.adapter.AdapterViewHolder;
import com.fenremex.captain.R;
import com.fenremex.captain.model.BaseAllocatedInfo;

import java.util.List;

/**
 * Rows of tenders: address, area, owner and time, and whether the tender is given out.
 */
public class BidAdapter extends BaseAdapter {
	/**
	 * A single flag covers every row, so a list shows either all given-out or all waiting tenders.
	 */
	private boolean isAllcocation;
	private List<BaseAllocatedInfo.AllcoatedInfo> mList;

	public void setAllcocation(boolean isAllcocation) {
		this.isAllcocation = isAllcocation;
	}

	public void setmList(List<BaseAllocatedInfo.AllcoatedInfo> mList) {
		// Stores the reference only and does not notify, so the caller must call
		// notifyDataSetChanged after setting a list.
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are inflated; a recycled row keeps the view cache stored in its tag.
			convertView = View.inflate(parent.getContext(), R.layout.listview_bid_item, null);
		}
		BaseAllocatedInfo.AllcoatedInfo info = mList.get(position);
		((TextView) AdapterViewHolder.findViewById(convertView, R.id.textView1)).setText(info.getAddress());
		((TextView) AdapterViewHolder.findViewById(convertView, R.id.textView2)).setText(
				"面积：" + info.getArea() + "平米  业主：" + info.getName());
		((TextView) AdapterViewHolder.findViewById(convertView, R.id.textView3)).setText(info.getCreateTime());
		((TextView) AdapterViewHolder.findViewById(convertView, R.id.textView4)).setText(isAllcocation ? "已分配" : "待分配");
		return convertView;
	}
}

package com.fenremex.base.view.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenremex.base.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows carry a check box. The check state of row i is getCheckStates().get(i);
 * with a limit set, no more than that many rows can be checked at once.
 */
public abstract class BaseCheckListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	private List<T> mDatas;
	private List<Boolean> mCheckStates = new ArrayList<Boolean>();
	private int limitSize = 0;

	public BaseCheckListAdapter(Context context, List<T> datas) {
		mContext = context;
		setDatas(datas);
	}

	public List<Boolean> getCheckStates() {
		return mCheckStates;
	}

	public void setLimitSize(int limitSize) {
		this.limitSize = limitSize;
	}

	public List<T> getDatas() {
		return mDatas;
	}

	public void setDatas(List<T> datas) {
		mDatas = datas;
		mCheckStates.clear();
		for (int i = 0; datas != null && i < datas.size(); i++) {
			mCheckStates.add(false);
		}
		notifyDataSetChanged();
	}

	public List<T> getCheckedDatas() {
		List<T> checked = new ArrayList<T>();
		for (int i = 0; i < getCount(); i++) {
			if (isChecked(i)) {
				checked.add(mDatas.get(i));
			}
		}
		return checked;
	}

	private boolean isChecked(int position) {
		return position < mCheckStates.size() && mCheckStates.get(position);
	}

	private int getCheckedCount() {
		int count = 0;
		for (int i = 0; i < getCount(); i++) {
			if (isChecked(i)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Binds the box to row position: its tag is the position and its changes update the states.
	 */
	public void setCheckBox(CheckBox checkBox, final int position) {
		checkBox.setTag(position);
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(isChecked(position));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked && limitSize > 0 && getCheckedCount() >= limitSize) {
					buttonView.setChecked(false);
					Util.showToast(mContext, "最多只能选择" + limitSize + "个");
					return;
				}
				mCheckStates.set(position, isChecked);
			}
		});
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

/*
 * Fills a team member list with name, age, work years, province, department and head image, and
 * lets rows be picked while choice mode is on. Picks live in mSparseArray, keyed by row position
 * and holding that row's record. Each row's ViewHolder toggles its own entry on click, getView
 * redraws the check box and marker from it, and selectAllChoice fills it for every row. Callers
 * read the picks through getmSparseArray, and switching choice mode empties them.
 */
package com.fenremex.captain.gui.account;

import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenremex.base.control.ImageLoaderManager;
import com.fenremex.base.util.Util;
import com.fenremex.captain.R;
import com.fenremex.captain.net.GetMyTeamListNet.TeamDeatilInfo;

import java.util.List;

public class MyTeamAdapter extends BaseAdapter {
	private boolean isChoiceMode = false;
	private List<TeamDeatilInfo> mDeatilInfos;
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.bg_head)
			.showImageForEmptyUri(R.drawable.bg_head)
			.showImageOnFail(R.drawable.bg_head).cacheInMemory().cacheOnDisc()
			.build();
	private ImageLoaderManager manager = ImageLoaderManager.getInstance();
	/**
	 * Keys are positions, so picks refer to rows of the current list. Replacing the list through
	 * setmDeatilInfos does not clear them.
	 */
	private SparseArray<TeamDeatilInfo> mSparseArray = new SparseArray<TeamDeatilInfo>();

	public SparseArray<TeamDeatilInfo> getmSparseArray() {
		return mSparseArray;
	}

	public void selectAllChoice() {
		for (int i = 0; i < mDeatilInfos.size(); i++) {
			mSparseArray.put(i, mDeatilInfos.get(i));
		}
		// Redraws the rows so that getView checks every box and shows every marker.
		notifyDataSetChanged();
	}

	public boolean isChoiceMode() {
		return isChoiceMode;
	}

	public void setChoiceMode(boolean isChoiceMode) {
		this.isChoiceMode = isChoiceMode;
		// Every mode switch, on or off, starts with no picks.
		mSparseArray.clear();
	}

	public List<TeamDeatilInfo> getmDeatilInfos() {
		return mDeatilInfos;
	}

	public void setmDeatilInfos(List<TeamDeatilInfo> mDeatilInfos) {
		this.mDeatilInfos = mDeatilInfos;
	}

	@Override
	public int getCount() {
		return mDeatilInfos == null ? 0 : mDeatilInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the record; records come from getmDeatilInfos.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the tag, so the view lookups and the click
		// listener are set up once per inflated row.
		if (view == null) {
			view = View.inflate(parent.getContext(),
					R.layout.listview_my_group_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		TeamDeatilInfo mTeamDeatilInfo = mDeatilInfos.get(position);
		holder.ageText.setText(mTeamDeatilInfo.getAge());
		holder.dateText.setText(mTeamDeatilInfo.getWorkYears());
		holder.fromText.setText(mTeamDeatilInfo.getProvince());
		holder.workText.setText(mTeamDeatilInfo.getDepartment());
		holder.textView1.setText(mTeamDeatilInfo.getName());
		manager.displayImage(mTeamDeatilInfo.getUserImage(), holder.headImage,
				defaultOptions);
		// Both tags are rewritten on every bind because a recycled row may have shown another
		// position. onClick reads the position from listRelative and the record from the check
		// box.
		holder.listRelative.setTag(Integer.valueOf(position));
		holder.checkBox.setTag(mTeamDeatilInfo);

		if (isChoiceMode) {
			holder.checkBox.setVisibility(View.VISIBLE);

			// The checked state is written in both branches, since a recycled box keeps whatever
			// state its last row left. Example: with position 3 picked, row 3 is checked and shows
			// eView, while a row reused for position 4 is unchecked.
			if (mSparseArray.get(position) != null) {
				holder.checkBox.setChecked(true);
				holder.eView.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setChecked(false);
				holder.eView.setVisibility(View.GONE);
			}
		} else {
			holder.checkBox.setVisibility(View.INVISIBLE);
			// Outside choice mode the marker is always hidden. In choice mode it follows the
			// selection, as the check box does.
			holder.eView.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * As an inner class it reads the adapter's current isChoiceMode and mSparseArray. It listens
	 * only on listRelative, so the clicked view is that row's listRelative.
	 */
	public class ViewHolder implements OnClickListener {
		private TextView textView1;
		private TextView ageText;
		private TextView dateText;
		private TextView fromText;
		private TextView workText;
		private ImageView headImage;
		private CheckBox checkBox;
		private RelativeLayout listRelative;
		private View eView;

		public void init(View view) {
			textView1 = (TextView) view.findViewById(R.id.textView1);
			headImage = (ImageView) view.findViewById(R.id.headImage);
			workText = (TextView) view.findViewById(R.id.workText);
			ageText = (TextView) view.findViewById(R.id.ageText);
			dateText = (TextView) view.findViewById(R.id.dateText);
			fromText = (TextView) view.findViewById(R.id.fromText);
			checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			listRelative = (RelativeLayout) view
					.findViewById(R.id.listRelative);
			listRelative.setOnClickListener(this);
			eView = view.findViewById(R.id.eView);
		}

		public ViewHolder(View view) {
			init(view);
		}

		@Override
		public void onClick(View view) {
			if (isChoiceMode) {
				// The check box and eView are looked up under the clicked view, so both must sit
				// inside listRelative in the row layout.
				int postion = (Integer) view.getTag();
				CheckBox checkBox = ((CheckBox) view
						.findViewById(R.id.checkBox));

				TeamDeatilInfo teamDeatilInfo = (TeamDeatilInfo) checkBox
						.getTag();
				eView = view.findViewById(R.id.eView);
				// Toggles the pick and updates this row in place without notifyDataSetChanged.
				// Only a new pick shows a toast with the member's name.
				if (mSparseArray.get(postion) == null) {
					checkBox.setChecked(true);
					mSparseArray.put(postion, teamDeatilInfo);
					Util.showToast(view.getContext(), "你选择了"
							+ teamDeatilInfo.getName());

					eView.setVisibility(View.VISIBLE);
				} else {
					checkBox.setChecked(false);
					mSparseArray.remove(postion);
					eView.setVisibility(View.GONE);
				}
			}
		}
	}
}

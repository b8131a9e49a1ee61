/*
 * Shows a paged list of unallocated items and hands a tapped item to other screens through the
 * base-result event bus. The first page loads the first time the tab becomes visible to the user;
 * later pages load when the list is scrolled to its end or the footer's retry is tapped.
 * startLoadData runs on the UI thread, sets loadingData and calls doLoadData. doLoadData fetches
 * in the background and passes the reply to one of two UI-thread handlers, which clear loadingData
 * and update the list. The flags loadingData, loadEnd and hadLoadData are shared by these calls
 * and decide whether a new request may start.
 */
package com.fenremex.captain.gui.tab2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.fenremex.base.util.DLog;
import com.fenremex.base.util.Util;
import com.fenremex.base.view.ContentLayout;
import com.fenremex.base.view.LlistView;
import com.fenremex.base.view.LoadMoreScrollListener;
import com.fenremex.base.view.LoadMoreView;
import com.fenremex.captain.R;
import com.fenremex.captain.locaEvent.LocalEventBusManager;
import com.fenremex.captain.model.BaseAllocatedInfo;
import com.fenremex.captain.net.UnAllocatedNet;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 待分配页面
 */
@EFragment(R.layout.fragment_unallocatied)
public class UnAllocatedFragment extends Fragment implements ContentLayout.OnReloadCallback {

	@ViewById
	public LlistView mListView;
	@ViewById
	public ContentLayout mContentLayout;
	
	public BidAdapter mBidAdapter;
	public LoadMoreView mLoadMoreView;
	public List<BaseAllocatedInfo.AllcoatedInfo> mList;
	/**
	 * Each request asks for this many rows, and a reply with fewer rows marks the last page. For
	 * example, 5 rows against 8 removes the footer and sets loadEnd.
	 */
	private final int PAGE_SIZE = 8;	
	private boolean hadLoadData;
	private boolean loadingData;
	private boolean loadEnd;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new ArrayList<BaseAllocatedInfo.AllcoatedInfo>();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// This runs only on the first visible call with no request running and no data shown
			// yet. Swiping back to the tab therefore does not reload the list.
			if (!loadingData && !loadEnd && !hadLoadData) {
				startLoadData(0);   //第一次初始化进来
			}
		}
	}
	
	@AfterViews 
	void initView() {
		mLoadMoreView = new LoadMoreView(getActivity()) {
			@Override
			public void tryAgain() {
				// The retry resumes at the current row count, so after 16 rows it requests offset
				// 16.
				startLoadData(mList.size());
			}
		};
		mContentLayout.setOnReloadCallback(this);
		
		mBidAdapter = new BidAdapter();
		mBidAdapter.setAllcocation(false);
		mBidAdapter.setmList(mList);
		mListView.setDividerHeight(Util.dip2px(getActivity(), 10.0F));
		// The footer is added as not selectable, so taps on it do not reach the item click
		// listener.
		mListView.addFooterView(mLoadMoreView, null, false);
		
		mListView.setOnScrollListener(new LoadMoreScrollListener(ImageLoader.getInstance(), true, true, new LoadMoreScrollListener.OnScrollToEndListener() {
			@Override
			public void loadMoreWhenScrollToEnd() {
				startLoadData(mList.size());		
				
			}
		}));
		
		mListView.setAdapter(mBidAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header views are added here, so the list position indexes mList directly.
				BaseAllocatedInfo.AllcoatedInfo allcoatedInfo = mList.get(position);
				send(allcoatedInfo);
			}
		});
	}
	
	public void send(final BaseAllocatedInfo.AllcoatedInfo info){
		LocalEventBusManager.getInstance().getBaseResultEventBus().post(info);
	}

	@UiThread
	public void startLoadData(int startIndex) {
		// Only one request runs at a time. While loadEnd is set, every call only logs, including a
		// reload from offset 0.
		if (!loadingData) {
			if (!loadEnd) {
				loadingData = true;
				doLoadData(startIndex);
			} else {
				DLog.v("UnAllocatedFragment", "已经加载完数据");
			}
		} else {
			DLog.v("UnAllocatedFragment", "已经在加载数据中。。。");
		}
	}
	
	@Background
	public void doLoadData(int startIndex) {
		// Offset 0 routes the reply to the handler that replaces the list, and any other offset
		// routes it to the handler that appends to it. Both send the offset and the page size as
		// strings.
		if (startIndex == 0) { // 第一次加载
			getLoadDataFirstResult(UnAllocatedNet.dounAllocated(startIndex + "", PAGE_SIZE + ""));
		} else { // 加载更多
			getLoadMoreDataResult(UnAllocatedNet.dounAllocated(startIndex + "", PAGE_SIZE + ""));
		}
	}
	
	@UiThread
	public void getLoadDataFirstResult(BaseAllocatedInfo mInfo) {
		// loadingData is cleared before the reply is checked, so a failed load still allows the
		// next request.
		loadingData = false;
		// The list is emptied even when the reply fails or is empty.
		mList.clear();
		if (mInfo == null) {
			mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
		} else if (!mInfo.getCode().equals("SUCCESS")) {
			mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
		} else if (mInfo.getData() == null) {
			mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
		} else if (mInfo.getData().size() == 0) {
			mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
		} else {
			// hadLoadData is set only by a non-empty successful first page, so after a failed or
			// empty first load the next visibility change tries again.
			hadLoadData = true;
			mContentLayout.setViewLayer(ContentLayout.LAYER_CONTENT);
			if (mInfo.getData().size() < PAGE_SIZE) {
				mListView.removeFooterView(mLoadMoreView);
				loadEnd = true;
			}
			mList.addAll(mInfo.getData());
			mBidAdapter.notifyDataSetChanged();
		}
	}

	@UiThread
	public void getLoadMoreDataResult(BaseAllocatedInfo mInfo) {
		loadingData = false;
		// A failed load-more switches the whole layout to the failed layer, even when earlier pages
		// are already shown. An empty page counts as short and ends paging.
		if (mInfo == null) {
			mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
		} else if (!mInfo.getCode().equals("SUCCESS")) {
			mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
		} else if (mInfo.getData() == null) {
			mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);

		} else {
			mContentLayout.setViewLayer(ContentLayout.LAYER_CONTENT);
			if (mInfo.getData().size() < PAGE_SIZE) {
				mListView.removeFooterView(mLoadMoreView);
				loadEnd = true;
			}
			mList.addAll(mInfo.getData());
			mBidAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onReload() {
		// The content layout calls this from its failed or empty layer. Offset 0 makes the reply
		// replace the whole list.
		startLoadData(0);  //异常重新加载
	}
}

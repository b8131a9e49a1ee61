/*
 * Shows a paged list of BaseAllocatedInfo items, fetched through AllocatedNet PAGE_SIZE at a time,
 * with a load-more footer, a reload path from the failure layer and a tap-through to
 * BidDetailActivity. A first page is requested when the page becomes visible or ContentLayout asks
 * to reload; later pages are requested on scroll-to-end or footer retry. Every request goes
 * through startLoadData, whose loadingData and loadEnd flags allow one request at a time and none
 * after the last page. doLoadData fetches on a background thread and passes the result to one of
 * two UI-thread handlers: the first-page handler replaces mList and the load-more handler appends
 * to it.
 */
package com.fenremex.captain.gui.tab2;

import android.content.Intent;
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
import com.fenremex.captain.model.BaseAllocatedInfo;
import com.fenremex.captain.net.AllocatedNet;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_unallocatied)
public class AllocatedFragment extends Fragment implements ContentLayout.OnReloadCallback {

    /**
     * A response with fewer items than this is taken as the last page; for example, 5 items ends
     * paging and removes the footer.
     */
    private final int PAGE_SIZE = 8;

    public BidAdapter mBidAdapter;

    /**
     * The adapter is given this same list in initView, so the handlers change it in place and then
     * call notifyDataSetChanged.
     */
    public List<BaseAllocatedInfo.AllcoatedInfo> mList;

    public LoadMoreView mLoadMoreView;

    @ViewById
    public ContentLayout mContentLayout;

    @ViewById
    public LlistView mListView;

    /**
     * Set in startLoadData and cleared at the start of both result handlers, so a second trigger
     * during a request is only logged.
     */
    private boolean loadingData;
    private boolean hadLoadData;

    /**
     * Nothing in this class clears this flag once it is set, so after the last page startLoadData
     * only logs.
     */
    private boolean loadEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before initView hands it to the adapter and before the retry and scroll
        // callbacks read its size.
        mList = new ArrayList<BaseAllocatedInfo.AllcoatedInfo>();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the page becomes visible with no request running and paging not ended, offset
        // 0 is requested, which replaces the list.
        if (isVisibleToUser && !loadingData && !loadEnd) {
            startLoadData(0);

        }

    }

    @AfterViews
    void initView() {

        mLoadMoreView = new LoadMoreView(getActivity()) {
            @Override
            public void tryAgain() {
                // Offset equals the number of items already shown; for example, after two full
                // pages it is 16.
                startLoadData(mList.size());
            }
        };

        mContentLayout.setOnReloadCallback(this);

        mBidAdapter = new BidAdapter();
        mBidAdapter.setAllcocation(true);
        mBidAdapter.setmList(mList);
        mListView.setDividerHeight(Util.dip2px(getActivity(), 10));
        // Passing false makes the footer not selectable. Because it sits after all items, list
        // positions still index mList directly in the item click listener.
        mListView.addFooterView(mLoadMoreView, null, false);
        mListView.setOnScrollListener(new LoadMoreScrollListener(ImageLoader
                .getInstance(), true,
                true, new LoadMoreScrollListener.OnScrollToEndListener() {

            @Override
            public void loadMoreWhenScrollToEnd() {
                startLoadData(mList.size());
            }
        }));
        mListView.setAdapter(mBidAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                BaseAllocatedInfo.AllcoatedInfo allcoatedInfo = mList.get(position);
                go2OrderDetail(allcoatedInfo);

            }
        });

    }

    protected void go2OrderDetail(BaseAllocatedInfo.AllcoatedInfo allcoatedInfo) {
        Intent intent = new Intent(getActivity(), BidDetailActivity_.class);
        // BidDetailActivity reads the id back under the same "bid" key.
        intent.putExtra("bid", allcoatedInfo.getId());
        getActivity().startActivity(intent);
    }

    @UiThread
    public void startLoadData(int start) {

        if (!loadingData) {

            if (!loadEnd) {

                // Set before the background call starts, so a scroll event that arrives
                // mid-request is rejected.
                loadingData = true;

                doLoadData(start);
            } else {

                DLog.v("UnAllocatedFragment", "已经加载完数据");
            }

        } else {
            DLog.v("UnAllocatedFragment", "已经在加载数据中。。。");
        }

    }

    @Background
    public void doLoadData(int start) {

        // Offset 0 selects the replace path and any other offset selects the append path; both
        // send the offset and PAGE_SIZE as strings.
        if (start == 0) {
            getLoadDataFirstResult(AllocatedNet.dounAllocated(start + "",
                    PAGE_SIZE + ""));

        } else {
            getLoadMoreDataResult(AllocatedNet.dounAllocated(start + "",
                    PAGE_SIZE + ""));
        }

    }

    @UiThread
    public void getLoadDataFirstResult(BaseAllocatedInfo mInfo) {
        loadingData = false;
        // Cleared before the response is checked, so a failed first load leaves mList empty.
        mList.clear();
        if (mInfo == null) {
            mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);

        } else if (!mInfo.getCode().equals("SUCCESS")) {
            mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);

        } else {

            if (mInfo.getData() == null) {
                mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            } else {

                // An empty first page shows the empty layer and does not set loadEnd.
                if (mInfo.getData().size() == 0) {
                    mContentLayout
                            .setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);

                } else {
                    hadLoadData = true;
                    mContentLayout.setViewLayer(ContentLayout.LAYER_CONTENT);
                    // A short first page ends paging at once; for example, 3 items removes the
                    // footer and sets loadEnd.
                    if (mInfo.getData().size() < PAGE_SIZE) {
                        mListView.removeFooterView(mLoadMoreView);
                        loadEnd = true;
                    }

                    mList.addAll(mInfo.getData());
                    mBidAdapter.notifyDataSetChanged();

                }

            }

        }

    }

    @UiThread
    public void getLoadMoreDataResult(BaseAllocatedInfo mInfo) {
        loadingData = false;
        // A failure while loading more switches the whole ContentLayout to the failure layer, even
        // when earlier items are loaded.
        if (mInfo == null) {
            mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
        } else if (!mInfo.getCode().equals("SUCCESS")) {
            mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);

        } else {

            if (mInfo.getData() == null) {
                mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);

            } else {
                mContentLayout.setViewLayer(ContentLayout.LAYER_CONTENT);
                // An empty page counts as short here, so it also ends paging.
                if (mInfo.getData().size() < PAGE_SIZE) {
                    mListView.removeFooterView(mLoadMoreView);
                    loadEnd = true;
                }

                mList.addAll(mInfo.getData());
                mBidAdapter.notifyDataSetChanged();

            }

        }

    }

    @Override
    public void onReload() {
        // Restarts at offset 0 and passes through the same loadingData and loadEnd checks.
        startLoadData(0);
    }
}

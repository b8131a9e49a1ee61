/*
 * Shows the list of sites in a pull-to-refresh list inside a ContentLayout that switches between
 * content, empty and failed layers. Loading is lazy: getSiteInfo first runs when the page becomes
 * visible to the user. Later loads come from pull-to-refresh, the layout's reload callback, or
 * onChange notifications from the order page once that first load has happened. getSiteInfo
 * fetches on a background thread and passes the result to doProcessSiteInfo on the UI thread,
 * which replaces mData and refreshes SiteAdapter.
 */
package com.fenremex.captain.gui.tab3;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenremex.base.net.NetUtil;
import com.fenremex.base.util.DLog;
import com.fenremex.base.view.ContentLayout;
import com.fenremex.base.view.DialogUtil;
import com.fenremex.base.view.pulltorefreshlib.PullToRefreshBase;
import com.fenremex.base.view.pulltorefreshlib.PullToRefreshListView;
import com.fenremex.captain.R;
import com.fenremex.captain.model.BaseSiteInfo;
import com.fenremex.captain.net.GetSiteInfoNet;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_sitemanage)
public class SiteManageFragment extends Fragment implements ContentLayout.OnReloadCallback, OrderFragment.InotifyRefreshListener {

    private final String TAG = this.getClass().getSimpleName();

    @ViewById(R.id.contentLayout)
    public ContentLayout mContentLayout;
    @ViewById(R.id.pullToRefreshListView)
    public PullToRefreshListView pullToRefreshListView;
    public Button newSite;

    private Dialog dialog;
    private LayoutInflater inflater;
    private SiteAdapter adapter;
    private List<BaseSiteInfo.SiteItemInfo> mData;
    /**
     * Set on the first visible call of setUserVisibleHint. It limits the lazy load to one run, and
     * onChange skips fetching until it is set.
     */
    private boolean isLoaded;


    private PullToRefreshBase.Mode currentMode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }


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

    @AfterViews
    protected void loadMyData() {

        MobclickAgent.onEvent(getActivity(), "workplace_manager");
        DLog.e("SiteManageFragment", "SiteManageFragmentgo ");

        // Starts empty, so getCount returns 0 until a successful fetch replaces the list.
        mData = new ArrayList<BaseSiteInfo.SiteItemInfo>();

        dialog = DialogUtil.createLoadingDialog(getActivity());
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);

        adapter = new SiteAdapter();
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        // Converts 7.5 dp to pixels for the row divider. At a display density of 2.0 this gives 15
        // px after the int cast.
        pullToRefreshListView.getRefreshableView().setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.5f, getActivity().getResources().getDisplayMetrics()));

        inflater = LayoutInflater.from(getActivity());
        // This replaces the DISABLED mode set above, so only pulls from the top of the list start
        // a refresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);

        mContentLayout.setOnReloadCallback(this);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A fetch starts only when the current mode is PULL_FROM_START. In any other mode
                // the pull starts no fetch.
                currentMode = pullToRefreshListView.getMode();
                if (currentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                    doRefresh();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only the first visible call fetches. After that, data changes only through refresh,
            // reload or onChange.
            if (!isLoaded) {
                isLoaded = true;
                getSiteInfo();
            }
        }
    }

    protected void doRefresh() {
        getSiteInfo();
    }

    @Background
    public void getSiteInfo() {
        // With no active network, null is passed on, which makes doProcessSiteInfo show the failed
        // layer.
        if (NetUtil.isNetworkActive(getActivity())) {
            BaseSiteInfo resultInfo = GetSiteInfoNet.doGetSiteInfo();

            doProcessSiteInfo(resultInfo);
        } else {
            doProcessSiteInfo(null);
        }
    }

    @UiThread
    public void doProcessSiteInfo(BaseSiteInfo baseSiteInfo) {

        // Non-null with code SUCCESS and data shows the content. SUCCESS with null or empty data
        // shows the empty layer, and anything else the failed layer. The refresh indicator is
        // stopped in every case.
        if (null != baseSiteInfo && "SUCCESS".equals(baseSiteInfo.getCode())) {
            if (null != baseSiteInfo.data && baseSiteInfo.data.size() > 0) {
                // The response's list becomes the adapter's data source directly, and
                // notifyDataSetChanged redraws the rows from it.
                mData = baseSiteInfo.data;
                adapter.notifyDataSetChanged();
                mContentLayout.setViewLayer(ContentLayout.LAYER_CONTENT);
            } else {
                mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
            }
        } else {
            mContentLayout.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
        }
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onReload() {
        DLog.i(TAG, "onReload");
        getSiteInfo();
    }




    @Override
    public void onChange() {
        DLog.i(TAG, TAG + "  onChange");
        // Notifications are ignored until the first visible load has set isLoaded, so a page never
        // shown does not fetch.
        if (isLoaded) {
            getSiteInfo();
        }
    }

    public class SiteAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Guards against mData being null and reports zero rows in that case.
            return null == mData ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_site_item, null);
                holder.address = (TextView) convertView.findViewById(R.id.item_address_tv);
                holder.name = (TextView) convertView.findViewById(R.id.item_name_tv);
                holder.date = (TextView) convertView.findViewById(R.id.item_date_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Null entries are skipped, leaving the row's text views as they were.
            BaseSiteInfo.SiteItemInfo siteItemInfo = mData.get(position);

            if (null != siteItemInfo) {
                holder.address.setText(mData.get(position).name);
                // A null or empty owner name shows the fixed text 未关联 instead.
                holder.name.setText(TextUtils.isEmpty(mData.get(position).ownerName) ? "未关联" : mData.get(position).ownerName);
                holder.date.setText(mData.get(position).createTimeStr);
            }
            return convertView;
        }
    }


    /**
     * Holds the three text views of one row. It is stored as the row view's tag, so recycled rows
     * skip findViewById.
     */
    private static class ViewHolder {
        private TextView address;
        private TextView name;
        private TextView date;
    }


}

/*
 * Shows the details of one item whose id arrives in the "bid" intent extra. The id is fetched
 * through OrderDetailNet on a background thread, and the result is passed to processResult on the
 * UI thread. processResult fills name, area and address, then builds one small view per bidList
 * entry and places them two to a row, left and right. A null response or one whose code is not
 * SUCCESS shows the empty layer, and a reload from ContentLayout repeats the fetch with the stored
 * id.
 */
package com.fenremex.captain.gui.tab2;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenremex.base.view.ContentLayout;
import com.fenremex.captain.R;
import com.fenremex.captain.gui.main.BaseMainActivity;
import com.fenremex.captain.model.OrderBaseDetailInfo;
import com.fenremex.captain.net.OrderDetailNet;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bid_detail_item)
public class BidDetailActivity extends BaseMainActivity implements ContentLayout.OnReloadCallback {

    @ViewById(R.id.contentLayout)
    public ContentLayout contentLayout;
    
    @ViewById(R.id.name_tv)
    public TextView name_tv;
    
    @ViewById(R.id.area_tv)
    public TextView area_tv;
    
    @ViewById(R.id.address_tv)
    public TextView address_tv;
    
    @ViewById(R.id.bid_container)
    public LinearLayout bid_container;
    
    private String bid;
    
    @AfterViews
    public void init() {
        MobclickAgent.onEvent(this, "target_detail");
        initData();
    }
    
    private void initData() {
        // Kept in a field so onReload can fetch the same item again.
        bid = getIntent().getStringExtra("bid");
        loadData(bid);
        contentLayout.setOnReloadCallback(this);
    }

    @Background
    public void loadData(String bid) {
        OrderBaseDetailInfo detailInfo = OrderDetailNet.doGetOrderDetail(bid);
        processResult(detailInfo);
    }
    
    @UiThread
    public void processResult(OrderBaseDetailInfo detailInfo) {
        if(detailInfo != null) {
            // With the constant on the left, a null code is treated as failure and does not throw.
            if("SUCCESS".equals(detailInfo.getCode())) {
                OrderBaseDetailInfo.OrderDetailContainer data = detailInfo.data;
                /***
                 * base detail
                 */
                area_tv.setText(data.area);
                address_tv.setText(data.address);
                name_tv.setText(data.name);
                
                /**
                 * container
                 */
                int size = (data.bidList == null ? 0 : data.bidList.size());
                List<View> viewlist = new ArrayList<View>();
                for(int i = 0; i < size; i++) {
                    // Each entry gets its own inflated view_order view; sfName is shown with the
                    // "队长" suffix at 12sp, and orderTypeName is shown at 11sp.
                    View view = View.inflate(this, R.layout.view_order, null);
                    TextView textView2 = (TextView)view.findViewById(R.id.textView2);
                    TextView textView3 = (TextView)view.findViewById(R.id.textView3);
                    
                    /***
                     * 设置
                     */
                    textView2.setText(data.bidList.get(i).sfName + "队长");
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    textView3.setText(data.bidList.get(i).orderTypeName);
                    textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    viewlist.add(view);
                }
                int lenght = viewlist.size();
                // Eight density-independent pixels are converted to pixels for this screen; at a
                // density of 2.0 this gives a margin of 16 pixels.
                int rightMargin8dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        8, getResources().getDisplayMetrics());
                // Carried across iterations: an even index starts a new row here, and the next odd
                // index adds its view to that same row.
                RelativeLayout relativeLayout = null;
                for(int i = 0; i < lenght; i++) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    View view = viewlist.get(i);
                    // With 3 entries: i=0 starts row one at the left, i=1 goes to the right and
                    // attaches row one, and i=2 starts row two at the left and attaches it alone
                    // as the last view.
                    if(i % 2 == 0) {
                      /**
                       * 左对齐。。。
                       */
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    relativeLayout = new RelativeLayout(this);
                    view.setLayoutParams(layoutParams);
                    relativeLayout.addView(view);
                    // A row with only a left view has no odd partner to attach it, so the last row
                    // is attached here.
                    if(i == (lenght - 1)) {
                        bid_container.addView(relativeLayout);
                    }
                    } else {
                        /**
                         * 右对齐
                         */
                        layoutParams.rightMargin = rightMargin8dp;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        view.setLayoutParams(layoutParams);
                        relativeLayout.addView(view);
                        // A row is attached to the container only once it holds its pair.
                        bid_container.addView(relativeLayout);
                   }
                }
                bid_container.requestLayout();
                contentLayout.setViewLayer(ContentLayout.LAYER_CONTENT);
            } else {
                contentLayout.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
            }
        } else {
            contentLayout.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        }
    }
    
    @Override
    public void onReload() {
        loadData(bid);
    }

}

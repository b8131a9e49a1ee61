/*
 * Hosts a two-page ViewPager, with an order page and a site-management page, under a two-button
 * radio group that stays in sync with it both ways. loadData builds the page list and links the
 * order page to the site page so the site page hears of refreshes. It then installs the adapter
 * and registers the radio listener and the page-change listener. Checking a button moves the
 * pager, and swiping the pager checks the matching button.
 */
package com.fenremex.captain.gui.tab3;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenremex.captain.R;
import com.fenremex.captain.gui.main.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_order_content)
public class OrderContentFragment extends BaseTabFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * page0 和 page1这两个头
     */
    @ViewById
    public RadioGroup tabTopRadioGroup;
    @ViewById
    public RadioButton radioOrderStatus;
    @ViewById
    public RadioButton radioProManage;

    /**
     * 用ViewPager容纳, Tab3 里面有2个Tab。
     */
    @ViewById(R.id.orderViewPager)
    public ViewPager orderViewPager;

    /**
     * 订单和工作站的Fragment
     */
    public List<Fragment> fragmentList;

    /**
     * ViewPager adapter
     */
    public OrderViewPaperAdapter fragmentAdapter;

    @Override
    protected void loadData() {
        fragmentList = new ArrayList<>();

        OrderFragment_ orderFragment = new OrderFragment_();
        SiteManageFragment_ siteManageFragment = new SiteManageFragment_();
        // The order of the adds fixes the page indices: index 0 is the order page and index 1 the
        // site page. Both listeners below rely on this.
        fragmentList.add(orderFragment);

        /**
         * 用于子Fragment通知刷新的临听
         */
        orderFragment.setInotifyRefreshListener(siteManageFragment);

        fragmentList.add(siteManageFragment);
        fragmentAdapter = new OrderViewPaperAdapter(getChildFragmentManager(), fragmentList);

        orderViewPager.setAdapter(fragmentAdapter);
        tabTopRadioGroup.setOnCheckedChangeListener(this);

        orderViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Checking a button here also fires onCheckedChanged, which calls setCurrentItem for
            // the page already shown.
            public void onPageSelected(int position) {
                if (position == 0) {
                    radioOrderStatus.setChecked(true);
                } else if (position == 1) {
                    radioProManage.setChecked(true);
                }
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void onCheckedChanged(RadioGroup group, int position) {
        // Any checked id other than radioOrderStatus selects page 1. This includes -1, the id
        // reported when the group is cleared.
        if (group.getCheckedRadioButtonId() == R.id.radioOrderStatus) {
            orderViewPager.setCurrentItem(0);
        } else {
            orderViewPager.setCurrentItem(1);
        }
    }
}

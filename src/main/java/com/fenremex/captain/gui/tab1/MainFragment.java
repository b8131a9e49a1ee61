/*
 * Main tab page that sets its title when loadData runs and turns taps on three layouts into tab
 * switches by checking radio buttons on the host MainTabActivity: tenLayout checks radio1,
 * orderLayout radio2 and informationLayout radio3.
 */
package com.fenremex.captain.gui.tab1;

import android.widget.TextView;

import com.fenremex.captain.R;
import com.fenremex.captain.gui.main.BaseTabFragment;
import com.fenremex.captain.gui.main.MainTabActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseTabFragment {

    @ViewById(R.id.titleView)
    TextView mTitle;

    public MainTabActivity mainTabActivity;


    @Override
    protected void loadData() {

        init();

    }

    public void init(){

        // The click handlers use this reference, so a tap before init would hit null; the cast
        // throws if the host is any other activity.
        mainTabActivity=(MainTabActivity)getActivity();
        mTitle.setText(getString(R.string.title_main));

    }

    @Click(R.id.tenLayout)
    void clickTenLayout(){
        mainTabActivity.radio1.setChecked(true);
    }

    @Click(R.id.informationLayout)
    void clickInformationLayout(){
        mainTabActivity.radio3.setChecked(true);
    }

    @Click(R.id.orderLayout)
    void clickOrderLayout(){
        mainTabActivity.radio2.setChecked(true);
    }

}

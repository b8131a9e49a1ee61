package com.fenremex.captain.gui.tab3;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenremex.base.view.MainViewPagerAdapter;

import java.util.List;

/**
 * The pager adapter of the order tab's two pages.
 */
public class OrderViewPaperAdapter extends MainViewPagerAdapter {

	public OrderViewPaperAdapter(FragmentManager fm, List<Fragment> listFragment) {
		super(fm, listFragment);
	}
}

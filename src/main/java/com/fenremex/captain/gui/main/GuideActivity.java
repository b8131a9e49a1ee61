/*
 * Shows a first-run walkthrough: one full-screen image page for each entry in GUIDE_PICS, then a
 * closing page whose start button opens the login screen and finishes this activity. onInit builds
 * all the pages once and hands them as a fixed list to GuideAdapter, which attaches and detaches
 * those same views as the ViewPager scrolls.
 */
package com.fenremex.captain.gui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.fenremex.captain.R;
import com.fenremex.captain.gui.account.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_guide)
public class GuideActivity extends BaseMainActivity {

	private static final int[] GUIDE_PICS = new int[] {
		R.drawable.sp01, 
		R.drawable.sp02 };

	public Handler handler;
	public Button loginButton;

	@ViewById(R.id.viewpager)
	ViewPager viewPager;

	@Override
	protected void onDestroy() {
		handler = null;
		super.onDestroy();
	}

	/**
	 * Launches through GuideActivity_, the AndroidAnnotations subclass that performs the view
	 * injection, and FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start it.
	 */
	public static void start(Context mContext) {
		Intent intent = new Intent();
		intent.setClass(mContext, GuideActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	@AfterViews
	public void onInit() {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < GUIDE_PICS.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(GUIDE_PICS[i]);
			views.add(iv);
		}
		// The closing page is inflated without a parent and only gets its layout params when the
		// adapter adds it to the pager.
		View end = View.inflate(this, R.layout.activity_guide_end, null);
		end.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.start(GuideActivity.this);
				finish();
			}
		});
		views.add(end);
		viewPager.setAdapter(new GuideAdapter(views));
	}

	class GuideAdapter extends PagerAdapter {
		private List<View> views;
		private ViewGroup.LayoutParams params;

		public GuideAdapter(List<View> views) {
			this.views = views;
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * Pages are never recreated: the view at position is added with match-parent params and is
		 * itself returned as the page key, which is why isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position), params);
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}

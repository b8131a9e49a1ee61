package com.fenremex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenremex.base.R;

/**
 * Title bar of a screen; its layout holds the title text as the child with id titleView.
 */
public class TitleBarView extends RelativeLayout {

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitleViewGone() {
		View title = findViewById(R.id.titleView);
		if (title != null) {
			title.setVisibility(View.GONE);
		}
	}
}

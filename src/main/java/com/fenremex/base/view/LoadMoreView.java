package com.fenremex.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List footer shown while more items can be loaded; a tap asks for them again.
 */
public abstract class LoadMoreView extends LinearLayout implements View.OnClickListener {

	public LoadMoreView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		TextView text = new TextView(context);
		text.setText("正在加载更多...");
		text.setPadding(0, 20, 0, 20);
		addView(text);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		tryAgain();
	}

	public abstract void tryAgain();
}

/*
 * Builds its content in code in the constructor, with a vertical, centred LinearLayout holding an
 * ImageView and a TextView, and applies the my_dialog style. The animation starts in show rather
 * than at construction, so each showing starts it again.
 */
package com.fenremex.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenremex.base.R;

/**
 * Loading dialog: a turning image above a line of text.
 */
public class FlippingLoadingDialog extends Dialog {
	private ImageView image;
	private TextView text;

	/**
	 * The text view is kept in a field so the message can be changed after construction.
	 */
	public FlippingLoadingDialog(Context context, String msg) {
		super(context, R.style.my_dialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(30, 30, 30, 30);
		image = new ImageView(context);
		image.setImageResource(R.drawable.loading);
		text = new TextView(context);
		text.setText(msg);
		layout.addView(image);
		layout.addView(text);
		setContentView(layout);
	}

	/**
	 * Can be called while the dialog is showing to change the message.
	 */
	public void setText(String msg) {
		text.setText(msg);
	}

	@Override
	public void show() {
		// Starting the animation before super.show means it is already running when the dialog
		// first appears.
		image.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation));
		super.show();
	}
}

/*
 * Shows a centred dialog that tells the user how many coupons remain and that the order will use
 * one, and reports the choice to an OnOperatingListener. The constructor sets the content and
 * wires the close button, the outer close area and the confirm button to onClick. onClick closes
 * the dialog and then calls onClose or onConfirm, while couponData is only stored and handed back.
 */
package com.fenremex.captain.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenremex.captain.R;

public class CouponDialog extends Dialog implements View.OnClickListener {
	private OnOperatingListener listener;

	public void setListener(OnOperatingListener lintener) {
		this.listener = lintener;
	}

	public interface OnOperatingListener {
		/**
		 * 确定
		 */
		void onConfirm ();

		/**
		 * 取消
		 */
		void onClose ();
	}

	private View dialog_btn_close;
	private TextView dialog_tv_content;
	/**
	 * 优惠券个数
	 */
	private int count;
	/**
	 * 优惠券信息
	 */
	private String couponData;
	private View dialog_btn_sure, dialog_rl_close;

	public CouponDialog(Context context) {

		// The views exist right after setContentView, so setters can be called before show.
		super(context, R.style.orderDialogStyle);
		setContentView(R.layout.order_coupon_dialog);
		initViews();
		initEvents();

	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {

		// The window fills the width and wraps its height, and these are set before
		// super.onCreate.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;// 设置重力
		getWindow().setAttributes(lp);
		super.onCreate(savedInstanceState);
	}

	private void initEvents () {
		dialog_btn_close.setOnClickListener(this);
		dialog_btn_sure.setOnClickListener(this);
		dialog_rl_close.setOnClickListener(this);
	}

	private void initViews () {
		dialog_btn_close = findViewById(R.id.dialog_btn_close);
		dialog_tv_content = (TextView) findViewById(R.id.dialog_tv_content);
		dialog_btn_sure = findViewById(R.id.dialog_btn_sure);
		dialog_rl_close = findViewById(R.id.dialog_rl_close);
	}

	public int getCount () {
		return count;
	}
	/**
	 * 设置优惠券展现个数
	 *
	 * @param count
	 */
	public void setCouponCount (int count) {
		this.count = count;
		// The text is written only if the view was found, but count is kept either way, e.g. 3
		// gives a message naming 3 coupons, one of which this order uses.
		if (null != dialog_tv_content) {
			dialog_tv_content.setText("您还有" + count + "张优惠券，该订单会用掉一张");
		}
	}

	public String getCouponData () {
		return this.couponData;
	}
	public void setCouponData (String data) {
		couponData = data;
	}

	@Override
	public void onClick (View v) {
		int id = v.getId();
		// Closes first, so the listener runs with the dialog already gone; both close targets lead
		// to onClose.
		dismiss();
		switch (id) {
		case R.id.dialog_btn_close:
		case R.id.dialog_rl_close:
			if (listener != null) {
				listener.onClose();
			}
			break;
		case R.id.dialog_btn_sure:
			if (listener != null) {
				listener.onConfirm();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void dismiss () {
		// Skips the call when the dialog is not showing, so a second dismiss does nothing.
		if (this.isShowing()) {
			super.dismiss();
		}
	}
	@Override
	public void show () {

		super.show();
	}
}

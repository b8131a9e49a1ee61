/*
 * Shows a centred payment dialog with a price and an order id, and reports pay or cancel to a
 * PayDialogListener. The constructor sets the content, finds the views and wires the close button,
 * the outer close area and the pay item to onClick, then sizes the window. onClick closes the
 * dialog and then calls onPay or onCancelPay. setPrice and setOrderId write to the views and keep
 * each value for its getter.
 */
package com.fenremex.captain.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenremex.captain.R;

public class PayDialog extends Dialog implements View.OnClickListener {

	public void setDialogListener(
			PayDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	/**
	 * A null price is ignored; otherwise it is shown with a ¥ sign, e.g. 99.00 becomes ¥99.00,
	 * while amount keeps the bare value.
	 */
	public void setPrice(String price) {
		if (null != price) {
			this.price.setText("¥" + price);
			amount = price;
		}
	}

	/**
	 * 支付弹出框监听器
	 */
	public interface PayDialogListener {
		/**
		 * 支付
		 */
		void onPay ();

		/**
		 * 取消支付
		 */
		void onCancelPay ();
	}

	private PayDialogListener dialogListener;
	private TextView price;
	private TextView orderID;
	private View dialog_btn_close;

	private String id;
	private String amount;

	private View comfirmPay, dialog_rl_close;

	public String getAmount () {
		return amount;
	}

	public String getId () {
		return id;
	}

	public void setOrderId (String id) {
		// Stores and shows the id only once initViews has found the price view.
		if (null != price) {
			this.id = id;
			orderID.setText(id);
		}
	}

	public PayDialog(Context context) {

		super(context, R.style.orderDialogStyle);
		setContentView(R.layout.order_pay_dialog);
		initViews();
		initEvents();
		// Full width, wrapped height and vertically centred; done after the views are wired.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER_VERTICAL;// 设置重力
		getWindow().setAttributes(lp);

	}

	private void initEvents () {
		dialog_btn_close.setOnClickListener(this);
		comfirmPay.setOnClickListener(this);
		dialog_rl_close.setOnClickListener(this);
	}

	private void initViews () {
		dialog_btn_close = findViewById(R.id.dialog_btn_close);
		price = (TextView) findViewById(R.id.dialog_tv_price);
		orderID = (TextView) findViewById(R.id.dialog_order_id_tv);
		comfirmPay = findViewById(R.id.dialog_order_payitem_alipay);
		dialog_rl_close = findViewById(R.id.dialog_rl_close);
	}
	@Override
	public void onClick (View v) {
		// Closes first, then tells the listener; both close targets count as a cancel.
		dismiss();
		switch (v.getId()) {
		case R.id.dialog_rl_close:
		case R.id.dialog_btn_close:
			if (dialogListener != null) {
				dialogListener.onCancelPay();
			}
			break;
		case R.id.dialog_order_payitem_alipay:
			if (dialogListener != null) {
				dialogListener.onPay();
			}
			break;
		default:
			break;
		}

	}
}

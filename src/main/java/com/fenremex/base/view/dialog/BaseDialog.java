/*
 * Puts caller listeners on AlertDialog's negative and positive buttons through a wrapper that
 * hands each one a fixed index instead of the platform's button code.
 */
package com.fenremex.base.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Two-button alert: button 1 reports which = 0 and button 2 which = 1.
 */
public class BaseDialog extends AlertDialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public void setButton1(String text, DialogInterface.OnClickListener listener) {
		// Button 1 takes the negative slot and button 2 the positive one, so their places on
		// screen follow the platform's button order.
		setButton(BUTTON_NEGATIVE, text, forward(listener, 0));
	}

	public void setButton2(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, forward(listener, 1));
	}

	private DialogInterface.OnClickListener forward(final DialogInterface.OnClickListener listener, final int which) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int button) {
				if (listener != null) {
					// The platform's button code is dropped and the captured index is passed
					// instead; with a null listener the click does nothing beyond AlertDialog's
					// own closing.
					listener.onClick(dialog, which);
				}
			}
		};
	}
}

/*
 * Builds a dialog that fills its window, either from a layout id or from a ready view, using a
 * fixed style. It sends clicks on chosen child views to one callback along with the clicked view's
 * id. Call setOnclick after the content is set, because the ids are looked up in that content.
 */
package com.fenremex.captain.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenremex.captain.R;

public class ZDialog extends Dialog implements View.OnClickListener {

    private OnDialogClick mOnClickListener;

    public interface OnDialogClick {
        void onDialogClick(ZDialog dialog, int butId);
    }

    public ZDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public ZDialog(Context context) {
        super(context);
        init();
    }

    /**
     * Both constructors run this: the back button cancels the dialog, but touches outside it do
     * not.
     */
    private void init() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    public static ZDialog builder(Context context, int layoutId) {
        ZDialog dialog = new ZDialog(context, R.style.orderDialogStyle);
        // The layout is inflated with no parent, so the root's own layout attributes have no
        // parent to apply them.
        View dialogView = LayoutInflater.from(context).inflate(layoutId, null, false);
        dialog.setContentView(dialogView);
        return dialog;
    }

    public static ZDialog builder(Context context, View dialogView) {
        ZDialog dialog = new ZDialog(context, R.style.orderDialogStyle);
        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * A missing id or a view that is not a TextView throws here.
     */
    public void setTextContentById(int byid, String str) {
        ((TextView) findViewById(byid)).setText(str);
    }

    /**
     * Registers the listener and attaches it to every view among the given ids
     * that exists in this dialog.
     */
    public ZDialog setOnclick(OnDialogClick onClickListener,
                                   int... byids) {
        mOnClickListener = onClickListener;
        for (int byid : byids) {
            View v = findViewById(byid);
            if(null !=v )
                v.setOnClickListener(this);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // If setOnclick was given a null listener, clicks do nothing.
        if (null != mOnClickListener)
            mOnClickListener.onDialogClick(this, v.getId());
    }

}

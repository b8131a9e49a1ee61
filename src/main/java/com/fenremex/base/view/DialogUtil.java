/*
 * Builds loading dialogs. createLoadingDialog wraps FlippingLoadingDialog and falls back to a
 * default text when no message is given, while cDialog is a non-cancelable dialog showing a single
 * animated image.
 */
package com.fenremex.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fenremex.base.R;
import com.fenremex.base.view.dialog.FlippingLoadingDialog;

public class DialogUtil
{
    public static Dialog createLoadingDialog(Context context)
    {
        return createLoadingDialog(context, null);
    }

    public static Dialog createLoadingDialog(Context context, String msg)
    {
        // Null and empty messages both fall back to the default text.
        FlippingLoadingDialog dialog = new FlippingLoadingDialog(context, TextUtils.isEmpty(msg) ? "正在提交请求..." : msg);
        return dialog;
    }

    public static class cDialog extends Dialog
    {
        ImageView image;
        Animation loadingAnimation;

        public cDialog(Context context)
        {
            this(context, R.style.my_dialog);
        }

        public cDialog(Context context, int theme)
        {
            super(context, theme);
            image = new ImageView(context);
            image.setImageResource(R.drawable.loading);
            loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
            // The back key cannot cancel it, so the owner must call dismiss.
            setCancelable(false);
            setContentView(image);
        }

        @Override
        public void show()
        {
            // Restarts the animation on every show, before the window appears.
            image.startAnimation(loadingAnimation);
            super.show();
        }
    }
}

/*
 * A FrameLayout that switches between loading, content, failure and empty layers by showing one
 * child and hiding the rest. The content layer is whatever child sits at index 0, so it must be
 * added before the layout is attached. On attach the loading layer is shown, which inflates it on
 * first use and appends it as a child. The failure and empty views are also inflated on first use,
 * and their reload buttons show loading again and call the registered OnReloadCallback. The empty
 * message is kept until the empty view exists.
 */
package com.fenremex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenremex.base.R;
import com.fenremex.base.util.DLog;

/**
 * 加载ContentLayout
 */
public class ContentLayout extends FrameLayout
{
    /**
     * 加载布局
     */
    public static final int LAYER_LOADING = 0;
    /**
     * 加载本身布局
     */
    public static final int LAYER_CONTENT = 1;
    /**
     * 加载失败布局
     */
    public static final int LAYER_LOAD_FAILD = 2;
    /**
     * 加载空布局
     */
    public static final int LAYER_LOAD_EMPTY = 3;
    /**
     * The message view inside the empty layer. It stays null until that layer is first inflated.
     */
    private TextView contentview_empty_msg;
    private View loadEmptyView;
    private View loadFaildView;
    private View loadingView;

    public View getLoadingView()
    {
        return loadingView;
    }

    /**
     * A view set before its layer is first shown is used instead of inflating the default layout.
     * For the failure and empty layers, a supplied view skips the reload-button wiring, which is
     * done only on inflation.
     */
    public void setLoadingView(View loadingView)
    {
        this.loadingView = loadingView;
    }

    public View getLoadFaildView()
    {
        return loadFaildView;
    }

    public void setLoadFaildView(View loadFaildView)
    {
        this.loadFaildView = loadFaildView;
    }

    public View getLoadEmptyView()
    {
        return loadEmptyView;
    }

    public void setLoadEmptyView(View loadEmptyView)
    {
        this.loadEmptyView = loadEmptyView;
    }

    /**
     * 重新加载回调接口
     */
    public interface OnReloadCallback
    {
        /**
         * 重新加载
         */
        void onReload();
    }

    /**
     * 构造方法
     * 
     * @param context
     */
    public ContentLayout(Context context)
    {
        super(context);
    }

    /**
     * 构造方法
     * 
     * @param context
     * @param attrs
     */
    public ContentLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        DLog.i("ContentLayout", "onAttachedToWindow");
        // Skipped in the layout editor preview, so the preview shows the declared content.
        if (!isInEditMode())
        {
            setViewLayer(LAYER_LOADING);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        DLog.i("ContentLayout", "onDetachedFromWindow");
    }

    public void setOnReloadCallback(OnReloadCallback callback)
    {
        this.callback = callback;
    }

    private OnClickListener onClickListener = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // With no registered callback, clicks on reload do nothing and the current layer stays
            // shown.
            if (callback != null)
            {
                setViewLayer(LAYER_LOADING);
                callback.onReload();
            }
        }
    };
    private OnReloadCallback callback;
    private String emptyMsg;

    /**
     * Makes the layer's view the only visible child. Example: with content at index 0 and loading
     * at index 1, setViewLayer(LAYER_CONTENT) shows index 0 and hides index 1.
     */
    public void setViewLayer(int layer)
    {
        View view = getView(layer);
        boolean isFound = false;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child == view)
            {
                child.setVisibility(View.VISIBLE);
                isFound = true;
            }
            else
            {
                child.setVisibility(View.GONE);
            }
        }
        // A newly inflated layer is not yet a child. It is added visible, since inflated views
        // default to VISIBLE, while every other child was just hidden.
        if (!isFound)
        {
            addView(view);
        }
    }

    private View getView(int viewType)
    {
        View view = null;
        switch (viewType)
        {
            case LAYER_LOADING:

                if (loadingView == null) loadingView = inflate(getContext(), R.layout.base_layout_loading, null);

                view = loadingView;
                break;
            case LAYER_CONTENT:
                // Layers are appended after existing children, so index 0 stays the content as
                // long as the content existed before the first setViewLayer.
                view = getChildAt(0);
                break;
            case LAYER_LOAD_FAILD:

                if (loadFaildView == null)
                {
                    loadFaildView = inflate(getContext(), R.layout.base_layout_load_faild, null);

                    // The reload listener is attached only when this class inflates the view,
                    // which happens once per instance.
                    loadFaildView.findViewById(R.id.reload).setOnClickListener(onClickListener);
                }

                view = loadFaildView;
                break;
            case LAYER_LOAD_EMPTY:
                if (loadEmptyView == null)
                {
                    loadEmptyView = inflate(getContext(), R.layout.base_layout_load_empty, null);
                    contentview_empty_msg = (TextView) loadEmptyView.findViewById(R.id.contentview_empty_msg);
                    // Applies any message that setEmptyStringMsg stored before this view existed.
                    setEmptyMsg(emptyMsg);
                    loadEmptyView.findViewById(R.id.reloadEmpty).setOnClickListener(onClickListener);
                }

                view = loadEmptyView;
                break;
        }
        return view;
    }

    /**
     * Only stores the text, which reaches the screen when the empty layer is first inflated. Null
     * is ignored and the previous message is kept.
     */
    public void setEmptyStringMsg(String msg)
    {
        if (msg != null)
        {
            this.emptyMsg = msg;
        }
    }

    /**
     * Updates the shown text only once the empty layer exists. Before that, or for null, nothing
     * changes and nothing is stored.
     */
    public void setEmptyMsg(String msg)
    {
        if (msg != null && contentview_empty_msg != null)
        {
            contentview_empty_msg.setText(msg);
        }
    }

}

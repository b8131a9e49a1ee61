/*
 * A ListView that removes default visuals (cache color hint, dividers, fading edges) and pauses
 * ImageLoader work while the list is scrolled or flung. setHeard can add a thin blank header.
 */
package com.fenremex.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.fenremex.base.util.Util;

/**
 * 自定义listView
 */
public class LlistView extends ListView
{
    public LlistView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public LlistView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public LlistView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        this.setCacheColorHint(Color.TRANSPARENT);
        // Setting another scroll listener later replaces this one and ends the pausing.
        this.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        this.setDivider(null);
        this.setFadingEdgeLength(0);
        this.setScrollbarFadingEnabled(true);
    }

    public void setHeard(Context context)
    {
        TextView view = new TextView(context);
        view.setBackgroundResource(0);
        // The height is 1 dp converted to pixels, so the spacer has the same physical size on
        // every screen density.
        AbsListView.LayoutParams lparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                Util.dip2px(context, 1));
        view.setLayoutParams(lparams);
        // Added as not selectable and with no data. Each call adds another header.
        this.addHeaderView(view, null, false);
        this.setHeaderDividersEnabled(false);
    }
}

/*
 * A scroll listener that keeps PauseOnScrollListener's pausing of image loading and asks its owner
 * for more items when scrolling stops near the end of the list.
 */
package com.fenremex.base.view;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

/**
 * 滚动到底部时加载更多
 */
public class LoadMoreScrollListener extends PauseOnScrollListener
{
    /**
     * 回调接口
     */
    private OnScrollToEndListener listener;

    /**
     * 实现AbsListView.OnScrollListener.onScrollStateChanged
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        super.onScrollStateChanged(view, scrollState);
        switch (scrollState)
        {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Example: with 20 items, a last visible position of 19 gives 1 and triggers a
                // load, while position 18 gives 2 and does not. The load fires on every idle state
                // near the end, not just once.
                if (view.getCount() - view.getLastVisiblePosition() < 2)
                {
                    // Called without a null check, so the constructor must receive a listener.
                    listener.loadMoreWhenScrollToEnd();
                }
                break;
        }
    }

    /**
     * Empty override, so per-scroll events are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {

    }

    /**
     * 回调接口
     */
    public interface OnScrollToEndListener
    {
        /**
         * 加载更多
         */
        public void loadMoreWhenScrollToEnd();
    }

    /**
     * 构造方法
     * 
     * @param imageLoader
     * @param pauseOnScroll
     * @param pauseOnFling
     * @param listener
     */
    public LoadMoreScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
            boolean pauseOnFling, OnScrollToEndListener listener)
    {
        super(imageLoader, pauseOnScroll, pauseOnFling);
        this.listener = listener;
    }
}

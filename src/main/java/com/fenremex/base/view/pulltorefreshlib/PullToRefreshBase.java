/*
 * Puts a TextView header above a child view that the subclass creates, and turns a downward drag
 * that starts with the child at its top into a refresh. onInterceptTouchEvent takes over the
 * gesture once the finger moves down past the touch slop; onTouchEvent then grows the header with
 * the pull and, on release past PULL_DISTANCE, calls setRefreshing. mRefreshing stays true until
 * onRefreshComplete hides the header, and while it is set no new pull can start.
 */
package com.fenremex.base.view.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout of a header above a list. Pulling the list down from its top by more than the
 * header's height starts a refresh, which lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * DISABLED turns both touch handlers off; PULL_FROM_START is the default.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Drag distance in raw pixels from the down point that a release must pass to refresh.
	 */
	private static final int PULL_DISTANCE = 120;

	private T mRefreshableView;
	private TextView mHeader;
	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * Final, so getCurrentMode returns PULL_FROM_START whatever setMode was given.
	 */
	private final Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	/**
	 * When false, a running refresh makes onInterceptTouchEvent take every touch away from the
	 * child.
	 */
	private boolean mScrollingWhileRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private float mDownY;
	/**
	 * True once the gesture has become a pull; it decides interception and whether a release can
	 * refresh.
	 */
	private boolean mPulling;
	private final int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The platform's minimum drag for a scroll, so small jitters do not start a pull.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Called inside this constructor, before the subclass's own field initialisers run, so
		// implementations must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		// Added second, so in the vertical layout it sits below the header and fills the rest.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public Mode getMode() {
		return mMode;
	}

	public Mode getCurrentMode() {
		return mCurrentMode;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setScrollingWhileRefreshingEnabled(boolean enabled) {
		mScrollingWhileRefreshing = enabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Shows the refreshing header and tells the listener, unless it is refreshing already.
	 */
	public void setRefreshing(boolean refreshing) {
		// A call while already refreshing, or with false, does nothing, so the listener fires once
		// per refresh; only onRefreshComplete ends it.
		if (refreshing && !mRefreshing) {
			mRefreshing = true;
			showHeader("正在刷新...", 0);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			}
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	private void showHeader(String text, int extra) {
		mHeader.setText(text);
		// The pull goes into the top padding only: a 100-pixel drag gives extra 50, so the padding
		// is 70 at the top and 20 at the bottom.
		mHeader.setPadding(0, 20 + extra, 0, 20);
		mHeader.setVisibility(VISIBLE);
	}

	private boolean isReadyForPull() {
		if (mRefreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) mRefreshableView;
			// An empty list, or one whose first item starts at or below the list's top padding,
			// counts as at the top.
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || (mRefreshing && !mScrollingWhileRefreshing)) {
			// Returns true only while refreshing with scrolling off, in either mode, so the child
			// gets no touches; a disabled view otherwise intercepts nothing.
			return mRefreshing && !mScrollingWhileRefreshing;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move larger than the slop, with no refresh running and the child at
			// its top, starts a pull; upward drags stay with the child.
			if (!mRefreshing && event.getY() - mDownY > mTouchSlop && isReadyForPull()) {
				mPulling = true;
			}
			break;
		}
		// Returning true takes the rest of the gesture from the child, so later events go to
		// onTouchEvent.
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			// A down that reaches this view directly is claimed only when a pull could start.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			float distance = event.getY() - mDownY;
			if (distance > 0) {
				mPulling = true;
				// The label changes past the limit: at 150 pixels it reads release-to-refresh with
				// 75 added to the padding, and at 60 it reads pull-down with 30.
				showHeader(distance > PULL_DISTANCE ? "松开刷新" : "下拉刷新", (int) distance / 2);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release needs an active pull and a final distance past the limit; pulling to 150
			// and then back to 100 before lifting only hides the header.
			boolean release = mPulling && event.getY() - mDownY > PULL_DISTANCE;
			mPulling = false;
			if (release) {
				setRefreshing(true);
			} else {
				mHeader.setVisibility(GONE);
			}
			return true;
		}
		return false;
	}
}

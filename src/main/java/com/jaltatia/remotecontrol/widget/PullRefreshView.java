/*
 * Turns a downward drag on a list that sits at its top into a refresh request.
 * onInterceptTouchEvent watches the gesture until the pull passes the touch slop, then claims it.
 * onTouchEvent moves the list with the finger and decides on release. The state moves from NORMAL
 * to DRAGGING to REFRESHING, and the owner must call onRefreshComplete to return it to NORMAL.
 */
package com.jaltatia.remotecontrol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Vertical container around a list. Pulling the list down while it is at its top, farther than
 * the threshold, and releasing starts a refresh and tells the listener; a small progress header
 * shows until onRefreshComplete.
 */
public class PullRefreshView extends LinearLayout {
	private final ProgressBar header;
	private final int touchSlop;
	private final float threshold;
	/**
	 * While REFRESHING, both touch handlers decline every event, so no new pull can start.
	 */
	private PullRefreshState state = PullRefreshState.NORMAL;
	private PullRefreshListener listener;
	/**
	 * The y of the last ACTION_DOWN; every pull distance is measured from it.
	 */
	private float startY;

	public PullRefreshView(Context context) {
		this(context, null);
	}

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels. At density 2 that is 120 px.
		threshold = 60 * getResources().getDisplayMetrics().density;
		// Added before the inflated children, so it stays first, above the list.
		header = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		header.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(header, params);
	}

	public void setRefreshListener(PullRefreshListener listener) {
		this.listener = listener;
	}

	public void startRefreshing() {
		state = PullRefreshState.REFRESHING;
		header.setVisibility(View.VISIBLE);
	}

	public void onRefreshComplete() {
		state = PullRefreshState.NORMAL;
		header.setVisibility(View.GONE);
	}

	/**
	 * Only the first AbsListView child counts; the header is a ProgressBar, so it is never
	 * matched.
	 */
	private AbsListView findList() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				return (AbsListView) getChildAt(i);
			}
		}
		return null;
	}

	private boolean isListAtTop() {
		AbsListView list = findList();
		// A missing or empty list counts as at its top, so pulling still works.
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		// At the top only when the first item is showing and is not scrolled up even partly.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (state == PullRefreshState.REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger moves down past the slop with the list at its top, the gesture is
			// taken from the list, and later events go to onTouchEvent.
			if (event.getY() - startY > touchSlop && isListAtTop()) {
				state = PullRefreshState.DRAGGING;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == PullRefreshState.REFRESHING) {
			return false;
		}
		float distance = event.getY() - startY;
		AbsListView list = findList();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			// A down event is claimed only at the top, so the rest of the gesture reaches this
			// view only then.
			return isListAtTop();
		case MotionEvent.ACTION_MOVE:
			// Covers gestures that reach this view without going through interception.
			if (state == PullRefreshState.NORMAL && distance > touchSlop && isListAtTop()) {
				state = PullRefreshState.DRAGGING;
			}
			if (state == PullRefreshState.DRAGGING && list != null) {
				// The list follows the finger at half speed.
				list.setTranslationY(Math.max(0, distance) / 2);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The list always snaps back on release or cancel, refresh or not.
			if (list != null) {
				list.setTranslationY(0);
			}
			// Distance is measured to the finger, not the list. At density 2, a 150 px pull
			// exceeds 120 and refreshes even though the list moved only 75 px. A cancel never
			// refreshes.
			if (state == PullRefreshState.DRAGGING && distance > threshold
					&& event.getActionMasked() == MotionEvent.ACTION_UP) {
				startRefreshing();
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else {
				// A short pull, a cancel, or a plain tap returns to NORMAL.
				state = PullRefreshState.NORMAL;
			}
			return true;
		}
		return true;
	}
}

package com.dorritia.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * This view is used to enable the PullToRefresh gesture effect.
 * How to use it:
 * <pre>
 * <br>    1. Add this view in your layout file
 * <br>    2. Supply a list with setList() or use the default one from getList()
 * <br>    3. Complete refresh data when you finish reload data.
 *
 */
public class PullRefreshContainerView extends LinearLayout {
	public static final int STATE_IDLE = 0;
	public static final int STATE_PULL = 1;
	public static final int STATE_RELEASE = 2;
	public static final int STATE_LOADING = 3;

	public interface OnChangeStateListener {
		/**
		 * pull state changed listener.
		 * You should call the completeRefresh() after you finished loading data. 
		 * @param pullRefreshContainerView the view whose state changed
		 * @param state the new pull state
		 */
		void onChangeState(PullRefreshContainerView pullRefreshContainerView, int state);
	}
	
	private ListView mList;
	private LinearLayout mHeaderContainer;
	private View mHeaderView;
	
	/**
	 * Given in dp and scaled to pixels once in init; it is the pull distance that arms a release.
	 */
	private int REFRESH_VIEW_HEIGHT = 100; // refresh view's height
	private boolean mScrollingList = true;
	
	private int mState; // pull state
	private int mLastMotionY;
	private float mInterceptY;
	/**
	 * Starts at 60 only so the first setRefreshViewHeight(1) in init does not return early.
	 */
	private int mCurRefreshViewHeight = 60;
	
	private OnChangeStateListener mOnChangeStateListener;

	public PullRefreshContainerView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PullRefreshContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mState = STATE_IDLE;

		float density = context.getResources().getDisplayMetrics().density;
		// Runs once per instance, so init must not be called twice or the height is scaled twice.
		REFRESH_VIEW_HEIGHT = (int)(REFRESH_VIEW_HEIGHT * density);
		
		this.setVerticalFadingEdgeEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setOrientation(LinearLayout.VERTICAL);
		this.mHeaderContainer = new LinearLayout(context);
		this.addView(this.mHeaderContainer);
		
		// Set the default height of the header.
		this.setRefreshViewHeight(1);
		
		// Create a default refresh header view.
		TextView tmpRefreshHeader = new TextView(context);
		tmpRefreshHeader.setText("Default refresh header.");
		this.setRefreshHeader(tmpRefreshHeader);
		
		// Create a default list view instance.
		ListView tmpList = new ListView(context);
		this.setList(tmpList);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = true;
		
		float offset = mInterceptY;
		mInterceptY = event.getY();
		
		// Refreshing now, don't response for any events from user.
		if (mState == STATE_LOADING)
		{
			result = super.dispatchTouchEvent(event);
			return result;
		}
		
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				mLastMotionY = (int) event.getY();
				
				mScrollingList = true;
				result = super.dispatchTouchEvent(event);
				
				break;
			}

			case MotionEvent.ACTION_MOVE:
			{
				// The list counts as at the top only when the first item is visible and flush with
				// the top edge, or the list is empty.
				if (mList.getFirstVisiblePosition() == 0
						&& (mList.getChildCount() == 0 || mList.getChildAt(0).getTop() == 0))
				{
					// At the top of the list: pull the header instead of scrolling if
					// moved down by more than 5 pixels or already pulling.
					if (((mInterceptY - offset) > 5) || (mState == STATE_PULL) || (mState == STATE_RELEASE))
					{
						mScrollingList = false;
						applyHeaderHeight(event);
					}
					else
					{
						mScrollingList = true;
						result = super.dispatchTouchEvent(event);
					}
				}
				else
				{
					// Both branches dispatch, so once the list has scrolled away from the top it
					// always gets the move.
					if (mScrollingList)
					{
						result = super.dispatchTouchEvent(event);
					}
					else
					{
						result = super.dispatchTouchEvent(event);
					}
				}
				
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				// Show loading view or reset to default state.
				if (mState == STATE_RELEASE)
				{
					this.refresh();
				}
				else
				{
					changeState(STATE_IDLE);
				}
				
				// Allow the event to go through, or end the list's gesture with a cancel.
				if (mScrollingList) {
					result = super.dispatchTouchEvent(event);
				} else {
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}
				
				break;
			}
			
			default:
			{
				result = super.dispatchTouchEvent(event);
				break;
			}
		}
		
		return result;
	}

	private void applyHeaderHeight(MotionEvent event)
	{
		// Apply every batched historical position.
		int batchSize = event.getHistorySize();	
		// Batched samples are applied one by one; the current Y is used only when there is no
		// history.
		if (batchSize > 0)
		{
			for (int i = 0; i < batchSize; i++)
			{
				int curY = (int) event.getHistoricalY(i);
				this.updateRefreshView(curY - mLastMotionY);
			}
			
			return;
		}
		
		int curY = (int) event.getY();
		this.updateRefreshView(curY - mLastMotionY);
	}

	// Update the refresh view's height.
	private void updateRefreshView(int additionalPadding)
	{
		int newHeaderPadding = additionalPadding;
		
		// Upward or zero movement leaves the header untouched, so it only collapses via
		// changeState(STATE_IDLE).
		if (newHeaderPadding <= 0)
		{
			return;
		}
		
		// Pull state is entered only once the header reaches a quarter of REFRESH_VIEW_HEIGHT;
		// smaller pulls resize silently.
		if (((REFRESH_VIEW_HEIGHT / 4) <= mCurRefreshViewHeight)
				&& (mCurRefreshViewHeight < REFRESH_VIEW_HEIGHT))
		{
			setRefreshViewHeight(newHeaderPadding);
			changeState(STATE_PULL);
		}
		else
		if (mCurRefreshViewHeight >= REFRESH_VIEW_HEIGHT)
		{
			// Damp the pull beyond REFRESH_VIEW_HEIGHT.
			
			if (newHeaderPadding > REFRESH_VIEW_HEIGHT)
			{
				// Damping: with a height of 100 and a finger offset of 200, 100 + 100*100/200
				// gives 150, so the header grows more slowly than the finger.
				newHeaderPadding = (int) (REFRESH_VIEW_HEIGHT + ((newHeaderPadding - REFRESH_VIEW_HEIGHT) * REFRESH_VIEW_HEIGHT * 1.0f / newHeaderPadding));
			}
			
			setRefreshViewHeight(newHeaderPadding);
			changeState(STATE_RELEASE);
		}
		else
		{
			setRefreshViewHeight(newHeaderPadding);
		}
	}

	// Set the refresh view's height.
	private void setRefreshViewHeight(int height)
	{
		if (mCurRefreshViewHeight == height)
		{
			return;
		}
		
		// Height 1 uses a 1x1 box instead of full width, matching the collapsed state.
		if (height == 1)
		{
			this.mHeaderContainer.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
		}
		else
		{
			this.mHeaderContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
		}
		
		mCurRefreshViewHeight = height;
	}

	private void changeState(int state)
	{
		// Change some stuff about the views according to the new pull state.
		
		switch (state)
		{
			case STATE_PULL:
				break;
			case STATE_RELEASE:
				break;
			case STATE_IDLE:
				this.setRefreshViewHeight(1);
				break;
			case STATE_LOADING:
				this.setRefreshViewHeight(REFRESH_VIEW_HEIGHT);
				break;
		}
		
		mState = state;
		
		// Listeners are told about every call, including repeats of the same state during a drag.
		this.notifyStateChanged();
	}

	public void setList(ListView list)
	{
		if (mList != null)
		{
			this.removeView(mList);
		}
		
		this.mList = list;
		
		// A view can have only one parent, so the list is detached first or addView would throw.
		if (mList.getParent() != null)
		{
			ViewGroup tmpParent = (ViewGroup) mList.getParent();
			tmpParent.removeView(mList);
		}
		
		this.mList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.addView(mList);
	}

	public ListView getList()
	{
		return this.mList;
	}

	public void setRefreshHeader(View headerView)
	{
		if (mHeaderView != null)
		{
			this.mHeaderContainer.removeView(mHeaderView);
		}
		
		if (headerView == null)
		{
			// The old header is already removed before this check, so a null argument leaves the
			// container empty.
			throw new RuntimeException("Please supply a non-null header container.");
		}
		
		this.mHeaderContainer.addView(headerView, 0);
		this.mHeaderView = headerView;
	}

	public void refresh()
	{
		changeState(STATE_LOADING);
	}

	public void completeRefresh()
	{
		changeState(STATE_IDLE);
	}

	private void notifyStateChanged()
	{
		if (mOnChangeStateListener != null)
		{
			mOnChangeStateListener.onChangeState(this, mState);
		}
	}

	public void setOnChangeStateListener(OnChangeStateListener onChangeStateListener)
	{
		mOnChangeStateListener = onChangeStateListener;
	}
	
}

package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Stand-in for MuPDF's reader view: shows the adapter's page at the displayed index, one at a
 * time, and feeds its touches to gesture detectors. Nothing scrolls or zooms.
 */
public class ReaderView extends AdapterView<Adapter> implements GestureDetector.OnGestureListener,
		ScaleGestureDetector.OnScaleGestureListener
{
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleGestureDetector;
	private Adapter adapter;
	private int current;
	private View child;

	public ReaderView(Context context)
	{
		super(context);
		gestureDetector = new GestureDetector(context, this);
		scaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	public Adapter getAdapter()
	{
		return adapter;
	}

	public void setAdapter(Adapter adapter)
	{
		this.adapter = adapter;
	}

	public View getSelectedView()
	{
		return child;
	}

	public void setSelection(int position)
	{
		setDisplayedViewIndex(position);
	}

	public int getDisplayedViewIndex()
	{
		return current;
	}

	public View getDisplayedView()
	{
		return child;
	}

	/**
	 * Shows only this page, swapping the old view for a fresh one from the adapter; MuPDF's reader
	 * view also keeps the neighbouring pages laid out beside it.
	 */
	public void setDisplayedViewIndex(int i)
	{
		if (i < 0 || i >= adapter.getCount() || (i == current && child != null))
			return;
		if (child != null)
		{
			onUnsettle(child);
			removeViewInLayout(child);
		}
		current = i;
		child = adapter.getView(i, null, this);
		addViewInLayout(child, 0, generateDefaultLayoutParams(), true);
		onChildSetup(i, child);
		onMoveToChild(i);
		onSettle(child);
		requestLayout();
		invalidate();
	}

	public void moveToNext()
	{
		setDisplayedViewIndex(current + 1);
	}

	public void moveToPrevious()
	{
		setDisplayedViewIndex(current - 1);
	}

	public void resetupChildren()
	{
		if (child != null)
			onChildSetup(current, child);
	}

	protected void onChildSetup(int i, View v)
	{
	}

	protected void onMoveToChild(int i)
	{
	}

	protected void onSettle(View v)
	{
	}

	protected void onUnsettle(View v)
	{
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (child != null)
		{
			child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
			child.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleGestureDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public boolean onDown(MotionEvent e)
	{
		return true;
	}

	public void onShowPress(MotionEvent e)
	{
	}

	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * Gestures here only return true; MuPDF's reader view pans, flings and zooms the page in
	 * onScroll, onFling and onScale.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return true;
	}

	public void onLongPress(MotionEvent e)
	{
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return true;
	}

	public boolean onScale(ScaleGestureDetector detector)
	{
		return true;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		return true;
	}

	public void onScaleEnd(ScaleGestureDetector detector)
	{
	}
}

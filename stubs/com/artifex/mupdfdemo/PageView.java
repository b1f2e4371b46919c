package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.RectF;
import android.widget.TextView;

/**
 * Stand-in for MuPDF's page view: a plain view naming its page that keeps its search boxes; the
 * page itself is not drawn.
 */
public class PageView extends TextView
{
	private RectF[] searchBoxes;

	public PageView(Context context, int page)
	{
		super(context);
		setText(String.valueOf(page + 1));
	}

	public void setSearchBoxes(RectF[] searchBoxes)
	{
		this.searchBoxes = searchBoxes;
		invalidate();
	}

	public RectF[] getSearchBoxes()
	{
		return searchBoxes;
	}

	/**
	 * A no-op here; MuPDF's view highlights links when on.
	 */
	public void setLinkHighlighting(boolean linkHighlighting)
	{
	}

	public void updateHq(boolean update)
	{
	}

	public void removeHq()
	{
	}
}

package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stand-in for MuPDF's page adapter: one page view for each of the core's pages.
 */
public class MuPDFPageAdapter extends BaseAdapter
{
	private final Context context;
	private final MuPDFCore core;

	public MuPDFPageAdapter(Context context, Object filePickerSupport, MuPDFCore core)
	{
		this.context = context;
		this.core = core;
	}

	public int getCount()
	{
		return core.countPages();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Always builds a new view, ignoring convertView, which MuPDF's adapter reuses.
		return new MuPDFPageView(context, position);
	}
}

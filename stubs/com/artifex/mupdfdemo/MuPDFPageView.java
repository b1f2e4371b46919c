package com.artifex.mupdfdemo;

import android.content.Context;

/**
 * Stand-in for MuPDF's page view of a document page.
 */
public class MuPDFPageView extends PageView
{
	public MuPDFPageView(Context context, int page)
	{
		super(context, page);
	}
}

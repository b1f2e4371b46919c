package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the SlidingMenu library's activity: the behind view is added to the window over the
 * content, hidden; Back while it shows returns to the content.
 */
public class SlidingActivity extends Activity
{
	private SlidingMenu slidingMenu;

	public void setBehindContentView(int layoutResID)
	{
		View behind = getLayoutInflater().inflate(layoutResID, null);
		addContentView(behind, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		slidingMenu = new SlidingMenu(behind);
	}

	public SlidingMenu getSlidingMenu()
	{
		// Null until setBehindContentView runs, unlike the library, whose menu exists from
		// onCreate.
		return slidingMenu;
	}

	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled)
	{
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing())
		{
			slidingMenu.showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}

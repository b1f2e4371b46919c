package com.jeremyfeinstein.slidingmenu.lib;

import android.view.View;

/**
 * Stand-in for the SlidingMenu library (not served by any registry here): the behind view lies
 * over the content, hidden until the menu is shown. Nothing slides, so the mode, touch, fade and
 * sliding settings have nothing to act on.
 */
public class SlidingMenu
{
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final View behind;

	public SlidingMenu(View behind)
	{
		this.behind = behind;
		behind.setVisibility(View.GONE);
	}

	public void setMode(int mode)
	{
	}

	public void setTouchModeAbove(int touchModeAbove)
	{
	}

	public void setFadeEnabled(boolean fadeEnabled)
	{
	}

	public void setSlidingEnabled(boolean slidingEnabled)
	{
	}

	public void showSecondaryMenu()
	{
		behind.setVisibility(View.VISIBLE);
	}

	public void showContent()
	{
		behind.setVisibility(View.GONE);
	}

	public boolean isMenuShowing()
	{
		return behind.getVisibility() == View.VISIBLE;
	}
}

package info.meltanix.core.essentials;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class UIEssentialsAndroid
{
	/**
	 * A context for the app's dialogs: the platform's light dialog theme around context.
	 */
	public static Context getDialogContext(Context context)
	{
		// The wrapper keeps context's resources and services and only replaces the theme.
		return new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
	}
}

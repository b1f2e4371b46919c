package info.meltanix.parse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * The app's link to its Parse backend. The application id and server come from the system
 * properties parse.appId and parse.server, by default the local Parse Server.
 */
public class ParseUtils
{
	private static Context application;
	private static Context noLoginFor;
	private static AlertDialog dialog;
	private static boolean loggingIn;

	/**
	 * Initialises Parse once per process and, while nobody is logged in and the login is still
	 * wanted in this run, shows the login dialog.
	 */
	public static void initialize(final Context context)
	{
		// Parse may be initialised only once per process; once application is set, later calls
		// skip this.
		if (application == null)
		{
			Parse.initialize(new Parse.Configuration.Builder(context.getApplicationContext())
					.applicationId(System.getProperty("parse.appId", "library"))
					.server(System.getProperty("parse.server", "http://localhost:1337/parse/"))
					.build());
		}
		// Stored for the identity comparison with noLoginFor.
		application = context.getApplicationContext();
		// Skipped while a dialog is up or a login is pending, so repeated calls don't stack
		// dialogs.
		if (noLoginFor != application && !isSuccessfulLogin() && !isDialogShowing())
		{
			final View view = View.inflate(context, R.layout.login, null);
			dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.login_title)
					.setView(view)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface d, int which)
						{
							logIn(context, ((EditText) view.findViewById(R.id.Emails)).getText().toString(),
									((EditText) view.findViewById(R.id.Password)).getText().toString());
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
		}
	}

	private static void logIn(final Context context, final String email, final String password)
	{
		// Set before the thread starts, so isDialogShowing stays true from the dialog closing
		// until the answer arrives.
		loggingIn = true;
		new Thread(new Runnable()
		{
			public void run()
			{
				int message = R.string.successful_login;
				try
				{
					// A blocking network call, so it runs off the main thread.
					ParseUser.logIn(email, password);
				}
				catch (ParseException e)
				{
					message = R.string.invalid_login;
				}
				final int text = message;
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					public void run()
					{
						// Cleared on the main thread, the same thread that reads it in initialize.
						loggingIn = false;
						Toast.makeText(context, text, Toast.LENGTH_LONG).show();
					}
				});
			}
		}).start();
	}

	/**
	 * Whether the login dialog is up, or the login it sent has not answered yet.
	 */
	public static boolean isDialogShowing()
	{
		return loggingIn || dialog != null && dialog.isShowing();
	}

	public static boolean isSuccessfulLogin()
	{
		return ParseUser.getCurrentUser() != null;
	}

	public static ParseUser getCurrentUser()
	{
		return ParseUser.getCurrentUser();
	}

	public static boolean isStaff()
	{
		// A user without a staff field reads as false.
		return isSuccessfulLogin() && getCurrentUser().getBoolean("staff");
	}

	/**
	 * Later initialize calls in this run show no login dialog.
	 */
	public static void disablePersistentLogin()
	{
		// Before the first initialize, application is null, so this call disables nothing.
		noLoginFor = application;
	}
}

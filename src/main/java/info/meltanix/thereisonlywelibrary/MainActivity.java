/*
 * Runs a book library screen: it downloads a catalogue, lists its books filtered by language,
 * reading progress, small-screen support and download state, and opens the chosen PDF in a MuPDF
 * reader panel that slides in from the right. Downloads and catalogue refreshes run on worker
 * threads and hand results back to the UI thread through runOnUiThread or the handler. mFileName
 * and mFileID name the open book and are the link between the list, openFile, save and the cloud
 * copy. Reading positions live in shared preferences under keys suffixed with the book's url.
 * Those preferences are pushed to a Parse object on pause and pulled back on resume when the
 * server copy is newer.
 */
package info.meltanix.thereisonlywelibrary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFPageView;
import com.artifex.mupdfdemo.PageView;
import com.artifex.mupdfdemo.ReaderView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import info.meltanix.core.essentials.DataEssentials;
import info.meltanix.core.essentials.IOEssentials;
import info.meltanix.core.essentials.IOEssentialsAndroid;
import info.meltanix.core.essentials.StringEssentials;
import info.meltanix.core.essentials.SystemEssentialsAndroid;
import info.meltanix.core.essentials.UIEssentialsAndroid;
import info.meltanix.core.search.SearchModifier;
import info.meltanix.parse.ParseUtils;

import java.io.File;

public class MainActivity extends SlidingActivity 
{	
	/**
	 * Base download address. It can be overridden by the "library.urlPrefix" system property, and
	 * each catalogue or book id is appended to it.
	 */
	public static final String URL_PREFIX = System.getProperty("library.urlPrefix", "https://drive.google.com/uc?export=download&confirm=14g1&id=0B3mlke46X-");
	
	/**
	 * Backs the list with the filtered entries and maps a book id back to its list position for
	 * scrolling.
	 */
	private EntryAdapter adapter;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private ListView listView;
	private RelativeLayout pdfLayout;
	private Spinner booksSpinner;
	private Spinner languagesSpinner;
	private PublisherAdView adview;
	/**
	 * Number of resumes so far, persisted as "runCount". It gates the rating prompt and the
	 * interstitial.
	 */
	private int runCount;
	/**
	 * Fraction of the reader width that acts as a page-turn zone: a tap in the left or right fifth
	 * turns the page.
	 */
	private final int TAP_PAGE_MARGIN = 5;
	private ParseObject parseObject;
	private ProgressDialog mDialog;
	private InterstitialAd interstitial = null;
	/**
	 * Download policy passed to IOEssentials.update for a tapped book: 1 when a stored file's
	 * length differs from the catalogue size, otherwise 0.
	 */
	private int policy;
	private CheckBox smallScreenCompatibility;
	private Handler handler;
	/**
	 * Kept from onCreate so openFile can restore the hidden-buttons and search-mode flags written
	 * by onSaveInstanceState.
	 */
	private Bundle savedInstanceState = null;
	/**
	 * While true, spinner selection callbacks are ignored, so the programmatic setSelection calls
	 * in resume do not rebuild the list. setAdapter clears it once the list is built.
	 */
	private boolean initState = true;
	private MuPDFCore core = null;
	private ReaderView mDocView = null;
	/**
	 * Name of the open book as "<name> - <author>", used to build its file path. Empty when no
	 * book is open.
	 */
	private String mFileName = "";
	/**
	 * Catalogue url of the open book. It doubles as the suffix of its preference keys, such as
	 * "currentPage_" + id.
	 */
	private String mFileID = "";
	/**
	 * Last search hit. Its page gets highlight boxes, and a later search resumes one page past it.
	 */
	private SearchTaskResult mSearchTaskResult;
	private AsyncTask<Integer,Integer,SearchTaskResult> mSearchTask;
	
	 /**
	  * Shows a blocking, non-cancellable progress dialog for a book download. closeDialog
	  * dismisses it from the worker thread.
	  */
	 private void showDownloadDialog() 
	 {
		 mDialog = new ProgressDialog(this);
		 mDialog.setMessage(getString(R.string.DOWNLOADING));
		 mDialog.setCancelable(false);
		 mDialog.show();
	 }
	
	
	/**
	 * requestWindowFeature has to run before any content view is set, so it comes first. The
	 * sliding menu is set to the right side with touch and sliding off, so the reader panel behind
	 * the content opens only through showSecondaryMenu in openFile.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	super.onCreate(savedInstanceState);
    	this.savedInstanceState = savedInstanceState;
    	setContentView(R.layout.activity_main);
    	setBehindContentView(R.layout.document_view);
    	getSlidingMenu().setMode(SlidingMenu.RIGHT);
    	getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    	getSlidingMenu().setFadeEnabled(true);
    	getSlidingMenu().setSlidingEnabled(false);
    	setSlidingActionBarEnabled(false);
        if (customTitleSupported)
        {        	
        	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        	// Sentinel meaning the platform title container id was not found.
        	int titleContainerId = -1000;
        	try
        	{
        		// Looks up the platform's internal title container id by reflection so its padding
        		// can be cleared. If the lookup throws, titleContainerId keeps the -1000 sentinel
        		// and the padding step is skipped.
        		titleContainerId = (Integer) Class.forName("com.android.internal.R$id").getField("title_container").get(null);        		        		
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
        	}
        	if (titleContainerId != -1000)
        	{
        		ViewGroup vg = (ViewGroup) getWindow().findViewById(titleContainerId);        	
            	if (vg != null)
            	{
            		vg.setPadding(0, 0, 0, 0);
            	}
        	}
        }
        initState = true;
    	handler = new Handler();
    	pref = PreferenceManager.getDefaultSharedPreferences(this);
    	editor = pref.edit();    	    	   
    	// Starts from the persisted count. resume increments it on every resume.
    	runCount = pref.getInt("runCount",0);  
    	smallScreenCompatibility = (CheckBox) findViewById(R.id.SmallScreenSupportCheckBox);
    	// On tablets the small-screen filter is forced off and hidden, so setAdapter never filters
    	// by the compatibility list there.
    	if (SystemEssentialsAndroid.isTablet(getApplicationContext()))
    	{
    		smallScreenCompatibility.setChecked(false);
    		smallScreenCompatibility.setVisibility(View.GONE);
    	}
    	booksSpinner = (Spinner) findViewById(R.id.BooksSpinner);     	
    	languagesSpinner = (Spinner) findViewById(R.id.LanguagesSpinner);     	
    	pdfLayout = (RelativeLayout) findViewById(R.id.PDFView);    	   	
    	listView = (ListView) findViewById(R.id.List);
    	listView.setFastScrollEnabled(true);
    	// Picks up a core handed over through onRetainNonConfigurationInstance, if there is one.
    	if (core == null)
		{
			core = (MuPDFCore)getLastNonConfigurationInstance();			
		}
    	listView.setOnItemClickListener(new OnItemClickListener()
    	{
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    		{
    			// Saves the spinner positions and the reading position of the current book before
    			// switching, because the download below replaces mFileID and mFileName.
    			save();
    			// Resets the shared policy field for this tap before the file checks below.
    			policy = 0;
    			final Entry e = adapter.getItem(position);
    			File checkFile = new File(getFilePath(e.name+" - "+e.author));
    			// Example: catalogue size 1,048,576 and a 500,000-byte file on disk gives policy 1
    			// and a dialog. A zero-length file is deleted first. A file of the right size
    			// shows no dialog and is passed with policy 0.
    			if (checkFile.exists() && checkFile.length() != e.fileSize)
    			{
    				policy = 1;
    				if (checkFile.length() == 0)
    				{
    					checkFile.delete();
    				}
    				showDownloadDialog();    				   				
    			}
    			else if (!checkFile.exists())
    			{
    				showDownloadDialog();
    			}
    			// The download runs off the UI thread. openFile touches views, so it is posted
    			// back with runOnUiThread. The thread takes a copy of this tap's policy.
    			final int filePolicy = policy;
    			new Thread(new Runnable()
				{
					public void run()
					{    						
						File file = new File(getFilePath(e.name+" - "+e.author)); 
						// Runs the blocking download off the UI thread. A true result leads to
						// opening the book. On false, a toast appears only when there is no
						// connection.
						boolean val = IOEssentials.update(file,IOEssentials.toURL(URL_PREFIX+e.url),filePolicy);
						// Dismisses the download dialog, if one was shown, whatever the outcome.
						closeDialog();
						if (!val)
						{							
							if (!IOEssentials.gotInternetConnection())
							{
								runOnUiThread(new Runnable() 
								{
								     public void run() 
								     {
								    	 Toast.makeText(MainActivity.this,getResources().getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
								     }
								});
								
							}
						}
						else
						{						
							// mFileID and mFileName are set only after a successful update, on the UI
							// thread together with openFile, so save() keeps recording the previous
							// book and its core until then.
							runOnUiThread(new Runnable() 
							{
							     public void run() 
							     {
							    	 mFileID = e.url;
							    	 mFileName = e.name+" - "+e.author;
							    	 openFile();
							     }
							});
							
						}
					}
				}).start();
    		}    		
    	});	
    	// Gives the list focus on any touch. Returning false lets the list still handle the scroll
    	// or click.
    	listView.setOnTouchListener(new OnTouchListener()
    	{
    		@Override
    		public boolean onTouch(View v, MotionEvent event) 
    		{
    			listView.requestFocus();
    			return false;
    		}    		
    	});
    	languagesSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() 
		  {
		      public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
		      {
		    	  // A language change during setup is ignored. Afterwards it clears the open-book
		    	  // ids, so the rebuilt list does not scroll to the old book, and filters again.
		    	  if (!initState)
		    	  {
		    		  mFileName = "";
		    		  mFileID = "";
		    		  setAdapter();
		    	  }
		      }
		      public void onNothingSelected(AdapterView<?> arg0) 
		      {}
		  }); 
    	booksSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() 
		  {
		      public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
		      {
		    	  // Same handling as the language spinner, for the reading-progress filter.
		    	  if (!initState)
		    	  {
		    		  mFileName = "";
		    		  mFileID = "";
		    		  setAdapter();
		    	  }
		      }
		      public void onNothingSelected(AdapterView<?> arg0) 
		      {}
		  });
    	smallScreenCompatibility.setOnCheckedChangeListener(new OnCheckedChangeListener()
    	{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				// Rebuilds the list so the small-screen filter in setAdapter takes effect at once.
				setAdapter();				
			} 		
    	});
    	findViewById(R.id.title_bar_website).setOnClickListener(new OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:meltanix"));
				// If no app can handle the market link, the tap does nothing.
				try
				{
					startActivity(intent);
				} 
				catch (ActivityNotFoundException e)
				{
					
				}
			}    		
    	});
    	findViewById(R.id.title_icon).setOnClickListener(new OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id="+getPackageName()));
				try
				{
					startActivity(intent);
				} 
				catch (ActivityNotFoundException e)
				{
					
				}
			}    		
    	});
    	// Banner and interstitial ads are created only when the app is not ad-free. resume may
    	// remove them again for staff or ad-free users.
    	if (!SystemEssentialsAndroid.isAdFree(this))
		{
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.DfpAD);
			layout.removeAllViews();		
			adview = new PublisherAdView(this);
			adview.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
			adview.setAdSizes(AdSize.SMART_BANNER);
			layout.addView(adview);		
			adview.loadAd(new PublisherAdRequest.Builder().build());
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000002");		    
		    AdRequest adRequest = new AdRequest.Builder().build();		    	
		    interstitial.loadAd(adRequest);
		}
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
    
    
    /**
     * A non-negative result code is used directly as the zero-based page index to show.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode >= 0)
			mDocView.setDisplayedViewIndex(resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Hands the native core to the next instance across a configuration change. onCreate reads it
	 * back through getLastNonConfigurationInstance.
	 */
	public Object onRetainNonConfigurationInstance()
	{
		return core;
	}
	private String getFilePath(String fName)
	{
		// Books are stored as "<name> - <author>.pdf" under meltanix/library on external
		// storage. The same key is built in the list click handler and in the "downloaded" filter.
		return IOEssentialsAndroid.PATH_EXTERNAL_STORAGE+"/meltanix/library/"+fName+".pdf";
	}
	
	/**
	 * Only non-default flags are stored, so an absent key means buttons shown and search off.
	 */
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		if (!mButtonsVisible)
			outState.putBoolean("ButtonsHidden", true);
		if (mTopBarIsSearch)
		{
			outState.putBoolean("SearchMode", true);
		}
	}
	
	/**
	 * Persists filter positions and, when a book is open, its reading state. Page numbers are
	 * stored one-based: displayed index 11 is saved as currentPage 12. Page keys are written only
	 * while a core exists, because both values come from the open document.
	 */
	private void save()
	{
		editor.putInt("languagesSpinnerIndex", languagesSpinner.getSelectedItemPosition());
    	editor.putInt("booksSpinnerIndex", booksSpinner.getSelectedItemPosition());
		if (mFileID != null && !mFileID.equals(""))
		{			
			editor.putString("fileName", mFileName);
			editor.putString("fileID", mFileID);
			editor.putLong("lastAccess_"+mFileID, System.currentTimeMillis());
			if (core != null)
			{
				editor.putInt("pageCount_"+mFileID,core.countPages());
				editor.putInt("currentPage_"+mFileID, mDocView.getDisplayedViewIndex()+1);
			}
		}
		editor.apply();
	}
	
	/**
	 * Order matters: save and saveOnCloud read the core and reader view before they are released
	 * below. The search task is cancelled before the core is destroyed, as the search loop uses
	 * that core.
	 */
	public void onPause()
    {
		save();
		saveOnCloud();
		killSearch();
    	if (adview != null)
    		adview.pause();
    	// The native core is released on every pause, and the reader views that use it with it.
    	// openFile creates new ones when the reader is shown again.
    	if (core != null)
			core.onDestroy();
		core = null;  
		// Drops the reader and button views that used the released core.
		pdfLayout.removeAllViews();
    	super.onPause();
    }
	
	/**
	 * Waits in 100 ms steps while a Parse dialog is showing. After that it syncs from the cloud,
	 * counts the run, restores the filter spinners and starts the catalogue refresh. The spinners
	 * and checkbox stay disabled until setAdapter re-enables them, so the user cannot change
	 * filters mid-load.
	 */
	private void resume()
	{		
		languagesSpinner.setEnabled(false);
		booksSpinner.setEnabled(false);
		smallScreenCompatibility.setEnabled(false);
		if (ParseUtils.isDialogShowing())
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					resume();
				}
			},100);
		else
		{
			sync();
			if (ParseUtils.isStaff() || SystemEssentialsAndroid.isAdFree(this))
			{
				destroyAd();
				interstitial = null;
			}
			// Guards the setSelection calls below from triggering setAdapter before updateAndStart
			// does.
			initState = true;
			runCount++;
			editor.putInt("runCount",runCount);
			editor.apply();
			if (adview != null)
	    		adview.resume();
			rateApp();			
			// The spinner indexes may have just been replaced by sync with the cloud values.
			languagesSpinner.setSelection(pref.getInt("languagesSpinnerIndex", 0),true);
	    	booksSpinner.setSelection(pref.getInt("booksSpinnerIndex", 0),true);		    	
			updateAndStart();
		}
	}
	
    /**
     * Parse must be initialised before resume reaches ParseUtils checks and the sync query.
     */
    public void onResume()
    {
    	super.onResume();
    	ParseUtils.initialize(this);
    	resume();
    }
    
    private void rateApp()
    {
    	// Asks for a rating only on the 11th and the 111th resume, 3.5 seconds later.
    	if (runCount == 11 || runCount == 111)
    	{    		
    		new Handler().postDelayed(new Runnable()
    		{
				@Override
				public void run() 
				{
					AlertDialog dialog = new AlertDialog.Builder(UIEssentialsAndroid.getDialogContext(MainActivity.this))
					.setMessage(getResources().getString(R.string.RATEAPP))		
					.setCancelable(false)	
					.setIcon(android.R.drawable.ic_dialog_info)                    		                           
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
					{
					    public void onClick(DialogInterface dialog, int whichButton) 
					    {
					    	Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id="+getPackageName()));
							try
							{
								startActivity(intent);
							} 
							catch (ActivityNotFoundException e)
							{
								
							}
					    }
					})
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
					{
					    public void onClick(DialogInterface dialog, int whichButton) 
					    {                  	
					    }
					}).show();
					((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
					if (dialog != null && !dialog.isShowing())
					{
						dialog.show();
					}
				}				    	
    		},3500);
    	}
    }
    /**
     * Detaches the banner from its parent before destroying it, so no destroyed view stays in the
     * layout.
     */
    private void destroyAd()
	{		
		if (adview != null)
		{
			ViewGroup viewGroup = (ViewGroup)adview.getParent();
			if (viewGroup != null)
			{
				viewGroup.removeView(adview);
			}
			adview.destroy();
		}
	}
    public void onDestroy() 
    {
    	destroyAd();
    	// Shows the loaded interstitial on exit only after more than three runs and at most once
    	// per day. Example: last shown 20 hours ago, so it is skipped. commit writes the timestamp
    	// synchronously before the ad appears.
    	if (runCount > 3 && interstitial != null && interstitial.isLoaded() && System.currentTimeMillis()-pref.getLong("InterstitialLastRun", 0) >= DateUtils.DAY_IN_MILLIS)
		{
			editor.putLong("InterstitialLastRun", System.currentTimeMillis());
			editor.commit();
			interstitial.show();
		}
	    super.onDestroy();
    }
      
    /**
     * Safe to call from worker threads: the dismiss is posted to the UI thread, and the field is
     * cleared even if dismiss throws.
     */
    private void closeDialog()
    {
    	if (mDialog != null)
    	{
    		runOnUiThread(new Runnable() 
    		{
    		     public void run() 
    		     {    		    	
    		    	 try
    		    	 {
    		    		 mDialog.dismiss();
    		    	 }
    		    	 catch (Exception e)
    		    	 {
    		    		 mDialog = null;
    		    	 }
    		    	 mDialog = null;
    		     }
    		});    		
    	}
    }
    
    /**
     * Refreshes the catalogue and compatibility lists in the background, forcing the download
     * (policy 1) once a day has passed since lastUpdate. With no lastUpdate stored, the difference
     * is the whole epoch time, so the first run always forces it. The activity is closed only when
     * the download fails and no catalogue file exists yet.
     */
    private void update()
    {
    	new Thread(new Runnable()
		{
			public void run()
			{
				File infoFile = new File(IOEssentialsAndroid.PATH_EXTERNAL_STORAGE+"/meltanix/library/LibraryInfo.txt");
				boolean val = IOEssentials.update(infoFile, IOEssentials.toURL(URL_PREFIX+"HVUmZoN04wX2Qxbnc"), System.currentTimeMillis()-pref.getLong("lastUpdate", 0) >= DateUtils.DAY_IN_MILLIS ? 1 : 0);
				if (!val && !infoFile.exists())
				{
					runOnUiThread(new Runnable() 
					{
					     public void run() 
					     {
					    	 Toast.makeText(MainActivity.this,getResources().getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
					     }
					});
					finish();					
				}
				else
				{
					IOEssentials.update(new File(IOEssentialsAndroid.PATH_EXTERNAL_STORAGE+"/meltanix/library/LibrarySmallScreenSupport.txt"), IOEssentials.toURL(URL_PREFIX+"HVS0lPUUdBaUF5ZVk"), System.currentTimeMillis()-pref.getLong("lastUpdate", 0) >= DateUtils.DAY_IN_MILLIS ? 1 : 0);					
					editor.putLong("lastUpdate",System.currentTimeMillis());
					editor.apply();
				}				
			}
		}).start();
    }
    
    
    /**
     * Does the same refresh as update, then reopens the last book if its file is on disk and
     * builds the list. It runs on a worker thread, so openFile is posted with runOnUiThread, and
     * setAdapter posts its own work to the main handler.
     */
    private void updateAndStart()
    {
    	new Thread(new Runnable()
		{
			public void run()
			{
				File infoFile = new File(IOEssentialsAndroid.PATH_EXTERNAL_STORAGE+"/meltanix/library/LibraryInfo.txt");
				boolean val = IOEssentials.update(infoFile, IOEssentials.toURL(URL_PREFIX+"HVUmZoN04wX2Qxbnc"), System.currentTimeMillis()-pref.getLong("lastUpdate", 0) >= DateUtils.DAY_IN_MILLIS ? 1 : 0);
				if (!val && !infoFile.exists())
				{
					runOnUiThread(new Runnable() 
					{
					     public void run() 
					     {
					    	 Toast.makeText(MainActivity.this,getResources().getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
					     }
					});
					finish();					
				}
				else
				{
					IOEssentials.update(new File(IOEssentialsAndroid.PATH_EXTERNAL_STORAGE+"/meltanix/library/LibrarySmallScreenSupport.txt"), IOEssentials.toURL(URL_PREFIX+"HVS0lPUUdBaUF5ZVk"), System.currentTimeMillis()-pref.getLong("lastUpdate", 0) >= DateUtils.DAY_IN_MILLIS ? 1 : 0);
					editor.putLong("lastUpdate",System.currentTimeMillis());
					editor.apply();					
					// Reads the last opened book from preferences, which sync may have just
					// replaced with the cloud values.
					mFileName = pref.getString("fileName", "");
					mFileID = pref.getString("fileID", "");
					if (!mFileName.equals(""))
					{
						File fileToOpen = new File(getFilePath(mFileName));
						if (fileToOpen.exists())
						{
							runOnUiThread(new Runnable() 
							{
							     public void run() 
							     {
							    	 openFile();
							     }
							});
							
						}			
					}
					setAdapter();
				}				
			}
		}).start();
    }
    
    /**
     * Runs on the main handler after 100 ms, so callers on worker threads can use it. Each
     * catalogue entry is checked against the filters in order, and the first match removes it.
     * Small-screen: not in the compatibility list. Language 1 keeps only "en", 2 only "tr", 3
     * everything else. Books 1 keeps started but unfinished, 2 not started, 3 finished, 4
     * downloaded.
     */
    private void setAdapter()
    {
    	handler.postDelayed(new Runnable()
		{
			public void run()
			{	
				Entry[] entries = Entry.getEntries(IOEssentials.readStrings(new File(IOEssentialsAndroid.PATH_EXTERNAL_STORAGE+"/meltanix/library/LibraryInfo.txt")));
				final int lan = languagesSpinner.getSelectedItemPosition();
		    	final int books = booksSpinner.getSelectedItemPosition();
		    	String[] compats = null;
		    	File cf = new File(IOEssentialsAndroid.PATH_EXTERNAL_STORAGE+"/meltanix/library/LibrarySmallScreenSupport.txt");
		    	if (cf.exists())
		    		compats = IOEssentials.readStrings(cf);
		    	// Example with 200 pages and currentPage 200: filter 1 drops it as finished,
		    	// filter 3 keeps it. An unopened book has the defaults pageCount 0 and currentPage
		    	// 1, which never match, so it never counts as finished.
		    	for (int i = 0; i < entries.length; i++)
				{
		    		if (compats != null && smallScreenCompatibility.isChecked() && !StringEssentials.contains(compats, entries[i].url, SearchModifier.EXACT))			
			    		entries[i] = null;
		    		else if (lan == 1 && !entries[i].lang.equals("en"))
		    			entries[i] = null;
		    		else if (lan == 2 && !entries[i].lang.equals("tr"))
		    			entries[i] = null;
		    		else if (lan == 3 && (entries[i].lang.equals("tr") || entries[i].lang.equals("en")))
		    			entries[i] = null;				
		    		else if (books == 1 && pref.getInt("currentPage_"+entries[i].url, 1) == 1)
		    			entries[i] = null;
		    		else if (books == 1 && pref.getInt("pageCount_"+entries[i].url, 0) == pref.getInt("currentPage_"+entries[i].url, 1))
		    			entries[i] = null;
		    		else if (books == 2 && pref.getInt("currentPage_"+entries[i].url, 1) != 1)
		    			entries[i] = null;
		    		else if (books == 3 && pref.getInt("pageCount_"+entries[i].url, 0) != pref.getInt("currentPage_"+entries[i].url, 1))
		    			entries[i] = null;
		    		else if (books == 4 && !(new File(getFilePath(entries[i].name+" - "+entries[i].author)).exists()))
		    			entries[i] = null;
		    	}
		    	// Nulls mark filtered entries. They are dropped here before the adapter is built.
		    	entries = DataEssentials.removeNullElements(entries).toArray(new Entry[0]);	    	
		    	adapter = new EntryAdapter(MainActivity.this,R.layout.list_item,entries);
                listView.setAdapter(adapter);
                listView.requestFocus();
                // Scrolls to the open book after the list has laid out. A position of -1 means it
                // was filtered out, and then the list is not scrolled.
                listView.post(new Runnable()
                {
                	@Override
                	public void run()
                	{
                		adapter.notifyDataSetChanged();
                		if (mFileID != null && !mFileID.equals(""))
                		{
                			final int pos = adapter.getActualPositionByID(mFileID);
                			if (pos != -1)
                			{
	                			listView.setSelectionFromTop(pos, 0);
	                		}
                		}
                	}
                });
                // Setup is finished from here on, so later spinner changes rebuild the list, and
                // the controls disabled in resume are usable again.
                initState = false;
                languagesSpinner.setEnabled(true);
        		booksSpinner.setEnabled(true);
        		smallScreenCompatibility.setEnabled(true);
			}
		},100);
    }
    

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Records the filter positions and reading position before the back key is handled.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{    		
    		save();
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Pulls the cloud copy only when its update time is newer than the last save recorded in
     * "lastSync". It overwrites local settings and per-book progress. Per-book keys come from the
     * catalogue, so a missing catalogue is fetched first, waiting in 10 ms steps until the file
     * appears or the activity is finishing.
     */
    private void sync()
	{
		if (ParseUtils.isSuccessfulLogin())
		{
			ParseQuery<ParseObject> query = ParseQuery.getQuery("MeltanixLibrary");
			query.whereEqualTo("user",ParseUtils.getCurrentUser());
			try
			{
				parseObject = query.getFirst();
			}
			catch (ParseException e)
			{
			}
			if (parseObject !=  null)
			{
				// lastSync is the server update time of this device's last successful save, so an
				// unchanged cloud copy is not pulled back.
				if (parseObject.getUpdatedAt().getTime() > pref.getLong("lastSync",0))
				{
					if (parseObject.getString("inputString") != null)
						editor.putString("inputString", parseObject.getString("inputString"));
					if (parseObject.getString("fileName") != null)
						editor.putString("fileName", parseObject.getString("fileName"));
					if (parseObject.getString("fileID") != null)
						editor.putString("fileID", parseObject.getString("fileID"));
					editor.putInt("runCount",parseObject.getInt("runCount"));
			    	editor.putInt("languagesSpinnerIndex",parseObject.getInt("languagesSpinnerIndex"));
			    	editor.putInt("booksSpinnerIndex",parseObject.getInt("booksSpinnerIndex"));					
					File f = new File(IOEssentialsAndroid.PATH_EXTERNAL_STORAGE+"/meltanix/library/LibraryInfo.txt");
					if (!f.exists())
					{
						update();
						while (!f.exists() && !isFinishing())
						{
							SystemClock.sleep(10);
						}
						if (isFinishing())
							return;
					}
					Entry[] entries = Entry.getEntries(IOEssentials.readStrings(f));
					for (int i = 0; i < entries.length; i++)
					{
						// Books with no stored value on the server read back as 0, which Parse's
						// getInt and getLong return for absent keys.
						editor.putInt("currentPage_"+entries[i].url,parseObject.getInt("currentPage_"+entries[i].url));
						editor.putLong("lastAccess_"+entries[i].url,parseObject.getLong("lastAccess_"+entries[i].url));
						editor.putInt("pageCount_"+entries[i].url,parseObject.getInt("pageCount_"+entries[i].url));
					}
					editor.apply();
					runOnUiThread(new Runnable() 
	    			{
	    			     public void run() 
	    			     {
	    			    	 Toast.makeText(getApplicationContext(),getString(R.string.RETRIEVED_FROM_CLOUD), Toast.LENGTH_SHORT).show();
	    			     }
	    			});					
				}		
			}
		}
	}
	
	/**
	 * Writes the current settings and every catalogue book's progress to the user's single Parse
	 * object, creating it on first save. The server update time is stored as lastSync so the next
	 * sync skips this same data. A failed save leaves lastSync unchanged.
	 */
	private void saveOnCloud()
	{
		ParseUtils.disablePersistentLogin();
		if (ParseUtils.isSuccessfulLogin())
		{
			ParseQuery<ParseObject> query = ParseQuery.getQuery("MeltanixLibrary");
			query.whereEqualTo("user",ParseUtils.getCurrentUser());
			try
			{
				parseObject = query.getFirst();
			}
			catch (ParseException e)
			{
			}
			if (parseObject ==  null)
				parseObject = new ParseObject("MeltanixLibrary");
			parseObject.put("user",ParseUtils.getCurrentUser());
			parseObject.put("runCount",pref.getInt("runCount",0));	
			parseObject.put("fileName",mFileName);
			parseObject.put("fileID",mFileID);
			parseObject.put("languagesSpinnerIndex",languagesSpinner.getSelectedItemPosition());
	    	parseObject.put("booksSpinnerIndex",booksSpinner.getSelectedItemPosition());
			Entry[] entries = Entry.getEntries(IOEssentials.readStrings(new File(IOEssentialsAndroid.PATH_EXTERNAL_STORAGE+"/meltanix/library/LibraryInfo.txt")));
			for (int i = 0; i < entries.length; i++)
			{
				// Uses the same defaults as setAdapter, so unread books keep currentPage 1 and
				// pageCount 0.
				parseObject.put("currentPage_"+entries[i].url,pref.getInt("currentPage_"+entries[i].url, 1));
				parseObject.put("lastAccess_"+entries[i].url,pref.getLong("lastAccess_"+entries[i].url, 0));
				parseObject.put("pageCount_"+entries[i].url,pref.getInt("pageCount_"+entries[i].url, 0));
			}
			try
			{
				parseObject.save();
				editor.putLong("lastSync",parseObject.getUpdatedAt().getTime());
				editor.apply();
				runOnUiThread(new Runnable() 
    			{
    			     public void run() 
    			     {
    			    	 Toast.makeText(getApplicationContext(),getString(R.string.SAVED_TO_CLOUD), Toast.LENGTH_SHORT).show();
    			     }
    			});					
				
			}
			catch (ParseException e)
			{										
			}
		}
	}
	/**
	 * True while the reader's top bar and page slider are shown. showButtons and hideButtons use
	 * it to ignore repeated calls.
	 */
	private boolean mButtonsVisible;
	private View mButtonsView;
	private TextView mFilenameView;
	private SeekBar mPageSlider;
	private TextView mPageNumberView;
	private ImageButton mSearchButton;
	private ImageButton mCancelButton;
	private ViewAnimator mTopBarSwitcher;
	/**
	 * True while the top bar shows the search field instead of the title.
	 */
	private boolean mTopBarIsSearch;
	private ImageButton mSearchBack;
	private ImageButton mSearchFwd;
	private EditText mSearchText;
	
	/**
	 * Controls whether page views draw link highlights. The value is only read here and stays
	 * DEFAULT.
	 */
	private enum LinkState 	{DEFAULT, HIGHLIGHT, INHIBIT	}
	
	private LinkState	mLinkState = LinkState.DEFAULT;
	/**
	 * Builds the reader over the current core. Taps in the edge fifths turn pages, and a middle
	 * tap toggles the controls. Scrolling hides the controls, and a pinch blocks the toggle until
	 * the next finger-down. The overridden callbacks keep the page counter, slider and search
	 * highlights in step with the shown page.
	 */
	private void getReaderView()
	{
		mDocView = new ReaderView(this) 
		{
			private boolean showButtonsDisabled;
			public View getSelectedView() 
			{
				return null;
			}
	
			public boolean onSingleTapUp(MotionEvent e) 
			{
				// Example with width 1000: x below 200 moves back, x above 800 moves forward, and
				// anything between toggles the controls.
				if (e.getX() < super.getWidth()/TAP_PAGE_MARGIN) 
				{
					super.moveToPrevious();
				}
				else if (e.getX() > super.getWidth()*(TAP_PAGE_MARGIN-1)/TAP_PAGE_MARGIN) 
				{
					super.moveToNext();
				}
				else if (!showButtonsDisabled) 
				{
					int linkPage = -1;
					if (mLinkState != LinkState.INHIBIT) 
					{
						MuPDFPageView pageView = (MuPDFPageView) mDocView.getDisplayedView();
					}
					if (linkPage != -1)
					{
						mDocView.setDisplayedViewIndex(linkPage);
					}
					else 
					{
						if (!mButtonsVisible)
							showButtons();
						else
							hideButtons();
					}
				}
				return super.onSingleTapUp(e);
			}
	
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) 
			{
				if (!showButtonsDisabled)
					hideButtons();
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
	
			public boolean onScaleBegin(ScaleGestureDetector d) 
			{
				// Disabled showing the buttons until next touch.
				showButtonsDisabled = true;
				return super.onScaleBegin(d);
			}
	
			public boolean onTouchEvent(MotionEvent event) 
			{
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN)	
					showButtonsDisabled = false;
				return super.onTouchEvent(event);
			}
	
			// Called for each page view the reader sets up. Only the page of the last search hit
			// gets boxes, and the rest are cleared.
			protected void onChildSetup(int i, View v) 
			{
				if (mSearchTaskResult != null && mSearchTaskResult.pageNumber == i)
					((PageView) v).setSearchBoxes(mSearchTaskResult.searchBoxes);
				else
					((PageView) v).setSearchBoxes(null);
	
				((PageView) v).setLinkHighlighting(mLinkState == LinkState.HIGHLIGHT);
			}
	
			// Leaving the page of a search hit drops the hit and redraws the children without
			// boxes.
			protected void onMoveToChild(int i) 
			{
				mPageNumberView.setText(String.format("%d/%d", i+1,core.countPages()));
				mPageSlider.setMax(core.countPages()- 1);
				mPageSlider.setProgress(i);
				if (mSearchTaskResult != null && mSearchTaskResult.pageNumber != i) 
				{
					mSearchTaskResult = null;
					mDocView.resetupChildren();
				}
			}
	
			// A page that has stopped moving gets its high-quality render, and one that starts
			// moving drops it.
			protected void onSettle(View v) 
			{
				((PageView)v).updateHq(true);
			}
	
			protected void onUnsettle(View v) 
			{
				((PageView)v).removeHq();
			}
		};
	
		mDocView.setAdapter(new MuPDFPageAdapter(this, null, core));
	}

    /**
     * Opens mFileName in the reader panel. The core is replaced, the reader and buttons views are
     * rebuilt, the saved page is restored, listeners are wired, and the panel slides open after
     * 250 ms. If the file cannot be opened or the page cannot be set, the current-book ids are
     * cleared and nothing is shown.
     */
    private void openFile()
	{			
		pdfLayout.removeAllViews();
		System.gc();
		// The previous book's core is released before the next one is opened.
		if (core != null)
			core.onDestroy();
		core = null;
		try
		{				
			// If opening fails, the open is abandoned and the current file is cleared.
			core = new MuPDFCore(this,getFilePath(mFileName));
		}
		catch (Exception e)
		{ 
			mFileName = "";
			mFileID = "";
			return;
		}
		getReaderView();
		makeButtonsView();
		// Title length limit: 28 characters in portrait and 36 in landscape, plus 18 on tablets,
		// for example 54 for a landscape tablet.
		mFilenameView.setText(StringEssentials.limitCharacters(mFileName,(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 36:28) + (SystemEssentialsAndroid.isTablet(this) ? 18:0)));
		try
		{
			// Stored pages are one-based. A stored 12 shows index 11, and the default 1 shows the
			// first page, with negatives clamped to 0.
			mDocView.setDisplayedViewIndex(Math.max(0,pref.getInt("currentPage_"+mFileID, 1)-1));
		}
		catch (Exception e)
		{
			mFileName = "";
			mFileID = "";
			return;
		}
		if (savedInstanceState == null || !savedInstanceState.getBoolean("ButtonsHidden", false))	
			showButtons();
		if (savedInstanceState != null && savedInstanceState.getBoolean("SearchMode", false))	
			searchModeOn();
		pdfLayout.addView(mDocView);
		pdfLayout.addView(mButtonsView);
		pdfLayout.setBackgroundResource(R.drawable.tiled_background);
		// The slider updates the page label while dragging and jumps the reader only when the drag
		// ends.
		mPageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				mDocView.setDisplayedViewIndex(seekBar.getProgress());
			}
	
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				// nothing
			}
	
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				updatePageNumView(progress);
			}
		});

		mSearchButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				searchModeOn();
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				searchModeOff();
			}
		});
	
		// The search arrows start disabled and are enabled by the text watcher once the field
		// holds text.
		mSearchBack.setEnabled(false);
		mSearchFwd.setEnabled(false);
	
		mSearchText.addTextChangedListener(new TextWatcher() 
		{
			public void beforeTextChanged(CharSequence s,int start, int count, int after) 
			{
	
			}
	
			public void onTextChanged(CharSequence s, int start,int before, int count) 
			{
	
			}
	
			public void afterTextChanged(Editable s) 
			{
				// Any edit clears the previous hit, so the next search starts again from the
				// displayed page.
				boolean haveText = s.toString().length() > 0;
				mSearchBack.setEnabled(haveText);
				mSearchFwd.setEnabled(haveText);
				// Remove any previous search results
				if (mSearchTaskResult != null) 
				{
					
					mSearchTaskResult = null;
					mDocView.resetupChildren();
				}			
			}
		});
	
		
	
		mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// The keyboard's done action searches forward. Returning false leaves the editor's
				// default handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) 
				{
					search(1);
				}
	
				return false;
			}
		});
	
		
	
		mSearchBack.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				hideKeyboard();
				search(-1);
			}
		});
	
		mSearchFwd.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				hideKeyboard();
				search(1);
			}
		});
		
		pdfLayout.postDelayed(new Runnable()
		{
			public void run()
			{
				getSlidingMenu().showSecondaryMenu();
			}			
		},250);
	}
    /**
     * Slides the top bar down from above and the page slider up from below over 200 ms. The page
     * label becomes visible when the slider animation ends. In search mode the search field takes
     * focus and the keyboard opens.
     */
    void showButtons() 
    {
		if (!mButtonsVisible) 
		{
			mButtonsVisible = true;
			// Update page number text and slider
			int index = mDocView.getDisplayedViewIndex();
			updatePageNumView(index);
			mPageSlider.setMax(core.countPages()- 1);
			mPageSlider.setProgress(index);
			if (mTopBarIsSearch) 
			{
				mSearchText.requestFocus();
				showKeyboard();
			}
	
			Animation anim = new TranslateAnimation(0, 0,-mTopBarSwitcher.getHeight(), 0);
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() 
			{
				public void onAnimationStart(Animation animation) 
				{
					mTopBarSwitcher.setVisibility(View.VISIBLE);
				}
	
				public void onAnimationRepeat(Animation animation) {}
	
				public void onAnimationEnd(Animation animation) {}
			});
			mTopBarSwitcher.startAnimation(anim);
	
			anim = new TranslateAnimation(0, 0, mPageSlider.getHeight(), 0);
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() 
			{
				public void onAnimationStart(Animation animation) 
				{
					mPageSlider.setVisibility(View.VISIBLE);
				}
	
				public void onAnimationRepeat(Animation animation) {}
	
				public void onAnimationEnd(Animation animation) 
				{
					mPageNumberView.setVisibility(View.VISIBLE);
				}
			});
			mPageSlider.startAnimation(anim);
		}
    }
	
	/**
	 * Reverses showButtons: both bars slide out over 200 ms and become invisible at the end, the
	 * page label hides at the start, and the keyboard is closed.
	 */
	void hideButtons() 
	{
		if (mButtonsVisible) 
		{
			mButtonsVisible = false;
			hideKeyboard();
	
			Animation anim = new TranslateAnimation(0, 0, 0,-mTopBarSwitcher.getHeight());
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() 
			{
				public void onAnimationStart(Animation animation) {}
	
				public void onAnimationRepeat(Animation animation) {}
	
				public void onAnimationEnd(Animation animation) 
				{
					mTopBarSwitcher.setVisibility(View.INVISIBLE);
				}
			});
			mTopBarSwitcher.startAnimation(anim);
	
			anim = new TranslateAnimation(0, 0, 0, mPageSlider.getHeight());
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() 
			{
				public void onAnimationStart(Animation animation) 
				{
					mPageNumberView.setVisibility(View.INVISIBLE);
				}
	
				public void onAnimationRepeat(Animation animation) {}
	
				public void onAnimationEnd(Animation animation) 
				{
					mPageSlider.setVisibility(View.INVISIBLE);
				}
			});
			mPageSlider.startAnimation(anim);
		}
	}
	
	/**
	 * Switches the top bar to the search child. searchModeOff returns to the previous child, so
	 * the two must alternate.
	 */
	void searchModeOn() 
	{
		mTopBarIsSearch = true;
	    //Focus on EditTextWidget
	    mSearchText.requestFocus();
	    showKeyboard();
	    mTopBarSwitcher.showNext();
	}
	
	void searchModeOff() 
	{
		mTopBarIsSearch = false;
		hideKeyboard();
		mTopBarSwitcher.showPrevious();
		mSearchTaskResult = null;
		// Make the ReaderView act on the change to mSearchTaskResult
	    // via overridden onChildSetup method.
	    mDocView.resetupChildren();
	}
	
	
	
	/**
	 * Shows a one-based page over the total, for example index 0 of 120 as "1/120".
	 */
	void updatePageNumView(int index) 
	{
		mPageNumberView.setText(String.format("%d/%d", index+1,core.countPages()));
	}

	/**
	 * Inflates a fresh controls layout for each opened book and starts it hidden, so the first
	 * showButtons animates it in.
	 */
	void makeButtonsView() 
	{
		mButtonsView = getLayoutInflater().inflate(R.layout.buttons2,null);
	    mFilenameView = (TextView)mButtonsView.findViewById(R.id.docNameText);
	    mPageSlider = (SeekBar)mButtonsView.findViewById(R.id.pageSlider);
	    mPageNumberView = (TextView)mButtonsView.findViewById(R.id.pageNumber);
	    mSearchButton = (ImageButton)mButtonsView.findViewById(R.id.searchButton);
	    mCancelButton = (ImageButton)mButtonsView.findViewById(R.id.cancelSearch);
	    mTopBarSwitcher = (ViewAnimator)mButtonsView.findViewById(R.id.switcher);
	    mSearchBack = (ImageButton)mButtonsView.findViewById(R.id.searchBack);
	    mSearchFwd = (ImageButton)mButtonsView.findViewById(R.id.searchForward);
	    mSearchText = (EditText)mButtonsView.findViewById(R.id.searchText);
	    mTopBarSwitcher.setVisibility(View.INVISIBLE);
	    mPageNumberView.setVisibility(View.INVISIBLE);
	    mPageSlider.setVisibility(View.INVISIBLE);
	    TextView appName = (TextView)mButtonsView.findViewById(R.id.info);
	    appName.setVisibility(View.INVISIBLE);
		
	}

	void showKeyboard() 
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
	    	imm.showSoftInput(mSearchText,0);
	}

	void hideKeyboard() 
	{
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm != null)
	    	imm.hideSoftInputFromWindow(mSearchText.getWindowToken(),0);
	  }


	  /**
	   * Cancels the running search, if any, and forgets it, so search and onPause can call this
	   * freely.
	   */
	  void killSearch() 
	  {
	    if (mSearchTask != null) 
	    {
	      mSearchTask.cancel(true);
	      mSearchTask = null;
	    }
	  }

	  /**
	   * Searches page by page from a start page in the given direction, +1 or -1, and stops at the
	   * first page with hits or at either end. Example: last hit on page 4 and direction -1 starts
	   * at page 3. With no previous hit it starts at the displayed page, which is included.
	   */
	  void search(int direction) 
	  {
		killSearch();

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(getString(R.string.searching_));
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) 
			{
				killSearch();
			}
		});
		// Progress is reported as the page index being searched, out of the page count.
		progressDialog.setMax(core.countPages());
		// The task keeps this core, as onPause nulls the field while the task may still run.
		final MuPDFCore searchCore = core;

		mSearchTask = new AsyncTask<Integer,Integer,SearchTaskResult>() 
		{
			protected SearchTaskResult doInBackground(Integer... params) 
			{
				int index;

				if (mSearchTaskResult == null)
					index = mDocView.getDisplayedViewIndex();
				else
					index = mSearchTaskResult.pageNumber + params[0];

				while (index >= 0 && index < searchCore.countPages() && !isCancelled()) 
				{
					publishProgress(index);
					RectF searchHits[];
					// MuPDFCore's searchPage and onDestroy hold the core's lock, and the core is
					// destroyed only after the task is cancelled, so no page is searched after that.
					synchronized (searchCore)
					{
						searchHits = isCancelled() ? null : searchCore.searchPage(index,mSearchText.getText().toString());
					}

					if (searchHits != null && searchHits.length > 0)
						return new SearchTaskResult(index, searchHits);

					index += params[0];
				}
				return null;
			}

			// Moves to the hit's page before storing the result, so onMoveToChild does not clear
			// it. resetupChildren then draws the boxes.
			protected void onPostExecute(SearchTaskResult result) {
				progressDialog.cancel();

				if (result != null) 
				{
					// Ask the ReaderView to move to the resulting page
					mDocView.setDisplayedViewIndex(result.pageNumber);
					// Make the ReaderView act on the change to mSearchTaskResult
					// via overridden onChildSetup method.
					mSearchTaskResult = result;
					mDocView.resetupChildren();
				} 
				else 
				{
					Toast.makeText(getApplicationContext(),getString(R.string.text_not_found), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() 
			{
				super.onCancelled();
				progressDialog.cancel();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				progressDialog.setProgress(values[0]);
			}

			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				progressDialog.show();
			}
		};

		mSearchTask.execute(direction);
	  }
	  
	/**
	 * Immutable pair of a zero-based page and the rectangles of its search hits, shared between
	 * the search task and the reader's page callbacks.
	 */
	class SearchTaskResult 
	{
		public final int pageNumber;
		public final RectF searchBoxes[];
		SearchTaskResult(int _pageNumber, RectF[] _searchBoxes) 
		{
			pageNumber = _pageNumber;
			searchBoxes = _searchBoxes;
		}
	}
	
		

	  
}

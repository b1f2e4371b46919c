package info.meltanix.core;

public final class R {
	public static final class array {
		public static final int POLARITY=2131361792;
	}
	public static final class drawable {
		public static final int ic_launcher=2130837566;
		public static final int icon=2130837531;
		public static final int directory_icon=2130837563;
		public static final int directory_up=2130837564;
		public static final int file_icon=2130837565;
	}
	public static final class string {
		public static final int SELECT_FOLDER=2131099743;
		public static final int SELECT_FILE=2131099744;
		public static final int OPEN_FILE=2131099745;
		public static final int SAVE_FILE=2131099746;
		public static final int READ_FROM_FILE=2131099747;
		public static final int SAVE_TO_FILE=2131099748;
		public static final int CLEAR=2131099749;
		public static final int INPUT=2131099750;
		public static final int OUTPUT=2131099751;
		public static final int INPUT_LANGUAGE=2131099752;
		public static final int OUTPUT_LANGUAGE=2131099753;
		public static final int SETTINGS=2131099754;
		public static final int PASSWORD=2131099755;
		public static final int ENTER_PASSWORD=2131099756;
		public static final int PAUSED=2131099757;
		public static final int DOWNLOADING=2131099758;
		public static final int PAUSE=2131099759;
		public static final int RESUME=2131099760;
		public static final int FAR=2131099761;
		public static final int NEAR=2131099762;
		public static final int BACK=2131099763;
		public static final int NO_INTERNET=2131099764;
		public static final int NO_STORAGE_EXT=2131099765;
		public static final int MINUTES=2131099766;
		public static final int OK=2131099767;
		public static final int LOADING=2131099768;
		public static final int NA_SPEECH_RECOGNITION=2131099769;
		public static final int RATEAPP=2131099770;
		public static final int SEARCH=2131099771;
		public static final int GO=2131099772;
		public static final int UPDATING=2131099774;
		public static final int NOT_SUPPORTED=2131099773;
		public static final int COPY=2131099775;
		public static final int COPIED_TO_CLIPBOARD=2131099776;
		public static final int CONFIRMATION=2131099778;
		public static final int VIBRATION=2131099777;
		public static final int SYNCING=2131099779;
		public static final int SHARE_SEND=2131099780;
		public static final int SAVED_TO_CLOUD=2131099781;
		public static final int RETRIEVED_FROM_CLOUD=2131099782;
		public static final int DOWNLOADED=2131099783;
		public static final int AVAILABLE=2131099784;
		public static final int SHARE=2131099741;
		public static final int IS_SELECTED=2131099742;
		public static final int CITY=2131099738;
		public static final int ALTITUDE=2131099739;
		public static final int NA=2131099740;
	}
	public static final class style {
		public static final int AppTheme=2131165185;
		public static final int AppBaseTheme=2131165184;
	}
}

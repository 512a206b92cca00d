/*
 * Loads a display theme into public statics (colours, gradient endpoints, four tint levels and
 * fonts) that drawing code elsewhere reads directly. load either parses the '|'-separated base-36
 * numbers in layoutData (state 1) or reads four skin images and a colour list from the settings
 * store (state 2), and falls back to built-in data when either path throws. Both paths share pos
 * and tokens as one cursor read by nextToken, so the order of the assignments decides which token
 * feeds which field. After assigning, each path refreshes group and chat items and relays out the
 * default item list.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Layout {
	/**
	 * Parsed by parseLayout, which needs exactly 61 tokens and otherwise replaces this value with
	 * the built-in data; initStatics sets it to an empty string.
	 */
	public static String layoutData;
	/**
	 * Set to 1 after layoutData parses and 2 after the store load returns; 0 after clears.
	 * loadDefaults never changes it, so a fallback keeps the earlier value.
	 */
	private static int loadState;
	/**
	 * Cursor into tokens. parseLayout and loadResources reset it to 0 before reading, and
	 * nextToken advances it by one per call.
	 */
	private static int pos;
	private static String[] tokens;

	/**
	 * Copied into tintLevels only by loadResources; the layoutData path takes the four tint values
	 * from tokens instead.
	 */
	public static int[] defaultColors;

	public static int focusTopStartColor;
	public static int focusTopEndColor;
	public static int focusBottomStartColor;
	public static int focusBottomEndColor;
	public static int titleTopStartColor;
	public static int titleTopEndColor;
	public static int titleBottomStartColor;
	public static int titleBottomEndColor;
	public static int softKeyTopStartColor;
	public static int softKeyTopEndColor;
	public static int softKeyBottomStartColor;
	public static int softKeyBottomEndColor;
	public static int softKeyLineColor;
	public static int menuSelectionColor;

	public static Font fontSmall;
	public static Font fontSmallBold;
	public static Font fontPlain;
	public static Font fontPlainBold;
	public static Font fontLarge;
	public static Font fontLargeBold;

	/**
	 * Always four entries, filled either from tokens 11 to 14 of layoutData or from defaultColors.
	 */
	public static int[] tintLevels;
	public static Font fontAccent;
	public static int titleTextColor;

	public static Font fontBody;
	public static int softKeyTextColor;
	public static Font fontMuted;

	public static int borderColor;
	public static int borderShadowColor;
	public static int popupTextColor;
	public static int menuSelectedTextColor;
	public static int menuArrowColor;
	public static int scrollTrackStartColor;
	public static int scrollTrackEndColor;
	public static int scrollThumbStartColor;
	public static int scrollThumbEndColor;
	public static int progressColor;
	public static int backgroundColor;
	public static int textColor;
	public static int highlightColor;
	public static int focusBorderColor;
	public static int buttonBorderColor;
	public static int buttonInnerBorderColor;

	public static int offlineColor;
	public static int onlineColor;
	public static int awayColor;
	public static int requestColor;
	public static int headerColor;
	public static int highlightedTextColor;

	public static Font fontTitle;
	public static Font fontTitleBold;
	public static Font fontInfo;
	public static Font fontInfoItalic;
	public static Font fontError;
	public static Font fontErrorBold;
	public static Font fontNote;
	public static Font fontNoteItalic;

	static {
		Static.regClass(27);
		initStatics();
	}

	// Tokens are base-36 numbers
	private static int nextToken() {
		if (tokens == null) {
			return 0;
		}

		return Integer.parseInt(tokens[pos++], 36);
	}

	public static int getLoadState() {
		return loadState;
	}

	/**
	 * Synchronized because pos and tokens are shared statics. Mode 2 reads the settings store; any
	 * other value parses layoutData.
	 */
	public static synchronized void load(int mode) {
		UiUtils.resetEdgeCache();

		// Load from the settings store
		if (mode == 2) {
			try {
				loadResources();
				loadState = 2;
			} catch (Exception e) {
				// The fallback leaves loadState unchanged. Images already set by loadResources
				// before the failure stay in place.
				loadDefaults();
			}

			return;
		}

		// Parse the current layout data
		try {
			parseLayout();
			loadState = 1;
		} catch (Exception e) {
			loadDefaults();
		}
	}

	/**
	 * Parses the built-in data. An exception here is not caught by load, because this call already
	 * runs inside load's catch block.
	 */
	private static void loadDefaults() {
		layoutData = "go0|a6o|g7c|n5c|3h0|0|kzk|j4w|8n4|f1o|a6o|a6o|g7c|f1o|fl4|fl4|9zldr|9zldr|16uvc|16uvc|16uvc|16uvc|6t5|6t5|6t5|6t5|9zldr|0|0|5vixi|8f6qf|9zldr|9zldr|lwb7|lwb7|0|0|n75q|8p6h|-2s|lwb7|0|9zldr|9zldr|25kqn|lwb7|4idh3|6thap|21qdc|1up4x|1up4x|1xi2m|-1|xrz|9e6g3|30zbt|1edc|0|2inde|88pbu|2ykah";
		parseLayout();
	}

	/**
	 * Reads tokens strictly in order. Bare nextToken calls skip positions that have no field: the
	 * first ten, and single or paired gaps further on.
	 */
	private static void parseLayout() {
		pos = 0;
		tokens = UiUtils.split(layoutData, '|');

		// Any other token count, including a null split, swaps in the built-in data and parses it
		// again.
		if (tokens != null && tokens.length == 61) {
			for (int i = 0; i < 10; i++) {
				nextToken();
			}

			for (int i = 0; i < 4; i++) {
				tintLevels[i] = nextToken();
			}

			nextToken();
			nextToken();
			titleTextColor = nextToken();
			softKeyLineColor = nextToken();
			titleTopStartColor = nextToken();
			titleTopEndColor = nextToken();
			titleBottomStartColor = nextToken();
			titleBottomEndColor = nextToken();
			softKeyTopStartColor = nextToken();
			softKeyTopEndColor = nextToken();
			softKeyBottomStartColor = nextToken();
			softKeyBottomEndColor = nextToken();
			softKeyTextColor = nextToken();
			nextToken();
			nextToken();
			borderColor = nextToken();
			borderShadowColor = nextToken();
			popupTextColor = nextToken();
			menuSelectedTextColor = nextToken();
			menuSelectionColor = nextToken();
			menuArrowColor = nextToken();
			scrollTrackStartColor = nextToken();
			scrollTrackEndColor = nextToken();
			scrollThumbStartColor = nextToken();
			scrollThumbEndColor = nextToken();
			nextToken();
			progressColor = nextToken();
			backgroundColor = nextToken();
			textColor = nextToken();
			highlightColor = nextToken();
			nextToken();
			focusBorderColor = nextToken();
			buttonBorderColor = nextToken();
			buttonInnerBorderColor = nextToken();
			focusTopStartColor = nextToken();
			focusTopEndColor = nextToken();
			focusBottomStartColor = nextToken();
			focusBottomEndColor = nextToken();
			offlineColor = nextToken();
			onlineColor = nextToken();
			awayColor = nextToken();
			requestColor = nextToken();
			// headerColor has no token of its own. Here it copies highlightColor, while the store
			// path uses the fixed value 0xa9a9a9.
			headerColor = highlightColor;
			highlightedTextColor = nextToken();

			// Only the first entry of Strings.colorValues is set here. The store path overwrites
			// every entry from its tokens.
			Strings.colorValues[0] = textColor;
			refreshItems();
			refreshSessions();
			// The built-in path always relays out with offset 0; the store path passes the number
			// saved under "SPO".
			ItemListScreen.relayoutDefault(0);
			// Clearing tokens makes any later nextToken call return 0 rather than reading stale
			// input.
			tokens = null;
		} else {
			layoutData = "go0|a6o|g7c|n5c|3h0|0|kzk|j4w|8n4|f1o|a6o|a6o|g7c|f1o|fl4|fl4|9zldr|9zldr|16uvc|16uvc|16uvc|16uvc|6t5|6t5|6t5|6t5|9zldr|0|0|5vixi|8f6qf|9zldr|9zldr|lwb7|lwb7|0|0|n75q|8p6h|-2s|lwb7|0|9zldr|9zldr|25kqn|lwb7|4idh3|6thap|21qdc|1up4x|1up4x|1xi2m|-1|xrz|9e6g3|30zbt|1edc|0|2inde|88pbu|2ykah";
			parseLayout();
		}
	}

	/**
	 * Needs the store entries "SPT", "SPC", "SPS" and "SPB" as encoded images, "SPX" as 35 tokens
	 * and "SPO" as an integer string. Image.createImage throws on data it cannot decode, and load
	 * turns that into a fallback. When this method itself calls loadDefaults, it returns normally,
	 * so load still records state 2 while the colours come from the built-in data.
	 */
	private static void loadResources() {
		Strings.colorValues[0] = 0xffffff;

		// "SPX" carries no tint values, so the fixed defaults are used.
		for (int i = 0; i < 4; i++) {
			tintLevels[i] = defaultColors[i];
		}

		byte[] data = Twogo.settingsStore.getBytes("SPT");
		ImageCache.titleBarSkin = Image.createImage(data, 0, data.length);
		// Dropping the reference lets each byte array be collected before the next one is read.
		data = null;

		data = Twogo.settingsStore.getBytes("SPC");
		ImageCache.softKeyBarSkin = Image.createImage(data, 0, data.length);
		data = null;

		data = Twogo.settingsStore.getBytes("SPS");
		ImageCache.highlightSkin = Image.createImage(data, 0, data.length);
		data = null;

		data = Twogo.settingsStore.getBytes("SPB");
		ImageCache.backgroundSkin = Image.createImage(data, 0, data.length);
		data = null;

		String layout = Twogo.settingsStore.getString("SPX");
		pos = 0;
		tokens = UiUtils.split(layout, '|');

		// Two tokens are skipped and 23 go to fields, which leaves ten. The loop below reads
		// colorValues.length more, so that array must have at most ten entries or an index
		// exception ends in load's fallback.
		if (tokens != null && tokens.length == 35) {
			nextToken();
			nextToken();
			titleTextColor = nextToken();
			softKeyTextColor = nextToken();
			borderColor = nextToken();
			borderShadowColor = nextToken();
			popupTextColor = nextToken();
			menuSelectedTextColor = nextToken();
			menuArrowColor = nextToken();
			scrollTrackStartColor = nextToken();
			scrollTrackEndColor = nextToken();
			scrollThumbStartColor = nextToken();
			scrollThumbEndColor = nextToken();
			progressColor = nextToken();
			backgroundColor = nextToken();
			textColor = nextToken();
			highlightColor = nextToken();
			focusBorderColor = nextToken();
			buttonBorderColor = nextToken();
			buttonInnerBorderColor = nextToken();
			// The menu selection colour follows the focus border colour here; there is no separate token for it.
			menuSelectionColor = focusBorderColor;
			offlineColor = nextToken();
			onlineColor = nextToken();
			awayColor = nextToken();
			requestColor = nextToken();
			headerColor = 0xa9a9a9;
			highlightedTextColor = nextToken();

			for (int i = 0; i < Strings.colorValues.length; i++) {
				Strings.colorValues[i] = nextToken();
			}

			refreshItems();
			refreshSessions();
			// A missing "SPO" reparses the built-in data, which overwrites the colours just read
			// and relays out with offset 0. A non-numeric value throws NumberFormatException to
			// load.
			String offset = Twogo.settingsStore.getString("SPO");

			if (offset == null) {
				loadDefaults();
				return;
			}

			ItemListScreen.relayoutDefault(Integer.parseInt(offset));
			tokens = null;
		} else {
			loadDefaults();
		}
	}

	/**
	 * Runs once the colour fields hold their new values, and calls refreshToggleIcon on each group
	 * by index.
	 */
	final private static void refreshItems() {
		for (int i = 0; i < FriendGroup.size(); i++) {
			FriendGroup.getGroupAt(i).refreshToggleIcon();
		}
	}

	/**
	 * Calls update on each chat item by index, after the colours are set.
	 */
	final private static void refreshSessions() {
		for (int i = 0; i < ChatItem.size(); i++) {
			ChatItem.getItem(i).update();
		}
	}

	/**
	 * Font.getFont arguments are MIDP constants: face 0 is FACE_SYSTEM; style 0 is plain, 1 bold,
	 * 2 italic and 4 underlined; size 8 is small, 0 medium and 16 large. fontBody and fontMuted
	 * share the Font objects of fontSmallBold and fontPlain.
	 */
	public static void initStatics() {
		layoutData = "";
		defaultColors = new int[] {
			13200, 13200, 21000, 19500
		};
		fontSmall = Font.getFont(0, 0, 8);
		fontSmallBold = Font.getFont(0, 1, 8);
		fontPlain = Font.getFont(0, 0, 0);
		fontPlainBold = Font.getFont(0, 1, 0);
		fontLarge = Font.getFont(0, 0, 16);
		fontLargeBold = Font.getFont(0, 1, 16);
		tintLevels = new int[4];
		fontAccent = Font.getFont(0, 1, 0);
		fontBody = fontSmallBold;
		fontMuted = fontPlain;
		fontTitle = Font.getFont(0, 0, 0);
		fontTitleBold = Font.getFont(0, 1, 0);
		fontInfo = Font.getFont(0, 4, 0);
		fontInfoItalic = Font.getFont(0, 2, 0);
		fontError = Font.getFont(0, 0, 0);
		fontErrorBold = Font.getFont(0, 1, 0);
		fontNote = Font.getFont(0, 4, 0);
		fontNoteItalic = Font.getFont(0, 2, 0);
	}

	/**
	 * Releases every static so the class can be set up again with initStatics.
	 */
	public static void clears() {
		layoutData = null;
		loadState = 0;
		pos = 0;
		tokens = null;
		defaultColors = null;
		focusTopStartColor = 0;
		focusTopEndColor = 0;
		focusBottomStartColor = 0;
		focusBottomEndColor = 0;
		titleTopStartColor = 0;
		titleTopEndColor = 0;
		titleBottomStartColor = 0;
		titleBottomEndColor = 0;
		softKeyTopStartColor = 0;
		softKeyTopEndColor = 0;
		softKeyBottomStartColor = 0;
		softKeyBottomEndColor = 0;
		softKeyLineColor = 0;
		menuSelectionColor = 0;
		fontSmall = null;
		fontSmallBold = null;
		fontPlain = null;
		fontPlainBold = null;
		fontLarge = null;
		fontLargeBold = null;
		tintLevels = null;
		fontAccent = null;
		titleTextColor = 0;
		fontBody = null;
		softKeyTextColor = 0;
		fontMuted = null;
		borderColor = 0;
		borderShadowColor = 0;
		popupTextColor = 0;
		menuSelectedTextColor = 0;
		menuArrowColor = 0;
		scrollTrackStartColor = 0;
		scrollTrackEndColor = 0;
		scrollThumbStartColor = 0;
		scrollThumbEndColor = 0;
		progressColor = 0;
		backgroundColor = 0;
		textColor = 0;
		highlightColor = 0;
		focusBorderColor = 0;
		buttonBorderColor = 0;
		buttonInnerBorderColor = 0;
		offlineColor = 0;
		onlineColor = 0;
		awayColor = 0;
		requestColor = 0;
		headerColor = 0;
		highlightedTextColor = 0;
		fontTitle = null;
		fontTitleBold = null;
		fontInfo = null;
		fontInfoItalic = null;
		fontError = null;
		fontErrorBold = null;
		fontNote = null;
		fontNoteItalic = null;
	}
}

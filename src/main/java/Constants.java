/*
 * Holds shared lookup tables, presence markers, list vectors and soft-key commands as statics that
 * are built in one place and dropped together. The static initializer calls Static.regClass(10)
 * and then builds everything, and each later initStatics replaces every field with new objects.
 * Many arrays are read as parallel pairs or triples by index, so their orders must be changed
 * together.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * Every field is set by initStatics and nulled by clears. Reads after clears and before initStatics
 * see null.
 */
public final class Constants {
	// Loading animation dots
	public static String[] loadingDots;

	// Presence codes
	public static Character presenceUnknown;
	/**
	 * Presence markers are boxed Character objects rather than chars; code that compares them with
	 * == only matches the objects made by the latest initStatics.
	 */
	public static Character presenceBusy;
	public static Character presenceAvailable;
	public static Character presenceAway;

	// Lists
	public static Vector chatList;
	/**
	 * Each initStatics builds new empty vectors, so anything added before a clears is gone
	 * afterwards.
	 */
	public static Vector roomList;
	public static Vector friendList;

	public static int[] levelPoints;
	public static String[] levelNames;
	/**
	 * statusCodes and statusNames are parallel, e.g. index 1 pairs 'B' with "Away".
	 */
	public static char[] statusCodes;
	public static String[] statusNames;
	public static String[] relationshipNames;
	public static String[] relationshipTypes;
	public static String[] fontSizeNames;
	/**
	 * Values are the lcdui Font constants SIZE_SMALL (8), SIZE_MEDIUM (0) and SIZE_LARGE (16), in
	 * the order of fontSizeNames.
	 */
	public static int[] fontSizes;
	public static String[] colorNames;
	/**
	 * Packed 0xRRGGBB values indexed like colorNames, e.g. index 1, 16711680, is 0xFF0000.
	 */
	public static int[] colorValues;
	/**
	 * The second entry embeds the supports.video.capture system property; when the property is
	 * absent, StringBuffer appends the text null.
	 */
	public static String[] captureInfo;
	/**
	 * Blank strings alternate with tips, so the tips sit at odd indices.
	 */
	public static String[] tipTexts;
	public static String[] mainMenuItems;
	/**
	 * smileyCodes and smileyNames are parallel, 33 entries each, e.g. ";-)" pairs with "Wink".
	 */
	public static String[] smileyCodes;
	public static String[] smileyNames;
	public static String emptyString;
	/**
	 * Command types follow MIDP, 2 being BACK and 4 being OK; the third argument is the priority,
	 * lower values ranking first among the OK commands.
	 */
	public static Command backCommand;
	public static Command sendCommand;
	public static Command smileysCommand;
	public static Command underlineCommand;
	public static Command italicsCommand;
	public static Command boldCommand;
	public static Command rainbowCommand;
	public static Command doneCommand;
	/**
	 * homeMenuItems, homeMenuIds and homeMenuTargets are parallel by index, e.g. "Talkr Rooms"
	 * pairs with id 2 and target 31; four entries carry target -1.
	 */
	public static String[] homeMenuItems;
	public static int[] homeMenuIds;
	public static int[] homeMenuTargets;
	public static String[] serviceNames;
	public static String[] loginLabels;
	public static String[] serviceDomains;

	public static void initStatics() {
		// Index n holds n dots, from 0 to 3.
		loadingDots = new String[]{"", ".", "..", "..."};
		presenceUnknown = new Character('U');
		presenceBusy = new Character('B');
		presenceAvailable = new Character('A');
		presenceAway = new Character('S');
		chatList = new Vector();
		roomList = new Vector();
		friendList = new Vector();
		// levelPoints and levelNames are parallel, 11 entries each, the last pairing 0 points with
		// the final name.
		levelPoints = new int[]{35600, 27700, 29100, 8500, 11300, 22400, 19000, 5000, 6200, 6200, 0};
		levelNames = new String[]{"Novice", "Amateur", "Senior", "Enthusiast", "Professional", "Expert", "Leader", "Veteran", "Master", "Ultimate", "Talkr Staff"};
		statusCodes = new char[]{'A', 'B', 'U'};
		statusNames = new String[]{"Online", "Away", "Offline"};
		relationshipNames = new String[]{"None", "Single", "Dating", "Engaged", "Married", "It's Complicated"};
		relationshipTypes = new String[]{"None", "Friendship", "Flirting", "Relationship"};
		fontSizeNames = new String[]{"Small", "Medium", "Large"};
		fontSizes = new int[]{8, 0, 16};
		colorNames = new String[]{"Default", "Red", "Green", "Blue", "Pink", "Maroon", "Yellow", "Purple", "Orange"};
		colorValues = new int[]{16777215, 16711680, 47104, 255, 16711935, 10813440, 11903488, 13238492, 14123776, 10066329};
		captureInfo = new String[]{"", new StringBuffer().append("Photo Capture: ").append(System.getProperty("supports.video.capture")).toString()};
		tipTexts = new String[]{"", "Press *0* anywhere for shortcut menu.", "", "In the main menu use keys *1* to *9* to view the corresponding screen.", "", "Press *1* to highlight your next message.", "", "Use *3* and *9* to scroll up and down faster."};
		mainMenuItems = new String[]{"My Profile", "Talkr Rooms", "Active Chats", "Get GoCredits", "Change Presence", "Sound Off"};
		smileyCodes = new String[]{":-)", ":-(", ":-P", ":-D", ";-)", ":-e", "}:>", "8-)", ":-}", ":-|", ":-O", ":-S", "(A)", ":-$", ":-Z", "^_^", ":o(", "<o)", "8-|", ":-/", ":\'(", "(C)", "(F)", "(G)", "(H)", "(B)", "(X)", "(W)", "(M)", "(!)", "(i)", "(E)", "(*)"};
		smileyNames = new String[]{"Happy", "Sad", "Tongue", "Big Grin", "Wink", "Angry", "Devil", "Cool", "In Love", "Disappointed", "Shocked", "Confused", "Angel", "Blush", "Sleeping", "Cute", "Sick", "Party", "Nerdy", "Eh", "Crying", "Coffee", "Rose", "Gift", "Heart", "Broken Heart", "Kiss", "Wilted Rose", "Mobile", "Exclamation", "Idea", "Message", "Star"};
		emptyString = "";
		backCommand = new Command("Back", 2, 1);
		sendCommand = new Command("Send", 4, 0);
		smileysCommand = new Command("Smileys", 4, 1);
		underlineCommand = new Command("Underline Word", 4, 2);
		italicsCommand = new Command("Italics Word", 4, 3);
		boldCommand = new Command("Bold Word", 4, 4);
		rainbowCommand = new Command("Rainbow Word", 4, 5);
		doneCommand = new Command("Done", 4, 0);
		homeMenuItems = new String[]{"Friends", "Add Friends", "Talkr Rooms", "Active Chats", "My Profile", "Talkr News", "Get GoCredits", "Settings"};
		homeMenuIds = new int[]{0, 11, 2, 29, 1, 7, 6, 5};
		homeMenuTargets = new int[]{24, -1, 31, -1, 30, 32, -1, -1};
		serviceNames = new String[]{"Talkr", "MXit", "MSN", "GTalk", "Jabber"};
		loginLabels = new String[]{"Username:", "Mobile Number"};
		// Parallel to serviceNames; the first entry reuses emptyString.
		serviceDomains = new String[]{emptyString, "@mxit.co.za", "@msn.talkr.example", "@gmail.com", ""};
	}

	public static void clears() {
		backCommand = null;
		chatList = null;
		colorNames = null;
		colorValues = null;
		doneCommand = null;
		emptyString = null;
		friendList = null;
		fontSizeNames = null;
		fontSizes = null;
		homeMenuIds = null;
		homeMenuItems = null;
		homeMenuTargets = null;
		italicsCommand = null;
		levelNames = null;
		levelPoints = null;
		loadingDots = null;
		loginLabels = null;
		mainMenuItems = null;
		presenceAvailable = null;
		presenceAway = null;
		presenceBusy = null;
		presenceUnknown = null;
		relationshipNames = null;
		relationshipTypes = null;
		rainbowCommand = null;
		roomList = null;
		sendCommand = null;
		serviceDomains = null;
		serviceNames = null;
		smileyCodes = null;
		smileyNames = null;
		smileysCommand = null;
		statusCodes = null;
		statusNames = null;
		tipTexts = null;
		underlineCommand = null;
		boldCommand = null;
		captureInfo = null;
	}

	static {
		Static.regClass(10);
		initStatics();
	}
}

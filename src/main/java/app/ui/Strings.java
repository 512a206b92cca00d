/*
 * Holds fixed UI text, lookup tables, status keys, three Vectors and lcdui Commands in static
 * fields, all filled by initStatics, which the static block runs when the class loads. clears sets
 * every field to null, and a later initStatics builds them all again as new objects. Several
 * arrays are parallel tables read with one index.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * Static UI strings, commands and lookup tables.
 */
public final class Strings
{
	public static String loadingDots[];

	/**
	 * typeOnline holds 'U' and typeOffline holds 'A'; Conversation stores these objects as keys
	 * and tests them with ==.
	 */
	public static Character typeOnline;
	public static Character typeAway;
	public static Character typeOffline;
	public static Character typeSuspended;

	public static Vector activeList;

	public static Vector blockedList;

	public static Vector pendingList;

	public static int pointsThresholds[];

	public static String rankNames[];

	// Status codes and labels
	public static char statusCodes[];

	public static String statusNames[];

	public static String relationshipStatuses[];

	public static String relationshipTypes[];

	public static String sizeNames[];
	public static int sizeCodes[];

	public static String colorNames[];
	public static int colorValues[];

	public static String photoCaptureInfo[];

	public static String tipsText[];

	public static String mainMenuItems[];

	// Smiley emoticon codes and their labels
	public static String smileyCodes[];

	public static String smileyNames[];

	// Empty string constant for reuse
	public static String emptyString;

	// Commands
	public static Command backCommand;
	public static Command sendCommand;
	public static Command smileysCommand;
	public static Command underlineCommand;
	public static Command italicsCommand;
	public static Command boldCommand;
	public static Command rainbowCommand;
	public static Command doneCommand;
	public static Command cmdOk;
	public static Command cmdCancel;

	// Home screen menu
	public static String homeMenuItems[];

	public static int homeMenuOrder[];

	public static int homeMenuIcons[];

	public static String serviceNames[];

	public static String loginLabels[];

	public static String serviceDomains[];

	public static void initStatics()
	{
		// Index n holds n dots, for n from 0 to 3.
		loadingDots = new String[] { "", ".", "..", "..." };

		typeOnline = new Character('U');
		typeAway = new Character('B');
		typeOffline = new Character('A');
		typeSuspended = new Character('S');

		// Fresh empty Vectors on each run, so nothing added before clears carries over.
		activeList = new Vector();
		blockedList = new Vector();
		pendingList = new Vector();

		// Eleven entries, as many as rankNames.
		pointsThresholds = new int[] {
			35600, 27700, 29100, 8500, 11300, 22400, 19000, 5000, 6200, 6200, 0
		};

		rankNames = new String[] {
			"Novice", "Amateur", "Senior", "Enthusiast",
			"Professional", "Expert", "Leader", "Veteran",
			"Master", "Ultimate", "Talkline Staff"
		};

		// statusNames gives the label for the code at the same index: 'A' is Online, 'B' is Away
		// and 'U' is Offline.
		statusCodes = new char[] { 'A', 'B', 'U' };

		statusNames = new String[] {
			"Online", "Away", "Offline"
		};

		relationshipStatuses = new String[] {
			"None", "Single", "Dating", "Engaged", "Married", "It's Complicated"
		};

		relationshipTypes = new String[] {
			"None", "Friendship", "Flirting", "Relationship"
		};

		sizeNames = new String[] { "Small", "Medium", "Large" };
		// Same order as sizeNames; 8, 0 and 16 are the MIDP Font SIZE_SMALL, SIZE_MEDIUM and
		// SIZE_LARGE values.
		sizeCodes = new int[] { 8, 0, 16 };

		colorNames = new String[] {
			"Default", "Red", "Green", "Blue", "Pink", "Maroon", "Yellow", "Purple", "Orange"
		};
		// Read with colorNames' index, so "Red" at index 1 gives 0xff0000.
		colorValues = new int[] {
			0xffffff, 0xff0000, 0xb800, 0xff, 0xff00ff,
			0xa50000, 0xb5a200, 0xca00dc, 0xd78300, 0x999999
		};

		photoCaptureInfo = new String[] {
			"", "Photo Capture: " + System.getProperty("supports.video.capture")
		};

		// Entries alternate an empty string and a tip.
		tipsText = new String[] {
			"", "Press *0* anywhere for shortcut menu.",
			"", "In the main menu use keys *1* to *9* to view the corresponding screen.",
			"", "Press *1* to highlight your next message.",
			"", "Use *3* and *9* to scroll up and down faster."
		};

		mainMenuItems = new String[] {
			"My Profile", "Talkline Rooms", "Active Chats",
			"Get GoCredits", "Change Presence", "Sound Off"
		};

		// smileyNames names the code at the same index, so ":-)" is "Happy" and "(*)" is "Star".
		smileyCodes = new String[] {
			":-)", ":-(", ":-P", ":-D", ";-)", ":-e", "}:>", "8-)",
			":-}", ":-|", ":-O", ":-S", "(A)", ":-$", ":-Z", "^_^",
			":o(", "<o)", "8-|", ":-/", ":'(", "(C)", "(F)", "(G)",
			"(H)", "(B)", "(X)", "(W)", "(M)", "(!)", "(i)", "(E)", "(*)"
		};

		smileyNames = new String[] {
			"Happy", "Sad", "Tongue", "Big Grin", "Wink", "Angry",
			"Devil", "Cool", "In Love", "Disappointed", "Shocked", "Confused",
			"Angel", "Blush", "Sleeping", "Cute", "Sick", "Party",
			"Nerdy", "Eh", "Crying", "Coffee", "Rose", "Gift",
			"Heart", "Broken Heart", "Kiss", "Wilted Rose", "Mobile",
			"Exclamation", "Idea", "Message", "Star"
		};

		emptyString = "";

		// Arguments are label, type and priority: type 2 is Command.BACK and 4 is Command.OK, and
		// among commands of one type a lower priority number ranks first.
		backCommand = new Command("Back", 2, 1);
		sendCommand = new Command("Send", 4, 0);
		smileysCommand = new Command("Smileys", 4, 1);
		underlineCommand = new Command("Underline Word", 4, 2);
		italicsCommand = new Command("Italics Word", 4, 3);
		boldCommand = new Command("Bold Word", 4, 4);
		rainbowCommand = new Command("Rainbow Word", 4, 5);
		doneCommand = new Command("Done", 4, 0);
		// OK and Cancel of the text boxes; type 3 is Command.CANCEL.
		cmdOk = new Command("OK", 4, 0);
		cmdCancel = new Command("Cancel", 3, 1);

		homeMenuItems = new String[] {
			"Friends", "Add Friends", "Talkline Rooms", "Active Chats",
			"My Profile", "Talkline News", "Get GoCredits", "Settings"
		};

		// homeMenuItems, homeMenuOrder and homeMenuIcons have eight entries each and line up by
		// index.
		homeMenuOrder = new int[] { 0, 11, 2, 29, 1, 7, 6, 5 };

		homeMenuIcons = new int[] { 24, -1, 31, -1, 30, 32, -1, -1 };

		// Five names that line up by index with serviceDomains.
		serviceNames = new String[] {
			"Talkline", "MXit", "MSN", "GTalk", "Jabber"
		};

		loginLabels = new String[] {
			"Username:", "Mobile Number"
		};

		serviceDomains = new String[] {
			emptyString, "@mxit.co.za", "@msn.talkline.example", "@gmail.com", ""
		};
	}

	/**
	 * Re-running initStatics() after this creates new Character instances, so keys kept from before
	 * stop matching with ==.
	 */
	public static void clears()
	{
		// After this, reading any field gives null until initStatics runs again.
		loadingDots = null;
		typeOnline = null;
		typeAway = null;
		typeOffline = null;
		typeSuspended = null;
		activeList = null;
		blockedList = null;
		pendingList = null;
		pointsThresholds = null;
		rankNames = null;
		statusCodes = null;
		statusNames = null;
		relationshipStatuses = null;
		relationshipTypes = null;
		sizeNames = null;
		sizeCodes = null;
		colorNames = null;
		colorValues = null;
		photoCaptureInfo = null;
		tipsText = null;
		mainMenuItems = null;
		smileyCodes = null;
		smileyNames = null;
		emptyString = null;
		backCommand = null;
		sendCommand = null;
		smileysCommand = null;
		underlineCommand = null;
		italicsCommand = null;
		boldCommand = null;
		rainbowCommand = null;
		doneCommand = null;
		cmdOk = null;
		cmdCancel = null;
		homeMenuItems = null;
		homeMenuOrder = null;
		homeMenuIcons = null;
		serviceNames = null;
		loginLabels = null;
		serviceDomains = null;
	}

	static
	{
		Static.regClass(10);
		initStatics();
	}
}

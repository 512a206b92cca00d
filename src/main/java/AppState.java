/*
 * Holds application-wide state in static fields and mirrors selected values into the
 * Twogo.appSettings store. Account values load lazily: each getter reads the store once while its
 * field is null and then keeps the cached copy. Some setters write through at once; others wait
 * for a separate save call. loadSettings and saveSettings move the alert and seen flags, theme,
 * style and volume between the store and the running UI. initStatics sets defaults and clears
 * releases everything, so settings calls need initStatics to have run first.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class AppState {
    private static byte stage;
    private static String username;
    private static String password;
    private static String countryCode;
    private static String language;
    private static String userEmail;
    public static boolean sessionActive;
    public static int pendingId;
    public static int retryCount;
    public static int progressDone;
    public static int progressTotal;
    public static String placeholderText;
    private static long imageKey;
    private static Image cachedImage;
    public static String statusText;
    public static String hintText;
    private static String nickname;
    public static String defaultLabel;
    public static String fallbackLabel;
    public static int scrollX;
    public static int scrollY;
    public static boolean dirty;
    public static boolean[] alertFlags;
    public static boolean[] seenFlags;
    private static int unreadCount;
    public static String pendingText;
    public static char sortKey;
    public static boolean busy;
    public static boolean ready;
    public static boolean waiting;
    private static int themeIndex;
    private static boolean canShow;
    public static boolean enabledByDefault;
    public static boolean disabledByDefault;
    public static char soundMode;

    static {
        // Registers the class and then sets defaults through initStatics, so the same reset can run
        // again later.
        Static.regClass(43);
        initStatics();
    }
    
    private AppState() {}


    public static final void setCanShow(boolean showFlag) {
        canShow = showFlag;
    }

    public static final boolean isReady() {
        // Both conditions must hold: the canvas is in normal mode, and the flag from setCanShow is
        // set; initStatics sets that flag true.
        return GameCanvas.isNormalMode() && canShow;
    }

    
    public static void setStage(byte stg) {
        stage = stg;
		// Stored as decimal text, the form getStage parses back with Byte.parseByte.
		Twogo.appSettings.put("stage", String.valueOf(stage));
    }
    
    /**
     * -1 is the sentinel set by initStatics for "not loaded yet". A stored value is parsed once;
     * with none stored, the stage becomes 0.
     */
    public static byte getStage() {
        if (stage == -1) {
			String stg = Twogo.appSettings.get("stage");
            if (stg != null) {
                stage = Byte.parseByte(stg);
            } else {
                stage = 0;
            }
        }
        return stage;
    }


    public static String getStoredUsername() {
        // Reads the store directly, so a name given to setUsername but not yet saved is not seen
        // here.
        return Twogo.appSettings.get("uname");
    }

    public static String getUserEmail() {
        if (userEmail == null) {
            userEmail = Twogo.appSettings.get("uemn");
        }
        return userEmail;
    }

    public static void setUserEmail(String ue) {
        userEmail = ue;
        Twogo.appSettings.put("uemn", userEmail);
    }
    
    public static void setNickname(String mn) {
        nickname = mn;
        Twogo.appSettings.put("mn", nickname);
    }

    public static String getNickname() {
        if (nickname == null) {
            nickname = Twogo.appSettings.get("mn");
        }
        return nickname;
    }

    public static void setUsername(String name) {
        // Only the cached field changes; the store keeps the old name until saveUsername runs.
        username = name;
    }

    public static void saveUsername() {
        // Goes through getUsername, so with no name set it writes back whatever the store already
        // held.
        Twogo.appSettings.put("uname", AppState.getUsername());
    }

    public static String getUsername() {
        if (username == null) {
            username = Twogo.appSettings.get("uname");
        }
        return username;
    }
    
    public static void setPassword(String pass) {
        // Held in memory only; the store is updated when savePassword is called.
        password = pass;
    }
    
    public static void savePassword() {
        Twogo.appSettings.put("pass", AppState.getPassword());
    }

    public static String getPassword() {
        if (password == null) {
            password = Twogo.appSettings.get("pass");
        }
        return password;
    }
    
    public static void setCountryCode(String cc) {
        countryCode = cc;
        Twogo.appSettings.put("cc", countryCode);
    }

    public static String getCountryCode() {
        if (countryCode == null) {
            countryCode = Twogo.appSettings.get("cc");
        }
        return countryCode;
    }
    
    public static void setLanguage(String lang) {
        language = lang;
        Twogo.appSettings.put("lang", language);
    }

    public static String getLanguage() {
        if (language == null) {
            language = Twogo.appSettings.get("lang");
        }
        return language;
    }

    public static String getQualifiedUsername() {
        // Appends Constants.userSuffix. With no username anywhere, string concatenation yields the
        // text null followed by the suffix.
        return getUsername() + Constants.userSuffix;
    }    

    public static String getSessionKey() {
        return Twogo.getAppProp("k");
    }

    public static Long getChatId() {
        final String id = Twogo.appSettings.get("ctid");
        // A missing key gives null; a stored value that is not a decimal long makes parseLong
        // throw NumberFormatException.
        return (id == null ? null : new Long(Long.parseLong(id)));
    }

    public static void setChatId(long id) {
        Twogo.appSettings.put("ctid", String.valueOf(id));
    }
    
    public static boolean isFirstRun() {
        final String val = Twogo.appSettings.get("installed");
        // True for anything but the exact text 1, including a missing key.
        return (val == null || !val.equals("1"));
    }
    
    public static void markInstalled() {
        Twogo.appSettings.put("installed", "1");
    }
    
    
    /////////////////////////////////////////////////////////////////////////
    //  Settings
    /////////////////////////////////////////////////////////////////////////

    public static String getUnreadMarker() {
        // Zero gives an empty string; a count of 5 gives a backquote followed by 5.
        return (unreadCount == 0 ? "" : ("`" + unreadCount));
    }
    
    public static void setUnreadCount(int count) {
        // Negatives are rejected before storing; zero is allowed and hides the marker.
        if (count < 0) {
            throw new IllegalArgumentException();
        }
        unreadCount = count;
    }
    
    public static int getUnreadCount() {
        return unreadCount;
    }    
    
    public static void saveSettings() {
        // Each flag array is written as digits joined by bars. For example, flags true, false,
        // true become 1|0|1.
        Twogo.appSettings.put("alert", encodeFlags(alertFlags));
        Twogo.appSettings.put("seen", encodeFlags(seenFlags));

        Twogo.appSettings.put("theme", Layout.config);
        Twogo.appSettings.put("style", String.valueOf(Layout.getState()));

        Twogo.appSettings.put("vol", MidiPlayer.getVolume() + "");
        
        // Index 8 is the flag SettingsForm labels Sounds On. The last menu label is switched to
        // offer the opposite action.
        if (alertFlags[8]) {
            Constants.menuLabels[Constants.menuLabels.length - 1] = "Sound Off";
        } else {
            Constants.menuLabels[Constants.menuLabels.length - 1] = "Sound On";
        }
    }
    
    /**
     * Must run after initStatics has allocated both flag arrays.
     */
    public static void loadSettings() {
        final String[] alertArr = UiUtil.split(Twogo.appSettings.get("alert"), '|');
        // A missing or wrongly sized alert list falls back to all alerts on, except index 4, which
        // SettingsForm labels Msg in Window.
        if (alertArr != null && alertArr.length == alertFlags.length) {
            decodeFlags(alertFlags, alertArr);
        } else {
            setAllTrue(alertFlags);
            alertFlags[4] = false;
        }

        final String seenStr = Twogo.appSettings.get("seen");
        if (seenStr != null) {
            // decodeFlags ignores a list whose length differs from the array, so the seen flags
            // keep their current values in that case.
            decodeFlags(seenFlags, UiUtil.split(seenStr, '|'));
        }

        final String theme = Twogo.appSettings.get("theme");
        if (theme != null) {
            Layout.config = theme;
        }

        final String styleStr = Twogo.appSettings.get("style");
        // Style 1 is used when none is stored; a stored value that is not a number makes parseInt
        // throw.
        int style = 1;
        if (styleStr != null) {
            style = Integer.parseInt(styleStr);
        }
        Layout.load(style);

        final String vol = Twogo.appSettings.get("vol");
        if (vol != null) {
            MidiPlayer.setVolume(Integer.parseInt(vol));
        } else {
            // 66 is also the value that SettingsForm shows as Medium.
            MidiPlayer.setVolume(66);
        }
        
        FriendGroup.loadClosedGroups(); 
    }


    /////////////////////////////////////////////////////////////////////////
    //  Caching
    /////////////////////////////////////////////////////////////////////////

    public static long getImageKey() {
        return imageKey;
    }

    public static Image getCachedImage() {
        if (cachedImage == null) {
            // While no image is held, each call queues another request with the current key and
            // type T. The call still returns null.
            ImageLoader.requestImage(imageKey, 'T', Twogo.requestQueue);
        }
        return cachedImage;
    }
    
    public static void setCachedImage(Image img) {
        cachedImage = img;
    }

    public static void setImageKey(long key) {
        // An unchanged key keeps the cached image. A new key drops it, so the next getCachedImage
        // call requests the new image.
        if (imageKey == key) {
            return;
        }
        imageKey = key;
        cachedImage = null;
    }

    ////////////////////////////////////////////////
    //  Helpers
    ////////////////////////////////////////////////

    private static String encodeFlags(boolean[] flags) {
        // Needs at least one flag: the strip step removes one character, and on an empty string
        // substring(0, -1) throws.
        String val = "";
        for (int i = 0; i < flags.length; i++) {
            boolean flag = flags[i];
            val += boolToDigit(flag) + "|";
        }
        
        //-- strip "|" off the end
        val = val.substring(0, val.length() - 1);
        return val;
    }
    
    private static String boolToDigit(boolean flag) {
        if (flag) {
            return "1";
        }
        return "0";
    }

    private static void decodeFlags(boolean[] flags, String[] vals) {
		// A length mismatch leaves every flag as it was rather than decoding part of the list.
		if (vals.length != flags.length) {
			return;
		}

        for (int i = 0; i < flags.length; i++) {
            flags[i] = parseFlag(vals[i]);
        }
    }

    private static boolean parseFlag(String val) {
        // Anything other than exactly 1 counts as false.
        return val.equals("1");
    }
    
    private static void setAllTrue(boolean[] flags) {
        for (int i = 0; i < flags.length; i++) {
            flags[i] = true;
        }
    }
    
    ////////////////////////////////////////////////
    //  Global Config Settings
    ////////////////////////////////////////////////

    public static void setThemeIndex(int index) {
        themeIndex = index;

        // The index picks a size from Constants.fontSizes. An index outside that array throws
        // before any font changes, but themeIndex has already been stored.
        final int size = Constants.fontSizes[themeIndex];
        Layout.plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, size);
        Layout.italicFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, size);
        Layout.boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, size);
        Layout.underlinedFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, size);
    }

    public static int getThemeIndex() {
        return themeIndex;
    }

    public static int getProgressPercent() {
        // The result is an integer percentage truncated toward zero; for example, 3 done of 12
        // gives 25. A total of 0 throws ArithmeticException, and the initial -1 values give 100.
        return (progressDone * 100) / progressTotal;
    }
    
    
    /////////////////////////////////////////////////////////////////////////
    //  Static Members
    /////////////////////////////////////////////////////////////////////////

    public static void initStatics() {
        // -1 marks the stage as not loaded, so getStage reads the store. Username, password,
        // country code and language are not reset here, so their cached values survive a re-init.
        stage = -1;
        userEmail = null;
        pendingId = -1;
        retryCount = -1;
        progressDone = -1;
        progressTotal = -1;
        placeholderText = "...";
        imageKey = 0;
        cachedImage = null;
        statusText = "...";
        hintText = "...";
        nickname = null;
        defaultLabel = "...";
        fallbackLabel = "...";
        scrollX = 0;
        scrollY = 0;
        dirty = false;
        // The ten alert flags line up with the ten labels SettingsForm builds. The six seen flags
        // must match the stored seen list's length to load.
        alertFlags = new boolean[10];
        seenFlags = new boolean[6];
        unreadCount = 0;
        sortKey = 'A';
        canShow = true;
        enabledByDefault = true;
        disabledByDefault = false;
        soundMode = 'S';
    }

    /**
     * Releases all state, including the flag arrays. After this, settings methods throw until
     * initStatics runs again.
     */
    public static void clears() {
        stage = 0;
        username = null;
        password = null;
        countryCode = null;
        language = null;
        userEmail = null;
        sessionActive = false;
        pendingId = 0;
        retryCount = 0;
        progressDone = 0;
        progressTotal = 0;
        placeholderText = null;
        imageKey = 0;
        cachedImage = null;
        statusText = null;
        hintText = null;
        nickname = null;
        defaultLabel = null;
        fallbackLabel = null;
        scrollX = 0;
        scrollY = 0;
        dirty = false;
        alertFlags = null;
        seenFlags = null;
        unreadCount = 0;
        pendingText = null;
        sortKey = 0;
        busy = false;
        ready = false;
        waiting = false;
        themeIndex = 0;
        canShow = false;
        enabledByDefault = false;
        disabledByDefault = false;
        soundMode = 0;
    }
}

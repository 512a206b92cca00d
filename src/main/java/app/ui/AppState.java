/*
 * Holds the user's session, profile and preference values in static fields and persists selected
 * ones to Twogo.settingsStore as strings under short keys. Most string getters load from the store
 * on first use and cache the result. Setters for email, nickname, country, language and stage
 * write through at once, while username and password stay in memory until saveUsername or
 * savePassword. saveSettings and loadSettings move the alert and seen flags, theme, style and
 * volume between the store and Layout, SoundPlayer and the main menu.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Static holder for session and settings values. Getters read from Twogo.settingsStore lazily.
 * initStatics sets the starting values and clears nulls them.
 */
public final class AppState {
    /**
     * -1 means not yet read; getStage loads it from the store on its next call.
     */
    private static byte stage;
    private static String username;
    private static String password;
    private static String countryCode;
    private static String language;
    private static String userEmail;
    public static boolean sessionActive;
    public static int starLevel;
    public static int goCredits;
    public static int progressDone;
    public static int progressTotal;
    public static String profileName;

    /**
     * Identifies which image cachedImage holds; setImageKey with a new key drops that image.
     */
    private static long imageKey;
    private static Image cachedImage;
    public static String statusText;

    public static String gender;
    private static String nickname;

    public static String location;

    public static String age;

    public static int relationshipIndex;

    public static int lookingForIndex;
    public static boolean dirty;

    /**
     * One entry per SettingsForm Yes/No field in the same order. Index 8 is the sound switch
     * mirrored on the last main menu entry, and index 4 defaults to off.
     */
    public static boolean[] alertFlags;
    public static boolean[] seenFlags;

    /**
     * Kept non-negative by setTextColour.
     */
    private static int textColour;

    public static String roomsNickname;

    public static char presence;
    public static boolean showFriendsOnStart;
    public static boolean showOffline;
    public static boolean showMessageTimes;

    private static int textSizeIndex;
    /**
     * isReady needs both this and touch mode.
     */
    private static boolean canShow;
    public static boolean showPictures;
    public static boolean presenceResetPending;

    public static char soundMode;

    static {
        Static.regClass(43);
        initStatics();
    }

    private AppState() {
    }

    public static final void setCanShow(boolean canShow) {
        AppState.canShow = canShow;
    }

    public static final boolean isReady() {
        return MainCanvas.isTouchMode() && canShow;
    }

    /**
     * Stored as a decimal string, so getStage can parse it back with Byte.parseByte.
     */
    public static void setStage(byte newStage) {
        stage = newStage;
        Twogo.settingsStore.putString("stage", String.valueOf(stage));
    }

    public static byte getStage() {
        // -1 is the "not loaded yet" sentinel set by initStatics. A missing key becomes 0, and a
        // non-numeric stored value makes parseByte throw.
        if (stage == -1) {
            String stageStr = Twogo.settingsStore.getString("stage");
            if (stageStr != null) {
                stage = Byte.parseByte(stageStr);
            } else {
                stage = 0;
            }
        }
        return stage;
    }

    /**
     * Reads the store directly, ignoring the in-memory username, so it reflects only what
     * saveUsername last wrote.
     */
    public static String getStoredUsername() {
        return Twogo.settingsStore.getString("uname");
    }

    /**
     * A null from the store is not cached, so each later call asks the store again until a value
     * exists; the other lazy getters behave the same way.
     */
    public static String getUserEmail() {
        if (userEmail == null) {
            String cachedEmail = Twogo.settingsStore.getString("uemn");
            userEmail = cachedEmail;
        }
        return userEmail;
    }

    public static void setUserEmail(String newEmail) {
        userEmail = newEmail;
        Twogo.settingsStore.putString("uemn", userEmail);
    }

    public static void setNickname(String newNickname) {
        nickname = newNickname;
        Twogo.settingsStore.putString("mn", nickname);
    }

    public static String getNickname() {
        if (nickname == null) {
            nickname = Twogo.settingsStore.getString("mn");
        }
        return nickname;
    }

    /**
     * Memory only; saveUsername persists it.
     */
    public static void setUsername(String newUsername) {
        username = newUsername;
    }

    /**
     * Uses getUsername, so with no username set it rewrites the value already stored.
     */
    public static void saveUsername() {
        Twogo.settingsStore.putString("uname", getUsername());
    }

    public static String getUsername() {
        if (username == null) {
            username = Twogo.settingsStore.getString("uname");
        }
        return username;
    }

    public static void setPassword(String newPassword) {
        password = newPassword;
    }

    public static void savePassword() {
        Twogo.settingsStore.putString("pass", getPassword());
    }

    public static String getPassword() {
        if (password == null) {
            password = Twogo.settingsStore.getString("pass");
        }
        return password;
    }

    public static void setCountryCode(String code) {
        countryCode = code;
        Twogo.settingsStore.putString("cc", countryCode);
    }

    public static String getCountryCode() {
        if (countryCode == null) {
            countryCode = Twogo.settingsStore.getString("cc");
        }
        return countryCode;
    }

    public static void setLanguage(String lang) {
        language = lang;
        Twogo.settingsStore.putString("lang", lang);
    }

    public static String getLanguage() {
        if (language == null) {
            language = Twogo.settingsStore.getString("lang");
        }
        return language;
    }

    public static String getQualifiedUsername() {

        return getUsername() + Strings.emptyString;
    }

    public static String getSessionKey() {
        return Twogo.appProperty("k");
    }

    /**
     * Returns null when no id is stored; a non-numeric stored value makes parseLong throw.
     */
    public static Long getChatId() {
        String ctid = Twogo.settingsStore.getString("ctid");
        if (ctid == null) {
            return null;
        }
        return new Long(Long.parseLong(ctid));
    }

    public static void setChatId(long id) {
        Twogo.settingsStore.putString("ctid", String.valueOf(id));
    }

    /**
     * True when "installed" is missing or holds anything but "1"; markInstalled makes it false
     * from then on.
     */
    public static boolean isFirstRun() {
        String accessed = Twogo.settingsStore.getString("installed");
        return accessed == null || !accessed.equals("1");
    }

    public static void markInstalled() {
        Twogo.settingsStore.putString("installed", "1");
    }

    public static String getColourMarker() {

        // Zero gives an empty marker; otherwise a backtick plus the colour, e.g. 3 gives "`3".
        return textColour == 0 ? "" : "`" + textColour;
    }

    public static void setTextColour(int colour) {
        if (colour < 0) {
            throw new IllegalArgumentException();
        }
        textColour = colour;
    }

    public static int getTextColour() {
        return textColour;
    }

    /**
     * Flags are serialized with encodeFlags, e.g. {true,false,true} becomes "1|0|1". The last main
     * menu entry is then relabelled from alertFlags[8].
     */
    public static void saveSettings() {
        Twogo.settingsStore.putString("alert", encodeFlags(alertFlags));
        Twogo.settingsStore.putString("seen", encodeFlags(seenFlags));
        Twogo.settingsStore.putString("theme", Layout.layoutData);
        Twogo.settingsStore.putString("style", String.valueOf(Layout.getLoadState()));
        Twogo.settingsStore.putString("vol", SoundPlayer.getVolume() + "");

        if (alertFlags[8]) {
            Strings.mainMenuItems[Strings.mainMenuItems.length - 1] = "Sound Off";
        } else {
            Strings.mainMenuItems[Strings.mainMenuItems.length - 1] = "Sound On";
        }

    }

    /**
     * Reverses saveSettings, falling back to style 1 and volume 66 when those keys are missing.
     */
    public static void loadSettings() {

        String[] book = UiUtils.split(Twogo.settingsStore.getString("alert"), '|');
        // A stored value is used only when it splits into exactly one part per alert flag.
        // Otherwise, including a missing key, every alert is turned on except index 4.
        if (book != null && book.length == alertFlags.length) {
            decodeFlags(alertFlags, book);
        } else {
            setAllTrue(alertFlags);

            alertFlags[4] = false;
        }

        String seenBook = Twogo.settingsStore.getString("seen");
        // decodeFlags ignores a value that does not split into six parts, leaving seenFlags
        // unchanged.
        if (seenBook != null) {
            decodeFlags(seenFlags, UiUtils.split(seenBook, '|'));
        }

        String savedTheme = Twogo.settingsStore.getString("theme");
        if (savedTheme != null) {
            Layout.layoutData = savedTheme;
        }

        String styleState = Twogo.settingsStore.getString("style");
        // A stored style that is not an integer makes parseInt throw.
        int styleOffset = styleState != null ? Integer.parseInt(styleState) : 1;
        Layout.load(styleOffset);

        String volume = Twogo.settingsStore.getString("vol");
        if (volume != null) {
            SoundPlayer.setVolume(Integer.parseInt(volume));
        } else {
            SoundPlayer.setVolume(66);
        }

        FriendGroup.loadClosedGroups();
        Strings.mainMenuItems[Strings.mainMenuItems.length - 1] = alertFlags[8] ? "Sound Off" : "Sound On";
    }

    public static long getImageKey() {
        return imageKey;
    }

    /**
     * With no image cached, asks ImageLoader for imageKey's image for the profile screen and still
     * returns null. It keeps returning null until setCachedImage supplies one.
     */
    public static Image getCachedImage() {
        if (cachedImage == null) {
            ImageLoader.request(imageKey, 'T', Twogo.profileScreen);
        }
        return cachedImage;
    }

    public static void setCachedImage(Image newImage) {
        cachedImage = newImage;
    }

    public static void setImageKey(long key) {
        // Setting the same key keeps the current image, so no new request is made.
        if (imageKey == key) {
            return;
        }
        imageKey = key;
        cachedImage = null;
    }

    // Joins the flags as "1"/"0" values separated by '|'.
    private static String encodeFlags(boolean[] flags) {
        String result = "";
        for (int i = 0; i < flags.length; i++) {
            result += boolToDigit(flags[i]) + "|";
        }

        // Removes the trailing '|'. This needs at least one flag, which the 10- and 6-entry arrays
        // here always have.
        return result.substring(0, result.length() - 1);
    }

    private static String boolToDigit(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * Any part other than exactly "1" decodes as false.
     */
    private static void decodeFlags(boolean[] flags, String[] parts) {
        if (parts.length != flags.length) {
            return;
        }
        for (int i = 0; i < flags.length; i++) {
            flags[i] = parseFlag(parts[i]);
        }
    }

    private static boolean parseFlag(String s) {
        return s.equals("1");
    }

    private static void setAllTrue(boolean[] flags) {
        for (int i = 0; i < flags.length; i++) {
            flags[i] = true;
        }
    }

    /**
     * The index selects a size from Strings.sizeCodes. It rebuilds the four shared Layout fonts in
     * the MIDP proportional face (64): plain, italic, bold, and underlined (style 4).
     */
    public static void setTextSizeIndex(int index) {
        textSizeIndex = index;
        int sizeCode = Strings.sizeCodes[textSizeIndex];
        Layout.fontTitle = Font.getFont(64, Font.STYLE_PLAIN, sizeCode);
        Layout.fontInfoItalic = Font.getFont(64, Font.STYLE_ITALIC, sizeCode);
        Layout.fontTitleBold = Font.getFont(64, Font.STYLE_BOLD, sizeCode);
        Layout.fontInfo = Font.getFont(64, 4, sizeCode);
    }

    public static int getTextSizeIndex() {
        return textSizeIndex;
    }

    /**
     * Integer percent, e.g. 3 done of 12 total gives 300 / 12 = 25. progressTotal must be nonzero.
     */
    public static int getProgressPercent() {
        return progressDone * 100 / progressTotal;
    }

    /**
     * Sets "not loaded" markers: stage -1 so getStage reads the store, counters -1, and "..." as
     * placeholder text.
     */
    public static void initStatics() {
        stage = -1;
        userEmail = null;
        starLevel = -1;
        goCredits = -1;
        progressDone = -1;
        progressTotal = -1;
        profileName = "...";
        imageKey = 0L;
        cachedImage = null;
        statusText = "...";

        gender = "...";

        nickname = null;

        location = "...";

        age = "...";

        relationshipIndex = 0;

        lookingForIndex = 0;
        dirty = false;

        alertFlags = new boolean[10];
        seenFlags = new boolean[6];

        textColour = 0;

        presence = 'A';
        canShow = true;
        showPictures = true;
        presenceResetPending = false;

        soundMode = 'S';
    }

    /**
     * Unlike initStatics, sets stage to 0, so a later getStage returns 0 without reading the
     * store. alertFlags and seenFlags stay null until initStatics runs again.
     */
    public static void clears() {
        stage = 0;
        username = null;
        password = null;
        countryCode = null;
        language = null;
        userEmail = null;
        sessionActive = false;
        starLevel = 0;
        goCredits = 0;
        progressDone = 0;
        progressTotal = 0;
        profileName = null;
        imageKey = 0L;
        cachedImage = null;
        statusText = null;

        gender = null;

        nickname = null;

        location = null;

        age = null;

        relationshipIndex = 0;

        lookingForIndex = 0;

        dirty = false;

        alertFlags = null;
        seenFlags = null;

        textColour = 0;

        roomsNickname = null;

        presence = '\0';
        showFriendsOnStart = false;
        showOffline = false;
        showMessageTimes = false;

        textSizeIndex = 0;
        canShow = false;
        showPictures = false;
        presenceResetPending = false;

        soundMode = '\0';
    }
}

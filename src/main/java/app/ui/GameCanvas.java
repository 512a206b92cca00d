/*
 * Runs the application's one full-screen canvas and routes events and painting to a single active
 * ScrollableScreen held in static state, together with key bindings, screen size and a platform
 * code. The static block calls initStatics, which marks every key binding unset. The constructor
 * then stores the settings cache, reads the canvas size and calls loadSettings, which fills in
 * defaults, applies stored bindings and resolution, and lays screens out. showScreen installs a
 * screen and forces a paint; key and pointer callbacks forward to that screen, swallow its
 * exceptions and request a repaint. setSoftKeys and setScreenSize (when saveSettings is true)
 * write back to the settings cache under the keys loadSettings reads.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements CommandListener {
    /**
     * Set by the constructor; supportsPointer and repaintScreen return early while it is null.
     */
    private static GameCanvas instance;
    /**
     * The target of all key, pointer and paint dispatch; it is null before showScreen and while
     * showDisplayable has another displayable current.
     */
    private static ScrollableScreen activeScreen;
    private static Display display;
    private static boolean needsShowNotify;
    private static Command okCommand;
    private static Command backCommand;
    /**
     * Persistent string store for the SK* key codes and the "res" resolution.
     */
    private static RecordStoreCache settings;
    /**
     * pointerDownX/Y keep the press point for the whole gesture, while lastPointerX/Y track the
     * previous drag point.
     */
    private static int pointerDownX;
    private static int pointerDownY;
    private static int lastPointerX;
    private static int lastPointerY;
    /**
     * Bound key codes, compared against raw keyCode values by the key helpers and commandAction.
     */
    public static int keyLeft;
    public static int keyRight;
    public static int keyBottom;
    public static int keyClear;
    public static int keySpace;
    private static int keyTextMode;
    public static int keyAsterisk;
    private static byte modeAlt;
    private static byte modeNone;
    private static byte modeNormal;
    public static boolean softkeysVisible;
    public static boolean exitRequested;
    /**
     * The logical screen size used for painting and layout; it can differ from
     * canvasWidth/canvasHeight when a "res" setting is stored.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;
    public static int canvasHeight;
    public static int canvasWidth;
    public static int spareX;
    public static int spareY;
    public static String deviceModel;
    private static byte currentMode;
    /**
     * -1 means not yet detected; see getPlatformId.
     */
    private static byte platformId;

    static {
        Static.regClass(12);
        initStatics();
    }

    public static int getColorCount() {
        return display.numColors();
    }

    public static int numAlphaLevels() {
        return display.numAlphaLevels();
    }

    public GameCanvas(Display disp, RecordStoreCache cache) {
        settings = cache;
        // Full-screen mode is set before getHeight and getWidth are read, so the sizes recorded
        // are those of the full-screen canvas.
        setFullScreenMode(true);
        canvasHeight = getHeight();
        canvasWidth = getWidth();
        // Needs the settings field assigned one line earlier.
        loadSettings(canvasWidth, canvasHeight);
        display = disp;
        disp.setCurrent(this);
        setCommandListener(this);
        instance = this;
    }

    public static void showDisplayable(Displayable d) {
        display.setCurrent(d);
        // Clearing activeScreen stops repaintScreen and paint from drawing while another
        // displayable is shown.
        activeScreen = null;
    }

    public static boolean supportsPointer() {
        if (instance == null) {
            return false;
        }
        return instance.hasPointerEvents();
    }

    public static void onEvent(TextEditor editor) {
    }

    public static void onIdle() {
    }

    public static void onInputHint(int ime, int numeric) {
    }

    public static void showScreen(ScrollableScreen screen) {
        if (display == null) {
            return;
        }
        // Brings the canvas back if showDisplayable left another displayable current.
        if (display.getCurrent() != instance) {
            display.setCurrent(instance);
        }
        activeScreen = screen;
        // Flag makes the next paint call showNotify once before drawing the new screen.
        needsShowNotify = true;
        instance.repaintCanvas();
        // serviceRepaints blocks until the pending paint completes, so the new screen is notified
        // and drawn before showScreen returns.
        instance.serviceRepaints();
    }

    public static void repaintScreen() {
        if (activeScreen == null) {
            return;
        }
        if (instance == null) {
            return;
        }
        instance.repaintCanvas();
    }

    public void repaintCanvas() {
        repaint();
    }

    public static boolean isActiveScreen(ScrollableScreen screen) {
        return activeScreen == screen;
    }

    public static ScrollableScreen getActiveScreen() {
        return activeScreen;
    }

    public void commandAction(Command cmd, Displayable disp) {
        // Command types 4 (OK) and 2 (BACK) are handled as presses of the left and right soft
        // keys; these are the types of okCommand and backCommand from initStatics.
        if (cmd.getCommandType() == 4) {
            keyPressed(keyLeft);
        } else if (cmd.getCommandType() == 2) {
            keyPressed(keyRight);
        }
    }

    protected void keyRepeated(int keyCode) {
        try {
            super.keyRepeated(keyCode);
            int gameAction = 0;
            try {
                // getGameAction throws for an invalid key code; gameAction then stays 0.
                gameAction = getGameAction(keyCode);
            } catch (Throwable th) {
            }
            if (activeScreen != null) {
                // Auto-repeat goes to handleKeyPressed, while first presses in keyPressed go to
                // handleKeyDown.
                activeScreen.handleKeyPressed(keyCode, gameAction);
            }
        } catch (Throwable th2) {
        }
        // The repaint runs even after a swallowed exception; repaintScreen does nothing when no
        // screen is active.
        repaintScreen();
    }

    protected void keyPressed(int keyCode) {
        try {
            super.keyPressed(keyCode);
            int gameAction = 0;
            try {
                gameAction = getGameAction(keyCode);
            } catch (Throwable th) {
            }
            if (activeScreen != null) {
                // Also reached from commandAction with the soft-key codes.
                activeScreen.handleKeyDown(keyCode, gameAction);
            }
        } catch (Throwable th2) {
        }
        repaintScreen();
    }

    public static boolean isPrintable(int key) {
        // Printable ASCII, from space (32) through '~' (126).
        return key >= 32 && key <= 126;
    }

    public static boolean isDigit(int key) {
        // '0' (48) through '9' (57).
        return key >= 48 && key <= 57;
    }

    public static boolean isClearKey(int keyCode, int key) {
        // True for the left soft key, or when the character is backspace (8) and the key code
        // itself is not printable; a printable key code with character 8 does not count.
        return keyCode == keyLeft || (key == 8 && !isPrintable(keyCode));
    }

    public static boolean isRightKey(int keyCode, int ch) {
        // True for the right or bottom soft key.
        return keyCode == keyRight || keyCode == keyBottom;
    }

    public static int getMaxTextLength() {
        return 100;
    }

    public static char toKeypadDigit(int key) {
        // Lower-casing first makes 'G' and 'g' both map to '5'; keys outside the table come back
        // unchanged, so 'a' stays 'a'.
        switch (Character.toLowerCase((char) key)) {
            case 'b':
                return '8';
            case 'f':
                return '4';
            case 'g':
                return '5';
            case 'h':
                return '6';
            case 'j':
                return '#';
            case 'm':
                return '0';
            case 'n':
                return '9';
            case 'r':
                return '1';
            case 't':
                return '2';
            case 'u':
                return '*';
            case 'v':
                return '7';
            case 'y':
                return '3';
            default:
                return (char) key;
        }
    }

    public static boolean isGameKey(int key, int gameAction) {
        // MIDP game actions 1 to 6 cover UP, LEFT, RIGHT and DOWN (3 and 4 are unassigned), so
        // FIRE (8) never matches; a printable key code never counts, even when the device gives it
        // a game action.
        return gameAction >= 1 && gameAction <= 6 && !isPrintable(key);
    }

    public static boolean isTextModeKey(int keyCode, int key) {
        // The configured text-mode key works on every platform; platform code 0 also accepts two
        // fixed negative key codes.
        if (keyCode == keyTextMode) {
            return true;
        }
        switch (getPlatformId()) {
            case 0:
                return keyCode == -55 || keyCode == -50;
            default:
                return false;
        }
    }

    protected void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        // A press resets both the gesture origin and the last drag point to the same spot.
        pointerDownX = x;
        pointerDownY = y;
        lastPointerY = y;
        lastPointerX = x;
    }

    protected void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        try {
            // With no active screen, the NullPointerException is swallowed by the catch, as are
            // the screen's own exceptions.
            activeScreen.handleDragEnd(pointerDownX, pointerDownY, x, y);
        } catch (Throwable th) {
        }
        repaintScreen();
    }

    protected void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        try {
            // Passes the gesture origin, the previous drag point and the current point; the
            // previous point is updated only after this call.
            activeScreen.handleDrag(pointerDownX, pointerDownY, lastPointerX, lastPointerY, x, y);
        } catch (Throwable th) {
        }
        lastPointerX = x;
        lastPointerY = y;
        repaintScreen();
    }

    protected void sizeChanged(int width, int height) {
        // forceRefresh makes layout run again even if the size is unchanged; saveSettings false
        // leaves the stored "res" untouched.
        setScreenSize(width, height, true, false);
        repaintCanvas();
    }

    public void paint(Graphics g) {
        try {
            setFullScreenMode(true);
            if (activeScreen == null) {
                return;
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            // Translating by the negated current translation returns the origin to the canvas
            // corner before the screen is cleared with black (color 0).
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.fillRect(0, 0, screenWidth, screenHeight);
            if (needsShowNotify) {
                needsShowNotify = false;
                activeScreen.showNotify();
            }
            activeScreen.paint(g);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private static void loadSettings(int defaultWidth, int defaultHeight) {
        deviceModel = "Nokia/5130";
        // Integer.MIN_VALUE is the unset marker from initStatics; defaults are applied only then,
        // so bindings already set are kept.
        if (keyLeft == Integer.MIN_VALUE) {
            keyLeft = -6;
            keyRight = -7;
            keyBottom = -11;
            keyClear = -8;
            keySpace = 48;
            keyTextMode = 35;
            keyAsterisk = 42;
        }
        // Stored bindings are applied only when SK1 exists; SKB, SK_CLEAR, SK_SPACE and
        // SK_TEXTMODE each override their default only when present.
        if (settings.getString("SK1") != null) {
            keyLeft = Integer.parseInt(settings.getString("SK1"));
            keyRight = Integer.parseInt(settings.getString("SK2"));
            if (settings.getString("SKB") != null) {
                keyBottom = Integer.parseInt(settings.getString("SKB"));
            }
            if (settings.getString("SK_CLEAR") != null) {
                keyClear = Integer.parseInt(settings.getString("SK_CLEAR"));
            }
            if (settings.getString("SK_SPACE") != null) {
                keySpace = Integer.parseInt(settings.getString("SK_SPACE"));
            }
            if (settings.getString("SK_TEXTMODE") != null) {
                keyTextMode = Integer.parseInt(settings.getString("SK_TEXTMODE"));
            }
        }
        screenHeight = -1;
        screenWidth = -1;
        String resolution = null;
        if (settings.getString("res") != null) {
            resolution = settings.getString("res");
        }
        if (resolution == null) {
            // Falls back to the canvas size in the same "WxH" form, for example 240x320.
            resolution = new StringBuffer().append(defaultWidth).append("x").append(defaultHeight).toString();
        }
        int[] dimensions = UiUtil.parseSize(resolution);
        screenWidth = dimensions[0];
        screenHeight = dimensions[1];
        // forceRefresh true runs halving and layout even though the fields already hold these
        // values; saveSettings false avoids writing the resolution back.
        setScreenSize(screenWidth, screenHeight, true, false);
        currentMode = modeNormal;
    }

    public static final boolean isNormalMode() {
        // After clears both codes are 0, so a currentMode of 0 still reads as normal.
        return currentMode == modeAlt || currentMode == modeNormal;
    }

    public static void setResolution(String customRes, boolean forceRefresh, boolean saveSettings) {
        // customRes uses the "WxH" form, which UiUtil.parseSize splits into width and height.
        int[] dimensions = UiUtil.parseSize(customRes);
        setScreenSize(dimensions[0], dimensions[1], forceRefresh, saveSettings);
    }

    public static void setScreenSize(int width, int height, boolean forceRefresh, boolean saveSettings) {
        // Without forceRefresh, a call with an unchanged size is ignored.
        if (!forceRefresh && height == screenHeight && width == screenWidth) {
            return;
        }
        if (forceRefresh || width != screenWidth || height != screenHeight) {
            screenWidth = width;
            screenHeight = height;
            // The halves use a right shift: 240 gives 120, and odd sizes round down, so 241 also
            // gives 120.
            halfWidth = width >> 1;
            halfHeight = height >> 1;
            if (saveSettings) {
                saveResolution();
            }
            // Every applied size change ends by passing the new size to
            // ScrollableScreen.layoutSize.
            ScrollableScreen.layoutSize(screenWidth, screenHeight);
        }
    }

    public static void setSoftKeys(int left, int right, int bottom) {
        keyLeft = left;
        keyRight = right;
        keyBottom = bottom;
        // Only the three soft-key codes are persisted; the clear, space and text-mode keys are not
        // written here.
        saveKeyBindings();
    }

    public static final int scaleForDevice(int value) {
        return value / deviceModel.length();
    }

    private static void saveKeyBindings() {
        // Values are stored as decimal strings, which loadSettings reads back with
        // Integer.parseInt.
        settings.putString("SK1", new StringBuffer().append(keyLeft).append("").toString());
        settings.putString("SK2", new StringBuffer().append(keyRight).append("").toString());
        settings.putString("SKB", new StringBuffer().append(keyBottom).append("").toString());
    }

    private static void saveResolution() {
        // Uses the same "WxH" form that loadSettings and setResolution parse.
        settings.putString("res", new StringBuffer().append(screenWidth).append("x").append(screenHeight).toString());
    }

    public static byte getPlatformId() {
        // Detection runs once, and the result is cached for every later call.
        if (platformId == -1) {
            platformId = detectPlatform();
        }
        return platformId;
    }

    private static byte detectPlatform() {
        try {
            // If the property is null, indexOf throws and the catch moves on to class probing.
            String codeBase = System.getProperty("microedition.platform");
            if (codeBase.indexOf("Nokia") != -1) {
                return (byte) 0;
            }
            if (codeBase.indexOf("SonyEricsson") != -1) {
                return (byte) 1;
            }
        } catch (Throwable th) {
        }
        // Each probe asks Class.forName for a vendor-specific class; a missing class throws, and
        // the next catch tries the next name, so the first class found decides the code.
        try {
            Class.forName("com.samsung.util.Vibration");
            return (byte) 2;
        } catch (Throwable th2) {
            try {
                Class.forName("com.motorola.multimedia.Vibrator");
                return (byte) 4;
            } catch (Throwable th3) {
                try {
                    Class.forName("com.motorola.graphics.j3d.Effect3D");
                    return (byte) 4;
                } catch (Throwable th4) {
                    try {
                        Class.forName("com.motorola.multimedia.Lighting");
                        return (byte) 4;
                    } catch (Throwable th5) {
                        try {
                            Class.forName("com.motorola.multimedia.FunLight");
                            return (byte) 4;
                        } catch (Throwable th6) {
                            try {
                                Class.forName("com.siemens.mp.io.File");
                                return (byte) 5;
                            } catch (Throwable th7) {
                                try {
                                    Class.forName("mmpp.media.MediaPlayer");
                                    return (byte) 3;
                                } catch (Throwable th8) {
                                    try {
                                        Class.forName("mmpp.phone.Phone");
                                        return (byte) 3;
                                    } catch (Throwable th9) {
                                        try {
                                            Class.forName("mmpp.lang.MathFP");
                                            return (byte) 3;
                                        } catch (Throwable th10) {
                                            try {
                                                Class.forName("mmpp.media.BackLight");
                                                return (byte) 3;
                                            } catch (Throwable th11) {
                                                // Byte.MAX_VALUE marks a device where neither the
                                                // property nor any probe matched.
                                                return Byte.MAX_VALUE;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static void initStatics() {
        // Types 4 and 2 are OK and BACK, the two types commandAction handles.
        okCommand = new Command("", 4, 0);
        backCommand = new Command("", 2, 0);
        keyLeft = Integer.MIN_VALUE;
        keyRight = Integer.MIN_VALUE;
        keyBottom = Integer.MIN_VALUE;
        keyClear = Integer.MIN_VALUE;
        keySpace = Integer.MIN_VALUE;
        keyTextMode = Integer.MIN_VALUE;
        keyAsterisk = Integer.MIN_VALUE;
        modeAlt = (byte) 1;
        modeNone = (byte) -1;
        modeNormal = (byte) 0;
        softkeysVisible = false;
        exitRequested = false;
        currentMode = modeNormal;
        // -1 makes the next getPlatformId call run detection.
        platformId = (byte) -1;
    }

    /**
     * Resets every static; platformId becomes 0, not -1, so it reads as detected until initStatics
     * runs.
     */
    public static void clears() {
            instance = null;
            activeScreen = null;
            display = null;
            needsShowNotify = false;
            okCommand = null;
            backCommand = null;
            settings = null;
            pointerDownX = 0;
            pointerDownY = 0;
            lastPointerX = 0;
            lastPointerY = 0;
            keyLeft = 0;
            keyRight = 0;
            keyBottom = 0;
            keyClear = 0;
            keySpace = 0;
            keyTextMode = 0;
            keyAsterisk = 0;
            modeAlt = (byte) 0;
            modeNone = (byte) 0;
            modeNormal = (byte) 0;
            softkeysVisible = false;
            exitRequested = false;
            screenWidth = 0;
            screenHeight = 0;
            halfWidth = 0;
            halfHeight = 0;
            canvasHeight = 0;
            canvasWidth = 0;
            spareX = 0;
            spareY = 0;
            deviceModel = null;
            currentMode = (byte) 0;
            platformId = (byte) 0;
        }
}

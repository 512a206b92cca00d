/*
 * Runs a single full-screen canvas that shows one ItemListScreen at a time. It forwards key,
 * pointer and command events to that screen and paints it on a black background. Screen size,
 * centre point and soft-key codes live in static fields shared with the rest of the UI.
 * applySettings fills them at construction from the canvas size and values stored in DataStore,
 * and resize and setSoftKeys write changes back. setScreen and showDisplayable switch between this
 * canvas and other displayables. Event and paint handlers discard exceptions from the screen and
 * still request a repaint. initStatics must run before construction and again after clears.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public class MainCanvas extends Canvas implements CommandListener {
    /**
     * Set once the constructor finishes; hasPointerSupport and requestRepaint check it for null.
     */
    private static MainCanvas instance;

    /**
     * Null while another displayable is shown, which makes paint draw nothing and requestRepaint
     * return early.
     */
    private static ItemListScreen currentScreen;

    private static Display display;

    /**
     * Set by setScreen, so the next paint calls showNotify exactly once on the new screen.
     */
    private static boolean needsShowNotify;

    private static Command okCommand ;

    private static Command backCommand ;
    
    private static DataStore settings;
    
    private static int pointerDownX;
    
    private static int pointerDownY;

    private static int pointerLastX;
    
    private static int pointerLastY;
    
    /**
     * Integer.MIN_VALUE marks a soft-key code as not yet assigned; applySettings fills in defaults
     * only while softKeyLeft still holds it.
     */
    public static int softKeyLeft = Integer.MIN_VALUE;

    public static int softKeyRight = Integer.MIN_VALUE;

    public static int softKeyMiddle = Integer.MIN_VALUE;
    
    public static int softKeyClear = Integer.MIN_VALUE;

    public static int softKeySpace = Integer.MIN_VALUE;

    private static int softKeyTextMode = Integer.MIN_VALUE;
    
    public static int softKeyUnused = Integer.MIN_VALUE;
    
    /**
     * Mode values compared by isTouchMode; currentMode holds one of them.
     */
    private static byte modeOne = 1;
    
    private static byte modeNone = -1;
    
    private static byte modeDefault = 0;
    
    public static boolean fullscreenEnabled=false;
       
    public static boolean paused=false;
    // Current screen width
    public static int screenWidth;

    // Current screen height
    public static int screenHeight;

    public static int centerX;

    public static int centerY;

    // canvas size reported at startup
    public static int canvasHeight;

    public static int canvasWidth;

    public static int smileySize;

    public static int iconSize;
    
    /**
     * numColors and numAlphaLevels need the stored display, so these work only after construction.
     */
    public static int getColorCount() {
        return display.numColors();
    }

    public static int numAlphaLevels() {
        return display.numAlphaLevels();
    }
    
    // device name
    public static String screenName;

    private static byte currentMode;
    
    /**
     * Settings must be stored before applySettings reads them. Full-screen mode is set before the
     * size is read, so canvasWidth and canvasHeight describe the full-screen area.
     */
    public MainCanvas(Display display, DataStore settings) {
        MainCanvas.settings = settings;
        
        setFullScreenMode (true);
        canvasHeight = getHeight();
        canvasWidth = getWidth();
        applySettings(canvasWidth, canvasHeight);
        MainCanvas.display=display;
        
        display.setCurrent(this);

        setCommandListener(this);
        instance = this;
    }
    
    /**
     * Clearing currentScreen stops canvas repaints until setScreen brings the canvas back.
     */
    public static void showDisplayable(Displayable d){
        display.setCurrent(d);
        currentScreen=null;
    }
    
    public static boolean hasPointerSupport() {
        if (instance == null)
            return false;
        return instance.hasPointerEvents();
    }
      
    public static void setFocusedTextBox(TextBox2 e){
    }
 
    public static void onShow(){
    }
    public static void onResize(int w, int h){

    }
    /**
     * Does nothing before the constructor has stored the display. serviceRepaints makes the first
     * paint, and with it showNotify, finish before this returns.
     */
    public static void setScreen(ItemListScreen sd) {
        if (MainCanvas.display == null)
            return;
        if(MainCanvas.display.getCurrent()!=instance)
            MainCanvas.display.setCurrent(instance);
        MainCanvas.currentScreen = sd;
        MainCanvas.needsShowNotify = true;
        instance.repaintCanvas();
        instance.serviceRepaints();
    }

    public static void requestRepaint() {
        if (currentScreen == null)
            return;
        if(instance==null)
            return;
        instance.repaintCanvas();
    }
   
    public void repaintCanvas() {
        repaint();
    }
    
    public static boolean isCurrent(ItemListScreen sd) {
        return MainCanvas.currentScreen == sd;
    }

    public static ItemListScreen getScreen() {
        return currentScreen;
    }

    public static MainCanvas getInstance() {
        return instance;
    }

    /**
     * Maps OK and BACK commands to presses of the left and right soft keys, so screens handle both
     * through processKey.
     */
    public void commandAction(Command c, Displayable d) {
        if(c.getCommandType()==Command.OK){
            keyPressed(softKeyLeft);
        }else if(c.getCommandType()==Command.BACK){
            keyPressed(softKeyRight); 
        }     
    }
    /**
     * Repeats go to the screen's keyPressed, while first presses go to processKey. getGameAction
     * can throw for codes without a game action, and ga then stays 0.
     */
    protected void keyRepeated(int code) {
        try
        {
            super.keyRepeated(code);
            int ga = 0;
            try {
                ga = getGameAction(code);
            } catch (Throwable ignored) {
            }
            if (MainCanvas.currentScreen != null){
                MainCanvas.currentScreen.keyPressed(code, ga);
            }
        }catch(Throwable e){
        }
        requestRepaint();
    }
    /**
     * Any exception from the screen is dropped, and a repaint is requested either way.
     */
    protected void keyPressed(int code) {
        try{
            super.keyPressed(code);
            int ga = 0;
            try {
                ga = getGameAction(code);
            } catch (Throwable ignored) {
            }
            if (MainCanvas.currentScreen != null){
                MainCanvas.currentScreen.processKey(code, ga);
            }
        }catch(Throwable e){
        }
        requestRepaint();
    }
    // helper functions
    
    public static boolean isPrintable(int kc) {
        // Printable ASCII, from space (32) through tilde (126).
        if (kc >= 32 && kc <= 126)
            return true;
        else
            return false;
    }
    public static boolean isDigit(int kc){
    	// Codes 48 to 57 are the characters '0' to '9'.
    	if (kc >=48 && kc <=57){
    		return true;
    	}
    	else
    		return false;
    }
    // Left soft key, or game action 8 on a non-printable key
    public static boolean isClearKey(int kc, int ga) {
            return kc == softKeyLeft || (ga == FIRE && !isPrintable(kc));
    }

    // Right soft key or the middle soft key
    public static boolean isRightSoftKey(int kc, int ga) {
        if (kc == softKeyRight || kc == softKeyMiddle)
            return true;
        else
            return false;
    }

    
    public static int getLimit()
    {
        return 100;
    }
    
    public static char toDigitKey(int kc)
    {
    switch (Character.toLowerCase((char)kc)) {
        case 'b': kc = KEY_NUM8; break;
        case 'v': kc = KEY_NUM7; break;
        case 'h': kc = KEY_NUM6; break;
        case 'y': kc = KEY_NUM3; break;
        case 'f': kc = KEY_NUM4; break;
        case 'g': kc = KEY_NUM5; break;
        case 'm': kc = KEY_NUM0; break;
        case 'n': kc = KEY_NUM9; break;
        case 't': kc = KEY_NUM2; break;
        case 'r': kc = KEY_NUM1; break;
        case 'j': kc = '#'; break;
        case 'u': kc = '*'; break;
        default: break;
    }
    return((char)kc);
    }
    
    public static boolean isNavigationKey(int kc, int ga) {
        // Game actions UP (1) through DOWN (6) also cover LEFT and RIGHT. Printable codes are
        // excluded, so letter keys that a device maps to game actions still count as text.
        if (ga >= UP && ga <= DOWN && !isPrintable(kc))
            return true;
        else
            return false;
    }
    
    // The text mode key, and on Nokia devices the keycodes -55 and -50
    static public boolean isSpecialKey(int kc, int ga) {
        if (kc == softKeyTextMode)
            return true;
        else switch (getPlatform()) {
            case 0: // Nokia
                if (kc == -55 || kc == -50)
                    return true;
                break;
        }
        return false;
    }
    
    /**
     * Keeps the press origin for the whole gesture and seeds the last position used by the first
     * drag.
     */
    protected void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        pointerDownX=x;
        pointerDownY=y;
        pointerLastX=x;
        pointerLastY=y;
    }

    protected void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        try{
            // Hands the screen the press origin and the release point; with no current screen the
            // call throws and is ignored.
            currentScreen.handleDragEnd(pointerDownX, pointerDownY, x, y);
        }catch(Throwable e){
        }
        requestRepaint();
    }
   
    // Called if the screen is dragged
    protected void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        try {
            // The screen gets the origin, previous and current points, so it can use both the
            // total movement and the step. The last point is updated only afterwards.
            currentScreen.handleDrag(pointerDownX, pointerDownY,
                    pointerLastX, pointerLastY, x, y);
        }catch(Throwable e){
        }
        pointerLastX=x;
        pointerLastY=y;
        requestRepaint();
    }
    
    protected void sizeChanged(int w, int h) {
        // refreshStatus true pushes the new size past resize's unchanged checks; saveParam false
        // keeps it out of settings.
        resize(w, h, true, false);
        repaintCanvas();
    }

    public void paint(Graphics g){
        try{
            // Reapplied on every paint, before the early return for a missing screen.
            setFullScreenMode (true);
            if(currentScreen==null){
                return;
            }
            g.setClip(0, 0, screenWidth,screenHeight);
            g.setColor(0x000000);
            // translate is relative, so subtracting the current translation puts the origin back
            // at 0,0 before the screen paints.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.fillRect(0, 0, screenWidth, screenHeight);
            if(needsShowNotify){
                needsShowNotify=false;
                currentScreen.showNotify();
            }
            currentScreen.paint(g);
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Defaults come first, then stored codes override them: SK1 and SK2 together, and the rest one
     * by one when present. A stored res string such as 240x320 takes precedence over the canvas
     * size w x h. parseSize turns it into the width and height array, which resize applies
     * unconditionally.
     */
    private static void applySettings(int w, int h) {
        screenName = "Nokia/5130";
        if(softKeyLeft==Integer.MIN_VALUE){
            softKeyLeft       =  -6;
            softKeyRight      =  -7;
            softKeyMiddle     =  -11;
            softKeyClear      =  -8;
            softKeySpace      =  '0';
            softKeyTextMode   =  '#';
            softKeyUnused     =  '*';
        }
        if(settings.getString("SK1")!=null){
            softKeyLeft=Integer.parseInt(settings.getString("SK1"));
            softKeyRight=Integer.parseInt(settings.getString("SK2"));
            if(settings.getString("SKB")!=null){
                softKeyMiddle=Integer.parseInt(settings.getString("SKB"));
            }
            if(settings.getString("SK_CLEAR")!=null){
                softKeyClear=Integer.parseInt(settings.getString("SK_CLEAR"));
            }
            if(settings.getString("SK_SPACE")!=null){
                softKeySpace=Integer.parseInt(settings.getString("SK_SPACE"));
            }
            if(settings.getString("SK_TEXTMODE")!=null){
                softKeyTextMode=Integer.parseInt(settings.getString("SK_TEXTMODE"));
            }
        }
        screenWidth = -1;
        screenHeight = -1;
        String r = null;
        if(settings.getString("res")!=null){
            r=settings.getString("res");
        }
        if(r==null){
            r=w+"x"+h;
        }
        int ar[]=UiUtils.parseSize(r);
        screenWidth=ar[0];
        screenHeight=ar[1];
        resize(screenWidth, screenHeight, true, false);
        currentMode = MainCanvas.modeDefault;
    }
    
    public static final boolean isTouchMode(){
        return currentMode==MainCanvas.modeOne||currentMode==MainCanvas.modeDefault;
    }
 
    public static void resizeFromString(String r, boolean refreshStatus, boolean saveParam) {
        int ar[]=UiUtils.parseSize(r);
        resize(ar[0], ar[1], refreshStatus, saveParam);
    }
    /**
     * Without refreshStatus, the call returns when either dimension is unchanged, so only a change
     * of both takes effect; from 240x320, a request for 240x400 is ignored. Centres are half the
     * size by shift, so 240 gives 120.
     */
    public static void resize(int w, int h, boolean refreshStatus, boolean saveParam) {
        if ((!refreshStatus) && h == screenHeight)
            return;
        if ((!refreshStatus) && w == screenWidth)
            return;
        screenWidth = w;
        screenHeight = h;
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        // Stored as WxH under res, which applySettings reads back on the next start.
        if (saveParam)
            saveResolution();
        ItemListScreen.layoutSize(screenWidth, screenHeight);
    }

    /**
     * Persists only these three codes. The clear, space and text-mode keys are read from settings
     * but not written here.
     */
    public static void setSoftKeys(int softKeyLeft, int softKeyRight, int softKeyMiddle) {
        MainCanvas.softKeyLeft = softKeyLeft;
        MainCanvas.softKeyRight = softKeyRight;
        MainCanvas.softKeyMiddle = softKeyMiddle;
        saveSoftKeys();
    }

    /**
     * Integer division by the length of screenName, which applySettings sets, so call only after
     * construction.
     */
    public static final int countUnits(int res) {
        return res / screenName.length();
    }

    private static void saveSoftKeys() {
        settings.putString("SK1", softKeyLeft+"");
        settings.putString("SK2", softKeyRight+"");
        settings.putString("SKB",softKeyMiddle+"");
    }

    private static void saveResolution() {
        settings.putString("res", screenWidth+"x"+screenHeight);
    }

    private static byte platformCache=-1;
    
    /**
     * -1 means not yet detected; the first call runs the probes and later calls reuse the result.
     */
    public static  byte getPlatform(){
        if(platformCache==-1)
        {
            platformCache=detectPlatform();
        }
        return platformCache;
    }
    
    // 0 Nokia, 1 SonyEricsson, 2 Samsung, 3 mmpp, 4 Motorola, 5 Siemens, 127 unknown
    private static byte detectPlatform(){
    	
        // detect  native device
            String platform = null;
            try {                
					
                 // A missing property makes indexOf throw; the catch lets detection fall through
                 // to the class probes.
                 platform = System.getProperty("microedition.platform");
                 if(platform.indexOf("Nokia")!=-1){
                     return 0;
                 }else if(platform.indexOf("SonyEricsson")!=-1){
                     return  1;
                 }                      
             } catch ( Throwable exception )   {}
                
                     //samsung
             try {                     
                    // Probes vendor-specific classes with Class.forName in a fixed order. The
                    // first class that loads decides the code, and 127 is returned when none
                    // loads.
                    Class.forName("com.samsung.util.Vibration");
                                return 2;
                } catch ( Throwable exception ) {
                    // motorola
                    try {
                        Class.forName("com.motorola.multimedia.Vibrator");
                        return 4;
                    } catch ( Throwable exception3 ) {
                        try {
                            Class.forName("com.motorola.graphics.j3d.Effect3D");
                            return 4;
                        } catch ( Throwable exception4 ) {
                            try {
                                Class.forName("com.motorola.multimedia.Lighting");
                                return 4;
                            } catch ( Throwable exception5 ) {
                                try {
                                    Class.forName("com.motorola.multimedia.FunLight");
                                    return 4;
                                } catch ( Throwable exception6 ) {
                                    //siemens
                                    try {
                                        Class.forName("com.siemens.mp.io.File");
                                        return 5;
                                    } catch ( Throwable exception2 ) {
                                        // mmpp
                                        try {
                                            Class.forName("mmpp.media.MediaPlayer");
                                            return 3;
                                        } catch ( Throwable exception7 ) {
                                            try {
                                                Class.forName("mmpp.phone.Phone");
                                                return 3;
                                            } catch ( Throwable exception8 ) {
                                                try {
                                                    Class.forName("mmpp.lang.MathFP");
                                                    return 3;
                                                } catch ( Throwable exception9 ) {
                                                    try {
                                                        Class.forName("mmpp.media.BackLight");
                                                        return 3;
                                                    } catch ( Throwable exception10 ) {
                                                        // unknown platform
                                                        return 127;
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
    static {
        Static.regClass(12);
        initStatics();
    }
    /**
     * Restores the unassigned sentinels and recreates the commands; platformCache -1 makes
     * getPlatform detect again.
     */
    public static void initStatics(){
    	okCommand = new Command("", Command.OK, 0);
        backCommand = new Command("", Command.BACK, 0);
        softKeyLeft = Integer.MIN_VALUE;
        softKeyMiddle = softKeyRight = Integer.MIN_VALUE;
        softKeyClear = Integer.MIN_VALUE;
        softKeySpace = Integer.MIN_VALUE;
        softKeyTextMode = Integer.MIN_VALUE;
        softKeyUnused = Integer.MIN_VALUE;	
        modeOne = 1;
        modeNone = -1;
        modeDefault = 0;
        fullscreenEnabled = false;
        paused = false;
        currentMode = modeDefault;
        platformCache = -1;
    }
    /**
     * Releases all static references; initStatics must run before this class is used again.
     */
    public static void clears(){
		instance=null;
		currentScreen=null;
		display=null;
		needsShowNotify=false;
		okCommand=null;
		backCommand=null;
		settings=null;
		pointerDownX=0;
		pointerDownY=0;
		pointerLastX=0;
		pointerLastY=0;
		// Zero rather than Integer.MIN_VALUE, so applySettings would skip its defaults unless
		// initStatics runs first.
		softKeyLeft=0;
		softKeyRight=0;
		softKeyMiddle=0;
		softKeyClear=0;
		softKeySpace=0;
		softKeyTextMode=0;
		softKeyUnused=0;
		modeOne=0;
		modeNone=0;
		modeDefault=0;
		fullscreenEnabled=false;
		paused=false;
		screenWidth=0;
		screenHeight=0;
		centerX=0;
		centerY=0;
		canvasHeight=0;
		canvasWidth=0;
		smileySize=0;
		iconSize=0;
		screenName=null;
		currentMode=0;
		// Zero is a valid cached code, so getPlatform would return it without probing until
		// initStatics resets this.
		platformCache=0;
    }
}

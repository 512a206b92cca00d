/*
 * Holds the app's UI layout values (fonts, four sizes, numbered int metrics and the shared colors)
 * as public statics and fills them from one of two token sources. load(2) reads four images, a
 * 35-token metric string and a screen index from app settings. Any other mode parses the 61-token
 * config string. Both paths read base-36 tokens in a fixed order through the shared tokens/pos
 * cursor, then refresh friend-group labels and chat windows and lay out the scrollable screen with
 * the new values. A load that fails replaces config with a built-in string and parses that
 * instead.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Layout{

    /**
     * Pipe-separated base-36 tokens read by parseConfig; callers set it before calling load with
     * any mode other than 2, and loadFallback overwrites it.
     */
    public static String config;

    static {
        // initStatics runs when the class is loaded, so the fonts and the sizes array exist before
        // any caller reads them; clears undoes this.
        Static.regClass(27);
        initStatics();
    }

    /**
     * 0 until a load succeeds, 1 after load parsed config without throwing, 2 after loadResources
     * returned without throwing; a fallback reached through an exception leaves it unchanged.
     */
    public static int getState() {
        return state;
    }
    
    /**
     * Synchronized because both paths share the static tokens/pos cursor, and interleaved loads
     * would read each other's tokens. Any exception from the chosen path is caught and answered
     * with loadFallback, such as a missing settings entry or a token that is not base 36.
     */
    public static synchronized void load(int mode) {
        UiUtil.resetEdgeCache();
        if(mode==2) {
            try {
                loadResources();
                state=2;
            } catch (Exception e) {
                loadFallback();
            }
            return;
        }

        try {
            parseConfig();
            state=1;
        } catch (Exception e) {
            loadFallback();
        }

    }

    /**
     * Parses the next token in radix 36 and advances pos; for example "zz" gives 35*36+35 = 1295
     * and "-1" gives -1. With no token array it yields 0. Reading past the end or reading a
     * malformed token throws, and load turns that into a fallback.
     */
    private static int nextToken() {
        if(tokens==null) return 0;
        return Integer.parseInt(tokens[pos++],36);
    }


    /**
     * Replaces config with the built-in token string and parses it, so that string must split into
     * exactly the 61 tokens parseConfig checks for.
     */
    private static void loadFallback() {
        config="go0|a6o|g7c|n5c|3h0|0|kzk|j4w|8n4|f1o|a6o|a6o|g7c|f1o|fl4|fl4|9zldr|9zldr|16uvc|16uvc|16uvc|16uvc|6t5|6t5|6t5|6t5|9zldr|0|0|5vixi|8f6qf|9zldr|9zldr|lwb7|lwb7|0|0|n75q|8p6h|-2s|lwb7|0|9zldr|9zldr|25kqn|lwb7|4idh3|6thap|21qdc|1up4x|1up4x|1xi2m|-1|xrz|9e6g3|30zbt|1edc|0|2inde|88pbu|2ykah";
        parseConfig();
    }

    /**
     * A missing settings entry throws here (b.length on a null array), and so do image bytes that
     * Image.createImage cannot decode; the catch in load then falls back.
     */
    private static void loadResources() {

        //colors
        Constants.colors[0]=0xFFFFFF;

        //sizes
        for(int i=0;i<4;i++) sizes[i]=defaultSizes[i];


        //images
        byte[] b=Twogo.appSettings.readBytes("SPT"); ImageCache.spareImageB=Image.createImage(b,0,b.length); b=null;
        b=Twogo.appSettings.readBytes("SPC"); ImageCache.spareImageC=Image.createImage(b,0,b.length); b=null;
        b=Twogo.appSettings.readBytes("SPS"); ImageCache.spareImageD=Image.createImage(b,0,b.length); b=null;
        b=Twogo.appSettings.readBytes("SPB"); ImageCache.spareImageA=Image.createImage(b,0,b.length); b=null;
        

        //metrics
        String s=Twogo.appSettings.readString("SPX");
        // The read order below decides which token lands in which field, so adding or moving one
        // read shifts every later field.
        pos=0;
        tokens=UiUtil.split(s,'|');

        // A wrong count falls back, but colors[0], sizes and the four images set above stay as
        // written.
        if(tokens==null || tokens.length!=35) {
            loadFallback();
        } else {
            nextToken(); //not used

             // The second token is discarded as well.
             nextToken();
            metric15=nextToken();
            metric16=nextToken();

            metric17=nextToken();
            metric18=nextToken();
            metric19=nextToken();

            metric20=nextToken();

            metric21=nextToken();

            metric22=nextToken(); metric23=nextToken(); metric24=nextToken(); metric25=nextToken();
            
            metric26=nextToken();
            metric27=nextToken();
            metric28=nextToken();
            metric29=nextToken();
            metric30=nextToken();
            metric31=nextToken();
            metric32=nextToken();
            // On this path metric14 has no token of its own and mirrors metric30.
            metric14=metric30;

            metric33=nextToken();
            metric34=nextToken(); metric35=nextToken(); metric36=nextToken();
            // metric37 is fixed here rather than read, so it consumes no token.
            metric37=0xA9A9A9;
            metric38=nextToken();

            // 25 tokens are consumed before this loop, which leaves 10 of the 35 for the colors
            // array.
            for(int i=0;i<Constants.colors.length;i++) Constants.colors[i]=nextToken();

             //refresh
            refreshItems();
            refreshLists();


            // The screen index in "SPO" is decimal, not base 36; a missing entry falls back to the
            // config path.
            String s1=Twogo.appSettings.readString("SPO");
            if(s1==null) {
                loadFallback();
                return;
            }
            ScrollableScreen.layoutScreen(Integer.parseInt(s1));
            // Dropping the array makes later nextToken calls return 0 instead of rereading stale
            // tokens.
            tokens=null;

        }
    }

    /**
     * Runs only after every metric is assigned, so each friend group's refreshLabel sees the new
     * values; refreshLists does the same for every chat window.
     */
    private static final void refreshItems() {
        MenuGroup g;
        for(int i=0;i<FriendGroup.size();i++) {
            g=FriendGroup.getGroup(i);
            g.refreshLabel();
        }

    }

    private static final void refreshLists() {
        ChatWindow c;
        for(int i=0;i<ChatList.size();i++) {
            c = ChatList.get(i);
            c.refresh();
        }

    }

    /**
     * Tokens are taken by position. 57 of the 61 are read, and the skipped reads and the last four
     * tokens feed no field. colors[0] is copied from metric28 and metric37 from metric29 instead
     * of from tokens of their own, and the screen is laid out with index 0.
     */
    private static void parseConfig() {
        pos=0;
        tokens=UiUtil.split(config, '|');

        // A wrong token count reroutes to the built-in string instead of throwing.
        if(tokens==null || tokens.length!=61) {
            loadFallback();
        } else {
            // the first ten tokens are skipped
            for(int a=0;a<10;a++) nextToken();
            // Unlike the settings path, sizes come from tokens here, not from defaultSizes.
            for(int i=0;i<4;i++) sizes[i]=nextToken();
            nextToken(); nextToken();

            metric15=nextToken();
            metric13=nextToken();
            metric5=nextToken();
            metric6=nextToken();
            metric7=nextToken();
            metric8=nextToken();
            metric9=nextToken();
            metric10=nextToken();
            metric11=nextToken();
            metric12=nextToken();
            metric16=nextToken();

            nextToken(); nextToken(); metric17=nextToken();
            metric18=nextToken(); metric19=nextToken(); metric20=nextToken();

            metric14=nextToken();

            metric21=nextToken();
            metric22=nextToken(); metric23=nextToken();
            metric24=nextToken(); metric25=nextToken();
            nextToken();

            metric26=nextToken();
            metric27=nextToken();
            metric28=nextToken();
            metric29=nextToken();

            nextToken();
            metric30=nextToken();
            metric31=nextToken();
            metric32=nextToken();

            metric1=nextToken();
            metric2=nextToken();
            metric3=nextToken();
            metric4=nextToken();

            metric33=nextToken();
            metric34=nextToken();
            metric35=nextToken();
            metric36=nextToken();
            metric37=metric29;
            metric38=nextToken();

            Constants.colors[0]=metric28;

            //refresh
            refreshItems();
            refreshLists();

            //layout
            ScrollableScreen.layoutScreen(0);

            tokens=null;
        }

    }

    /**
     * fontPrimary and fontSecondary are set to the same objects as fontSmallBold and fontPlain,
     * not to separate fonts. defaultSizes holds the four values that loadResources copies into
     * sizes.
     */
    public static void initStatics() {
        config="";
        defaultSizes=new int[] {13200,13200,21000,19500};
        fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontSmallBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        fontPlain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fontPlainBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        fontLargeBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        sizes=new int[4];
        fontBold=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        fontPrimary=fontSmallBold;
        fontSecondary=fontPlain;
        fontAlt1=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fontAlt2=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        fontAlt3=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
        fontAlt4=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        fontAlt5=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fontAlt6=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        fontAlt7=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
        fontAlt8=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
    }

    /**
     * Resets every static to its zero or null state. initStatics must run again before Layout is
     * used.
     */
    public static void clears() {
        config=null;
        state=0;
        pos=0;
        tokens=null;
        defaultSizes=null;
        metric1=0;
        metric2=0;
        metric3=0;
        metric4=0;
        metric5=0;
        metric6=0;
        metric7=0;
        metric8=0;
        metric9=0;
        metric10=0;
        metric11=0;
        metric12=0;
        metric13=0;
        metric14=0;
        fontSmall=null;
        fontSmallBold=null;
        fontPlain=null;
        fontPlainBold=null;
        fontLarge=null;
        fontLargeBold=null;
        sizes=null;
        fontBold=null;
        metric15=0;
        fontPrimary=null;
        metric16=0;
        fontSecondary=null;
        metric17=0;
        metric18=0;
        metric19=0;
        metric20=0;
        metric21=0;
        metric22=0;
        metric23=0;
        metric24=0;
        metric25=0;
        metric26=0;
        metric27=0;
        metric28=0;
        metric29=0;
        metric30=0;
        metric31=0;
        metric32=0;
        metric33=0;
        metric34=0;
        metric35=0;
        metric36=0;
        metric37=0;
        metric38=0;
        fontAlt1=null;
        fontAlt2=null;
        fontAlt3=null;
        fontAlt4=null;
        fontAlt5=null;
        fontAlt6=null;
        fontAlt7=null;
        fontAlt8=null;
    }

    private static int state;
    /**
     * Shared read position into tokens, reset to 0 at the start of each parse.
     */
    private static int pos;
    private static String[] tokens;



    public static int metric1;
    public static int metric2;
    public static int metric3;
    public static int metric4;

    public  static int metric5;
    public  static int metric6;
    public  static int metric7;
    public  static int metric8;
    public  static int metric9;
    public  static int metric10;
    public  static int metric11;
    public  static int metric12;
    public  static int metric13;
    public  static int metric14;
    public static int metric15;
    public static int metric16;
    public  static int metric17;
    public  static int metric18;
    public  static int metric19;
    public  static int metric20;
    public static int metric21;
    public static int metric22;
    public static int metric23;
    public static int metric24;
    public static int metric25;

    public static int metric26;
    public static int metric27;
    public static int metric28;
    public static int metric29;

    public static int metric30;
    public static int metric31;
    public static int metric32;

    public static int metric33;
    public static int metric34;
    public static int metric35;
    public static int metric36;
    public static int metric38;

    public static int metric37;


    public static int[] defaultSizes;
    public static int[] sizes;

    public static Font fontSmall;
    public static Font fontSmallBold;
    public static Font fontPlain;
    public static Font fontPlainBold;
    public static Font fontLarge;
    public static Font fontLargeBold;

    public static Font fontBold;
    public static Font fontPrimary;
    public static Font fontSecondary;

    public static Font fontAlt1;
    public static Font fontAlt2;
    public static Font fontAlt3;
    public static Font fontAlt4;
    public static Font fontAlt5;
    public static Font fontAlt6;
    public static Font fontAlt7;
    public static Font fontAlt8;



}

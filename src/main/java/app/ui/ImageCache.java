/*
 * Loads the icon and emoticon strips from settings storage, cuts them into square frames and
 * builds derived images: grayscale copies, hue-shifted smiley tints and the emoticon lookup table
 * used by findEmoticon. loadIcons must run before icons, smileys or emoticons are read; it crops
 * while each strip is held, then drops the strip. The splash image is read lazily from storage and
 * reread when splashStale is set. initStatics allocates the arrays and map, and clears nulls them.
 */
package app.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Icon atlas, splash image and emoticon tables. */
public final class ImageCache {

    /** Scratch buffer for HSV conversion. */
    public static int[] tintBuffer;

    /** Optional splash background image. */
    public static Image splash;
    /**
     * Set this to make the next getSplash call reread the stored splash bytes.
     */
    public static boolean splashStale;

    public static Image backgroundSkin;
    public static Image titleBarSkin;
    public static Image softKeyBarSkin;
    public static Image highlightSkin;

    public static int pictureSize;

    public static Image iconSource;
    public static Image emoticonSource;
    /**
     * Filled by buildIcons; some of the 52 slots stay null, and some share one Image object, e.g.
     * icons[6] and icons[13].
     */
    public static Image[] icons;
    /**
     * Slots 0 to 8 are hue-tinted copies of one cropped smiley, picked by star level in IconItem;
     * slots 9 and 10 hold other icon images.
     */
    public static Image[] smileys;
    /**
     * Maps emoticon text codes such as ":-)" to images; both buildEmoticons and buildIcons add
     * entries.
     */
    public static Hashtable emoticonMap;
    public static Image[] emoticons;

    static {
        Static.regClass(17);
        initStatics();
    }

    /**
     * Clearing the splash asks for a garbage collection so its memory can be reclaimed.
     */
    public static void setSplash(Image img) {

        splash = img;

        if (splash == null) {
            System.gc();
        }
    }

    /**
     * Returns the held splash, rereading the "splash" store entry when none is held or splashStale
     * is set. On a first run nothing is read, and if no bytes are stored the previous value,
     * possibly null, is returned.
     */
    public static Image getSplash() {

        if (splash == null || splashStale) {

            if (!AppState.isFirstRun()) {
                byte[] data = Twogo.settingsStore.getBytes("splash");

                if (data != null && data.length > 0) {
                    splash = Image.createImage(data, 0, data.length);
                }
            }

            splashStale = false;
        }

        return splash;
    }

    /**
     * The ICO strip fills icons, then the EMO strip fills emoticons. This order matters because
     * buildEmoticons reads smileys[8], which buildIcons creates.
     */
    public static void loadIcons() {
        byte[] imgData = Twogo.settingsStore.getBytes("ICO");

        if (imgData != null && imgData.length > 0) {
            iconSource = Image.createImage(imgData, 0, imgData.length);
        }

        // Cells are squares as tall as the strip and laid side by side, so a 24-pixel-high strip
        // gives 24x24 cells.
        MainCanvas.iconSize = iconSource.getHeight();

        buildIcons();
        // The strip is needed only while cropping; dropping it lets the gc call below reclaim it.
        iconSource = null;

        imgData = Twogo.settingsStore.getBytes("EMO");

        if (imgData != null && imgData.length > 0) {
            emoticonSource = Image.createImage(imgData, 0, imgData.length);
        }

        MainCanvas.smileySize = emoticonSource.getHeight();
        buildEmoticons();
        emoticonSource = null;

        System.gc();
    }

    public static void buildEmoticons() {
        int i = 0;

        // Emoticon i is the i-th square cell of the emoticon strip.
        for (i = 0; i < emoticons.length; i++) {
            emoticons[i] = cropEmoticon(i);
        }

        Image[] frames;

        frames = new Image[] {
            emoticons[7], emoticons[8], emoticons[9], emoticons[7],
            emoticons[8], emoticons[9], emoticons[7], emoticons[8]
        };

        // Each Animation gets its code and eight frames, and the result is not kept here. Frames
        // repeat images, e.g. "(B)" shows cells 19 and 20 twice each, then 21 four times.
        new Animation(":'(", frames);

        frames = new Image[] {
            emoticons[19], emoticons[19], emoticons[20], emoticons[20],
            emoticons[21], emoticons[21], emoticons[21], emoticons[21]
        };

        new Animation("(B)", frames);

        frames = new Image[] {
            emoticons[23], emoticons[23], emoticons[24], emoticons[24],
            emoticons[23], emoticons[23], emoticons[24], emoticons[24]
        };

        new Animation("(X)", frames);

        // Each static code maps to one cell, and some codes share a cell, e.g. ":o(" and "+o("
        // both use cell 12, and ":-/" and ":-\" both use 34.
        emoticonMap.put(":-)", emoticons[27]);
        emoticonMap.put(":-(", emoticons[6]);
        emoticonMap.put(":-P", emoticons[29]);
        emoticonMap.put(":-D", emoticons[18]);
        emoticonMap.put(";-)", emoticons[31]);
        emoticonMap.put(":-e", emoticons[1]);
        emoticonMap.put("}:>", emoticons[14]);
        emoticonMap.put("8-)", emoticons[5]);
        emoticonMap.put(":-|", emoticons[15]);
        emoticonMap.put(":-O", emoticons[28]);
        emoticonMap.put(":-S", emoticons[4]);
        emoticonMap.put("(A)", emoticons[0]);
        emoticonMap.put(":-$", emoticons[2]);
        emoticonMap.put(":-Z", emoticons[26]);
        emoticonMap.put("(C)", emoticons[3]);
        emoticonMap.put("(F)", emoticons[16]);
        emoticonMap.put("(G)", emoticons[17]);
        emoticonMap.put("(H)", emoticons[19]);
        emoticonMap.put("(W)", emoticons[30]);
        emoticonMap.put("(M)", emoticons[25]);
        emoticonMap.put("(!)", emoticons[32]);
        emoticonMap.put("(i)", emoticons[33]);
        emoticonMap.put("(*)", smileys[8]);
        emoticonMap.put(":-}", emoticons[22]);
        emoticonMap.put("^_^", emoticons[11]);
        emoticonMap.put(":o(", emoticons[12]);
        emoticonMap.put("+o(", emoticons[12]);
        emoticonMap.put("8-|", emoticons[13]);
        emoticonMap.put(":-/", emoticons[34]);
        emoticonMap.put(":-\\", emoticons[34]);
        emoticonMap.put("<o)", emoticons[10]);
    }

    private static Image cropEmoticon(int col) {
        return cropFrame(col, MainCanvas.smileySize, emoticonSource, false);
    }

    private static Image cropIcon(int col) {
        return cropFrame(col, MainCanvas.iconSize, iconSource, true);
    }

    /**
     * Cuts cell col from a horizontal strip of square cells starting at x = col * cellSize; e.g.
     * col 3 with 16-pixel cells covers x 48 to 63.
     */
    public static Image cropFrame(int col, int cellSize, Image source, boolean needsTranslation) {
        int cellW = cellSize;
        int cellH = cellSize;

        return Image.createImage(source, (col * cellSize), 0, cellW, cellH, Sprite.TRANS_NONE);
    }

    /**
     * tintBuffer holds three ints that recolor reuses for each pixel.
     */
    public static void initStatics() {
        tintBuffer = new int[3];
        pictureSize = -1;
        icons = new Image[52];
        smileys = new Image[11];
        emoticonMap = new Hashtable();
        emoticons = new Image[35];
    }

    /**
     * Fills icons and smileys from the icon strip. Cell numbers mostly match slot numbers, but not
     * always: slot 33 takes cell 24, slots 34 and 35 take 25 and 26, slot 2 takes 27 and slot 36
     * takes 28. Derived copies must come after the images they read.
     */
    public static void buildIcons(){
        try {
            icons[13] = cropIcon(13);
            icons[14] = cropIcon(14);
            icons[15] = cropIcon(15);
            icons[16] = cropIcon(16);
            icons[17] = cropIcon(17);
            icons[33] = cropIcon(24);

            icons[0] = cropIcon(0);
            icons[24] = toGrayscale(icons[0]);
            icons[25] = recolor(icons[0], 4500);
            smileys[ 0] = cropIcon(1);
            // tinted copies of the base smiley, one per hue
            for (int i=0; i<=8; i++) {
                // Iteration 0 overwrites smileys[0] with its own tinted copy, so later reads of
                // smileys[0], such as icons[1] and icons[30], get the tint for
                // pointsThresholds[0], not the raw crop.
                smileys[i] = recolor(smileys[0], Strings.pointsThresholds[i]);
            }
            smileys[9] = cropIcon(3);
            // smileys[10] and icons[6] share the icons[13] image.
            smileys[10] = icons[13];

            icons[1] = smileys[0];
            icons[29] = cropIcon(2);
            icons[4] = cropIcon(4);
            icons[5] = cropIcon(5);
            icons[6] = icons[13];
            icons[7] = cropIcon(7);
            icons[8] = cropIcon(8);
            icons[9] = cropIcon(9);

            icons[10] = cropIcon(10);
            icons[11] = cropIcon(11);
            icons[12] = cropIcon(12);

            icons[18] = cropIcon(18);

            icons[19] = cropIcon(19);
            icons[20] = cropIcon(20);
            icons[21] = cropIcon(21);
            icons[22] = cropIcon(22);

            icons[23] = cropIcon(23);
            icons[34] = cropIcon(25);
            icons[35] = cropIcon(26);

            icons[2] = cropIcon(27);

            // Two more tints of icon 2, using hues from Layout.tintLevels.
            icons[27] = recolor(icons[2], Layout.tintLevels[2]);
            icons[28] = recolor(icons[2], Layout.tintLevels[3]);
            icons[36] = cropIcon(28);
            icons[31] = toGrayscale(icons[2]);
            icons[30] = toGrayscale(smileys[0]);
            icons[32] = toGrayscale(icons[7]);

            // The key wraps the character with code 1 in parentheses, so text containing that
            // control character can show icon 34.
            if (icons[34] != null) {
                emoticonMap.put("(" + (char)1 + ")", icons[34]);
            }

            // buildEmoticons writes the same image under this key, so the entry is the same
            // whichever method runs last.
            emoticonMap.put("(*)", smileys[8]);

            emoticonMap.put("(E)", icons[10]);
        }

        catch (Exception ex) {
            // A failure partway leaves the remaining slots unset; the exception is only printed.
            ex.printStackTrace();
        }

    }

    /**
     * Weights red, green and blue by 0.299, 0.587 and 0.114 in integer math, truncating each term;
     * pure red 255 gives 255*299/1000 = 76 in all three channels. Alpha survives because the
     * sign-extended shift right is undone by the shift left by 24.
     */
    public static Image toGrayscale(Image icon) {
        int[] argb = new int[icon.getHeight() * icon.getWidth()];
        icon.getRGB(argb, 0, icon.getWidth(), 0, 0, icon.getWidth(), icon.getHeight());

        for (int i=0; i<argb.length; i++) {
            int a = (argb[i] & 0xFF000000) >> 24;
            int r = (argb[i] & 0x00FF0000) >> 16;
            int g = (argb[i] & 0x0000FF00) >> 8;
            int b = (argb[i] & 0x000000FF);

            r = (r * 299 / 1000);
            g = (g * 587 / 1000);
            b = (b * 114 / 1000);

            int gray = r+g+b;
            argb[i] = (a << 24) + (gray << 16) + (gray << 8) + gray;
        }
        return Image.createRGBImage(argb, icon.getWidth(), icon.getHeight(), true);
    }

    /** Replaces the hue of every pixel; a negative hue gives a grayscale copy. */
    public static Image recolor(Image icon, int newhue) {
        if (icon == null) {
            return null;
        }
        int[] argb = new int[icon.getHeight() * icon.getWidth()];
        if (newhue < 0) {
            return toGrayscale(icon);
        }

        icon.getRGB(argb, 0, icon.getWidth(), 0, 0, icon.getWidth(), icon.getHeight());

        // tintBuffer is reused: after the first call, slots 1 and 2 go to hsvToRgb with newhue,
        // and after the second, slots 0 to 2 are packed as red, green and blue under the original
        // alpha.
        for (int i=0; i<argb.length; i++) {
            int a = (argb[i] & 0xFF000000) >> 24;
            UiUtils.rgbToHsvPacked(argb[i], false, tintBuffer);
            UiUtils.hsvToRgb(newhue, tintBuffer[1], tintBuffer[2], tintBuffer);
            argb[i] = (a << 24) + (tintBuffer[0] << 16) + (tintBuffer[1] << 8) + tintBuffer[2];
        }
        return Image.createRGBImage(argb, icon.getWidth(), icon.getHeight(), true);
    }

    // an animation's current frame if one is registered, else the static emoticon image
    public static Image findEmoticon(String emoName) {
        Image result = null;
        Animation emoAni = Animation.get(emoName);
        if (emoAni != null) {
            result = emoAni.getCurrentFrame();
        }
        else if (emoticonMap.containsKey(emoName)) {
            result = (Image) emoticonMap.get(emoName);
        }

        return result;
    }

    /**
     * Nulls the images and tables, so loadIcons and findEmoticon need initStatics to run again
     * first.
     */
    public static void clears() {
        tintBuffer = null;
        splash = null;
        splashStale = false;
        backgroundSkin = null;
        titleBarSkin = null;
        softKeyBarSkin = null;
        highlightSkin = null;
        pictureSize = 0;
        iconSource = null;
        emoticonSource = null;
        icons = null;
        smileys = null;
        emoticonMap = null;
        emoticons = null;
    }
}

/*
 * Loads the icon and emoticon sprite sheets from stored records and slices them into square frames
 * whose side is the sheet height. It then derives grayscale and hue-shifted copies and fills the
 * icons, frames and smileyImages arrays plus smileyMap, which findImage reads. initStatics must
 * allocate the arrays before loadSheets runs, and loadSheets runs loadIcons before buildSmileys
 * because the emoticon map reuses frames[8]. The splash image is cached separately and reloaded
 * from its own record on demand.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Cache and manage icon/smiley sprite sheet loading and discard.
 */
public final class ImageCache {

  /**
   * Holds the icon sheet only while loadSheets slices it; it is nulled right after.
   */
  public static Image iconSheet;

  public static Image emoticonSheet;

  public static Image splashImage;

  // Mark splash to get a new image
  public static boolean splashStale;

  /**
   * Three-int scratch buffer that recolor passes to both colour conversions for every pixel, so
   * recolor calls must not overlap.
   */
  public static int[] colorBuf;

  // spare individual images
  public static Image spareImageA;
  public static Image spareImageB;
  public static Image spareImageC;
  public static Image spareImageD;

  public static int lastIndex;

  /**
   * 52 slots, of which loadIcons fills only some; the others stay null.
   */
  public static Image[] icons;
  public static Image[] frames;
  public static Hashtable smileyMap;
  public static Image[] smileyImages;

  static {
    Static.regClass(17);
    initStatics();
  }

  /**
   * Clearing the splash asks for a collection so the old image's memory can be reclaimed.
   */
  public static void setSplash(Image i) {
    splashImage = i;
    if (splashImage == null) {
      System.gc();
    }
  }

  /**
   * Reloads from the "splash" record when there is no image or it is marked stale, except on first
   * run; the stale flag is cleared even when no record exists, so the result can stay null.
   */
  public static Image getSplash() {
    if (splashImage == null || splashStale) {
      if (!AppState.isFirstRun()) {
        byte[] cache = Twogo.appSettings.loadRecord("splash");
        if (cache != null && cache.length > 0) {
          splashImage = Image.createImage(cache, 0, cache.length);
        }
      }
      splashStale = false;
    }
    return splashImage;
  }

  /**
   * Expects both the "ICO" and "EMO" records to exist, since the sheet heights are read right
   * after decoding.
   */
  public static void loadSheets() {
    byte[] data = Twogo.appSettings.loadRecord("ICO");
    if (data != null && data.length > 0) {
      iconSheet = Image.createImage(data, 0, data.length);
    }
    // Must be set before loadIcons, because sliceIcon uses spareY as the frame size.
    GameCanvas.spareY = iconSheet.getHeight();

    loadIcons();
    iconSheet = null;

    data = Twogo.appSettings.loadRecord("EMO");
    if ((data != null) && (data.length > 0)) {
      emoticonSheet = Image.createImage(data, 0, data.length);
    }
    // Same for the emoticon sheet: sliceEmoticon reads spareX as its frame size.
    GameCanvas.spareX = emoticonSheet.getHeight();

    buildSmileys();
    emoticonSheet = null;
    System.gc();
  }

  /**
   * Slices all 35 emoticon frames first, because the animations and map entries below index into
   * smileyImages.
   */
  public static void buildSmileys() {
    for (int i = 0; i < smileyImages.length; i++) {
      smileyImages[i] = sliceEmoticon(i);
    }

    // (:'() animation
    Image img[] = { smileyImages[7], smileyImages[8], smileyImages[9],
                    smileyImages[7], smileyImages[8], smileyImages[9],
                    smileyImages[7], smileyImages[8],
    };
    new Animation(":'(", img);

    // (B) animation
    img = new Image[] {smileyImages[19], smileyImages[19], smileyImages[20],
                    smileyImages[20], smileyImages[21], smileyImages[21],
                    smileyImages[21], smileyImages[21],};
    new Animation("(B)", img);

    // (x) animation
    img = new Image[] {smileyImages[23], smileyImages[23], smileyImages[24],
                    smileyImages[24], smileyImages[23], smileyImages[23],
                    smileyImages[24], smileyImages[24],};
    new Animation("(X)", img);


    // populate the emoticon hashtable
    smileyMap.put(":-)", smileyImages[27]);
    // Several codes may share one image, for example ":o(" and "+o(" both map to smileyImages[12].
    smileyMap.put(":-(", smileyImages[6]);
    smileyMap.put(":-P", smileyImages[29]);
    smileyMap.put(":-D", smileyImages[18]);
    smileyMap.put(";-)", smileyImages[31]);
    smileyMap.put(":-e", smileyImages[1]);
    smileyMap.put("}:>", smileyImages[14]);
    smileyMap.put("8-)", smileyImages[5]);
    smileyMap.put(":-|", smileyImages[15]);
    smileyMap.put(":-O", smileyImages[28]);
    smileyMap.put(":-S", smileyImages[4]);
    smileyMap.put("(A)", smileyImages[0]);
    smileyMap.put(":-$", smileyImages[2]);
    smileyMap.put(":-Z", smileyImages[26]);
    smileyMap.put("(C)", smileyImages[3]);
    smileyMap.put("(F)", smileyImages[16]);
    smileyMap.put("(G)", smileyImages[17]);
    smileyMap.put("(H)", smileyImages[19]);
    smileyMap.put("(W)", smileyImages[30]);
    smileyMap.put("(M)", smileyImages[25]);
    smileyMap.put("(!)", smileyImages[32]);
    smileyMap.put("(i)", smileyImages[33]);


    // frames[8] is a hue-shifted copy built by loadIcons, so this line depends on loadIcons having
    // run first.
    smileyMap.put("(*)", frames[8]);
    smileyMap.put(":-}", smileyImages[22]);
    smileyMap.put("^_^", smileyImages[11]);
    smileyMap.put(":o(", smileyImages[12]);
    smileyMap.put("+o(", smileyImages[12]);
    smileyMap.put("8-|", smileyImages[13]);
    smileyMap.put(":-/", smileyImages[34]);
    smileyMap.put(":-\\", smileyImages[34]);
    smileyMap.put("<o)", smileyImages[10]);
  }

  private static Image sliceEmoticon(int i) {
    return cropFrame(i, GameCanvas.spareX, emoticonSheet, false);
  }

  private static Image sliceIcon(int i) {
    return cropFrame(i, GameCanvas.spareY, iconSheet, true);
  }

  // extracting a frame
  public static Image cropFrame(final int frameNr,
      final int frameSize, final Image src, boolean flags) {
    final int size = frameSize * frameSize;
    final int[] mods = new int[size];
    final Image img = null;

    // Frames sit side by side along the top of the sheet: with a size of 16, frame 3 is the 16 by
    // 16 square starting at x = 48.
    return Image.createImage(src, frameNr * frameSize, 0, frameSize, frameSize, 0);
  }

  /**
   * Order matters: a slot must be filled before another slot copies or recolours it, as icons[6]
   * and frames[10] copy icons[13].
   */
  public static void loadIcons() {
    try {
      icons[13] = sliceIcon(13);
      icons[14] = sliceIcon(14);
      icons[15] = sliceIcon(15);
      icons[16] = sliceIcon(16);
      icons[17] = sliceIcon(17);
      // Array slots and sheet positions differ here and below, so icons[33] holds sheet frame 24.
      icons[33] = sliceIcon(24);

      icons[0] = sliceIcon(0);
      icons[24] = toGrayscale(icons[0]);
      icons[25] = recolor(icons[0], 4500);
      frames[0] = sliceIcon(1);
      // hue-shifted copies of the first frame
      for (int i = 0; i <= 8; i++)
        frames[i] = recolor(frames[0], Constants.avatarHues[i]);
      frames[9] = sliceIcon(3);
      frames[10] = icons[13];

      icons[1] = frames[0];

      icons[29] = sliceIcon(2);

      icons[4] = sliceIcon(4);
      icons[5] = sliceIcon(5);
      icons[6] = icons[13];
      icons[7] = sliceIcon(7);
      icons[8] = sliceIcon(8);
      icons[9] = sliceIcon(9);
      icons[10] = sliceIcon(10);
      icons[11] = sliceIcon(11);
      icons[12] = sliceIcon(12);

      icons[18] = sliceIcon(18);
      icons[19] = sliceIcon(19);
      icons[20] = sliceIcon(20);
      icons[21] = sliceIcon(21);
      icons[22] = sliceIcon(22);
      icons[23] = sliceIcon(23);

      icons[34] = sliceIcon(25);
      icons[35] = sliceIcon(26);
      icons[2] = sliceIcon(27);
      // Values from Layout.sizes serve as hue degrees here; a negative value yields a gray copy.
      icons[27] = recolor(icons[2], Layout.sizes[2]);
      icons[28] = recolor(icons[2], Layout.sizes[3]);

      icons[36] = sliceIcon(28);
      icons[31] = toGrayscale(icons[2]);
      icons[30] = toGrayscale(frames[0]);
      icons[32] = toGrayscale(icons[7]);

      if (icons[34] != null) {
        // The key is parentheses around the character with code 1.
        smileyMap.put("(" + (char) 1 + ")", icons[34]);
      }

      smileyMap.put("(*)", frames[8]);
      smileyMap.put("(E)", icons[10]);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // gray copy of an image, keeping the alpha channel
  public static Image toGrayscale(Image srcImg) {
    int w = srcImg.getWidth();
    int h = srcImg.getHeight();
    final int[] mods = new int[w * h];
    int red, green, blue, gray, alpha;
    srcImg.getRGB(mods, 0, w, 0, 0, w, h);
    for (int i = 0; i < mods.length; i++) {
      // The shift sign-extends, so alpha 0xFF becomes -1; alpha << 24 below still restores
      // 0xFF000000, because only the low 8 bits survive the shift.
      alpha = (mods[i] & 0xff000000) >> 24;
      red = (mods[i] & 0xff0000) >> 16;
      green = (mods[i] & 0xff00) >> 8;
      blue = mods[i] & 0xff;
      // Each term is truncated separately: white (255, 255, 255) gives 76 + 149 + 29 = 254.
      gray = (red * 299 / 1000 + green * 587 / 1000 + blue * 114 / 1000);
      mods[i] = (alpha << 24) + (gray << 16) + (gray << 8) + gray;
    }
    return Image.createRGBImage(mods, w, h, true);
  }

  // copy of an image with the hue of every pixel set to degree; a negative degree gives a gray copy
  public static Image recolor(Image srcImg, int degree) {
    if (srcImg == null) {
      return null;
    }
    int w = srcImg.getWidth();
    int h = srcImg.getHeight();
    final int[] mods = new int[w * h];
    int alpha;
    if (degree < 0) {
      return toGrayscale(srcImg);
    }

    srcImg.getRGB(mods, 0, w, 0, 0, w, h);

    for (int i = 0; i < mods.length; i++) {
      alpha = (mods[i] & 0xff000000) >> 24;
      // The second and third entries of the conversion are kept and the first is replaced by
      // degree; hsvToRgb then writes red, green and blue back into the same buffer.
      UiUtil.rgbToHsvPacked(mods[i], false, colorBuf);
      UiUtil.hsvToRgb(degree, colorBuf[1], colorBuf[2], colorBuf);
      mods[i] = (alpha << 24) + (colorBuf[0] << 16) + (colorBuf[1] << 8) +
          colorBuf[2];
    }
    return Image.createRGBImage(mods, w, h, true);
  }

  /**
   * A running animation's current frame wins over a static map entry; null means the code is
   * unknown.
   */
  public static Image findImage(String smiley) {
    Animation a = Animation.findByName(smiley);
    if (a != null) {
      Image i = a.getCurrentFrame();
      return i;
    }
    if (smileyMap.containsKey(smiley)) {
      return (Image) smileyMap.get(smiley);
    }
    return null;
  }

  /**
   * Array sizes bound the indexes used by loadIcons (52 icons, 11 frames) and buildSmileys (35
   * emoticons).
   */
  public static void initStatics() {
    colorBuf = new int[3];
    lastIndex = -1;
    icons = new Image[52];
    frames = new Image[11];
    smileyMap = new Hashtable();
    smileyImages = new Image[35];
  }

  /**
   * After this, every method that touches the arrays or the map fails until initStatics runs again.
   */
  public static void clears() {
    colorBuf = null;
    splashImage = null;
    splashStale = false;
    spareImageA = spareImageB = spareImageC = spareImageD = null;
    lastIndex = 0;
    iconSheet = emoticonSheet = null;
    icons = null;
    frames = null;
    smileyMap = null;
    smileyImages = null;
  }
}

/*
 * Static helpers for the UI: MIDP drawing routines (tiled and edge-sampled fills, progress bars,
 * buttons, gradients), colour conversion between packed RGB and an integer HSV scale, string
 * splitting, wrapping and filtering, and small parsers. Most methods keep no state. The gradient
 * code reuses static scratch arrays, randomIndex a shared generator, and drawEdgedFill a cache of
 * sampled colours; initStatics creates these at class load and clears releases them, so those
 * methods throw NullPointerException between clears and the next initStatics. The edge colour
 * cache lives until resetEdgeCache empties it.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiUtil
{
  /**
   * Scratch RGB triples for drawGradientBar, reused by every call instead of being allocated each
   * time.
   */
  private static int[] tempFrom;
  private static int[] tempTo;
  private static int[] tempStep;
  private static Random random;
  /**
   * Edge row colours for drawEdgedFill: the first half for the top rows, the second half filled
   * from the end for the bottom rows.
   */
  private static int[] edgeColors;
  /**
   * Middle colour for drawEdgedFill; -1 means nothing is sampled yet and is the only value that
   * triggers sampling.
   */
  private static int fillColor;

  static {
    Static.regClass(29);
    initStatics();
  }

  public static int randomIndex(int paramInt) {
    // The remainder lies in (-n, n), so its absolute value gives 0 to n-1; n of 0 throws
    // ArithmeticException.
    return Math.abs(random.nextInt() % paramInt);
  }

  public static String filterText(String str)
  {
    String str1 = "";
    return replace(str, str1, Twogo.connection.getReplacementText());
  }

  public static boolean contains(int[] paramArrayOfInt, int i) {
    // A null array throws IllegalArgumentException; an empty one gives false.
    if (paramArrayOfInt == null) {
      throw new IllegalArgumentException();
    }
    for (int j = 0; j < paramArrayOfInt.length; j++) {
      if (paramArrayOfInt[j] == i) {
        return true;
      }
    }
    return false;
  }

  public static int[] parseSize(String paramString)
  {
    int[] arrayOfInt = new int[2];

    // Example: "176x208" gives {176, 208}; text without an 'x' throws
    // ArrayIndexOutOfBoundsException, non-digits throw NumberFormatException, and parts after the
    // second are ignored.
    String[] arrayOfStr = split(paramString, 'x');

    arrayOfInt[0] = Integer.parseInt(arrayOfStr[0]);
    arrayOfInt[1] = Integer.parseInt(arrayOfStr[1]);

    return arrayOfInt;
  }

  public static int parseIndex(String paramString)
  {
    // Turns a one-based number into a zero-based index that never drops below 0: "3" gives 2,
    // while "0" and "-4" give 0.
    return Math.max(Integer.parseInt(paramString) - 1, 0);
  }

  public static void fillWedgeDown(Graphics g, int i, int j, int k, int n)
  {
    // Draws n lines going down from row k, each one pixel shorter at both ends than the one above,
    // giving a downward-pointing wedge between x i and j.
    for (int i4 = 0; i4 < n; i4++)
      g.drawLine(i + i4, k + i4, j - i4, k + i4);
  }

  public static void fillWedgeUp(Graphics g, int i, int j, int m, int n)
  {
    // Mirror of fillWedgeDown: lines go up from row m, narrowing the same way.
    for (int i4 = 0; i4 < n; i4++)
      g.drawLine(i + i4, m - i4, j - i4, m - i4);
  }

  public static final void splitRgb(int paramInt, int[] paramArrayOfInt)
  {
    // Example: 0x123456 gives 0x12, 0x34 and 0x56; the top byte is ignored.
    paramArrayOfInt[0] = ((paramInt & 0xFF0000) >> 16);
    paramArrayOfInt[1] = ((paramInt & 0xFF00) >> 8);
    paramArrayOfInt[2] = (paramInt & 0xFF);
  }

  public static final int packRgb(int[] paramArrayOfInt)
  {
    // Inverse of splitRgb for components in 0..255; larger values spill into the next component
    // because they are added, not masked.
    return (paramArrayOfInt[0] << 16) + (paramArrayOfInt[1] << 8) + paramArrayOfInt[2];
  }

  public static final int addClamped(int paramInt1, int paramInt2) {
    // A negative sum is mirrored to its absolute value rather than set to 0, and anything above
    // 255 becomes 255. Example: 10 + -30 gives 20, 250 + 20 gives 255.
    int i = paramInt1 + paramInt2;
    if (i < 0)
      i = -i;
    if (i > 255)
      i = 255;
    return i;
  }

  public static void resetEdgeCache()
  {
    // Makes drawEdgedFill sample again on its next call, which is needed whenever the image it is
    // given changes.
    fillColor = -1;
    for (int i = 0; i < edgeColors.length; i++)
      edgeColors[i] = -1;
  }

  public static void drawTiledRow(Graphics paramGraphics, Image paramImage, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Stretches an image across x1 to x3: the left half is drawn at x1, the right half ends at x3,
    // and the single column at the image's middle fills the gap. Example: width 10, x1 0, x3 50
    // puts the halves at 0 and 45 and filler columns at 5 to 45.
    int k = paramInt3 - paramInt1 - paramImage.getWidth();
    int j = paramImage.getWidth() >> 1;

    // LEFT (4) is ORed into the anchor, so callers pass only the vertical part.
    paramGraphics.drawRegion(paramImage, 0, 0, j, paramImage.getHeight(), 0, paramInt1, paramInt2, 0x4 | paramInt4);

    paramGraphics.drawRegion(paramImage, j, 0, j, paramImage.getHeight(), 0, paramInt3 - j, paramInt2, 0x4 | paramInt4);

    for (int i = 0; i <= k; i++)
      paramGraphics.drawRegion(paramImage, j, 0, 1, paramImage.getHeight(), 0, paramInt1 + j + i, paramInt2, 0x4 | paramInt4);
  }

  public static void drawEdgedFill(Graphics paramGraphics, Image paramImage, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Fills from (x1,y1) to (x2,y2) with the colour at the image's middle row, then redraws the
    // outer rows with colours from the image's own top and bottom rows; every sample is taken from
    // the column at 40% of the image width.
    int j = paramInt3 - paramInt1;
    int k = paramInt4 - paramInt2;

    int m = paramImage.getHeight() >> 1;
    int n = paramImage.getWidth() * 40 / 100;
    int i1 = edgeColors.length >> 1;

    // Sample the fill and edge colours from the image once and cache them
    if (fillColor == -1)
    {
      // Only fillColor is checked, so the cached colours keep being used for any other image until
      // resetEdgeCache; a failed pixel read falls back to a Layout colour.
      int[] temp = new int[1];
      try
      {
        paramImage.getRGB(temp, 0, paramImage.getWidth(), n, m, 1, 1);
        fillColor = temp[0];
      } catch (Exception e) {
        fillColor = Layout.panelColor;
      }
      // With four cache slots this reads two rows from the top and two from the bottom, stored
      // from the array's ends inward so index 0 is the outermost top row.
      for (int i = 0; i < i1; i++) {
        try {
          paramImage.getRGB(temp, 0, paramImage.getWidth(), n, 0 + i, 1, 1);
          edgeColors[0 + i] = temp[0];
        } catch (Exception e) {
          edgeColors[(0 + i)] = Layout.lightColor;
        }
        try {
          paramImage.getRGB(temp, 0, paramImage.getWidth(), n, paramImage.getHeight() - 1 - i, 1, 1);

          edgeColors[(edgeColors.length - 1 - i)] = temp[0];
        } catch (Exception e) {
          edgeColors[(edgeColors.length - 1 - i)] = Layout.lightColor;
        }
      }

    }

    paramGraphics.setColor(fillColor);
    paramGraphics.fillRect(paramInt1, paramInt2, j, k);

    // Edge lines overwrite the fill; the bottom one sits on y2 itself, one row below where
    // fillRect stops.
    for (int i = 0; i < i1; i++)
    {
      paramGraphics.setColor(edgeColors[(0 + i)]);
      paramGraphics.drawLine(paramInt1, paramInt2 + i, paramInt3, paramInt2 + i);

      paramGraphics.setColor(edgeColors[(edgeColors.length - 1 - i)]);
      paramGraphics.drawLine(paramInt1, paramInt4 - i, paramInt3, paramInt4 - i);
    }
  }

  public static void drawProgressBar(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4, Font paramFont, int progress, int total, boolean focused, boolean showPercent)
  {
    // The width drops by one because drawRect covers width plus one pixels.
    paramInt3--;

    // Integer percent, e.g. 30 of 120 gives 25; a total of 0 throws ArithmeticException.
    int i1 = progress * 100 / total;

    paramGraphics.setColor(3355443);
    paramGraphics.fillRect(paramInt1, paramInt2, paramInt3, paramInt4);

    paramGraphics.setColor(Layout.progressColor);
    paramGraphics.fillRect(paramInt1, paramInt2, paramInt3 * i1 / 100, paramInt4);

    if (focused)
      paramGraphics.setColor(Layout.frameColor);
    else {
      paramGraphics.setColor(Layout.borderColor);
    }
    paramGraphics.drawRect(paramInt1, paramInt2, paramInt3, paramInt4);
    int i;
    if (showPercent) {
      // Centres the text vertically and places it 3 pixels right of the filled part, so it moves
      // with progress; anchor 20 is TOP|LEFT.
      i = (paramInt4 >> 1) - (paramFont.getHeight() >> 1) + paramInt2;

      paramGraphics.setFont(paramFont);
      paramGraphics.setColor(Layout.progressColor);
      paramGraphics.drawString(new StringBuffer().append(i1).append("%").toString(), paramInt1 + paramInt3 * i1 / 100 + 3, i, 20);
    }
  }

  public static void drawButton(Graphics paramGraphics, boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, Font paramFont, String paramString) {
    // The first flag draws light borders and uses the selected text colour; otherwise a shade
    // inner edge and frame outer edge are drawn. With the second flag off, the label is shaded
    // regardless, and text always sits 4 pixels in from the top-left.
    if (paramBoolean1) {
      paramGraphics.setColor(paramInt1);
      paramGraphics.fillRoundRect(paramInt2, paramInt3, paramInt4, paramInt5, 2, 2);

      paramGraphics.setColor(Layout.lightColor);
      paramGraphics.drawRoundRect(paramInt2 + 1, paramInt3 + 1, paramInt4 - 3, paramInt5 - 3, 2, 2);

      paramGraphics.setColor(Layout.lightColor);
      paramGraphics.drawRoundRect(paramInt2, paramInt3, paramInt4 - 1, paramInt5 - 1, 2, 2);
    } else {
      paramGraphics.setColor(paramInt1);
      paramGraphics.fillRoundRect(paramInt2, paramInt3, paramInt4, paramInt5, 2, 2);

      paramGraphics.setColor(Layout.shadeColor);
      paramGraphics.drawRoundRect(paramInt2 + 1, paramInt3 + 1, paramInt4 - 2, paramInt5 - 2, 2, 2);

      paramGraphics.setColor(Layout.frameColor);
      paramGraphics.drawRoundRect(paramInt2, paramInt3, paramInt4 - 1, paramInt5 - 1, 2, 2);
    }

    if (paramString != null) {
      paramGraphics.setFont(paramFont);

      if (!paramBoolean2)
        paramGraphics.setColor(Layout.shadeColor);
      else if (paramBoolean1)
        paramGraphics.setColor(Layout.selectedTextColor);
      else {
        paramGraphics.setColor(Layout.textColor);
      }

      paramGraphics.drawString(paramString, paramInt2 + 2 + 2, paramInt3 + 2 + 2, 20);
    }
  }

  public static void drawGradientBar(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    // Draws h lines, each from x to x+w, stepping from the start colour toward the end colour.
    // Steps come from integer division, so the end is only approached: 0 to 255 over 100 rows
    // steps by 2 and reaches 198 on the last row. A height of 0 throws ArithmeticException.
    splitRgb(paramInt5, tempFrom);
    splitRgb(paramInt6, tempTo);

    for (int i6 = 0; i6 < 3; i6++)
      tempStep[i6] = ((tempTo[i6] - tempFrom[i6]) / paramInt4);
    for (int i6 = 0; i6 < paramInt4; i6++) {
      paramGraphics.setColor(tempFrom[0], tempFrom[1], tempFrom[2]);
      paramGraphics.drawLine(paramInt1, paramInt2 + i6, paramInt1 + paramInt3, paramInt2 + i6);

      for (int i7 = 0; i7 < 3; i7++)
        tempFrom[i7] = addClamped(tempFrom[i7], tempStep[i7]);
    }
  }

  public static int max3(int paramInt1, int paramInt2, int paramInt3) {
    return paramInt1 > paramInt2 ? (paramInt3 > paramInt1 ? paramInt3 : paramInt1) : (paramInt3 > paramInt2 ? paramInt3 : paramInt2);
  }

  public static int min3(int paramInt1, int paramInt2, int paramInt3)
  {
    // Smallest of three found by negating the inputs and the result of max3.
    return -max3(-paramInt1, -paramInt2, -paramInt3);
  }

  public static void rgbToHsvPacked(int paramInt, boolean paramBoolean, int[] paramArrayOfInt)
  {
    // Unpacks 0xRRGGBB into channels and forwards them unchanged.
    rgbToHsv((paramInt & 0xFF0000) >> 16, (paramInt & 0xFF00) >> 8, paramInt & 0xFF, paramBoolean, paramArrayOfInt);
  }

  // Hue in hundredths of a degree, saturation and value in percent
  public static void rgbToHsv(int r, int g, int b, boolean paramBoolean, int[] paramArrayOfInt)
  {
    // Channels are first scaled to 0..100, so all later maths is in percent. Example: 255,0,0
    // gives hue 0, saturation 100, value 100; 0,255,0 gives hue 12000.
    int r2 = r * 100 / 255;
    int g2 = g * 100 / 255;
    int b2 = b * 100 / 255;

    int j = max3(r2, g2, b2);
    int k = min3(r2, g2, b2);
    int m = j - k;

    int i = 0;
    int n = 0;
    int i1 = j;

    // Hue is computed only when the flag is set, otherwise out[0] stays 0; each branch offsets by
    // the sector of the largest channel: 0 for red, 12000 for green, 24000 for blue.
    if (paramBoolean) {
      if (j == k)
        i = Integer.MIN_VALUE; // hue undefined for grey
      else if ((j == r2) && (g2 >= b2))
        i = 6000 * (g2 - b2) / m;
      else if ((j == r2) && (g2 < b2))
        i = (6000 * (g2 - b2) / m + 36000) % 36000;
      else if (j == g2)
        i = (6000 * (b2 - r2) / m + 12000) % 36000;
      else {
        i = (6000 * (r2 - g2) / m + 24000) % 36000;
      }
    }

    // Black gives saturation 0, which avoids dividing by a zero maximum.
    if (j == 0)
      n = 0;
    else {
      n = 100 * m / j;
    }
    paramArrayOfInt[0] = i;
    paramArrayOfInt[1] = n;
    paramArrayOfInt[2] = i1;
  }

  public static void hsvToRgb(int hue, int s, int v, int[] rgb)
  {
    // Uses rgbToHsv's scale in reverse: k is the 60-degree sector and m the percent through it.
    // Example: hue 9000, s 100, v 100 gives k 1, m 50, p 0, q 50, t 50, so rgb becomes 127, 255,
    // 0.
    int k = hue / 6000 % 6;
    int m = (hue - 6000 * k) / 60;
    int n = 100 - m;

    int p = v * (100 - s) / 100;
    int q = v * (10000 - m * s) / 10000;
    int t = v * (10000 - n * s) / 10000;

    int vScaled = v * 255 / 100;
    int qScaled = q * 255 / 100;
    int pScaled = p * 255 / 100;
    int tScaled = t * 255 / 100;

    switch (k) {
    case 0:
      rgb[0] = vScaled;
      rgb[1] = tScaled;
      rgb[2] = pScaled; break;
    case 1:
      rgb[0] = qScaled;
      rgb[1] = vScaled;
      rgb[2] = pScaled; break;
    case 2:
      rgb[0] = pScaled;
      rgb[1] = vScaled;
      rgb[2] = tScaled; break;
    case 3:
      rgb[0] = pScaled;
      rgb[1] = qScaled;
      rgb[2] = vScaled; break;
    case 4:
      rgb[0] = tScaled;
      rgb[1] = pScaled;
      rgb[2] = vScaled; break;
    default:
      rgb[0] = vScaled;
      rgb[1] = pScaled;
      rgb[2] = qScaled; break;
    }
  }

  public static int charToIndex(char c)
  {
    // 'A' maps to 0 and 'B' to 25; 'U', 'X' and any other character map to 24.
    switch (c) {
    case 'A':
      return 0;
    case 'B':
      return 25;
    case 'U':
      return 24;
    case 'X':
      return 24;
    }
    return 24;
  }

  public static String charToLabel(char c)
  {
    // 'X' and 'U' share the third label; other unlisted characters get no label.
    switch (c)
    {
    case 'X':
    case 'U':
      return Constants.labels[2];
    case 'A':
      return Constants.labels[0];

    case 'B':
      return Constants.labels[1];
    }

    return "";
  }

  public static String[] splitAll(String text, String s)
  {
    // A copy of the separator is appended so the last piece is kept: "a;;b" with ";" gives "a",
    // "", "b". Null text gives null.
    if (text == null)
      return null;
    Vector v = new Vector();
    text = new StringBuffer().append(text).append(s).toString();
    int i = 0;
    int j;
    while ((j = text.indexOf(s)) != -1) {
      v.addElement(text.substring(0, j));
      text = text.substring(j + s.length());
    }
    String[] temp = new String[v.size()];
    for (i = 0; i < temp.length; i++) {
      temp[i] = ((String)v.elementAt(i));
    }
    return temp;
  }

  public static String[] split(String text, char patt)
  {
    return splitKeep(text, patt, false);
  }

  public static String[] splitKeep(String text, char patt, boolean keepPatt)
  {
    if (text == null) {
      return null;
    }
    // The array is sized by countChar plus one, and the separator appended to the text lets the
    // loop emit the last piece too. Example: "a,b," gives "a", "b", ""; with keepPatt every piece
    // ends with the separator: "a,", "b,", ",".
    String[] temp = new String[countChar(text, patt) + 1];
    text = new StringBuffer().append(text).append(patt).toString();
    int k = 0;

    String str = null;
    int j = 0;
    while ((j = text.indexOf(patt)) != -1)
    {
      str = text.substring(0, j);
      if (keepPatt) {
        str = new StringBuffer().append(str).append(patt).toString();
      }
      temp[(k++)] = str;

      text = text.substring(j + 1);
    }
    return temp;
  }

  public static int countChar(String s, char patt)
  {
    int res = 0;
    for (int i = 0; i < s.length(); i++)
    {
      if (s.charAt(i) == patt)
        res++;
    }
    return res;
  }

  public static String[] wrapText(String text, Font font, int padding, int boxWidth)
  {
    return wrapTextWithPrefix(text, font, null, null, padding, boxWidth);
  }

  public static String[] wrapTextWithPrefix(String text, Font font, String prefix, Font prefixFont, int padding, int boxWidth)
  {
    // Every paragraph, not only the first, starts at padding plus, if a prefix is given, its width
    // and a space, though the prefix itself is never put in the lines. Each word is kept with a
    // trailing space, and an empty paragraph yields a one-space line because an empty word
    // measures 0 and fits.
    Vector lines = new Vector(2);

    String line = null;

    int spWidth = font.charWidth(' ');

    String[] paragraphs = split(text, '\n');

    String token = null;

    int width = 0;
    for (int i = 0; i < paragraphs.length; i++)
    {
      token = paragraphs[i];

      String[] words = split(token, ' ');

      if (prefix != null)
      {
        width = padding + prefixFont.stringWidth(prefix) + spWidth;
      }
      else {
        width = padding;
      }

      line = "";

      // When the prefix alone fills the width, an empty line is emitted first.
      if (width >= boxWidth)
      {
        lines.addElement("");
      }

      for (int d = 0; d < words.length; d++)
      {
        int wordWidth = font.stringWidth(words[d]);

        // A word fits when its width without the trailing space fits, so a line's real width can
        // exceed boxWidth by one space.
        if (width + wordWidth <= boxWidth)
        {
          line = new StringBuffer().append(line).append(words[d]).append(" ").toString();
          width += wordWidth + spWidth;
        }
        else if (wordWidth >= boxWidth - padding)
        {
          // Word is wider than a whole line: break it up character by character
          if (!line.equals(""))
          {
            lines.addElement(line);
            line = "";
            width = padding;
          }

          // Characters are added while they fit; on overflow the line is flushed and j decremented
          // to retry the same character, while a character wider than a whole line is skipped. The
          // word's remainder stays in line, so the next word follows it without a space.
          for (int j = 0; j < words[d].length(); j++)
          {
            int curWidth = font.charWidth(words[d].charAt(j));

            if (width + curWidth <= boxWidth)
            {
              line = new StringBuffer().append(line).append(words[d].charAt(j)).toString();
              width += curWidth;
            }
            else if (curWidth <= boxWidth - padding)
            {
              lines.addElement(line);
              line = "";
              width = padding;

              j--;
            }
          }

        } else {
          // The word fits on an empty line but not this one, so the line is flushed and d
          // decremented to try the same word on a fresh line.
          lines.addElement(line);
          line = "";
          width = padding;

          d--;
        }
      }

      if ((!line.equals("")) || (line.equals(" ")))
      {
        lines.addElement(line);
      }
    }

    String[] temp = new String[lines.size()];
    lines.copyInto(temp);

    return temp;
  }

  public static String repeatChar(String text, char ch)
  {
    // Gives as many copies of ch as text has characters, e.g. "abc" with '*' gives "***"; null
    // gives null.
    if (text == null)
      return null;
    StringBuffer rep = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
      rep.append(ch);
    return rep.toString();
  }

  public static String stripDomain(String s)
  {
    // Example: "user@host" gives "user"; text without "@" throws StringIndexOutOfBoundsException.
    return s.substring(0, s.indexOf("@"));
  }

  public static boolean isYes(String s)
  {
    return s.equals("Yes");
  }

  public static String yesNo(boolean b) {
    return b ? "Yes" : "";
  }

  public static String keepAlphanumeric(String s)
  {
    // Keeps characters that Character.isDigit accepts or that are ASCII letters; the half-length
    // capacity is only a starting size.
    StringBuffer str = new StringBuffer(s.length() >> 1);

    for (int i = 0; i < s.length(); i++) {
      if (isAlphanumeric(s.charAt(i))) {
        str.append(s.charAt(i));
      }
    }

    return str.toString();
  }

  public static String keepNameChars(String s)
  {
    // isNameChar lowercases only its own copy, so kept characters keep their case; ASCII letters,
    // apostrophe, space and hyphen survive.
    StringBuffer str = new StringBuffer(s.length() >> 1);

    for (int i = 0; i < s.length(); i++) {
      if (isNameChar(s.charAt(i))) {
        str.append(s.charAt(i));
      }
    }

    return str.toString();
  }

  public static String replace(String text, String pattern, String replace) {
    // Copies the text between matches and the replacement for each, then whatever follows the last
    // match; matches never overlap, e.g. "aaa" with "aa" replaced by "b" gives "ba".
    StringBuffer res = new StringBuffer();

    int i = 0;

    for (int j = 0; i < text.length(); )
    {
      if ((j = text.indexOf(pattern, i)) == -1) {
        break;
      }
      res.append(text.substring(i, j));

      res.append(replace);

      i = j + pattern.length();
    }

    res.append(text.substring(i));

    return res.toString();
  }

  public static boolean isAlphanumeric(char c)
  {
    if (Character.isDigit(Character.toLowerCase(c)))
      return true;
    if (isLetter(c))
      return true;
    return false;
  }

  public static boolean isNameChar(char c)
  {
    c = Character.toLowerCase(c);
    if (isLetter(c))
      return true;
    if (isNameSymbol(c))
      return true;
    return false;
  }

  private static boolean isNameSymbol(char c) {
    if ((c == '\'') || (c == ' ') || (c == '-'))
      return true;
    return false;
  }

  public static boolean isLetter(char c) {
    if ((c >= 'a') && (c <= 'z'))
      return true;
    if ((c >= 'A') && (c <= 'Z'))
      return true;
    return false;
  }

  public static boolean isSentenceEnd(char c)
  {
    return (c == '.') || (c == '!') || (c == '?');
  }

  public static String validatePassword(String pass1, String pass2)
  {
    // Returns an error message, or null when the two match and are not blank; blankness is checked
    // first.
    if (pass1.equals(""))
    {
      return "Passwords cannot be blank.";
    }
    if (!pass1.equals(pass2))
    {
      return "Passwords do not match. ";
    }

    return null;
  }

  public static String twoDigits(int i) {
    // Pads below ten with a zero: 7 gives "07", 12 gives "12".
    if (i < 10)
      return new StringBuffer().append("0").append(i).toString();
    return Integer.toString(i);
  }

  public static String logPrefix() {
    if (!AppState.debugMode) {
      return "";
    }
    return new StringBuffer().append(AppInfo.LINE_BREAK_MARK).append(" [").append(ScrollableScreen.centerText).append("] ").toString();
  }

  public static String xorString(String s, String pass) {
    // Byte i is XORed with password byte i modulo the password length, so applying it twice with
    // the same password restores the bytes.
    byte[] content = s.getBytes();
    byte[] passBytes = pass.getBytes();
    for (int i = 0; i < content.length; i++) {
      int p = i % passBytes.length;
      content[i] = ((byte)(content[i] ^ passBytes[p]));
    }
    return new String(content);
  }

  public static String unmaskString(String s) {
    return xorString(Base64.decode(s), "");
  }

  public static final boolean equalsIgnoreCase(String s, String s1)
  {
    // Compares lowercased copies; a null on either side throws IllegalArgumentException.
    if (s == null)
      throw new IllegalArgumentException();
    if (s1 != null) {
      return s.toLowerCase().equals(s1.toLowerCase());
    }
    throw new IllegalArgumentException();
  }

  public static void initStatics()
  {
    // The generator is seeded from the clock. fillColor is left at 0, not -1, so drawEdgedFill
    // samples only after resetEdgeCache has run.
    tempFrom = new int[3];
    tempTo = new int[3];
    tempStep = new int[3];

    random = new Random(System.currentTimeMillis());

    edgeColors = new int[4];
  }

  public static void clears()
  {
    // fillColor returns to 0, so resetEdgeCache is needed again after initStatics before
    // drawEdgedFill samples.
    tempFrom = null;
    tempTo = null;
    tempStep = null;

    random = null;

    edgeColors = null;
    fillColor = 0;
  }
}

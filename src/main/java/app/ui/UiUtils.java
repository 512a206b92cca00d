/*
 * Shared static helpers for drawing and text. They convert colours between packed RGB, channel
 * arrays and HSV, and draw gradients, tiled strips, buttons, progress bars and an edge-shaded fill
 * whose colours are sampled from an image once and cached. Text helpers split, replace, wrap,
 * filter and format strings. drawGradientRect works through the shared scratch arrays rgbA, rgbB
 * and rgbStep, so overlapping calls would clash. edgeColors and edgeFillColor hold one image's
 * samples until resetEdgeCache clears them. The static block calls initStatics, and clears
 * releases everything.
 */
package app.ui;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiUtils {
   /**
    * rgbA, rgbB and rgbStep are scratch arrays that drawGradientRect overwrites on each call.
    */
   private static int[] rgbA;
   private static int[] rgbB;
   private static int[] rgbStep;
   private static Random random;
   /**
    * Four entries: the first half holds colours for the top rows, and the second half holds the
    * bottom rows in mirrored order; -1 means not yet sampled.
    */
   private static int[] edgeColors;
   /**
    * -1 tells drawEdgedFill to sample again.
    */
   private static int edgeFillColor;

   static {
      Static.regClass(29);
      UiUtils.initStatics();
   }

   public static int randomIndex(int n) {
      // The remainder can be negative, so abs brings it into 0..n-1. For example, nextInt -7 with
      // n 5 gives -2, which becomes 2. n of 0 throws ArithmeticException.
      return Math.abs(random.nextInt()%n);
   }

   public static String replaceEmptyText(String s) {
      return UiUtils.replace(s, "", Twogo.connection.getDelimiter());
   }

   /**
    * A null array is rejected rather than treated as empty.
    */
   public static boolean containsInt(int[] a, int i) {
      if (a == null) {
         throw new IllegalArgumentException();
      } else {
         for(int j = 0; j < a.length; ++j) {
            if (a[j] == i) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * "320x240" gives {320, 240}. A string without 'x' gives a single part, and reading index 1
    * then throws ArrayIndexOutOfBoundsException.
    */
   public static int[] parseSize(String s) {
      int[] size = new int[2];
      String[] sizeStr = UiUtils.split(s, 'x');

      size[0] = Integer.parseInt(sizeStr[0]);
      size[1] = Integer.parseInt(sizeStr[1]);
      return size;
   }

   public static int parseOneBased(String s) {
      // Converts a one-based number to zero-based, clamped at 0: "3" gives 2, and "0" or a
      // negative number gives 0.
      return Math.max(Integer.parseInt(s)-1, 0);
   }

   /**
    * Each row is one pixel narrower on each side than the one above. With left 10, right 20 and m
    * 3, the rows span 10..20, 11..19 and 12..18.
    */
   public static void fillWedgeDown(Graphics g, int left, int right, int y, int m) {
      for(int i = 0; i < m; ++i) {
         g.drawLine(left+i, y+i, right-i, y+i);
      }

   }

   /**
    * Mirrors fillWedgeDown, stepping upward from y.
    */
   public static void fillWedgeUp(Graphics g, int left, int right, int y, int m) {
      for(int i = 0; i < m; ++i) {
         g.drawLine(left+i, y-i, right-i, y-i);
      }

   }

   public static final void rgbToComponents(int col, int[] components) {
      // Example: 0x3366CC gives {0x33, 0x66, 0xCC}.
      components[0] = (col&16711680)>>16;
      components[1] = (col&0xff00)>>8;
      components[2] = col&255;
   }

   public static final int componentsToRgb(int[] components) {
      // Each component must be in 0..255, or it spills into the neighbouring channel.
      return (components[0]<<16)+(components[1]<<8)+components[2];
   }

   /**
    * A negative sum is mirrored rather than clamped to 0, so 10 plus -30 gives 20; anything above
    * 255 becomes 255.
    */
   public static final int addClamped(int n, int m) {
      int sum = n+m;

      if (sum < 0) {
         sum = -sum;
      }

      if (sum > 255) {
         sum = 255;
      }

      return sum;
   }

   /**
    * Forces the next drawEdgedFill to sample its colours again.
    */
   public static void resetEdgeCache() {
      edgeFillColor = -1;

      for(int i = 0; i < edgeColors.length; ++i) {
         edgeColors[i] = -1;
      }

   }

   /**
    * Draws the left half of the image at n and the right half ending at m, then stretches the
    * middle column across the gap. With tile width 10, n 0 and m 30, j is 5, and columns 5..25
    * repeat image column 5. The 4 in the anchor is Graphics.LEFT, combined with the caller's
    * flags.
    */
   public static void drawTiledHorizontal(Graphics g, Image img, int n, int y, int m, int flags) {
      int tileW = img.getWidth();
      int i = m-n-tileW;
      int j = tileW>>1;

      g.drawRegion(img, 0, 0, j, img.getHeight(), 0, n, y, 4|flags);
      g.drawRegion(img, j, 0, j, img.getHeight(), 0, m-j, y, 4|flags);

      for(int k = 0; k <= i; ++k) {
         g.drawRegion(img, j, 0, 1, img.getHeight(), 0, n+j+k, y, 4|flags);
      }

   }

   /**
    * The whole rectangle is filled with one pixel taken 40% across and half-way down the image.
    * The top and bottom rows are then recoloured from the image's own top and bottom rows at that
    * x. Samples are taken once, so later calls reuse the first image's colours until
    * resetEdgeCache.
    */
   public static void drawEdgedFill(Graphics g, Image img, int left, int top, int right, int bottom) {
      int w = right-left;
      int h = bottom-top;
      int midY = img.getHeight()>>1;
      int midX = 40*img.getWidth()/100;
      int edgeSize = edgeColors.length>>1;

      // sample the fill and edge colours from the image once, then reuse them
      if (edgeFillColor == -1) {
         int[] pixel = new int[1];
         int i = 0;

         // If reading the pixel fails, the layout background colour is used instead.
         try {
            img.getRGB(pixel, 0, img.getWidth(), midX, midY, 1, 1);
            edgeFillColor = pixel[0];
         } catch (Exception ignored) {
            edgeFillColor = Layout.backgroundColor;
         }

         // i is 0 here, so entry k takes image row k, while entry length-1-k takes row height-1-k.
         for(int k = 0; k < edgeSize; ++k) {
            try {
               img.getRGB(pixel, 0, img.getWidth(), midX, i+k, 1, 1);
               edgeColors[i+k] = pixel[0];
            } catch (Exception ignored) {
               edgeColors[i+k] = Layout.focusBorderColor;
            }

            try {
               img.getRGB(pixel, 0, img.getWidth(), midX, img.getHeight()-1-k, 1, 1);
               edgeColors[edgeColors.length-1-k] = pixel[0];
            } catch (Exception ignored) {
               edgeColors[edgeColors.length-1-k] = Layout.focusBorderColor;
            }
         }
      }

      g.setColor(edgeFillColor);
      g.fillRect(left, top, w, h);

      // The edge lines move inward from both the top and the bottom, drawn over the fill.
      for(int i = 0; i < edgeSize; ++i) {
         g.setColor(edgeColors[i]);
         g.drawLine(left, top+i, right, top+i);
         g.setColor(edgeColors[edgeColors.length-1-i]);
         g.drawLine(left, bottom-i, right, bottom-i);
      }

   }

   public static void drawProgressBar(Graphics g, int x, int y, int w, int h, Font font, int value, int max, boolean focused, boolean showPercent) {
      // drawRect outlines w+1 pixels, so shrinking w first makes the outline match the filled
      // width.
      w -= 1;
      // Integer percent: value 3 of max 8 gives 37. A max of 0 throws ArithmeticException.
      int j = value*100/max;
      g.setColor(3355443);
      g.fillRect(x, y, w, h);
      g.setColor(Layout.progressColor);
      g.fillRect(x, y, w*j/100, h);
      if (focused) {
         g.setColor(Layout.buttonBorderColor);
      } else {
         g.setColor(Layout.borderShadowColor);
      }

      g.drawRect(x, y, w, h);
      if (showPercent) {
         // Centres the text vertically and places it 3 pixels past the end of the filled part;
         // anchor 20 is TOP|LEFT.
         int textY = (h>>1)-(font.getHeight()>>1)+y;

         g.setFont(font);
         g.setColor(Layout.progressColor);
         g.drawString(""+j+"%", x+w*j/100+3, textY, 20);
      }

   }

   public static void drawButton(Graphics g, boolean selected, boolean enabled, int color, int x, int y, int w, int h, Font font, String s) {
      // A selected button gets both outlines in the focus colour. An unselected one gets separate
      // inner and outer border colours.
      if (selected) {
         g.setColor(color);
         g.fillRoundRect(x, y, w, h, 2, 2);
         g.setColor(Layout.focusBorderColor);
         g.drawRoundRect(x+1, y+1, w-3, h-3, 2, 2);
         g.setColor(Layout.focusBorderColor);
         g.drawRoundRect(x, y, w-1, h-1, 2, 2);
      } else {
         g.setColor(color);
         g.fillRoundRect(x, y, w, h, 2, 2);
         g.setColor(Layout.buttonInnerBorderColor);
         g.drawRoundRect(x+1, y+1, w-2, h-2, 2, 2);
         g.setColor(Layout.buttonBorderColor);
         g.drawRoundRect(x, y, w-1, h-1, 2, 2);
      }

      if (s != null) {
         g.setFont(font);
         // Disabled text reuses the inner border colour; enabled text uses the highlight colour
         // when selected.
         if (!enabled) {
            g.setColor(Layout.buttonInnerBorderColor);
         } else {
            if (selected) {
               g.setColor(Layout.highlightColor);
            } else {
               g.setColor(Layout.textColor);
            }
         }

         g.drawString(s, x+2+2, y+2+2, 20);
      }

   }

   /**
    * Each channel moves by an integer step of (bottom - top) / h per row, so truncation can stop
    * short of bottomColor. Red going from 0 to 255 over h 100 steps by 2 and ends at 198. An h of
    * 0 throws ArithmeticException. rgbA ends holding the last row's colour.
    */
   public static void drawGradientRect(Graphics g, int x, int y, int w, int h, int topColor, int bottomColor) {
      rgbToComponents(topColor, rgbA);
      rgbToComponents(bottomColor, rgbB);

      for(int i = 0; i < 3; ++i) {
         rgbStep[i] = (rgbB[i]-rgbA[i])/h;
      }

      for(int k = 0; k < h; ++k) {
         g.setColor(rgbA[0], rgbA[1], rgbA[2]);
         g.drawLine(x, y+k, x+w, y+k);

         for(int j = 0; j < 3; ++j) {
            rgbA[j] = addClamped(rgbA[j], rgbStep[j]);
         }
      }

   }

   public static int max3(int n, int m, int y) {
      // Returns the largest of three values; min3 reuses it on the negated values.
      return n>m?(y>n?y:n):(y>m?y:m);
   }

   public static int min3(int n, int m, int y) {
      return -max3(-n, -m, -y);
   }

   public static void rgbToHsvPacked(int packedRgb, boolean preserveHue, int[] out) {
      int r = (packedRgb&16711680)>>16;
      int g = (packedRgb&0xff00)>>8;
      int b = packedRgb&255;
      UiUtils.rgbToHsv(r, g, b, preserveHue, out);
   }

   // out: hue in hundredths of a degree, saturation and value in percent
   public static void rgbToHsv(int r, int g, int b, boolean preserveHue, int[] out) {
      // Channels are rescaled to percent by integer division: 255 becomes 100 and 128 becomes 50.
      int scaleR = r*100/255;
      int scaleG = g*100/255;
      int scaleB = b*100/255;

      int valMax = max3(scaleR, scaleG, scaleB);
      int valMin = min3(scaleR, scaleG, scaleB);

      int hue = 0;
      if (preserveHue) {
         // A grey colour has no defined hue and gets Integer.MIN_VALUE. When preserveHue is false,
         // the hue stays 0.
         if (valMax == valMin) {
            hue = Integer.MIN_VALUE;
         } else if (valMax == scaleR && scaleG >= scaleB) {
            // Example: percents r 100, g 50, b 0 give 6000*50/100 = 3000, which is 30 degrees.
            hue = 6000*(scaleG-scaleB)/(valMax-valMin);
         } else if (valMax == scaleR && scaleG < scaleB) {
            hue = (6000*(scaleG-scaleB)/(valMax-valMin)+360*100)%(360*100);
         } else if (valMax == scaleG) {
            hue = (6000*(scaleB-scaleR)/(valMax-valMin)+120*100)%(360*100);
         } else {
            hue = (6000*(scaleR-scaleG)/(valMax-valMin)+240*100)%(360*100);
         }
      }

      int sat;
      // Black is checked first to avoid dividing by zero, and it gets saturation 0.
      if (valMax == 0) {
         sat = 0;
      } else {
         sat = 100*(valMax-valMin)/valMax;
      }

      int val = valMax;

      out[0] = hue;
      out[1] = sat;
      out[2] = val;
   }

   /**
    * Reverses rgbToHsv: hue is in hundredths of a degree, saturation and value are percents, and
    * outputs are 0..255. Example: hue 3000, saturation 100 and value 100 give index 0, f 50 and
    * valMid2 50, so the result is {255, 127, 0}.
    */
   public static void hsvToRgb(int hue, int sat, int val, int[] out) {
      // index is the 60-degree sector, and % 6 maps 36000 back to sector 0; f is the position
      // within the sector as a percent.
      int index = hue/6000%6;
      int f = (hue-6000*index)/60;
      int valMin = val*(100-sat)/100;
      int valMid1 = val*(10000-f*sat)/10000;
      int valMid2 = val*(10000-(100-f)*sat)/10000;
      int valMinOut = valMin*255/100;
      int valMax0 = val*255/100;
      int valMid1Out = valMid1*255/100;
      int valMid2Out = valMid2*255/100;

      switch(index) {
         case 0:
            out[0] = valMax0;
            out[1] = valMid2Out;
            out[2] = valMinOut;
            break;
         case 1:
            out[0] = valMid1Out;
            out[1] = valMax0;
            out[2] = valMinOut;
            break;
         case 2:
            out[0] = valMinOut;
            out[1] = valMax0;
            out[2] = valMid2Out;
            break;
         case 3:
            out[0] = valMinOut;
            out[1] = valMid1Out;
            out[2] = valMax0;
            break;
         case 4:
            out[0] = valMid2Out;
            out[1] = valMinOut;
            out[2] = valMax0;
            break;
         default:
            out[0] = valMax0;
            out[1] = valMinOut;
            out[2] = valMid1Out;
      }

   }

   public static int letterIndex(char letter) {
      // A gives 0 and B gives 25; U, X and every other character give 24.
      int index;
      switch(letter) {
         case 'A':
            index = 0;
            break;
         case 'B':
            index = 25;
            break;
         case 'U':
         case 'X':
            index = 24;
            break;
         default:
            index = 24;
      }

      return index;
   }

   public static String letterText(char letter) {
      // A, B, and U or X map to the first three status names; any other character gets an empty
      // label.
      String label;
      switch(letter) {
         case 'A':
            label = Strings.statusNames[0];
            break;
         case 'B':
            label = Strings.statusNames[1];
            break;
         case 'U':
         case 'X':
            label = Strings.statusNames[2];
            break;
         default:
            label = "";
      }

      return label;
   }

   public static String[] splitByString(String text, String delim) {
      if (text == null) {
         return null;
      } else {
         Vector v = new Vector();
         // Appending one delimiter lets the loop collect the last segment. "a::b" split on "::"
         // gives ["a", "b"], and "a::" gives ["a", ""].
         text = new StringBuffer().append(text).append(delim).toString();

         int index;
         while((index = text.indexOf(delim)) != -1) {
            v.addElement(text.substring(0, index));
            text = text.substring(index+delim.length());
         }

         String[] split = new String[v.size()];

         for(int i = 0; i < split.length; ++i) {
            split[i] = (String)v.elementAt(i);
         }

         return split;
      }
   }

   public static String[] split(String text, char delim) {
      return UiUtils.splitKeepSeparator(text, delim, false);
   }

   public static String[] splitKeepSeparator(String text, char delim, boolean keepSep) {
      if (text == null) {
         return null;
      } else {
         // The array is sized to the delimiter count plus one, which matches the number of
         // segments exactly. "a,b," gives ["a", "b", ""].
         String[] parts = new String[UiUtils.countChar(text, delim)+1];
         text = text+delim;
         int index = 0;

         int sIndex;
         String sub;
         for(sIndex = 0; (index = text.indexOf(delim)) != -1; text = text.substring(index+1)) {
            sub = text.substring(0, index);
            // With keepSep, every part gets the delimiter back, including the last: "a,b" gives
            // ["a,", "b,"].
            if (keepSep) {
               sub = new StringBuffer().append(sub).append(delim).toString();
            }

            parts[sIndex++] = sub;
         }

         return parts;
      }
   }

   public static int countChar(String s, char c) {
      int n = 0;

      for(int i = 0; i < s.length(); ++i) {
         if (s.charAt(i) == c) {
            ++n;
         }
      }

      return n;
   }

   /**
    * i is the left indent that every line starts from.
    */
   public static String[] wrapText(String t, Font font, int i, int width) {
      return UiUtils.wrapTextWithPrefix(t, font, null, null, i, width);
   }

   public static String[] wrapTextWithPrefix(String t, Font font, String prefix, Font prefixFont, int i, int width) {
      Vector v = new Vector(2);
      // Each placed word is followed by one space, and that space's width is added to the running
      // offset.
      int l = font.charWidth(' ');
      int len;
      if (prefix != null) {
         len = prefixFont.stringWidth(prefix)+l;
      } else {
         len = 0;
      }

      int off;
      String[] paragraphs = UiUtils.split(t, '\n');

      for(int p = 0; p < paragraphs.length; ++p) {
         String[] words = UiUtils.split(paragraphs[p], ' ');
         // only the first line of a paragraph is indented by the prefix
         off = len+i;
         String s = "";
         // If the prefix and indent already fill the width, an empty line comes first.
         if (off >= width) {
            v.addElement("");
         }

         for(int j = 0; j < words.length; ++j) {
            int sl = font.stringWidth(words[j]);
            if (off+sl <= width) {
               s = new StringBuffer().append(s).append(words[j]).append(" ").toString();
               off += sl+l;
            } else {
               // A word wider than the indented width is broken character by character. A shorter
               // word that does not fit flushes the current line and is tried again through j-- on
               // a fresh line.
               if (sl >= width-i) {
                  if (!s.equals("")) {
                     v.addElement(s);
                     s = "";
                     off = i;
                  }

                  for(int k = 0; k < words[j].length(); ++k) {
                     sl = font.charWidth(words[j].charAt(k));
                     if (off+sl <= width) {
                        s = new StringBuffer().append(s).append(words[j].charAt(k)).toString();
                        off += sl;
                     } else if (sl <= width-i) {
                        v.addElement(s);
                        off = i;
                        k--;
                        s = "";
                     }
                  }
               } else {
                  v.addElement(s);
                  off = i;
                  j--;
                  s = "";
               }
            }
         }

         // Keeps the unfinished last line. An empty paragraph still yields " ", because its single
         // empty word is appended with a space.
         if (!s.equals("") || s.equals(" ")) {
            v.addElement(s);
         }
      }

      String[] lines = new String[v.size()];
      v.copyInto(lines);
      return lines;
   }

   /**
    * Returns c repeated to the length of str: "abc" with '*' gives "***".
    */
   public static String repeatChar(String str, char c) {
      if (str == null) {
         return null;
      } else {
         StringBuffer out = new StringBuffer(str.length());

         for(int i = 0; i < str.length(); ++i) {
            out.append(c);
         }

         return out.toString();
      }
   }

   public static String textBeforeAt(String s) {
      // Returns the text before the first '@'; without '@', substring gets -1 and throws
      // StringIndexOutOfBoundsException.
      return s.substring(0, s.indexOf("@"));
   }

   public static boolean isYes(String s) {
      return s.equals("Yes");
   }

   public static String yesNo(boolean b) {
      return b?"Yes":"No";
   }

   public static String keepAlphanumeric(String keep) {
      // Half the input length is only the initial capacity; the buffer grows as needed.
      StringBuffer sb = new StringBuffer(keep.length()>>1);

      for(int i = 0; i < keep.length(); ++i) {
         if (UiUtils.isAlphanumeric(keep.charAt(i))) {
            sb.append(keep.charAt(i));
         }
      }

      return sb.toString();
   }

   public static String keepNameChars(String keep) {
      StringBuffer sb = new StringBuffer(keep.length()>>1);

      for(int i = 0; i < keep.length(); ++i) {
         if (UiUtils.isNameChar(keep.charAt(i))) {
            sb.append(keep.charAt(i));
         }
      }

      return sb.toString();
   }

   public static String replace(String text, String find, String repl) {
      StringBuffer out = new StringBuffer();
      int from = 0;
      int index = 0;

      // Copies the text between matches and appends repl for each match. replace("a-b-c", "-",
      // "+") gives "a+b+c".
      while(from < text.length() && (index = text.indexOf(find, from)) != -1) {
         out.append(text.substring(from, index));
         out.append(repl);
         from = index+find.length();
      }

      out.append(text.substring(from));
      return out.toString();
   }

   public static boolean isAlphanumeric(char c) {
      // Digits are accepted by Character.isDigit, but letters only from ASCII a-z and A-Z.
      return Character.isDigit(Character.toLowerCase(c)) || isAsciiLetter(c);
   }

   public static boolean isNameChar(char c) {
      char lowercaseChar = Character.toLowerCase(c);
      // Accepts ASCII letters plus apostrophe, space and hyphen.
      return isAsciiLetter(c) || isNameSeparator(lowercaseChar);
   }

   private static boolean isNameSeparator(char c) {
      return c == '\'' || c == ' ' || c == '-';
   }

   public static boolean isAsciiLetter(char c) {
      return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
   }

   public static boolean isSentenceEnd(char c) {
      return c == '.' || c == '!' || c == '?';
   }

   /**
    * Returns an error message, or null when the two entries match and are not blank; blankness is
    * checked first.
    */
   public static String validatePassword(String pass, String confirm) {
      if (pass.equals("")) {
         return "Passwords cannot be blank.";
      } else {
         return !pass.equals(confirm)?"Passwords do not match. ":null;
      }
   }

   public static String twoDigits(int n) {
      // 7 gives "07" and 12 gives "12"; a negative number also gets the leading "0".
      return n < 10?new StringBuffer().append("0").append(n).toString():Integer.toString(n);
   }

   public static String logPrefix() {
      // Returns an empty string unless showMessageTimes is set.
      return !AppState.showMessageTimes?"":new StringBuffer().append(RichText.lineStartMarker).append(" [").append(ItemListScreen.centerText).append("] ").toString();
   }

   public static String xorString(String input, String xorStr) {
      byte[] xored = input.getBytes();
      byte[] xors = xorStr.getBytes();

      // The key repeats cyclically: byte i is XORed with key byte i % key length. Both conversions
      // use the platform default encoding.
      for(int i = 0; i < xored.length; ++i) {
         int t = i%xors.length;

         xored[i] = (byte)(xored[i]^xors[t]);
      }

      return new String(xored);
   }

   public static String unmaskString(String in) {
      return xorString(new String(Base64.decode(in)), "");
   }

   /**
    * A null on either side is rejected; otherwise the lowercased forms are compared.
    */
   public static final boolean equalsIgnoreCase(String n, String m) {
      if (n == null) {
         throw new IllegalArgumentException();
      } else if (m == null) {
         throw new IllegalArgumentException();
      } else {
         return n.toLowerCase().equals(m.toLowerCase());
      }
   }

   /**
    * Must run before the drawing helpers are used; the static block calls it, and it is needed
    * again after clears.
    */
   public static void initStatics() {
      rgbA = new int[3];
      rgbB = new int[3];
      rgbStep = new int[3];
      random = new Random(System.currentTimeMillis());
      edgeColors = new int[4];
   }

   public static void clears() {
      rgbA = null;
      rgbB = null;
      rgbStep = null;
      random = null;
      edgeColors = null;
      edgeFillColor = 0;
   }
}

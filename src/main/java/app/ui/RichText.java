/*
 * Splits chat text into wrapped lines and turns each line into a RichText whose parts vector mixes
 * strings, marker Characters and emoticon keys. The constructor slides a three-character window
 * over each word to cut out emoticon keys that ImageCache recognises. Words framed by one markup
 * character become a style marker plus the inner text. paint() walks parts in order, drawing
 * strings, switching font or color at markers and drawing an emoticon after each image marker.
 * Markers are matched by reference, so initStatics() must have run before parsing or painting.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * This class represents a text item that contains emoticon images and
 * simple text markup.
 */
public class RichText extends TextItem2 {

    /** text markup characters */
    public static char[] markupChars;
    /** image marker */
    public static Character imageMarker;
    /** line start marker */
    public static Character lineStartMarker;
    /**
     * Style markers stored in parts; they hold the same chars as markupChars but are recognised by
     * object identity in paint().
     */
    public static Character boldMarker;
    public static Character italicMarker;
    public static Character underlineMarker;
    public static Character strikeMarker;
    /** the vertical center of image */
    protected int imageCenterY;
    /** the base Y for text drawing */
    protected int textBaseY;
    /** the text color to use */
    private final int textColor;
    /** the list containing text pieces and image keys */
    private Vector parts = new Vector();

    static {
        Static.regClass(4);
        initStatics();
    }

    /**
     * Parses the given text and constructs an array of {@link RichText}s.
     * @param text        The text to parse.
     * @param target      The target screen.
     * @param font        The font to use when doing word-wrap.
     * @param colorScheme The color scheme to use (as number).
     * @param maxWidth    The max text width.
     * @return array of {@link RichText}s.
     */
    public static RichText[] parseText(String text, ItemListScreen target,
                                       Font font, int colorScheme,
                                       int maxWidth) {
        // Short smileys are rewritten to their three-character forms with a nose, the size of the
        // window the constructor matches.
        text = UiUtils.replace(text, ":)", ":-)");
        text = UiUtils.replace(text, ":(", ":-(");
        text = UiUtils.replace(text, ";)", ";-)");
        text = UiUtils.replace(text, ":D", ":-D");
        text = UiUtils.replace(text, ":P", ":-P");
        String[] lines = UiUtils.wrapText(text, font, maxWidth,
                                          ItemListScreen.contentWidth);
        RichText[] items = new RichText[lines.length];
        for (int i = 0; i < lines.length; i++) {
            items[i] = new RichText(lines[i], colorScheme, target);
        }
        return items;
    }

    /**
     * Each word is scanned with a 3-char window. When the window is an emoticon key, the buffered
     * text is flushed, then imageMarker and the key follow. The rest of the word is reparsed by
     * stepping i back. Example: "hi:-)!" emits "hi", imageMarker, ":-)" and then reparses "!".
     */
    protected RichText(String text, int colorScheme, ItemListScreen target) {
        StringBuffer buff = new StringBuffer();
        char[] window = new char[3];

        String[] words = UiUtils.splitKeepSeparator(text, ' ', true);
        outer:
        for (int i = 0; i < words.length; i++) {
            // A line starting with lineStartMarker gets that marker as its first part, in place of
            // its first word. This requires non-empty text.
            if (i == 0 && text.charAt(0) == lineStartMarker.charValue()) {
                addPart(lineStartMarker);
                continue;
            }
            // skip image testing if string shorter than 3 characters
            if (words[i].length() < 3) {
                addPart(words[i]);
                continue;
            }
            // get first two characters (for buffering)
            window[1] = words[i].charAt(0);
            window[2] = words[i].charAt(1);
            for (int j = 2; j < words[i].length(); j++) {
                window[0] = window[1];
                window[1] = window[2];
                window[2] = words[i].charAt(j);
                // check if we parsed image key
                if (ImageCache.findEmoticon(String.valueOf(window)) != null) {
                    if (Animation.exists(String.valueOf(window))) {
                        ((BaseScreen) target).showHelp();
                    }
                    addPart(buff.toString());
                    addPart(RichText.imageMarker);
                    // reset buffer
                    buff = new StringBuffer();
                    addPart(String.valueOf(window));
                    words[i] = words[i].substring(j + 1);
                    // process same word again
                    --i;
                    continue outer;
                }
                buff.append(window[0]);
            }
            // The last two characters never reach window[0], so they are appended after the loop.
            buff.append(window[1]);
            buff.append(window[2]);
            addSegment(buff);
            // reset buffer
            buff = new StringBuffer();
        }
        // Scheme 0 is stored as -1, which applyTextColor() maps to the first entry of
        // Strings.colorValues.
        if (colorScheme == 0) {
            textColor = -1;
        } else {
            textColor = Strings.colorValues[colorScheme];
        }
    }

    /**
     * Lines with an emoticon use the larger of the title font height and smileySize + 2. A height
     * of 20 with a 14 px font gives imageCenterY 10 and textBaseY 10 - 7 = 3.
     */
    protected int computeHeight() {
        int h = 0;
        if (hasImage()) {
            if (Layout.fontTitle.getHeight() > MainCanvas.smileySize) {
                h = Layout.fontTitle.getHeight();
            } else {
                h = MainCanvas.smileySize + 2;
            }
        } else {
            h = Layout.fontTitle.getHeight();
        }
        imageCenterY = h >> 1;
        textBaseY = (h >> 1) - (Layout.fontTitle.getHeight() >> 1);
        return h;
    }

    /**
     * A string merges into the previous string only when the two elements before it are both
     * strings. So the element right after a marker stays separate, as paint() needs for image keys
     * and struck text. Example: ["a"] plus "b" gives ["a","b"], then "c" gives ["a","bc"].
     */
    private void addPart(Object part) {
        if (parts.size() > 0 && part instanceof String
            && parts.lastElement() instanceof String) {
            if (parts.size() > 1
                && parts.elementAt(parts.size() - 2) instanceof String) {
                String val = (String) parts.lastElement();
                parts.removeElementAt(parts.size() - 1);
                parts.addElement(val + (String) part);
            } else {
                parts.addElement(part);
            }
        } else {
            parts.addElement(part);
        }
    }

    protected boolean hasImage() {
        for (int i = 0; i < parts.size(); i++) {
            // Compares by identity, so only the shared imageMarker object counts.
            if (parts.elementAt(i) instanceof Character
                && parts.elementAt(i) == RichText.imageMarker) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for any char other than the four markup chars.
     */
    private static Character markerFor(char c) {
        switch (c) {
        case '*':  return boldMarker;
        case '/':  return italicMarker;
        case '_':  return underlineMarker;
        case '~':  return strikeMarker;
        }
        return null;
    }

    /**
     * Adds a text segment to the parts list.
     * @param buff The text segment to add.
     */
    private void addSegment(StringBuffer buff) {
        // If the first and second-to-last characters are the same markup char, both are removed
        // and the segment becomes that char's marker plus the rest. The last character is kept.
        // Example: "*hi* " becomes boldMarker then "hi ".
        for (int i = 0; i < RichText.markupChars.length; i++) {
            if (buff.charAt(0) == RichText.markupChars[i]
                && buff.charAt(buff.length() - 2)
                == RichText.markupChars[i]) {
                buff.deleteCharAt(0);
                buff.deleteCharAt(buff.length() - 2);
                addPart(markerFor(RichText.markupChars[i]));
                addPart(buff.toString());
                return;
            }
        }
        addPart(buff.toString());
    }

    /**
     * Draws the string colored piece-wise.
     * @param s The string to draw.
     * @param g The graphics object to use.
     * @param x The current x position to draw string at.
     * @return <code>x</code> position for additional strings.
     */
    private int drawColored(String s, Graphics g, int x) {
        // Each character takes the next entry of Strings.colorValues, starting at index 1 and
        // wrapping, and advances x by its own width. The item's text color is restored afterwards.
        int colorIndex = 0;
        for (int i = 0; i < s.length(); i++) {
            colorIndex = (colorIndex + 1) % Strings.colorValues.length;
            g.setColor(Strings.colorValues[colorIndex]);
            g.drawChar(s.charAt(i), x, textBaseY, 0);
            x += g.getFont().charWidth(s.charAt(i));
        }
        applyTextColor(g);
        return x;
    }

    private void applyTextColor(Graphics g) {
        if (textColor == -1) {
            g.setColor(Strings.colorValues[0]);
        } else {
            g.setColor(textColor);
        }
    }

    /**
     * The error and note fonts are used when this is a TokenItem or sits on a BaseForm; otherwise
     * the title and info fonts. Base font and color are restored after every string, so a style
     * marker or lineStartMarker affects only the next string. An image marker consumes the
     * following key and moves x by smileySize + 2 in total. A strike marker consumes the following
     * text.
     */
    public void paint(Graphics g, int w, int h) {
        int x = 0;
        // set initial text color
        applyTextColor(g);
        if (this instanceof TokenItem || screen instanceof BaseForm) {
            g.setFont(Layout.fontError);
        } else {
            g.setFont(Layout.fontTitle);
        }
        for (int i = 0; i < parts.size(); i++) {
            Object part = parts.elementAt(i);
            if (part instanceof String) {
                g.drawString((String) part, x, textBaseY, 0);
                x += g.getFont().stringWidth((String) part);
                if (this instanceof TokenItem || screen instanceof BaseForm) {
                    g.setFont(Layout.fontError);
                } else {
                    g.setFont(Layout.fontTitle);
                }
                applyTextColor(g);
            } else if (part instanceof Character) {
                if (part == imageMarker) {
                    Object img = parts.elementAt(i + 1);
                    ++i;
                    g.drawImage(ImageCache.findEmoticon((String) img),
                                ++x, imageCenterY, Graphics.LEFT
                                | Graphics.VCENTER);
                    x += MainCanvas.smileySize + 1;
                } else if (part == lineStartMarker) {
                    g.setColor(Strings.colorValues[9]);
                } else if (part == boldMarker) {
                    if (this instanceof TokenItem || screen instanceof BaseForm) {
                        g.setFont(Layout.fontErrorBold);
                    } else {
                        g.setFont(Layout.fontTitleBold);
                    }
                } else if (part == italicMarker) {
                    if (this instanceof TokenItem || screen instanceof BaseForm) {
                        g.setFont(Layout.fontNoteItalic);
                    } else {
                        g.setFont(Layout.fontInfoItalic);
                    }
                } else if (part == underlineMarker) {
                    if (this instanceof TokenItem || screen instanceof BaseForm) {
                        g.setFont(Layout.fontNote);
                    } else {
                        g.setFont(Layout.fontInfo);
                    }
                } else if (part == strikeMarker) {
                    // draw string colored
                    x = drawColored((String) parts.elementAt(++i), g, x);
                }
            }
        }
    }

    /** Method provides automatic initialization of class. */
    public static void initStatics() {
        // Each marker is a new Character object, so identity checks in paint() and hasImage()
        // match only these instances, not equal characters that come from text.
        markupChars = new char[] {
                       '*', '/', '_', '~'
                   };
        imageMarker = new Character((char) 1);
        lineStartMarker = new Character((char) 2);
        boldMarker = new Character((char) '*');
        italicMarker = new Character((char) '/');
        underlineMarker = new Character((char) '_');
        strikeMarker = new Character((char) '~');
    }

    public static void clears() {
        markupChars = null;
        imageMarker = null;
        lineStartMarker = null;
        boldMarker = null;
        italicMarker = null;
        underlineMarker = null;
        strikeMarker = null;
    }
}

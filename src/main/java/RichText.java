/*
 * Turns chat text into wrapped lines, each holding a list of parts: plain Strings and Character
 * markers for an image, a line break, bold, italic, underline or a multicoloured strike run. The
 * constructor finds three-character image codes with a sliding window and style pairs with
 * addSegment. paint walks the parts, letting a marker change font or colour for the following
 * string only, and reading the element after an image or strike marker as its argument. Markers
 * are matched by identity, so they must be the instances made in initStatics.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class RichText extends BaseItem {
	public static char[] SPECIAL_CHARS;
	public static Character IMAGE_MARK;
	public static Character LINE_BREAK_MARK;
	public static Character BOLD_MARK;
	public static Character ITALIC_MARK;
	public static Character UNDERLINE_MARK;
	public static Character STRIKE_MARK;
	protected int baseline, textY;
	private final int textColor;
	private Vector parts = new Vector();

	static {
		Static.regClass(4);
		initStatics();
	}

	public static RichText[] parseText(String rawText, UiScreen parent, Font font, int textColor, int width) {
		// Two-character smileys are widened to their three-character form so the constructor's
		// three-character window can find them, e.g. :) becomes :-).
		rawText = UiUtil.replace(rawText, ":)", ":-)");
		rawText = UiUtil.replace(rawText, ":(", ":-(");
		rawText = UiUtil.replace(rawText, ";)", ";-)");
		rawText = UiUtil.replace(rawText, ":D", ":-D");
		rawText = UiUtil.replace(rawText, ":P", ":-P");

		String[] wrappedLines = UiUtil.wrapText(rawText, font, width, UiScreen.wrapWidth);
		RichText[] items = new RichText[wrappedLines.length];
		for (int i = 0; i < wrappedLines.length; i++)
			items[i] = new RichText(wrappedLines[i], textColor, parent);
		return items;
	}

	protected RichText(String rawText, int textColor, UiScreen parent) {
		StringBuffer buffer = new StringBuffer();
		// Sliding window over a word: grams[2] is the newest character, and grams[0] moves into
		// the buffer as it leaves the window.
		char[] grams = new char[3];
		String[] words = UiUtil.splitKeep(rawText, ' ', true);
		nextWord: for (int a = 0; a < words.length; a++) {
			// When the line starts with the line-break character, the first word is stored only as
			// that marker.
			if (a == 0 && rawText.charAt(0) == LINE_BREAK_MARK.charValue()) {
				addPart(LINE_BREAK_MARK);
			} else if (words[a].length() >= 3) {
				grams[1] = words[a].charAt(0);
				grams[2] = words[a].charAt(1);
				for (int b = 2; b < words[a].length(); b++) {
					grams[0] = grams[1];
					grams[1] = grams[2];
					grams[2] = words[a].charAt(b);
					// Example: word hi:-) moves h and i into the buffer, then matches :-),
					// emitting hi, IMAGE_MARK and :-); the empty remainder is then taken as a
					// short word.
					if (ImageCache.findImage(String.valueOf(grams)) != null) {
						if (Animation.isRegistered(String.valueOf(grams)))
							((BaseForm) parent).enableAnimation();
						addPart(buffer.toString());
						addPart(IMAGE_MARK);
						buffer = new StringBuffer();
						addPart(String.valueOf(grams));
						// process the rest of the word again
						words[a] = words[a].substring(b + 1);
						// Decrementing a makes the loop revisit the shortened word.
						a--;
						continue nextWord;
					}
					buffer.append(grams[0]);
				}
				// The two characters still in the window are flushed before style detection.
				buffer.append(grams[1]);
				buffer.append(grams[2]);
				addSegment(buffer);
				buffer = new StringBuffer();
			} else {
				addPart(words[a]);
			}
		}
		// -1 selects the first palette colour
		if (textColor == 0)
			this.textColor = -1;
		else
			this.textColor = Constants.textColors[textColor];
	}

	protected int computeHeight() {
		int height;
		if (hasImage()) {
			// With an image the row height is the font height or spareX + 2, by this test; font 14
			// and spareX 16 give 18, and baseline and textY centre images and text in it.
			if (Layout.fontAlt1.getHeight() > MainCanvas.spareX)
				height = Layout.fontAlt1.getHeight();
			else
				height = MainCanvas.spareX + 2;
		} else {
			height = Layout.fontAlt1.getHeight();
		}
		baseline = height >> 1;
		textY = (height >> 1) - (Layout.fontAlt1.getHeight() >> 1);
		return height;
	}

	private void addPart(Object part) {
		// A String merges into the previous one only when the element before that is also a
		// String, so a String right after a marker stays separate for paint to read as the
		// marker's argument.
		if (parts.size() > 0 && part instanceof String) {
			if (parts.lastElement() instanceof String) {
				if (parts.size() > 1 && parts.elementAt(parts.size() - 2) instanceof String) {
					String last = (String) parts.lastElement();
					parts.removeElementAt(parts.size() - 1);
					parts.addElement(last + (String) part);
				} else {
					parts.addElement(part);
				}
			} else {
				parts.addElement(part);
			}
		} else {
			parts.addElement(part);
		}
	}

	protected boolean hasImage() {
		for (int i = 0; i < parts.size(); i++) {
			if (parts.elementAt(i) instanceof Character && parts.elementAt(i) == IMAGE_MARK) {
				return true;
			}
		}
		return false;
	}

	private static Character markFor(char marker) {
		switch (marker) {
		case '*':
			return BOLD_MARK;
		case '~':
			return STRIKE_MARK;
		case '_':
			return UNDERLINE_MARK;
		case '/':
			return ITALIC_MARK;
		}
		return null;
	}

	private void addSegment(StringBuffer seg) {
		for (int a = 0; a < SPECIAL_CHARS.length; a++) {
			// A segment with the same style character at index 0 and at length - 2 loses both:
			// *bold* plus a trailing space becomes BOLD_MARK, then bold and the space.
			if (seg.charAt(0) == SPECIAL_CHARS[a] && seg.charAt(seg.length() - 2) == SPECIAL_CHARS[a]) {
				seg.deleteCharAt(0);
				seg.deleteCharAt(seg.length() - 2);
				addPart(markFor(SPECIAL_CHARS[a]));
				addPart(seg.toString());
				return;
			}
		}
		addPart(seg.toString());
	}

	private int drawColoredText(String text, Graphics g, int x) {
		int colorIndex = 0;
		for (int a = 0; a < text.length(); a++) {
			// Palette index starts at 1 and wraps, one colour per character; the item colour is
			// restored afterwards.
			colorIndex = (colorIndex + 1) % Constants.textColors.length;
			g.setColor(Constants.textColors[colorIndex]);
			g.drawChar(text.charAt(a), x, textY, Graphics.TOP | Graphics.LEFT);
			x += g.getFont().charWidth(text.charAt(a));
		}
		applyTextColor(g);
		return x;
	}

	private void applyTextColor(Graphics g) {
		if (textColor == -1)
			g.setColor(Constants.textColors[0]);
		else
			g.setColor(textColor);
	}

	public void paint(Graphics g, int width, int height) {
		int x = 0;
		applyTextColor(g);
		if (this instanceof ChoiceItem2 || this.owner instanceof chat)
			g.setFont(Layout.fontAlt5);
		else
			g.setFont(Layout.fontAlt1);
		for (int i = 0; i < parts.size(); i++) {
			Object part = parts.elementAt(i);
			if (part instanceof String) {
				g.drawString((String) part, x, textY, Graphics.TOP | Graphics.LEFT);
				x += g.getFont().stringWidth((String) part);
				// Font and colour reset after every string, so a style marker affects only the
				// next string.
				if (this instanceof ChoiceItem2 || this.owner instanceof chat)
					g.setFont(Layout.fontAlt5);
				else
					g.setFont(Layout.fontAlt1);
				applyTextColor(g);
			} else if (part instanceof Character) {
				if (part == IMAGE_MARK) {
					// The element after IMAGE_MARK is the image name, and i skips past it.
					String imageName = (String) parts.elementAt(++i);
					x++;
					g.drawImage(ImageCache.findImage(imageName), x, baseline, Graphics.VCENTER | Graphics.LEFT);
					x += MainCanvas.spareX + 1;
				} else if (part == LINE_BREAK_MARK) {
					// Colour 9 lasts only for the next string, until the reset after it.
					g.setColor(Constants.textColors[9]);
				} else if (part == BOLD_MARK) {
					if (this instanceof ChoiceItem2 || this.owner instanceof chat)
						g.setFont(Layout.fontAlt6);
					else
						g.setFont(Layout.fontAlt2);
				} else if (part == STRIKE_MARK) {
					x = drawColoredText((String) parts.elementAt(++i), g, x);
				} else if (part == UNDERLINE_MARK) {
					if (this instanceof ChoiceItem2 || this.owner instanceof chat)
						g.setFont(Layout.fontAlt7);
					else
						g.setFont(Layout.fontAlt3);
				} else if (part == ITALIC_MARK) {
					if (this instanceof ChoiceItem2 || this.owner instanceof chat)
						g.setFont(Layout.fontAlt8);
					else
						g.setFont(Layout.fontAlt4);
				}
			}
		}
	}

	/**
	 * Initializes the static variables of the class.
	 */
	public static void initStatics() {
		SPECIAL_CHARS = new char[] { '*', '/', '_', '~' };
		IMAGE_MARK = new Character((char) 0x01);
		LINE_BREAK_MARK = new Character((char) 0x02);
		BOLD_MARK = new Character('*');
		ITALIC_MARK = new Character('/');
		UNDERLINE_MARK = new Character('_');
		STRIKE_MARK = new Character('~');
	}
	
	/**
	 * This function destroys all the static variables of the class.
	 */
	public static void clears() {
		SPECIAL_CHARS = null;
		IMAGE_MARK = null;
		LINE_BREAK_MARK = null;
		BOLD_MARK = null;
		ITALIC_MARK = null;
		UNDERLINE_MARK = null;
		STRIKE_MARK = null;
	}
}

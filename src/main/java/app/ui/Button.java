/*
 * A centred, rounded text button that reports every activation to its FormListener, passing itself
 * as the argument. The shared font is set from Layout.fontPlain by initStatics, which the static
 * block runs when the class loads. Width is fixed from the label at construction; height is worked
 * out on the first getHeight call.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Button widget - tappable text button with rounded border.
 */
public class Button extends Item implements ActionHandler
{
	/**
	 * Static, so constructors depend on initStatics() having run; after clears() a new Button fails
	 * on font until initStatics() runs again.
	 */
	private static Font font;
	private FormListener listener;

	private final int cornerRadius = 2;

	private int itemWidth = -1;
	private int itemHeight = -1;
	private int textHeight = -1;

	public Button(String label, FormListener listener)
	{
		this.text = label;
		this.label = label;
		this.listener = listener;
		addTag(label);

		int textW = font.stringWidth(label);
		// Adds eight pixels of padding, so a 40-pixel label gives itemWidth 48.
		itemWidth = 4 + textW + 2 + 2;
	}

	public int getHeight()
	{
		if (itemHeight == -1)
		{
			// A font height of 12 gives textHeight 16 and itemHeight 24; paint needs textHeight,
			// which stays -1 until this first runs.
			textHeight = 2 + font.getHeight() + 2;
			itemHeight = 4 + textHeight + 2 + 2;
		}
		return itemHeight;
	}

	public int getRowHeight()
	{
		return getHeight();
	}

	public int getWidth()
	{
		return -1;
	}

	public void paint(Graphics g, int w, int h, boolean focused)
	{
		int cx = MainCanvas.centerX;
		int bw = this.itemWidth;

		// The button is centred on the canvas centre, not on the width passed in.
		int bx = cx - (bw >> 1);
		int by = 4;

		// Fill background
		g.setColor(0x666666);
		g.fillRoundRect(bx, by, bw, textHeight, cornerRadius, cornerRadius);

		// Draw text
		if (text != null)
		{
			g.setFont(font);
			if (focused)
			{
				g.setColor(Layout.textColor);
			}
			else
			{
				g.setColor(Layout.textColor);
			}

			int textX = cx;
			// With textHeight 16 and font height 12, the text top sits 2 pixels below by.
			int textY = (textHeight >> 1) - (g.getFont().getHeight() >> 1);

			g.drawString(text, textX, by + textY, Graphics.TOP | Graphics.HCENTER);
		}

		// Focused border
		if (focused)
		{
			g.setColor(Layout.focusBorderColor);
			g.drawRoundRect(bx - 1, by - 1, bw + 2, textHeight + 2, cornerRadius, cornerRadius);
		}
		else
		{
			g.setColor(Layout.borderColor);
		}

		g.drawRoundRect(bx, by, bw, textHeight, cornerRadius, cornerRadius);
	}

	public boolean canFocus()
	{
		return true;
	}

	public void onFocusGained()
	{
		super.onFocusGained();
		screen.setActionListener(this);
	}

	public void onCommand(String command)
	{
		listener.onAction(this);
	}

	public void onSelect()
	{
		onCommand(this.text);
	}

	public static void initStatics()
	{
		font = Layout.fontPlain;
	}

	public static void clears()
	{
		font = null;
	}

	static
	{
		Static.regClass(7);
		initStatics();
	}
}

/*
 * A small-font row with a right-aligned checkbox that Select toggles. On focus it becomes the
 * screen's action listener and passes other commands on to the screen.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Select Item - a list item with a checkbox that Select toggles.
 */
public class SelectItem extends MenuItem implements ActionHandler
{
	private boolean selected = false;

	public SelectItem(String text)
	{
		super(text, -1, null);
		addTag("Select");
		label = "Select";
	}

	public int getHeight()
	{
		if (height == -1)
		{
			// A font height of 14 gives a row of 18 with centerY 9, which paint uses to centre the
			// box and the checkmark.
			height = 2 + Layout.fontSmall.getHeight() + 2;
			centerY = height >> 1;
		}
		return height;
	}

	public void paint(Graphics g, int containerWidth, int rowHeight, boolean focused)
	{
		super.paintWithFont(g, containerWidth, rowHeight, focused, Layout.fontSmall);

		int boxSize = MainCanvas.iconSize;
		int boxX = containerWidth - 2 - boxSize;
		int boxY = centerY - (boxSize >> 1);

		// Checkbox background
		g.setColor(Layout.backgroundColor);
		g.fillRect(boxX, boxY, boxSize, boxSize);

		// Shadow border
		g.setColor(Layout.borderShadowColor);
		// The shadow is one pixel down and right, so the outer border covers its right and bottom
		// edges and leaves an inner line along the top and left.
		g.drawRect(boxX + 1, boxY + 1, boxSize - 1, boxSize - 1);

		// Outer border
		g.setColor(Layout.borderColor);
		g.drawRect(boxX, boxY, boxSize, boxSize);

		// Checkmark if selected
		if (selected)
		{
			g.drawImage(ImageCache.icons[18], boxX + 1, centerY, Graphics.LEFT | Graphics.VCENTER);
		}
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void onFocusGained()
	{
		super.onFocusGained();
		screen.setActionListener(this);
	}

	public void onCommand(String command)
	{
		if (command == "Select")
		{
			onSelect();
		}
		else if (screen instanceof ActionHandler)
		{
			((ActionHandler) screen).onCommand(command);
		}
	}

	public void onSelect()
	{
		selected = !selected;
		repaint();
	}
}

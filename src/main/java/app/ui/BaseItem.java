/*
 * A menu row that can add two markers at its right edge and, while focused, makes the callback
 * given at construction the screen's action listener. paint draws the base row first, then the
 * unread icon and the favourite icon, both right-aligned and packed leftwards.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base Item - a menu item that can show unread and favourite
 * markers at its right edge.
 */
public class BaseItem extends MenuItem
{
	private ActionHandler callback;

	protected boolean unread;
	protected boolean favorite;

	public BaseItem(String label, int textColor, Image icon, ActionHandler callback)
	{
		super(label, textColor, icon);
		this.callback = callback;
	}

	public boolean isUnread()
	{
		return unread;
	}

	public void setUnread(boolean unread)
	{
		this.unread = unread;
	}

	public boolean isFavorite()
	{
		return favorite;
	}

	public void setFavorite(boolean favorite)
	{
		if (this.favorite == favorite)
		{
			return;
		}
		this.favorite = favorite;
	}

	public void paint(Graphics g, int width, int rowHeight, boolean focused)
	{
		super.paint(g, width, rowHeight, focused);

		// Markers pack leftwards: with width 176 and a 10-pixel unread icon, the unread icon's
		// right edge is at 174 and the favourite's at 162.
		int xPos = width - 2;

		if (unread)
		{
			Image indicator = ImageCache.icons[10];
			g.drawImage(indicator, xPos, centerY, Graphics.RIGHT | Graphics.VCENTER);
			xPos -= indicator.getWidth() + 2;
		}

		if (favorite)
		{
			Image fav = ImageCache.icons[34];
			g.drawImage(fav, xPos, centerY, Graphics.RIGHT | Graphics.VCENTER);
			xPos -= fav.getWidth() + 2;
		}
	}

	public void onFocusGained()
	{
		super.onFocusGained();
		screen.setActionListener(callback);
	}
}

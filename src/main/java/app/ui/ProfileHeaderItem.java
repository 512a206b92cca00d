/*
 * List row that heads a profile: an image at the left, a bold title, then wrapped description and
 * status lines in the small font, between top and bottom border lines. Text is wrapped once in
 * setContent. computeHeight makes the row as tall as the larger of the text block and the padded
 * image slot. setImage reports any height change to the owning screen.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProfileHeaderItem extends TextItem2
{
	private String title;
	private Image image;
	/**
	 * A null array means that section is not drawn and takes no height.
	 */
	private String[] descLines;
	private String[] statusLines;
	private boolean bordered;

	public ProfileHeaderItem(final Image image, final String title, final String description,
		final String status, final ItemListScreen screen)
	{
		setContent(image, title, description, status, true, screen);
	}

	public ProfileHeaderItem(final Image image, final String title, final String description,
		final String status, final boolean bordered, final ItemListScreen screen)
	{
		setContent(image, title, description, status, bordered, screen);
	}

	private void setContent(final Image image, final String title, final String description,
		final String status, final boolean bordered, final ItemListScreen screen)
	{
		this.title = title;

		this.image = image;
		this.bordered = bordered;

		// An empty description is treated like null. An empty status string is still wrapped.
		if (description == null || description.equals(""))
		{
			descLines = null;
		}
		else
		{
			// The wrap width passed is the image slot plus 2 px of padding on each side, matching
			// the x offset used in paint.
			descLines = UiUtils.wrapText(description, Layout.fontSmall,
				ImageCache.pictureSize + 2 + 2, ItemListScreen.contentWidth);
		}

		if (status == null)
		{
			statusLines = null;
		}
		else
		{
			statusLines = UiUtils.wrapText(status, Layout.fontSmall,
				ImageCache.pictureSize + 2 + 2, ItemListScreen.contentWidth);
		}
	}

	protected int computeHeight()
	{
		// 2 px padding, the title line, then 2 px. With a bold font of 16, a small font of 12, two
		// description lines and pictureSize 40: 20 + 24 = 44, and max(44, 44) = 44.
		int height = 2 + Layout.fontPlainBold.getHeight() + 2;

		if (descLines != null)
		{
			height += Layout.fontSmall.getHeight() * descLines.length;
		}

		if (statusLines != null)
		{
			height += Layout.fontSmall.getHeight() * statusLines.length;
		}

		// The row is never shorter than the picture slot, even when there is no image.
		height = Math.max(2 + ImageCache.pictureSize + 2, height);
		return height;
	}

	public void setImage(final Image image)
	{
		// The old and new heights are both passed on, so the screen can account for the change.
		int oldHeight = getHeight();
		this.image = image;
		invalidate();
		int newHeight = getHeight();
		screen.onItemResized(this, oldHeight, newHeight);
	}

	public void paint(final Graphics g, final int width, final int height)
	{
		int x = 2;
		int y = 2;
		g.setColor(Layout.borderColor);
		g.drawLine(0, 0, width, 0);

		if (image != null)
		{
			g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
			if (bordered)
			{
				g.setColor(Layout.borderColor);
				// drawRect covers width+1 by height+1 pixels, so the frame sits just outside the
				// image's right and bottom edges.
				g.drawRect(x, y, image.getWidth(), image.getHeight());
			}
       	     	// Text starts after the image plus 4 px. Without an image, x stays at 2, but the
       	     	// wrap width still reserves the picture slot.
       	     	x += image.getWidth() + 2 + 2;
		}

		if (title != null)
		{
			g.setColor(Strings.colorValues[0]);
			g.setFont(Layout.fontPlainBold);
			g.drawString(title, x, y, Graphics.LEFT | Graphics.TOP);
			y += Layout.fontPlainBold.getHeight();
		}

		if (descLines != null)
		{
			// No colour is set here. Description lines use the title colour when a title was
			// drawn, and otherwise the border colour.
			g.setFont(Layout.fontSmall);

			for (int i = 0; i < descLines.length; ++i)
			{
				g.drawString(descLines[i], x, y, Graphics.LEFT | Graphics.TOP);
				y += Layout.fontSmall.getHeight();
			}
		}

		if (statusLines != null)
		{
			g.setFont(Layout.fontSmall);
			g.setColor(Strings.colorValues[9]);

			for (int i = 0; i < statusLines.length; ++i)
			{
				g.drawString(statusLines[i], x, y, Graphics.LEFT | Graphics.TOP);
				y += Layout.fontSmall.getHeight();
			}
		}

		g.setColor(Layout.borderColor);
		// The bottom border is drawn at y = height, one pixel below the last row the item is
		// given.
		g.drawLine(0, height, width, height);
	}
}

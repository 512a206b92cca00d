/*
 * A chat list row for one transfer. The constructor picks an icon and label from the transfer type
 * letter and the direction. setState, setValue and setMaxValue change what paint draws and then
 * repaint. In state 2 the row is a progress bar of progress over maxProgress in place of the
 * label; states 1 and -1 add a status icon at the right edge. When the row gains focus, the
 * screen's actions go to the handler passed in.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class TransferItem extends MenuItem {
	/**
	 * paint treats 2, 1 and -1 specially; any other value, such as the 0 set on completion, shows
	 * the label only.
	 */
	private int state;
	private int progress;
	/**
	 * Starts at 1, and setMaxValue ignores 0, so this value never becomes zero.
	 */
	private int maxProgress;
	private ActionHandler listener;

	public TransferItem(String details, boolean outgoing, char transferType, ActionHandler listener) {
		super("", -1, null);
		
		this.listener = listener;

		// A type letter outside these cases leaves the icon and text as the superclass constructor
		// set them.
		switch (transferType) {
		case 'C':
			this.icon = ImageCache.icons[0];

			// For 'C', details is looked up as a conversation when outgoing is set;
			// ChatItem.findConversation must find one, or getNickname fails.
			if (outgoing) {
				String buddyNick = ChatItem.findConversation(details).getNickname();
				this.text = "Shared " + buddyNick + "";
			} else {
				String buddyHandle = UiUtils.textBeforeAt(details);
				this.text = "New friend " + buddyHandle + "";
			}
			break;
		case 'F':
			this.icon = ImageCache.icons[21];

			if (outgoing) {
				this.text = "Sent file";
			} else {
				this.text = "New file (" + details + "kb)";
			}
			break;
		case 'G':
			this.icon = ImageCache.icons[27];

			if (outgoing) {
				this.text = "Invited to GroupChat";
			} else {
				this.text = "GroupChat Invite";
			}
			break;
		case 'I':
			this.icon = ImageCache.icons[20];

			if (outgoing) {
				this.text = "Sent photo";
			} else {
				this.text = "New photo (" + details + "kb)";
			}
			break;
		case 'R':
			this.icon = ImageCache.icons[6];

			if (outgoing) {
				this.text = "Sent " + details + " GoCredits";
			} else {
				this.text = "" + details + " GoCredits";
			}
			break;
		}

		this.maxProgress = 1;
	}

	public void setState(int state) {
		this.state = state;
		repaint();
	}

	public void setMaxValue(int value) {
		if (value == 0) {
			return;
		}

		maxProgress = value;
		repaint();
	}

	public void setValue(int value) {
		progress = value;
		repaint();
	}

	/**
	 * Drops the menu tags, such as Accept and Decline, once the user has answered.
	 */
	public void clearMenu() {
		this.tags = null;
	}

	public int getHeight() {
		if (this.height == -1) {
			// Height is the larger of the small font plus 4 and icon 18 plus 4. For a 14-pixel
			// font and a 16-pixel icon that gives 18 against 20, so 20, and centerY becomes 10. It
			// is cached until height is reset to -1.
			this.height = 2 + Layout.fontSmall.getHeight() + 2;
			int iconHeight = 2 + ImageCache.icons[18].getHeight() + 2;

			if (iconHeight > this.height) {
				this.height = iconHeight;
			}

			this.centerY = this.height >> 1;
		}

		return this.height;
	}

	public void paint(Graphics g, int width, int y, boolean selected) {
		if (this.state != 2) {
			super.paintWithFont(g, width, y, selected, Layout.fontSmall);
		}

		switch (this.state) {
		case 2:
			UiUtils.drawProgressBar(g, 2, 0, width - 2, y, Layout.fontSmall, this.progress, this.maxProgress,
					selected, true);
			break;
		case 1:
			// Anchor 10 is Graphics.RIGHT | Graphics.VCENTER, so the icon's right edge sits at
			// width, centred on centerY.
			g.drawImage(ImageCache.icons[18], width, this.centerY, 10);
			break;
		case -1:
			g.drawImage(ImageCache.icons[19], width, this.centerY, 10);
			break;
		}
	}

	public void onFocusGained() {
		super.onFocusGained();

		this.screen.setActionListener(listener);
	}
}

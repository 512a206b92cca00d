/*
 * A menu item that, after the base paint, draws optional flagged and pinned icons at its right
 * edge and registers its listener with the navigator on init.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseItem extends MenuItem {
	private MenuListener listener;
	protected boolean flagged;
	protected boolean pinned;

	public BaseItem(String label, int labelType, Image image, MenuListener listener) {
		super(label, labelType, image);
		this.listener = listener;
	}

	public boolean isFlagged() {
		return this.flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public boolean isPinned() {
		return this.pinned;
	}

	public void setPinned(boolean pinned) {
		if(this.pinned == pinned) {
			return;
		} else {
			this.pinned = pinned;
		}
	}

	public void paint(Graphics g, int viewWidth, int maxHeight, boolean isHotspot) {
		super.paint(g, viewWidth, maxHeight, isHotspot);
		// Icons are laid right to left: anchor 10 is RIGHT|VCENTER, so each icon's right edge
		// lands at iconX, then iconX moves left by its width plus a 2-pixel gap.
		int iconX = viewWidth - 2;
		if(this.flagged) {
			g.drawImage(ImageCache.icons[10], iconX, this.centerY, 10);
			iconX -= ImageCache.icons[10].getWidth() + 2;
		}

		if(this.pinned) {
			g.drawImage(ImageCache.icons[34], iconX, this.centerY, 10);
			iconX -= ImageCache.icons[34].getWidth() + 2;
		}

	}

	public void onInit() {
		super.onInit();
		this.Navigator.setMenuListener(this.listener);
	}
}

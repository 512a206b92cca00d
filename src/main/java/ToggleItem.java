/*
 * A checkbox menu row: it listens to its own commands, flips its state on Select and passes any
 * other command to the navigator when that is a MenuListener.
 */
import javax.microedition.lcdui.Graphics;

public class ToggleItem extends MenuItem implements MenuListener {
	private boolean checked = false;

	public ToggleItem(String label) {
		super(label, -1, null);
		this.addCommand("Select");
		this.defaultCommand = "Select";
	}

	public int getHeight() {
		// Computed once, while still -1, as the small font height plus 2 pixels above and below,
		// e.g. a 14-pixel font gives height 18 and centerY 9.
		if(this.height == -1) {
			this.height = 2 + Layout.fontSmall.getHeight() + 2;
			this.centerY = this.height >> 1;
		}

		return this.height;
	}

	public void paint(Graphics g, int viewWidth, int maxHeight, boolean isHotspot) {
		super.paintWithFont(g, viewWidth, maxHeight, isHotspot, Layout.fontSmall);
		int boxSize = GameCanvas.spareY;
		int checkX = viewWidth - 2 - boxSize;
		int checkY = this.centerY - (boxSize >> 1);
		g.setColor(Layout.boxFillColor);
		g.fillRect(checkX, checkY, boxSize, boxSize);
		g.setColor(Layout.boxInnerColor);
		g.drawRect(checkX + 1, checkY + 1, boxSize - 1, boxSize - 1);
		g.setColor(Layout.boxBorderColor);
		g.drawRect(checkX, checkY, boxSize, boxSize);
		if(this.checked) {
			// Anchor 6 is LEFT|VCENTER.
			g.drawImage(ImageCache.icons[18], checkX + 1, this.centerY, 6);
		}

	}

	public boolean isChecked() {
		return this.checked;
	}

	public void onInit() {
		super.onInit();
		this.Navigator.setMenuListener(this);
	}

	public void onCommand(String command) {
		if(command == "Select") {
			this.toggle();
		} else if(this.Navigator instanceof MenuListener) {
			((MenuListener)this.Navigator).onCommand(command);
		}

	}

	public void toggle() {
		this.checked = !this.checked;
		this.repaint();
	}
}

/*
 * A form item that edits one text value in one of two ways. When AppState.isReady() is true, keys
 * go to an inline TextEditor. Otherwise a printable key opens one of three shared full-screen
 * TextBoxes, chosen by the mode flags. OK or Cancel on that box comes back through commandAction,
 * which stores the text, calls onTextChanged so listeners hear of it, and shows the owner screen
 * again. The item's height is cached and rebuilt on demand, and editor height changes shift the
 * item within its owner.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.TextBox;

public class TextFieldItem extends FormItem implements MenuListener, InputHandler, TextEditorListener, CommandListener {
	protected static Font		font;

	private static TextBox	singleLineBox;
	private static TextBox	numericBox;
	private static TextBox	phoneBox;

	/**
	 * Box last shown by openEditor. commandAction reads from it, and openEditor points every box's
	 * listener at the opening instance, so the reply reaches the item that opened it most
	 * recently.
	 */
	private static TextBox	activeBox;

	protected TextEditor	editor;
	protected String		label;
	private boolean			alphaMode;
	private boolean			enabled			= true;
	private boolean			numericMode		= false;
	private boolean			phoneMode		= false;
	private boolean			passwordMode;
	private boolean			transformOn;
	private boolean			titleCase		= false;
	private TextListener	itemOwner;
	private ItemActionListener	valueListener;
	protected boolean		hintVisible;
	protected boolean		labelVisible;

	protected Image			icon;

	protected int			maxLength;

	/**
	 * -1 means not yet computed; getHeight rebuilds it on demand.
	 */
	protected int			itemHeight		= -1;
	/**
	 * A value of -1 is replaced by 8 on the first updateHeight.
	 */
	protected int			labelPadding	= -1;
	protected int			editorWidth;

	public TextFieldItem(String label, int maxLength, TextListener owner, ItemActionListener valueListener) {
		super.text = "";
		this.label = label;
		this.maxLength = maxLength;
		this.itemOwner = owner;
		this.hintVisible = true;
		this.labelVisible = false;
		this.valueListener = valueListener;
		addTag("Change");
		// The editor must exist before layoutEditor and setMaxLength, since both use it.
		createEditor(0);
		layoutEditor();
		editor.setMaxLength((short) maxLength);

		// The first instance creates these boxes and all instances share them. The sizes given
		// here are only initial, because openEditor sets each box's max size to the item's
		// maxLength.
		if (singleLineBox == null) {
			singleLineBox = new TextBox("", "", 160, TextField.ANY);
			singleLineBox.addCommand(Constants.okCommand);
			singleLineBox.addCommand(Constants.cancelCommand);
		}
		if (numericBox == null) {
			numericBox = new TextBox("", "", 10, TextField.NUMERIC);
			numericBox.addCommand(Constants.okCommand);
			numericBox.addCommand(Constants.cancelCommand);
		}
		if (phoneBox == null) {
			phoneBox = new TextBox("", "", 11, TextField.PHONENUMBER);
			phoneBox.addCommand(Constants.okCommand);
			phoneBox.addCommand(Constants.cancelCommand);
		}
	}

	public final void setLabelVisible(boolean value) {
		labelVisible = value;
		updateHeight();
	}

	private void layoutEditor() {
		editorWidth = GameCanvas.screenWidth * 95 / 100;

		// The editor leaves 12 pixels of margin, or 14 plus the icon width when there is an icon.
		// For example, with contentWidth 200 and a 16-pixel icon the width is 170, and 188 without
		// the icon.
		if (icon == null) {
			editorWidth = ScrollableScreen.contentWidth - 8 - 4;
		} else {
			editorWidth = ScrollableScreen.contentWidth - 10 - 4 - icon.getWidth();
		}
		editor.setWidth(editorWidth);
	}

	protected void createEditor(int metric) {
		editor = new TextEditor(font, metric, this);
	}

	public void setIcon(Image image) {
		icon = image;
		// The editor width depends on the icon, so the layout must be redone.
		layoutEditor();
	}

	public void setAlphaMode(boolean value) {
		alphaMode = value;
		phoneMode = false;
		numericMode = false;
	}

	/**
	 * The flags only choose which TextBox openEditor shows; the byte passed to setInputType
	 * configures the inline editor separately.
	 */
	public void setNumericMode(boolean value) {
		numericMode = value;
		phoneMode = false;
		alphaMode = false;
		editor.setInputType((byte) 1);
	}

	public void setTransformOn(boolean value) {
		alphaMode = numericMode = phoneMode = false;
		transformOn = true;
		editor.setInputType((byte) 4);
	}

	public void setPhoneMode(boolean value) {
		phoneMode = value;
		numericMode = false;
		alphaMode = false;
		editor.setInputType((byte) 1);
	}

	public void setInputMode(byte inputType) {
		alphaMode = numericMode = phoneMode = false;
		editor.setInputType((byte) 0);
		editor.setInputCase(inputType);
	}

	public void setTransformOff(boolean value) {
		alphaMode = numericMode = phoneMode = false;
		transformOn = true;
		editor.setInputType((byte) 3);
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public void setPasswordMode(boolean value) {
		passwordMode = value;
	}

	public void setOwner(ScrollableScreen owner) {
		editor.setCanvas(owner);
		super.setOwner(owner);
	}

	public String getText() {
		return super.text;
	}

	/**
	 * Keeps the stored text and the editor's string in step.
	 */
	public void setText(String value) {
		super.text = value;
		editor.setString(value);
	}

	public void clear() {
		editor.reset();
		setText("");
	}

	public void setTitleCase(boolean value) {
		titleCase = value;
		editor.setAllowSpecial(value);
	}

	public void setLabel(String value) {
		label = value;
	}

	protected void resetHeight() {
		itemHeight = -1;
	}

	/**
	 * Example: font height 12, label visible, not ready gives 12+2 for the label plus 2+8+12+2, so
	 * 38.
	 */
	protected void updateHeight() {
		if (labelPadding == -1) {
			labelPadding = 8;
		}

		itemHeight = 0;

		// top label height
		if (labelVisible) {
			itemHeight += font.getHeight() + 2;
		}
		if (AppState.isReady()) {
			// paddings
			itemHeight += 2 + labelPadding + editor.getHeight() + 2;
		} else {
			// paddings
			itemHeight += 2 + labelPadding + font.getHeight() + 2;
		}
	}

	public int getHeight() {
		if (itemHeight == -1) {
			updateHeight();
		}
		return itemHeight;
	}

	public int getLayoutHeight() {
		return getHeight();
	}

	public int getWidth() {
		return -1;
	}

	public void paint(Graphics g, int itemWidth, int itemHeight, boolean selected) {
		// The running x and y drawing position, starting 2 pixels in. It is an array so it can be
		// handed whole to editor.paint.
		int[] nextY = {
			2, 2
		};

		g.setFont(font);

		// paint label
		if (labelVisible) {
			g.setColor(Layout.metric28);
			g.drawString(label, nextY[0], nextY[1], 20);
			nextY[1] += font.getHeight() + 2;
		}

		int mainHeight = font.getHeight();
		// editor height
		if (AppState.isReady()) {
			mainHeight = editor.getHeight();
		}

		// draw icon
		if (icon != null) {
			// Anchor 6 is LEFT with VCENTER, centring the icon on the item's height; 20 elsewhere
			// is LEFT with TOP.
			g.drawImage(icon, nextY[0], itemHeight >> 1, 6);
			nextY[0] += icon.getWidth() + 2;
			itemWidth -= icon.getWidth() + 2;
		}

		// The button frame is as tall as the text area plus labelPadding.
		UiUtil.drawButton(g, selected, enabled, 0x333333, nextY[0], nextY[1], editorWidth, mainHeight + labelPadding, font, null);

		// The text is inset 4 pixels down and then 4 pixels right inside the frame.
		nextY[1] += 4;
		if (AppState.isReady()) {
			if (selected) {
				editor.drawLabel(g, nextY[0] + editorWidth - 2 - 2, nextY[1]);
			}
		}

		nextY[0] += 4;
		g.setFont(font);

		// The label acts as a grey placeholder only when it is not drawn above and the text is
		// empty.
		if (labelVisible == false && hintVisible == true && super.text != null) {
			if (super.text.length() == 0) {
				// draw grey text
				g.setColor(0x999999);
				g.drawString(label, nextY[0], nextY[1], 20);
			}
		}

		// draw text
		if (passwordMode) {
			String pw;
			// The masked string comes from the live editor string when ready, and from the stored
			// text otherwise.
			if (AppState.isReady())
				pw = UiUtil.repeatChar(editor.getString(), '*');
			else
				pw = UiUtil.repeatChar(super.text, '*');

			g.setColor(Layout.metric28);
			g.drawString(pw, nextY[0], nextY[1], 20);

		} else {
			if (AppState.isReady()) {
				editor.paint(g, nextY, Layout.metric28);
			} else {
				g.setColor(Layout.metric28);
				g.drawString(super.text, nextY[0], nextY[1], 20);
			}
		}
	}

	public boolean canFocus() {
		return true;
	}

	public void onFocusChanged() {
		super.onFocusChanged();

		// Focus routes the owner screen's commands to this item and activates the inline editor;
		// traverseOut deactivates it again.
		super.owner.setCommandListener(this);
		editor.setListener(this);
		editor.setActive(true);
	}

	public void traverseOut() {
		super.traverseOut();

		editor.setActive(false);
	}

	private void openEditor(String input) {
		if (enabled == false)
			return;

		singleLineBox.setCommandListener(this);
		phoneBox.setCommandListener(this);
		numericBox.setCommandListener(this);

		// Phone takes priority over alpha, alpha over numeric, and anything else falls back to the
		// single-line box.
		if (phoneMode) {
			activeBox = phoneBox;
		} else if (alphaMode) {
			activeBox = singleLineBox;
		} else if (numericMode) {
			activeBox = numericBox;
		} else {
			activeBox = singleLineBox;
		}
		activeBox.setMaxSize(maxLength);
		activeBox.setTitle(label);
		activeBox.setString(input);
		GameCanvas.showDisplayable(activeBox);
	}

	public void onTextRequest(String input) {
		edit();
	}

	public void commandAction(Command cmd, Displayable disp) {
		if (cmd == Constants.okCommand) {
			super.text = activeBox.getString();
			if (transformOn) {
				if (titleCase)
					super.text = UiUtil.keepNameChars(super.text);
				else
					super.text = UiUtil.keepAlphanumeric(super.text);
			}
		}

		// Cancel keeps the old text but still reports it through onTextChanged. Both commands
		// empty the box so the next opening starts clean.
		if (cmd == Constants.okCommand || cmd == Constants.cancelCommand) {
			activeBox.setString("");
			onTextChanged(this, super.text);
			GameCanvas.showScreen(super.owner);
		}
	}

	public void edit() {
		openEditor(super.text);
	}

	public String getTitle() {
		return "Done";
	}

	public String getSoftKeyLabel() {
		return editor.getSoftKeyLabel();
	}

	public boolean handleKey(int key, int status) {
		if (AppState.isReady()) {
			// The first clear key hides the placeholder hint before the key is passed on to the
			// editor.
			if (hintVisible && GameCanvas.isClearKey(key, status)) {
				hintVisible = false;
				repaint();
			}
			return editor.handleKeyEvent(key, status);
		} else {
			// '#' (35) and '*' (42) do not open the editor
			if (GameCanvas.isPrintable(key) && key != 35 && key != 42) {
				// The typed character is appended to the current text, so the box opens with that
				// keypress already in place, unless the text is already at its maximum length.
				String inputChar = super.text.length() < maxLength ? super.text + (char) key : super.text;
				openEditor(inputChar);
				return true;
			}
		}
		return false;
	}

	public boolean handleSpecialKey(int key, int status) {
		if (AppState.isReady())
			return editor.handleKeyPress(key, status);
		return false;
	}

	// editor height changed: re-layout the item in the owner screen
	public void onHeightChanged(int direction, int newHeight, int wrapHeight) {
		// The old height is read before the reset so the owner receives both the old and the new
		// height.
		int prevHeight = getLayoutHeight();
		resetHeight();
		if (super.owner != null) {
			super.owner.shiftItem(this, prevHeight, getLayoutHeight());
		}
		repaint();
	}

	public void onTextChanged(Object source, String content) {
		super.text = content;

		if (itemOwner != null) {
			// Forwards the change to the owning listener, whose append2 in turn notifies its value
			// listener.
			itemOwner.append2(this, content);
		}

		repaint();
	}

	public void show(Object source) {
		hintVisible = true;
		repaint();

		if (itemOwner != null) {
			itemOwner.show(this);
		}
	}

	public void onBackRequested(Object source) {
		super.owner.goBack();
	}

	/**
	 * Stores the value without touching the editor, then reports the item to valueListener.
	 */
	public void append2(Object source, String value) {
		super.text = value;
		repaint();

		if (valueListener != null) {
			valueListener.onAction(this);
		}
	}

	public static void initStatics() {
		font = Layout.itemFont;
	}

	/**
	 * Drops all shared statics; initStatics restores only the font, and the next constructor
	 * recreates the boxes.
	 */
	public static void clears() {
		font = null;
		singleLineBox = null;
		numericBox = null;
		phoneBox = null;
		activeBox = null;
	}

	static {
		// Registers the class, then loads the shared font before any instance paints.
		Static.regClass(28);
		initStatics();
	}
}

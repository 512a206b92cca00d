/*
 * Wraps one native TextBox used for typing chat text. open() records the listener and return
 * screen and shows the box. commandAction handles the box's commands: it hands non-blank text to
 * the listener, returns on cancel, calls loginHelper.show, or wraps the last word in a markup
 * character. The class also implements TextListener, so the helper it opens can append text
 * through append2 or reshow the box through show.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/** TextEntryHelper displays a TextBox with markup shortcut commands */

public class TextEntryHelper implements TextListener, CommandListener {
	private TextBox textBox;
	private TextListener listener;
	private ScrollableScreen returnScreen;

	public TextEntryHelper() {
		buildTextBox();
	}

	private void buildTextBox() {
		// One TextBox is reused across opens, so unsent text stays between uses.
		textBox = new TextBox("", "", 1000, TextField.ANY);

		textBox.addCommand(Constants.cSend);
		textBox.addCommand(Constants.cEmoticon);
		textBox.addCommand(Constants.cUnderscore);
		textBox.addCommand(Constants.cSlash);
		textBox.addCommand(Constants.cAsterisk);
		textBox.addCommand(Constants.cTilde);
		textBox.addCommand(Constants.cCancel);
		textBox.setCommandListener(this);
	}

	public void open(String title, TextListener listener, ScrollableScreen returnScreen, int maxLength) {
		this.listener = listener;
		this.returnScreen = returnScreen;

		textBox.setTitle("Send");

		// Existing text is kept unless it already reaches the new limit. For example, 150
		// characters with a limit of 100 are cleared before setMaxSize.
		if (textBox.getString().length() >= maxLength) {
			textBox.setString("");
		}
		
		textBox.setMaxSize(maxLength);

		GameCanvas.showDisplayable(textBox);
	}

	public void setText(String text) {
		try {
			textBox.setString(text);
		} catch (Exception ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * Wraps the last word in markerChar. Example: "hi bob" with '*' becomes "hi *bob" and then "hi
	 * *bob*"; "hi" becomes "*hi*".
	 */
	private static String insertMarker(String str, char markerChar) {
		try {
			int strLen = str.length() - 1;

			// look backwards for start
			int i;
			// Scans back from the last character to the nearest space, stopping at index 0.
			for (i = strLen; str.charAt(i) != ' ' && i > 0; i--);
			
			if (i == 0) {
				str = markerChar + str;
			} else {
				str = str.substring(0, i + 1) + markerChar + str.substring(i + 1);
			}

			// look forwards for end
			for (i = strLen; str.charAt(i) != ' ' && i < (str.length() - 1); i++);
			
			// The text has shifted right by one, so the old last index now lands inside the word
			// and the forward scan reaches the end.
			str = str.substring(0, i + 1) + markerChar + str.substring(i + 1);
		} catch (Exception e) {
		}

		// An empty string throws inside the try and comes back unchanged.
		return str;
	}
	
	/** Applies the relevant markers to a textbox depending on which button
	 *  was pressed. */
	public static void applyMarker(TextBox textBox, Command button) {
		
		// check if we have space
		if (textBox.getString().length() + 2 > textBox.getMaxSize())
			return;
		
		// The length check above makes sure there is room for the two marker characters each
		// button inserts.
		if (button == Constants.cAsterisk) {
			textBox.setString(insertMarker(textBox.getString(), '*'));
		} else if (button == Constants.cUnderscore) {
			textBox.setString(insertMarker(textBox.getString(), '_'));
		} else if (button == Constants.cSlash) {
			textBox.setString(insertMarker(textBox.getString(), '/'));
		} else if (button == Constants.cTilde) {
			textBox.setString(insertMarker(textBox.getString(), '~'));
		}
		
	}

	public void commandAction(Command c, Displayable d) {
		// With no return screen, every command just goes to the main menu.
		if (returnScreen == null) {
			GameCanvas.showScreen(GameMidlet.mainMenu);
			return;
		}

		if (c == Constants.cSend) {
			// strip line breaks and wordwrap will handle them
			String text = UiUtil.replace(textBox.getString(), "\n", "  ");
			// The box is emptied before the hand-off, so the next open starts blank.
			textBox.setString("");

			// Text made only of spaces is treated as Cancel.
			if (UiUtil.replace(text, " ", "").equals("")) {
				commandAction(Constants.cCancel, null);
			} else {
				GameCanvas.showScreen(returnScreen);
				// The return screen is shown before the listener receives the text.
				listener.append2(this, text);
			}
		} else if (c == Constants.cEmoticon) {
			GameMidlet.loginHelper.show(this);

		} else if (c == Constants.cCancel) {
			GameCanvas.showScreen(returnScreen);
			listener.show(this);
		} else {
			// The remaining commands are the markup buttons.
			applyMarker(textBox, c);
		}
	}

	public void append2(Object caller, String text) {
		// Appended text is dropped if it would exceed the limit, but the box is reshown either
		// way.
		if ((textBox.getString().length() + text.length()) <= textBox.getMaxSize()) {
			textBox.setString(textBox.getString() + text);
		}
		GameCanvas.showDisplayable(textBox);
	}

	public void show(Object caller) {
		GameCanvas.showDisplayable(textBox);
	}
}

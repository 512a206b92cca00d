/*
 * Wraps a native TextBox for writing a message, with commands for send, smileys, formatting and
 * back. open records the listener and return screen, caps the length and shows the box.
 * commandAction on send returns to the screen and passes the text to listener.insertText; back
 * calls listener.reopen. The smiley picker feeds text back through this class's own insertText.
 * The box and its text persist between opens.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.TextBox;

public class TextEntryHelper implements TextListener, CommandListener {

    private TextBox textBox;
    private TextListener listener;
    private ItemListScreen returnScreen;

    public TextEntryHelper() {
        createBox();
    }

    private void createBox() {
        // Created once, so unsent text carries over to the next open.
        textBox = new TextBox("", "", 1000, TextField.ANY);
        textBox.addCommand(Strings.sendCommand);
        textBox.addCommand(Strings.smileysCommand);
        textBox.addCommand(Strings.underlineCommand);
        textBox.addCommand(Strings.italicsCommand);
        textBox.addCommand(Strings.boldCommand);
        textBox.addCommand(Strings.rainbowCommand);
        textBox.addCommand(Strings.backCommand);
        textBox.setCommandListener(this);
    }

    public void open(final String title, final TextListener listener, final ItemListScreen returnScreen, final int maxLength) {
        this.listener = listener;
        this.returnScreen = returnScreen;
        textBox.setTitle("Send");
        // Text at or over the new limit is cleared rather than cut by setMaxSize; with a limit of
        // 160, a 160-character draft is dropped.
        if (textBox.getString().length() >= maxLength) {
            textBox.setString("");
        }
        textBox.setMaxSize(maxLength);
        MainCanvas.showDisplayable(textBox);
    }

    public void setText(final String text) {
        try {
            textBox.setString(text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts the marker around the last word. A backward scan finds the last space and inserts the
     * marker after it. With no space found, it prefixes the marker. A forward scan then appends
     * the marker at the end. "hi there" becomes "hi *there*" and "hello" becomes "*hello*".
     */
    private static String wrapWithMarker(String text, final char marker) {
        try {
            final int last = text.length() - 1;
            int start = last;
            for (; text.charAt(start) != ' ' && start > 0; start--) {
            }
            if (start == 0) {
                text = marker + text;
            } else {
                text = text.substring(0, start + 1) + marker + text.substring(start + 1);
            }

            int end = last;
            for (; text.charAt(end) != ' ' && end < text.length() - 1; end++) {
            }
            text = text.substring(0, end + 1) + marker + text.substring(end + 1);
        } catch (Exception ex) {
            // empty text is left unchanged
        }
        return text;
    }

    public static void applyFormat(final TextBox textBox, final Command cmd) {
        // Needs room for two markers; with max 1000 and 999 characters, nothing changes.
        if (textBox.getString().length() + 2 > textBox.getMaxSize()) {
            return;
        }
        if (cmd == Strings.boldCommand) {
            textBox.setString(wrapWithMarker(textBox.getString(), '*'));
        } else if (cmd == Strings.underlineCommand) {
            textBox.setString(wrapWithMarker(textBox.getString(), '_'));
        } else if (cmd == Strings.italicsCommand) {
            textBox.setString(wrapWithMarker(textBox.getString(), '/'));
        } else if (cmd == Strings.rainbowCommand) {
            textBox.setString(wrapWithMarker(textBox.getString(), '~'));
        }
    }

    public void commandAction(Command cmd, Displayable disp) {
        // Until open sets a return screen, any command just goes to Twogo.mainMenu.
        if (returnScreen == null) {
            MainCanvas.setScreen(Twogo.mainMenu);
            return;
        }
        if (cmd == Strings.sendCommand) {
            String text = textBox.getString();
            // Newlines become two spaces. The box is cleared before the blank check. Text of only
            // spaces is handled as back, so the listener gets reopen, not insertText.
            text = UiUtils.replace(text, "\n", "  ");
            textBox.setString("");
            if (UiUtils.replace(text, " ", "").equals("")) {
                commandAction(Strings.backCommand, null);
                return;
            }
            // The return screen is shown before the listener receives the text.
            MainCanvas.setScreen(returnScreen);
            listener.insertText(this, text);
        } else if (cmd == Strings.smileysCommand) {
            Twogo.smileyPicker.showSmileys(this);
        } else if (cmd == Strings.backCommand) {
            MainCanvas.setScreen(returnScreen);
            listener.reopen(this);
        } else {
            // Any other command is passed on as a format; applyFormat ignores commands it does not
            // list.
            applyFormat(textBox, cmd);
        }
    }

    /**
     * Text that would pass the maximum size is dropped whole. The box is shown again either way.
     */
    public void insertText(Object source, String text) {
        if (textBox.getString().length() + text.length() <= textBox.getMaxSize()) {
            textBox.setString(textBox.getString() + text);
        }
        MainCanvas.showDisplayable(textBox);
    }

    public void reopen(Object source) {
        MainCanvas.showDisplayable(textBox);
    }
}

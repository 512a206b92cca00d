/*
 * Full-screen message with a single Continue command; any menu action shows again the parent form
 * given at construction. The message is painted over the background only while the form is not in
 * popup mode.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class MessageScreen extends BaseForm implements MenuListener {

    private String message;
    private BaseForm parent;

    public MessageScreen(String message, BaseForm parent) {
        super("2go");

        skipCollapsed = true;

        headerVisible = false;

        addCommand("Continue");
        setCommandListener((MenuListener) this);

        this.parent = parent;
        this.message = message;
    }

    protected void paintBackground(Graphics g) {
        super.paintBackground(g);
        if (isPopup) return;
        drawMessage(g, message);
    }

    public void onAction(String label) {
        returnToParent();
    }

    public void returnToParent() {
        parent.display();
    }
}

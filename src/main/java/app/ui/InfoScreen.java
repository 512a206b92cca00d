/*
 * Shows a one-button information dialog that Continue, confirm and cancel all close. show replaces
 * earlier content, sets the next screen, and prints any failure instead of rethrowing it.
 */
package app.ui;

public class InfoScreen extends BaseDialog {

    public InfoScreen() {
        leftSoftLabel = "";
        addCommand("Continue");
    }

    public void show(String title, String body, ScrollableScreen next) {
        try {
            clear();
            setTitle(title);
            addText(body);
            setNextScreen(next);
            leftSoftLabel = null;
            super.display();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void onCancel() {
        close();
    }

    public void onConfirm() {
        onCancel();
    }
}

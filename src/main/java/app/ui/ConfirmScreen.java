/*
 * Shows a titled confirmation dialog that remembers a caller's tag and routes the answer to a
 * bound Pageable: confirm resumes it, cancel pauses it. bindHandler must run before either answer,
 * since both call the handler.
 */
package app.ui;

public class ConfirmScreen extends BaseDialog {

    private Pageable handler;

    public String tag;

    public ConfirmScreen() {
        leftSoftLabel = "Decline";
    }

    public void showConfirmation(String title, String body, String tag) {
        showWithTag(title, body, tag, true);
    }

    /**
     * back sets whether the dialog may be left backwards; showConfirmation always passes true.
     */
    public void showWithTag(String title, String body, String tag, boolean back) {
        canGoBack = back;
        this.tag = tag;
        clear();
        setTitle(title);
        addText(body);
        Twogo.notifyEvent(6, -1);
        setNextScreen((ScrollableScreen) null);
        super.display();
    }

    public void bindHandler(Pageable handler) {
        this.handler = handler;
        clearCommands();
        addCommand(this.handler.getLabel());
        leftSoftLabel = this.handler.getHint();
    }

    public void onCancel() {
        // The tag is cleared before the handler runs, so the handler sees no pending tag.
        tag = null;
        handler.pause();
    }

    public void onConfirm() {
        tag = null;
        handler.resume();
    }
}

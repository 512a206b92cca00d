package app.ui;

public class ShowHomeAction implements DialogListener {

    private final Twogo midlet;

    /**
     * The stored midlet is kept but not used by onDialogResult.
     */
    ShowHomeAction(Twogo midlet) {
        this.midlet = midlet;
    }

    public void onDialogResult(Object source, Object data) {
        Twogo.releaseAllFor(Twogo.instance);
    }
}

package app.ui;

public class BackAction implements DialogListener {

    private final Twogo canvas;

    /**
     * The stored midlet is kept but not used by onEvent.
     */
    BackAction(Twogo midlet) {
        this.canvas = midlet;
    }

    public void onDialogResult(Object source, Object data) {
        Twogo.getPinForm().goBackNow();
    }
}

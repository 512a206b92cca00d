package app.ui;

public class ShowHomeAction implements DialogListener {

    private final Twogo canvas;

    /**
     * The stored midlet is kept but not used by onEvent.
     */
    ShowHomeAction(Twogo midlet) {
        this.canvas = midlet;
    }

    public void onDialogResult(Object source, Object data) {
        Twogo.releaseAllFor(Twogo.instance);
    }
}

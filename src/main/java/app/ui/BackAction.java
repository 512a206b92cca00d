package app.ui;

public class BackAction implements DialogListener {

    private final Twogo midlet;

    /**
     * The stored midlet is kept but not used by onDialogResult.
     */
    BackAction(Twogo midlet) {
        this.midlet = midlet;
    }

    public void onDialogResult(Object source, Object data) {
        Twogo.getPinForm().goBackNow();
    }
}

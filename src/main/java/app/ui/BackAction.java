package app.ui;

public class BackAction implements EventListener {

    private final Twogo canvas;

    /**
     * The stored midlet is kept but not used by onEvent.
     */
    BackAction(Twogo midlet) {
        this.canvas = midlet;
    }

    public void onEvent(Object source, Object data) {
        Twogo.getPinForm().goBackNow();
    }
}

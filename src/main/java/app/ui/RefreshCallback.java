package app.ui;

public final class RefreshCallback implements Callback {

    RefreshCallback() {
    }

    /**
     * Both arguments are ignored; it always opens the pin form.
     */
    public void run(Object arg1, Object arg2) {
        Twogo.getPinForm().show();
    }
}

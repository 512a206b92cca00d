package app.ui;

public class ReturnListener implements DialogListener
{
    private final Twogo midlet;
    
    ReturnListener(final Twogo midlet) {
        this.midlet = midlet;
    }
    
    public void onDialogResult(final Object o, final Object o2) {
        // Both dialog arguments are ignored; every result dismisses the PIN dialog.
        Twogo.getPinDialog().dismiss();
    }
}

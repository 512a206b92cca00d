/*
 * Dialog listener that dismisses the dialog returned by getPinDialog on any result, whatever the
 * source and the result are.
 */
package app.ui;

public class ReturnListener implements DialogListener
{
    private final Twogo midlet;
    
    ReturnListener(final Twogo midlet) {
        this.midlet = midlet;
    }
    
    public void onDialogResult(final Object source, final Object result) {
        Twogo.getPinDialog().dismiss();
    }
}

/*
 * Dialog listener that shuts the app down through the shared application instance whenever a
 * dialog reports a result, whatever that result is.
 */
package app.ui;

public class DismissListener implements DialogListener
{
    private final Twogo midlet;
    
    DismissListener(final Twogo midlet) {
        this.midlet = midlet;
    }
    
    public void onDialogResult(final Object source, final Object result) {
        Twogo.shutdownFrom(Twogo.instance);
    }
}

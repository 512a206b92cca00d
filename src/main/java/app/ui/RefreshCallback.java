/*
 * Dialog listener that reopens the PIN form when the dialog returns.
 */
package app.ui;

public final class RefreshCallback implements DialogListener {

    RefreshCallback() {
    }

    public void onDialogResult(Object arg1, Object arg2) {
        Twogo.getPinForm().goBackNow();
    }
}

/*
 * After the dialog, returns to the main menu and frees the splash image.
 */
package app.ui;

public final class ReleaseCallback implements DialogListener {

    ReleaseCallback() {
    }

    public void onDialogResult(Object arg1, Object arg2) {
        Twogo.mainMenu.goBackNow();
        Twogo.splashScreen.releaseResources();
        ImageCache.setSplash(null);
    }
}

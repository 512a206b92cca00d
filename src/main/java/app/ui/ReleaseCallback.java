package app.ui;

public final class ReleaseCallback implements Callback {

    ReleaseCallback() {
    }

    /**
     * Shows the main menu before freeing the splash and its cached image.
     */
    public void run(Object arg1, Object arg2) {
        Twogo.mainMenu.show();
        Twogo.splashScreen.releaseResources();
        ImageCache.setSplash(null);
    }
}

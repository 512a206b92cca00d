/*
 * Task passed to showSplash: closes the main menu and releases cached splash image.
 */
package app.ui;

public final class ReleaseMediaAction implements Task
{
    ReleaseMediaAction() {}

    public void run(Object source, Object result)  {
        Twogo.mainMenu.close();
        Twogo.splashHolder.releaseResources();
        ImageCache.setSplash(null);
    }
}

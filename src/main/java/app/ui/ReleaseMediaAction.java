package app.ui;

public final class ReleaseMediaAction implements Task
{
    ReleaseMediaAction() {}

    public void run(Object obj, Object obj1)  {
        Twogo.mainMenu.close();
        Twogo.splashHolder.releaseResources();
        ImageCache.setSplash(null);
    }
}

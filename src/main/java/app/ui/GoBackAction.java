package app.ui;

public final class GoBackAction implements Task
{
    GoBackAction() {}

    public void run(Object obj, Object obj1) {
        Twogo.getPinDialog().close();
    }
}

/*
 * Task callback that closes the PIN dialog, ignoring both arguments.
 */
package app.ui;

public final class GoBackAction implements Task
{
    GoBackAction() {}

    public void run(Object source, Object result) {
        Twogo.getPinDialog().close();
    }
}

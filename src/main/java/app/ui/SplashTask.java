/*
 * A one-shot timer task ends the splash by passing the owner screen as both arguments to its
 * callback. It does nothing if the owner is already opening a URL, and prints any exception.
 */
package app.ui;

import java.util.TimerTask;

public class SplashTask extends TimerTask {

    private final SplashScreen owner;

    SplashTask(SplashScreen owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            if (owner.loading) {
                return;
            }
            owner.callback.onDialogResult(owner.self, owner.self);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

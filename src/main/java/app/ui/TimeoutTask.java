/*
 * Timer task that disconnects the midlet with code 1 unless Twogo.hasIncomingFlag returns true for
 * it.
 */
package app.ui;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {

    private final Twogo midlet;

    TimeoutTask(Twogo midlet) {
        this.midlet = midlet;
    }

    public void run() {
        if (Twogo.hasIncomingFlag(this.midlet)) {
            return;
        }
        this.midlet.disconnectWithCode((byte) 1);
    }
}

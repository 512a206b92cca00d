package app.ui;

import java.util.TimerTask;

/**
 * Timer task that disconnects with code 1 unless the incoming flag is set when it fires.
 */
public class TimeoutTask extends TimerTask {

    private final Twogo canvas;

    TimeoutTask(Twogo midlet) {
        this.canvas = midlet;
    }

    public void run() {
        if (Twogo.hasIncomingFlag(this.canvas)) {
            return;
        }
        this.canvas.disconnectWithCode((byte) 1);
    }
}

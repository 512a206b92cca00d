/*
 * Timer task that passes (byte)1 to exitApp when it fires, unless the midlet reports pending
 * input, in which case that run does nothing.
 */
package app.ui;

import java.util.TimerTask;

public class IdleTimerTask extends TimerTask
{
    private final Twogo midlet;
    
    IdleTimerTask(final Twogo midlet) {
        this.midlet = midlet;
    }

    public void run()
    {
        if (Twogo.hasPendingInput(this.midlet))
            return;
        this.midlet.exitApp((byte)1);
    }
}

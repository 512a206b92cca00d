/*
 * Drives a software clock and periodic work from a timer callback. Each run counts one second,
 * runs every scheduled task, advances the shared animation and hands at most one queued server
 * line to Twogo. Minute and hour rollovers refresh the on-screen time, update free-memory
 * tracking, and send a Z line while the connection status is 1. run also watches the focused item
 * and calls its onEnter once that item stays focused across two runs, then repaints.
 */
import java.util.Calendar;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Handles the fixed-interval tasks and keeps the clock text up to date.
 */
public class ClockTask extends TimerTask {
    private static int hours;
    private static int minutes;
    private static int seconds;
    private static int ticks;
    private static int idleTicks;

    /** Keep track of the last item on screen to determine idle state. */
    private static FormItem lastItem;
    
    /** Runnable objects that should be serviced at regular intervals. */
    private static Vector pendingTasks;

    static {
        Static.regClass(46);
        initStatics();
    }

    
    /**
     * Schedules a task to be run on every clock tick.
     */
    public static void scheduleTask(Runnable task) {
        pendingTasks.addElement(task);
    }
    
    
    public ClockTask() {
        // Seeds the counters from the current time once. Afterwards they advance only by counting
        // runs, so the shown time stays right only if run fires once a second.
        Calendar cal = Calendar.getInstance();
        hours = cal.get(Calendar.HOUR_OF_DAY);
        minutes = cal.get(Calendar.MINUTE);
        seconds = cal.get(Calendar.SECOND);
        ticks = 0;
        
        ScrollableScreen.centerText = UiUtil.twoDigits(hours) + ":" + UiUtil.twoDigits(minutes);
    }

    
    private void tickSecond() {
        seconds++;
        if (seconds > 59) {
            seconds = 0;
            tickMinute();
        }

        // Exceptions are swallowed per task, so one failing task does not stop the others or the
        // clock.
        for (int i = 0; i < pendingTasks.size(); i++) {
            final Runnable task = (Runnable)pendingTasks.elementAt(i);
            try {
                task.run();
            } catch (Exception e) {}
        }
        
        //-- advance animation frames
        AnimationHub.getInstance().nextFrame();

        //-- process receive queue
        if (!Twogo.recentLines.isEmpty() &&
            !(GameCanvas.getActiveScreen() instanceof BaseDialog) &&
            (Twogo.requestQueue == null || !Twogo.requestQueue.isShown())) {

            // At most one line is handled per second. This happens only while no dialog is active
            // and the request queue is absent or hidden; otherwise lines wait in arrival order.
            final String line = (String)Twogo.recentLines.elementAt(0);
            Twogo.recentLines.removeElementAt(0);
            Twogo.handleServerCommand(line);
		}
    }

    private void tickMinute() {
        minutes++;
        if (minutes > 59) {
            minutes = 0;
            tickHour();
        }

		TypingIndicator.buildPrefix();

        //-- track the highest free memory seen
        final long freeMem = Runtime.getRuntime().freeMemory();
        // Keeps the highest free-memory reading seen so far in Twogo.startFreeMemory.
        if (freeMem > Twogo.startFreeMemory) {
            Twogo.startFreeMemory = freeMem;
            Twogo.updateItemCount(0);
        }

        if (Twogo.connection != null && Twogo.connection.getStatus() == 1) {
            Twogo.connection.sendLine("Z");
        }
        
        // UiUtil.twoDigits formats hours and minutes for the shared centre text; this is refreshed
        // once per minute rollover.
        ScrollableScreen.centerText = UiUtil.twoDigits(hours) + ":" + UiUtil.twoDigits(minutes);
    }

    private void tickHour() {
        hours++;
        // Wraps from 23 to 0.
        if (hours == 24) {
            hours = 0;
        }

        Twogo.updateItemCount(0);
    }


    ////////////////////////////////////////////////
    //  Runnable
    ////////////////////////////////////////////////

    public void run() {
        try {
            ticks++;

            // The constructor leaves ticks at 0, so this branch runs on every call.
            if (ticks == 1) {
                ticks = 0;
                tickSecond();
            }

            if (GameCanvas.getActiveScreen() != null) {
                final FormItem item =
                        GameCanvas.getActiveScreen().getFocusItem();
                // The same focus on consecutive runs counts as idle. onEnter fires when idleTicks
                // first reaches 1, on the second run. It fires again only after focus moves away
                // and then stays put for two runs.
                if (item == lastItem) {
                    idleTicks++;
                    if (item != null && idleTicks == 1) {
                        item.onEnter();
                    }
                } else {
                    lastItem = item;
                    idleTicks = 0;
                }
            }
        } catch (Throwable ex) {    //-- never terminate repaint trigger
            // Catching Throwable keeps the repaint below running even when this tick failed.
            ex.printStackTrace();
        }
            
        GameCanvas.repaintScreen();
    }


    /////////////////////////////////////////////////////////////////////////
    //  Static Members
    /////////////////////////////////////////////////////////////////////////

    public static void initStatics() {
        hours = -1;
        minutes = -1;
        seconds = -1;
        ticks = -1;
        pendingTasks = new Vector();
    }

    public static void clears() {
        hours = 0;
        minutes = 0;
        seconds = 0;
        ticks = 0;
        idleTicks = 0;
        lastItem = null;
        pendingTasks = null;
    }
}

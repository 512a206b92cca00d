/*
 * Timer task that keeps a software clock and runs periodic chores. The constructor seeds hour,
 * minute and second from the device calendar. Each run counts one second and rolls over into
 * onMinute and onHour. Each second runs scheduled tasks, advances the connecting animation and
 * handles one queued server notice. Each minute updates the clock text and free-memory tracking,
 * and sends "Z" when the connection state is 1.
 */
package app.ui;

import java.util.Calendar;
import java.util.TimerTask;
import java.util.Vector;

public class Observers extends TimerTask {

    private static int hour;
    private static int minute;
    private static int second;
    private static int tick;
    private static int idleTicks;
    private static Item lastFocusItem;
    /**
     * Each Runnable runs once per second for as long as it stays in the list.
     */
    private static Vector pendingTasks;

    static {
        Static.regClass(46);
        initStatics();
    }

    public static void schedule(Runnable task) {
        pendingTasks.addElement(task);
    }

    public Observers() {
        Calendar now = Calendar.getInstance();

        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        second = now.get(Calendar.SECOND);
        tick = 0;

        ItemListScreen.centerText = UiUtils.twoDigits(hour) + ":" + UiUtils.twoDigits(minute);
    }

    private void onSecond() {
        second++;

        if (second > 59) {
            second = 0;

            onMinute();
        }

        // An exception from one task is ignored so the remaining tasks still run.
        for (int idx = 0; idx < pendingTasks.size(); idx++) {
            Runnable task = (Runnable) pendingTasks.elementAt(idx);

            try {
                task.run();
            } catch (Exception ex) {
            }
        }

        ConnectingScreen.getInstance().nextFrame();

        // Handles at most one notice per second, and only when the screen is not a BaseForm and
        // the profile screen is hidden; otherwise the notice stays queued.
        if (!Twogo.recentMessages.isEmpty() && !(MainCanvas.getScreen() instanceof BaseForm) && (Twogo.profileScreen == null || !Twogo.profileScreen.isShown())) {
            String entry = (String) Twogo.recentMessages.elementAt(0);
            Twogo.recentMessages.removeElementAt(0);
            Twogo.handleServerNotice(entry);
        }
    }

    private void onMinute() {
        minute++;

        if (minute > 59) {
            minute = 0;

            onHour();
        }

        ChatHistory.buildPrefix();

        long available = Runtime.getRuntime().freeMemory();

        // freeMemoryAtStart only ever rises, and each rise triggers updateRowBudget(0).
        if (available > Twogo.freeMemoryAtStart) {
            Twogo.freeMemoryAtStart = available;

            Twogo.updateRowBudget(0);
        }

        if (Twogo.connection != null && Twogo.connection.getState() == 1) {
            Twogo.connection.sendMessage("Z");
        }
        ItemListScreen.centerText = UiUtils.twoDigits(hour) + ":" + UiUtils.twoDigits(minute);
    }

    private void onHour() {
        hour++;

        if (hour == 24) {
            hour = 0;
        }
        Twogo.updateRowBudget(0);
    }

    public void run() {
        try {
            tick++;

            // tick is reset immediately, so every run counts as one second.
            if (tick == 1) {
                tick = 0;

                onSecond();
            }

            if (MainCanvas.getScreen() != null) {
                Item focusItem = MainCanvas.getScreen().getFocusItem();
                // onFocusLost fires once, on the first run with unchanged focus; idleTicks keeps
                // climbing until focus moves.
                if (focusItem == lastFocusItem) {
                    idleTicks++;

                    if (focusItem != null && idleTicks == 1) {
                        focusItem.onFocusLost();
                    }
                } else {
                    lastFocusItem = focusItem;

                    idleTicks = 0;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        MainCanvas.requestRepaint();
    }

    public static void initStatics() {
        hour = -1;
        minute = -1;
        second = -1;
        tick = -1;

        pendingTasks = new Vector();
    }

    public static void clears() {
        hour = 0;
        minute = 0;
        second = 0;
        tick = 0;
        idleTicks = 0;
        lastFocusItem = null;

        pendingTasks = null;
    }
}

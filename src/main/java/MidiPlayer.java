/*
 * Keeps up to three realized MIDI players in slots 0 to 2, each built from in-memory bytes. load
 * fills a slot and play starts one only while AppState.alertFlags[8] is set. setVolume, getVolume
 * and deallocate act on the slots as a group.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MidiPlayer {

    private static Player player0;
    private static Player player1;
    private static Player player2;

    static {
        Static.regClass(26);
        initStatics();
    }

    /**
     * Indices outside 0 to 2 are ignored, and creation or realize errors are printed, not
     * rethrown. Realizing here leaves play with only the start call.
     */
    public static void load(int i, byte[] b) {
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(b);
            if (i == 0) {
                player0 = Manager.createPlayer(is, "audio/midi");
                player0.realize();
            } else if (i == 1) {
                player1 = Manager.createPlayer(is, "audio/midi");
                player1.realize();
            } else if (i == 2) {
                player2 = Manager.createPlayer(is, "audio/midi");
                player2.realize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One try covers all three slots, so a null player0, or one without a volume control, also
     * leaves player1 and player2 unchanged.
     */
    public static void setVolume(int i) {
        try {
            ((VolumeControl) ((Controllable) player0).getControl("VolumeControl")).setLevel(i);
            ((VolumeControl) ((Controllable) player1).getControl("VolumeControl")).setLevel(i);
            ((VolumeControl) ((Controllable) player2).getControl("VolumeControl")).setLevel(i);
        } catch (Exception e) {
        }
    }

    public static int getVolume() {
        try {
            // Only player0 is read; 100 is returned when it is missing or has no volume control.
            return ((VolumeControl) ((Controllable) player0).getControl("VolumeControl")).getLevel();
        } catch (Exception e) {
            return 100;
        }
    }

    public static void play(int i) {
        // With the flag off the call does nothing, even for a loaded slot.
        if(!AppState.alertFlags[8]) return;
        try {
            if (i == 0) player0.start();
            if (i == 1) player1.start();
            if (i == 2) player2.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deallocate() {
        try {
            // Like setVolume, the first failure stops the remaining slots.
            player0.deallocate();
            player1.deallocate();
            player2.deallocate();
        } catch (Exception e) {
        }
    }

    public static void initStatics() {
    }

    public static void clears() {
        player1 = null;
        player0 = null;
        player2 = null;
    }

}

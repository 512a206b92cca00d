/*
 * Keeps named image sequences in a shared table and steps one frame counter that every sequence
 * reads. Each new instance registers itself under its name, so later lookups by name reach it.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class Animation {
    private static Hashtable registry;
    private static int frameIndex;

    private Image[] frames;

    static {
        Static.regClass(45);
        initStatics();
    }


    public static void nextFrame() {
        // Cycles 0 to 6, then wraps: after 6 the next call gives 0.
        frameIndex = (frameIndex + 1) % 7;
    }

    public static Animation findByName(String name) {
        return (Animation)registry.get(name);
    }
    
    public static boolean isRegistered(String name) {
        return registry.containsKey(name);
    }


    public Animation(String name, Image[] timeline) {
        frames = timeline;

        // A second instance under the same name replaces the earlier one in the table.
        registry.put(name, this);
    }

    public Image getCurrentFrame() {
        // The index is shared by all timelines, so each timeline needs at least seven images or
        // this read throws.
        return frames[frameIndex];
    }


    /////////////////////////////////////////////////////////////////////////
    //  Static Members
    /////////////////////////////////////////////////////////////////////////

    public static void initStatics() {
        registry = new Hashtable();
        frameIndex = 0;
    }

    public static void clears() {
        registry = null;
        frameIndex = 0;
    }
}

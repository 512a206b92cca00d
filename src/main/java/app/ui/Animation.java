/*
 * Named image sequences, registered in a shared static cache when constructed and fetched by name.
 * One global frame counter drives them all, so nextFrame advances every animation at once.
 */
package app.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class Animation {

    private static Hashtable cache;

    private static int frameIndex;
    private Image[] frames;

    static {
        Static.regClass(45);
        initStatics();
    }

    public static void nextFrame() {
        // Counts 0 to 6 and wraps, so each frames array needs at least 7 images.
        frameIndex = (frameIndex + 1) % 7;
    }

    public static Animation get(String name) {
        return (Animation) cache.get(name);
    }

    public static boolean exists(String name) {
        return cache.containsKey(name);
    }

    public Animation(String name, Image[] frames) {
        this.frames = frames;

        cache.put(name, this);
    }

    public Image getCurrentFrame() {
        return frames[frameIndex];
    }

    public static void initStatics() {
        cache = new Hashtable();
        frameIndex = 0;
    }

    public static void clears() {
        cache = null;
        frameIndex = 0;
    }
}

/*
 * Stores each KeyHandler once and finds one by key.
 */
package app.ui;

import java.util.Vector;

/**
 * Global list of KeyHandlers. It is null after clears until initStatics runs again.
 */
public class Registry {

    private static Vector attributes;

    static {
        Static.regClass(44);
        initStatics();
    }

    /**
     * Linear scan returning the first handler whose getKey equals key, or null.
     */
    public static KeyHandler findAttribute(String key) {
        for (int idx = 0; idx < attributes.size(); idx++) {
            KeyHandler attribute = (KeyHandler) attributes.elementAt(idx);
            if (attribute.getKey().equals(key)) {
                return attribute;
            }
        }

        return null;
    }

    public static void register(KeyHandler attribute) {
        // contains compares with equals, so registering the same handler twice leaves a single
        // entry.
        if (attributes.contains(attribute)) {
            return;
        }
        attributes.addElement(attribute);
    }

    public static void initStatics() {
        attributes = new Vector();
    }

    public static void clears() {
        attributes = null;
    }
}

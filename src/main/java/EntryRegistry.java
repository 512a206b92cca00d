/*
 * Keeps a list of entries without repeats and finds one by exact name using a linear scan.
 */
import java.util.Vector;

public class EntryRegistry {
    private static Vector entries;

    static {
        Static.regClass(44);
        initStatics();
    }


    public static Entry findEntry(String name) {
        for (int i = 0; i < entries.size(); i++) {
            final Entry e = (Entry)entries.elementAt(i);
            // The first entry whose name equals the argument wins; no match returns null.
            if (e.getName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    public static void register(Entry e) {
        // Vector.contains compares with equals, so an entry equal to one already listed is skipped
        // as well.
        if (entries.contains(e)) {
            return;   //-- do not add dupes
        }
        entries.addElement(e);
    }



    /////////////////////////////////////////////////////////////////////////
    //  Static Members
    /////////////////////////////////////////////////////////////////////////

    public static void initStatics() {
        entries = new Vector();
    }

    public static void clears() {
        entries = null;
    }
}

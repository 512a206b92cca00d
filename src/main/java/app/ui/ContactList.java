/*
 * Reads names and telephone numbers from the device's JSR-75 contact lists into two parallel
 * static Vectors, so index i of names matches index i of numbers. loadContacts fills them once,
 * and later calls return true without rereading until clears resets both to null. size, getName
 * and findNumber read these vectors and give 0 or null when nothing has been loaded.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;

/** Wrapper around JSR-75 PIM contact database. Used for address book support. */
public class ContactList {

    /**
     * Element i is the name built for the contact whose first TEL value, possibly null, is element
     * i of numbers.
     */
    private static Vector names;
    private static Vector numbers;

    static {
        Static.regClass(20);
        initStatics();
    }

    public static void initStatics() {}

    /** Load all PIM contact lists, returns success flag. */
    public static boolean loadContacts() {

        // A non-null names vector means a load already ran, so the device is not read again.
        if (names != null) {
            return true;
        }

        names = new Vector();
        numbers = new Vector();

        try {

            String[] pimLists;

            try {

                pimLists = PIM.getInstance().listPIMLists(PIM.CONTACT_LIST);

            }

            catch (SecurityException ex) {
                // Listing was refused; the vectors stay allocated but empty, so a later call
                // returns true with size 0 unless clears runs first.
                return false;
            }

            int j;

            for (int i = 0; i < pimLists.length; i++) {

                // Each contact list is opened read-only and walked item by item.
                Enumeration en = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, pimLists[i]).items();

                while (en.hasMoreElements()) {
                    // A failure on one contact skips only that contact; a failure outside this
                    // block ends the load, but the method still returns true.
                    try {
                        PIMItem contact = (PIMItem) en.nextElement();
                        String[] pimName = null;

                        String name = "";

                        // Tries four reads, each used only if the previous one throws: NAME as a
                        // string array, NAME as one string, FORMATTED_NAME as an array, then
                        // FORMATTED_NAME as one string.
                        try {
                            // structured name
                            pimName = contact.getStringArray(Contact.NAME, 0);
                        } catch (Throwable t) {

                            try {
                                pimName = new String[1];
                                pimName[0] = contact.getString(Contact.NAME, 0);
                            } catch (Throwable t2) {

                                try {
                                    // formatted name, if the structured name is not available
                                    pimName = contact.getStringArray(Contact.FORMATTED_NAME, 0);
                                } catch (Throwable t3) {
                                    pimName = new String[1];
                                    pimName[0] = contact.getString(Contact.FORMATTED_NAME, 0);
                                }
                            }
                        }

                        // Joins the usable parts, each followed by a space, and skips null, empty
                        // and literal "null" parts; e.g. {"Smith", null, "Ann"} gives "Smith Ann
                        // ".
                        for (j = 0; j < pimName.length; j++) {

                            if (pimName[j] != null && !pimName[j].equals("null") && !pimName[j].equals("")) {

                                name += (pimName[j] + " ");
                            }
                        }

                        // get the mobile number
                        String mobileNumber = contact.getString(Contact.TEL, 0);

                        // add the name and number
                        names.addElement(name);
                        numbers.addElement(mobileNumber);
                    } catch (Throwable t) {}
                }
            }

        } catch (Throwable t) {}

        return true;
    }

    /** Total number of loaded contacts. */
    public static int size() {
        if (names == null) {
            return 0;
        }
        return names.size();
    }

    /** Name of the contact at idx. */
    public static String getName(int idx) {
        if (names == null) {
            return null;
        }
        return (String) names.elementAt(idx);
    }

    /** Find phone number by exact name match. */
    public static String findNumber(String name) {
        if (names == null) {
            return null;
        }

        // Linear scan with an exact match, so the name must include the trailing space that
        // loadContacts appends; the first match wins.
        for (int i = 0; i < names.size(); i++) {
            if (getName(i).equals(name)) {
                return (String) numbers.elementAt(i);
            }
        }
        return null;
    }

    /**
     * After this, the next loadContacts call rereads the device lists.
     */
    public static void clears() {
        names = null;
        numbers = null;
    }
}

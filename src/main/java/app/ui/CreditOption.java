/*
 * Holds one purchasable credit package as a checkable menu item tied to the top-up screen, and
 * keeps a static list of options that other code fills with addOption and reads by index. The
 * label is built from the item name and price, e.g. item "50" and price "R5" give "Get 50 (R5)".
 */
package app.ui;

import java.util.Vector;

/** Represents a purchasable credit package option. */
public class CreditOption extends CheckableMenuItem {

    private static Vector options;

    static {
        Static.regClass(22);
        initStatics();
    }

    public static void initStatics() {
        options = new Vector();
    }

    public static final void addOption(CreditOption option) {
        options.addElement(option);
    }

    public static final void clear() {
        options.removeAllElements();
    }

    public static final int size() {
        return options.size();
    }

    public static final CreditOption getOption(int index) {
        return (CreditOption) options.elementAt(index);
    }

    private byte type;
    private String code;
    private String itemName;
    private String price;
    private String note;

    /**
     * super receives an empty text, which setText below replaces with the built label.
     */
    public CreditOption(byte type, String code, String price, String itemName, String note) {
        super("", "Add", ImageCache.icons[6], Twogo.topUpScreen);

        this.type = type;
        this.code = code;
        this.price = price;
        this.itemName = itemName;
        this.note = note;

        setText("Get " + itemName + " (" + price + ")");
    }

    public String getPrice() {
        return price;
    }

    public String getItemName() {
        return itemName;
    }

    public byte getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getNote() {
        return note;
    }

    /**
     * After clears, addOption, clear, size and getOption need initStatics to run again.
     */
    public static void clears() {
        options = null;
    }
}

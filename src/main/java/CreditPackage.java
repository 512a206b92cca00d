/*
 * A selectable "Add" row for one credit package, holding its type, keyword, price, credit count
 * and note. A static list holds all packages, and SmsSender scans it for type 1 entries. The
 * static methods need initStatics to have run; after clears they fail until it runs again.
 */
import java.util.Vector;

public class CreditPackage extends CheckItem {
   private static Vector packages;

   private byte type;

   private String keyword;

   private String price;

   private String credits;

   private String note;

   static {
      Static.regClass(22);
      initStatics();
   }

   public static final void add(final CreditPackage c) {
      packages.addElement(c);
   }

   public static final void clear() {
      packages.removeAllElements();
   }

   public static final int size() {
      return packages.size();
   }

   public static final CreditPackage getPackage(final int i) {
      return (CreditPackage) packages.elementAt(i);
   }

   public CreditPackage(final byte thetype, final String thekeyword,
         final String theprice, final String credits, final String note) {
      super("", "Add", ImageCache.icons[6], Twogo.topUpScreen);
      this.type = thetype;
      this.keyword = thekeyword;
      this.price = theprice;
      this.credits = credits;
      this.note = note;
      // The label reads as "Get 50 (5.00)" when credits is "50" and price is "5.00".
      setText("Get " + credits + " (" + theprice + ")");
   }

   public String getPrice() {
      return price;
   }

   public String getCredits() {
      return credits;
   }

   public byte getType() {
      return type;
   }

   public String getKeyword() {
      return keyword;
   }

   public String getNote() {
      return note;
   }

   public static void initStatics() {
      packages = new Vector();
   }

   public static void clears() {
      packages = null;
   }
}

/**
 * Breaks up a byte array into pieces
 * 
 */
public class TextChunker implements Runnable {
   private byte[]         data;

   private ChatWindow     owner;

   private char           kind;

   private String         tag;

   /**
    * Each new chunker takes the current value and increments it, so task ids run 0, 1, 2 and so on
    * after initStatics or clears.
    */
   public static int      nextTaskId;

   private int            taskId;

   static {
      Static.regClass(24);
      initStatics();
   }

   /**
    * The worker thread starts inside the constructor, so every field must be assigned before the
    * last line.
    */
   public TextChunker(final byte[] imageData, final ChatWindow c, final char imgKind,
         final String fileName) {
      this.data = imageData;
      this.owner = c;
      this.kind = imgKind;
      this.tag = fileName;
      this.taskId = nextTaskId;
      TextChunker.nextTaskId++;
      new Thread(this).start();
   }

   public void run() {
      try {
         final int max = GameCanvas.getMaxTextLength();
         if (data == null) {
         }
         final char[] transfer = Base64.encode(data);
         // The raw bytes are released once encoded; only the Base64 characters are kept.
         data = null;
         int ptr = 0;
         int num_pkts = 0;
         // Counts pieces as the ceiling of length over max: 250 characters with max 100 give two
         // full pieces plus one of 50, so 3.
         for (int j = 0; j < transfer.length; j++) {
            ptr++;
            if (ptr >= max) {
               ptr = 0;
               num_pkts++;
            }
         }
         if (ptr > 0) {
            num_pkts++;
         }
         // The announcement carries the task id and piece count, so the receiver knows how many
         // "FLP" pieces to expect; the file name is sent only when present.
         if (tag != null) {
            Twogo.connection.send("SUSF", String.valueOf(taskId),
                  String.valueOf(num_pkts), owner.getChatId(), tag);
         } else {
            Twogo.connection.send("SUSF", String.valueOf(taskId),
                  String.valueOf(num_pkts), owner.getChatId());
         }
         final Transfer w = new Transfer(kind, owner, String.valueOf(num_pkts));
         w.getView().setFormat(2);
         w.getView().setMaxValue(num_pkts);
         ptr = 0;
         int seq = 0;

         
         StringBuffer data = new StringBuffer(max);
         // Sends each full piece of max characters as it fills, numbering pieces from 0; the
         // remainder is sent after the loop.
         for (int j = 0; j < transfer.length; j++) {
            ptr++;
            data.append(transfer[j]);
            if (ptr >= max) {
               
               Twogo.connection.send("FLP", String.valueOf(taskId),
                     String.valueOf(seq), data.toString());
               data = new StringBuffer(max);
               ptr = 0;
               seq++;
               w.setProgress(seq);

            }
         }

         if (data.length() > 0) {
            Twogo.connection.send("FLP", String.valueOf(taskId),
                  String.valueOf(seq), data.toString());
            w.setProgress(seq);
         }
         data = null;
         System.gc();
         return;
      } catch (Throwable t) {
         Twogo.alertBox.show("Talkio", "Sending failed. Please try again.");
         return;
      }
   }


   public static void initStatics () {
      nextTaskId = 0;
   }

   public static void clears () {
      nextTaskId = 0;
   }

}

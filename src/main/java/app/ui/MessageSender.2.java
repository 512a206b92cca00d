/*
 * Sends a byte payload on its own thread as Base64 chunks, then sends the message whose results
 * array carries the payload's id. The constructor takes the next id, writes it into results at the
 * given position and starts the thread, so the caller's array holds the id once the constructor
 * returns. run sends each chunk with the id, chunk total and index while advancing a progress
 * screen.
 */
package app.ui;

public class MessageSender implements Runnable {
    byte[] payload;
    private int id = 0;
    private String[] results;

    /**
     * Shared counter: each sender takes the current value and increments it, and initStatics and
     * clears reset it to 0.
     */
    public static volatile int nextId;

    public MessageSender(byte[] payload, String[] results, int position) {
        this.payload = payload;
        id = nextId;
        this.results = results;
        results[position] = String.valueOf(id);

        nextId++;

        new Thread(this).start();
    }

    public void run() {
        try {
            int maxSend = GameCanvas.getMaxTextLength();
            char[] encodedData = Base64.encode(payload);
            payload = null;
            int totalChunks = 0;
            int curLen = 0;

            // Counts chunks of maxSend characters. For example, 250 characters with maxSend 100
            // complete chunks at 100 and 200 and leave a 50-character remainder, giving 3.
            for (int i = 0; i < encodedData.length; i++) {
                curLen++;
                if (curLen >= maxSend) {
                    curLen = 0;
                    totalChunks++;
                }
            }
            if (curLen > 0) {
                totalChunks++;
            }

            int charPos = 0;

            ProgressScreen.getInstance().show(totalChunks, "Sending", GameCanvas.getActiveScreen());
            StringBuffer buf = new StringBuffer(maxSend);

            for (int i = 0; i < totalChunks; i++) {
                // Chunk i covers characters from i times maxSend up to the next boundary, clipped
                // to the end, so the last chunk in the example spans 200 to 250.
                charPos = i * maxSend;
                int newCharPos = charPos + maxSend;
                if (newCharPos >= encodedData.length) {
                    newCharPos = encodedData.length;
                }

                for (int j = charPos; j < newCharPos; j++) {
                    buf.append(encodedData[j]);
                }
                Twogo.connection.sendData("IS",
                                   String.valueOf(id),
                                   String.valueOf(totalChunks),
                                   String.valueOf(i),
                                   buf.toString());
                ProgressScreen.getInstance().advance();
                buf = new StringBuffer(maxSend);
            }
            ProgressScreen.getInstance().finish();
            buf = null;
            encodedData = null;
            // The message is sent only after every chunk has gone out. On a failure nothing is
            // sent; the progress screen is left and the failure shown.
            Twogo.connection.sendMessage(results);
            buf = null;
            System.gc();
        }
        catch (Throwable t) {
            if (ProgressScreen.getInstance().isShown()) ProgressScreen.getInstance().finish();
            Twogo.alertBox.showAlert("Talkio", "Sending failed. Please try again.", GameCanvas.getActiveScreen());
        }
    }


public static void initStatics()
{
    nextId = 0;
}

public static void clears()
{
    nextId = 0;
}

static
{
Static.regClass(36);
initStatics();
}


}

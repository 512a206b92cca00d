/*
 * Uploads a byte payload on its own thread. The constructor reserves a numeric id, writes it into
 * the caller's slot array and starts the thread. run() then Base64-encodes the data and sends it
 * in chunks of MainCanvas's limit while driving the progress screen. After the last chunk, the
 * slot array is sent as it stands at that moment.
 */
package app.ui;

public class MessageSender implements Runnable {
    byte[] data;
    private int id = 0;
    /**
     * Shared id counter. Each constructor call takes the current value and then increments it, and
     * initStatics and clears reset it to 0.
     */
    public static volatile int nextId;
    private String[] idSlots;

    static {
        Static.regClass(36);
        initStatics();
    }

    public MessageSender(byte []data, String[] idSlots, int slot){
        this.data = data;
        id = nextId;
        this.idSlots = idSlots;
        // The caller's array is kept by reference and written here, so the same array that run()
        // sends later carries this id.
        this.idSlots[slot] = String.valueOf(id);
        nextId++;

        new Thread(this).start();
    }

    public void run() {
        try {
            int limit = MainCanvas.getLimit();
            char [] messageToSend= Base64.encode(this.data);
            // Dropping the raw bytes once they are encoded lets them be collected during the
            // upload.
            this.data=null;
            // Counts chunks as ceil(length / limit). With 250 encoded chars and a limit of 100,
            // the loop counts two full chunks and the leftover 50 adds a third.
            int blocks = 0;
            int charsInRange = 0;
            for(int i = 0; i < messageToSend.length; i++){
                charsInRange++;
                if(charsInRange >= limit){
                    charsInRange = 0;
                    blocks++;
                }
            }
            // An empty payload yields zero chunks, so only the slot array is sent.
            if(charsInRange > 0) blocks++;
            int start; int stop;
            start = 0;
            ProgressScreen.getInstance().start(blocks, "Sending", MainCanvas.getScreen());
            StringBuffer block = new StringBuffer(limit);
            for(int i = 0; i < blocks; i++){
                start = i * limit;
                stop = start + limit;
                if(stop >= messageToSend.length){
                    stop = messageToSend.length;
                }
                for(int j = start; j < stop; j++){
                    block.append(messageToSend[j]);
                }
                // Each chunk is sent with the upload id, the total chunk count and its zero-based
                // index.
                Twogo.connection.sendQuint("IS", String.valueOf(this.id), String.valueOf(blocks), String.valueOf(i), block.toString());
                ProgressScreen.getInstance().stepProgress();
                // A fresh buffer per chunk keeps earlier chunks out of the next one.
                block = new StringBuffer(limit);
            }
            ProgressScreen.getInstance().complete();
            messageToSend = null;
            block = null;
            Twogo.connection.sendArray(idSlots);
            System.gc();
        } catch (Throwable ex) {
            // A failed upload sends no final message: the progress screen is left and the failure
            // shown.
            if (ProgressScreen.getInstance().isShown()) ProgressScreen.getInstance().complete();
            Twogo.alertPresenter.show("Talkio", "Sending failed. Please try again.");
        }
    }

    public static void initStatics() {
        nextId = 0;
    }

    public static void clears() {
        nextId = 0;
    }

}

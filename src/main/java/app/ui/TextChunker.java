/*
 * Uploads a byte array for a ChatScreen on a thread that the constructor starts. It Base64-encodes
 * the data, splits the characters into chunks of MainCanvas.getLimit() each, announces the chunk
 * count with "SUSF", then sends each chunk as "FLP" with its index while a TransferRequest shows
 * progress. Each instance takes the next instanceCount value as its transfer id.
 */
package app.ui;

/** Sends binary data as encoded chunks on a background thread. */
public class TextChunker implements Runnable {

    public static int instanceCount;

    private byte[] data;
    private ChatScreen owner;
    private char kind;
    private String fileName;
    private int id;

    static {
        Static.regClass(24);
        initStatics();
    }

    public static void initStatics() {
        instanceCount = 0;
    }

    public TextChunker(byte[] data, ChatScreen owner, char kind, String fileName) {
        this.data = data;
        this.owner = owner;
        this.kind = kind;
        this.fileName = fileName;
        // Ids run in sequence from a shared counter; clears starts them again at 0.
        id = instanceCount;
        instanceCount++;

        new Thread(this).start();
    }

    public void run() {
        try {
            int chunkSize = MainCanvas.getLimit();

            char[] content = Base64.encode(data);
            data = null;

            int chunkLength = 0;
            int chunkIndex = 0;

            // count the chunks needed for the encoded content
            for (int i = 0; i < content.length; i++) {
                chunkLength++;
                if (chunkLength >= chunkSize) {
                    chunkLength = 0;
                    chunkIndex++;
                }
            }

            // A partial last chunk counts as one more, e.g. 250 characters with a limit of 100
            // give 3 chunks; empty content gives 0.
            if (chunkLength > 0) {
                chunkIndex++;
            }

            int totalChunks = chunkIndex;

            if (fileName != null) {
                // A file name, when present, goes as a fifth field.
                Twogo.connection.sendQuint("SUSF", String.valueOf(id), String.valueOf(totalChunks), owner.getJid(), fileName);
            } else {
                Twogo.connection.sendQuad("SUSF", String.valueOf(id), String.valueOf(totalChunks), owner.getJid());
            }

            TransferRequest transfer = new TransferRequest(kind, owner, String.valueOf(totalChunks));
            transfer.getItem().setState(2);
            transfer.getItem().setMaxValue(totalChunks);

            chunkLength = 0;
            chunkIndex = 0;

            StringBuffer text = new StringBuffer(chunkSize);

            for (int i = 0; i < content.length; i++) {
                chunkLength++;
                text.append(content[i]);

                if (chunkLength >= chunkSize) {

                    // Chunk indexes start at 0, and progress is set to the number of full chunks
                    // sent so far.
                    Twogo.connection.sendQuad("FLP", String.valueOf(id), String.valueOf(chunkIndex), text.toString());
                    text = new StringBuffer(chunkSize);
                    chunkLength = 0;
                    chunkIndex++;
                    transfer.setProgress(chunkIndex);
                }
            }

            // The final partial chunk's index equals the number of full chunks already sent.
            if (text.length() > 0) {
                Twogo.connection.sendQuad("FLP", String.valueOf(id), String.valueOf(chunkIndex), text.toString());
                transfer.setProgress(chunkIndex);
            }

            content = null;
            text = null;

            System.gc();

        } catch (Throwable th) {
            // Any failure, including during encoding, ends the upload with an alert; chunks
            // already sent stay sent.
            Twogo.alertPresenter.show("Talkio", "Sending failed. Please try again.");
        }
    }

    public static void clears() {
        instanceCount = 0;
    }
}

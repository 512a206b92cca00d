/*
 * Callbacks for received file data and for a finished file save.
 */
package app.ui;

public interface FileTransferListener {
   void onFileData(String name, String path, byte[] data);

   void onFileSaved(String name, String path);
}

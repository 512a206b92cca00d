/*
 * Callbacks for a file's received bytes and for its saved location.
 */
package app.ui;

public interface FileTransferListener {
    public void onFileData( String path, String fileName, byte[] fileData );


    public void onFileSaved( String path, String fileName );
}

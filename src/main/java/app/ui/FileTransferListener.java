package app.ui;

/**
 * Callbacks for an incoming file and for the place it was saved.
 */
public interface FileTransferListener {
    public void onFileData( String fromUser, String fileName, byte[] fileData );


    public void onFileSaved( String fileName, String path );
}

package app.ui;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import javax.microedition.io.Connector;

public class FileTask extends Thread {
  
  private FileBrowser callback;
  private int mode;
  private String path;
  private String fileName;
  private byte[] data;
  
  private FileTask(FileBrowser callback, int mode, String path, String fileName, byte[] binary) {
    this.callback = callback;
    this.mode = mode;
    this.path = path;
    this.fileName = fileName;
    this.data = binary;
  }
  
  public static void listFolder(FileBrowser callback, String path) {
    // An empty path requests the root list; any other path is listed as a folder.
    new FileTask(callback, path.equals("") ? 0 : 2, path, null, null).start();
  }
  
  public static void saveFile(FileBrowser callback, String path, String fileName, byte[] binary) {
    new FileTask(callback, 4, path, fileName, binary).start();
  } 
  
  public static void readFile(FileBrowser callback, String path, String fileName) {
    new FileTask(callback, 3, path, fileName, null).start();
  }
  
  public static void overwriteFile(FileBrowser callback, String path, String fileName, byte[] binary) {
    new FileTask(callback, 5, path, fileName, binary).start();
  }
  
  public void run() {
    if(mode == 0) { //file root listing
      Vector vec = new Vector();
      try {
        Enumeration e = FileSystemRegistry.listRoots();
        while(e.hasMoreElements()) {
          vec.addElement(e.nextElement());
        }
        
      }
      catch (Exception e){
        
        e.printStackTrace();
      }
      
      // The path is empty here, and the list is delivered even if enumeration failed, so an empty
      // result reaches onListed, which reports it as an unsupported phone.
      callback.onListed(path, vec);
    } else if(mode == 2) { //listing a folder
      Vector vec = new Vector();
      try {
        FileConnection fc = (FileConnection)Connector.open(new StringBuffer().append("file:///").append(path).toString(), Connector.READ);
        if(!fc.isDirectory()) {
          return;
        }
        Enumeration e = fc.list();
        while(e.hasMoreElements()) {
          vec.addElement(e.nextElement());
        }
        fc.close();
      }
      catch (Exception e){
        e.printStackTrace();
      }
      // A failure while listing still delivers whatever was collected, so the browser shows an
      // empty or partial folder.
      callback.onListed(path, vec);
    } else if(mode == 3) { //reading a file
      try {
        FileConnection fc = (FileConnection)Connector.open(new StringBuffer().append("file:///").append(path).append(fileName).toString(), Connector.READ);
        InputStream in = fc.openInputStream();
        // The file is read whole into a buffer sized by fileSize, so the cast limits files to int
        // range.
        data = new byte[(int)fc.fileSize()];
        new DataInputStream(in).readFully(data);
        in.close();
        in = null;
        fc.close();
        in = null;
        fc = null;
        // The callback receives the full contents on this worker thread.
        callback.onFileLoaded(path, fileName, data);
      } catch (Throwable e){
        e.printStackTrace();
      }
    } else if(mode == 4) { //writing a file
      try {
        FileConnection fc = (FileConnection)Connector.open(new StringBuffer().append("file:///").append(path).append(fileName).toString(), Connector.READ_WRITE);
        // This mode writes only a new file; if one exists the browser is asked to confirm, and a
        // Yes answer comes back as mode 5.
        if(!fc.exists()) {
          fc.create();
          OutputStream out = fc.openOutputStream();
          out.write(data);
          out.flush();
          out.close();
          fc.close();
          callback.onFileSaved(path, fileName);
        } else {
          callback.confirmOverwrite(path, fileName);
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
    } else if(mode == 5) { //overwriting a file
      //delete existing
      try {
        FileConnection fc = (FileConnection)Connector.open(new StringBuffer().append("file:///").append(path).append(fileName).toString(), Connector.READ_WRITE);
        fc.delete();
        fc.close();
        fc = null;
        //save file
        mode = 4;
        run();
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
    
  }

}

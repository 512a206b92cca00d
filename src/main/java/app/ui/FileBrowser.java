package app.ui;

import java.util.Vector;

public class FileBrowser extends BaseScreen implements FormListener, Pageable {
  
  /**
   * One instance serves every caller, so starting a new save or send replaces the sink, path and
   * data of any earlier one.
   */
  private static FileBrowser instance;
  public static void initStatics() {
    instance = new FileBrowser();
  }
  public static void clears(  ) {
    instance = null;
    upItem = null;
    saveItem = null;
  }
  static {
    Static.regClass(15);
    initStatics();
  }
  
  private int mode;
  private String currentPath = "";
  
  private FileTransferListener sink;
  private byte[] data;
  private String fileName;
  
  private static Button upItem;
  private static Button saveItem;
  
  private static final int MODE_SAVE = 0;
  private static final int MODE_GET  = 1;   
  
  /**
   * The up and save buttons are created lazily with instance as their listener and reused across
   * listings; clears drops them.
   */
  private static Button getUpItem() {
    if(upItem == null) {
      upItem = new Button("..", instance);
    }
    return upItem;
  }
  
  private static Button getSaveItem() {
    if(saveItem == null) {
      saveItem = new Button("Save", instance);
    }
    return saveItem;
  }
  
  /**
  Show the file browser in save mode
  @param sink Notified when the operation completes
  @param returnScreen The screen to return to
  @param binary The binary blob to save
  */
  public static void startSave(FileTransferListener sink, BaseScreen returnScreen, String fileName, byte[] binary) {
    instance.sink = sink;
    // Each operation starts from the list of file system roots.
    instance.currentPath = "";
    instance.setPreviousScreen(returnScreen);
    instance.fileName = fileName;
    instance.data = binary;
    instance.showBrowser(MODE_SAVE);
  }
  
  /**
  Show the file browser to send a file
  @param sink Notified when the operation completes
  @param returnScreen The screen to return to
  */
  public static void startSend(FileTransferListener sink, BaseScreen returnScreen) {
    instance.sink = sink;
    instance.currentPath = "";
    instance.setPreviousScreen(returnScreen);
    instance.showBrowser(MODE_GET);
  } 
  
  private void showBrowser(int mode) {
    // Without file API support the alert is shown over the previous screen and the browser is
    // never displayed.
    if(!Twogo.hasFileApi()) {
      Twogo.notifier.showAlert("2go", "Your phone is not able to send files in 2go.", getPreviousScreen());
      return;
    }
    this.mode = mode;
    if(mode == MODE_SAVE) {
      setTitle("Save");
    } else if(mode == MODE_GET) {
      setTitle("Send");
    }
    MainCanvas.setScreen(this);
    // Listing is asynchronous; rows appear only when onListed is called back.
    listCurrentFolder();
  }
  
  private void listCurrentFolder() {
    try {
      FileTask.listFolder(this, currentPath);
    } catch (Throwable e) {
      
    }
  }
  
  private void selectFile(String file) {
    try {
      FileTask.readFile(this, currentPath, file);
    } catch (Throwable e) {
      
    }
  }
  
  public void onAction(Item item) {
    if(item == saveItem) {
      FileTask.saveFile(this, currentPath, fileName, data);
    } else if(item.label.equals("Select")) {
      selectFile(item.text);
    } else if(item == upItem || item.text.endsWith("/")) {
      // A plain file's row opens nothing; only folders, which end with "/", are entered.
      if(item == upItem) {
        // A path with a single slash is one root, so going up returns to the root list; otherwise
        // the search starts before the trailing slash to find the previous one, e.g. e:/photos/
        // finds the slash at index 2 and becomes e:/.
        if(UiUtils.countChar(currentPath, '/') == 1) {
          currentPath = "";
        } else {
          int index = currentPath.lastIndexOf('/', currentPath.length()-2);
          currentPath = currentPath.substring(0, index+1);
        }
      } else {
        //check for the exact pattern that will give us the memory card path
        if(item.text.equals(new StringBuffer().append(System.getProperty("fileconn.dir.memorycard.name")).append("/").toString())) {
          currentPath = new StringBuffer().append(currentPath).append(UiUtils.replace(System.getProperty("fileconn.dir.memorycard"), "file:///", "")).toString();
        } else {
          currentPath = new StringBuffer().append(currentPath).append(item.text).toString();
        }
      }
      listCurrentFolder();
    }
  }
  
  /**
   * Pause and resume serve as the Yes and No answers of the overwrite prompt, titled by getLabel
   * and getHint.
   */
  public void pause() {
    FileTask.overwriteFile(this, currentPath, fileName, data);
    goBack();
  }

  public void resume() {
    goBack();
  }
  
  public String getLabel() {
    return "Yes";
  }
  
  public String getHint() {
    return "No";
  }
  
  public void onListed(String path, Vector list) {
    // An empty list at the root means no roots were found, so the same unsupported-phone alert is
    // shown and the current rows are left as they are.
    if(path.equals("") && list.size() == 0) {
      Twogo.notifier.showAlert("2go", "Your phone is not able to send files in 2go.", getPreviousScreen());
      return;
    }
    
    clear();
    Item item = null;
    
    // A null list navigates up one level instead of showing a folder.
    if(list == null) {
      //go up a folder
      onAction(getUpItem());
      return;
    }
    
    // The up row is offered only inside a folder, never on the root list.
    if(!currentPath.equals("")) {
      addItem(getUpItem());
    }
    
    for(int i = 0; i < list.size(); i++) {
      String entryName = (String)list.elementAt(i);
      // Folders get the Open label in both modes, but files get Select only in send mode; in save
      // mode a file row keeps its name as label, so onAction ignores taps on it.
      if(mode == MODE_SAVE) {
        if(entryName.endsWith("/")) {
          item = new CheckableMenuItem(entryName, ImageCache.icons[22], this);
          item.label = "Open";
        } else {
          item = new CheckableMenuItem(entryName, ImageCache.icons[21], this);
        }
      } else if(mode == MODE_GET) {
        if(entryName.endsWith("/")) {
          item = new CheckableMenuItem(entryName, ImageCache.icons[22], this);
          item.label = "Open";
        } else {
          item = new CheckableMenuItem(entryName, ImageCache.icons[21], this);
          item.label = "Select";
        }
      }
      addItem(item);
    }
    
    // Save is added last and only inside a folder, so a save always targets a non-empty path.
    if(mode == MODE_SAVE && !currentPath.equals("")) {
      addItem(getSaveItem());
    }
    
    repaint();
  }
  
  public void confirmOverwrite(String path, String fileName) {
    // The browser becomes the dialog's listener so that pause and resume receive the user's
    // answer.
    Twogo.confirmDialog.setListener(this);
    Twogo.confirmDialog.showConfirm("2go", new StringBuffer().append("Would you like to overwrite ").append(fileName).append("?").toString(), null);
  }
  
  public void onFileLoaded(String path, String fileName, byte[] data) {
    // The loaded bytes, path and name are kept on the shared instance before the sink receives
    // them and goBack is called.
    this.data = data;
    this.currentPath = path;
    this.fileName = fileName;
    sink.onFileData(path, fileName, data);
    goBack();
  }
  
  public void onFileSaved(String path, String fileName) {
    // goBack is called before the sink is notified of the saved file.
    goBack();
    sink.onFileSaved(path, fileName);
  }
  
}

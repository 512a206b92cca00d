package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ChatScreen extends Conversation implements FileTransferListener, ImageListener, ResultHandler {
   private static char messageSeparator;
   private static char fieldSeparator;
   private boolean statusPending;
   private boolean photoPending;
   private boolean photoNoticePending = false;
   private int frameIndex;
   private long photoId;
   private volatile Image photo;
   private volatile String statusText;
   private String statusInfo;
   private Vector messages;

   protected ChatScreen(String id, long photoId, String name, FriendGroup group, int frame, String status) {
      super(id, name, group);
      this.photoId = photoId;
      this.frameIndex = frame - 1;
      this.statusText = status;
      this.photoPending = false;
      this.statusPending = false;
      this.messages = new Vector();
   }

   @Override
   protected void createLabel() {
      this.view = new IconListItem(this.nickname, Layout.offlineColor, ImageCache.icons[30], this);
   }

   public ChatWindow getChatWindow() {
      if (!this.isActive()) {
         this.window = new ChatWindow(this);
         if (this.getType() != 5) {
            this.window.addCommand("View Profile");
            this.window.addCommand("View Profile Pic");
            this.window.addCommand("Share Photo");
            this.window.addCommand("Share GoCredits");
            this.window.addCommand("Share File");
            this.window.addCommand("Share Friend");
            this.window.addCommand("Report Abuse");
         }

         this.window.addCommand("Clear Messages");
         this.window.addCommand("Close Chat");
         Twogo.activeChats.rebuild();
         boolean hadPhotoUpdate = this.photoPending;
         boolean hadStatusUpdate = this.statusPending;
         this.window.addItem(this.createStatusItem());
         this.window.appendPrefixed("* ", "Chat started. Press *Menu* to send a message or see profile.", false);
         this.loadMessages();
         if (this.showPendingMessages()) {
            if (hadStatusUpdate) {
               this.window
                  .addItem(
                     new ProfileHeaderItem(
                        this.getPhoto(),
                        this.getNickname(),
                        new StringBuffer().append("New Status: ").append(this.getStatusText()).toString(),
                        this.statusInfo,
                        this.window
                     )
                  );
            } else if (hadPhotoUpdate) {
               this.window
                  .addItem(new ProfileHeaderItem(this.getPhoto(), this.getNickname(), "has a new profile picture.", this.statusInfo, this.window));
            }
         }

         if (this.notified) {
            this.window.setHistoryShown(true, true);
         }
      }

      return this.window;
   }

   public void addMessage(String prefix, boolean own, String text) {
      ChatItem.queue.touch(this);
      if (this.messages.size() == Twogo.pageRows) {
         this.messages.removeElementAt(0);
      }

      String ownFlag = own ? "1" : "0";
      this.messages.addElement(new StringBuffer().append(prefix).append(fieldSeparator).append(ownFlag).append(fieldSeparator).append(text).append(fieldSeparator).append("0").toString());
   }

   public boolean saveMessages() {
      StringBuffer buffer = new StringBuffer();

      for (int i = 0; i < this.messages.size(); i++) {
         buffer.append((String)this.messages.elementAt(i));
         if (i < this.messages.size() - 1) {
            buffer.append(messageSeparator);
         }
      }

      return buffer.length() > 0 ? Twogo.recordStore.putString(this.getRecordId(), buffer.toString()) : true;
   }

   public void deleteMessages() {
      Twogo.recordStore.delete(this.getRecordId());
   }

   public String getRecordId() {
      return this.getUsername();
   }

   public void loadMessages() {
      if (this.messages.isEmpty()) {
         String stored = Twogo.recordStore.getString(this.getRecordId());
         if (stored != null) {
            String[] parts = UiUtils.split(stored, messageSeparator);

            for (int i = 0; i < parts.length; i++) {
               this.messages.addElement(parts[i]);
            }
         }
      }
   }

   private boolean showPendingMessages() {
      if (this.messages.isEmpty()) {
         return false;
      } else {
         for (int i = 0; i < this.messages.size(); i++) {
            String[] fields = UiUtils.split((String)this.messages.elementAt(i), fieldSeparator);
            if (fields[1].equals("1")) {
               this.window.appendOwnMessage(fields[2], 9, fields[0], true);
            } else {
               this.window.appendIncoming(fields[2], 9, fields[0], true);
            }
         }

         return true;
      }
   }

   @Override
   public int getStarLevel() {
      return this.frameIndex;
   }

   @Override
   protected void updateStatusIcon(char state) {
      switch (state) {
         case 'A':
            this.view.updateTextColor(Layout.onlineColor, false);
            if (this.getType() != 5) {
               if (this.getType() == 0) {
                  this.view.updateIcon(ImageCache.smileys[this.frameIndex], false);
               }
            } else {
               this.view.updateIcon(ImageCache.icons[35], false);
            }
            break;
         case 'B':
            this.view.updateTextColor(Layout.awayColor, false);
            this.view.updateIcon(ImageCache.icons[25], false);
            break;
         case 'U':
         case 'X':
            this.view.updateTextColor(Layout.offlineColor, false);
            if (this.getType() == 0) {
               this.view.updateIcon(ImageCache.icons[30], false);
            } else {
               this.view.updateIcon(ImageCache.icons[24], false);
            }
      }
   }

   public ProfileHeaderItem createStatusItem() {
      if (this.statusPending) {
         this.photoPending = false;
         this.statusPending = false;
         return new ProfileHeaderItem(
            this.getPhoto(),
            this.getNickname(),
            new StringBuffer().append("New Status: ").append(this.getStatusText()).toString(),
            this.statusInfo,
            this.window
         );
      } else if (this.photoPending) {
         this.statusPending = false;
         this.photoPending = false;
         return new ProfileHeaderItem(this.getPhoto(), this.getNickname(), "has a new profile picture.", this.statusInfo, this.window);
      } else {
         return new ProfileHeaderItem(this.getPhoto(), this.getNickname(), this.getStatusText(), null, this.window);
      }
   }

   public void onStatusUpdate(String text, String info) {
      this.statusPending = true;
      this.setStatus(text, info, true);
   }

   public void onStatusChanged(String text, String info) {
      if (this.isActive()) {
         this.statusPending = false;
      } else {
         this.statusPending = true;
      }

      this.setStatus(text, info, true);
   }

   public void setStatus(String text, String info, boolean notify) {
      this.statusText = text;
      this.statusInfo = info;
      if (text != null && !text.equals("")) {
         if (notify) {
            if (!this.isActive()) {
               this.setInActiveList(true);
            } else if (this.isActive() && !this.getChatWindow().isShown()) {
               this.setInActiveList(true);
            }

            if (this.isActive()) {
               this.setNotified(false, false);
               this.getChatWindow().addItem(new ProfileHeaderItem(this.photo, this.nickname, new StringBuffer().append("New Status: ").append(this.statusText).toString(), null, this.window));
            }

            Twogo.activeChats.rebuild();
            MainCanvas.getScreen().repaint();
         }
      }
   }

   public String getStatusText() {
      return this.statusText != null && !this.statusText.equals("") ? this.statusText : UiUtils.letterText(this.key);
   }

   public void onPhotoUpdate(long newPhotoId, String info) {
      this.photoPending = true;
      this.updatePhoto(newPhotoId, info, true);
   }

   public void onPhotoChanged(long newPhotoId, String info) {
      if (this.isActive()) {
         this.photoPending = false;
      } else {
         this.photoPending = true;
      }

      this.updatePhoto(newPhotoId, info, true);
   }

   public void updatePhoto(long newPhotoId, String info, boolean notify) {
      if (this.photoId != newPhotoId) {
         this.photoId = newPhotoId;
         this.statusInfo = info;
         this.photo = null;
         ((IconListItem)this.view).setIcon(null);
         if (notify) {
            if (!this.isActive()) {
               this.setInActiveList(true);
            } else if (this.isActive() && !this.getChatWindow().isShown()) {
               this.setInActiveList(true);
            }

            if (this.isActive()) {
               this.photoNoticePending = true;
               this.setNotified(false, false);
               this.getPhoto();
            }

            Twogo.activeChats.rebuild();
            MainCanvas.getScreen().repaint();
         }
      }
   }

   public void onRelationshipChanged(int status, String info) {
      if (!this.isActive()) {
         this.setInActiveList(true);
      } else if (this.isActive() && !this.getChatWindow().isShown()) {
         this.setInActiveList(true);
      }

      this.getChatWindow()
         .addItem(
            new ProfileHeaderItem(
               ImageCache.findEmoticon("(H)"),
               this.nickname,
               new StringBuffer().append("New Relationship Status: ").append(Strings.relationshipStatuses[status]).toString(),
               info,
               false,
               this.window
            )
         );
      Twogo.activeChats.rebuild();
      MainCanvas.getScreen().repaint();
   }

   public Image getPhoto() {
      if (this.photo == null) {
         ImageLoader.request(this.photoId, 'T', this);
      }

      return this.photo;
   }

   public void refreshPhoto() {
      if (ImageLoader.isCached(this.photoId)) {
         this.getPhoto();
      }
   }

   @Override
   public void onImageLoaded(long id, Image image, char kind) {
      if (kind == 'T') {
         this.photo = image;
         ((IconListItem)this.view).setIcon(this.photo);
         if (this.isActive()) {
            if (this.window.getItem(0) != null && this.window.getItem(0) instanceof ProfileHeaderItem) {
               ((ProfileHeaderItem)this.window.getItem(0)).setImage(image);
            }

            if (this.photoNoticePending) {
               this.getChatWindow().addItem(new ProfileHeaderItem(this.getPhoto(), this.getNickname(), "has a new profile picture.", null, this.window));
               this.photoNoticePending = false;
            }
         }

         if (Twogo.profileScreen.getSelectedItem() == this) {
            Twogo.profileScreen.updateProfileImage(image);
         }

         MainCanvas.getScreen().repaint();
      }

      if (kind == 'M') {
         Twogo.notifier.showAlert(this.getNickname(), "", MainCanvas.getScreen());
         Twogo.notifier.addItem(new ImageItem(image));
         Twogo.notifier.repaint();
      }
   }

   @Override
   public void onProgress(long id, char kind, short done, short total) {
   }

   public boolean isFinished() {
      return !this.isActive() || !this.getChatWindow().isShown();
   }

   public void release() {
      this.photo = null;
      ((IconListItem)this.view).setIcon(this.photo);
   }

   public void pause() {
      SelectItem blockToggle = (SelectItem)Twogo.confirmDialog.findItem("Remove and block user");
      if (blockToggle.isSelected()) {
         Twogo.instance.sendBlockRequest(this.jid);
      }

      super.pause();
   }

   public void resume() {
      super.resume();
   }

   public void onCommand(String action) {
      if (action == "Share Friend") {
         Twogo.userActionForm.openShareDialog(this);
      } else if (action == "Share GoCredits") {
         Twogo.shareCreditsScreen.open(this);
      } else if (action == "Share Photo") {
         CameraCanvas.getInstance().startCapture(this.window, this);
      } else if (action == "Share File") {
         FileBrowser.startSend(this, this.window);
      } else if (action == "View Pic" || action == "View Profile Pic") {
         Twogo.pictureViewer.setChatId(this.photoId);
      } else if (action == "Clear Messages") {
         this.closeChat(false);
         this.deleteMessages();
         this.messages.removeAllElements();
         MainCanvas.setScreen(this.getChatWindow());
      } else if (action == "Report Abuse") {
         ReportAbuseScreen.openForUser(this);
      } else if (action == "Remove Friend") {
         String name = UiUtils.replace(this.nickname, " ", "* *");
         Twogo.confirmDialog.setListener(this);
         Twogo.confirmDialog
            .showConfirm("Remove Friend", new StringBuffer().append("Are you sure you want to remove *").append(name).append("* from your friends list?").toString(), null);
         Twogo.confirmDialog.showMessage("");
         SelectItem blockToggle = new SelectItem("Remove and block user");
         Twogo.confirmDialog.addItem(blockToggle);
         Twogo.confirmDialog.showMessage("");
      } else if (action == "Add Again") {
         Twogo.instance.sendRegistration(this.jid, this.nickname, this.group.getName(), this.getType(), false);
      } else {
         super.onCommand(action);
      }
   }

   @Override
   public void onCancel() {
   }

   @Override
   public void onResult(byte[] data) {
      new TextChunker(data, this, 'I', null);
   }

   @Override
   public void onFileData(String path, String fileName, byte[] data) {
      new TextChunker(data, this, 'F', fileName);
   }

   @Override
   public void onFileSaved(String path, String fileName) {
      Twogo.notifier.showAlert("Talkly", new StringBuffer().append("Your file has been saved to: ").append(fileName).append("").toString(), null);
   }

   public static void initStatics() {
      messageSeparator = '\u0001';
      fieldSeparator = '\u0002';
   }

   public static void clears() {
      messageSeparator = 0;
      fieldSeparator = 0;
   }

   static {
      Static.regClass(6);
      initStatics();
   }
}

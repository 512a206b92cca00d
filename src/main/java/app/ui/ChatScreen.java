package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ChatScreen extends Conversation implements FileTransferListener, ImageListener, MaxItemsProvider {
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
   protected void createContentItem() {
      this.view = new IconListItem(this.nickname, Layout.avatarSize, ImageCache.icons[30], this);
   }

   public ChatWindow getChatMenu() {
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
         GameMidlet.chatList.rebuild();
         boolean hadPhotoUpdate = this.photoPending;
         boolean hadStatusUpdate = this.statusPending;
         this.window.addItem(this.createStatusItem());
         this.window.appendSystem("* ", "Chat started. Press *Menu* to send a message or see profile.", false);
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

         if (this.historyShown) {
            this.window.setHistoryShown(true, true);
         }
      }

      return this.window;
   }

   public void addMessage(String prefix, boolean own, String text) {
      ChatItem.chatList.add(this);
      if (this.messages.size() == GameMidlet.scrollRows) {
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

      return buffer.length() > 0 ? GameMidlet.recordStore.save(this.getRecordId(), buffer.toString()) : true;
   }

   public void deleteMessages() {
      GameMidlet.recordStore.delete(this.getRecordId());
   }

   public void loadMessages() {
      if (this.messages.isEmpty()) {
         String stored = GameMidlet.recordStore.load(this.getRecordId());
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
   public int getMaxItems() {
      return this.frameIndex;
   }

   @Override
   protected void onCommandKey(char state) {
      switch (state) {
         case 'A':
            this.view.updateIcon(Layout.avatarGap, false);
            if (this.getType() != 5) {
               if (this.getType() == 0) {
                  this.view.updateIcon(ImageCache.frames[this.frameIndex], false);
               }
            } else {
               this.view.updateIcon(ImageCache.icons[35], false);
            }
            break;
         case 'B':
            this.view.updateIcon(Layout.cornerRadius, false);
            this.view.updateIcon(ImageCache.icons[25], false);
            break;
         case 'U':
         case 'X':
            this.view.updateIcon(Layout.avatarSize, false);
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
               this.openWindow(true);
            } else if (this.isActive() && !this.getChatMenu().isShown()) {
               this.openWindow(true);
            }

            if (this.isActive()) {
               this.setDisplayed(false);
               this.getChatMenu().addItem(new ProfileHeaderItem(this.photo, this.nickname, new StringBuffer().append("New Status: ").append(this.statusText).toString(), null, this.window));
            }

            GameMidlet.chatList.rebuild();
            MainCanvas.getScreen().repaint();
         }
      }
   }

   public String getStatusText() {
      return this.statusText != null && !this.statusText.equals("") ? this.statusText : UiUtils.letterText(this.letter);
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
               this.openWindow(true);
            } else if (this.isActive() && !this.getChatMenu().isShown()) {
               this.openWindow(true);
            }

            if (this.isActive()) {
               this.photoNoticePending = true;
               this.setDisplayed(false);
               this.getPhoto();
            }

            GameMidlet.chatList.rebuild();
            MainCanvas.getScreen().repaint();
         }
      }
   }

   public void onRelationshipChanged(int status, String info) {
      if (!this.isActive()) {
         this.openWindow(true);
      } else if (this.isActive() && !this.getChatMenu().isShown()) {
         this.openWindow(true);
      }

      this.getChatMenu()
         .addItem(
            new ProfileHeaderItem(
               ImageCache.findEmoticon("(H)"),
               this.nickname,
               new StringBuffer().append("New Relationship Status: ").append(Strings.relationshipNames[status]).toString(),
               info,
               false,
               this.window
            )
         );
      GameMidlet.chatList.rebuild();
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
               this.getChatMenu().addItem(new ProfileHeaderItem(this.getPhoto(), this.getNickname(), "has a new profile picture.", null, this.window));
               this.photoNoticePending = false;
            }
         }

         if (GameMidlet.requestQueue.getCurrent() == this) {
            GameMidlet.requestQueue.setPhoto(image);
         }

         MainCanvas.getScreen().repaint();
      }

      if (kind == 'M') {
         GameMidlet.messageBox.showWithScreen(this.getNickname(), "", MainCanvas.getScreen());
         GameMidlet.messageBox.addItem(new ImageItem(image));
         GameMidlet.messageBox.repaint();
      }
   }

   @Override
   public void onProgress(long id, char kind, short done, short total) {
   }

   public boolean isFinished() {
      return !this.isActive() || !this.getChatMenu().isShown();
   }

   public void release() {
      this.photo = null;
      ((IconListItem)this.view).setIcon(this.photo);
   }

   @Override
   public boolean isBusy() {
      return this.isActive() || this.view.isLoading();
   }

   public void onRemove() {
      ToggleItem blockToggle = (ToggleItem)GameMidlet.audioPlayer.findItem("Remove and block user");
      if (blockToggle.isChecked()) {
         GameMidlet.instance.sendBlockRequest(this.jid);
      }

      super.onRemove();
   }

   public void onRefresh() {
      super.onRefresh();
   }

   public void onMenuAction(String action) {
      if (action == "Share Friend") {
         GameMidlet.callStore.share(this);
      } else if (action == "Share GoCredits") {
         GameMidlet.cookieStore.share(this);
      } else if (action == "Share Photo") {
         PhotoSharer.getInstance().share(this.window, this);
      } else if (action == "Share File") {
         FileBrowser.startSend(this, this.window);
      } else if (action == "View Pic" || action == "View Profile Pic") {
         GameMidlet.contactCache.showPicture(this.photoId);
      } else if (action == "Clear Messages") {
         this.setHistoryVisible(false);
         this.deleteMessages();
         this.messages.removeAllElements();
         MainCanvas.setScreen(this.getChatMenu());
      } else if (action == "Report Abuse") {
         ReportAbuseScreen.openForUser(this);
      } else if (action == "Remove Friend") {
         String name = UiUtils.replace(this.nickname, " ", "* *");
         GameMidlet.audioPlayer.add(this);
         GameMidlet.audioPlayer
            .showConfirm("Remove Friend", new StringBuffer().append("Are you sure you want to remove *").append(name).append("* from your friends list?").toString(), null);
         GameMidlet.audioPlayer.showMessage("");
         ToggleItem blockToggle = new ToggleItem("Remove and block user");
         GameMidlet.audioPlayer.addItem(blockToggle);
         GameMidlet.audioPlayer.showMessage("");
      } else if (action == "Add Again") {
         GameMidlet.instance.sendAddRequest(this.jid, this.nickname, this.group.getName(), this.getType(), false);
      } else {
         super.onMenuAction(action);
      }
   }

   @Override
   public void onResume() {
   }

   @Override
   public void onPhotoBytes(byte[] data) {
      new TextChunker(data, this, 'I', null);
   }

   @Override
   public void onFileData(String name, String path, byte[] data) {
      new TextChunker(data, this, 'F', path);
   }

   @Override
   public void onFileSaved(String name, String path) {
      GameMidlet.messageBox.showWithScreen("Talkly", new StringBuffer().append("Your file has been saved to: ").append(path).append("").toString(), null);
   }

   public static void cinitclone() {
      messageSeparator = "\u0001".charAt(0);
      fieldSeparator = "\u0002".charAt(0);
   }

   public static void clears() {
      messageSeparator = 0;
      fieldSeparator = 0;
   }

   static {
      Static.regClass(6);
      cinitclone();
   }
}

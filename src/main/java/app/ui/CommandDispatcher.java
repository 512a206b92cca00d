package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Centralized processing for all incoming protocol commands.
 */
public final class CommandDispatcher {

    private static String currentGroup = null;

    public static void processCommand(String message) {
        // Null input guard
        if (message == null) return;

        try {
            String line = message.substring(0, message.length()-1);
            String[] data = UiUtil.splitAll(line, Twogo.connection.getSeparator());

            if(data[0].equals("M")) {
                FriendItem room = ChatList.getRoomByName(data[1]);
                if (room != null) {
                    int type = 0;
                    if(data[2].charAt(0) == '`') {
                        try {
                            type = Integer.parseInt(data[2].substring(1, 2)); // get the type
                            data[2] = data[2].substring(2); // strip the type prefix
                        } catch (Exception e) {}
                    }
                    room.openChatScreen().appendMessage(data[2], type); // pass message type to handler
                } else {
                    Twogo.queueContact(message);
                }

            } else if (data[0].equals("MTS")) {
                FriendItem room = ChatList.getRoomByName(data[1]);
                room.setAlerted(true, true);

            } else if (data[0].equals("MTC")) {
                FriendItem room = ChatList.getRoomByName(data[1]);
                room.setAlerted(false, true);

            } else if (data[0].equals("SM")) {
                Twogo.instance.routeChatStatus(data[1], data[2]);

            } else if (data[0].equals("OM")) {
                Twogo.instance.routeChatUpdate(data[1], data[2], data[3]);

            } else if(data[0].equals("CTID")) {
                if(data[1].equals("0"))
                    AppState.setChatId(Long.parseLong(data[2]));
                Twogo.instance.onConnected2();

            } else if(data[0].equals("0L")) {
                Twogo.instance.resetSession();

            } else if(data[0].equals("MO")) {
                AppState.dirty = true;

            } else if(data[0].equals("UM")) {
                return;

            } else if(data[0].equals("NR")) {
                GameCanvas.setResolution(data[1], true, true);
                return;

            } else if(data[0].equals("NTR")) {
                ImageCache.lastIndex = UiUtil.splitWords(data[1])[0];

            } else if(data[0].equals("DSU")) {
                int left = GameCanvas.scaleForDevice(Integer.parseInt(data[1]));
                int right = GameCanvas.scaleForDevice(Integer.parseInt(data[2]));
                int up = Integer.MIN_VALUE;
                if(!data[3].equals("null"))
                {
                    up = Integer.parseInt(data[3]);
                    up = GameCanvas.scaleForDevice(up);
                }

                GameCanvas.setSoftKeys(left, right, up);

            } else if (data[0].equals("V")) {
                Twogo.instance.sendClientInfo();
            }

            else if (data[0].equals("COO")) {
                Notice.add(new Notice((byte) 1, data[1], data[2], data[3], data[4]));
            }

            else if (data[0].equals("COT")) {
                Notice.add(new Notice((byte) 2, data[1], data[2], data[3], null));
            }

            else if (data[0].equals("I")) {
                Twogo.instance.addRecentLine(message);
            }

            // CONFIGURABLE SETTINGS

            else if (data[0].equals("LDN")) {
                Constants.emptyString = "@"+data[1];
                Constants.serviceDomains[0] = Constants.emptyString;
            }

            else if (data[0].equals("IPR")) {
                final String host = data[1];
                Twogo.appSettings.putString("sockRMSAddr", host);
                Twogo.instance.addHost(host);
                Twogo.instance.exitApp((byte) 1);
            }

            else if (data[0].equals("SEG")) {
                Twogo.instance.applySettings(data);
            }

            else if (data[0].equals("E")) {
                if(data[3].equals("1")) {
                    Task action = new GoBackAction();
                    Twogo.alertBox.showAlert(data[1], data[2], action);
                } else {
                    Twogo.instance.addRecentLine(message);
                }
            }

            else if (data[0].equals("CE")) {
                Twogo.audioPlayer.attach((List) Twogo.presenceStore);
                Twogo.audioPlayer.showDialog("Get GoCredits", "You do not have enough GoCredits.", null);
            }

            // USER MANAGEMENT: presence, etc

            else if(data[0].equals("REE")) {
                Twogo.instance.handlePresence(data);
            }

            else if(data[0].equals("RE")) {
                Twogo.instance.handleRemove(data);
            }

            else if(data[0].equals("RNG")) {
                FriendGroup.getOrCreate(data[1]);
            }

            else if(data[0].equals("RT")) {
                Twogo.flushContacts();
                Twogo.rosterView.refreshNow();
                Twogo.chatList.refreshNow();
                System.gc();
            }

            else if(data[0].equals("RD")) {
                ChatList.getChatByName(data[1]).setOnline(false);
            }

            else if(data[0].equals("P")) {
                if (data.length == 2) {
                    AppState.sortKey = data[1].charAt(0);
                    AppState.statusUpdated = true;
                    Twogo.requestQueue.processQueue();
                } else if (data.length == 3) {
                    String chatname = data[2];
                    char status = data[1].charAt(0);
                    if (ChatList.isGroupChat(chatname))
                        return;
                    FriendItem room = ChatList.getRoomByName(chatname);

                    if (room != null) {
                        room.setPresence(status, true);
                    } else {
                        Twogo.queueContact(message);
                    }
                }
                else if (data.length == 4) {
                    Twogo.instance.routeMessage(data[2], data[3]);
                }
            }

            else if(data[0].equals("SPL")) {
                final byte[] imageData = Base64.decode(data[3]);

                if(data[1].equals("1")) {
                    Twogo.appSettings.putString("newSplash", "1");
                    Twogo.appSettings.putBytes("splash", imageData);
                    if(data.length > 4)
                        Twogo.appSettings.putString("splashId", data[4]);
                    if(data.length > 5)
                        Twogo.appSettings.putString("splashURL", data[5]);
                    else
                        Twogo.appSettings.putString("splashURL", "null");

                    String splashId = Twogo.appSettings.getString("splashId");
                    if (splashId != null) {
                        Twogo.connection.send("SPL", Twogo.appSettings.getString("splashId"));
                    }
                }

                Image img = null;

                if(data[2].equals("1")) {
                    // decode splash here from the supplied data
                    img = Image.createImage(imageData, 0, imageData.length);

                    ImageCache.setSplash(img);

                    Task action = new ReleaseMediaAction();

                    if(data.length > 5) {
                        Twogo.splashHolder.showSplash(ImageCache.getSplash(), action, data[5], 5500);
                    } else {
                        Twogo.splashHolder.showSplash(ImageCache.getSplash(), action, null, 5500);
                    }
                }

                img = null;
                System.gc();
            }

            // GROUP CHAT

            else if(data[0].equals("CPI")) {
                Twogo.instance.openChatWindow(data[1], data[2]);
            }

            else if(data[0].equals("CPC")) {
                Room room = GroupChat.createOwnGroupChat(data[1]);
                Twogo.chatList.setEnabled(false);
                Twogo.chatList.rebuild();

                Twogo.chatList.getRoomAt(room.getIndex());
            }

            else if(data[0].equals("CPO")) {
                GroupChat.findGroupChat(data[1]).setAdmin(true);
            }

            else if(data[0].equals("CRB")) {
                Room.findRoom(data[1]).setActive(true);
            }

            else if(data[0].equals("CRE")) {
                // nothing to do
            }

            else if(data[0].equals("CRT")) {
                // nothing to do
            }

            else if(data[0].equals("CRJ")) {
                Twogo.statusScreen.setEnabled(false);
                Room room = Room.join(data[1], data[2]);
                if(GameCanvas.getCurrent() == Twogo.statusScreen)
                    room.getScreen().close();

                Twogo.statusScreen.reload();
                Twogo.chatList.rebuild();
            }

            else if(data[0].equals("CRD")) {
                Twogo.statusScreen.setEnabled(false);
            }

            else if (data[0].equals("CPK")) {
                Twogo.instance.closeChat(data[1]);
            }

            else if (data[0].equals("CRM")) {
                Twogo.instance.routeToChat(data[1], data[2], data[3]);
            }

            // call handling

            else if(data[0].equals("CRQE")) {
                Twogo.callStore.setCallState(data[1], UiUtil.parseIndex(data[2]));
            }

            else if(data[0].equals("CRQT")) {
                if(Twogo.callStore.isShown())
                    Twogo.callStore.close();
            }

            // PROFILE
            else if (data[0].equals("MPG")) {
                Twogo.instance.applyProfile(data);
            }

            // receiving pages
            else if (data[0].equals("PG")) {
                Twogo.requestQueue.handlePage(data);
            }

            else if (data[0].equals("LPG")) {
                Twogo.requestQueue.handleLastPage(data);
            }

            else if (data[0].equals("PSPG")) {
                Twogo.requestQueue.handlePageState(data);
            }

            else if (data[0].equals("CRPG")) {
                Twogo.instance.addRecentLine(message);
            }

            // file transfer and image loader

            else if (data[0].equals("SUE")) {
                FriendItem group = ChatList.getRoomByName(data[3]+Constants.emptyString);
                if(group == null) {
                    Twogo.queueContact(message);
                    return;
                }

                Transfer chat = new Transfer(data[1], data[2].charAt(0), data[3], data[4]);
                if(data.length == 6)
                    chat.setFileName(data[5]);
            }

            else if (data[0].equals("FLP")) {
                Transfer chat = Transfer.findById(data[1]);

                chat.appendChunk(Integer.parseInt(data[2]), Integer.parseInt(data[3]), data[4]);
            }

            else if (data[0].equals("IS")) {
                ImageLoader.receiveTextChunk(Long.parseLong(data[1]), data[2].charAt(0), Short.parseShort(data[3]), Short.parseShort(data[4]), data[5]);
            }

            else if(data[0].equals("SG")) {
                Layout.config = data[1];
                Layout.load(1);
                AppState.saveSettings();
                Twogo.profileStore.setEnabled(false);
            }

            else if(data[0].equals("EMO")) {
                final byte[] bitsData = Base64.decode(data[1]);
                Twogo.appSettings.putBytes("EMO", bitsData);
            }

            else if(data[0].equals("ICO")) {
                final byte[] bitsData = Base64.decode(data[1]);
                Twogo.appSettings.putBytes("ICO", bitsData);
            }

            else if(data[0].equals("ANI")) {
                ProgressScreen.getInstance().show(Integer.parseInt(data[1]), "Preparing your 2go", AnimationHub.getInstance());
            }

            else if(data[0].equals("ANIP")) {
                ProgressScreen.getInstance().advance();
            }

            else if(data[0].equals("ANIF")) {
                ProgressScreen.getInstance().finish();
                Twogo.instance.requestStartupData();
            }

            else if(data[0].equals("ANIT")) {
                if(!AnimationHub.getInstance().isShown() && !ProgressScreen.getInstance().isShown())
                    return;

                ProgressScreen.getInstance().finish();
                AppState.markInstalled();
                AppState.saveSettings();
                Layout.load(2);
                Twogo.instance.requestStartupData();
            }

            // RESTORING SETTINGS (PROFILE)

            else if(data[0].equals("SPP")) {
                Twogo.profileStore.handleProfile(data);
            }

            else if(data[0].equals("SPA")) {
                ProgressScreen.getInstance().finish();
            }

            else if(data[0].equals("SPT")) {
                final byte[] bitsData = Base64.decode(data[1]);
                Twogo.appSettings.putBytes("SPT", bitsData);
                ProgressScreen.getInstance().advance();
            }

            else if(data[0].equals("SPC")) {
                final byte[] bitsData = Base64.decode(data[1]);
                Twogo.appSettings.putBytes("SPC", bitsData);
                ProgressScreen.getInstance().advance();
            }

            else if(data[0].equals("SPS")) {
                final byte[] bitsData = Base64.decode(data[1]);
                Twogo.appSettings.putBytes("SPS", bitsData);
                ProgressScreen.getInstance().advance();
            }

            else if(data[0].equals("SPO")) {
                Twogo.appSettings.putString("SPO", data[1]);
                ProgressScreen.getInstance().advance();
            }

            else if(data[0].equals("SPB")) {
                final byte[] bitsData = Base64.decode(data[1]);
                Twogo.appSettings.putBytes("SPB", bitsData);
                ProgressScreen.getInstance().advance();
            }

            else if(data[0].equals("SPX")) {
                Twogo.appSettings.putString("SPX", data[1]);
                ProgressScreen.getInstance().advance();

                if(!AppState.isFirstRun()) {
                    Layout.load(2);
                    ProgressScreen.getInstance().finish();
                }

                AppState.saveSettings();
            }

            else if(data[0].equals("UAP")) {
                ContactSyncThread thread = new ContactSyncThread();
                Twogo.audioPlayer.attach(thread);
                Twogo.audioPlayer.showDialog("2go", "2go can check which of the friends in your phone book are already on 2go.    If you would like 2go to do this, press yes at the next screen, otherwise press no.", null);
            }
            else if(data[0].equals("FS")) {
                DynamicForm.getInstance().showForm(data[1]);
                DynamicForm.getInstance().show();

            }

            else if (data[0].equals("FTXTBOX")) {
                DynamicForm.getInstance().addTextField(data[1], Integer.parseInt(data[2]), Byte.parseByte(data[3]));
            }
            else if (data[0].equals("FIMG")) {
                byte[] bitsData =  Base64.decode(data[2]);
                Image image =  Image.createImage(bitsData, 0, bitsData.length);
                bitsData = null;
                DynamicForm.getInstance().addItem(new ImageItem(image));
            }
            else if (data[0].equals("FB")) {
                String value = UiUtil.filterText(data[2]);

                DynamicForm.getInstance().addButton(data[1], value);
            }
            else if (data[0].equals("FT")) {
                //close command
                DynamicForm.getInstance().close();
                return;
            }

            // NEWS PAGE

            else if(data[0].equals("NI")) {
                Twogo.groupList.addItem(Integer.parseInt(data[1]), data[2], data[3].charAt(0) == 'R');
            }

            else if(data[0].equals("NIT")) {
                Twogo.groupList.clearNews();
            }

            else if(data[0].equals("NIU")) {
                Twogo.audioPlayer.attach((List)Twogo.groupList);
                Twogo.audioPlayer.showDialog("2go News", "You have unread 2go news articles.", null);
            }

            else if(data[0].equals("NT")) {
                Twogo.groupList.addItem(Integer.parseInt(data[1]), data[2], data[3], data[4]);
            }

            // GROUP CHAT HANDLING

            else if(data[0].equals("CFR")) {
                currentGroup = data[1];
                ChatBuffer gc = ChatBuffer.findBuffer(currentGroup);
                gc.setTitle(data[2]);
            }

            else if (data[0].equals("GCSB")) {
                // message begins, reset buffer
                currentGroup = data[1];
                ChatBuffer gc = ChatBuffer.findBuffer(currentGroup);
                if(gc == null)
                    return;
                gc.clear();
                gc.setHeader(data[3]);
                gc.setFooter(data[4]);
            }

            else if (data[0].equals("GCSN")) {
                if(data.length == 3)
                    ChatBuffer.findBuffer(currentGroup).addLine(data[2], null, Integer.parseInt(data[1]));
                else
                    ChatBuffer.findBuffer(currentGroup).addLine(data[2], data[3], Integer.parseInt(data[1]));
            }

            else if (data[0].equals("GCSL")) {
                String type = UiUtil.filterText(data[3]);
                if(data.length == 4)
                    ChatBuffer.findBuffer(currentGroup).addLine(data[2], null, type, Integer.parseInt(data[1]));
                else
                    ChatBuffer.findBuffer(currentGroup).addLine(data[2], data[4], type, Integer.parseInt(data[1]));
            }

            else if (data[0].equals("GCSE")) {
                // message end

                ChatBuffer gc = ChatBuffer.findBuffer(currentGroup);
                if(gc == null)
                    return;

                gc.flush();
            }

            else if(data[0].equals("LT")) {
                ((BaseForm)GameCanvas.getCurrent()).setFullscreen(false);
            }

            else if (data[0].equals("LO")) {
                Twogo.openPlatformUrl(data[1]);
            }

            // Profile image loading
            else if(data[0].equals("PIUO")) {
                ChatList.getUserByName(data[1]).setPhotoInfo(Long.parseLong(data[2]), data[3]);
            }

            else if(data[0].equals("PIU")) {
                if(!UiUtil.equalsIgnoreCase(data[1], AppState.getQualifiedUsername())) {
                    ChatList.getUserByName(data[1]).updatePhotoInfo(Long.parseLong(data[2]), data[3]);
                } else {
                    AppState.setImageKey(Long.parseLong(data[2]));
                    Twogo.requestQueue.processQueue();
                }
            }

            // Status text loading
            else if(data[0].equals("STUO")) {
                ChatList.getUserByName(data[1]).setStatusText(data[2], data[3]);
            }

            else if(data[0].equals("STU")) {
                if(!UiUtil.equalsIgnoreCase(data[1], AppState.getQualifiedUsername())) {
                    ChatList.getUserByName(data[1]).updateStatusText(data[2], data[3]);
                } else {
                    AppState.statusText = data[2];
                    Twogo.requestQueue.processQueue();
                }
            }

            else if(data[0].equals("RSUO") || data[0].equals("RSU")) {
                if(!UiUtil.equalsIgnoreCase(data[1], AppState.getQualifiedUsername())) {
                    ChatList.getUserByName(data[1]).setRevision(Integer.parseInt(data[2]), data[3]);
                } else {
                    AppState.revision = Integer.parseInt(data[2]);
                    Twogo.requestQueue.processQueue();
                }
            }

            else if (data[0].equals("REGCD")) {

                int choicesLength = data.length - 2;
                String[] choicesText = new String[choicesLength];
                String[] choicesValues = new String[choicesLength];
                int ii = 0;
                for (int i = 2 ; i <data.length;i++){
                    String[] temp = UiUtil.split(data[i], '\u0002');
                    choicesValues[ii] = temp[0];
                    choicesText[ii] = temp[1];
                    ii += 1;
                }
                Twogo.getWhereDialog().setOptions(choicesText, choicesValues);
                Twogo.getWhereDialog().setEnabled(false);


            }
            else if (data[0].equals("REGCLG")) {

                int choicesLength = data.length - 2;
                String[] choicesText = new String[choicesLength];
                String[] choicesValues = new String[choicesLength];
                int ii = 0;
                for (int i = 2 ; i <data.length;i++){
                    String[] temp = UiUtil.split(data[i], '\u0002');
                    choicesValues[ii] = temp[0];
                    choicesText[ii] = temp[1];
                    ii += 1;
                }
                Twogo.getWhereDialog().addOptions(choicesText, choicesValues);

            }
            else if (data[0].equals("REGLLG")) {

                int choicesLength = data.length - 2;
                String[] choicesText = new String[choicesLength];
                String[] choicesValues = new String[choicesLength];
                int ii = 0;
                for (int i = 2 ; i <data.length;i++){
                    String[] temp = UiUtil.split(data[i], '\u0002');
                    choicesValues[ii] = temp[0];
                    choicesText[ii] = temp[1];
                    ii += 1;
                }
                Twogo.getLanguageDialog().addOptions(choicesText, choicesValues);
                Twogo.getLanguageDialog().setEnabled(false);

            }
            else if (data[0].equals("REGRC")) {

                AppState.setNickname(data[3]);
                if (data[2].equals("1")){
                    // Successfully registered
                    AppState.setUsername(data[4]);
                    AppState.saveUsername();
                    AppState.setStage((byte) 3);
                    Twogo.instance.showStartupScreens();

                }else{
                    AppState.setStage((byte) 2);
                    Twogo.instance.showStartupScreens();
                }

            }
            else if (data[0].equals("REGSLG")) {

                int choicesLength = data.length - 2;
                String[] choicesText = new String[choicesLength];
                String[] choicesValues = new String[choicesLength];
                int ii = 0;
                for (int i = 2 ; i <data.length;i++){
                    String[] temp = UiUtil.split(data[i], '\u0002');
                    choicesText[ii] = temp[0];
                    choicesValues[ii] = temp[1];
                    ii += 1;
                }
                Twogo.detailsForm.setChoices(choicesValues, choicesText);

            }
            else if (data[0].equals("REGFV")) {

                int tempvais = 0;
                if (data[3].equals("1")){
                    tempvais = 1;
                }
                if (data.length == 5){
                    EntryRegistry.findEntry(data[2]).setValue((byte)tempvais, data[4]);
                }else{
                    EntryRegistry.findEntry(data[2]).setValue((byte)tempvais, null);
                }

            }
            else if (data[0].equals("REGS")) {

                String errorString = null;
                if (data.length == 4){
                    errorString = data[3];
                }

                if (data[2].equals("1")){
                    Twogo.detailsForm.showSuccess();
                }else{
                    Twogo.detailsForm.showError(errorString);
                }

            }
            else if (data[0].equals("PFR")) {

                byte userChoice = Byte.parseByte(data[3]);
                Twogo.getPinDialog().setPin(userChoice);

            }
        } catch (Throwable t) {
            // malformed commands are ignored
        }
    }

    public static void processBinaryCommand(byte[] commandBytes) {
        // Null input guard
        if (commandBytes == null) return;

        DataReader reader = new DataReader(commandBytes);

        try {
            short command = reader.readShort();

            if(command == 0x01) {
                final long asyncId = reader.readLong();
                char type = 'T';

                switch(reader.readByte()) {
                    case 0: type = 'T'; break;
                    case 1: type = 'M'; break;
                }

                ImageLoader.receiveImageChunk(asyncId, type, reader.readShort(), reader.readShort(), reader.readInt(), reader.readBytes());
            }

        } catch (Throwable t) {
            // malformed commands are ignored
        }
    }

    static {
        Static.regClass(37);
        initStatics();
    }

    public CommandDispatcher() { }

    public static void initStatics() {}

    public static void clears()
    {
        currentGroup = null;
    }

}

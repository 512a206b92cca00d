package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Parser and dispatcher for incoming server commands.
 */
public final class ServerCommands {

    // key of the last listing received; later listing entries are added to it
    private static String pageKey;

    static {
        Static.regClass(37);
        initStatics();
    }

    /** Parses and routes a text protocol command. */
    public static void handleServerCommand(String data) {
        if (data == null) return;
        try {
            String[] args = UiUtils.splitByString(data.substring(0, data.length() - 1), Twogo.connection.getDelimiter());

            if (args[0].equals("M")) {
                Conversation msgItem = ChatItem.findConversation(args[1]);
                if (msgItem == null) {
                    Twogo.queueName(data);
                    return;
                }
                int colour = 0;
                if (args[2].charAt(0) == '`') {
                    try {
                        colour = Integer.parseInt(args[2].substring(1, 2));
                        args[2] = args[2].substring(2);
                    } catch (Exception e) {
                        // keep the default colour
                    }
                }
                msgItem.getChatWindow().addMessage(args[2], colour);
            } else if (args[0].equals("MTS")) {
                Conversation ci = ChatItem.findConversation(args[1]);
                ci.setNotified(true, true);
            } else if (args[0].equals("MTC")) {
                Conversation ci = ChatItem.findConversation(args[1]);
                ci.setNotified(false, true);
            } else if (args[0].equals("SM")) {
                Twogo.instance.onGroupNotice(args[1], args[2]);
            } else if (args[0].equals("OM")) {
                Twogo.instance.onGroupMessage(args[1], args[2], args[3]);
            } else if (args[0].equals("CTID")) {
                if (args[1].equals("0")) {
                    AppState.setChatId(Long.parseLong(args[2]));
                }
                Twogo.instance.onServerReady();
            } else if (args[0].equals("0L")) {
                Twogo.instance.resetSession();
            } else if (args[0].equals("MO")) {
                AppState.dirty = true;
            } else if (args[0].equals("UM")) {
                // ignored
            } else if (args[0].equals("NR")) {
                MainCanvas.resizeFromString(args[1], true, true);
            } else if (args[0].equals("NTR")) {
                ImageCache.pictureSize = UiUtils.parseSize(args[1])[0];
            } else if (args[0].equals("DSU")) {
                int left = MainCanvas.countUnits(Integer.parseInt(args[1]));
                int right = MainCanvas.countUnits(Integer.parseInt(args[2]));
                int centre = Integer.MIN_VALUE;
                if (!args[3].equals("null")) {
                    centre = MainCanvas.countUnits(Integer.parseInt(args[3]));
                }
                MainCanvas.setSoftKeys(left, right, centre);
            } else if (args[0].equals("V")) {
                Twogo.instance.sendDeviceInfo();
            } else if (args[0].equals("COO")) {
                CreditOption.addOption(new CreditOption((byte) 1, args[1], args[2], args[3], args[4]));
            } else if (args[0].equals("COT")) {
                CreditOption.addOption(new CreditOption((byte) 2, args[1], args[2], args[3], null));
            } else if (args[0].equals("I")) {
                Twogo.instance.addRecentMessage(data);
            } else if (args[0].equals("LDN")) {
                Strings.emptyString = "@" + args[1];
                Strings.serviceDomains[0] = Strings.emptyString;
            } else if (args[0].equals("IPR")) {
                String ipAddress = args[1];
                Twogo.settingsStore.putString("sockRMSAddr", ipAddress);
                Twogo.instance.addServer(ipAddress);
                Twogo.instance.disconnectWithCode((byte) 1);
            } else if (args[0].equals("SEG")) {
                Twogo.instance.onSessionSettings(args);
            } else if (args[0].equals("E")) {
                if (args[3].equals("1")) {
                    RefreshCallback callback = new RefreshCallback();
                    Twogo.alertPresenter.showWithListener(args[1], args[2], callback);
                } else {
                    Twogo.instance.addRecentMessage(data);
                }
            } else if (args[0].equals("CE")) {
                Twogo.confirmDialog.setListener((Pageable) Twogo.topUpScreen);
                Twogo.confirmDialog.showConfirm(
                        "Get GoCredits",
                        "You do not have enough GoCredits.",
                        null);
            } else if (args[0].equals("REE")) {
                Twogo.instance.onContactAdded(args);
            } else if (args[0].equals("RE")) {
                Twogo.instance.onContactRemoved(args);
            } else if (args[0].equals("RNG")) {
                FriendGroup.getOrCreate(args[1]);
            } else if (args[0].equals("RT")) {
                Twogo.flushPendingNames();
                Twogo.rosterView.requestRefresh();
                Twogo.activeChats.requestRefresh();
                System.gc();
            } else if (args[0].equals("RD")) {
                ChatItem.findByJid(args[1]).setActive(false);
            } else if (args[0].equals("P")) {
                if (args.length == 2) {
                    AppState.presence = args[1].charAt(0);
                    AppState.presenceResetPending = true;
                    Twogo.profileScreen.refreshOwnInfo();
                } else if (args.length == 3) {
                    String userId = args[2];
                    char status = args[1].charAt(0);
                    if (ChatItem.isFriendRequest(userId)) {
                        return;
                    }
                    Conversation convo = ChatItem.findConversation(userId);
                    if (convo == null) {
                        Twogo.queueName(data);
                        return;
                    }
                    convo.setStatus(status, true);
                } else if (args.length == 4) {
                    Twogo.instance.onStatusChanged(args[2], args[3]);
                }
            } else if (args[0].equals("SPL")) {
                byte[] splashData = Base64.decode(args[3]);

                if (args[1].equals("1")) { // store as the new splash
                    Twogo.settingsStore.putString("newSplash", "1");
                    Twogo.settingsStore.putBytes("splash", splashData);
                    if (args.length > 4) {
                        Twogo.settingsStore.putString("splashId", args[4]);
                    }
                    if (args.length > 5) {
                        Twogo.settingsStore.putString("splashURL", args[5]);
                    } else {
                        Twogo.settingsStore.putString("splashURL", "null");
                    }
                    if (Twogo.settingsStore.getString("splashId") != null) {
                        Twogo.connection.sendPair("SPL", Twogo.settingsStore.getString("splashId"));
                    }
                }
                if (args[2].equals("1")) { // show it now
                    ImageCache.setSplash(Image.createImage(splashData, 0, splashData.length));
                    ReleaseCallback callback = new ReleaseCallback();

                    if (args.length > 5) {
                        Twogo.splashScreen.show(
                                ImageCache.getSplash(),
                                callback,
                                args[5],
                                5500);
                    } else {
                        Twogo.splashScreen.show(
                                ImageCache.getSplash(),
                                callback,
                                null,
                                5500);
                    }
                }
                splashData = null;
                System.gc();
            } else if (args[0].equals("CPI")) {
                Twogo.instance.onGroupInvite(args[1], args[2]);
            } else if (args[0].equals("CPC")) {
                ContactList2 groupChat = GroupChat.createOwnGroupChat(args[1]);
                Twogo.activeChats.setCompact(false);
                Twogo.activeChats.rebuild();
                Twogo.activeChats.focusItem(groupChat.getView());
            } else if (args[0].equals("CPO")) {
                ContactList2 chat = GroupChat.findGroupChat(args[1]);
                if (chat == null) chat = ContactList2.findRoom(args[1]);
                chat.setAdmin(true);
            } else if (args[0].equals("CRB")) {
                ContactList2 contact = ContactList2.findRoom(args[1]);
                contact.setClosed(true);
            } else if (args[0].equals("CRE")) {
                // ignored
            } else if (args[0].equals("CRT")) {
                // ignored
            } else if (args[0].equals("CRJ")) {
                Twogo.lobbyScreen.setCompact(false);
                ContactList2 room = ContactList2.create(args[1], args[2]);
                if (MainCanvas.getScreen() == Twogo.lobbyScreen) {
                    room.getChatWindow().goBackNow();
                }
                Twogo.lobbyScreen.refreshList();
                Twogo.activeChats.rebuild();
            } else if (args[0].equals("CRD")) {
                Twogo.lobbyScreen.setCompact(false);
            } else if (args[0].equals("CPK")) {
                Twogo.instance.closeChat(args[1]);
            } else if (args[0].equals("CRM")) {
                Twogo.instance.onChatMessage(args[1], args[2], args[3]);
            } else if (args[0].equals("CRQE")) {
                Twogo.userActionForm.addItem(args[1], UiUtils.parseOneBased(args[2]));
            } else if (args[0].equals("CRQT")) {
                if (Twogo.userActionForm.isShown()) {
                    Twogo.userActionForm.goBackNow();
                }
            } else if (args[0].equals("MPG")) {
                Twogo.instance.onAccountInfo(args);
            } else if (args[0].equals("PG")) {
                Twogo.profileScreen.updateViewedProfile(args);
            } else if (args[0].equals("LPG")) {
                Twogo.profileScreen.updateViewedSummary(args);
            } else if (args[0].equals("PSPG")) {
                Twogo.profileScreen.showFriendRequest(args);
            } else if (args[0].equals("CRPG")) {
                Twogo.instance.addRecentMessage(data);
            } else if (args[0].equals("SUE")) {
                if (ChatItem.findConversation(args[3] + Strings.emptyString) == null) {
                    Twogo.queueName(data);
                    return;
                }
                final TransferRequest tr = new TransferRequest(args[1], args[2].charAt(0), args[3], args[4]);
                if (args.length == 6) {
                    tr.setSaveName(args[5]);
                }
            } else if (args[0].equals("FLP")) {
                TransferRequest tr = TransferRequest.findById(args[1]);
                tr.appendData(Integer.parseInt(args[2]), Integer.parseInt(args[3]), args[4]);
            } else if (args[0].equals("IS")) {
                ImageLoader.receiveText(
                        Long.parseLong(args[1]),
                        args[2].charAt(0),
                        Short.parseShort(args[3]),
                        Short.parseShort(args[4]),
                        args[5]);
            } else if (args[0].equals("SG")) {
                Layout.layoutData = args[1];
                Layout.load(1);
                AppState.saveSettings();
                Twogo.stylezScreen.setCompact(false);
            } else if (args[0].equals("EMO")) {
                byte[] animData = Base64.decode(args[1]);
                Twogo.settingsStore.putBytes("EMO", animData);
            } else if (args[0].equals("ICO")) {
                byte[] iconData = Base64.decode(args[1]);
                Twogo.settingsStore.putBytes("ICO", iconData);
            } else if (args[0].equals("ANI")) {
                ProgressScreen.getInstance().start(
                        Integer.parseInt(args[1]),
                        "Preparing your Talkio",
                        ConnectingScreen.getInstance());
            } else if (args[0].equals("ANIP")) {
                ProgressScreen.getInstance().stepProgress();
            } else if (args[0].equals("ANIF")) {
                ProgressScreen.getInstance().complete();
                Twogo.instance.requestInitialData();
            } else if (args[0].equals("ANIT")) {
                if (!(ConnectingScreen.getInstance().isShown()
                        || ProgressScreen.getInstance().isShown())) {
                    return;
                }
                ProgressScreen.getInstance().complete();
                AppState.markInstalled();
                AppState.saveSettings();
                Layout.load(2);
                Twogo.instance.requestInitialData();
            } else if (args[0].equals("SPP")) {
                Twogo.stylezScreen.showPreview(args);
            } else if (args[0].equals("SPA")) {
                ProgressScreen.getInstance().complete();
            } else if (args[0].equals("SPT")) {
                byte[] splashData = Base64.decode(args[1]);
                Twogo.settingsStore.putBytes("SPT", splashData);
                ProgressScreen.getInstance().stepProgress();
            } else if (args[0].equals("SPC")) {
                byte[] splashData = Base64.decode(args[1]);
                Twogo.settingsStore.putBytes("SPC", splashData);
                ProgressScreen.getInstance().stepProgress();
            } else if (args[0].equals("SPS")) {
                byte[] splashData = Base64.decode(args[1]);
                Twogo.settingsStore.putBytes("SPS", splashData);
                ProgressScreen.getInstance().stepProgress();
            } else if (args[0].equals("SPO")) {
                Twogo.settingsStore.putString("SPO", args[1]);
                ProgressScreen.getInstance().stepProgress();
            } else if (args[0].equals("SPB")) {
                byte[] splashData = Base64.decode(args[1]);
                Twogo.settingsStore.putBytes("SPB", splashData);
                ProgressScreen.getInstance().stepProgress();
            } else if (args[0].equals("SPX")) {
                Twogo.settingsStore.putString("SPX", args[1]);
                ProgressScreen.getInstance().stepProgress();
                if (!AppState.isFirstRun()) {
                    Layout.load(2);
                    ProgressScreen.getInstance().complete();
                }
                AppState.saveSettings();
            } else if (args[0].equals("UAP")) {
                ContactUploader cu = new ContactUploader();
                Twogo.confirmDialog.setListener(cu);
                Twogo.confirmDialog.showConfirm("Talkio",
                        "Talkio can check which of the friends in your phone book are already on Talkio.    "
                        + "If you would like Talkio to do this, press yes at the next screen, otherwise press no.",
                        null);
            } else if (args[0].equals("FS")) {
                ReplyForm.getInstance().showTitled(args[1]);
                ReplyForm.getInstance().goBackNow();
            } else if (args[0].equals("FTXTBOX")) {
                ReplyForm.getInstance().addTextField(
                        args[1],
                        Integer.parseInt(args[2]),
                        Byte.parseByte(args[3]));
            } else if (args[0].equals("FIMG")) {
                byte[] dat = Base64.decode(args[2]);
                Image img = Image.createImage(dat, 0, dat.length);
                dat = null;
                ReplyForm.getInstance().addItem(new ImageItem(img));
            } else if (args[0].equals("FB")) {
                String text = UiUtils.replaceEmptyText(args[2]);
                ReplyForm.getInstance().addReplyOption(args[1], text);
            } else if (args[0].equals("FT")) {
                ReplyForm.getInstance().dismiss();
            } else if (args[0].equals("NI")) {
                Twogo.newsScreen.addNewsItem(
                        Integer.parseInt(args[1]),
                        args[2],
                        args[3].charAt(0) == 'R');
            } else if (args[0].equals("NIT")) {
                Twogo.newsScreen.hideLoading();
            } else if (args[0].equals("NIU")) {
                Twogo.confirmDialog.setListener((Pageable) Twogo.newsScreen);
                Twogo.confirmDialog.showConfirm("Talkio News", "You have unread Talkio news articles.", null);
            } else if (args[0].equals("NT")) {
                Twogo.newsScreen.showNewsDetail(
                        Integer.parseInt(args[1]),
                        args[2],
                        args[3],
                        args[4]);
            } else if (args[0].equals("CFR")) {
                pageKey = args[1];
                MenuScreen page = MenuScreen.find(pageKey);
                page.setRequest(args[2]);
            } else if (args[0].equals("GCSB")) {
                pageKey = args[1];
                MenuScreen page = MenuScreen.find(pageKey);
                if (page == null) return;
                page.clear();
                page.setHeader(args[3]);
                page.setFooter(args[4]);
            } else if (args[0].equals("GCSN")) {
                if (args.length == 3) {
                    MenuScreen.find(pageKey).addEntry(args[2], null, Integer.parseInt(args[1]));
                } else {
                    MenuScreen.find(pageKey).addEntry(args[2], args[3], Integer.parseInt(args[1]));
                }
            } else if (args[0].equals("GCSL")) {
                String location = UiUtils.replaceEmptyText(args[3]);
                if (args.length == 4) {
                    MenuScreen.find(pageKey).addLink(args[2], null, location, Integer.parseInt(args[1]));
                } else {
                    MenuScreen.find(pageKey).addLink(args[2], args[4], location, Integer.parseInt(args[1]));
                }
            } else if (args[0].equals("GCSE")) {
                MenuScreen page = MenuScreen.find(pageKey);
                if (page == null) return;
                page.finish();
            } else if (args[0].equals("LT")) {
                ((BaseScreen) MainCanvas.getScreen()).setCompact(false);
            } else if (args[0].equals("LO")) {
                Twogo.openUrl(args[1]);
            } else if (args[0].equals("PIUO")) {
                ChatItem.findBuddy(args[1]).onPhotoUpdate(Long.parseLong(args[2]), args[3]);
            } else if (args[0].equals("PIU")) {
                if (UiUtils.equalsIgnoreCase(args[1], AppState.getQualifiedUsername())) {
                    AppState.setImageKey(Long.parseLong(args[2]));
                    Twogo.profileScreen.refreshOwnInfo();
                } else {
                    ChatItem.findBuddy(args[1]).onPhotoChanged(Long.parseLong(args[2]), args[3]);
                }
            } else if (args[0].equals("STUO")) {
                ChatItem.findBuddy(args[1]).onStatusUpdate(args[2], args[3]);
            } else if (args[0].equals("STU")) {
                if (UiUtils.equalsIgnoreCase(args[1], AppState.getQualifiedUsername())) {
                    AppState.statusText = args[2];
                    Twogo.profileScreen.refreshOwnInfo();
                } else {
                    ChatItem.findBuddy(args[1]).onStatusChanged(args[2], args[3]);
                }
            } else if (args[0].equals("RSUO") || args[0].equals("RSU")) {
                if (!UiUtils.equalsIgnoreCase(args[1], AppState.getQualifiedUsername())) {
                    ChatItem.findBuddy(args[1]).onRelationshipChanged(Integer.parseInt(args[2]), args[3]);
                } else {
                    AppState.relationshipIndex = Integer.parseInt(args[2]);
                    Twogo.profileScreen.refreshOwnInfo();
                }
            } else if (args[0].equals("REGCD")) {
                String[] labels = new String[args.length - 2];
                String[] values = new String[args.length - 2];
                int idx = 0;
                for (int i = 2; i < args.length; ++i) {
                    String[] tmp = UiUtils.split(args[i], '\u0002');
                    values[idx] = tmp[0];
                    labels[idx] = tmp[1];
                    ++idx;
                }
                Twogo.getLocationForm().setOptions(labels, values);
                Twogo.getLocationForm().setCompact(false);
            } else if (args[0].equals("REGCLG")) {
                String[] labels = new String[args.length - 2];
                String[] values = new String[args.length - 2];
                int idx = 0;
                for (int i = 2; i < args.length; ++i) {
                    String[] tmp = UiUtils.split(args[i], '\u0002');
                    values[idx] = tmp[0];
                    labels[idx] = tmp[1];
                    ++idx;
                }
                Twogo.getLocationForm().addOptions(labels, values);
            } else if (args[0].equals("REGLLG")) {
                String[] labels = new String[args.length - 2];
                String[] values = new String[args.length - 2];
                int idx = 0;
                for (int i = 2; i < args.length; ++i) {
                    String[] tmp = UiUtils.split(args[i], '\u0002');
                    values[idx] = tmp[0];
                    labels[idx] = tmp[1];
                    ++idx;
                }
                Twogo.getLanguageForm().setOptions(labels, values);
                Twogo.getLanguageForm().setCompact(false);
            } else if (args[0].equals("REGRC")) {
                AppState.setNickname(args[3]);
                if (args[2].equals("1")) {
                    AppState.setUsername(args[4]);
                    AppState.saveUsername();
                    AppState.setStage((byte) 3);
                    Twogo.instance.showStartupScreen();
                } else {
                    AppState.setStage((byte) 2);
                    Twogo.instance.showStartupScreen();
                }
            } else if (args[0].equals("REGSLG")) {
                String[] labels = new String[args.length - 2];
                String[] values = new String[args.length - 2];
                int idx = 0;
                for (int i = 2; i < args.length; ++i) {
                    String[] tmp = UiUtils.split(args[i], '\u0002');
                    values[idx] = tmp[0];
                    labels[idx] = tmp[1];
                    ++idx;
                }
                Twogo.detailsForm.setLocations(labels, values);
            } else if (args[0].equals("REGFV")) {
                boolean passwordField = args[3].equals("1");
                if (args.length == 5) {
                    Registry.findAttribute(args[2]).setValue(
                            (byte) (passwordField ? 1 : 0),
                            args[4]);
                } else {
                    Registry.findAttribute(args[2]).setValue(
                            (byte) (passwordField ? 1 : 0),
                            null);
                }
            } else if (args[0].equals("REGS")) {
                String message = null;
                if (args.length == 4) {
                    message = args[3];
                }
                if (args[2].equals("1")) {
                    Twogo.detailsForm.onRegistered();
                } else {
                    Twogo.detailsForm.showError(message);
                }
            } else if (args[0].equals("PFR")) {
                byte flag = Byte.parseByte(args[3]);
                Twogo.getPinForm().onPinAction(flag);
            }
        } catch (Throwable e) {
        }
    }

    /** Parses and routes a binary command. */
    public static void handleBinaryCommand(byte[] data) {
        if (data == null) return;
        DataReader reader = new DataReader(data);
        try {
            short command = reader.readShort();
            if (command == 0x01) {
                long msgId = reader.readLong();
                char type = 'T';
                switch (reader.readByte()) {
                    case 0x00: type = 'T'; break;
                    case 0x01: type = 'M'; break;
                }
                ImageLoader.receiveBytes(
                        msgId,
                        type,
                        reader.readShort(),
                        reader.readShort(),
                        reader.readInt(),
                        reader.readData());
            }
        } catch (Throwable e) {
        }
    }

    public static void initStatics() {
    }

    public static void clears() {
        pageKey = null;
    }
}

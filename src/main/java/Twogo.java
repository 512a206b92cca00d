/*
 * Runs the MIDlet that drives a chat client: it boots local storage and resources, connects to one
 * host after another, registers or logs the user in, and sends server lines and binary data
 * through MessageParser to the screens. Startup waits on four flags plus the connection state.
 * Boot, splash timeout, connection callbacks and session setup each set one flag and then call
 * checkReadyToStart, so the startup screens open only after the last of them. The class keeps
 * almost all screens, queues and stores in public static fields that other code reads directly.
 * exitCode decides what onDisconnected does once a disconnect completes: nothing, reconnect, reset
 * and reconnect, or shut down.
 */
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Acts as the connection's callback target and as the result listener for the splash and
 * registration dialogs.
 */
public final class Twogo extends MIDlet implements ConnectionListener, ResultListener {
    /**
     * Each of these three flags is one of the startup conditions that checkReadyToStart needs;
     * once set, they are never cleared in the shown code.
     */
    private boolean bootComplete = false;
    private boolean splashDone = false;
    /**
     * Cleared by onConnecting and set by onConnected2, so each new connection must finish its
     * welcome exchange before startup can go on.
     */
    private boolean sessionReady = false;
    /**
     * Set by onStateChanged before a reconnect. It is sent as the last login field, and it stops
     * enterMainScreen from sending its first-login requests.
     */
    private boolean reconnecting = false;
    /**
     * Cleared when a connection starts and set by every incoming line or binary block; other
     * classes read it through hasPendingInput.
     */
    private boolean hasInput = false;
    /**
     * Lets startApp tell a resume after pauseApp apart from the first launch, so the boot sequence
     * runs only once.
     */
    private boolean paused = false;
    /**
     * Running count of pending items that feeds updateItemCount; resetSession subtracts the sizes
     * of the pending queues before it clears them.
     */
    public static int itemCount;
    public static int chunkSize;
    public static int screenRows;
    /**
     * Starts at -1 (see initStatics) so that updateItemCount derives it only the first time.
     */
    public static int scrollRows;
    public static int memoryQuota;
    /**
     * Free heap measured just after the garbage collection at the end of resetSession; it is the
     * base for both memory-derived sizes.
     */
    public static long startFreeMemory;
    public static ServerConnection connection;
    public static Timer pollTimer;
    private Timer loginTimer;
    private static ChoiceDialog whereDialog;
    private static ChoiceDialog languageDialog;
    private static AccountForm accountForm;
    private static PinDialog pinDialog;
    public static DetailsForm detailsForm;
    public static RosterView rosterView;
    public static StartScreen textEntryHelper;
    public static RequestScreen requestQueue;
    public static HistoryStore settingsMenu;
    public static ChatWindow chatWindow;
    public static MessageStore lastListScreen;
    public static MainMenu mainMenu;
    public static StatusScreen statusScreen;
    public static ListScreen listScreen;
    public static AlertHelper addFriendMenu;
    public static GroupList newsScreen;
    public static SettingsStore starLevelsScreen;
    public static ChatList chatList;
    public static ProfileStore stylezScreen;
    public static PresenceStore topUpScreen;
    public static LoginHelper smileyPicker;
    public static SplashView splashHolder;
    public static ContactCache pictureViewer;
    public static CallStore userSelector;
    public static FileStore renameContactScreen;
    public static EventStore addGroupScreen;
    public static SessionStore moveFriendScreen;
    public static CookieStore shareCreditsScreen;
    public static TokenStore renameGroupScreen;
    public static AlertBox alertBox;
    public static AudioPlayer confirmDialog;
    public static MessageBox messageBox;
    public static DataStore appSettings;
    public static DataStore recordStore;
    public static Vector recentLines;
    public static Vector pendingChats;
    public static Vector pendingFiles;
    public static Vector activeChats;
    public static Vector pendingRequests;
    public static Vector pendingContacts;
    /**
     * Candidate hosts, with element 0 as the one tried next. addHost pushes to the front, so the
     * host added last is tried first.
     */
    private final Vector hostList = new Vector();
    public static DisplayManager display;
    public static Twogo instance;
    public static Runtime runtime;
    /**
     * Makes sure the where-dialog's list requests go out only once per run, even if the dialog
     * object is rebuilt.
     */
    private static boolean welcomeShown;
    /**
     * Holds the country for which the language list was last requested. Its initial empty string
     * differs from any non-empty country, so the first request always goes out.
     */
    private static String lastLanguage;
    /**
     * Read by onDisconnected: 0 means do nothing, 1 reconnect, 2 clear caches and reconnect in
     * state 6, 3 shut down.
     */
    public byte exitCode;

    static {
        Static.regClass(50);
        // Runs after the class is registered, so the collections and default sizes exist before
        // any instance method touches them.
        initStatics();
    }

    /**
     * Creates the dialog lazily. On the first creation only, it marks the dialog as loading and
     * asks the server for the data it lists, with the replies expected to fill it in.
     */
    public static ChoiceDialog getWhereDialog() {
        if (whereDialog == null) {
            whereDialog = new ChoiceDialog(instance, "Where do you live?", ImageResources.icons[7], 1);
            if (!welcomeShown) {
                welcomeShown = true;
                whereDialog.setLoading(true);
                connection.sendValue("REGCLG", "");
                connection.sendValue("REGCD", "");
            }
        }
        return whereDialog;
    }

    /**
     * On every call it checks whether the stored country changed since the last list request; if
     * so, it requests the language list again and marks the dialog as loading. It then shows the
     * dialog with the where dialog passed as its parent.
     */
    public static ChoiceDialog getLanguageDialog() {
        if (languageDialog == null) {
            languageDialog = new ChoiceDialog(instance, "Which language do you speak?", ImageResources.icons[7], 2);
        }
        if (!Account.getCountry().equals(lastLanguage)) {
            lastLanguage = Account.getCountry();
            languageDialog.setLoading(true);
            connection.sendValue("REGLLG", "");
        }
        languageDialog.show(getWhereDialog());
        return languageDialog;
    }

    /**
     * Because each getter in this chain calls the one before it, this call also creates or
     * refreshes the language and where dialogs.
     */
    public static AccountForm getAccountForm() {
        if (accountForm == null) {
            accountForm = new AccountForm(instance);
        }
        accountForm.show(getLanguageDialog());
        return accountForm;
    }

    public static PinDialog getPinDialog() {
        if (pinDialog == null) {
            pinDialog = new PinDialog();
        }
        return pinDialog;
    }

    /**
     * Builds a fresh TcpConnection for each attempt and passes it the host at the head of
     * hostList; earlier connection objects are simply replaced.
     */
    public void connectToHost() {
        connection = new TcpConnection(this);
        String host = (String)this.hostList.elementAt(0);
        connection.handleLine(host);
    }

    /**
     * Only records the intent and starts the disconnect; the chosen action runs later in
     * onDisconnected once the connection reports it.
     */
    public void exitApp(byte exitCode) {
        this.exitCode = exitCode;
        connection.disconnect();
    }

    /**
     * Field order is the wire layout: tag, user id, device id, country, language, token, cached
     * flag ("1"/"0"), the "k" app property, then the reconnect flag.
     */
    private String[] buildLoginParams(boolean reconnect) {
        return new String[]{"0L", Account.getUserId(), Account.getDeviceId(), Account.getCountry(), Account.getLanguage(), Account.getLoginToken(), Account.isDataCached() ? "1" : "0", getAppProperty("k"), reconnect ? "1" : "0"};
    }

    public void addHost(String host) {
        this.hostList.insertElementAt(host, 0);
    }

    /**
     * Any earlier timeout timer is cancelled before a new one is created, so only one login
     * timeout is ever pending. The task fires 15 seconds after the login fields are sent unless
     * something cancels it.
     */
    public void startLogin() {
        connection.sendFields(this.buildLoginParams(this.reconnecting));
        LoadingScreen.getInstance().setMessage("Logging In");
        LoadingScreen.getInstance().activate();
        LoginTimeoutTask timerTask = new LoginTimeoutTask(this);
        if (this.loginTimer != null) {
            this.loginTimer.cancel();
        }

        this.loginTimer = new Timer();
        this.loginTimer.schedule(timerTask, 15000L);
    }

    /**
     * The session id is sent first when one exists, then the welcome fields, then any saved
     * country and language. Only after that does sessionReady let startup go on.
     */
    public void onConnected2() {
        if (Account.getSessionId() != null) {
            connection.sendValue("WSI", Account.getSessionId());
        }

        connection.sendFields(buildWelcomeParams());
        if (Account.getCountry() != null) {
            sendCountry(Account.getCountry());
        }

        if (Account.getLanguage() != null) {
            sendLanguage(Account.getLanguage());
        }

        this.sessionReady = true;
        this.checkReadyToStart();
    }

    /**
     * Puts Account in state 5 and empties the account data, message cache, chat lists and
     * contacts, so a reconnect starts from an empty model.
     */
    public void resetSession() {
        LoadingScreen.getInstance().setMessage("Starting Chatline");
        Account.setState((byte)5);
        Account.clearAccount();
        Account.clearCounters();
        MessageCache.clear();
        activeChats.removeAllElements();
        pendingRequests.removeAllElements();
        Contacts.reset();
        int index;
        // The pending queues are subtracted from itemCount before they are cleared, so the counter
        // does not keep items that no longer exist.
        if (pendingChats != null) {
            itemCount -= pendingChats.size();
        }

        if (pendingFiles != null) {
            itemCount -= pendingFiles.size();
        }

        pendingChats.removeAllElements();
        pendingFiles.removeAllElements();
        index = 0;

        while (true) {
            if (index >= activeChats.size()) {
                recentLines.removeAllElements();
                // pendingContacts is created only here, so queueContact and flushContacts rely on
                // resetSession having run at least once.
                pendingContacts = new Vector();
                // The screens are built only on the first reset and kept across
                // reconnects. The status screen is rebuilt every time.
                if (mainMenu == null) {
                    mainMenu = new MainMenu();
                    requestQueue = new RequestScreen();
                    newsScreen = new GroupList();
                    settingsMenu = new HistoryStore();
                    textEntryHelper = new StartScreen();
                    rosterView = new RosterView();
                    chatList = new ChatList();
                    topUpScreen = new PresenceStore();
                    starLevelsScreen = new SettingsStore();
                    smileyPicker = new LoginHelper();
                    stylezScreen = new ProfileStore();
                    userSelector = new CallStore();
                    addFriendMenu = new AlertHelper();
                    renameContactScreen = new FileStore();
                    renameGroupScreen = new TokenStore();
                    addGroupScreen = new EventStore();
                    moveFriendScreen = new SessionStore();
                    shareCreditsScreen = new CookieStore();
                    listScreen = new ListScreen();
                    pictureViewer = new ContactCache();
                }

                statusScreen = new StatusScreen();
                // Cached startup data is reused; the full set of startup requests goes out only
                // when Account reports that nothing is cached.
                connection.sendMessage("ZD");
                if (!Account.isDataCached()) {
                    this.requestStartupData();
                }

                // Collects garbage first so that startFreeMemory measures the heap after the
                // reset. updateItemCount and updateMemoryQuota scale their sizes from this value.
                System.gc();
                startFreeMemory = runtime.freeMemory();
                return;
            }

            if (activeChats.elementAt(index) instanceof GroupChat) {
                activeChats.removeElementAt(index);
                --index;
            }

            ++index;
        }
    }

    /**
     * A resume after pauseApp only clears the flag; everything below runs only on the first
     * launch.
     */
    public void startApp() {
        if (this.paused) {
            this.paused = false;
        } else {
            // Removes record stores under older names. The current store is also wiped when the
            // "rms" app property is "1".
            DataStore.deleteStore("twogo");
            DataStore.deleteStore("twogo1.1");
            DataStore.deleteStore("twogo1.5");
            DataStore.deleteStore("twogo2.1");
            DataStore.deleteStore("twogo3.0");
            if (this.getAppProperty("rms") != null && this.getAppProperty("rms").equals("1")) {
                DataStore.deleteStore("twogo3.5");
            }

            appSettings = new DataStore("twogo3.5", false);
            recordStore = new DataStore("twogoRM", true);
            instance = this;
            display = new DisplayManager(Display.getDisplay(this), appSettings);
            runtime = Runtime.getRuntime();
            pollTimer = new Timer();
            pollTimer.scheduleAtFixedRate(new ClockTask(), 0L, 1000L);
            // Hosts are pushed to the front, so the last one added here is tried first, and an
            // "ip" property host added after them comes before all four.
            this.addHost("203.0.113.10:6595");
            this.addHost("s3.chatline.example:6595");
            this.addHost("s2.chatline.example:6595");
            this.addHost("s.chatline.example:6595");

            try {
                String ipProperty = instance.getAppProperty("ip");
                if (ipProperty != null) {
                    // The property value goes through Util.unmaskString before use. Any exception
                    // skips this extra host and leaves the built-in list alone.
                    ipProperty = Util.unmaskString(ipProperty);
                    this.addHost(ipProperty + ":6595");
                }
            } catch (Exception e) {
            }

            DataStore.loadResources();
            Account.load();
            splashHolder = new SplashView();
            messageBox = new MessageBox();
            alertBox = new AlertBox();
            confirmDialog = new AudioPlayer();
            // With a splash image, the connection starts while the splash is showing. splashDone
            // is set later, when the splash reports back through onDialogResult.
            if (ImageResources.getSplash() != null) {
                String newSplash = appSettings.getString("newSplash");
                if (newSplash == null) {
                    newSplash = "1";
                }

                // An absent or "1" newSplash gives the longer 7500 ms display; after it is stored
                // as "0", later launches get 5500 ms.
                int duration = newSplash.equals("1") ? 7500 : 5500;
                splashHolder.show(ImageResources.getSplash(), this, appSettings.getString("splashURL"), duration);
                appSettings.putString("newSplash", "0");
                this.connectToHost();
            }

            try {
                ImageResources.loadSheets();
                Fonts.load(2);
                // Without a splash there is nothing to wait for, so splashDone is set and the
                // connection starts here instead.
                if (ImageResources.getSplash() == null) {
                    this.splashDone = true;
                    this.connectToHost();
                }

                // Set only if sheets and fonts loaded without an exception, since any exception
                // skips it. Without it, checkReadyToStart never opens the startup screens.
                this.bootComplete = true;
                this.checkReadyToStart();
            } catch (Exception e) {
            }

        }
    }

    protected void pauseApp() {
        this.paused = true;
    }

    /**
     * Routes destruction through a disconnect with code 3, so the actual cleanup happens in
     * shutdownApp after onDisconnected.
     */
    protected void destroyApp(boolean unconditional) {
        this.exitApp((byte)3);
    }

    /**
     * The poll timer stops first so ClockTask cannot run against stores that are about to close.
     */
    private void shutdownApp() {
        pollTimer.cancel();
        GroupState.saveClosedGroups();

        try {
            if (Contacts.histories != null) {
                // Every key in recordStore is turned into a chat history, loaded, and added to
                // Contacts.histories, so that inactive ones can then be deleted.
                Enumeration keys = recordStore.keys();

                while (keys.hasMoreElements()) {
                    String key = (String)keys.nextElement();
                    ChatHistory history = Contacts.getHistory(key + Keys.chatSuffix);
                    history.load();
                    Contacts.histories.add(history);
                }

                for (int i = 0; i < Contacts.histories.size(); ++i) {
                }

                // Walks from the end, deleting each history that is not active.
                for (int i = Contacts.histories.size() - 1; i >= 0; --i) {
                    if (!Contacts.histories.get(i).isActive()) {
                        Contacts.histories.get(i).delete();
                    }
                }
            }
        } catch (Exception e) {
        }

        // The stores are closed even if the history pass threw, because its exceptions are caught
        // above.
        appSettings.close();
        recordStore.close();
        this.clearCaches();
        this.notifyDestroyed();
    }

    /**
     * Each collection is null-checked because clears may have set them to null.
     */
    private void clearCaches() {
        Contacts.clear();
        if (recentLines != null) {
            recentLines.removeAllElements();
        }

        if (pendingChats != null) {
            pendingChats.removeAllElements();
        }

        if (pendingFiles != null) {
            pendingFiles.removeAllElements();
        }

        if (pendingRequests != null) {
            pendingRequests.removeAllElements();
        }

        if (activeChats != null) {
            activeChats.removeAllElements();
        }

    }

    /**
     * Marks the new connection as having no input and no session yet, then identifies the client
     * type as the first thing sent.
     */
    public void onConnecting() {
        this.hasInput = false;
        this.sessionReady = false;
        connection.sendValue("CTID", String.valueOf(Account.getClientTypeId()));
    }

    /**
     * The action depends on exitCode set by exitApp. With code 0 the disconnect is left alone, and
     * with code 2 the caches are dropped and Account goes to state 6 before reconnecting.
     */
    public void onDisconnected() {
        switch (this.exitCode) {
            case 0:
                return;
            case 1:
                this.connectToHost();
                break;
            case 2:
                this.clearCaches();
                Account.setState((byte)6);
                this.connectToHost();
                break;
            case 3:
                this.shutdownApp();
        }

    }

    /**
     * Drops the host just tried and moves to the next one; when only one host is left, it shows an
     * alert instead, so the last host is never removed.
     */
    public void onConnected() {
        if (this.hostList.size() > 1) {
            this.hostList.removeElementAt(0);
            this.connectToHost();
        } else {
            ConnectFailedAction dialogListener = new ConnectFailedAction(this);
            alertBox.show("Chatline", "Chatline was unable to connect. Please check your GPRS settings and try again.", dialogListener);
        }

    }

    public void onError() {
        NetworkDeniedAction dialogListener = new NetworkDeniedAction(this);
        alertBox.show("Chatline", "You must allow network access to use Chatline. Please restart Chatline and allow network access.", dialogListener);
    }

    /**
     * Marks the session as a reconnect and waits a random delay from Util.randomIndex(2500) before
     * connecting again.
     */
    public void onStateChanged() {
        this.reconnecting = true;

        try {
            Thread.sleep(Util.randomIndex(2500));
        } catch (InterruptedException e) {
        }

        this.connectToHost();
    }

    /**
     * Every parsed line ends with a repaint, so the screen reflects the update at once.
     */
    public void onMessage(String line) {
        this.hasInput = true;
        MessageParser.parseLine(line);
        DisplayManager.repaintScreen();
    }

    public void onBinary(byte[] data) {
        this.hasInput = true;
        MessageParser.parseData(data);
        DisplayManager.repaintScreen();
    }

    /**
     * Picks the first screen from the registration stage stored in Account. Stages 1 and any
     * unknown value do nothing, 0 starts with the welcome text before the where dialog, 2 opens
     * the details form, 3 asks for a PIN, 4 and 5 log in, and 6 opens the PIN dialog in its other
     * mode.
     */
    public void showStartupScreens() {
        InfoScreen alertScreen;
        switch (Account.getStage()) {
            case 0:
                getWhereDialog().setLoading(true);
                alertScreen = new InfoScreen("Welcome to Chatline.\n\nChat with friends.\nMeet new people.\n\nView our Privacy Policy at chatline.example/privacy", getWhereDialog());
                alertScreen.activate();
                this.sendScreenState(0);
                break;
            case 1:
            default:
                return;
            case 2:
                detailsForm = new DetailsForm();
                detailsForm.show(getAccountForm());
                detailsForm.setLoading(true);
                connection.sendValue("REGSLG", "");
                // The stored phone number is preferred; the default number fills in when none has
                // been saved yet.
                String identifier = Account.getPhoneNumber();
                if (identifier == null) {
                    identifier = Account.getDefaultNumber();
                }

                alertScreen = new InfoScreen("Your number " + identifier + " is not yet registered with Chatline. Please fill in your details on the next screen.\n\nIf you've used Chatline before, press back and re-enter the number you registered with previously.", detailsForm);
                alertScreen.activate();
                break;
            case 3:
                // Sends the PIN request before showing the dialog, which stays in its loading
                // state until a reply arrives.
                connection.sendCommand("PFR", "", Account.getUserId());
                identifier = Account.getPhoneNumber();
                if (identifier == null) {
                    identifier = Account.getDefaultNumber();
                }

                getPinDialog().setLoading(true);
                getPinDialog().show((byte)0, "Please enter your Chatline PIN for " + identifier + ".", getAccountForm());
                break;
            case 4:
            case 5:
                this.startLogin();
                break;
            case 6:
                getPinDialog().show((byte)1, "Please enter your Chatline details below:", getAccountForm());
        }

    }

    public void routeMessage(String from, String content) {
        Contacts.receiveMessage(from, content);
        // Counts as event type 7 with sound 2 for the alert rules in notifyEvent.
        notifyEvent(7, 2);
    }

    /**
     * "`3hi" gives style 3 and content "hi". If the character after the backtick is not a digit,
     * the parse throws, content is left whole and style stays 0.
     */
    public void routeToChat(String groupId, String from, String content) {
        int style = 0;
        // A leading '`' followed by a digit selects the message style.
        if(content.charAt(0) == 96) {
            try {
                style = Integer.parseInt(content.substring(1, 2));
                content = content.substring(2);
            } catch (Exception e) {
            }
        }

        // The chat is looked up with GroupChat.get first and then GroupChats.findGroupChat; a
        // message for a group found in neither is dropped.
        if(GroupChat.get(groupId) != null) {
            // The sender "*" marks a system line, which is shown without a sender or style.
            if(from.equals("*")) {
                GroupChat.get(groupId).getView().addSystemMessage(content);
            } else {
                GroupChat.get(groupId).getView().addMessage(from, content, style);
            }
        } else if(GroupChats.findGroupChat(groupId) != null) {
            if(from.equals("*")) {
                GroupChats.findGroupChat(groupId).getView().addSystemMessage(content);
            } else {
                GroupChats.findGroupChat(groupId).getView().addMessage(from, content, style);
            }
        }
    }

    /**
     * Expects at least seven fields: id, numeric phone (parsed as long), two strings, an integer
     * and one more string. A non-numeric phone throws NumberFormatException.
     */
    public void handlePresence(String[] params) {
        long phone = Long.parseLong(params[2]);
        Contacts.updateContact(params[1], phone, params[3], params[4], Integer.parseInt(params[5]), params[6]);
    }

    public void handleRemove(String[] params) {
        Contacts.removeContact(params[3], params[2], params[1]);
    }

    /**
     * An identical line is queued only once, so replaying the queue cannot apply it twice.
     */
    public static void queueContact(String line) {
        if(!pendingContacts.contains(line)) {
            pendingContacts.addElement(line);
        }
    }

    /**
     * Each queued line is parsed as if it had just arrived, and then the queue is emptied.
     */
    public static void flushContacts() {
        for(int i = 0; i < pendingContacts.size(); i++) {
            MessageParser.parseLine((String)pendingContacts.elementAt(i));
        }

        pendingContacts.removeAllElements();
    }

    public void sendScreenState(int state) {
        connection.sendValue("CSD", String.valueOf(state));
    }

    /**
     * Field order is the wire layout. The second resolution is the screen height minus the bold
     * and primary font heights, for example 240x320 with 16 and 14 pixel fonts gives 240x290. An
     * unset bottom key (Integer.MIN_VALUE) is sent as "null", and each API probe is sent as "1" or
     * "0".
     */
    public void sendClientInfo() {
        String[] params = new String[] {
                "V", Account.getUserId(), DisplayManager.deviceModel, getBuildTag(), System.getProperty("microedition.platform"),
                System.getProperty("device.model"), System.getProperty("device.firmware"), getVersionString(),
                DisplayManager.screenWidth + "x" + DisplayManager.screenHeight, DisplayManager.screenWidth + "x" + (DisplayManager.screenHeight - Fonts.fontBold.getHeight() - Fonts.fontPrimary.getHeight()),
                Fonts.fontSmall.getHeight() + "", Fonts.fontPlain.getHeight() + "", Fonts.fontLarge.getHeight() + "",
                appSettings.availableSize() + "", Account.deviceClass + "", DisplayManager.keyLeft + "", DisplayManager.keyRight + "",
                DisplayManager.keyBottom == Integer.MIN_VALUE ? "null" : DisplayManager.keyBottom + "", DisplayManager.getColorCount() + "",
                DisplayManager.numAlphaLevels() + "", runtime.totalMemory() + "", runtime.freeMemory() + "",
                hasWirelessApi() ? "1" : "0", hasPimApi() ? "1" : "0", hasFileApi() ? "1" : "0",
                hasVideoCapture() ? "1" : "0", hasAmmsApi() ? "1" : "0", hasLocationApi() ? "1" : "0",
                hasBluetoothApi() ? "1" : "0", hasM2gApi() ? "1" : "0"
        };

        connection.sendFields(params);
    }

    /**
     * Shares most of its device fields with sendClientInfo but adds the "u" property and device
     * id, and ends with the stored splashId instead of memory and API data.
     */
    public static final String[] buildWelcomeParams() {
        return new String[] {
                "W", Account.getUserId(), getAppProp("u"), Account.getDeviceId(), DisplayManager.deviceModel, getBuildTag(),
                System.getProperty("microedition.platform"), System.getProperty("device.model"),
                System.getProperty("device.firmware"), getVersionString(), DisplayManager.screenWidth + "x" + DisplayManager.screenHeight,
                DisplayManager.screenWidth + "x" + (DisplayManager.screenHeight - Fonts.fontBold.getHeight() - Fonts.fontPrimary.getHeight()),
                Fonts.fontSmall.getHeight() + "", Fonts.fontPlain.getHeight() + "", Fonts.fontLarge.getHeight() + "",
                appSettings.availableSize() + "", Account.deviceClass + "", DisplayManager.keyLeft + "", DisplayManager.keyRight + "",
                DisplayManager.keyBottom == Integer.MIN_VALUE ? "null" : DisplayManager.keyBottom + "", appSettings.getString("splashId")
        };
    }

    public static void rebuildLists() {
        if(rosterView != null) {
            rosterView.rebuild();
        }

        if(chatList != null) {
            chatList.rebuild();
        }

    }

    public static String getVersionString() {
        return "v" + getAppProp("MIDlet-Version");
    }

    public static final String getAppProp(String key) {
        return instance.getAppProperty(key);
    }

    /**
     * Returns an empty string when the "b" property is absent, so the field is never null.
     */
    public static final String getBuildTag() {
        String tag = getAppProp("b");
        if (tag == null) {
            return "";
        }
        return tag;
    }

    public void routeChatUpdate(String from, String content, String contentType) {
        ChatSession chat;
        if((chat = Contacts.findChat(from)) != null) {
            // Drops the backtick and the style character after it without applying the style, as
            // routeToChat would.
            if(content.charAt(0) == 96) {
                try {
                    content = content.substring(2);
                } catch (Exception e) {
                }
            }

            chat.getView().addMessage(content, contentType);
        }
    }

    public void routeChatStatus(String from, String content) {
        ChatSession chat;
        // Chat status lines are looked up under the sender plus Keys.chatSuffix.
        if((chat = Contacts.findChat(from + Keys.chatSuffix)) != null) {
            chat.getView().addSystemMessage(content);
        }

    }

    /**
     * Expects fields 2 to 14. The profile that arrives while the loading screen is up finishes
     * login; later ones only refresh the request screen.
     */
    public void applyProfile(String[] params) {
        Account.setAccountId(Long.parseLong(params[2]));
        Account.nickname = params[3];
        Account.realName = params[4];
        Account.location = params[5];
        Account.about = params[6];
        Account.setProfileCode(params[7]);
        Account.website = params[8];
        Account.avatarIndex = Util.parseIndex(params[9]);
        Account.balance = Integer.parseInt(params[10]);
        Account.maxContacts = Integer.parseInt(params[11]);
        Account.contactCount = Integer.parseInt(params[12]);
        Account.points = Integer.parseInt(params[13]);
        Account.rank = Integer.parseInt(params[14]);
        if(LoadingScreen.getInstance().isShown()) {
            enterMainScreen();
        } else {
            requestQueue.refresh();
        }
    }

    /**
     * Chooses roster or main menu from the saved preference. The first-login requests, including
     * the one sent only when the PIM API is present, are skipped on a reconnect.
     */
    public static void enterMainScreen() {
        Account.loggedIn = true;
        mainMenu.updateTitle();
        if(Account.startWithRoster) {
            rosterView.activate();
        } else {
            mainMenu.activate();
        }

        Sounds.play(0);
        if(!instance.reconnecting) {
            connection.sendMessage("SUL");
            if(hasPimApi()) {
                connection.sendMessage("UAPC");
            }
        }

        connection.sendMessage("NIU");
        connection.sendMessage("MO");
        System.gc();
    }

    /**
     * Field positions 1 to 8 match the order sendSessionInfo writes, with each boolean as "1" for
     * true.
     */
    public void applySettings(String[] params) {
        Account.setPresenceMode(Integer.parseInt(params[1]));
        Account.statusMessage = params[2];
        Account.showOffline = params[3].equals("1");
        Account.startWithRoster = params[4].equals("1");
        Account.showTimestamps = params[5].equals("1");
        Account.setFontSize(Integer.parseInt(params[6]));
        Account.setAutoLogin(params[7].equals("1"));
        Account.imagesEnabled = params[8].equals("1");
    }

    /**
     * A group chat loader is started only when a chat exists for the identifier and no group chat
     * with that id is open yet.
     */
    public void openChatWindow(String identifier, String chatId) {
        if(Contacts.findChat(identifier + Keys.chatSuffix) != null) {
            if(GroupChats.findGroupChat(chatId) == null) {
                new GroupChatLoader(null, 'G', identifier, chatId);
            }

        }
    }

    /**
     * Keeps at most nine lines: at nine, the oldest is removed before the new one is added.
     */
    public void addRecentLine(String line) {
        if(recentLines.size() > 8) {
            recentLines.removeElementAt(0);
        }

        recentLines.addElement(line);
    }

    public static void handleServerCommand(String line) {
        // The last character of the line is dropped before it is split on the connection's
        // delimiter. "E" shows an alert, "I" vibrates and shows a message, and "CRPG" adds a
        // request item built from fields 1 and 3.
        String[] params = Util.splitAll(line.substring(0, line.length() - 1), connection.getDelimiter());
        if(params[0].equals("E")) {
            alertBox.show(params[1], params[2]);
        } else if(params[0].equals("I")) {
            vibrate();
            messageBox.show(params[1], params[2], null);
        } else if(params[0].equals("CRPG")) {
            RequestItem item = new RequestItem(params[1], params[3]);
            requestQueue.setLoading(true);
            requestQueue.addItem(item);
            requestQueue.setData(params);
        }

    }

    /**
     * Empty text is ignored. The account's message prefix goes only on the wire; the local echo
     * shows the text as typed.
     */
    public void sendRoomMessage(String rcpt, String message) {
        if(!message.equals("")) {
            connection.sendCommand("CRM", rcpt, Account.getMessagePrefix() + message);
            chatWindow.addSentMessage(message);
        }
    }

    public void sendReadFlag(String identifier) {
        connection.sendValue("RD", identifier);
    }

    public void sendBlockRequest(String identifier) {
        connection.sendValue("RB", identifier);
    }

    public void sendMessage(String rcpt, String message) {
        if(!message.equals("")) {
            connection.sendCommand("M", rcpt, Account.getMessagePrefix() + message);
            chatWindow.addSentMessage(message);
        }
    }

    public void sendSessionInfo() {
        String[] params = new String[] {
                "SES", String.valueOf(Account.getPresenceMode()), Account.statusMessage, Account.showOffline?"1":"0", Account.startWithRoster?"1":"0",
                Account.showTimestamps?"1":"0", String.valueOf(Account.getFontSize()), Account.isAutoLogin()?"1":"0", Account.imagesEnabled?"1":"0"};
        // Field order matches what applySettings reads. Turning images off also flushes cached
        // images at once.
        connection.sendFields(params);
        if(!Account.imagesEnabled) {
            ImageStore.flushImages();
        }

    }

    public void sendPresence() {
        connection.sendValue("P", String.valueOf(Account.presence));
    }

    public void sendPresenceCode(String identifier, char code) {
        connection.sendCommand("P", String.valueOf(code), identifier);
    }

    public void requestSyncLists() {
        connection.sendMessage("SSI");
        connection.sendMessage("MPG");
    }

    /**
     * Called from resetSession only when no cached data exists; requestSyncLists adds its two
     * requests between the others.
     */
    public void requestStartupData() {
        connection.sendMessage("CDS");
        connection.sendMessage("SEG");
        this.requestSyncLists();
        connection.sendMessage("RGE");
    }

    public void onIgnoredEvent(String identifier, String event) {
    }

    /**
     * When GroupChats has no entry, the chat is closed through GroupChat.get instead.
     */
    public void closeChat(String rcpt) {
        GroupChat chat;
        if((chat = GroupChats.findGroupChat(rcpt)) == null) {
            GroupChat.get(rcpt).close();
        } else {
            chat.close();
        }

    }

    /**
     * With autoAccept the type is sent as a fifth field; without it the request carries four.
     */
    public void sendAddRequest(String identifier, String phone, String message, int type, boolean autoAccept) {
        if(autoAccept) {
            connection.sendRequest("RA", identifier, phone, message, type + "");
        } else {
            connection.sendRequest("RA", identifier, phone, message);
        }

    }

    /**
     * A successful platform request is followed by a full shutdown (code 3). If the URL cannot be
     * handled, false is returned and the app keeps running.
     */
    public static boolean openPlatformUrl(String url) {
        try {
            instance.platformRequest(url);
            instance.exitApp((byte)3);
            return true;
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Always repaints, but while the loading screen is shown it never vibrates or plays a sound.
     * Otherwise the event's own switch gates both, slot 9 also enables vibration, and a sound of
     * -1 means vibrate only.
     */
    public static void notifyEvent(int eventType, int sound) {
        DisplayManager.getActiveScreen().repaint();
        if (!LoadingScreen.getInstance().isShown()) {
            if (Account.alertEnabled[eventType]) {
                if (Account.alertEnabled[9]) {
                    vibrate();
                }

                if (sound != -1) {
                    Sounds.play(sound);
                }

            }
        }
    }

    public static void vibrate() {
        Display.getDisplay(instance).vibrate(600);
    }

    /**
     * Example: 2,000,000 bytes free gives a budget of 2000; with 50 items, chunkSize is 40. With 0
     * items, the division throws and chunkSize falls back to screenRows. A result below one screen
     * of rows is raised to it, and largeBuffers overrides everything with five screens.
     */
    public static void updateItemCount(int delta) {
        itemCount += delta;
        if(itemCount < 0) {
            itemCount = 0;
        }

        screenRows = DisplayManager.screenHeight / Fonts.fontList.getHeight();
        // Derived only once from the first screenRows, for example 20 rows gives 15.
        if(scrollRows < 0) {
            scrollRows = 3 * screenRows / 4;
        }

        int memoryBudget = (int)(startFreeMemory / 1000L);

        try {
            chunkSize = memoryBudget / itemCount;
        } catch (ArithmeticException e) {
            chunkSize = screenRows;
        }

        if(chunkSize < screenRows) {
            chunkSize = screenRows;
        }

        if(Account.largeBuffers) {
            chunkSize = screenRows * 5;
        }

    }

    /**
     * Takes ten percent of the starting free memory divided by size, with a floor of 1. For
     * example, 2,000,000 bytes and size 1000 gives 200.
     */
    public static void updateMemoryQuota(int size) {
        memoryQuota = (int)(startFreeMemory * 10L) / 100 / size;
        if(memoryQuota < 1) {
            memoryQuota = 1;
        }

    }

    /**
     * Returns null when the lookup throws, so callers must handle a missing stream.
     */
    public static InputStream openResource(String name) {
        try {
            return instance.getClass().getResourceAsStream(name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Detects the messaging API by trying to load its class; the other probes read system
     * properties.
     */
    public static boolean hasWirelessApi() {
        try {
            Class.forName("javax.wireless.messaging.MessageConnection");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasPimApi() {
        return System.getProperty("microedition.pim.version") != null;
    }

    public static boolean hasFileApi() {
        return System.getProperty("microedition.io.file.FileConnection.version") != null;
    }

    public static boolean hasVideoCapture() {
        // Treats only the text "true", in any case, as support.
        String property = System.getProperty("supports.video.capture");
        return property != null && property.toLowerCase().equals("true");
    }

    public static boolean hasAmmsApi() {
        return System.getProperty("microedition.amms.version") != null;
    }

    public static boolean hasLocationApi() {
        return System.getProperty("microedition.location.version") != null;
    }

    public static boolean hasBluetoothApi() {
        return System.getProperty("bluetooth.api.version") != null;
    }

    public static boolean hasM2gApi() {
        return System.getProperty("microedition.m2g.version") != null;
    }

    // Startup continues only once boot, splash, connection and session are all ready.
    private void checkReadyToStart() {
        // All five must hold; each caller sets one flag first, so whichever finishes last opens
        // the startup screens. The splash resources are released only then.
        if (this.bootComplete && connection != null && connection.getState() == 1 && this.sessionReady && this.splashDone) {
            showStartupScreens();
            splashHolder.releaseResources();
            ImageResources.setSplash(null);
        }
    }

    /**
     * The checks compare against the dialog getters, so reaching each one runs that getter's side
     * effects. Results run in order: where sets the country and opens language, language opens the
     * account form, and the account form sends the phone number for registration.
     */
    public void onDialogResult(Object source, Object result) {
        if (source == splashHolder) {
            this.splashDone = true;
            this.checkReadyToStart();
        } else if (source == getWhereDialog()) {
            Account.setCountry((String) result);
            sendCountry(Account.getCountry());
            getLanguageDialog().activate();
        } else if (source == getLanguageDialog()) {
            Account.setLanguage((String) result);
            sendLanguage(Account.getLanguage());
            getAccountForm().activate();
        } else if (source == getAccountForm()) {
            Account.setPhoneNumber((String) result);
            getAccountForm().setLoading(true);
            connection.sendCommand("REGRC", "", Account.getPhoneNumber());
        }
    }

    public static final void sendCountry(String code) {
        // Sends the country stored in Account.
        connection.sendCommand("REGCS", "", Account.getCountry());
    }

    public static final void sendLanguage(String code) {
        connection.sendCommand("REGLS", "", Account.getLanguage());
    }

    public static void sendFieldValue(FormField entry) {
        // Sends the field's name and value as a registration request.
        connection.sendRequest("REGFV", "", entry.getFieldName(), entry.getValue());
    }

    /**
     * Static accessors that let other classes read hasInput and start shutdownApp on a given
     * instance.
     */
    static boolean hasPendingInput(Twogo midlet) {
        return midlet.hasInput;
    }

    static void shutdownFrom(Twogo midlet) {
        midlet.shutdownApp();
    }

    /**
     * Runs from the static initializer. The -1 scrollRows tells updateItemCount to derive it
     * later.
     */
    public static void initStatics() {
        screenRows = 5;
        scrollRows = -1;
        memoryQuota = 1;
        recentLines = new Vector();
        pendingChats = new Vector();
        pendingFiles = new Vector();
        activeChats = new Vector();
        pendingRequests = new Vector();
        welcomeShown = false;
        lastLanguage = "";
    }

    /**
     * Resets every static to zero or null, including the collections and the instance, so
     * initStatics must run again before any method that uses them.
     */
    public static void clears() {
        itemCount = 0;
        chunkSize = 0;
        screenRows = 0;
        scrollRows = 0;
        memoryQuota = 0;
        startFreeMemory = 0;
        connection = null;
        pollTimer = null;
        whereDialog = null;
        languageDialog = null;
        accountForm = null;
        pinDialog = null;
        detailsForm = null;
        rosterView = null;
        textEntryHelper = null;
        requestQueue = null;
        settingsMenu = null;
        chatWindow = null;
        lastListScreen = null;
        mainMenu = null;
        statusScreen = null;
        listScreen = null;
        addFriendMenu = null;
        newsScreen = null;
        starLevelsScreen = null;
        chatList = null;
        stylezScreen = null;
        topUpScreen = null;
        smileyPicker = null;
        splashHolder = null;
        pictureViewer = null;
        userSelector = null;
        renameContactScreen = null;
        addGroupScreen = null;
        moveFriendScreen = null;
        shareCreditsScreen = null;
        renameGroupScreen = null;
        alertBox = null;
        confirmDialog = null;
        messageBox = null;
        appSettings = null;
        recordStore = null;
        recentLines = null;
        pendingChats = null;
        pendingFiles = null;
        activeChats = null;
        pendingRequests = null;
        pendingContacts = null;
        display = null;
        instance = null;
        runtime = null;
        welcomeShown = false;
        lastLanguage = null;
    }

}

/*
 * A MIDlet that runs the whole client lifecycle. startApp opens the record stores, the canvas, a
 * once-per-second Observers timer and an ordered list of server addresses, then starts the splash
 * and the connection. Connection callbacks and dialog results come back into the same object.
 * tryStartSession waits until startup, connection state 1, server readiness and the splash have
 * all finished, then showStartupScreen picks a screen from the AppState stage. A disconnect first
 * records pendingAction so that onStopped knows whether to reconnect, reset or shut down through
 * releaseAll. Most screens and queues are static fields shared with the rest of the UI, and the
 * Vectors exist only after initStatics has run.
 */
package app.ui;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Listens to the socket connection for server traffic and state changes, and to dialogs for splash
 * and registration results.
 */
public final class Twogo extends MIDlet
  implements ConnectionListener, DialogListener
{
  /**
   * Running item count, adjusted through updateRowBudget and reduced by the pending send and
   * receive queue sizes in resetSession; updateRowBudget clamps it at zero.
   */
  public static int itemCount;
  /**
   * Rows allowed per list, worked out in updateRowBudget from free memory per item and never below
   * rowsPerScreen.
   */
  public static int rowLimit;
  /**
   * Screen height divided by the title font height; it holds 5 from initStatics until
   * updateRowBudget first runs.
   */
  public static int rowsPerScreen;
  /**
   * Starts at -1 (see initStatics) so updateRowBudget works it out once, from the first screen size
   * it sees.
   */
  public static int pageRows;
  /**
   * Set by updatePageSize to at least 1.
   */
  public static int chunkSize;
  /**
   * Measured just after a garbage collection at the end of resetSession; both rowLimit and
   * chunkSize are derived from it.
   */
  public static long freeMemoryAtStart;
  /**
   * Replaced by a new SocketClient on every connectToServer, so every send helper talks to the
   * latest socket.
   */
  public static Connection2 connection;
  /**
   * Runs Observers every second from startApp until releaseAll cancels it.
   */
  public static Timer pollTimer;
  /**
   * Only one login timeout is kept: startLogin cancels any previous timer before scheduling a new
   * one.
   */
  private Timer loginTimer;
  /**
   * Addresses are tried from index 0. addServer inserts at the front, so the last address added is
   * tried first, and onConnectFailed drops the head while more than one entry remains.
   */
  private final Vector serverList = new Vector();
  /**
   * Set once icons and layout have loaded in startApp; one of the gates in tryStartSession.
   */
  private boolean started = false;
  /**
   * Set when the splash dialog reports back, or at once when no splash image exists.
   */
  private boolean splashDone = false;
  /**
   * Set by onServerReady and cleared by onConnectionOpened, so a session starts only after the
   * server answers on the current socket.
   */
  private boolean connected = false;
  /**
   * Set after a lost connection. It is sent as the last login field and stops showMainScreen from
   * repeating its first-login requests.
   */
  private boolean retryFlag = false;
  /**
   * Makes the next startApp a resume that skips all initialisation.
   */
  private boolean paused = false;
  public static MainCanvas mainCanvas;
  public static Twogo instance;
  public static Runtime runtime;
  /**
   * The four registration forms below are created lazily by their getters and linked back to one
   * another through setPreviousScreen.
   */
  private static SearchScreen locationForm;
  private static SearchScreen languageForm;
  private static MobileNumberForm registrationForm;
  private static LoginForm pinForm;
  public static RegistrationScreen detailsForm;
  public static FriendsForm rosterView;
  public static ProfileScreen profileScreen;
  public static SettingsScreen3 settingsMenu;
  public static TextEntryHelper textEntryHelper;
  public static MessageList chatInput;
  public static RefreshableScreen lastListScreen;
  public static MainScreen mainMenu;
  public static LobbyScreen lobbyScreen;
  public static GatewayListMenu gatewayListMenu;
  public static AddFriendMenu addFriendMenu;
  public static NewsScreen newsScreen;
  public static StarLevelsScreen starLevelsScreen;
  public static ActiveChats activeChats;
  public static StylezScreen stylezScreen;
  public static TopUpScreen topUpScreen;
  public static SmileyPicker smileyPicker;
  public static SplashScreen splashScreen;
  public static LoadingScreen pictureViewer;
  public static UserActionForm userActionForm;
  public static RenameContactScreen renameContactScreen;
  public static AddGroupScreen addGroupScreen;
  public static MoveFriendScreen moveFriendScreen;
  public static ShareGoCreditsScreen shareCreditsScreen;
  public static RenameGroupScreen renameGroupScreen;
  public static MessageBox alertPresenter;
  public static ConfirmDialog confirmDialog;
  public static MessageBox2 notifier;
  /**
   * Read by onStopped once the socket has closed: 0 does nothing, 1 reconnects, 2 clears queues,
   * sets stage 6 and reconnects, 3 shuts down through releaseAll.
   */
  public byte pendingAction;
  public static DataStore settingsStore;
  public static DataStore recordStore;
  /**
   * Capped by addRecentMessage at nine entries.
   */
  public static Vector recentMessages;
  public static Vector pendingSends;
  public static Vector pendingReceives;
  public static Vector queuedScreens;
  public static Vector queuedEvents;
  /**
   * Server commands queued by queueName without duplicates and replayed by flushPendingNames;
   * resetSession swaps in a fresh Vector.
   */
  public static Vector pendingContacts;
  /**
   * Makes sure the first location form sends its two list requests only once per class
   * initialisation.
   */
  private static boolean regPromptShown;
  /**
   * Country code for which the language list was last requested; getLanguageForm compares it with
   * the current code.
   */
  private static String lastLanguage;
  /**
   * Set on every text or binary message and cleared when a connection opens; other classes read it
   * through hasIncomingFlag.
   */
  private boolean hasIncoming = false;

  public static SearchScreen getLocationForm()
  {
    // On first creation the form is made compact and the country lists are requested. Later calls
    // return the same instance, which onDialogResult relies on when it compares by identity.
    if (locationForm == null)
    {
      locationForm = new SearchScreen(instance, "Where do you live?", ImageCache.icons[7], 1);
      if (!regPromptShown)
      {
        regPromptShown = true;
        locationForm.setCompact(true);
        connection.sendPair("REGCLG", "");
        connection.sendPair("REGCD", "");
      }
    }
    return locationForm;
  }

  public static SearchScreen getLanguageForm()
  {
    if (languageForm == null) {
      languageForm = new SearchScreen(instance, "Which language do you speak?", ImageCache.icons[7], 2);
    }
    // The language list is requested again whenever the country code changes, so picking a
    // different country on the location form gives a list for that country.
    if (!AppState.getCountryCode().equals(lastLanguage))
    {
      lastLanguage = AppState.getCountryCode();
      languageForm.setCompact(true);
      connection.sendPair("REGLLG", "");
    }
    // Back from the language form returns to the location form, which is created here if it does
    // not yet exist.
    languageForm.setPreviousScreen(getLocationForm());

    return languageForm;
  }

  public static MobileNumberForm getRegistrationForm()
  {
    if (registrationForm == null) {
      registrationForm = new MobileNumberForm(instance);
    }
    // Linking back here also runs getLanguageForm, which may send a new language request.
    registrationForm.setPreviousScreen(getLanguageForm());

    return registrationForm;
  }

  public static LoginForm getPinForm()
  {
    if (pinForm == null) {
      pinForm = new LoginForm();
    }
    return pinForm;
  }

  public void connectToServer()
  {
    // A fresh client is built on each attempt with this MIDlet as its listener; serverList must
    // not be empty.
    connection = new SocketClient(this);

    String address = (String)this.serverList.elementAt(0);

    connection.connect(address);
  }

  public void disconnectWithCode(byte action)
  {
    // Stored before disconnecting because onStopped reads it once the socket reports it has
    // stopped.
    this.pendingAction = action;

    connection.disconnect();
  }

  private String[] buildLoginParams(boolean retry)
  {
    // Field order is fixed: command "0L", username, password, country, language, stored username,
    // first-run flag, the "k" application property, then "1" when this login follows a lost
    // connection.
    return new String[] { "0L", AppState.getUsername(), AppState.getPassword(), AppState.getCountryCode(), AppState.getLanguage(), AppState.getStoredUsername(), AppState.isFirstRun() ? "1" : "0", getAppProperty("k"), retry ? "1" : "0" };
  }

  public void addServer(String address)
  {
    this.serverList.insertElementAt(address, 0);
  }

  public void startLogin()
  {
    // The login request goes out first; the connecting screen then shows progress while a
    // TimeoutTask waits 15000 ms.
    connection.sendArray(buildLoginParams(this.retryFlag));

    ConnectingScreen.getInstance().setMessage("Logging In");
    ConnectingScreen.getInstance().goBackNow();

    TimeoutTask timeoutTask = new TimeoutTask(this);

    if (this.loginTimer != null) {
      this.loginTimer.cancel();
    }
    this.loginTimer = new Timer();
    this.loginTimer.schedule(timeoutTask, 15000L);
  }

  public void onServerReady()
  {
    // A stored session key is sent first so the server can resume that session before the
    // registration record.
    if (AppState.getSessionKey() != null)
    {
      connection.sendPair("WSI", AppState.getSessionKey());
    }

    // The device record comes next; country and language are sent only if they are already known.
    connection.sendArray(buildRegistrationParams());

    if (AppState.getCountryCode() != null) {
      sendCountry(AppState.getCountryCode());
    }
    if (AppState.getLanguage() != null) {
      sendLanguage(AppState.getLanguage());
    }
    // Marks the server side ready and then checks the other start gates.
    this.connected = true;
    tryStartSession();
  }

  public void resetSession()
  {
    ConnectingScreen.getInstance().setMessage("Starting Talkio");

    // Stage 5 routes any later showStartupScreen straight to startLogin.
    AppState.setStage((byte)5);

    AppState.saveUsername();
    AppState.savePassword();

    CreditOption.clear();

    queuedScreens.removeAllElements();
    queuedEvents.removeAllElements();
    ChatItem.refreshAll();
    // itemCount is reduced by the queue sizes before the queues are emptied, keeping the row
    // budget in step with what remains.
    if (pendingSends != null) {
      itemCount -= pendingSends.size();
    }
    if (pendingReceives != null) {
      itemCount -= pendingReceives.size();
    }
    pendingSends.removeAllElements();
    pendingReceives.removeAllElements();

    for (int i = 0; i < queuedScreens.size(); i++) {
      if ((queuedScreens.elementAt(i) instanceof ContactList2))
      {
        queuedScreens.removeElementAt(i);
        i--;
      }
    }

    recentMessages.removeAllElements();

    pendingContacts = new Vector();

    // The shared screens are built only on the first reset, since mainMenu is null only then;
    // later resets reuse them.
    if (mainMenu == null)
    {
      mainMenu = new MainScreen();
      profileScreen = new ProfileScreen();
      newsScreen = new NewsScreen();
      settingsMenu = new SettingsScreen3();
      textEntryHelper = new TextEntryHelper();
      rosterView = new FriendsForm();
      activeChats = new ActiveChats();
      topUpScreen = new TopUpScreen();
      starLevelsScreen = new StarLevelsScreen();
      smileyPicker = new SmileyPicker();
      stylezScreen = new StylezScreen();
      userActionForm = new UserActionForm();
      addFriendMenu = new AddFriendMenu();
      renameContactScreen = new RenameContactScreen();
      renameGroupScreen = new RenameGroupScreen();
      addGroupScreen = new AddGroupScreen();
      moveFriendScreen = new MoveFriendScreen();
      shareCreditsScreen = new ShareGoCreditsScreen();
      gatewayListMenu = new GatewayListMenu();
      pictureViewer = new LoadingScreen();
    }
    // The lobby screen, unlike the others, is rebuilt on every reset.
    lobbyScreen = new LobbyScreen();

    connection.sendMessage("ZD");

    // On a first run the initial data requests are not sent here.
    if (!AppState.isFirstRun()) {
      requestInitialData();
    }
    // Collecting garbage first means freeMemoryAtStart counts the memory freed by clearing the
    // queues.
    System.gc();
    freeMemoryAtStart = runtime.freeMemory();
  }

  public void startApp()
  {
    // A resume after pauseApp only clears the flag; stores, timers and the connection are left as
    // they are.
    if (this.paused)
    {
      this.paused = false;
      return;
    }

    // Stores under the listed older names are deleted. The current store is also deleted when the
    // "rms" application property is "1", which forces a fresh settings store.
    DataStore.deleteStore("twogo");
    DataStore.deleteStore("twogo1.1");
    DataStore.deleteStore("twogo1.5");
    DataStore.deleteStore("twogo2.1");
    DataStore.deleteStore("twogo3.0");
    if ((getAppProperty("rms") != null) && (getAppProperty("rms").equals("1"))) {
      DataStore.deleteStore("twogo3.5");
    }
    settingsStore = new DataStore("twogo3.5", false);
    recordStore = new DataStore("twogoRM", true);
    // instance is set before the canvas and screens are built, because static helpers such as
    // appProperty go through it.
    instance = this;
    mainCanvas = new MainCanvas(Display.getDisplay(this), settingsStore);
    runtime = Runtime.getRuntime();
    pollTimer = new Timer();
    pollTimer.scheduleAtFixedRate(new Observers(), 0L, 1000L);

    // Because addServer inserts at the front, these four addresses are tried in reverse order and
    // the "ip" property address, when present, is tried before all of them.
    addServer("203.0.113.10:6595");
    addServer("s3.talkio.example:6595");
    addServer("s2.talkio.example:6595");
    addServer("s.talkio.example:6595");
    try
    {
      String str = instance.getAppProperty("ip");
      if (str != null)
      {
        // The property value goes through UiUtils.unmaskString before use; any exception here just
        // leaves that address out.
        str = UiUtils.unmaskString(str);
        addServer(str + ":6595");
      }
    }
    catch (Exception e) {
    }
    DataStore.loadGameImages();
    AppState.loadSettings();
    splashScreen = new SplashScreen();
    notifier = new MessageBox2();
    alertPresenter = new MessageBox();
    confirmDialog = new ConfirmDialog();
    if (ImageCache.getSplash() != null)
    {
      // A missing setting counts as "1" and gives a 7500 ms splash; "0" gives 5500 ms. It is then
      // stored as "0", so later starts use the shorter time.
      String newSplash = settingsStore.getString("newSplash");
      if (newSplash == null) {
        newSplash = "1";
      }
      int splashMillis = newSplash.equals("1") ? 7500 : 5500;
      splashScreen.show(ImageCache.getSplash(), this, settingsStore.getString("splashURL"), splashMillis);
      settingsStore.putString("newSplash", "0");
      // With a splash the connection is opened while the splash is showing; onDialogResult later
      // sets splashDone.
      connectToServer();
    }

    try
    {
      // An exception in this block is swallowed before started is set, and tryStartSession then
      // never gets past its checks.
      ImageCache.loadIcons();
      Layout.load(2);
      // Without a splash nothing will report back, so the splash gate is opened here and the
      // connection started.
      if (ImageCache.getSplash() == null) {
        this.splashDone = true;
        connectToServer();
      }
      this.started = true;
      tryStartSession();
    }
    catch (Exception e) {
    }
  }

  protected void pauseApp()
  {
    this.paused = true;
  }

  protected void destroyApp(boolean unconditional)
  {
    // Code 3 makes onStopped call releaseAll once the socket has closed.
    disconnectWithCode((byte)3);
  }

  private void releaseAll()
  {
    // Stops the observers before the shared state is saved and cleared.
    pollTimer.cancel();
    FriendGroup.saveClosedGroups();
    try
    {
      if (ChatItem.queue != null)
      {
        // Each conversation key in the record store has its stored messages loaded and is put at
        // the front of the queue, so saved and live chats are written out together.
        Enumeration keys = recordStore.keys();
        while (keys.hasMoreElements())
        {
          String key = (String)keys.nextElement();
          ChatScreen buddy = ChatItem.findBuddy(key + Strings.emptyString);
          buddy.loadMessages();
          ChatItem.queue.addFirst(buddy);
        }
        for (int i = 0; i < ChatItem.queue.size(); i++) {
        }
        // Saving runs from the last queue entry back to the first.
        for (int i = ChatItem.queue.size() - 1; i >= 0; i--)
        {
          // When a save fails, that entry has its stored messages deleted.
          if (!ChatItem.queue.get(i).saveMessages())
          {
            ChatItem.queue.get(i).deleteMessages();
          }
        }
      }
    }
    catch (Exception e)
    {
    }
    // The stores are closed even if saving threw, because the exception is swallowed above.
    settingsStore.close();
    recordStore.close();

    clearQueues();

    notifyDestroyed();
  }

  private void clearQueues()
  {
    // Each Vector is checked for null because clears may already have emptied these fields.
    ChatItem.clear();
    if (recentMessages != null) {
      recentMessages.removeAllElements();
    }
    if (pendingSends != null) {
      pendingSends.removeAllElements();
    }
    if (pendingReceives != null) {
      pendingReceives.removeAllElements();
    }
    if (queuedEvents != null) {
      queuedEvents.removeAllElements();
    }
    if (queuedScreens != null)
      queuedScreens.removeAllElements();
  }

  public void onConnectionOpened()
  {
    this.hasIncoming = false;
    // A new socket is not ready until onServerReady sets connected again.
    this.connected = false;

    // The chat id is sent as soon as the socket opens.
    connection.sendPair("CTID", String.valueOf(AppState.getChatId()));
  }

  public void onStopped()
  {
    // Codes other than 0 to 3 are ignored.
    switch (this.pendingAction) {
    case 0:
      break;
    case 1:
      connectToServer();
      break;
    case 2:
      clearQueues();

      AppState.setStage((byte)6);
      connectToServer();
      break;
    case 3:
      // Runs releaseAll, which calls notifyDestroyed at its end.
      releaseAll();
    }
  }

  public void onConnectFailed()
  {
    // For example, with five addresses the first four failures each move on to the next one; a
    // failure on the last address keeps it and shows an alert whose BackAction handles the user's
    // choice.
    if (this.serverList.size() > 1)
    {
      this.serverList.removeElementAt(0);
      connectToServer();
    }
    else
    {
      BackAction backAction = new BackAction(this);

      alertPresenter.showWithListener("Talkio", "Talkio was unable to connect. Please check your GPRS settings and try again.", backAction);
    }
  }

  public void onAccessDenied()
  {
    ShowHomeAction showHomeAction = new ShowHomeAction(this);

    alertPresenter.showWithListener("Talkio", "You must allow network access to use Talkio. Please restart Talkio and allow network access.", showHomeAction);
  }

  public void onConnectionLost()
  {
    // Marks the next login as a retry, which also suppresses the first-login requests in
    // showMainScreen.
    this.retryFlag = true;
    try
    {
      // The random wait is bounded by UiUtils.randomIndex(2500), and reconnection uses the current
      // head of serverList.
      Thread.sleep(UiUtils.randomIndex(2500));
    }
    catch (InterruptedException e) {
    }
    connectToServer();
  }

  public void onMessage(String message)
  {
    this.hasIncoming = true;

    // Commands are handled before the repaint request, so the repaint shows their effect.
    ServerCommands.handleServerCommand(message);

    MainCanvas.requestRepaint();
  }

  public void onBinary(byte[] message)
  {
    this.hasIncoming = true;

    ServerCommands.handleBinaryCommand(message);

    MainCanvas.requestRepaint();
  }

  public void showStartupScreen()
  {
    // The stage chooses the entry screen: 0 shows the welcome text before the location form, 2
    // asks for details, 3 asks for the PIN, 4 and 5 log in, and 6 asks for login details. Any
    // other stage shows nothing. After a reconnect this runs again and, at stage 5, logs in again.
    switch (AppState.getStage()) {
    case 0:
      new MessageScreen("Welcome to Talkio.\n\nChat with friends.\nMeet new people.\n\nView our Privacy Policy at talkio.example/privacy", getLocationForm()).goBackNow();

      sendScreenState(0);
      break;
    case 2:
      detailsForm = new RegistrationScreen();
      detailsForm.setPreviousScreen(getRegistrationForm());
      detailsForm.setCompact(true);

      connection.sendPair("REGSLG", "");

      // The email is shown when one is known; otherwise the nickname is used.
      String str = AppState.getUserEmail();
      if (str == null) {
        str = AppState.getNickname();
      }
      new MessageScreen("Your number " + str + " is not yet registered with Talkio. Please fill in your details on the next screen.\n\nIf you've used Talkio before, press back and re-enter the number you registered with previously.", detailsForm).goBackNow();

      break;
    case 3:
      // Tells the server about the PIN request before the PIN form is opened with the username.
      connection.sendTriple("PFR", "", AppState.getUsername());
      String displayName = AppState.getUserEmail();
      if (displayName == null) {
        displayName = AppState.getNickname();
      }
      getPinForm().setCompact(true);
      getPinForm().open((byte)0, "Please enter your Talkio PIN for " + displayName + ".", getRegistrationForm());

      break;
    case 4:
    case 5:
      startLogin();
      break;
    case 6:
      getPinForm().open((byte)1, "Please enter your Talkio details below:", getRegistrationForm());
    }
  }

  public void onStatusChanged(String jid, String nickname)
  {
    // Records a friend request and raises alert slot 7 with sound 2.
    ChatItem.addFriendRequest(jid, nickname);

    notifyUser(7, 2);
  }

  public void onChatMessage(String roomId, String sender, String text)
  {
    int style = 0;
    // A leading backtick is followed by a one-digit style code
    if (text.charAt(0) == '`')
    {
      try
      {
        // For example "`3hello" gives style 3 and text "hello"; if the digit does not parse, style
        // stays 0 and the text is kept unchanged.
        style = Integer.parseInt(text.substring(1, 2));
        text = text.substring(2);
      }
      catch (Exception e) {
      }
    }
    // Rooms are looked up before group chats, and a message for neither is dropped. A sender of
    // "*" marks an action line rather than a chat line.
    if (ContactList2.findRoom(roomId) != null)
    {
      if (sender.equals("*")) {
        ContactList2.findRoom(roomId).getChatWindow().appendAction(text);
      }
      else
        ContactList2.findRoom(roomId).getChatWindow().showMessageAt(sender, text, style);
    }
    else if (GroupChat.findGroupChat(roomId) != null)
    {
      if (sender.equals("*")) {
        GroupChat.findGroupChat(roomId).getChatWindow().appendAction(text);
      }
      else
        GroupChat.findGroupChat(roomId).getChatWindow().showMessageAt(sender, text, style);
    }
  }

  public void onContactAdded(String[] args)
  {
    // args[2] holds the photo id as a long and args[5] an integer; a value that does not parse
    // throws NumberFormatException to the caller.
    long photoId = Long.parseLong(args[2]);
    ChatItem.addPrivateChat(args[1], photoId, args[3], args[4], Integer.parseInt(args[5]), args[6]);
  }

  public void onContactRemoved(String[] args)
  {
    ChatItem.addConversation(args[3], args[2], args[1]);
  }

  public static void queueName(String command)
  {
    // The same command string is queued only once.
    if (!pendingContacts.contains(command)) {
      pendingContacts.addElement(command);
    }
  }

  public static void flushPendingNames()
  {
    // Commands are replayed in the order they were queued, and the queue is emptied afterwards.
    for (int i = 0; i < pendingContacts.size(); i++) {
      ServerCommands.handleServerCommand((String)pendingContacts.elementAt(i));
    }
    pendingContacts.removeAllElements();
  }

  public void sendScreenState(int screenState)
  {
    connection.sendPair("CSD", String.valueOf(screenState));
  }

  public void sendDeviceInfo()
  {
    // Device record "V". The second resolution takes the accent and body font heights off the
    // screen height, and a middle soft key of Integer.MIN_VALUE is sent as "null". The capability
    // probes become "1" or "0".
    String[] fields = { "V", 
      AppState.getUsername(), 
      MainCanvas.screenName, 
      getBrand(), 
      System.getProperty("microedition.platform"), 
      System.getProperty("device.model"), 
      System.getProperty("device.firmware"), 
      getVersionString(), 
      (MainCanvas.screenWidth + "x" + MainCanvas.screenHeight), 
      (MainCanvas.screenWidth + "x" + (MainCanvas.screenHeight - Layout.fontAccent.getHeight() - Layout.fontBody.getHeight())), 
      Layout.fontSmall.getHeight() + "", 
      Layout.fontPlain.getHeight() + "", 
      Layout.fontLarge.getHeight() + "", 
      settingsStore.getAvailableSize() + "", 
      AppState.soundMode + "", 
      MainCanvas.softKeyLeft + "", 
      MainCanvas.softKeyRight + "", 
      MainCanvas.softKeyMiddle == -2147483648 ? "null" : new StringBuffer().append(MainCanvas.softKeyMiddle).append("").toString(), 
      String.valueOf(MainCanvas.getColorCount()), 
      String.valueOf(MainCanvas.numAlphaLevels()), 
      String.valueOf(runtime.totalMemory()), 
      String.valueOf(runtime.freeMemory()), 
      this.hasMessagingApi() ? "1" : "0", 
      this.hasPimApi() ? "1" : "0", 
      this.hasFileApi() ? "1" : "0", 
      this.hasVideoCapture() ? "1" : "0", 
      this.hasAmmsApi() ? "1" : "0", 
      this.hasLocationApi() ? "1" : "0", 
      this.hasBluetoothApi() ? "1" : "0", 
      this.hasM2gApi() ? "1" : "0" };

    connection.sendArray(fields);
  }

  public static final String[] buildRegistrationParams()
  {
    // Record "W" carries the same device fields as sendDeviceInfo plus the "u" property, the
    // password and the stored splash id, and ends at the soft keys.
    String[] fields = { "W", AppState.getUsername(), appProperty("u"), AppState.getPassword(), MainCanvas.screenName, getBrand(), System.getProperty("microedition.platform"), System.getProperty("device.model"), System.getProperty("device.firmware"), getVersionString(), (MainCanvas.screenWidth + "x" + MainCanvas.screenHeight), (MainCanvas.screenWidth + "x" + (MainCanvas.screenHeight - Layout.fontAccent.getHeight() - Layout.fontBody.getHeight())), Layout.fontSmall.getHeight() + "", Layout.fontPlain.getHeight() + "", Layout.fontLarge.getHeight() + "", settingsStore.getAvailableSize() + "", AppState.soundMode + "", MainCanvas.softKeyLeft + "", MainCanvas.softKeyRight + "", MainCanvas.softKeyMiddle == -2147483648 ? "null" : new StringBuffer().append(MainCanvas.softKeyMiddle).append("").toString(), settingsStore.getString("splashId") };

    return fields;
  }

  public static void rebuildViews()
  {
    // Either view may be null before resetSession has built the screens.
    if (rosterView != null) {
      rosterView.rebuild();
    }
    if (activeChats != null) {
      activeChats.rebuild();
    }
  }

  public static String getVersionString()
  {
    return "v" + appProperty("MIDlet-Version");
  }

  public static final String appProperty(String name)
  {
    return instance.getAppProperty(name);
  }

  public static final String getBrand()
  {
    // A missing "b" property is sent as an empty brand rather than null.
    String brand = appProperty("b");
    if (brand == null) {
      return "";
    }
    return brand;
  }

  public void onGroupMessage(String jid, String message, String dateTime)
  {
    Conversation conversation;
    // A message for an unknown conversation is ignored.
    if ((conversation = ChatItem.findConversation(jid)) == null) {
      return;
    }
    if (message.charAt(0) == '`')
    {
      try
      {
        // Unlike onChatMessage, the two marker characters are simply dropped without reading a
        // style.
        message = message.substring(2);
      }
      catch (Exception e) {
      }
    }
    conversation.getChatWindow().appendOffline(message, dateTime);
  }

  public void onGroupNotice(String jid, String action)
  {
    Conversation conversation;
    // Unknown conversations are ignored, as in onGroupMessage.
    if ((conversation = ChatItem.findConversation(jid + Strings.emptyString)) == null) {
      return;
    }
    conversation.getChatWindow().appendAction(action);
  }

  public void onAccountInfo(String[] args)
  {
    // Fields are read by position from args[2] to args[14]; a field that does not parse throws to
    // the caller.
    AppState.setImageKey(Long.parseLong(args[2]));
    AppState.profileName = args[3];
    AppState.statusText = args[4];
    AppState.location = args[5];
    AppState.age = args[6];
    AppState.gender = args[7];
    AppState.roomsNickname = args[8];
    AppState.starLevel = UiUtils.parseOneBased(args[9]);
    AppState.goCredits = Integer.parseInt(args[10]);
    AppState.progressDone = Integer.parseInt(args[11]);
    AppState.progressTotal = Integer.parseInt(args[12]);
    AppState.relationshipIndex = Integer.parseInt(args[13]);
    AppState.lookingForIndex = Integer.parseInt(args[14]);
    // While the connecting screen is up, this record ends the login and the main screen is shown;
    // otherwise it only refreshes the profile.
    if (ConnectingScreen.getInstance().isShown())
    {
      showMainScreen();
      return;
    }
    profileScreen.refreshOwnInfo();
  }

  public static void showMainScreen()
  {
    AppState.sessionActive = true;
    mainMenu.setupTitle();
    if (AppState.showFriendsOnStart) {
      rosterView.goBackNow();
    } else {
      mainMenu.goBackNow();
    }
    SoundPlayer.play(0);
    // SUL, and UAPC when the PIM API exists, are sent only on a first login and not after a
    // reconnect; NIU and MO are sent every time.
    if (!instance.retryFlag)
    {
      connection.sendMessage("SUL");
      if (hasPimApi()) {
        connection.sendMessage("UAPC");
      }
    }
    connection.sendMessage("NIU");
    connection.sendMessage("MO");
    System.gc();
  }

  public void onSessionSettings(String[] args)
  {
    // Fields arrive in the same order that sendSessionInfo writes them, and flags are true only
    // for "1".
    AppState.setTextColour(Integer.parseInt(args[1]));
    AppState.roomsNickname = args[2];
    AppState.showOffline = args[3].equals("1");
    AppState.showFriendsOnStart = args[4].equals("1");
    AppState.showMessageTimes = args[5].equals("1");
    AppState.setTextSizeIndex(Integer.parseInt(args[6]));
    AppState.setCanShow(args[7].equals("1"));
    AppState.showPictures = args[8].equals("1");
  }

  public void onGroupInvite(String jid, String groupId)
  {
    // An invite is acted on only for a known conversation whose group chat is not already open.
    if (ChatItem.findConversation(jid + Strings.emptyString) == null) {
      return;
    }
    if (GroupChat.findGroupChat(groupId) != null) {
      return;
    }
    new TransferRequest(null, 'G', jid, groupId);
  }

  public void addRecentMessage(String notice)
  {
    // The oldest entry is removed once more than eight are held, so at most nine remain: a full
    // list of nine drops to eight and then grows back to nine.
    if (recentMessages.size() > 8) {
      recentMessages.removeElementAt(0);
    }
    recentMessages.addElement(notice);
  }

  public static void handleServerNotice(String notice)
  {
    // The last character is a terminator and is dropped before splitting
    String[] args = UiUtils.splitByString(notice.substring(0, notice.length() - 1), connection.getDelimiter());
    // Only the "E" error, "I" info (with vibration) and "CRPG" profile-card notices are handled;
    // other kinds are ignored.
    if (args[0].equals("E"))
    {
      alertPresenter.show(args[1], args[2]);
    }
    else if (args[0].equals("I"))
    {
      vibrate();
      notifier.showAlert(args[1], args[2], null);
    }
    else if (args[0].equals("CRPG"))
    {
      RequestItem profileCard = new RequestItem(args[1], args[3]);
      profileScreen.setCompact(true);
      profileScreen.showProfile(profileCard);
      profileScreen.showFriendInvite(args);
    }
  }

  public void sendRoomMessage(String roomId, String text)
  {
    // Empty text is not sent. The colour marker is sent in front of the text, but the input
    // history keeps the plain text.
    if (text.equals("")) {
      return;
    }
    connection.sendTriple("CRM", roomId, AppState.getColourMarker() + text);
    chatInput.addHistory(text);
  }

  public void sendReadStatus(String jid)
  {
    connection.sendPair("RD", jid);
  }

  public void sendBlockRequest(String jid)
  {
    connection.sendPair("RB", jid);
  }

  public void sendChatMessage(String jid, String text)
  {
    // Same rule as sendRoomMessage: nothing is sent for empty text, and only the plain text goes
    // into history.
    if (text.equals("")) {
      return;
    }
    connection.sendTriple("M", jid, AppState.getColourMarker() + text);
    chatInput.addHistory(text);
  }

  public void sendSessionInfo()
  {
    // The fields are in the order onSessionSettings reads them back.
    String[] fields = { "SES", String.valueOf(AppState.getTextColour()), AppState.roomsNickname, AppState.showOffline ? "1" : "0", AppState.showFriendsOnStart ? "1" : "0", AppState.showMessageTimes ? "1" : "0", String.valueOf(AppState.getTextSizeIndex()), AppState.isReady() ? "1" : "0", AppState.showPictures ? "1" : "0" };

    connection.sendArray(fields);
    // When profile pictures are turned off, the image cache is cleared straight after the server
    // is told.
    if (!AppState.showPictures) {
      ImageLoader.clearAll();
    }
  }

  public void sendPing()
  {
    // Sends this user's own presence; sendPresence uses the same "P" command but sends a status
    // and a jid.
    connection.sendPair("P", String.valueOf(AppState.presence));
  }

  public void sendPresence(String jid, char status)
  {
    connection.sendTriple("P", String.valueOf(status), jid);
  }

  public void requestStatus()
  {
    connection.sendMessage("SSI");
    connection.sendMessage("MPG");
  }

  public void requestInitialData()
  {
    // Requests run in a fixed order, with the status requests between "SEG" and "RGE".
    connection.sendMessage("CDS");
    connection.sendMessage("SEG");
    requestStatus();
    connection.sendMessage("RGE");
  }

  public void onNotice(String groupName, String targetGroup)
  {
  }

  public void closeChat(String chatId)
  {
    // Group chats are checked first, and the room lookup is used only when no group chat matches.
    ContactList2 groupChat = GroupChat.findGroupChat(chatId);
    if (groupChat == null) {
      ContactList2.findRoom(chatId).close();
    } else {
      groupChat.close();
    }
  }

  public void sendRegistration(String jid, String nickname, String groupName, int type, boolean sendType)
  {
    // The type field is added only when sendType is true, which makes the message five fields long
    // instead of four.
    if (sendType) {
      connection.sendQuint("RA", jid, nickname, groupName, type + "");
    } else {
      connection.sendQuad("RA", jid, nickname, groupName);
    }
  }

  public static boolean openUrl(String url)
  {
    try
    {
      // If the platform cannot handle the URL, this returns false and the app keeps running;
      // otherwise it disconnects with code 3, which ends in releaseAll.
      instance.platformRequest(url);
    }
    catch (ConnectionNotFoundException e)
    {
      e.printStackTrace();
      return false;
    }
    instance.disconnectWithCode((byte)3);
    return true;
  }

  /**
   * alertIndex selects an alert slot in AppState.alertFlags and sound picks the sound, where -1 means no
   * sound. Nothing sounds while the connecting screen is up.
   */
  public static void notifyUser(int alertIndex, int sound)
  {
    // The repaint happens in every case, including when the alert itself is suppressed.
    MainCanvas.getInstance().repaint();
    if (ConnectingScreen.getInstance().isShown()) {
      return;
    }
    if (!AppState.alertFlags[alertIndex]) {
      return;
    }
    // Slot 9 switches vibration on
    if (AppState.alertFlags[9]) {
      vibrate();
    }
    if (sound != -1) {
      SoundPlayer.play(sound);
    }
  }

  public static void vibrate()
  {
    Display.getDisplay(instance).vibrate(600);
  }

  public static void updateRowBudget(int delta)
  {
    // For example, with freeMemoryAtStart 2,000,000 and itemCount 40, freeKilobytes is 2000 and
    // rowLimit is 50. With a rowsPerScreen of 12, pageRows becomes 9 the first time this runs.
    itemCount += delta;
    if (itemCount < 0) {
      itemCount = 0;
    }
    rowsPerScreen = MainCanvas.screenHeight / Layout.fontTitle.getHeight();

    if (pageRows < 0) {
      pageRows = 3 * rowsPerScreen / 4;
    }
    int freeKilobytes = (int)(freeMemoryAtStart / 1000L);
    try
    {
      // When itemCount is zero the division throws, and rowLimit falls back to rowsPerScreen.
      rowLimit = freeKilobytes / itemCount; } catch (ArithmeticException e) {
      rowLimit = rowsPerScreen;
    }
    if (rowLimit < rowsPerScreen) {
      rowLimit = rowsPerScreen;
    }

    // When AppState.dirty is set, the memory figure is overridden with five screens of rows.
    if (AppState.dirty) {
      rowLimit = rowsPerScreen * 5;
    }
  }

  public static void updatePageSize(int imageSize)
  {
    // Ten percent of the free memory at start, split over imageSize. For example 2,000,000*10/100/4
    // = 50,000. imageSize must not be zero, and the result is at least 1.
    chunkSize = (int)(freeMemoryAtStart * 10L) / 100 / imageSize;
    if (chunkSize < 1)
      chunkSize = 1;
  }

  public static InputStream openResource(String name)
  {
    try
    {
      // Returns null when the lookup throws.
      return instance.getClass().getResourceAsStream(name);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public static boolean hasMessagingApi()
  {
    try
    {
      // The messaging API counts as present when its connection class can be loaded.
      Class.forName("javax.wireless.messaging.MessageConnection");
      return true; } catch (Exception e) {
    }
    return false;
  }

  public static boolean hasPimApi()
  {
    return System.getProperty("microedition.pim.version") != null;
  }

  public static boolean hasFileApi()
  {
    return System.getProperty("microedition.io.file.FileConnection.version") != null;
  }

  public static boolean hasVideoCapture()
  {
    String supported = System.getProperty("supports.video.capture");

    // The capture property counts only when it reads "true", ignoring case.
    return (supported != null) && (supported.toLowerCase().equals("true"));
  }

  public static boolean hasAmmsApi() {
    return System.getProperty("microedition.amms.version") != null;
  }

  public static boolean hasLocationApi()
  {
    return System.getProperty("microedition.location.version") != null;
  }

  public static boolean hasBluetoothApi()
  {
    return System.getProperty("bluetooth.api.version") != null;
  }

  public static boolean hasM2gApi()
  {
    return System.getProperty("microedition.m2g.version") != null;
  }

  // Continues only once startup, connection and splash have all finished
  private void tryStartSession()
  {
    // All five gates must hold, so whichever of startApp, onServerReady or the splash result
    // finishes last is the one that starts the session.
    if ((this.started) && (connection != null) && (connection.getState() == 1) && (this.connected) && (this.splashDone))
    {
      showStartupScreen();

      // The splash image is released only after the startup screen has been shown.
      splashScreen.releaseResources();
      ImageCache.setSplash(null);
    }
  }

  public void onDialogResult(Object source, Object result)
  {
    // Sources are matched by identity; the form getters used here create their forms if needed.
    if (source == splashScreen)
    {
      this.splashDone = true;
      tryStartSession();
    }
    else if (source == getLocationForm())
    {
      AppState.setCountryCode((String)result);
      sendCountry(AppState.getCountryCode());
      // Each registration answer is sent to the server before the next form opens: location, then
      // language, then the mobile number.
      getLanguageForm().goBackNow();
    }
    else if (source == getLanguageForm())
    {
      AppState.setLanguage((String)result);
      sendLanguage(AppState.getLanguage());
      getRegistrationForm().goBackNow();
    }
    else if (source == getRegistrationForm())
    {
      AppState.setUserEmail((String)result);

      // The number result is sent with "REGRC", and no new screen is opened here.
      getRegistrationForm().setCompact(true);

      connection.sendTriple("REGRC", "", AppState.getUserEmail());
    }
  }

  public static final void sendCountry(String countryCode)
  {
    // The value sent is read from AppState rather than from the parameter.
    connection.sendTriple("REGCS", "", AppState.getCountryCode());
  }

  public static final void sendLanguage(String language)
  {
    // The language sent is likewise read from AppState.
    connection.sendTriple("REGLS", "", AppState.getLanguage());
  }

  public static void sendFieldValue(KeyHandler field)
  {
    connection.sendQuad("REGFV", "", field.getKey(), field.getValue());
  }

  static boolean hasIncomingFlag(Twogo midlet)
  {
    // Gives code in the same package read access to the private incoming flag.
    return midlet.hasIncoming;
  }

  static void releaseAllFor(Twogo midlet)
  {
    midlet.releaseAll();
  }
  /**
   * Restores the starting values that clears wipes and creates the shared Vectors; pageRows of -1
   * makes updateRowBudget derive it on its next call.
   */
  public static void initStatics() { rowsPerScreen = 5; pageRows = -1; chunkSize = 1; recentMessages = new Vector(); pendingSends = new Vector(); pendingReceives = new Vector(); queuedScreens = new Vector(); queuedEvents = new Vector(); regPromptShown = false; lastLanguage = ""; }

  /**
   * Nulls every static reference so a later start rebuilds everything. Code that uses these fields
   * afterwards must run initStatics first.
   */
  public static void clears() { itemCount = 0; rowLimit = 0; rowsPerScreen = 0; pageRows = 0; chunkSize = 0; freeMemoryAtStart = 0L; connection = null; pollTimer = null; locationForm = null; languageForm = null; registrationForm = null; pinForm = null; detailsForm = null; rosterView = null; profileScreen = null; settingsMenu = null; textEntryHelper = null; chatInput = null; lastListScreen = null; mainMenu = null; lobbyScreen = null; gatewayListMenu = null; addFriendMenu = null; newsScreen = null; starLevelsScreen = null; activeChats = null; stylezScreen = null; topUpScreen = null; smileyPicker = null; splashScreen = null; pictureViewer = null; userActionForm = null; renameContactScreen = null; addGroupScreen = null; moveFriendScreen = null; shareCreditsScreen = null; renameGroupScreen = null; alertPresenter = null; confirmDialog = null; notifier = null; settingsStore = null; recordStore = null; recentMessages = null; pendingSends = null; pendingReceives = null; queuedScreens = null; queuedEvents = null; pendingContacts = null; mainCanvas = null; instance = null; runtime = null; regPromptShown = false; lastLanguage = null;
  }

  /**
   * Runs once when the class loads, so the Vectors exist before startApp.
   */
  static
  {
    // Registers this class through Static.regClass before the fields are initialised.
    Static.regClass(50);
    initStatics();
  }
}

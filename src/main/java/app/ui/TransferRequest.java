/*
 * Tracks one transfer shown in a chat window. One constructor is for transfers the user starts;
 * the other is for transfers announced by the server, which are added to a static list so findById
 * can route later messages to them. Incoming data arrives as Base64 chunks through appendData, is
 * joined, and is decoded at the last chunk, which then enables View and Save. onCommand answers
 * menu actions by sending "SUA", "SUR" or "CPJ" and updating the row. Actions it does not handle
 * go to the chat session.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class TransferRequest implements ActionHandler {
	/**
	 * Only incoming transfers are added. Outgoing ones have a null id and are never listed.
	 */
	private static Vector transfers;
	private String id;
	private char kind;
	private String sizeText;
	private ChatScreen session;
	private TransferItem item;
	private String saveName;
	private String pendingData;
	private byte[] fileData;
	private boolean outgoing;

	static {
		Static.regClass(25);
		initStatics();
	}

	/**
	 * Linear search that returns the first match, or null. id must not be null, since equals is
	 * called on it.
	 */
	public static TransferRequest findById(String id) {
		for (int i = 0; i < transfers.size(); i++) {
			TransferRequest transfer = (TransferRequest) transfers.elementAt(i);
			if (id.equals(transfer.getId())) {
				return transfer;
			}
		}

		return null;
	}

	// Session side - used for outgoing transfer. These are Transfers we initiated. 
	public TransferRequest(char kind, ChatScreen session, String sizeText) {
		this.kind = kind;
		this.sizeText = sizeText;
		this.session = session;
		// Transfers we start are marked outgoing, and TransferItem gets true as well.
		this.outgoing = true;

		// sizeText is passed as the details argument; for an outgoing 'C' it is looked up as a
		// conversation.
		this.item = new TransferItem(sizeText, true, kind, this);

		this.session.getChatWindow().appendEvent(this);
	}

	// Received from server side - used for incoming transfer. These are transfers other client initiated.
	public TransferRequest(String id, char kind, String name, String sizeText) {
		this.id = id;
		this.kind = kind;
		this.sizeText = sizeText;
		this.outgoing = false;

		// The sender's name plus Strings.emptyString must match an existing buddy, since session
		// is used at once on the next lines.
		this.session = ChatItem.findBuddy(name + Strings.emptyString);

		this.item = new TransferItem(sizeText, false, kind, this);
		this.item.addTag("Accept");
		this.item.addTag("Decline");

		this.session.getChatWindow().appendEvent(this);

		transfers.addElement(this);
	}

	public String getId() {
		return this.id;
	}

	public boolean isOutgoing() {
		return this.outgoing;
	}

	public TransferItem getItem() {
		return this.item;
	}

	/**
	 * count is zero-based and must be numeric text. With sizeText "5", count 4 shows 5 and
	 * switches to state 0 with the completion label.
	 */
	public void setProgress(int count) {
		this.item.setValue(count + 1);

		if (count == (Integer.parseInt(this.sizeText) - 1)) {
			this.item.setState(0);
			this.item.setText("Sending Complete");
		}
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	/**
	 * Chunks must arrive in order, because they are simply concatenated. With totalChunks 3,
	 * indices 0, 1 and 2 are expected, and at index 2 the joined text is decoded and freed. The
	 * row then gains View for photos, Save, and the chat window's own commands.
	 */
	public void appendData(int chunkIndex, int totalChunks, String encodedData) {
		if (this.pendingData == null) {
			this.pendingData = encodedData;
		} else {
			this.pendingData = this.pendingData + encodedData;
		}

		this.item.setValue(chunkIndex + 1);
		this.item.setMaxValue(totalChunks);

		if (chunkIndex == totalChunks - 1) {
			this.fileData = Base64.decode(this.pendingData);
			this.pendingData = null;
			this.item.setState(1);
			this.item.setText("Download Complete");

			if (this.kind == 'I') {
				this.item.addTag("View");
			}

			this.item.addTag("Save");

			for (int i = 0; i < this.session.getChatWindow().commands.size(); i++) {
				this.item.addTag((String) this.session.getChatWindow().commands.elementAt(i));
			}

			System.gc();
		}
	}

	public void onCommand(String action) {
		// Actions are compared by reference with ==, so only the same constant strings used as
		// tags match. An equal string built at run time falls through to the session.
		if (action == "Accept") {
			this.item.setState(1);
			item.clearMenu();

			if (this.kind == 'C') {
				Twogo.connection.sendPair("SUA", this.id);
			} else if (this.kind == 'R') {
				Twogo.connection.sendPair("SUA", this.id);

				// Download image
			} else if (this.kind == 'I') {
				this.item.setText("Downloading Image...");
				// Photos and files need sizeText to be numeric here. appendData later replaces
				// this maximum with totalChunks.
				this.item.setMaxValue(Integer.parseInt(this.sizeText));
				this.item.setValue(0);
				this.item.setState(2);

				System.gc();

				Twogo.connection.sendPair("SUA", this.id);

				// Download file
			} else if (this.kind == 'F') {
				this.item.setText("Downloading File...");
				this.item.setMaxValue(Integer.parseInt(this.sizeText));
				this.item.setValue(0);
				this.item.setState(2);

				Twogo.connection.sendPair("SUA", this.id);

				// Join gchat
			} else if (this.kind == 'G') {
				// For 'G', sizeText is passed to createGroupChat and sent with "CPJ" instead of
				// "SUA".
				Twogo.lastListScreen = Twogo.activeChats;
				MainCanvas.setScreen(GroupChat.createGroupChat(this.sizeText, this.session.getNickname()).getChatWindow());
				Twogo.connection.sendPair("CPJ", this.sizeText);
			}

			// Decline
		} else if (action == "Decline") {
			this.item.setState(-1);
			this.item.clearMenu();

			// Declining a group invite sends nothing to the server.
			if (this.kind != 'G') {
				Twogo.connection.sendPair("SUR", this.id);
			}

			// View image
		} else if (action == "View") {
			// fileData exists only after the last chunk is decoded, which is also when the View
			// tag is added.
			Twogo.notifier.showAlert("Talkie", "", session.getChatWindow());
			Twogo.notifier.addItem(new ImageItem(Image.createImage(this.fileData, 0, this.fileData.length)));

			// Save file
		} else if (action == "Save") {
			if (this.saveName == null) {
				// Default name: an id of six characters or fewer is kept whole after a fixed
				// prefix. A longer id keeps its last six characters, so "abc123xyz" gives
				// "123xyz.jpg". The ".jpg" ending applies to files too unless setSaveName was
				// called.
				if (this.id.length() <= 6) {
					this.saveName = "Talkie_" + this.id + ".jpg";
				} else {
					this.saveName = this.id.substring(this.id.length() - 6) + ".jpg";
				}
			}

			FileBrowser.startSave(this.session, this.session.getChatWindow(), this.saveName, this.fileData);

			// Pass any other action to the chat screen
		} else {
			this.session.onCommand(action);
		}
	}

	/**
	 * An unfocused row sends "Write", which onCommand passes to the session through its final
	 * branch.
	 */
	public void onSelect() {
		if (this.item.isFocused()) {
			this.item.screen.openMenu();
		} else {
			onCommand("Write");
		}
	}

	public static void initStatics() {
		// The list starts empty here, and clears sets it to null, so findById needs initStatics to
		// have run.
		transfers = new Vector<TransferRequest>();
	}

	public static void clears() {
		transfers = null;
	}
}

/*
 * Lists GoCredits packages for purchase. onShow rebuilds the list from CreditPackage each time and
 * adds a manual option when any SMS package (type 1) exists. onAction finds the package by item
 * text and then sends an SMS, asks the server for a web purchase (type 2), or shows manual SMS
 * instructions. An empty list paints a placeholder message.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/** Screen displaying 'top up' options */
public class TopUpScreen extends BaseForm implements ItemActionListener, Pageable {

	public TopUpScreen() {
		super("Get GoCredits");
	}

	@Override
	public void onShow() {
		clear();

		boolean drawManual = false;
		for (int i = 0; i < CreditPackage.count(); ++i) {
			CreditPackage cpkg = CreditPackage.getPackage(i);
			// type 1: SMS package
			if (cpkg.getType() == 1) {
				drawManual = true;
			}

			// The package objects themselves are appended as list items.
			appendItem(cpkg);
		}

		if (drawManual) {
			// Added once, after the loop, only if at least one type 1 package was seen.
			appendItem(new CheckItem("Get GoCredits Manually", "View", ImageCache.icons[6], this));
		}

		setBackScreen(GameMidlet.mainMenu);
		GameCanvas.showScreen(this);
	}

	@Override
	protected void paintList(Graphics g) {
		if (size() == 0) {
			paintMessage(g, "Coming Soon...");
		} else {
			super.paintList(g);
		}
	}

	private CreditPackage findItem(String which) {
		for (int i = 0; i < CreditPackage.count(); ++i) {
			CreditPackage cpkg = CreditPackage.getPackage(i);
			// Packages are matched by text, so with duplicate names the first one wins.
			if (cpkg.getText().equals(which))
				return cpkg;
		}

		return null;
	}

	public void onAction(FormItem src) {
		// The manual item's text normally matches no package, so it falls through to the
		// instruction branch.
		CreditPackage selected = findItem(src.text);

		if (selected != null && selected.getType() == 1) {
			// Without SMS support, a message points the user to the manual option.
			if (GameMidlet.hasWirelessApi())
				SmsSender.sendCreditSms(selected.getKeyword(), selected.getCredits(), selected.getNote());
			else {
				GameMidlet.messageBox.showMessage("Get GoCredits",
						"Your phone does not support SMS sending in Talkbox. Please select Get GoCredits Manually.", this);
			}
		} else if (selected != null && selected.getType() == 2) {
			// send web purchase command to server
			GameMidlet.connection.sendBuy("BU" + selected.getKeyword());

		} else {
			// Any unmatched item shows the instructions, then one line per SMS package, such as
			// "_KEY_ for 100 GoCredits (price)".
			GameMidlet.messageBox.showMessage("Get GoCredits", "To get more GoCredits SMS the words *talkbox* *credits* " +
					"to:", this);

			for (int i = 0; i < CreditPackage.count(); ++i) {
				CreditPackage cpkg = CreditPackage.getPackage(i);
				if (cpkg.getType() == 1) {
					GameMidlet.messageBox.appendLine("_" + cpkg.getKeyword() + "_ " + "for " + cpkg.getCredits() +
							" GoCredits (" + cpkg.getPrice() + ")");
				}
			}
		}
	}

	public void pause() {
		// Rebuilds and reshows the package list.
		onShow();
	}

	public void resume() {
		GameMidlet.audioPlayer.close();
	}

	public String getLabel() {
		return "Top Up";
	}

	public String getHint() {
		return "Back";
	}
}

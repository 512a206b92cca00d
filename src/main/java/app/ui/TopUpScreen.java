/*
 * Lists GoCredit purchase options from CreditOption and handles a choice. goBackNow rebuilds the
 * list every time and adds a manual entry when any type-1 option exists; paintBody shows "Coming
 * Soon..." when the list is empty. onAction finds the option whose text matches the chosen item.
 * Type 1 sends an SMS when a messaging API is present, and type 2 sends "BU" plus the code.
 * Anything else, including the manual entry, shows an alert and then lists the SMS codes. pause
 * rebuilds through goBackNow.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class TopUpScreen extends BaseScreen implements FormListener, Pageable {

    public TopUpScreen() {
        super("Get GoCredits");
    }

    public void goBackNow() {
        clear();
        boolean addMessagingItem = false;
        for (int i = 0; i < CreditOption.size(); i++) {
            CreditOption option = CreditOption.getOption(i);
            // Type 1 options are the SMS ones, so the manual entry is only offered when at least
            // one exists.
            if (option.getType() == 1) {
                addMessagingItem = true;
            }
            addItem(option);
        }
        if (addMessagingItem) {
            addItem(new CheckableMenuItem("Get GoCredits Manually", "View", ImageCache.icons[6], this));
        }
        setPreviousScreen(Twogo.mainMenu);
        MainCanvas.setScreen(this);
    }

    protected void paintBody(final Graphics g) {
        if (size() == 0) {
            drawTitle(g, "Coming Soon...");
        } else {
            super.paintBody(g);
        }
    }

    /**
     * The first option with equal text wins; null when none matches.
     */
    private CreditOption findByText(final String text) {
        for (int i = 0; i < CreditOption.size(); i++) {
            CreditOption option = CreditOption.getOption(i);
            if (option.getText().equals(text)) {
                return option;
            }
        }
        return null;
    }

    public void onAction(final Item item) {
        final CreditOption option = findByText(item.text);
        if (option != null && option.getType() == 1) {
            if (Twogo.hasMessagingApi()) {
                SmsSender.sendCreditSms(option.getCode(), option.getItemName(), option.getNote());
            } else {
                Twogo.notifier.showAlert("Get GoCredits", "Your phone does not support SMS sending in Chatter. Please select Get GoCredits Manually.", this);
            }
        } else if (option != null && option.getType() == 2) {
            // A code "12" sends "BU12".
            Twogo.connection.sendMessage("BU" + option.getCode());
        } else {
            Twogo.notifier.showAlert("Get GoCredits", "To get more GoCredits SMS the words *Chatter* *credits* to:", this);
            for (int i = 0; i < CreditOption.size(); i++) {
                CreditOption option2 = CreditOption.getOption(i);
                if (option2.getType() == 1) {
                    // Each SMS line reads "_code_ for name GoCredits (price)", with the code
                    // between underscores.
                    Twogo.notifier.showMessage("_" + option2.getCode() + "_ " + "for " + option2.getItemName() + " GoCredits (" + option2.getPrice() + ")");
                }
            }
        }
    }

    public void pause() {
        goBackNow();
    }

    public void resume() {
        Twogo.confirmDialog.close();
    }

    public String getLabel() {
        return "Top Up";
    }

    public String getHint() {
        return "Back";
    }
}

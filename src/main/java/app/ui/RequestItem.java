package app.ui;

/**
 * A room user's request to be added as a friend (server CRPG). It is shown in the profile screen
 * with Accept and Decline and is not put in the roster.
 */
public final class RequestItem extends ChatItem {

    public RequestItem(String jid, String nickname) {
        this.jid = jid;
        this.nickname = nickname;
    }

    public void update() {
    }

    public void setActive(boolean active) {
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Accept sends the add request; Decline answers the server as a friend request's Decline does.
     */
    public void onCommand(String label) {
        // Labels are compared by reference, so only the same interned literals match.
        if (label == "Accept") {
            Twogo.instance.sendRegistration(jid, nickname, "Friends", getType(), false);
        } else if (label == "Decline") {
            // Two frames, in this order: presence W, then the read status.
            Twogo.instance.sendPresence(jid, 'W');
            Twogo.instance.sendReadStatus(jid);
        }
    }

    public void onSelect() {
    }
}

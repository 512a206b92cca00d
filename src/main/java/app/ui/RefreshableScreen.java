package app.ui;

public abstract class RefreshableScreen extends BaseScreen {
	protected int defaultSelection;
	/** Set when the list needs rebuilding. */
	private boolean needsRebuild;
	/** Set once requestRefresh() has been called. */
	private boolean refreshing = false;

	public RefreshableScreen(String title) {
		super(title);
		setPreviousScreen(Twogo.mainMenu);
	}

	public void processKey(int code, int gameKey) {
		// 49 is the '1' key
		if (!BaseScreen.shortcutsVisible && code == MainCanvas.KEY_NUM1)
			selectNextUnread();
		else super.processKey(code, gameKey);
	}

	private void selectNextUnread() {
		// Searches forward from the item after focus, wrapping to 0, until it returns to the
		// focused item; with the focus out of range, it searches the list once from the top.
		int start = focusIndex < super.size() ? focusIndex : -1;
		int i = start + 1;

		while (i != start) {
			BaseItem item;
			try {
				item = (BaseItem) super.getItem(i);
			} catch (Exception e) {
				item = null;
			}
			if (item != null && (item.isUnread() || item.isFavorite())) {
				setFocusIndex(i);
				return;
			}
			i++;
			if (i >= super.size()) i = start < 0 ? start : 0;
		}
	}

	/**
	 * Asks the list to rebuild itself. If painted, will do so straight away.
	 * @see populate()
	 */
	public void rebuild() {
		needsRebuild = true;
		// A hidden screen only records the flag; showNotify rebuilds it later.
		if (isShown()) rebuildIfNeeded();
	}

	public void requestRefresh() {
		refreshing = true;
		setCompact(false);
		rebuild();
	}

	/**
	 * Rebuilds the list if needed. Synchronized so that two threads do not
	 * modify the screen items at once.
	 */
	private synchronized void rebuildIfNeeded() {
		// Until requestRefresh has been called, rebuilds are skipped and the screen is only made
		// compact; needsRebuild stays set.
		if (!refreshing) {
			setCompact(true);
			return;
		}
		if (needsRebuild) {
			needsRebuild = false;
			// Focus is saved before clearing and restored after populate so the selection survives
			// the rebuild.
			saveFocus();
			clear();
			populate();
			restoreFocus();
		}
	}

	/**
	 * Fills the list with its items.
	 */
	protected abstract void populate();

	public void showNotify() {
		// The screen becomes the last list screen before the rebuild and the base show
		// handling.
		Twogo.lastListScreen = this;
		rebuildIfNeeded();
		super.showNotify();
	}
}

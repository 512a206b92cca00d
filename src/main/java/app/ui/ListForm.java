/*
 * Subclasses fill the list in populate. rebuild marks the list stale and applies the change at
 * once if the form is shown, otherwise at the next showNotify. The clear-and-populate step runs
 * only after refreshNow has set refreshing; until then, a pending rebuild only switches to
 * fullscreen. Focus is saved before each rebuild and restored after it.
 */
package app.ui;

// Form that rebuilds its items on demand when it is shown.
public abstract class ListForm extends BaseForm {
	protected int selectedIndex;
    private boolean needsRebuild;
    private boolean refreshing = false;
	
	public ListForm(String caption) {
		super(caption);
		setParent((ScrollableScreen) Twogo.mainMenu);
	}

	public void handleKeyDown(int keyCode, int cmd) {
    	if (!shortcutsVisible) {
    		switch (keyCode) {
    		  case 49:
    			 selectNextUnread();
    			 return;
    		}  
    	}
    	super.handleKeyDown(keyCode, cmd);
    }
    
    /**
     * Key 1 (code 49) moves focus to the next flagged or pinned item after the current one,
     * wrapping to the start and stopping after one lap; with focus on item 2 of 5 it checks items
     * 3, 4, 0 and 1. With no valid focus, orig is -1 and the scan ends at the last item without
     * wrapping. Items that fail to load or cast count as non-matching.
     */
    private void selectNextUnread() {
    	int orig = focusIndex < super.size() ? focusIndex : -1;
    	int next = orig + 1;
    	while (next != orig) {
    		BaseItem item;
    		try {item = (BaseItem) super.getItem(next);} catch (Exception e) {item = null;}
    		if (item != null) {
    		    if (item.isFlagged() || item.isPinned()) {
    		    	focusAt(next);
		           break;
    		    }
    		}
    		next++;
    		if (next >= super.size()) next = orig < 0 ? orig : 0;
    	}
    }
    
	protected abstract void populate();

    public void showNotify() {
    	Twogo.messageStore = this;
    	rebuildIfNeeded();
        super.showNotify();
    }
    
	public void rebuild() {
		needsRebuild = true;
		if (isShown())
		   rebuildIfNeeded();
	}
	
	public void refreshNow() {
		refreshing = true;
		setFullscreen(false);
		rebuild();
	}
	
	private synchronized void rebuildIfNeeded() {
		if (!refreshing) {
			setFullscreen(true);
			return;
		}
		if (needsRebuild) {
			needsRebuild = false;
			saveFocus();
			clear();
			populate();
			restoreFocus();
		}
	}

	
}

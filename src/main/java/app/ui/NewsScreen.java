/*
 * News list screen. The first time it is shown, it sends NIR and shows loading; addNewsItem then
 * appends one row per unseen id, and hideLoading ends the loading state. Choosing a row sends NIG
 * with that row's id and marks it read. showNewsDetail opens an alert with this screen passed as
 * its Pageable, whose pause returns here and whose resume goes to the main menu.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class NewsScreen extends BaseScreen implements FormListener, Pageable
{
	private Vector seenIds;
	private boolean loaded = false;

	public NewsScreen()
	{
		super("2go News");
		setPreviousScreen(Twogo.mainMenu);
	}

	public void showNotify()
	{
		if (loaded == false)
		{
			setCompact(true);
			seenIds = new Vector();
			Twogo.connection.sendMessage("NIR");
			loaded = true;
		}
	}

	public void addNewsItem(final int id, final String message, final boolean isRead)
	{
		// A duplicate id is ignored, so seenIds holds one entry per row, in row order.
		if (seenIds.contains(new Integer(id)))
		{
			return;
		}

		seenIds.addElement(new Integer(id));
		Image image;

		if (isRead)
		{
			image = ImageCache.icons[32];
		}
		else
		{
			image = ImageCache.icons[7];
		}

		final Item item = new CheckableMenuItem(message, image, this);
		item.label = "View";
		addItem(item);
	}

	public void hideLoading()
	{
		setCompact(false);
	}

	public void showNewsDetail(final int id, final String date, final String title, final String message)
	{
		Twogo.notifier.showAlert("2go News", title, this);
		Twogo.notifier.showMessage("Date: " + date);
		Twogo.notifier.showMessage("");
		Twogo.notifier.showMessage(message);
		setCompact(false);
	}

	public void onAction(final Item item)
	{
		setCompact(true);
		// The focused row's index is used as the index into seenIds, relying on rows being
		// appended in the same order as their ids.
		Twogo.connection.sendPair("NIG", ((Integer)seenIds.elementAt(focusIndex)).toString());
		((CheckableMenuItem)item).setImage(ImageCache.icons[32]);
	}

	public void pause()
	{
		Twogo.confirmDialog.close();
		MainCanvas.setScreen(this);
	}

	public void resume()
	{
		Twogo.confirmDialog.close();
		MainCanvas.setScreen(Twogo.mainMenu);
	}

	public String getLabel()
	{
		return "Read Now";
	}

	public String getHint()
	{
		return "Dismiss";
	}
}

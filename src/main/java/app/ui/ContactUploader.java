package app.ui;

/**
 * Each pause uploads the phone book on a new thread, so it may run more than once, and
 * resume calls pause, which starts it.
 */
public class ContactUploader implements Runnable, Pageable
{
	public void run()
	{
		// "UAPD" tells the server the contacts could not be read.
		if (ContactList.loadContacts() == false)
		{
			Twogo.connection.sendMessage("UAPD");
			return;
		}

		final StringBuffer buffer = new StringBuffer("UAP");

		for (int i = 0; i < ContactList.size(); ++i)
		{
			// Each entry is delimiter + name + separatorChar + value; names are not cleaned, so a
			// delimiter inside a name splits the entry.
			buffer.append(Twogo.connection.getDelimiter());
			buffer.append(ContactList.getName(i));
			buffer.append(AddFriendsScreen.separatorChar);
			buffer.append(ContactList.findNumber(ContactList.getName(i)));
		}

		Twogo.connection.sendMessage(buffer.toString());
	}

	public void pause()
	{
		Twogo.confirmDialog.close();
		new Thread(this).start();
	}

	public void resume()
	{
		pause();
	}

	public String getLabel()
	{
		return "Continue";
	}

	public String getHint()
	{
		return "";
	}
}

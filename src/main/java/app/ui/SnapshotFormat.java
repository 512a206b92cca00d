/*
 * Picks and caches the camera snapshot encoding from the space-separated video.snapshot.encodings
 * system property: the JPEG entry with the smallest width parameter, else the first JPEG entry.
 * The result is cached only when an entry is found, so a device with none is checked again on each
 * call.
 */
package app.ui;

/**
 * Picks the snapshot encoding for camera capture.
 * Looks for the smallest usable JPEG width from the phone's
 * supported video encodings.
 */
public class SnapshotFormat
{
	private static String encoding;

	private SnapshotFormat()
	{
	}

	public static String getSnapshotEncoding()
	{
		if (encoding != null)
		{
			return encoding;
		}
		else
		{
			String props = System.getProperty("video.snapshot.encodings");
			String available[] = UiUtils.split(props, ' ');
			encoding = pickSmallestJpeg(available);
			if (encoding == null)
			{
				encoding = pickJpeg(available);
			}
			return encoding;
		}
	}

	private static String pickSmallestJpeg(String formats[])
	{
		if (formats == null)
		{
			return null;
		}

		int minW = Integer.MAX_VALUE;
		String bestFormat = null;

		try
		{
			for (int i = 0; i < formats.length; i++)
			{
				// Matching uses the lowercased text, so given "encoding=jpeg&width=640" and
				// "encoding=JPEG&width=160" the second wins and is returned exactly as written.
				String s = formats[i].toLowerCase().trim();
				if (s.indexOf("jpg") != -1 || s.indexOf("jpeg") != -1)
				{
					String params[] = UiUtils.splitByString(s, "&");
					for (int j = 0; j < params.length; j++)
					{
						String p = params[j];
						if (p.startsWith("width="))
						{
							int w = Integer.parseInt(p.substring(6));
							if (w < minW)
							{
								minW = w;
								bestFormat = formats[i];
							}
						}
					}
				}
			}
			return bestFormat;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A malformed width fails the whole pick, and the caller then falls back to pickJpeg.
			return null;
		}
	}

	private static String pickJpeg(String formats[])
	{
		if (formats == null)
		{
			return null;
		}

		for (int i = 0; i < formats.length; i++)
		{
			String s = formats[i].toLowerCase().trim();
			if (s.indexOf("jpg") != -1 || s.indexOf("jpeg") != -1)
			{
				return formats[i];
			}
		}

		return null;
	}

	public static void initStatics()
	{
		encoding = null;
	}

	public static void clears()
	{
		encoding = null;
	}

	static
	{
		Static.regClass(9);
		initStatics();
	}
}

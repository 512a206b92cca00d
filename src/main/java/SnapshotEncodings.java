/**
 * Chooses and caches a camera snapshot encoding from the video.snapshot.encodings property,
 * preferring the JPEG entry with the smallest width, else the first JPEG entry.
 */
public class SnapshotEncodings {
	private static String snapshotEncoding = null;

	private SnapshotEncodings() {
	}

	// Looks up a JPEG snapshot encoding once and caches it.
	public static String getSnapshotEncoding() {
		// A null result is not cached, so the property is read and parsed again on every later
		// call.
		if(snapshotEncoding != null) {
			return snapshotEncoding;
		} else {
			String[] split = UiUtil.split(System.getProperty("video.snapshot.encodings"), ' ');
			snapshotEncoding = pickJpegByWidth(split);
			if(snapshotEncoding == null) {
				snapshotEncoding = findJpegEncoding(split);
			}

			return snapshotEncoding;
		}
	}

	// Picks the JPEG encoding with the smallest declared width.
	private static String pickJpegByWidth(String[] split) {
		if(split == null) {
			return null;
		} else {
			int smallestWidth = Integer.MAX_VALUE;
			String best = null;

			try {
				for(int i = 0; i < split.length; ++i) {
					String lower = split[i].toLowerCase().trim();
					if(lower.indexOf("jpg") != -1 || lower.indexOf("jpeg") != -1) {
						String[] parts = UiUtil.splitAll(lower, "&");

						for(int k = 0; k < parts.length; ++k) {
							if(parts[k].startsWith("width=")) {
								// For example, jpeg&width=640 and jpeg&width=160 yield the 160
								// entry; a width that is not a number throws, the catch returns
								// null, and findJpegEncoding then picks the first JPEG entry.
								int width = Integer.parseInt(parts[k].substring(6));
								if(width < smallestWidth) {
									smallestWidth = width;
									best = split[i];
								}
							}
						}
					}
				}

				return best;
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	private static String findJpegEncoding(String[] encodings) {
		if(encodings == null) {
			return null;
		} else {
			for(int i = 0; i < encodings.length; ++i) {
				// The match ignores case but returns the entry as written.
				String lower = encodings[i].toLowerCase().trim();
				if(lower.indexOf("jpg") != -1 || lower.indexOf("jpeg") != -1) {
					return encodings[i];
				}
			}

			return null;
		}
	}

	public static void initStatics() {
		snapshotEncoding = null;
	}

	public static void clears() {
		snapshotEncoding = null;
	}

	static {
		Static.regClass(9);
		initStatics();
	}
}

package app.ui;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Three MIDI players, one per channel. Channel 0 maps to channelPlayerB and channel 1 to
 * channelPlayerA.
 */
public class SoundPlayer {
	private static Player channelPlayerA;
	private static Player channelPlayerB;
	private static Player channelPlayerC;

	static {
		Static.regClass(26);
		initStatics();
	}

	/**
	 * A failed create or realize leaves that channel's earlier player in place; channels outside
	 * 0-2 are ignored.
	 */
	public static void load(int channel, byte[] audioData) {
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(audioData);

			if (channel == 0) {
				channelPlayerB = Manager.createPlayer(stream, "audio/midi");
				channelPlayerB.realize();
			} else if (channel == 1) {
				channelPlayerA = Manager.createPlayer(stream, "audio/midi");
				channelPlayerA.realize();
			} else if (channel == 2) {
				channelPlayerC = Manager.createPlayer(stream, "audio/midi");
				channelPlayerC.realize();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One try covers all three players, so if one is unloaded, the players after it are left
	 * unchanged.
	 */
	public static void setVolume(int level) {
		try {
			((VolumeControl) channelPlayerB.getControl("VolumeControl")).setLevel(level);
			((VolumeControl) channelPlayerA.getControl("VolumeControl")).setLevel(level);
			((VolumeControl) channelPlayerC.getControl("VolumeControl")).setLevel(level);
		} catch (Exception e) {
		}
	}

	public static int getVolume() {
		try {
			// The level is read from channel 0's player only; 100 is returned if that fails.
			return ((VolumeControl) channelPlayerB.getControl("VolumeControl")).getLevel();
		} catch (Exception e) {
		}

		return 100;
	}

	public static void play(int channel) {
		// Sound is played only when alert flag 8 is set.
		if (AppState.alertFlags[8] == false) {
			return;
		}

		try {
			if (channel == 0) {
				channelPlayerB.start();
			}

			if (channel == 1) {
				channelPlayerA.start();
			}

			if (channel == 2) {
				channelPlayerC.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops at the first failure, which leaves later players allocated.
	 */
	public static void deallocate() {
		try {
			channelPlayerB.deallocate();
			channelPlayerA.deallocate();
			channelPlayerC.deallocate();
		} catch (Exception e) {
		}
	}

	public static void initStatics() {
		// SoundPlayer is a utility class, no initialization needed.
	}

	public static void clears() {
		channelPlayerA = null;
		channelPlayerB = null;
		channelPlayerC = null;
	}
}

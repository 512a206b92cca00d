/*
 * Keeps three MIDI players, one for each channel from 0 to 2. load builds and realizes a player
 * from a byte array, play starts one only when AppState.alertFlags[8] is set, and volume and
 * deallocation act on all three in a fixed order. Every method catches its own exceptions, so
 * callers get no sign of failure.
 */
package app.ui;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Three MIDI players, one per channel.
 */
public class SoundPlayer {
	private static Player channel1Player;
	private static Player channel0Player;
	private static Player channel2Player;

	static {
		Static.regClass(26);
		initStatics();
	}

	/**
	 * Channel values other than 0, 1 and 2 are ignored. realize runs at load time, so start later
	 * needs no parsing of the MIDI data.
	 */
	public static void load(int channel, byte[] audioData) {
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(audioData);

			if (channel == 0) {
				channel0Player = Manager.createPlayer(stream, "audio/midi");
				channel0Player.realize();
			} else if (channel == 1) {
				channel1Player = Manager.createPlayer(stream, "audio/midi");
				channel1Player.realize();
			} else if (channel == 2) {
				channel2Player = Manager.createPlayer(stream, "audio/midi");
				channel2Player.realize();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The three calls share one try block, so if an earlier player is null or fails, the later
	 * ones keep their old level.
	 */
	public static void setVolume(int level) {
		try {
			((VolumeControl) channel0Player.getControl("VolumeControl")).setLevel(level);
			((VolumeControl) channel1Player.getControl("VolumeControl")).setLevel(level);
			((VolumeControl) channel2Player.getControl("VolumeControl")).setLevel(level);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads channel 0 only. It returns 100 when that player is missing or has no VolumeControl.
	 */
	public static int getVolume() {
		try {
			return ((VolumeControl) channel0Player.getControl("VolumeControl")).getLevel();
		} catch (Exception e) {
		}

		return 100;
	}

	public static void play(int channel) {
		// Sound is gated by this flag; when it is false, nothing starts.
		if (AppState.alertFlags[8] == false) {
			return;
		}

		try {
			if (channel == 0) {
				channel0Player.start();
			}

			if (channel == 1) {
				channel1Player.start();
			}

			if (channel == 2) {
				channel2Player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The calls run in channel order 0, 1, 2, so a missing player skips every later one.
	 */
	public static void deallocate() {
		try {
			channel0Player.deallocate();
			channel1Player.deallocate();
			channel2Player.deallocate();
		} catch (Exception e) {
		}
	}

	public static void initStatics() {
		// SoundPlayer is a utility class, no initialization needed.
	}

	/**
	 * Only drops the references; deallocate must be called first to release the players.
	 */
	public static void clears() {
		channel1Player = null;
		channel0Player = null;
		channel2Player = null;
	}
}

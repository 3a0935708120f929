import static org.junit.Assert.fail;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;

/** Runs Warn in MicroEmulator's headless phone and presses keys through the phone's event queue. */
public class Phone {
	/**
	 * Game key codes, so tests do not depend on the device's button layout.
	 */
	static final int UP = MainCanvas.KEY_UP, DOWN = MainCanvas.KEY_DOWN, LEFT = MainCanvas.KEY_LEFT,
			RIGHT = MainCanvas.KEY_RIGHT, OK = MainCanvas.KEY_OK, SOFT_L = MainCanvas.KEY_MENU, SOFT_R = MainCanvas.KEY_CLR;

	/** A new phone: no music left playing and the record stores of earlier runs are gone. */
	static MainCanvas start() {
		// RSound.mPlayer is static and tests assert on it, so music left by an earlier test would
		// break them.
		RSound.StopEffect();
		// Removing the emulator's folder in the home directory drops earlier record stores, so
		// every start has no save.
		delete(new File(System.getProperty("user.home"), ".microemulator"));
		return restart();
	}

	/** Only one MIDlet runs at a time: the game's statics are shared. */
	@After
	public void end() {
		if (running()) {
			MainCanvas.mdl.notifyDestroyed();
		}
	}

	/** Starts the MIDlet again, keeping the record stores. */
	static MainCanvas restart() {
		// "--rms file" keeps records in files, which is what lets restart see the previous run's
		// save.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "--device",
				System.getProperty("device"), "Warn" });
		waitFor(MainCanvas.LOGO);
		return MainCanvas.Mc;
	}

	/** From the logo (music on or off by its soft key) through the boot animation and title to the menu. */
	static MainCanvas menu(int soundKey) {
		MainCanvas game = start();
		press(soundKey);
		waitFor(MainCanvas.TITLE);
		press(OK);
		waitFor(MainCanvas.MENU);
		return game;
	}

	/** From the menu to the given entry, then OK. */
	static void choose(int menuIndex) {
		// Only steps right, so it relies on the menu wrapping after entry 6; an index outside 0..6
		// never matches and times out.
		while (MainCanvas.Mc.menuIndex != menuIndex) {
			int was = MainCanvas.Mc.menuIndex;
			press(RIGHT);
			// Waiting for each move keeps presses from piling up and overshooting the entry.
			waitUntil("the menu to move", () -> MainCanvas.Mc.menuIndex != was);
		}
		press(OK);
	}

	/** Holds a key until the game gets there, then lets go. */
	static void walk(int key, String what, BooleanSupplier there) {
		hold(key);
		try {
			poll(what, there);
		} finally {
			release(key);
		}
		settle();
	}

	static void press(int key) {
		DisplayAccess phone = display();
		phone.keyPressed(key);
		phone.keyReleased(key);
	}

	static void hold(int key) {
		display().keyPressed(key);
	}

	static void release(int key) {
		display().keyReleased(key);
	}

	static int keyOf(String button) {
		for (Object b : DeviceFactory.getDevice().getButtons()) {
			if (((J2SEButton) b).getName().equals(button)) {
				return ((J2SEButton) b).getKeyCode();
			}
		}
		// An unknown button name fails the test here.
		throw new AssertionError("no button " + button);
	}

	static boolean running() {
		return MIDletBridge.getCurrentMIDlet() instanceof Warn;
	}

	static void waitFor(int state) {
		waitUntil("game state " + state, () -> MainCanvas.gameState == state);
	}

	static void waitUntil(String what, BooleanSupplier done) {
		poll(what, done);
		settle();
	}

	static void poll(String what, BooleanSupplier done) {
		// Polls every 10 ms for at most 60 seconds.
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (game state " + MainCanvas.gameState + ")");
			}
			sleep(10);
		}
	}

	/** Lets the key handler or paint in hand finish before the test reads on. */
	static void settle() {
		CountDownLatch settled = new CountDownLatch(1);
		if (running()) {
			// callSerially runs after the events queued before it, so when the latch opens the
			// earlier presses have been handled. With no MIDlet running there is no display to
			// wait on.
			display().getDisplay().callSerially(settled::countDown);
			await(settled);
		}
	}

	static void await(CountDownLatch done) {
		try {
			if (!done.await(30, TimeUnit.SECONDS)) {
				fail("the phone's event queue is stuck");
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	private static void delete(File f) {
		// listFiles gives null for a file or a missing folder. Children go first because a folder
		// that still has entries is not deleted.
		File[] in = f.listFiles();
		if (in != null) {
			for (File c : in) {
				delete(c);
			}
		}
		f.delete();
	}
}

/*
 * Drives the start-up screens and the main menu through the helpers inherited from Phone. Each
 * test starts a fresh phone and, after each key press, waits on MainCanvas.gameState or on the
 * canvas's own fields. The tests cover how the device's buttons map to the game's keys, how the
 * logo's soft keys choose the music, the wrap-around of the menu, the help, options, about, exit
 * and continue screens, and whether the options survive a restart of the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** The screens of the main menu, driven on the headless phone. */
public class MenuTest extends Phone {

	@Test
	public void logoAsksForMusicThenBootAnimationAndTitleLeadToTheMenu() {
		MainCanvas game = start();
		// keyOf reads the code the emulated device gives each named button, so these checks let
		// the rest of the suite press the game's constants directly.
		assertEquals(MainCanvas.KEY_MENU, keyOf("SOFT1"));
		assertEquals(MainCanvas.KEY_CLR, keyOf("SOFT2"));
		assertEquals(MainCanvas.KEY_OK, keyOf("SELECT"));
		assertEquals(MainCanvas.KEY_UP, keyOf("UP"));
		assertEquals(MainCanvas.KEY_DOWN, keyOf("DOWN"));
		assertEquals(MainCanvas.KEY_LEFT, keyOf("LEFT"));
		assertEquals(MainCanvas.KEY_RIGHT, keyOf("RIGHT"));
		// The left soft key on the logo keeps the music on: gameSound 0 is the setting with music,
		// as the wait for RSound.mPlayer below shows.
		press(keyOf("SOFT1"));
		waitFor(MainCanvas.SKT);
		assertEquals(0, game.gameSound);
		waitFor(MainCanvas.TITLE);
		waitUntil("the menu music", () -> RSound.mPlayer != null);
		press(keyOf("SELECT"));
		waitFor(MainCanvas.MENU);
		assertEquals(0, game.menuIndex);
	}

	@Test
	public void menuCyclesItsSevenEntriesBothWays() {
		MainCanvas game = menu(SOFT_R);
		assertEquals(1, game.gameSound);
		assertNull(RSound.mPlayer);
		for (int i = 1; i <= 7; i++) {
			press(RIGHT);
			// Seven presses from entry 0 give 1 to 6 and then 0, since i % 7 is 0 at i = 7.
			int want = i % 7;
			waitUntil("entry " + want, () -> game.menuIndex == want);
		}
		press(LEFT);
		waitUntil("wrap to the last entry", () -> game.menuIndex == 6);
		// The number keys 6 and 4 move like RIGHT and LEFT: from 6, NUM6 wraps to 0 and NUM4 wraps
		// back to 6.
		press(MainCanvas.KEY_NUM6);
		waitUntil("wrap to the first entry", () -> game.menuIndex == 0);
		press(MainCanvas.KEY_NUM4);
		waitUntil("back to the last entry", () -> game.menuIndex == 6);
	}

	@Test
	public void helpHasTwoPagesAndLeftSoftReturns() {
		MainCanvas game = menu(SOFT_R);
		choose(3);
		waitFor(MainCanvas.HELP);
		assertEquals(0, game.helpCount);
		// helpCount flips between 0 and 1 either way, so two RIGHTs return to the first page.
		press(RIGHT);
		waitUntil("page 2", () -> game.helpCount == 1);
		press(RIGHT);
		waitUntil("page 1 again", () -> game.helpCount == 0);
		press(LEFT);
		waitUntil("page 2 from the left", () -> game.helpCount == 1);
		press(SOFT_L);
		waitFor(MainCanvas.MENU);
	}

	@Test
	public void optionsChangeMusicAndSpeedAndTheSpeedIsBackAtTheNextStart() {
		// Music is on here so the options screen can be seen stopping and restarting the player.
		MainCanvas game = menu(SOFT_L);
		choose(4);
		waitFor(MainCanvas.OPTION);
		waitUntil("the menu music", () -> RSound.mPlayer != null);
		press(RIGHT);
		waitUntil("music off", () -> game.gameSound == 1 && RSound.mPlayer == null);
		press(LEFT);
		waitUntil("music on", () -> game.gameSound == 0 && RSound.mPlayer != null);
		press(DOWN);
		waitUntil("speed row", () -> game.optIndex == 1);
		press(RIGHT);
		waitUntil("fast", () -> game.gameSpeed == 3);
		press(RIGHT);
		// Speed runs from 1 to 3 and wraps both ways: RIGHT from 3 gives 1, LEFT from 1 gives 3.
		waitUntil("wraps to slow", () -> game.gameSpeed == 1);
		press(LEFT);
		waitUntil("wraps to fast", () -> game.gameSpeed == 3);
		press(UP);
		press(RIGHT);
		waitUntil("music off again", () -> game.gameSound == 1);
		press(SOFT_L);
		waitFor(MainCanvas.MENU);

		choose(6);
		waitFor(MainCanvas.EXITGAME);
		press(SOFT_R);
		waitUntil("the MIDlet to end", () -> !running());
		// restart keeps the record stores, unlike start, so the new canvas must read speed 3 and
		// music off back from them.
		MainCanvas again = restart();
		assertTrue(again != game);
		assertEquals(3, again.gameSpeed);
		assertEquals(1, again.gameSound);
	}

	@Test
	public void aboutScrollsTheCredits() {
		MainCanvas game = menu(SOFT_R);
		choose(5);
		waitFor(MainCanvas.ABOUT);
		// aboutCount rises while the credits show; leaving with the left soft key resets it to 0.
		waitUntil("the credits to scroll", () -> game.aboutCount > 10);
		press(SOFT_L);
		waitFor(MainCanvas.MENU);
		assertEquals(0, game.aboutCount);
	}

	@Test
	public void exitAsksFirstThenEndsTheMidlet() {
		menu(SOFT_R);
		choose(6);
		waitFor(MainCanvas.EXITGAME);
		// The left soft key cancels the exit question and the MIDlet keeps running; the right soft
		// key confirms it.
		press(SOFT_L);
		waitFor(MainCanvas.MENU);
		assertTrue(running());
		press(OK);
		waitFor(MainCanvas.EXITGAME);
		press(SOFT_R);
		waitUntil("the MIDlet to end", () -> !running());
	}

	@Test
	public void moreGamesAsksThePhoneForThePortalAndEnds() {
		List<String> asked = new CopyOnWriteArrayList<>();
		// Every message the emulator reports is kept, so the platform request for the portal
		// address can be found among them.
		Message.addListener((level, title, text, e) -> asked.add(text));
		menu(SOFT_R);
		choose(2);
		waitUntil("the MIDlet to end", () -> !running() && MainCanvas.connectNet);
		assertTrue(asked.toString(), asked.toString().contains("http://g.10086.cn/gamecms/go/jpgd"));
	}

	@Test
	public void continueWithoutASaveOffersANewGame() {
		MainCanvas game = menu(SOFT_R);
		// With no save, entry 1 shows message type 0 with contIndex 1 selected. OK on that answer
		// goes back to the menu at entry 0, while LEFT moves to contIndex 0 and OK then starts the
		// story.
		choose(1);
		waitFor(MainCanvas.GAMEMSG);
		assertEquals(0, game.MsgType);
		assertEquals(1, game.contIndex);
		press(OK);
		waitFor(MainCanvas.MENU);
		assertEquals(0, game.menuIndex);
		choose(1);
		waitFor(MainCanvas.GAMEMSG);
		press(LEFT);
		waitUntil("yes", () -> game.contIndex == 0);
		press(OK);
		waitFor(MainCanvas.STORY);
	}
}

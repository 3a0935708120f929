/*
 * Plays the game itself on the headless phone: new and continued games, walking and the camera,
 * the exits between maps, NPC dialogues, quests, fights, the in-game menu, pausing and the save
 * records. Each test starts from a fresh phone; some first write a save into the record stores
 * with save, so that continueGame loads it. The movement helpers hold a key until the hero reaches
 * a tile row or column of 16 pixels, and leave checks where he arrives against the game's Link
 * table. dice replaces MainCanvas.random so that drops and monster steps follow a known sequence.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Playing the game on the headless phone: the maps, the hero, the monsters and the quests. */
public class PlayTest extends Phone {

	@Test
	public void newGameScrollsTheStoryThenLoadsMapZero() {
		MainCanvas game = menu(SOFT_R);
		press(OK);
		waitFor(MainCanvas.STORY);
		// The right soft key skips the story once it has scrolled. Then the loading bar runs and
		// map 0 starts with the hero at Link[1][0], Link[1][1] and at full health.
		waitUntil("the story to scroll", () -> game.storyTextcount > 30);
		press(SOFT_R);
		waitFor(MainCanvas.GAMELOAD);
		waitUntil("the loading bar to fill", () -> game.m_iLoadingAni > 8);
		waitFor(MainCanvas.GAMEPLAY);
		assertEquals(0, game.mapNo);
		assertEquals(game.Link[1][0], game.role.rolex);
		assertEquals(game.Link[1][1], game.role.roley);
		assertEquals(game.role.maxhp, game.role.hp);
	}

	@Test
	public void theHeroWalksWhileAKeyIsHeldWallsStopHimAndTheCameraFollows() {
		MainCanvas game = newGame(SOFT_R);
		Role hero = game.role;
		// Holding UP walks the hero until roley is 24, where a wall stops him. The extra half
		// second shows he stays there while the key is still held, and the camera's sy stays 0 at
		// the top.
		hold(UP);
		poll("the top wall", () -> hero.roley == 24);
		sleep(500);
		release(UP);
		assertEquals("walls stop the hero", 24, hero.roley);
		assertEquals(0, Map.sy);
		hold(MainCanvas.KEY_NUM4);
		waitUntil("the hero to go left", () -> hero.rolex < 120);
		release(MainCanvas.KEY_NUM4);
		int x = hero.rolex;
		sleep(500);
		assertEquals("he stops when the key is let go", x, hero.rolex);
		// The camera centres on the hero but never scrolls past the left edge: with x = 100 and a
		// screen 240 wide, sx is max(0, 100 - 120) = 0.
		assertEquals(Math.max(0, x - MainCanvas.swWidth / 2), Map.sx);
		walk(MainCanvas.KEY_NUM8, "the hero to go down", () -> hero.roley > 100);
		// Further down the map the camera follows without clamping, so sy is roley less half the
		// screen height.
		assertEquals(hero.roley - MainCanvas.swHeight / 2, Map.sy);
	}

	@Test
	public void exitsLeadAlongTheChainOfMapsAndBack() {
		MainCanvas game = newGame(SOFT_R);
		// Each step walks to an exit's column or row and leaves through it. The map numbers and
		// Link offsets trace 0 to 1 and back, then 3 to 4, 5, 6 and back to 0.
		goCol(9);
		leave(DOWN, 1, 0);
		goCol(2);
		leave(UP, 0, 0);
		walkToMapThree();
		goRow(12);
		leave(RIGHT, 4, 4);
		goRow(4);
		leave(RIGHT, 5, 4);
		goRow(6);
		leave(RIGHT, 6, 4);
		goCol(6);
		leave(UP, 0, 4);
		assertEquals(0, game.mapNo);
	}

	@Test
	public void lucyGivesTheFirstQuestAndTheGameIsSaved() {
		MainCanvas game = newGame(SOFT_R);
		// Opening the dialogue of the NPC in column 4 sets eventCheck to 1 at the first line.
		talkToNpc(4);
		assertEquals(1, game.eventCheck);
		assertEquals(0, game.talkIndex);
		// After the dialogue, quest 0 is taken, isSaved is 1 and both stores hold the save:
		// Record1's first int is 1, and gamedata's second int, quest 0's state, is 1.
		press(OK);
		press(OK);
		waitUntil("the next line", () -> game.talkIndex > 0);
		finishTalk(game);
		assertEquals(1, game.loadQuest[0][0]);
		assertEquals(1, game.isSaved);
		assertEquals(1, saved("Record1", 0));
		assertEquals(1, saved("gamedata", 1));
	}

	@Test
	public void handingInAQuestRaisesTheLevelAndTheMessengerSpeaksOnceFourMonstersFall() {
		start();
		// A save at level 1 with quest 0 in state 2 lets the same NPC take the quest in, which
		// raises the level to 2 and starts quest 1.
		save(1, 2);
		MainCanvas game = continueGame();
		talkToNpc(4);
		finishTalk(game);
		assertEquals(2, Role.level);
		assertEquals(1, game.loadQuest[1][0]);
		walkToMapThree();
		assertTrue(game.mapNpc);
		// The monster states are set inside callSerially, so the change runs on the phone's event
		// thread. Four of the five dead is enough for quest 1 to go on to state 2 while monster 4
		// still stands.
		display().getDisplay().callSerially(() -> {
			for (int i = 0; i < 4; i++) {
				game.monSprite[i].monState = game.monSprite[i].monDead;
			}
		});
		waitUntil("quest 1 to go on", () -> game.loadQuest[1][0] == 2);
		assertTrue("the last monster still stands", game.monSprite[4].monState != game.monSprite[4].monDead);
		// The messenger's dialogue starts at the line event_list[2][0] names; once it ends, mapNpc
		// turns false.
		goRow(8);
		goCol(10);
		talkToNpc(10);
		assertEquals(game.event_list[2][0], game.talkIndex);
		finishTalk(game);
		waitUntil("the messenger to leave", () -> !game.mapNpc);
	}

	@Test
	public void monstersChaseAndStrikeTheHeroWhoFightsBackUntilHeFalls() {
		start();
		save(1, 1);
		MainCanvas game = continueGame();
		goCol(9);
		leave(DOWN, 1, 0);
		waitUntil("a monster to strike", () -> game.role.hp < game.role.maxhp);
		MonSprite first = game.monSprite[0];
		assertTrue(first.isGoOn);
		// collided1 above 0 at the points (312, 128) and (128, 312) shows that the walls in mData0
		// reach beyond the first screen.
		assertTrue("walls beyond the first screen", first.collided1(19 * 16 + 8, 8 * 16, game.map.mData0) > 0
				&& first.collided1(8 * 16, 19 * 16 + 8, game.map.mData0) > 0);
		display().getDisplay().callSerially(() -> {
			// The first dice make doDropQuest's roll miss, so quest 0 stays at state 1. The second
			// set makes every later drop hit, so the fight below can finish the quest.
			MainCanvas.random = dice(50, 50, 7, 7);
			game.doDropQuest();
			MainCanvas.random = dice(6, 7, 8, 9, 106, 107, 108, 109);
		});
		settle();
		assertEquals("one roll a kill, and a missed roll drops nothing", 1, game.loadQuest[0][0]);
		press(OK);
		waitUntil("an attack", () -> game.role.isATK);
		int combo = game.role.attMaxFrame;
		// A second OK while the first attack runs lengthens attMaxFrame.
		press(OK);
		waitUntil("a longer combo", () -> game.role.attMaxFrame > combo);
		// fight attacks until quest 0 reaches 2. Because the monsters keep striking, play then
		// ends in GAMEOVER, and RIGHT there goes back to the menu.
		fight(() -> game.loadQuest[0][0] == 2);
		int fallen = 0;
		for (MonSprite m : game.monSprite) {
			fallen += m.monState == m.monDead ? 1 : 0;
		}
		assertTrue("the quest item drops from a fallen monster", fallen > 0);
		waitFor(MainCanvas.GAMEOVER);
		assertTrue(game.role.hp <= 0);
		press(RIGHT);
		waitFor(MainCanvas.MENU);
	}

	@Test
	public void theInGameMenuShowsStatusSystemAndQuestTabs() {
		start();
		save(1, 1);
		MainCanvas game = continueGame();
		// The in-game menu opens on tab 0, and the tabs wrap: LEFT from 0 gives the quest tab 2,
		// and two RIGHTs from 2 give the system tab 1.
		press(SOFT_L);
		waitFor(MainCanvas.GAMEMENU);
		assertEquals(0, game.gameMenuState);
		press(LEFT);
		waitUntil("the quest tab", () -> game.gameMenuState == 2);
		// text joins the rows of tempC and drops the NUL padding, so the quest tab's text can be
		// compared with the quest's string.
		assertEquals(game.quest_str[0], text(game.tempC));
		press(RIGHT);
		press(RIGHT);
		waitUntil("the system tab", () -> game.gameMenuState == 1);
		// OK on the system tab sets more and lists its entries. DOWN and OK on each further row
		// open the options, the help and message type 1, and each returns to the in-game menu.
		press(OK);
		waitUntil("its entries", () -> game.more);
		press(DOWN);
		press(OK);
		waitFor(MainCanvas.OPTION);
		press(SOFT_L);
		waitFor(MainCanvas.GAMEMENU);
		press(DOWN);
		press(OK);
		waitFor(MainCanvas.HELP);
		press(SOFT_L);
		waitFor(MainCanvas.GAMEMENU);
		press(DOWN);
		press(OK);
		waitFor(MainCanvas.GAMEMSG);
		assertEquals(1, game.MsgType);
		press(OK);
		waitFor(MainCanvas.GAMEMENU);
		press(UP);
		press(UP);
		press(UP);
		waitUntil("continue", () -> game.gameMenuCount == 0);
		press(OK);
		waitFor(MainCanvas.GAMEPLAY);
		walk(LEFT, "the hero to walk again", () -> game.role.rolex < 150);
	}

	@Test
	public void pauseFreezesPlayAndAPausedPhoneAsksForOk() {
		// Music is on so that the phone's pause can be seen stopping the player.
		MainCanvas game = newGame(SOFT_L);
		// The right soft key toggles m_bGamePause. While paused, LEFT does not move the hero and
		// the left soft key does not open the in-game menu.
		press(SOFT_R);
		waitUntil("the pause", () -> MainCanvas.m_bGamePause);
		int x = game.role.rolex;
		press(LEFT);
		press(SOFT_L);
		sleep(500);
		assertEquals(x, game.role.rolex);
		assertEquals(MainCanvas.GAMEPLAY, MainCanvas.gameState);
		press(SOFT_R);
		waitUntil("play again", () -> !MainCanvas.m_bGamePause);

		// Calling pauseApp on the event thread interrupts the MIDlet: the canvas sets
		// isInterrupted and stops the music, LEFT is ignored, and OK resumes both play and music.
		display().getDisplay().callSerially(() -> MIDletBridge.getMIDletAccess().pauseApp());
		settle();
		assertTrue(game.isInterrupted);
		assertNull(RSound.mPlayer);
		press(LEFT);
		sleep(300);
		assertEquals(x, game.role.rolex);
		press(OK);
		waitUntil("play and music again", () -> !game.isInterrupted && RSound.mPlayer != null);
	}

	@Test
	public void continueLoadsTheSaveAndNewGameAsksBeforeClearingIt() {
		start();
		save(3, 2, 1);
		MainCanvas game = continueGame();
		assertEquals(3, Role.level);
		assertEquals(2, game.loadQuest[0][0]);
		assertEquals(1, game.loadQuest[1][0]);
		assertEquals(0, game.mapNo);
		press(SOFT_L);
		waitFor(MainCanvas.GAMEMENU);
		// RIGHT selects the system tab; OK and three DOWNs reach the fourth entry, which asks
		// before going back to the main menu. Dropping gamedata while the question is open shows
		// that answering yes writes the save again, with level 3 first.
		press(RIGHT);
		press(OK);
		press(DOWN);
		press(DOWN);
		press(DOWN);
		press(OK);
		waitFor(MainCanvas.GAMEMSG);
		drop("gamedata");
		press(LEFT);
		press(OK);
		waitFor(MainCanvas.MENU);
		assertEquals(3, saved("gamedata", 0));
		// With a save present, entry 0 asks first with message type 2. OK on the default answer
		// returns to the menu at entry 1, while LEFT and then OK start the story and set Record1's
		// first int to 0.
		choose(0);
		waitFor(MainCanvas.GAMEMSG);
		assertEquals(2, game.MsgType);
		press(OK);
		waitFor(MainCanvas.MENU);
		assertEquals(1, game.menuIndex);
		choose(0);
		waitFor(MainCanvas.GAMEMSG);
		press(LEFT);
		press(OK);
		waitFor(MainCanvas.STORY);
		assertEquals(0, saved("Record1", 0));
	}

	/** From the logo (music on or off) through the menu's new game and the story to play in map 0. */
	static MainCanvas newGame(int soundKey) {
		MainCanvas game = menu(soundKey);
		press(OK);
		waitFor(MainCanvas.STORY);
		// The right soft key skips the story without waiting for it to scroll.
		press(SOFT_R);
		waitFor(MainCanvas.GAMEPLAY);
		return game;
	}

	/** From the logo of a started phone with a save to play in map 0. */
	static MainCanvas continueGame() {
		// The canvas from start is still on the logo. The right soft key turns the music off, and
		// menu entry 1 loads the save.
		MainCanvas game = MainCanvas.Mc;
		press(SOFT_R);
		waitFor(MainCanvas.TITLE);
		press(OK);
		waitFor(MainCanvas.MENU);
		choose(1);
		waitFor(MainCanvas.GAMEPLAY);
		return game;
	}

	/**
	 * Dice for the game that draw these numbers round and round. 6 7 8 9 106 107 108 109 make every
	 * drop roll hit and still let a monster pick each of its eight steps.
	 */
	static Random dice(int... draws) {
		return new Random() {
			int next;

			@Override
			public int nextInt() {
				// Each call returns the next draw, and the modulo wraps to the start of the list,
				// so the game's rolls repeat the listed values in order.
				return draws[next++ % draws.length];
			}
		};
	}

	/** Writes a save as the game does: level, the eight quest states, monsters killed; and "saved". */
	static void save(int level, int... quests) {
		// The gamedata record is ten ints, 40 bytes. Record1 holds the single int 1, which saved
		// reads back after a game has saved.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		try {
			data.writeInt(level);
			for (int i = 0; i < 8; i++) {
				// Quest states that are not given are written as 0.
				data.writeInt(i < quests.length ? quests[i] : 0);
			}
			data.writeInt(0);
			store("gamedata", bytes.toByteArray());
			store("Record1", new byte[] { 0, 0, 0, 1 });
		} catch (IOException | RecordStoreException e) {
			throw new AssertionError(e);
		}
	}

	static void drop(String name) {
		try {
			// Deleting a store that does not exist throws a RecordStoreException, which fails the
			// test.
			RecordStore.deleteRecordStore(name);
		} catch (RecordStoreException e) {
			throw new AssertionError(e);
		}
	}

	static String text(char[][] lines) {
		StringBuilder s = new StringBuilder();
		for (char[] line : lines) {
			s.append(line);
		}
		return s.toString().replace("\0", "");
	}

	static void store(String name, byte[] record) throws RecordStoreException {
		// start clears the stores, so the first record added gets ID 1, the one saved reads.
		RecordStore rs = RecordStore.openRecordStore(name, true);
		rs.addRecord(record, 0, record.length);
		rs.closeRecordStore();
	}

	/** The n-th int of the record a store holds. */
	static int saved(String name, int n) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			// Only record 1 is read, and the store is closed before its bytes are decoded. For n =
			// 1, four bytes are skipped and the second int is read.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			rs.closeRecordStore();
			in.skipBytes(4 * n);
			return in.readInt();
		} catch (IOException | RecordStoreException e) {
			throw new AssertionError(e);
		}
	}

	static Role hero() {
		return MainCanvas.Mc.role;
	}

	static void goCol(int col) {
		// Tiles are 16 pixels wide. Rolex 150 lies in column 9, so goCol(9) does nothing there,
		// while goCol(12) holds RIGHT until rolex / 16 is 12.
		if (hero().rolex / 16 != col) {
			walk(hero().rolex / 16 < col ? RIGHT : LEFT, "column " + col, () -> hero().rolex / 16 == col);
		}
	}

	static void goRow(int row) {
		if (hero().roley / 16 != row) {
			walk(hero().roley / 16 < row ? DOWN : UP, "row " + row, () -> hero().roley / 16 == row);
		}
	}

	static void walkToMapThree() {
		// Map 0 leads down to map 1 from column 9, map 1 leads down to map 2 from column 14, and
		// map 2 leads right to map 3 from row 8.
		goCol(9);
		leave(DOWN, 1, 0);
		goCol(14);
		leave(DOWN, 2, 4);
		goRow(8);
		leave(RIGHT, 3, 4);
	}

	/** Walks onto the exit ahead and checks the hero arrives in that map where its link says. */
	static void leave(int key, int map, int link) {
		MainCanvas game = MainCanvas.Mc;
		// from is read before walking because the Link row belongs to the map being left. link
		// indexes its x, followed by y and the direction.
		int from = game.mapNo;
		// Reaching GAMELOAD shows the exit was taken; only then does walk release the key.
		walk(key, "an exit", () -> MainCanvas.gameState == MainCanvas.GAMELOAD);
		waitFor(MainCanvas.GAMEPLAY);
		assertEquals(map, game.mapNo);
		assertEquals(game.Link[from][link], hero().rolex);
		assertEquals(game.Link[from][link + 1], hero().roley);
		assertEquals(game.Link[from][link + 2], hero().dir);
	}

	/** Walks up to the talking spot below the NPC in this column, then OK opens the dialogue. */
	static void talkToNpc(int col) {
		goCol(col);
		walk(UP, "the talking spot", () -> MainCanvas.isCheckNpc);
		press(OK);
		waitUntil("the dialogue", () -> MainCanvas.Mc.eventCheck == 1);
	}

	static void finishTalk(MainCanvas game) {
		// Each OK is followed by a settle through a condition that is already true, so that page
		// is handled before eventCheck is read again. The loop stops after 200 presses.
		for (int i = 0; i < 200 && game.eventCheck != 0; i++) {
			press(OK);
			waitUntil("the page", () -> true);
		}
		assertEquals(0, game.eventCheck);
	}

	/** Attacks again and again until it is done. */
	static void fight(BooleanSupplier done) {
		// Unlike poll, running out of time does not fail at once; the assertion after the loop
		// reports it.
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			press(OK);
			sleep(100);
		}
		assertTrue("the fight went as hoped", done.getAsBoolean());
	}
}

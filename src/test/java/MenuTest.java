/*
 * Menu and save tests: each starts from a fresh Game and an empty record store, then drives the
 * title menu with key presses and checks Game's statics and ScoreStore. They cover the title
 * reveal, Continue with and without a save, ranking order and the pause key.
 */
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class MenuTest
{
	Game game;

	@Before
	public void start() throws Exception
	{
		game = Emulator.game();
		// Deleting every store keeps earlier tests' saves out of Continue and the ranking.
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++)
			RecordStore.deleteRecordStore(stores[i]);
	}

	@Test
	public void titleRevealsThenOpensTheMenu()
	{
		// busy turns true only on the tick after frame 45, well within 50 ticks.
		Emulator.steps(game, 10);
		assertEquals(10, game.title.frame);
		assertFalse(Game.busy);
		Emulator.steps(game, 40);
		assertTrue(Game.busy);
		assertEquals(Game.TITLE, Game.gm);
		Emulator.press(game, Canvas.FIRE);
		assertEquals(Game.PLAY, Game.gm);
	}

	@Test
	public void continueWithNoSaveStartsTheFirstLevel()
	{
		Emulator.menu(game, 1);
		assertEquals(Game.PLAY, Game.gm);
		assertEquals(0, Game.level);
		assertEquals(0, Game.score);
	}

	@Test
	public void clearedLevelIsSavedAndContinueResumesAfterIt()
	{
		Emulator.menu(game, 0);
		game.enterArena();
		Game.score = 2340;
		game.stages[0].finished = true;
		// This tick's play() sees the dead boss, saves score and cleared flags, and starts level
		// 1.
		Emulator.steps(game, 1);
		assertEquals(1, Game.level);

		game = Emulator.game();
		Emulator.menu(game, 1);
		assertEquals(1, Game.level);
		assertEquals(2340, Game.score);
	}

	@Test
	public void rankingListsThreeGamesBestFirst()
	{
		int[] scores = {300, 1200, 50};
		for (int i = 0; i < scores.length; i++)
		{
			Emulator.menu(game, 0);
			Game.score = scores[i];
			// With no retries and one life, hurt state 12 ends in game over after 13 ticks.
			game.hero.retries = 0;
			game.hero.lives = 1;
			game.hero.state = 12;
			Emulator.steps(game, 13);
			assertEquals(Game.GAME_OVER, Game.gm);
			Emulator.press(game, Canvas.FIRE);
			assertEquals(Game.TITLE, Game.gm);
		}
		Emulator.menu(game, 2);
		assertEquals(Game.RANKING, Game.gm);
		int[][] rows = game.store.topScores;
		// Best first, as decimal digits: 1200, 300, 50; slot 5 holds the 1-based level, and the
		// fourth row stays empty.
		assertArrayEquals(new int[] {0, 1, 2, 0, 0}, java.util.Arrays.copyOf(rows[0], 5));
		assertArrayEquals(new int[] {0, 0, 3, 0, 0}, java.util.Arrays.copyOf(rows[1], 5));
		assertArrayEquals(new int[] {0, 0, 0, 5, 0}, java.util.Arrays.copyOf(rows[2], 5));
		assertEquals(1, rows[0][5]);
		assertEquals(0, rows[3][5]);
	}

	@Test
	public void rankingShownTwiceKeepsTheSixthGame()
	{
		int[] hundreds = {1, 2, 3, 4, 5, 9};
		for (int i = 0; i < hundreds.length; i++)
			game.store.saveTopScores(new int[] {0, 0, hundreds[i], 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0});
		Emulator.menu(game, 2);
		// FIRE on the ranking returns to the title, so the second menu(2) reloads the list.
		Emulator.press(game, Canvas.FIRE);
		Emulator.menu(game, 2);
		int[] shown = new int[5];
		for (int i = 0; i < 5; i++)
			shown[i] = game.store.topScores[i][2];
		assertArrayEquals(new int[] {9, 5, 4, 3, 2}, shown);
	}

	@Test
	public void pauseHoldsTheHeroAndItemsUntilTheSameKey()
	{
		// Levels 0 and 1 cleared, so Continue opens level 2 and its boss.
		new ScoreStore().saveResult(0, 1, 1, 0, 0);
		Emulator.menu(game, 1);
		game.hero.reachedEnd = true;
		Emulator.steps(game, 1);
		Stage boss = game.stages[0];
		boss.random = new Random(1);
		boss.randomRoll = 0;				// item pattern first
		for (int i = 0; i < 200 && boss.shotA == null; i++)
			Emulator.steps(game, 1);
		Emulator.steps(game, 2);
		Emulator.press(game, Canvas.UP);
		Emulator.steps(game, 2);
		Emulator.key(game, Canvas.KEY_NUM0);
		assertTrue(Game.paused && Game.idle);
		// While paused, 10 ticks must leave the item's dx and the hero's height and state
		// untouched.
		FallingItem item = boss.shotA;
		int dx = item.dx, y = game.hero.getPosY(), state = game.hero.state;
		Emulator.steps(game, 10);
		assertEquals(dx, item.dx);
		assertEquals(y, game.hero.getPosY());
		assertEquals(state, game.hero.state);
		Emulator.key(game, Canvas.KEY_NUM0);
		assertFalse(Game.paused || Game.idle);
		Emulator.steps(game, 1);
		// After one unpaused tick the item has moved or been replaced.
		assertTrue(item.dx != dx || boss.shotA != item);
	}
}

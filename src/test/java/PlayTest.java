/*
 * End-to-end play tests on a fresh Game each: they hold and release keys, step ticks by hand and
 * sometimes set hero or stage fields directly to reach a case quickly. One helper walks right,
 * attacking nearby enemies, until the arena opens. Another fights a boss with seeded random keys,
 * so runs repeat exactly. The tests cover level loading, hero moves, scoring, gauge and specials,
 * hurt and revive, boss clears, the win and the HUD.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PlayTest
{
	Game game;

	@Before
	public void start()
	{
		game = Emulator.game();
	}

	private void newGame()
	{
		Emulator.menu(game, 0);
	}

	/**
	 * Presses without releasing, so left or right stays held across ticks, unlike Emulator.press.
	 */
	private void hold(int action)
	{
		game.keyPressed(game.getKeyCode(action));
	}

	private void release(int action)
	{
		game.keyReleased(game.getKeyCode(action));
	}

	/** Steps until the hero is back to standing or walking, at most n ticks. */
	private void settle(int n)
	{
		for (int i = 0; i < n && game.hero.state > 2; i++)
			Emulator.steps(game, 1);
	}

	/** Walks right through the level, attacking what comes near, until the boss arena. */
	private void walkToBoss()
	{
		// Attacks any live enemy from 10 px behind to 40 px ahead and within 32 px in height, for
		// up to 3000 ticks, four minutes of game time.
		hold(Canvas.RIGHT);
		for (int i = 0; i < 3000 && !game.arena; i++)
		{
			for (int k = 0; k < game.stages.length; k++)
			{
				int d = game.stages[k].getPosX() - game.hero.getPosX();
				int h = game.stages[k].getPosY() - game.hero.getPosY();
				if (!game.stages[k].finished && d > -10 && d < 40 && h > -32 && h < 32)
					Emulator.press(game, Canvas.FIRE);
			}
			Emulator.steps(game, 1);
			// originX may run from 0 to −1584, the 1760 px map less the 176 px screen.
			assertTrue(game.map.originX >= -1584 && game.map.originX <= 0);
			assertTrue(game.map.originY >= -80 && game.map.originY <= 0);
		}
		release(Canvas.RIGHT);
		assertTrue("stopped at " + game.map.originX + " " + game.hero.getPosX() + " state " + game.hero.state + " gm " + Game.gm, game.arena);
	}

	/** Random moves and attacks until the level changes or the game ends. */
	private void fightBoss(int seed)
	{
		Random r = new Random(seed);
		game.stages[0].random = new Random(seed);
		int lv = Game.level;
		int[] keys = {Canvas.FIRE, Canvas.UP, Canvas.LEFT, Canvas.RIGHT};
		for (int i = 0; i < 30000 && Game.level == lv && Game.gm == Game.PLAY; i++)
		{
			// 0 to 3 hold FIRE, UP, LEFT or RIGHT; 4 and 5 release LEFT or RIGHT; 6 to 11 just
			// tick.
			int k = r.nextInt(12);
			if (k < 4)
				hold(keys[k]);
			else if (k < 6)
				release(keys[k - 2]);
			Emulator.steps(game, 1);
		}
	}

	@Test
	public void levelsComeFromTheSaveWithTheirMapsAndEnemies()
	{
		Set<Integer> kinds = new HashSet<Integer>();
		for (int n = 0; n < 4; n++)
		{
			// Worked for n = 2: cleared {1, 1, 0, 0}, so Continue must open level 2.
			new ScoreStore().saveResult(0, n > 0 ? 1 : 0, n > 1 ? 1 : 0, n > 2 ? 1 : 0, 0);
			game = Emulator.game();
			Emulator.menu(game, 1);
			assertEquals(n, Game.level);
			assertEquals(n, Game.levelVariant);
			assertEquals(1, Game.gameMode);
			assertEquals(1, Game.screenMode);
			assertEquals(1, Game.subMode);
			for (int i = 0; i < game.stages.length; i++)
			{
				Stage s = game.stages[i];
				// Code is type × 10 plus the second-attack column for types 7 and 5: a type-5
				// entry with 1 gives 51.
				kinds.add(s.stageType * 10 + (s.stageType == 7 ? s.phase2 : s.stageType == 5 ? s.sequenceKind : 0));
			}
			// the hero stands on every platform cell the map draws
			int[][] cells = game.loadLevel(n);
			assertEquals(55, cells[8].length);
			Hero hero = game.hero;
			for (int row = 4; row <= 6; row += 2)
				for (int col = 0; col < 55; col++)
				{
					// Only platform cells (2) and conveyors (±5) on rows 4 and 6 are checked.
					if (cells[row][col] != 2 && Math.abs(cells[row][col]) != 5)
						continue;
					// Worked for col 10: originX = 60 − 320 = −260, and the hero is at 320 + 6 −
					// 260 = 66 on screen; after one update, row 4 must keep its feet at −80 + 128
					// = 48.
					game.map.originX = Math.max(-1584, Math.min(0, 60 - col * 32));
					game.map.originY = -80;
					hero.setPosX(col * 32 + 6 + game.map.originX);
					hero.setPosY(game.map.originY + row * 32);
					hero.state = 0;
					hero.falling = false;
					hero.update(game.map);
					assertEquals("level " + n + " col " + col, game.map.originY + row * 32, hero.getPosY());
				}
		}
		// Each enemy type and second attack in ENEMIES must appear at least once.
		Integer[] all = {0, 10, 20, 40, 50, 51, 70, 71, 80, 100};
		for (Integer k : all)
			assertTrue("type and attack " + k, kinds.contains(k));
	}

	@Test
	public void heroWalksJumpsAttacksAndSwapsPolarity()
	{
		newGame();
		Hero hero = game.hero;
		hold(Canvas.RIGHT);
		Emulator.steps(game, 20);
		release(Canvas.RIGHT);
		assertTrue(game.map.originX < 0);
		assertTrue(hero.getPosX() <= 88 - 20 + 6);

		Emulator.steps(game, 1);
		hold(Canvas.UP);
		assertEquals(3, hero.state);
		Emulator.steps(game, 3);
		assertTrue(hero.getPosY() < 176);
		// A second UP in the air is ignored, since state 3 is not free.
		hold(Canvas.UP);
		assertEquals(3, hero.state);
		// FIRE early in a straight jump gives state 9 with mode 0.
		Emulator.press(game, Canvas.FIRE);
		assertEquals(9, hero.state);
		assertEquals(0, hero.mode);
		Emulator.steps(game, 1);
		assertTrue(hero.overlayShown);
		settle(20);
		assertEquals(176, hero.getPosY());

		// NUM3 forces the right jump, state 5, with no key held.
		Emulator.key(game, Canvas.KEY_NUM3);
		assertEquals(5, hero.state);
		settle(20);
		Emulator.press(game, Canvas.FIRE);
		assertEquals(6, hero.state);
		settle(20);
		assertEquals(0, hero.state);

		Emulator.key(game, Canvas.KEY_NUM7);
		assertEquals(7, hero.state);
		settle(20);
		assertSame(Game.altFrames, Game.animFrames);
		assertEquals(1, hero.polarity);
	}

	@Test
	public void walkerHurtsTheHeroThenFallsToAnAttackAndScoresOnce()
	{
		newGame();
		// The first level-0 entry: type 0 at map x 300.
		Stage walker = game.stages[0];
		hold(Canvas.RIGHT);
		for (int i = 0; i < 300 && game.hero.lives == 10; i++)
			Emulator.steps(game, 1);
		assertEquals(9, game.hero.lives);
		for (int i = 0; i < 400 && !walker.finished; i++)
		{
			if (walker.getPosX() - game.hero.getPosX() < 40)
				Emulator.press(game, Canvas.FIRE);
			Emulator.steps(game, 1);
		}
		release(Canvas.RIGHT);
		assertTrue(walker.finished);
		// One kill is worth 100, and 20 more ticks must not add it again.
		assertEquals(100, Game.score);
		Emulator.steps(game, 20);
		assertEquals(100, Game.score);
	}

	@Test
	public void bossAtTheMapEndClearsTheLevelAndTheLastOneWins()
	{
		// Two DOWN presses reach Infinite lives, FIRE toggles it, and one more DOWN reaches Back.
		Emulator.menu(game, 3);
		Emulator.press(game, Canvas.DOWN);
		Emulator.press(game, Canvas.DOWN);
		Emulator.press(game, Canvas.FIRE);
		assertTrue(Game.infiniteLives);
		Emulator.press(game, Canvas.DOWN);
		Emulator.press(game, Canvas.FIRE);
		Emulator.menu(game, 0);
		walkToBoss();
		assertEquals(0, Game.gameMode);
		assertEquals(0, Game.screenMode);
		assertEquals(3, game.stages[0].stageType);
		assertEquals(10, game.stages[0].timer);
		int before = Game.score;
		fightBoss(1);
		assertEquals(1, Game.level);
		assertEquals(before + 1000, Game.score);
		// Slot 1 of the save is cleared[0].
		assertEquals(1, new ScoreStore().loadResult()[1]);
		assertEquals(1, Game.gameMode);

		// Levels 0 to 2 cleared, so Continue opens level 3, whose end brings the type-11 boss.
		new ScoreStore().saveResult(0, 1, 1, 1, 0);
		game = Emulator.game();
		Game.infiniteLives = true;
		Emulator.menu(game, 1);
		game.hero.reachedEnd = true;		// the end of level 3's map
		Emulator.steps(game, 1);
		assertEquals(11, game.stages[0].stageType);
		fightBoss(2);
		assertEquals(Game.WON, Game.gm);
		assertEquals(5500, Game.score);
	}

	@Test
	public void absorbedShotsFillTheGaugeThatPaysForSpecials()
	{
		newGame();
		Hero hero = game.hero;
		Emulator.key(game, Canvas.KEY_NUM4);
		assertEquals(0, hero.state);		// no gauge, no special
		Emulator.key(game, Canvas.KEY_NUM7);
		settle(20);
		assertEquals(1, hero.polarity);

		// the type-4 walker's shots are of the swapped polarity: the hero absorbs them
		game.stages = new Stage[] {game.stages[2]};
		// Hero at map x 30 − (−700) = 730, 90 px short of that walker at 820.
		game.map.originX = -700;
		hero.setPosX(30);
		for (int i = 0; i < 3000 && hero.gauge < 3; i++)
			Emulator.steps(game, 1);
		assertEquals(3, hero.gauge);
		assertEquals(10, hero.lives);

		// spin, dash and the screen special each spend one point
		game.stages = new Stage[0];
		int[] keys = {Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM9};
		int[] states = {10, 11, 13};
		for (int i = 0; i < keys.length; i++)
		{
			Emulator.key(game, keys[i]);
			assertEquals(states[i], hero.state);
			settle(60);
			// Each special spends one point: 3, then 2, 1, 0.
			assertEquals(2 - i, hero.gauge);
		}
	}

	@Test
	public void hurtCostsALifeThenDeathRevivesUntilGameOver()
	{
		newGame();
		Hero hero = game.hero;
		game.stages = new Stage[0];
		// A forced state 12 makes one tick apply a hurt: 10 lives become 9, but not with
		// infiniteLives on.
		hero.state = 12;
		Emulator.steps(game, 1);
		assertEquals(9, hero.lives);

		Game.infiniteLives = true;
		hero.state = 12;
		Emulator.steps(game, 1);
		assertEquals(9, hero.lives);
		Game.infiniteLives = false;

		hold(Canvas.RIGHT);
		Emulator.steps(game, 30);
		release(Canvas.RIGHT);
		// At one life the hurt turns into state 8; 12 ticks later the revive leaves retries at 1,
		// lives at 10 and the map back at originX 0.
		hero.lives = 1;
		hero.state = 12;
		Emulator.steps(game, 1);
		assertEquals(8, hero.state);
		Emulator.steps(game, 12);
		assertEquals(0, hero.state);
		assertFalse(hero.revived);
		assertEquals(1, hero.retries);
		assertEquals(10, hero.lives);
		assertEquals(0, game.map.originX);

		// Two more deaths use up the retries and end the game.
		for (int retry = 1; retry >= 0; retry--)
		{
			hero.lives = 1;
			hero.state = 12;
			Emulator.steps(game, 13);
		}
		assertTrue(hero.gameOver);
		assertEquals(Game.GAME_OVER, Game.gm);
	}

	@Test
	public void screenSpecialEndsTheBossItems()
	{
		Game.infiniteLives = true;
		game.newGame(new int[] {0, 1, 1, 0, 0});
		game.enterArena();
		Stage boss = game.stages[0];
		Hero hero = game.hero;
		hero.gauge = 3;
		// Waits until the boss attacks while the hero stands free, so NUM9 is accepted.
		for (int i = 0; i < 2000 && !(boss.attacking && hero.state == 0); i++)
			Emulator.steps(game, 1);
		assertTrue(boss.attacking);
		Emulator.key(game, Canvas.KEY_NUM9);
		for (int i = 0; i < 60 && hero.state == 13; i++)
			Emulator.steps(game, 1);
		Emulator.steps(game, 1);
		assertFalse(boss.attacking);
	}

	@Test
	public void swapOrBossEndDoesNotUndoADeath()
	{
		newGame();
		Hero hero = game.hero;
		game.stages = new Stage[0];
		// a death on the swap's second tick plays out and spends a retry
		Emulator.key(game, Canvas.KEY_NUM7);
		Emulator.steps(game, 1);
		hero.lives = 1;
		hero.state = 12;
		Emulator.steps(game, 13);
		assertEquals(1, hero.retries);
		assertEquals(10, hero.lives);

		// the boss finishing during a death clears the level only after the revive
		game.enterArena();
		hero.lives = 1;
		hero.state = 12;
		Emulator.steps(game, 1);
		game.stages[0].finished = true;
		for (int i = 0; i < 20 && Game.level == 0; i++)
		{
			Emulator.steps(game, 1);
			// On every tick, level 0 must last exactly as long as death state 8.
			assertEquals(Game.level == 0, hero.state == 8);
		}
		assertEquals(1, Game.level);
		assertEquals(0, hero.retries);
		assertEquals(10, hero.lives);
	}

	@Test
	public void hudShowsLivesAndScore()
	{
		newGame();
		Image a = Image.createImage(176, 220), b = Image.createImage(176, 220);
		game.render(a.getGraphics());
		game.hero.lives = 3;
		Game.score = 1234;
		game.render(b.getGraphics());
		// The top 26 rows hold both HUD lines, drawn at y 2 and 14.
		int[] pa = new int[176 * 26], pb = new int[176 * 26];
		a.getRGB(pa, 0, 176, 0, 0, 176, 26);
		b.getRGB(pb, 0, 176, 0, 0, 176, 26);
		assertFalse(java.util.Arrays.equals(pa, pb));
	}
}

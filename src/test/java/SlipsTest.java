/*
 * Runs the level-0 boss and the level-0 map through Game. It checks that a missed pattern-0 sweep
 * leaves no hint, that pattern-1 bursts share a frame, and that the hero stays on the 192
 * platform.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SlipsTest
{
	/** The level-0 boss as the game makes it, with the hero out of every sweep. */
	private static Stage boss(Game game, int roll)
	{
		game.newGame(new int[5]);
		game.enterArena();
		Stage boss = game.stages[0];
		boss.randomRoll = roll;
		game.hero.setPosY(40);
		return boss;
	}

	@Test
	public void slipsInBossPatternsAndLevel0Landing()
	{
		Game game = Emulator.game();

		// pattern 0 (strikeThenShot): a sweep that missed leaves no live hint behind
		Stage boss = boss(game, 5);
		boss.update(game.hero, game.map);
		assertEquals(0, boss.pattern);
		for (int i = 0; i < 100 && !boss.rollPending; i++)
			boss.update(game.hero, game.map);
		assertTrue(boss.rollPending);
		assertFalse(boss.hintShown);

		// pattern 1 (threeBursts): the three bursts show the same frame on their second tick
		for (int i = 0; i < Game.stage3Frames.length; i++)
			Game.stage3Frames[i] = Image.createImage(i + 1, 1);
		// Each frame was just given a distinct width, so assertSame below can tell the frames
		// apart. Roll 0 picks pattern 1.
		boss = boss(game, 0);
		Image[] second = new Image[3];
		for (int i = 0; i < 60 && second[2] == null; i++)
		{
			boss.update(game.hero, game.map);
			// subStep divided by 10 picks the burst from 0 to 2. The loop ends once the third
			// burst's frame is stored.
			if (boss.pattern == 1 && boss.subStep % 10 == 3)
				second[boss.subStep / 10] = boss.mainImage;
		}
		assertSame(Game.stage3Frames[7], second[0]);
		assertSame(second[0], second[1]);
		assertSame(second[0], second[2]);

		// level 0, the 192 platform at 1248: a hero put on it stays on it
		for (int x = 1330; x <= 1334; x += 4)
		{
			game.newGame(new int[5]);
			game.stages = new Stage[0];
			game.map.originX = -1250;
			Hero hero = game.hero;
			hero.setPosX(x - 1250);
			hero.setPosY(100);
			hero.falling = true;
			boolean landed = false;
			for (int i = 0; i < 20; i++)
			{
				Emulator.steps(game, 1);
				landed |= hero.getPosY() == game.map.originY + 192;
			}
			// The hero may miss the platform, but once the hero has landed it must still be at
			// originY + 192 after all 20 steps.
			assertEquals("x " + x, landed, hero.getPosY() == game.map.originY + 192);
		}
	}
}

/*
 * Boots the emulator once, then gives each test its own Game, with the MIDlet's shown canvas
 * stopped. Tests drive that game by hand: the key helpers press and then release through the
 * synchronized handlers, and steps() runs ticks directly instead of a loop thread.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots MicroEmulator's device the way org.microemu.app.Headless does (no display, RMS in
 * memory) and starts the game's MIDlet once for all tests.
 */
class Emulator
{
	static RedDawnMIDlet midlet;

	static synchronized RedDawnMIDlet midlet()
	{
		if (midlet == null)
		{
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--appclassloader", "system", "RedDawnMIDlet"});
			// The wait below gives up after 100 × 50 ms = 5 s.
			midlet = (RedDawnMIDlet) MIDletBridge.getCurrentMIDlet();
			// startApp runs on the emulator's own thread
			for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() == null; i++)
				sleep(50);
		}
		return midlet;
	}

	static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** A game of its own, not shown, so that only the test steps it. */
	static Game game()
	{
		// the MIDlet's own canvas stops, so that it shares no statics with the test's game
		Game shown = midlet().gameCanvas;
		Thread loop = shown.loop;
		shown.loop = null;
		try
		{
			if (loop != null)
				loop.join();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
		// Static options outlive each test, so they are reset before each new Game.
		Game.infiniteLives = false;
		Game.vib = 0;
		return new Game(midlet());
	}

	static void press(Game game, int gameAction)
	{
		// Maps the game action to this device's key code, so tests need no keypad layout.
		int key = game.getKeyCode(gameAction);
		game.keyPressed(key);
		game.keyReleased(key);
	}

	static void key(Game game, int keyCode)
	{
		game.keyPressed(keyCode);
		game.keyReleased(keyCode);
	}

	/** Leaves the title reveal and picks a menu item. */
	static void menu(Game game, int item)
	{
		// One tick first, so step() can open the menu if the reveal is done; otherwise FIRE skips
		// the reveal and a second tick sets busy. The DOWN presses assume the cursor starts at 0.
		steps(game, 1);
		if (!Game.busy)
		{
			press(game, Canvas.FIRE);
			steps(game, 1);
		}
		for (int i = 0; i < item; i++)
			press(game, Canvas.DOWN);
		press(game, Canvas.FIRE);
	}

	static void steps(Game game, int n)
	{
		for (int i = 0; i < n; i++)
			game.step();
	}
}

/*
 * Checks the Exit item on a game with state to undo: vibration is switched on through options, and
 * a proxy Player counts stop() calls. The test expects exit to stop the player once and to leave
 * the player, its resource, the screen and vibration reset.
 */
import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class ExitTest
{
	@Test
	public void exitStopsTheMusicAndClearsTheGame() throws Exception
	{
		Game game = Emulator.game();
		Emulator.menu(game, 3);				// options: vibration on
		Emulator.press(game, Canvas.DOWN);
		Emulator.press(game, Canvas.FIRE);
		assertEquals(1, Game.vib);
		// From item 1, two UP presses wrap through 0 to item 3, Back.
		Emulator.press(game, Canvas.UP);
		Emulator.press(game, Canvas.UP);
		Emulator.press(game, Canvas.FIRE);	// back
		// this machine may have no sound device: a player that only counts stop() stands in
		final int[] stops = new int[1];
		// Every proxied call returns null, which suits void methods such as stop.
		game.bgmPlayer = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
				new InvocationHandler()
				{
					public Object invoke(Object proxy, Method method, Object[] args)
					{
						if (method.getName().equals("stop"))
							stops[0]++;
						return null;
					}
				});
		// Points the MIDlet at this game, so its exit path acts on it.
		game.midlet.gameCanvas = game;
		Emulator.menu(game, 4);
		assertNull(game.bgmPlayer);
		assertNull(game.bgmResource);
		assertEquals(1, stops[0]);
		assertEquals(0, Game.gm);
		assertEquals(0, Game.vib);
	}
}

/*
 * Starts the MIDlet, checks its canvas is the current Display, and checks that the title frame
 * counter advances within one real second.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest
{
	@Test
	public void midletShowsTheGameAndItTicks() throws Exception
	{
		RedDawnMIDlet midlet = Emulator.midlet();
		assertSame(midlet.gameCanvas, Display.getDisplay(midlet).getCurrent());
		int before = midlet.gameCanvas.title.frame;
		Thread.sleep(1000);
		assertTrue(midlet.gameCanvas.title.frame > before);
	}
}

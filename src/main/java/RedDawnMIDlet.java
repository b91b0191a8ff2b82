/*
 * Starts the game. The constructor builds one Game canvas, startApp shows it, pauseApp forwards to
 * Game.pause, and destroyApp stops background music, clears its references and resets Game.gm and
 * Game.vib before signalling exit.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class RedDawnMIDlet extends MIDlet
{
	Display display;		// 顯示物件

	Game gameCanvas;		// 遊戲畫面物件

	public RedDawnMIDlet()
	{
		display = Display.getDisplay(this);		// 取得顯示物件
        gameCanvas = new Game(this);			// 建構遊戲畫面
	}

	protected void startApp() throws MIDletStateChangeException
	{
		display.setCurrent(gameCanvas);				// 把現行畫面指到gameCanvas物件上面
	}

	protected void pauseApp()
	{
		gameCanvas.pause();		// 暫停遊戲
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		// 當退出時會做的個指令和規則
		if(gameCanvas.bgmPlayer!=null)			// 如果背景音效不為空
		{
			try
			{
				gameCanvas.bgmPlayer.stop(); 		// 停止背景音樂
				// The references are cleared only when stop succeeds, because a MediaException
				// skips the rest of the try.
				gameCanvas.bgmPlayer=null; 		// 刪掉背景音樂
				gameCanvas.bgmResource=null;
			}
			catch (MediaException e)
			{
				e.printStackTrace();
			}
		}
		// 歸零
		Game.gm=0;
		Game.vib=0;

		System.gc();			// 執行垃圾桶回收
		notifyDestroyed();		// 通知退出
	}

}

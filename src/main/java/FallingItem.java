/*
 * Moves a falling image by the given speed on each call and tests it against the hero's box. On an
 * overlap while the hero is in any state other than 7, 8, 10, 11, 12 or 13, it sets the hero to
 * state 12, clears the hero's idle flag and marks itself collected.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ===============================================================
// 落下物類別
// ===============================================================
public class FallingItem 
{
	boolean collected;	// 是否被吃掉了
	int baseX;			// 初始X軸位置
	int baseY;			// 初始Y軸位置
	int dx;				// X軸移動偏移位置
	int dy;				// Y軸移動偏移位置
	int spareA;			// 此類別中未使用的變數
	Image image;		// 圖片物件

	public FallingItem(Image _image, int _x, int _y)
	{
		baseX = _x;
		baseY = _y;
		image = _image;
	}

	// ###############################################################################
	// 繪圖指令
	// ###############################################################################
	public void draw(Graphics g)
	{
		// Anchored at the bottom-left, so baseY+dy is the item's bottom edge and the image extends
		// upward by its height.
		g.drawImage(image, baseX+dx, baseY+dy, Graphics.BOTTOM | Graphics.LEFT);
	}

	// ###############################################################################
	// 落下物位移和撞到人物的判斷
	// 人物狀態為 13 或遊戲處於 idle 時，不做下方的判斷
	// ###############################################################################
	public void moveAndCollide(Hero hero, int speedX, int speedY)
	{
		// A hero in state 13 or a set Game.idle freezes the item: it neither moves nor tests for a
		// hit.
		if (hero.state==13 || Game.idle)
			return;
		
		// 落下物會不斷下落
		dx += speedX;
		dy += speedY;

		// 判斷落下物是否碰到人物
		if (dx+baseX <= hero.getPosX()+hero.getMainWidth()
				&& dx+baseX+image.getWidth() >= hero.getPosX()
				&& dy+baseY-image.getHeight() <= hero.getPosY()
				&& dy+baseY >= hero.getPosY()-hero.getMainHeight())
		{
			switch (hero.state)
			{
			case 7:
			case 8:
			case 10:
			case 11:
			case 12:
			case 13:
				break;
			default:
				hero.state = 12;
				hero.idle = false;
				collected = true;				
			}
		}
	}
}

/*
 * Draws a main image anchored at its bottom-left corner, plus optional overlay, badge and hint
 * images, and offers bounded and unbounded moves and two box hit tests. Overlay and hint keep
 * absolute coordinates. placeOverlay and placeHint compute them from the current main position, so
 * they must be called again after a move if those images are to follow. The directDraw flag picks
 * plain Graphics drawing or horizontally mirrored drawing through the Nokia DirectGraphics API.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ===============================================================
// 精靈類別
//
// 精靈（Sprite） 只是一個概念，是一個圖片控制
// 可動 / 按鈕 / 選單物件，都算是精靈的一種
// ===============================================================
public class ImageSprite
{
	int animCounter=0;
	private int posX=0;			// 主要圖片的X軸位置
	private int posY=0;			// 主要圖片的Y軸位置

	Image mainImage;			// 場景主圖
	Image overlayImage;			// 次要圖片
	Image badgeImage;
	Image hintImage;
	int actionCounter=0;
	/**
	 * Right-hand limit read by moveWithinBounds: a horizontal step is taken only if the right edge
	 * stays at or below it.
	 */
	int maxX;
	int maxY;
	int overlayX;				// 次要圖片的X軸位置
	int overlayY;				// 次要圖片的Y軸位置
	/**
	 * Visibility switches read by draw, and hintShown also by hitHint; they are package fields
	 * with no setter in this class.
	 */
	boolean overlayShown;
	boolean badgeShown;
	boolean hintShown;
	int hintX;
	int hintY;
	boolean visible;
	boolean directDraw=true;

	// 可能會用上的變數
	int extraInt, extraInt2;
	int spareInt3, spareInt4, spareInt5, spareInt6;		// 此類別中未用到的變數

	// ###############################################################################
	// 建構子
	// 傳入主圖 Image
	// maxX 會在移動位置時作為 X 方向的上限, maxY 為畫面的高度
	// ###############################################################################
	public ImageSprite(Image _mainImage, int _maxX, int _maxY)
	{
		mainImage = _mainImage;
		maxX = _maxX;
		maxY = _maxY;
	}

	// ###############################################################################
	// 設定圖片
	// setMainImage(Image) : 設定主圖
	// setBadgeImage(Image) : 設定圖徽
	// setHintImage(Image) : 設定提示
	// ###############################################################################
	public void setMainImage(Image image)
	{
		mainImage = image;
	}
	public void setHintImage(Image image)
	{
		hintImage = image;
	}
	public void setOverlayImage(Image oImage)
	{
		overlayImage = oImage;
	}
	public void replaceOverlay(Image oImage)
	{
		overlayImage = oImage;
	}
	public void setBadgeImage(Image bImage)
	{
		badgeImage = bImage;
	}
	public void replaceHint(Image image)
	{
		hintImage = image;
	}

	// ###############################################################################
	// 取得圖片的大小
	// getMainWidth() : 主圖的寬度
	// getMainHeight(): 主圖的高度
	// ###############################################################################
	public int getMainWidth()
	{
		return mainImage.getWidth();
	}
	public int getMainHeight()
	{
		return mainImage.getHeight();
	}


	// ###############################################################################
	// 設定物件的位置
	// setPosX(int) : 設定主圖的 X 方向絕對位置（以左下角為準）
	// getPosX() : 取得主圖的 X 方向絕對位置
	// ###############################################################################
	public void setPosX(int p)
	{
		posX = p;
	}
	public int getPosX()
	{
		return posX;
	}
	public void setPosY(int p)
	{
		posY = p;
	}
	public int getPosY()
	{
		return posY;
	}

	// ###############################################################################
	// 設定 overlay 圖的絕對座標位置
	// setOverlayX(int) : 設定 overlay 圖的 X 位置
	// setOverlayY(int) : 設定 overlay 圖的 Y 位置
	// ###############################################################################
	public void setOverlayX(int x)
	{
		overlayX = x;
	}
	public int getOverlayX()
	{
		return overlayX;
	}
	public void setOverlayY(int y)
	{
		overlayY = y;
	}
	public int getOverlayY()
	{
		return overlayY;
	}	
	
	// ###############################################################################
	// 不同的圖像的長寬資料
	// getOverlayWidth()
	// getOverlayHeight()
	// getHintWidth()
	// getHintHeight()
	// ###############################################################################
	public int getOverlayWidth()
	{
		return overlayImage.getWidth();
	}	
	public int getOverlayHeight()
	{
		return overlayImage.getHeight();
	}
	public int getHintWidth()
	{
		return hintImage.getWidth();
	}
	public int getHintHeight()
	{
		return hintImage.getHeight();
	}

	// ###############################################################################
	// 設定是否以一般方式繪圖
	// 為 false 時改用 DirectGraphics 以水平翻轉的方式繪圖
	// ###############################################################################
	public void setDirectDraw(boolean flag)
	{
		directDraw = flag;
	}
	public boolean isDirectDraw()
	{
		return directDraw;
	}

	// ###############################################################################
	// 讓物件移動的指令, 依照指定的相對位移量移動, 但不會超出範圍
	// ###############################################################################
	public void moveWithinBounds(int deltaX, int deltaY)
	{
		// 控制物件左右移動的限制範圍
		if (posX+deltaX+mainImage.getWidth() <= maxX && posX+deltaX >= 0)
			posX+=deltaX;
		// Each axis is checked on its own, and a step that would leave the range is dropped whole
		// rather than clamped. For example, posX 150, width 20, maxX 170 and deltaX 5 give 175 >
		// 170, so posX stays 150. Vertically the limit is the fixed value 176, not maxY: the
		// bottom edge may not pass 176 and the top edge (posY minus height) may not go below 0.
		if(posY+deltaY<=176&&posY+deltaY-this.getMainHeight()>=0)
			posY+=deltaY;
	}

	// ###############################################################################
	// 依相對位置移動, 跟 moveWithinBounds 不同, 這不受範圍限制
	// ###############################################################################
	public void shift(int dx, int dy)
	{
		// No range check here, so the sprite may go off screen or to negative coordinates; the
		// overlay and hint coordinates do not move with it.
		posX = posX + dx;
		posY = posY + dy;		
	}


	// ###############################################################################
	// 以主圖位置為基準, 設定 overlay 圖和 hint 圖的位置
	// ###############################################################################
	public void placeOverlay(int _x, int _y)
	{
		// Offsets are taken from the main image's current anchor, e.g. posX 40 and _x 12 give
		// overlayX 52. The result is stored as an absolute value, so later moves of the main image
		// leave it behind.
		overlayX = posX + _x;
		overlayY = posY + _y;
	}
	public void placeHint(int _x, int _y)
	{
		hintX = posX + _x;
		hintY = posY + _y;
	}

	// ###############################################################################
	// 繪圖！
	// ###############################################################################
	public void draw(Graphics g)
	{
		if( directDraw )
		{
			g.drawImage(mainImage, posX, posY, Graphics.BOTTOM | Graphics.LEFT);
			if (overlayShown)
				g.drawImage(overlayImage, overlayX, overlayY, Graphics.BOTTOM|Graphics.LEFT);
			if (badgeShown)
				g.drawImage(badgeImage, posX, posY-this.getMainHeight()/2, Graphics.BOTTOM|Graphics.LEFT);
			if (hintShown)
				g.drawImage(hintImage, hintX, hintY, Graphics.BOTTOM|Graphics.LEFT);
		}
		else
		{
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);

			dg.drawImage(mainImage, posX, posY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
			if (overlayShown)
				dg.drawImage(overlayImage, overlayX, overlayY, Graphics.BOTTOM|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
			if (badgeShown)
				dg.drawImage(badgeImage, posX+this.getMainWidth()/2, posY-this.getMainHeight()/2, Graphics.BOTTOM|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
			if (hintShown)
				dg.drawImage(hintImage, hintX, hintY, Graphics.BOTTOM|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
		}
	}
	
	public boolean hitTest(int x, int y, int xs, int ys)
	{
		// Accepts x from posX-xs+4 to posX+mainWidth and y from posY-mainHeight to posY+ys, with
		// both ends included. For example, posX 30, width 20 and xs 10 give x from 24 to 50. The
		// single & evaluates all four tests every time.
		return (x>=posX-xs+4 & x<=posX+this.getMainWidth()
				& y>=posY-this.getMainHeight()
				& y<=posY+ys);
	}
	public boolean hitHint(int x, int y, int xs, int ys)
	{
		// Treats (x,y) as the bottom-left of a box xs wide and ys tall, and reports an inclusive
		// overlap with the hint box, which spans hintX to hintX+width and hintY-height to hintY. A
		// hidden hint never hits.
		if (hintShown)
			return (hintX <= x+xs 
					&& hintX + this.getHintWidth() >= x
					&& hintY >= y-ys
					&& hintY - this.getHintHeight() <= y);
		else
			return false;
	}
}

/*
 * Draws a horizontally scrolling tile level with its decoration layers, a HUD frame, bar pieces, a
 * stacked strip animation and meter columns, and tests a Hero against fixed per-level rectangles
 * for landing, head hits, blocking, carrying, side pushes and wall knock-backs. Every grid, layer,
 * bar, meter and collision position is an offset added to originX and originY, so scroll moves the
 * drawn map and all collision ranges together. The frame field is shared: drawFrame advances it,
 * the meter methods overwrite it with their level, and bounceOffWalls reads it as the current wall
 * height. checkLanding stores sideValue, which steerSprite reads in level 2, so within one update
 * checkLanding has to run first for that value to match the actor's current state. The level,
 * sub-mode, busy flag and image arrays all come from static fields on Game.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {

    /**
     * rows and cols are taken from the cells array by the grid constructor; rows bounds the inner
     * loop of drawGrid, while the columns drawn there are chosen from the scroll position.
     */
    private int rows, cols;
    /**
     * Grid of tile codes indexed [row][col]: 0 is empty, a positive value v draws tiles[v - 1],
     * and a negative value -v draws tiles[v - 1] mirrored.
     */
    private int[][] cells;
    /**
     * Scroll offset of the whole level, so the screen x of a level coordinate is originX plus that
     * coordinate. scroll never moves originX below -1584 and only moves originY to values within
     * [-80, 0].
     */
    int originX, originY, padding;
    /**
     * shiftF and shiftA are added to the x ranges of several level 3 platforms in checkLanding,
     * checkHitFromBelow and steerSprite, so those platforms can be relocated by changing them. In
     * steerSprite, moveMode drives the shiftF platforms and moveModeAlt the shiftA ones, where 0
     * pushes the actor left and 1 pushes it right.
     */
    int reserved, shiftF, moveMode, shiftA, moveModeAlt;
    /**
     * sideValue is written by checkLanding (the actor's stepSpeed in states 4, 5 and 9, otherwise
     * 0) and read by steerSprite. tileRows and tileCols are the sheet's tile counts from
     * sliceTiles, and jitter is added only to the x of drawBar.
     */
    int sideValue, tileRows, tileCols, jitter, spareByte;
    /**
     * drawX and drawY hold the last bar position computed by drawBar, and visibleCols holds the
     * column count chosen by the last drawGrid.
     */
    int drawX, drawY, visibleCols;
    /**
     * Tile size in pixels, used both to slice the sheet and to place grid cells. It must be
     * non-zero, since sliceTiles divides by both values and drawGrid divides by tileW.
     */
    int tileW, tileH;
    /**
     * Reused counter: drawFrame advances it as the strip animation step, and each meter method
     * sets it to the level it draws, which bounceOffWalls then reads as wall height.
     */
    int frame;
    Image sheet;
    /**
     * Holds either the eight 64 x 8 strips cut by loadFrames or the sheet tiles in row-major order
     * from sliceTiles, depending on which constructor ran.
     */
    Image[] tiles;
    private Image baseImage;
    int spareI, spareFor, spareNew;

    /**
     * Sets up the strip animation only: the image is cut into eight strips for drawFrame. No grid,
     * sheet or tile size is set, so drawGrid needs the other constructor.
     */
    public TileMap(Image baseImage) {
        this.baseImage = baseImage;
        loadFrames();
    }

    /**
     * Builds a grid map. cells must have at least one row, since cols is read from cells[0], and
     * the array is kept by reference, so later changes to its contents show up in drawGrid.
     */
    public TileMap(Image sheet, int originX, int originY, int[][] cells, int tileW, int tileH) {
        this.tileW = tileW;
        this.tileH = tileH;
        this.sheet = sheet;
        rows = cells.length;
        cols = cells[0].length;
        this.originX = originX;
        this.originY = originY;
        this.cells = cells;
        // Slicing runs last because it reads sheet, tileW and tileH, which must already be
        // assigned.
        sliceTiles();
    }

    // Cuts the sheet into tileW x tileH images, row by row
    private void sliceTiles() {
        // Integer division drops any partial tile at the right or bottom edge; for example, a 100
        // x 70 sheet with 32 x 32 tiles gives 3 columns and 2 rows, 6 tiles in all.
        tileRows = sheet.getHeight() / tileH;
        tileCols = sheet.getWidth() / tileW;
        tiles = new Image[tileRows * tileCols];
        for (int row = 0; row < tileRows; row++) {
            for (int col = 0; col < tileCols; col++) {
                // The index row * tileCols + col counts tiles left to right, then top to bottom,
                // so grid code 1 is the sheet's top-left tile. createImage with transform 0 copies
                // the region without rotating or mirroring it.
                tiles[row * tileCols + col] = Image.createImage(sheet, col * tileW, row * tileH, tileW, tileH, 0);
            }
        }
    }

    /**
     * Cuts baseImage into eight strips laid side by side: strip k is the 64 x 8 region starting at
     * x = 64k. The source must be at least 512 px wide and 8 px tall, or createImage throws
     * IllegalArgumentException.
     */
    private void loadFrames() {
        tiles = new Image[8];
        for (int index = 0; index < 8; index++) {
            tiles[index] = Image.createImage(baseImage, index * 64, 0, 64, 8, 0);
        }
    }

    /**
     * Draws a bar of count middle pieces between two end caps, top-left anchored at (originX + x +
     * jitter, originY + y). The left cap is laneImages[0], each middle piece is laneImages[1], and
     * the right cap is the same left cap image mirrored.
     */
    public void drawBar(Graphics graphics, int x, int y, int count) {
        drawX = originX + x + jitter;
        drawY = originY + y;
        graphics.drawImage(Game.laneImages[0], drawX, drawY, Graphics.TOP | Graphics.LEFT);
        // Piece k (counting from 1) starts after the cap plus k - 1 middle widths. With a cap 8 px
        // wide and a middle piece 16 px wide, count 3 places pieces at drawX + 8, + 24 and + 40,
        // and the mirrored cap at drawX + 56; count 0 draws only the two caps side by side.
        for (int k = 1; k <= count; k++) {
            graphics.drawImage(Game.laneImages[1], drawX + Game.laneImages[0].getWidth() + (k - 1) * Game.laneImages[1].getWidth(), drawY, Graphics.TOP | Graphics.LEFT);
        }
        // Mirroring goes through DirectGraphics, which draws onto the same target as graphics.
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        directGraphics.drawImage(Game.laneImages[0], drawX + Game.laneImages[0].getWidth() + count * Game.laneImages[1].getWidth(), drawY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
    }

    /**
     * Draws a stack of the eight strips that gains one strip per three frame values, each strip 8
     * px below the previous one at x 64, and advances frame by one per call while Game.busy is
     * false. The cases rely on fall-through: entering at a higher label draws that strip and every
     * strip above it.
     */
    public void drawFrame(Graphics graphics) {
        switch (frame) {
            // Any value without its own label (21 to 23, 26, 27, 30 to 42, 45 and above, or any
            // negative value) draws all eight strips from y 120 up to y 64, then falls through to
            // the increment.
            default:
                graphics.drawImage(tiles[7], 64, 120, 0);
            // Values 18 to 20 draw strips 6 down to 0 (y 112 to 64), and each later group of three
            // labels drops one strip; for example, frame 9 draws strips 3, 2, 1 and 0, covering y
            // 64 to 96.
            case 18:
            case 19:
            case 20:
                graphics.drawImage(tiles[6], 64, 112, 0);
            case 15:
            case 16:
            case 17:
                graphics.drawImage(tiles[5], 64, 104, 0);
            case 12:
            case 13:
            case 14:
                graphics.drawImage(tiles[4], 64, 96, 0);
            case 9:
            case 10:
            case 11:
                graphics.drawImage(tiles[3], 64, 88, 0);
            case 6:
            case 7:
            case 8:
                graphics.drawImage(tiles[2], 64, 80, 0);
            case 3:
            case 4:
            case 5:
                graphics.drawImage(tiles[1], 64, 72, 0);
            // Values 0 to 2 draw only the top strip at (64, 64). Anchor 0 is treated by Graphics
            // as TOP | LEFT.
            case 0:
            case 1:
            case 2:
                graphics.drawImage(tiles[0], 64, 64, 0);
                // While Game.busy is true the counter holds, so the stack stays at its current
                // size.
                if (!Game.busy) {
                    frame++;
                }
                break;
            // Values 24, 25, 28, 29, 43 and 44 draw nothing and only advance, so the stack
            // disappears for those frames, while the default values around them show it in full.
            case 24:
                if (!Game.busy) {
                    frame++;
                }
                break;
            case 25:
                if (!Game.busy) {
                    frame++;
                }
                break;
            case 28:
                if (!Game.busy) {
                    frame++;
                }
                break;
            case 29:
                if (!Game.busy) {
                    frame++;
                }
                break;
            case 43:
            case 44:
                if (!Game.busy) {
                    frame++;
                }
                break;
        }
    }

    /**
     * Draws a fixed frame at screen coordinates, not offset by originX or originY, so it stays in
     * place while the map scrolls.
     */
    public void drawHud(Graphics graphics) {
        // hudImages[6] repeats every 21 px from x 44. The fourth copy ends at 128, where the
        // mirrored corner starts, only if the strip is 21 px wide. The lower corners and the sides
        // are anchored bottom-left, and the left lower corner is the mirrored one.
        graphics.drawImage(Game.hudImages[4], 20, 30, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(Game.hudImages[6], 44, 30, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(Game.hudImages[6], 65, 30, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(Game.hudImages[6], 86, 30, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(Game.hudImages[6], 107, 30, Graphics.TOP | Graphics.LEFT);
        // The mirrored corners go through DirectGraphics on the same target, because the plain
        // Graphics.drawImage call has no flip option.
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        directGraphics.drawImage(Game.hudImages[4], 128, 30, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        directGraphics.drawImage(Game.hudImages[5], 20, 101, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        graphics.drawImage(Game.hudImages[5], 128, 101, Graphics.BOTTOM | Graphics.LEFT);
        // The side pieces hang down to y 76 (bottom anchored) at x 20 and x 144.
        graphics.drawImage(Game.hudImages[7], 20, 76, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(Game.hudImages[7], 144, 76, Graphics.BOTTOM | Graphics.LEFT);
        // The lower edge repeats the top row's four copies of the strip at y 93.
        graphics.drawImage(Game.hudImages[6], 44, 93, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(Game.hudImages[6], 65, 93, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(Game.hudImages[6], 86, 93, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(Game.hudImages[6], 107, 93, Graphics.TOP | Graphics.LEFT);
    }

    // Negative cell values draw the tile mirrored horizontally
    public void drawGrid(Graphics graphics) {
        // Near the scroll limit one column fewer is drawn. With tileW 32, originX -1584 (the
        // scroll limit) starts at column 1584 / 32 = 49 and draws columns 49 to 54, while originX
        // -1000 starts at column 31 and draws 31 to 37.
        if (originX <= -1568) {
            visibleCols = 6;
        } else {
            visibleCols = 7;
        }
        // -originX / tileW truncates, so the first drawn column can begin up to tileW - 1 px left
        // of the screen edge; for originX -100 and tileW 32 the start column is 3, drawn at x -4.
        for (int col = -originX / tileW; col < -originX / tileW + visibleCols; col++) {
            for (int row = 0; row < rows; row++) {
                if (cells[row][col] > 0) {
                    // Positive codes are 1-based: value 1 draws tiles[0].
                    graphics.drawImage(tiles[cells[row][col] - 1], originX + col * tileW, originY + row * tileH, Graphics.TOP | Graphics.LEFT);
                } else if (cells[row][col] < 0) {
                    // A DirectGraphics is obtained for each mirrored cell as it is reached.
                    DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
                    // The flipped copy is anchored bottom-left at the cell's lower edge, y + tileH.
                    // The mirrored tile covers the same cell box as an unflipped one.
                    directGraphics.drawImage(tiles[-cells[row][col] - 1], originX + col * tileW, originY + row * tileH + tileH, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                }
            }
        }
    }

    /**
     * Reports whether the actor is above one of the current level's platform tops and within its
     * horizontal range. On a match it stores that top, 128 or 192 below originY, in
     * actor.spawnOffset. The list is tested in order and stops at the first match, so where ranges
     * overlap the earlier entry decides the offset. Levels other than 0 to 3 always return false.
     */
    public boolean checkLanding(Hero actor) {
        // sideValue is set on every call, before the level checks, so it is updated even when
        // nothing matches.
        switch (actor.state) {
            case 4:
            case 5:
            case 9:
                sideValue = actor.stepSpeed;
                break;
            default:
                sideValue = 0;
                break;
        }
        switch (Game.level) {
            case 0:
                // getPosY() is compared as the actor's lower edge (checkHitFromBelow subtracts
                // getMainHeight() from it to get the upper edge), so above means getPosY() <
                // originY + 128. Example: with originX -200, width 20 and x 700, 710 >= 686 and
                // 700 <= 802, so this range matches whenever getPosY() is less than originY + 72.
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 886 && actor.getPosX() <= originX + 1002 && actor.getPosY() < originY + 128) {
                    actor.spawnOffset = 128;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 576 && actor.getPosX() <= originX + 724 && actor.getPosY() < originY + 128) {
                    actor.spawnOffset = 128;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1152 && actor.getPosX() <= originX + 1268 && actor.getPosY() < originY + 128) {
                    actor.spawnOffset = 128;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 448 && actor.getPosX() <= originX + 564 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 768 && actor.getPosX() <= originX + 852 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1248 && actor.getPosX() <= originX + 1332 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1536 && actor.getPosX() <= originX + 1684 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                break;
            case 1:
                // The first two level 1 ranges test the actor's full right edge instead of its
                // centre, and the first uses > rather than >=, so a right edge exactly at originX
                // + 416 does not count.
                if (actor.getPosX() + actor.getMainWidth() > originX + 416 && actor.getPosX() <= originX + 448 && actor.getPosY() < originY + 128) {
                    actor.spawnOffset = 128;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 512 && actor.getPosX() <= originX + 608 && actor.getPosY() < originY + 128) {
                    actor.spawnOffset = 128;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 800 && actor.getPosX() <= originX + 896 && actor.getPosY() < originY + 128) {
                    actor.spawnOffset = 128;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1024 && actor.getPosX() <= originX + 1088 && actor.getPosY() < originY + 128) {
                    actor.spawnOffset = 128;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1120 && actor.getPosX() <= originX + 1312 && actor.getPosY() < originY + 128) {
                    actor.spawnOffset = 128;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 608 && actor.getPosX() <= originX + 704 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 736 && actor.getPosX() <= originX + 864 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 928 && actor.getPosX() <= originX + 1056 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1280 && actor.getPosX() <= originX + 1408 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1600 && actor.getPosX() <= originX + 1696 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 608 && actor.getPosX() <= originX + 704 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 192 && actor.getPosX() <= originX + 224 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 256 && actor.getPosX() <= originX + 416 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                break;
            case 2:
                // All level 2 ranges test the actor's right edge. The offsets 1393 - 16 and 1489 +
                // 16 widen that platform by 16 px on each side, the same range steerSprite uses
                // for it.
                if (actor.getPosX() + actor.getMainWidth() >= originX + 704 && actor.getPosX() <= originX + 788 && actor.getPosY() < originY + 128) {
                    actor.spawnOffset = 128;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 1393 - 16 && actor.getPosX() <= originX + 1489 + 16 && actor.getPosY() < originY + 128) {
                    actor.spawnOffset = 128;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 1248 && actor.getPosX() <= originX + 1332 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 224 && actor.getPosX() <= originX + 308 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 384 && actor.getPosX() <= originX + 448 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() > originX + 640 && actor.getPosX() <= originX + 704 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 1120 && actor.getPosX() <= originX + 1182 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 480 && actor.getPosX() <= originX + 608 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 832 && actor.getPosX() <= originX + 960 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 1504 && actor.getPosX() <= originX + 1632 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                break;
            case 3:
                // Ranges that include shiftA or shiftF follow those offsets, so the platforms move
                // along x without these numbers changing; the 1310 and 1600 ranges stay fixed.
                // Each width is written as 64 (or 64 + 192) past the left edge.
                if (actor.getPosX() + actor.getMainWidth() >= originX + 384 + shiftA && actor.getPosX() <= originX + 384 + 64 + shiftA && actor.getPosY() < originY + 128) {
                    actor.spawnOffset = 128;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 1310 && actor.getPosX() <= originX + 1310 + 64 + 192 && actor.getPosY() < originY + 128) {
                    actor.spawnOffset = 128;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 518 + shiftF && actor.getPosX() <= originX + 518 + 64 + shiftF && actor.getPosY() < originY + 128) {
                    actor.spawnOffset = 128;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 1214 + shiftF && actor.getPosX() <= originX + 1214 + shiftF + 64 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 672 + shiftA && actor.getPosX() <= originX + 672 + 64 + shiftA && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 256 + shiftF && actor.getPosX() <= originX + 256 + 64 + shiftF && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                if (actor.getPosX() + actor.getMainWidth() >= originX + 1600 && actor.getPosX() <= originX + 1600 + 64 && actor.getPosY() < originY + 192) {
                    actor.spawnOffset = 192;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Reports whether the actor, below a platform's top line, has its upper edge (getPosY() -
     * getMainHeight()) within a thin band under that line: up to 2 px for the originY + 128
     * platforms and up to 18 px for the originY + 192 ones. Actors in state 10 or 11 never hit. It
     * changes no state.
     */
    public boolean checkHitFromBelow(Hero actor) {
        if (actor.state != 11 && actor.state != 10) {
            switch (Game.level) {
                case 0:
                    // Horizontal tests use the actor's centre against the left edge. In level 0,
                    // every range except 448 to 564 sits 2 px inside the matching checkLanding
                    // range on each side, such as 578 to 722 against 576 to 724.
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 448 && actor.getPosX() <= originX + 564 && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    // Example for an originY + 128 platform: with getPosY() at originY + 150, a
                    // height of 24 puts the upper edge at originY + 126, within 130, so it hits; a
                    // height of 18 puts it at originY + 132, which misses.
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 578 && actor.getPosX() <= originX + 722 && actor.getPosY() > originY + 128 && actor.getPosY() - actor.getMainHeight() <= originY + 130) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 770 && actor.getPosX() <= originX + 850 && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 888 && actor.getPosX() <= originX + 1000 && actor.getPosY() > originY + 128 && actor.getPosY() - actor.getMainHeight() <= originY + 130) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1154 && actor.getPosX() <= originX + 1266 && actor.getPosY() > originY + 128 && actor.getPosY() - actor.getMainHeight() <= originY + 130) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1250 && actor.getPosX() <= originX + 1330 && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1538 && actor.getPosX() <= originX + 1682 && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    break;
                case 1:
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 608 && actor.getPosX() <= originX + 704 && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 736 && actor.getPosX() <= originX + 864 && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 800 && actor.getPosX() <= originX + 896 && actor.getPosY() > originY + 128 && actor.getPosY() - actor.getMainHeight() <= originY + 130) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1024 && actor.getPosX() <= originX + 1056 && actor.getPosY() > originY + 128 && actor.getPosY() - actor.getMainHeight() <= originY + 130) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 928 && actor.getPosX() <= originX + 1024 && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1120 && actor.getPosX() <= originX + 1312 && actor.getPosY() > originY + 128 && actor.getPosY() - actor.getMainHeight() <= originY + 130) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 608 && actor.getPosX() <= originX + 704 && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1280 && actor.getPosX() <= originX + 1408 && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1600 && actor.getPosX() <= originX + 1696 && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    break;
                case 2:
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 224 && actor.getPosX() <= originX + 308 && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 704 && actor.getPosX() <= originX + 788 && actor.getPosY() > originY + 128 && actor.getPosY() - actor.getMainHeight() <= originY + 130) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1248 && actor.getPosX() <= originX + 1332 && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    break;
                case 3:
                    // Level 3 uses the same shifted ranges as checkLanding, so the head band moves
                    // with the platform when shiftF or shiftA changes.
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 256 + shiftF && actor.getPosX() <= originX + 256 + 64 + shiftF && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 384 + shiftA && actor.getPosX() <= originX + 384 + 64 + shiftA && actor.getPosY() > originY + 128 && actor.getPosY() - actor.getMainHeight() <= originY + 130) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 518 + shiftF && actor.getPosX() <= originX + 518 + 64 + shiftF && actor.getPosY() > originY + 128 && actor.getPosY() - actor.getMainHeight() <= originY + 130) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 672 + shiftA && actor.getPosX() <= originX + 672 + 64 + shiftA && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1214 + shiftF && actor.getPosX() <= originX + 1214 + 64 + shiftF && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1310 && actor.getPosX() <= originX + 1310 + 64 + 192 && actor.getPosY() > originY + 128 && actor.getPosY() - actor.getMainHeight() <= originY + 130) {
                        return true;
                    }
                    if (actor.getPosX() + actor.getMainWidth() / 2 >= originX + 1600 && actor.getPosX() <= originX + 1600 + 64 && actor.getPosY() > originY + 192 && actor.getPosY() - actor.getMainHeight() <= originY + 210) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Reports whether an actor standing at originY + 256, in any state but 8, is over one of the
     * level's listed x spans. The level 1 and 2 checks apply only when Game.subMode is 1, level 3
     * applies in any sub-mode, and other levels return false.
     */
    public boolean checkBlocked(Hero actor) {
        switch (Game.level) {
            case 1:
                switch (Game.subMode) {
                    case 1:
                        // The y test is an exact equality, so only an actor resting on that line
                        // is checked.
                        if (actor.getPosY() == originY + 256 && actor.state != 8) {
                            // Each span is shrunk by 4 px at both ends and the lower bound
                            // subtracts the width, so this tests whether any part of the actor
                            // reaches more than 4 px into the span. Example: for span 224 to 256
                            // and width 20, it is true for x strictly between originX + 208 and
                            // originX + 252.
                            if (actor.getPosX() > originX + 224 + 4 - actor.getMainWidth() && actor.getPosX() < originX + 256 - 4) {
                                return true;
                            }
                            if (actor.getPosX() > originX + 448 + 4 - actor.getMainWidth() && actor.getPosX() < originX + 544 - 4) {
                                return true;
                            }
                            if (actor.getPosX() > originX + 608 + 4 - actor.getMainWidth() && actor.getPosX() < originX + 832 - 4) {
                                return true;
                            }
                            if (actor.getPosX() > originX + 896 + 4 - actor.getMainWidth() && actor.getPosX() < originX + 960 - 4) {
                                return true;
                            }
                            if (actor.getPosX() > originX + 1056 + 4 - actor.getMainWidth() && actor.getPosX() < originX + 1120 - 4) {
                                return true;
                            }
                            if (actor.getPosX() > originX + 1152 + 4 - actor.getMainWidth() && actor.getPosX() < originX + 1408 - 4) {
                                return true;
                            }
                        }
                        return false;
                }
                return false;
            case 2:
                switch (Game.subMode) {
                    case 1:
                        // Here the actor must lie wholly inside the span, with its left edge past
                        // the start and its right edge before the end. A match also sets its y to
                        // 208 through setPosY before returning true.
                        if (actor.getPosY() == originY + 256 && actor.state != 8) {
                            if (actor.getPosX() > originX + 128 && actor.getPosX() < originX + 192 - actor.getMainWidth()) {
                                actor.setPosY(208);
                                return true;
                            }
                            if (actor.getPosX() > originX + 448 && actor.getPosX() < originX + 992 - actor.getMainWidth()) {
                                actor.setPosY(208);
                                return true;
                            }
                            if (actor.getPosX() > originX + 1248 && actor.getPosX() < originX + 1376 - actor.getMainWidth()) {
                                actor.setPosY(208);
                                return true;
                            }
                            if (actor.getPosX() > originX + 1504 && actor.getPosX() < originX + 1664 - actor.getMainWidth()) {
                                actor.setPosY(208);
                                return true;
                            }
                        }
                        return false;
                }
                return false;
            case 3:
                // Level 3 uses the same whole-inside test as level 2 but leaves the position
                // unchanged.
                if (actor.getPosY() == originY + 256 && actor.state != 8) {
                    if (actor.getPosX() > originX + 280 && actor.getPosX() < originX + 370 - actor.getMainWidth()) {
                        return true;
                    }
                    if (actor.getPosX() > originX + 442 && actor.getPosX() < originX + 788 - actor.getMainWidth()) {
                        return true;
                    }
                    if (actor.getPosX() > originX + 1120 && actor.getPosX() < originX + 1178 - actor.getMainWidth()) {
                        return true;
                    }
                    if (actor.getPosX() > originX + 1280 && actor.getPosX() < originX + 1560 - actor.getMainWidth()) {
                        return true;
                    }
                }
                return false;
        }
        return false;
    }

    /**
     * Moves an actor that stands exactly on certain platform tops: by 4 px per call in level 2
     * sub-mode 1, and by 3 px per call in level 3 sub-mode 1. A push to the right moves the actor
     * itself only while it is left of screen centre (screenWidth / 2 minus its width); past that,
     * the map scrolls the other way instead, so the actor keeps its screen position while the
     * level slides. An actor in state 13 is never moved.
     */
    public void steerSprite(Hero actor) {
        if (actor.state != 13) {
            switch (Game.level) {
                case 2:
                    switch (Game.subMode) {
                        case 1:
                            // The checks are independent ifs, and a scroll changes originX before
                            // the next test, so later spans are tested against the shifted map.
                            if (actor.getPosX() + actor.getMainWidth() >= originX + 480 && actor.getPosX() <= originX + 608 && actor.getPosY() == originY + 192) {
                                // In level 2 the actor's x plus sideValue from the last
                                // checkLanding is compared, so a positive sideValue hands over to
                                // scrolling sooner. With screenWidth 176, width 16 and sideValue
                                // 4, the actor moves until its x passes 68, and after that
                                // scroll(-4, 0) moves the map.
                                if (actor.getPosX() + sideValue <= actor.screenWidth / 2 - actor.getMainWidth()) {
                                    actor.moveWithinBounds(4, 0);
                                } else {
                                    scroll(-4, 0);
                                }
                            }
                            // Left pushes have no scroll branch; they always move the actor, never
                            // the map.
                            if (actor.getPosX() + actor.getMainWidth() >= originX + 832 && actor.getPosX() <= originX + 960 && actor.getPosY() == originY + 192) {
                                actor.moveWithinBounds(-4, 0);
                            }
                            if (actor.getPosX() + actor.getMainWidth() >= originX + 1393 - 16 && actor.getPosX() <= originX + 1489 + 16 && actor.getPosY() == originY + 128) {
                                if (actor.getPosX() + sideValue <= actor.screenWidth / 2 - actor.getMainWidth()) {
                                    actor.moveWithinBounds(4, 0);
                                } else {
                                    scroll(-4, 0);
                                }
                            }
                            if (actor.getPosX() + actor.getMainWidth() >= originX + 1504 && actor.getPosX() <= originX + 1632 && actor.getPosY() == originY + 192) {
                                actor.moveWithinBounds(-4, 0);
                            }
                            break;
                    }
                    break;
                case 3:
                    switch (Game.subMode) {
                        case 1:
                            if (actor.getPosX() + actor.getMainWidth() >= originX + 256 + shiftF && actor.getPosX() <= originX + 256 + 64 + shiftF && actor.getPosY() == originY + 192) {
                                // moveMode 0 pushes left by 3, and 1 pushes right by 3 or scrolls;
                                // any other value leaves the actor alone. Unlike level 2,
                                // sideValue is not added to the centre test here.
                                switch (moveMode) {
                                    case 0:
                                        actor.moveWithinBounds(-3, 0);
                                        break;
                                    case 1:
                                        if (actor.getPosX() <= actor.screenWidth / 2 - actor.getMainWidth()) {
                                            actor.moveWithinBounds(3, 0);
                                        } else {
                                            scroll(-3, 0);
                                        }
                                        break;
                                }
                            }
                            if (actor.getPosX() + actor.getMainWidth() >= originX + 518 + shiftF && actor.getPosX() <= originX + 518 + 64 + shiftF && actor.getPosY() == originY + 128) {
                                switch (moveMode) {
                                    case 0:
                                        actor.moveWithinBounds(-3, 0);
                                        break;
                                    case 1:
                                        if (actor.getPosX() <= actor.screenWidth / 2 - actor.getMainWidth()) {
                                            actor.moveWithinBounds(3, 0);
                                        } else {
                                            scroll(-3, 0);
                                        }
                                        break;
                                }
                            }
                            if (actor.getPosX() + actor.getMainWidth() >= originX + 672 + shiftA && actor.getPosX() <= originX + 672 + 64 + shiftA && actor.getPosY() == originY + 192) {
                                // The shiftA platforms follow moveModeAlt instead of moveMode, so
                                // the two platform groups can be driven in different directions.
                                switch (moveModeAlt) {
                                    case 0:
                                        actor.moveWithinBounds(-3, 0);
                                        break;
                                    case 1:
                                        if (actor.getPosX() <= actor.screenWidth / 2 - actor.getMainWidth()) {
                                            actor.moveWithinBounds(3, 0);
                                        } else {
                                            scroll(-3, 0);
                                        }
                                        break;
                                }
                            }
                            if (actor.getPosX() + actor.getMainWidth() >= originX + 1214 + shiftF && actor.getPosX() <= originX + 1214 + 64 + shiftF && actor.getPosY() == originY + 192) {
                                switch (moveMode) {
                                    case 0:
                                        actor.moveWithinBounds(-3, 0);
                                        break;
                                    case 1:
                                        if (actor.getPosX() <= actor.screenWidth / 2 - actor.getMainWidth()) {
                                            actor.moveWithinBounds(3, 0);
                                        } else {
                                            scroll(-3, 0);
                                        }
                                        break;
                                }
                            }
                            if (actor.getPosX() + actor.getMainWidth() >= originX + 384 + shiftA && actor.getPosX() <= originX + 384 + 64 + shiftA && actor.getPosY() == originY + 128) {
                                switch (moveModeAlt) {
                                    case 0:
                                        actor.moveWithinBounds(-3, 0);
                                        break;
                                    case 1:
                                        if (actor.getPosX() <= actor.screenWidth / 2 - actor.getMainWidth()) {
                                            actor.moveWithinBounds(3, 0);
                                        } else {
                                            scroll(-3, 0);
                                        }
                                        break;
                                }
                            }
                            break;
                    }
            }
        }
    }

    /**
     * Pushes the actor sideways out of solid blocks below the platform lines, in levels 1 and 2
     * only, and skips states 7, 8 and 10 to 13. Each placement puts the actor's right edge at the
     * block's left x + 6, or its left edge at the block's right x + 6.
     */
    public void snapSprite(Hero actor) {
        int mainWidth = actor.getMainWidth();
        switch (actor.state) {
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
                break;
            default:
                switch (Game.level) {
                    case 1:
                        // Example: for the block at 194 with width 16, an actor at x originX + 200
                        // whose getPosY() is below originY + 192 is set to originX + 182, which
                        // puts its right edge at originX + 198. That position still satisfies this
                        // test, so a repeat call leaves it where it is.
                        if (actor.getPosX() + mainWidth >= originX + 194 && actor.getPosX() <= originX + 222 && actor.getPosY() > originY + 192) {
                            actor.setPosX(originX + 192 - mainWidth + 6);
                        }
                        // The ifs run in order on the updated x, so a placement made by one test
                        // can bring the actor into a later range within the same call.
                        if (actor.getPosX() + mainWidth >= originX + 258 && actor.getPosX() <= originX + 414 && actor.getPosY() > originY + 192) {
                            actor.setPosX(originX + 256 - mainWidth + 6);
                        }
                        if (actor.getPosX() + mainWidth > originX + 418 && actor.getPosX() <= originX + 446 && actor.getPosY() > originY + 128) {
                            actor.setPosX(originX + 418 - mainWidth + 6);
                        }
                        if (actor.getPosX() + mainWidth >= originX + 512 && actor.getPosX() <= originX + 608 && actor.getPosY() > originY + 128) {
                            // The side is chosen by comparing the actor's left edge with a split
                            // point (540 here, and 410, 670 and 1150 in level 2): at or left of it
                            // the actor goes to the left side, otherwise to the right.
                            if (actor.getPosX() <= originX + 540) {
                                actor.setPosX(originX + 512 - mainWidth + 6);
                                return;
                            } else {
                                actor.setPosX(originX + 608 + 6);
                                return;
                            }
                        }
                        return;
                    case 2:
                        if (actor.getPosX() + mainWidth >= originX + 384 && actor.getPosX() <= originX + 448 && actor.getPosY() > originY + 192) {
                            if (actor.getPosX() <= originX + 410) {
                                actor.setPosX(originX + 386 - mainWidth + 6);
                            } else {
                                actor.setPosX(originX + 448 + 6);
                            }
                        }
                        if (actor.getPosX() + mainWidth > originX + 642 && actor.getPosX() <= originX + 702 && actor.getPosY() > originY + 192) {
                            if (actor.getPosX() <= originX + 670) {
                                actor.setPosX(originX + 642 - mainWidth + 6);
                            } else {
                                actor.setPosX(originX + 702 + 6);
                            }
                        }
                        if (actor.getPosX() + mainWidth >= originX + 1120 && actor.getPosX() <= originX + 1182 && actor.getPosY() > originY + 192) {
                            if (actor.getPosX() <= originX + 1150) {
                                actor.setPosX(originX + 1122 - mainWidth + 6);
                                return;
                            } else {
                                actor.setPosX(originX + 1182 + 6);
                                return;
                            }
                        }
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Knocks the actor back from 10 px columns whose height follows frame. While frame is at most
     * 17, a hit needs the actor's upper edge at or above originY + 78 + frame * 11; for frame 18
     * to 34 it needs the lower edge at or below originY + 78 + (frame - 17) * 11. These limits
     * match the segments drawLeftMeter and drawRightMeter place at originY + 78 + row * 11, and
     * both store their level in frame. A hit sets state 12, clears idle and moves the actor 10 px
     * away from the column's middle.
     */
    public void bounceOffWalls(Hero actor) {
        switch (Game.level) {
            case 2:
                // States 7, 8 and 10 to 13 are skipped in level 2. Since a hit sets state 12, an
                // actor that has already been knocked back is not hit again here.
                switch (actor.state) {
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        return;
                    default:
                        // Level 2 has five such columns, checked in order, and only the last check
                        // ends the method, so one call can apply several knock-backs.
                        if (frame <= 17) {
                            // Example at frame 5: the limit is originY + 78 + 55 = originY + 133.
                            // An actor overlapping x originX + 618 to originX + 628 with its upper
                            // edge at originY + 120 is hit; if its right edge is left of originX +
                            // 623 it moves 10 px left, otherwise 10 px right.
                            if (actor.getPosX() + actor.getMainWidth() >= originX + 608 + 10 && actor.getPosX() <= originX + 608 + 20 && actor.getPosY() - actor.getMainHeight() <= originY + 78 + frame * 11) {
                                actor.state = 12;
                                actor.idle = false;
                                if (actor.getPosX() + actor.getMainWidth() < originX + 608 + 15) {
                                    actor.moveWithinBounds(-10, 0);
                                } else {
                                    actor.moveWithinBounds(10, 0);
                                }
                            }
                        } else if (frame <= 34 && frame >= 17 && actor.getPosX() + actor.getMainWidth() >= originX + 608 + 10 && actor.getPosX() <= originX + 608 + 20 && actor.getPosY() >= originY + 78 + (frame - 17) * 11) {
                            actor.state = 12;
                            actor.idle = false;
                            if (actor.getPosX() + actor.getMainWidth() < originX + 608 + 15) {
                                actor.moveWithinBounds(-10, 0);
                            } else {
                                actor.moveWithinBounds(10, 0);
                            }
                        }
                        if (frame <= 17) {
                            if (actor.getPosX() + actor.getMainWidth() >= originX + 964 + 10 && actor.getPosX() <= originX + 964 + 20 && actor.getPosY() - actor.getMainHeight() <= originY + 78 + frame * 11) {
                                actor.state = 12;
                                actor.idle = false;
                                if (actor.getPosX() + actor.getMainWidth() < originX + 964 + 15) {
                                    actor.moveWithinBounds(-10, 0);
                                } else {
                                    actor.moveWithinBounds(10, 0);
                                }
                            }
                        } else if (frame <= 34 && frame >= 17 && actor.getPosX() + actor.getMainWidth() >= originX + 964 + 10 && actor.getPosX() <= originX + 964 + 20 && actor.getPosY() >= originY + 78 + (frame - 17) * 11) {
                            actor.state = 12;
                            actor.idle = false;
                            if (actor.getPosX() + actor.getMainWidth() < originX + 964 + 15) {
                                actor.moveWithinBounds(-10, 0);
                            } else {
                                actor.moveWithinBounds(10, 0);
                            }
                        }
                        if (frame <= 17) {
                            if (actor.getPosX() + actor.getMainWidth() >= originX + 1183 + 10 && actor.getPosX() <= originX + 1183 + 20 && actor.getPosY() - actor.getMainHeight() <= originY + 78 + frame * 11) {
                                actor.state = 12;
                                actor.idle = false;
                                if (actor.getPosX() + actor.getMainWidth() < originX + 1183 + 15) {
                                    actor.moveWithinBounds(-10, 0);
                                } else {
                                    actor.moveWithinBounds(10, 0);
                                }
                            }
                        } else if (frame <= 34 && frame >= 17 && actor.getPosX() + actor.getMainWidth() >= originX + 1183 + 10 && actor.getPosX() <= originX + 1183 + 20 && actor.getPosY() >= originY + 78 + (frame - 17) * 11) {
                            actor.state = 12;
                            actor.idle = false;
                            if (actor.getPosX() + actor.getMainWidth() < originX + 1183 + 15) {
                                actor.moveWithinBounds(-10, 0);
                            } else {
                                actor.moveWithinBounds(10, 0);
                            }
                        }
                        if (frame <= 17) {
                            if (actor.getPosX() + actor.getMainWidth() >= originX + 1328 + 10 && actor.getPosX() <= originX + 1328 + 20 && actor.getPosY() - actor.getMainHeight() <= originY + 78 + frame * 11) {
                                actor.state = 12;
                                actor.idle = false;
                                if (actor.getPosX() + actor.getMainWidth() < originX + 1328 + 15) {
                                    actor.moveWithinBounds(-10, 0);
                                } else {
                                    actor.moveWithinBounds(10, 0);
                                }
                            }
                        } else if (frame <= 34 && frame >= 17 && actor.getPosX() + actor.getMainWidth() >= originX + 1328 + 10 && actor.getPosX() <= originX + 1328 + 20 && actor.getPosY() >= originY + 78 + (frame - 17) * 11) {
                            actor.state = 12;
                            actor.idle = false;
                            if (actor.getPosX() + actor.getMainWidth() < originX + 1328 + 15) {
                                actor.moveWithinBounds(-10, 0);
                            } else {
                                actor.moveWithinBounds(10, 0);
                            }
                        }
                        if (frame <= 17) {
                            if (actor.getPosX() + actor.getMainWidth() >= originX + 1634 + 10 && actor.getPosX() <= originX + 1634 + 20 && actor.getPosY() - actor.getMainHeight() <= originY + 78 + frame * 11) {
                                actor.state = 12;
                                actor.idle = false;
                                if (actor.getPosX() + actor.getMainWidth() < originX + 1634 + 15) {
                                    actor.moveWithinBounds(-10, 0);
                                    return;
                                } else {
                                    actor.moveWithinBounds(10, 0);
                                    return;
                                }
                            }
                            return;
                        }
                        if (frame <= 34 && frame >= 17 && actor.getPosX() + actor.getMainWidth() >= originX + 1634 + 10 && actor.getPosX() <= originX + 1634 + 20 && actor.getPosY() >= originY + 78 + (frame - 17) * 11) {
                            actor.state = 12;
                            actor.idle = false;
                            if (actor.getPosX() + actor.getMainWidth() < originX + 1634 + 15) {
                                actor.moveWithinBounds(-10, 0);
                                return;
                            } else {
                                actor.moveWithinBounds(10, 0);
                                return;
                            }
                        }
                        return;
                }
            case 3:
                // Level 3 checks two columns, spanning x 1002 to 1020 and 1578 to 1590, and has no
                // state filter, so a hit repeats even while the actor is in state 12. The side is
                // chosen against 1010 and 1580 instead of column + 15.
                if (frame <= 17) {
                    if (actor.getPosX() + actor.getMainWidth() >= originX + 992 + 10 && actor.getPosX() <= originX + 1010 + 10 && actor.getPosY() - actor.getMainHeight() <= originY + 78 + frame * 11) {
                        actor.state = 12;
                        actor.idle = false;
                        if (actor.getPosX() + actor.getMainWidth() < originX + 1010) {
                            actor.moveWithinBounds(-10, 0);
                        } else {
                            actor.moveWithinBounds(10, 0);
                        }
                    }
                } else if (frame <= 34 && frame >= 17 && actor.getPosX() + actor.getMainWidth() >= originX + 992 + 10 && actor.getPosX() <= originX + 1010 + 10 && actor.getPosY() >= originY + 78 + (frame - 17) * 11) {
                    actor.state = 12;
                    actor.idle = false;
                    if (actor.getPosX() + actor.getMainWidth() < originX + 1010) {
                        actor.moveWithinBounds(-10, 0);
                    } else {
                        actor.moveWithinBounds(10, 0);
                    }
                }
                if (frame <= 17) {
                    if (actor.getPosX() + actor.getMainWidth() >= originX + 1568 + 10 && actor.getPosX() <= originX + 1580 + 10 && actor.getPosY() - actor.getMainHeight() <= originY + 78 + frame * 11) {
                        actor.state = 12;
                        actor.idle = false;
                        if (actor.getPosX() + actor.getMainWidth() < originX + 1580) {
                            actor.moveWithinBounds(-10, 0);
                            return;
                        } else {
                            actor.moveWithinBounds(10, 0);
                            return;
                        }
                    }
                    return;
                }
                if (frame <= 34 && frame >= 17 && actor.getPosX() + actor.getMainWidth() >= originX + 1568 + 10 && actor.getPosX() <= originX + 1580 + 10 && actor.getPosY() >= originY + 78 + (frame - 17) * 11) {
                    actor.state = 12;
                    actor.idle = false;
                    if (actor.getPosX() + actor.getMainWidth() < originX + 1580) {
                        actor.moveWithinBounds(-10, 0);
                        return;
                    } else {
                        actor.moveWithinBounds(10, 0);
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    // Horizontal scroll stops at -1584; vertical scroll only applies within [-80, 0]
    public void scroll(int dx, int dy) {
        // originX is clamped from below: from -1580, a dx of -8 gives -1584 rather than -1588. No
        // upper limit is applied to originX.
        if (originX + dx <= -1584) {
            originX = -1584;
        } else if (originX + dx >= -1584) {
            originX += dx;
        }
        // originY is not clamped: a step that would leave [-80, 0] is dropped entirely, so from
        // -78 a dy of -4 leaves it at -78 instead of -80.
        if (originY + dy >= -80 && originY + dy <= 0) {
            originY += dy;
        }
    }

    /**
     * Draws decoration layers, where layerImages[layer] is the one image used for every entry of
     * layers[layer]. Each entry is {x, y, flip} in level coordinates, and a non-zero flip draws it
     * mirrored. An entry is drawn only when its screen x, originX + x, lies in [-48, 176]; only
     * the left edge is tested.
     */
    public void drawLayers(Graphics graphics, Image[] layerImages, int[][][] layers) {
        for (int layer = 0; layer < layers.length; layer++) {
            for (int index = 0; index < layers[layer].length; index++) {
                // Example: entry {300, 40, 1} with originX -200 lands at screen x 100 and is drawn
                // mirrored at y originY + 40; with originX -400 its x becomes -100 and it is
                // skipped.
                if (layers[layer][index][0] + originX <= 176 && layers[layer][index][0] + originX >= -48) {
                    if (layers[layer][index][2] == 0) {
                        graphics.drawImage(layerImages[layer], originX + layers[layer][index][0], originY + layers[layer][index][1], Graphics.TOP | Graphics.LEFT);
                    } else {
                        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
                        directGraphics.drawImage(layerImages[layer], originX + layers[layer][index][0], originY + layers[layer][index][1], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                    }
                }
            }
        }
    }

    /**
     * Draws a meter column: a head image at x + 5, y 58, then level + 1 segments 11 px apart
     * starting at y 78, then an end piece directly below the last segment, all offset by the
     * origin. It stores level in frame, which sets the column height bounceOffWalls tests.
     * Example: level 2 puts segments at originY + 78, 89 and 100, and the end piece at 111.
     */
    public void drawLeftMeter(Graphics graphics, int x, int level) {
        frame = level;
        graphics.drawImage(Game.meterImages[0], originX + x + 5, originY + 58, Graphics.TOP | Graphics.LEFT);
        // A negative level draws no segments and puts the end piece at or above y 78.
        for (int row = 0; row <= level; row++) {
            graphics.drawImage(Game.meterImages[2], originX + x + 10, originY + 58 + 20 + row * 11, Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawImage(Game.meterImages[1], originX + x + 10, originY + 58 + 20 + (level + 1) * 11, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the column shrinking from the top: rows level - 17 to 17, each at originY + 78 +
     * (level - row) * 11, so the lowest segment stays at originY + 265 and the top one is at
     * (level - 17) * 11. Level 20 draws 15 segments from originY + 111 to 265, level 34 draws one,
     * and 35 or more draws none. While level is below 35, the end piece sits at originY + 276,
     * just under the lowest segment.
     */
    public void drawRightMeter(Graphics graphics, int x, int level) {
        frame = level;
        for (int row = level - 17; row <= 17; row++) {
            graphics.drawImage(Game.meterImages[2], originX + x + 10, originY + 58 + 20 + (level - row) * 11, Graphics.TOP | Graphics.LEFT);
        }
        if (level < 35) {
            graphics.drawImage(Game.meterImages[1], originX + x + 10, originY + 58 + 20 + 198, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Performs the same drawing steps as drawLeftMeter, including storing level in frame.
     */
    public void drawLeftMeterAlt(Graphics graphics, int x, int level) {
        frame = level;
        graphics.drawImage(Game.meterImages[0], originX + x + 5, originY + 58, Graphics.TOP | Graphics.LEFT);
        for (int row = 0; row <= level; row++) {
            graphics.drawImage(Game.meterImages[2], originX + x + 10, originY + 58 + 20 + row * 11, Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawImage(Game.meterImages[1], originX + x + 10, originY + 58 + 20 + (level + 1) * 11, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Works like drawRightMeter for a 15-row column: rows level - 15 to 15 at originY + 78 +
     * (level - row) * 11, with the lowest segment fixed at originY + 243. Level 30 draws one
     * segment and 31 or more draw none. While level is below 30, meterImages[3] is drawn at x + 1
     * and y originY + 243, over the lowest segment.
     */
    public void drawTopMeter(Graphics graphics, int x, int level) {
        frame = level;
        for (int row = level - 15; row <= 15; row++) {
            graphics.drawImage(Game.meterImages[2], originX + x + 10, originY + 58 + 20 + (level - row) * 11, Graphics.TOP | Graphics.LEFT);
        }
        if (level < 30) {
            graphics.drawImage(Game.meterImages[3], originX + x - 14 + 10 + 5, originY + 58 + 20 + 165, Graphics.TOP | Graphics.LEFT);
        }
    }
}

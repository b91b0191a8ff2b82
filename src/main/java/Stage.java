/*
 * Drives one on-screen opponent sprite whose frames and behavior are picked by stageType 0..11.
 * update is the per-tick entry: it may re-anchor the sprite to the tile map, runs the step for the
 * current mode (a frame flicker, a walk cycle, an attack or a closing sequence), then resolves
 * contact with the player. paint draws the extra pieces of types 0, 9 and 11, and for type 11 it
 * also advances their clocks. Attacks are tick-counted state machines over shared counters
 * (actionCounter, animCounter, subStep, subCounter, frameTick, phase, step), and each routine
 * zeroes them when it ends because the next one reads the same fields. Contact ticks lower timer;
 * when it runs out the sprite enters mode 3 and scores.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Stage extends ImageSprite {

  int endFrame;

  /**
   * Read only by rainAttack, which sets it from subStep before each drop (-100 for subStep 0 up to
   * -20 for subStep 4) and uses it as the x offset of the falling hint and overlay.
   */
  int speedX = 4;

  /**
   * Added, with offsetY, to the map origin and originX/originY in update's screenMode 1 branch.
   * advanceSequence loads it from jumpTable, and stageType 2's attack zeroes it at its end.
   */
  int offsetX;

  /**
   * stageType 2 lowers it by 5 on each of its three rise ticks, so it reaches -15 before the
   * hover; it is zeroed when that attack ends.
   */
  int offsetY;

  /**
   * Horizontal distance of stageType 0's round shot from the sprite. checkBounce steps it by 10
   * per tick toward the facing side, paint adds it to getPosX(), and the end of the attack sets it
   * back to 0.
   */
  int moveX;

  int pullX;

  /**
   * Remaining contact allowance. scoreAndReset lowers it by 1 for every tick the player touches
   * the sprite in a hitting state, and at 0 or below the sprite switches to mode 3. The pickers of
   * stageType 3, 6, 9 and 11 read it, so a lower value unlocks later patterns.
   */
  int timer;

  /**
   * Tick counter for stepClosing in most stage types; several closings wait for it to reach 10
   * before setting finished.
   */
  int step;

  /**
   * Sub-state of stepClosing for stageType 0, 3, 4, 5 and 8, and the pillar round of stageType 11
   * lane 2 (0 inner pair, 1 outer pair), which paint advances and stepAction's hit test reads.
   */
  int phase;

  /**
   * Screen position of stageType 0's shot, computed in paint. checkBounce tests the values left by
   * the last paint rather than computing new ones.
   */
  int shotX;

  int shotY;

  /**
   * Set by stepClosing when a closing sequence ends; stepClosing checks it after its switch to add
   * the per-type score.
   */
  boolean finished;

  /**
   * General sub-counter shared by the attack routines, stageType 11's closing and drawSequence,
   * which picks one of four hint sequences from it. The routines set it back to 0 when they end so
   * the next one starts from the beginning.
   */
  int subStep = 0;

  /**
   * Right screen bound used by chooseMode's range test and by the push-out in collideWithPlayer.
   */
  int screenWidth;

  int baseY;

  /**
   * Position 0..33 in jumpTable for the walk sway; advanceSequence reads the entry and then
   * advances, wrapping after 33.
   */
  int frameIndex = 0;

  /**
   * Selects the frame table (Game.stage0Frames to stage11Frames) and every per-type branch below;
   * a value outside 0..11 makes setFrame, showFrame and loadFrame change nothing.
   */
  int stageType;

  /**
   * Tick clock for stageType 0's shot flight, stageType 11 kind 0's attack cycle and the pillar
   * rise and fall. For stageType 11 paint advances it, and only while Game.paused is false.
   */
  int frameTick = 0;

  /**
   * 0..3, dispatched in update; chooseMode, scoreAndReset and stageType 11's closing are what set
   * it.
   */
  int mode;

  /**
   * Second shared counter, mostly counting the 15 or 16 ticks of a sweep or the life of falling
   * items; for lanes 2 and 3 it steps paint through wind-up, columns and reset.
   */
  int subCounter = 0;

  /**
   * Spawn position relative to the map origin; the constructor places the sprite there and
   * screenMode 1 keeps adding it to the map origin every tick.
   */
  int originX;

  int originY;

  final int maxSteps = 10;

  /**
   * Source of randomRoll and dropColumn. Math.abs(nextInt() % n) yields 0..n-1, since the
   * remainder keeps the sign of nextInt() and lies between -(n-1) and n-1.
   */
  Random random = new Random();

  /**
   * 0..9; the looping attacks draw a fresh value as they end so stepAction's picker can use it on
   * the next tick.
   */
  int randomRoll;

  /**
   * While true, the pickers of stageType 3, 6, 9 and 11 choose a new pattern from timer and
   * randomRoll and clear it; the chosen routine sets it again when it ends. Starting true makes
   * the first attack get picked.
   */
  boolean rollPending = true;

  /**
   * Chooses between stageType 5's two attacks: 0 a wind-up and 16-tick hint sweep, 1 a three-frame
   * burst in front of the sprite.
   */
  int sequenceKind;

  final int idleState = 0;

  final int walkState = 1;

  final int hopState = idleState;

  final int leapState = walkState;

  final int fallState = 2;

  final int landState = 3;
  /** 攻击模式 pattern */
  int pattern;

  final int readyState = idleState;

  final int windupState = walkState;

  final int strikeState = 2;

  final int recoverState = 3;
  /** 攻击模式 pattern */
  int pattern2;

  /**
   * stageType 9's chosen attack, 0..3; paint also reads it to know which falling items to move and
   * draw.
   */
  int attackKind;

  final int dodgeA = idleState;

  final int dodgeB = walkState;

  final int dodgeC = 2;

  final int dodgeD = 3;

  final int spinA = idleState;

  final int spinB = walkState;

  /**
   * stageType 11 kind 1's chosen attack, 0..3. paint, the pillar hit tests in stepAction and
   * collideWithPlayer's damage window all branch on it.
   */
  int lane;

  final int burstA = idleState;

  final int burstB = walkState;

  final int burstC = 2;

  final int burstD = 3;

  final int burstE = 4;

  final int pulseA = idleState;

  final int pulseB = walkState;

  final int pulseC = 2;

  final int pulseD = 3;

  final int flyA = idleState;

  final int flyB = walkState;

  final int flyC = 2;

  final int flyD = 3;

  final int flyE = 4;

  final int flyF = 5;

  final int flyG = 6;

  final int flyH = 8;

  final int flyI = 7;

  final int flyJ = 9;

  final int flyK = 10;

  final int flyL = 11;

  /**
   * Selects stageType 7's attack in stepAction; applyHitFlags reads it too, so a touch is handled
   * differently in the two attacks.
   */
  int phase2;

  final int offState = 0;

  final int onState = 1;

  /**
   * Landing column 0..3 picked in leapToColumn.
   */
  int dropColumn = 0;

  /**
   * x offset from the sprite's current position to 6 px past the player's right edge, computed
   * once in landBesideAttack and reused for both the preview and the landing.
   */
  int landingX;

  /**
   * hitX..hitH hold the player box that collideWithPlayer passes to hitTest: the overlay box when
   * the player shows its overlay, otherwise its main box, or a 20-px-wide box for states that get
   * pushed out.
   */
  int hitX;

  int hitY;

  int hitW;

  int hitH;

  /**
   * Set while shots, falling items or pillars are live and cleared at their end; stageType 11 kind
   * 0 sets it on every attack tick.
   */
  boolean attacking;

  /**
   * Created lazily by the attack routines and set back to null when a pattern ends.
   */
  FallingItem shotA;

  /**
   * shotB..shotH follow shotA: created together by one attack, moved by paint with fixed
   * per-attack steps, and set to null at the attack's end. stageType 9 uses up to three,
   * fiveShotAttack five and mirrorPairAttack all eight.
   */
  FallingItem shotB;

  FallingItem shotC;

  FallingItem shotD;

  FallingItem shotE;

  FallingItem shotF;

  FallingItem shotG;

  FallingItem shotH;
  /** 行走时的水平摆动偏移 */
  final int[] jumpTable = {
      -4, -8, -12, -16, -20, -24, -28, -32, -32, -28, -24, -20, -16, -12, -8, -4,
      0, 4, 8, 12, 16, 20, 24, 28, 32, 32, 28, 24, 20, 16, 12, 8,
      4, 0
  };

  /**
   * stageType 11's form: 0 first, switched to 1 at the end of its closing sequence, which rearms
   * mode 2 with timer 10 instead of finishing.
   */
  int kind;

  /**
   * Stores both origins and places the sprite at originX/originY; outside screenMode 1 this stays
   * its position until a routine moves it.
   */
  public Stage(Image image, int screenWidth, int baseY, int stageType, int mode, int originX, int originY) {
    super(image, screenWidth, baseY);
    this.originX = originX;
    this.originY = originY;
    this.screenWidth = screenWidth;
    this.baseY = baseY;
    this.mode = mode;
    this.stageType = stageType;
    setPosX(originX);
    setPosY(originY);
  }

  /**
   * Sets the main image from stageType's frame table. index must be valid for that table, or the
   * array access throws.
   */
  public void setFrame(int index) {
    switch (stageType) {
      case 0: 
        setMainImage(Game.stage0Frames[index]);
        break;
      case 1: 
        setMainImage(Game.stage1Frames[index]);
        break;
      case 2: 
        setMainImage(Game.stage2Frames[index]);
        break;
      case 3: 
        setMainImage(Game.stage3Frames[index]);
        break;
      case 4: 
        setMainImage(Game.stage4Frames[index]);
        break;
      case 5: 
        setMainImage(Game.stage5Frames[index]);
        break;
      case 6: 
        setMainImage(Game.stage6Frames[index]);
        break;
      case 7: 
        setMainImage(Game.stage7Frames[index]);
        break;
      case 8: 
        setMainImage(Game.stage8Frames[index]);
        break;
      case 9: 
        setMainImage(Game.stage9Frames[index]);
        break;
      case 10: 
        setMainImage(Game.stage10Frames[index]);
        break;
      case 11: 
        setMainImage(Game.stage11Frames[index]);
        break;
    }
  }

  /**
   * Same lookup as setFrame, but the frame goes to the overlay through replaceOverlay; routines
   * pair it with placeOverlay and overlayShown.
   */
  public void showFrame(int index) {
    switch (stageType) {
      case 0: 
        replaceOverlay(Game.stage0Frames[index]);
        break;
      case 1: 
        replaceOverlay(Game.stage1Frames[index]);
        break;
      case 2: 
        replaceOverlay(Game.stage2Frames[index]);
        break;
      case 3: 
        replaceOverlay(Game.stage3Frames[index]);
        break;
      case 4: 
        replaceOverlay(Game.stage4Frames[index]);
        break;
      case 5: 
        replaceOverlay(Game.stage5Frames[index]);
        break;
      case 6: 
        replaceOverlay(Game.stage6Frames[index]);
        break;
      case 7: 
        replaceOverlay(Game.stage7Frames[index]);
        break;
      case 8: 
        replaceOverlay(Game.stage8Frames[index]);
        break;
      case 9: 
        replaceOverlay(Game.stage9Frames[index]);
        break;
      case 10: 
        replaceOverlay(Game.stage10Frames[index]);
        break;
      case 11: 
        replaceOverlay(Game.stage11Frames[index]);
        break;
    }
  }

  /**
   * Badge image from Game.effectFrames, shared by all stage types. setEffectOverlay and setEffectHint use
   * the same table for the overlay and hint.
   */
  private void setEffectBadge(int index) {
    setBadgeImage(Game.effectFrames[index]);
  }

  /**
   * Same lookup, into the hint through replaceHint. The hint is what applyHitFlags and
   * landBesideAttack test against the player, and several attacks build FallingItems from
   * hintImage after calling this.
   */
  public void loadFrame(int index) {
    switch (stageType) {
      case 0: 
        replaceHint(Game.stage0Frames[index]);
        break;
      case 1: 
        replaceHint(Game.stage1Frames[index]);
        break;
      case 2: 
        replaceHint(Game.stage2Frames[index]);
        break;
      case 3: 
        replaceHint(Game.stage3Frames[index]);
        break;
      case 4: 
        replaceHint(Game.stage4Frames[index]);
        break;
      case 5: 
        replaceHint(Game.stage5Frames[index]);
        break;
      case 6: 
        replaceHint(Game.stage6Frames[index]);
        break;
      case 7: 
        replaceHint(Game.stage7Frames[index]);
        break;
      case 8: 
        replaceHint(Game.stage8Frames[index]);
        break;
      case 9: 
        replaceHint(Game.stage9Frames[index]);
        break;
      case 10: 
        replaceHint(Game.stage10Frames[index]);
        break;
      case 11: 
        replaceHint(Game.stage11Frames[index]);
        break;
    }
  }

  private void setEffectOverlay(int index) {
    setOverlayImage(Game.effectFrames[index]);
  }

  private void setEffectHint(int index) {
    setHintImage(Game.effectFrames[index]);
  }

  /**
   * Per-tick step. The order matters: position first, then the mode step, then collision, so
   * collision sees the frame and mode set during this tick.
   */
  public void update(Hero player, TileMap map) {
    switch (Game.screenMode) {
      case 1: 
        // In screenMode 1 the position is rebuilt each tick from the map origin, originX/originY
        // and offsetX/offsetY; other screen modes keep whatever the routines set.
        setPosX(map.originX + originX + offsetX);
        setPosY(map.originY + originY + offsetY);
        break;
      default: 
        break;
    }
    if (player.state != 13) {
      // Mode 0 runs advanceCounter, mode 1 advanceSequence, 2 stepAction and 3 stepClosing. Modes 0
      // and 1 re-run chooseMode every tick. stageType 3, 6, 9 and 11 stay in mode 2 and cycle
      // patterns; the other attack routines call chooseMode when they end.
      switch (mode) {
        case 0: 
          advanceCounter();
          chooseMode(player);
          break;
        case 1: 
          advanceSequence(map);
          chooseMode(player);
          break;
        case 2: 
          stepAction(player);
          break;
        case 3: 
          stepClosing(player);
          break;
      }
      // Runs after the step so this tick's movement counts; inside it mode 3 is skipped, so no
      // more contact registers once the closing starts.
      collideWithPlayer(player);
    } else {
      // Player state 13 suspends everything here: no mode step and no collision, only visible is
      // set.
      visible = true;
    }
  }

  /**
   * Draws the pieces that are not part of the sprite's own layers. For stageType 9 and 11 it also
   * moves the falling items, and for stageType 11 it advances frameTick, subStep, phase and
   * subCounter, so those attacks only progress while paint runs.
   */
  public void paint(Graphics g, Hero player) {
    switch (stageType) {
      case 0: 
        // The 5x5 shot sits 33 px above the sprite's base, moveX away from it; facing larger x it
        // starts from the far edge, getMainWidth() further right.
        shotX = (getPosX() + moveX);
        shotY = getPosY() - 33;
        g.setColor(255, 123, 123);
        if (isDirectDraw()) {
          g.fillArc(shotX, shotY, 5, 5, 0, 360);
        } else {
          g.fillArc(shotX + getMainWidth(), shotY, 5, 5, 0, 360);
        }
        break;
      case 9: 
        // attackKind 3 draws nothing here, because landBesideAttack uses its hint rather than
        // falling items.
        switch (attackKind) {
          case 0: 
            // An item is moved and drawn while its dx + baseX is 0 or less or it is not collected;
            // the two numbers after player are its per-tick step, here straight toward smaller x.
            if (shotA.dx + shotA.baseX <= 0 || !shotA.collected) {
              shotA.moveAndCollide(player, -10, 0);
              shotA.draw(g);
            }
            break;
          case 1: 
            // attackKind 1 (tripleDropAttack) fans three items: level, +10 and -10 per tick
            // vertically.
            if (shotA.dx + shotA.baseX <= 0 || !shotA.collected) {
              shotA.moveAndCollide(player, -10, 0);
              shotA.draw(g);
            }
            if (shotB.dx + shotB.baseX <= 0 || !shotB.collected) {
              shotB.moveAndCollide(player, -10, 10);
              shotB.draw(g);
            }
            if (shotC.dx + shotC.baseX <= 0 || !shotC.collected) {
              shotC.moveAndCollide(player, -10, -10);
              shotC.draw(g);
            }
            break;
          case 2: 
            // attackKind 2 (riseAndFireAttack) sends three items with a y step of 10, spread by x
            // steps of -10, -5 and 0.
            if (shotA.dx + shotA.baseX <= 0 || !shotA.collected) {
              shotA.moveAndCollide(player, -10, 10);
              shotA.draw(g);
            }
            if (shotB.dx + shotB.baseX <= 0 || !shotB.collected) {
              shotB.moveAndCollide(player, -5, 10);
              shotB.draw(g);
            }
            if (shotC.dx + shotC.baseX <= 0 || !shotC.collected) {
              shotC.moveAndCollide(player, 0, 10);
              shotC.draw(g);
            }
            break;
        }
        break;
      case 11: 
        switch (kind) {
          case 0: 
            if (frameTick % 2 == 0) {
              // The two images alternate between frames 25 and 26 on even and odd ticks.
              g.drawImage(Game.stage11Frames[25], 47, 90, Graphics.BOTTOM | Graphics.LEFT);
              g.drawImage(Game.stage11Frames[25], 104, 90, Graphics.BOTTOM | Graphics.LEFT);
            } else {
              g.drawImage(Game.stage11Frames[26], 47, 90, Graphics.BOTTOM | Graphics.LEFT);
              g.drawImage(Game.stage11Frames[26], 104, 90, Graphics.BOTTOM | Graphics.LEFT);
            }
            // On every fifth tick (frameTick 0, 5, 10, 15) the extra images are drawn. Frame 49 at
            // x 100 is a mirror of the copy at x 56.
            if (frameTick % 5 == 0) {
              g.drawImage(Game.stage11Frames[49], 56, 135, Graphics.BOTTOM | Graphics.LEFT);
              DirectUtils.getDirectGraphics(g).drawImage(Game.stage11Frames[49], 100, 135, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
              g.drawImage(Game.stage11Frames[48], 80, 145, Graphics.BOTTOM | Graphics.LEFT);
            }
            // drawSequence places the hint for the current subStep and frameTick; it is set up
            // here in paint, while applyHitFlags in stepAction tests it.
            drawSequence(g);
            // frameTick counts 0..16, so one cycle is 17 unpaused paints. At the reset subStep is
            // picked from the player's right edge: up to 55 gives sequence 0, 56..100 gives 1,
            // 101..131 gives 3 and 132 or more gives 2. At exactly 132 the third test sets 3 and
            // the last one then overrides it with 2.
            if (frameTick > 15) {
              frameTick = 0;
              if (player.getPosX() + player.getMainWidth() <= 55)
                subStep = 0;
              if (player.getPosX() + player.getMainWidth() > 55)
                if (player.getPosX() + player.getMainWidth() <= 100)
                  subStep = 1;
              if (player.getPosX() + player.getMainWidth() > 100) {
                if (player.getPosX() + player.getMainWidth() <= 132)
                  subStep = 3;
              }
              if (player.getPosX() + player.getMainWidth() >= 132)
                subStep = 2;
            } else if (!Game.paused) {
              frameTick += 1;
            }
            break;
          case 1: 
            // lane is the pattern stepAction picked. Lanes 0 and 1 draw the items created by
            // fiveShotAttack and mirrorPairAttack; lanes 2 and 3 draw the pillars.
            switch (lane) {
              case 0: 
                // fiveShotAttack created the items on the facing side, and their steps follow it
                // here: dx -10 when isDirectDraw(), +10 otherwise, with y steps 0, -5, -10, -15
                // and -20 spreading the five.
                if (isDirectDraw()) {
                  if (shotA.dx + shotA.baseX <= 0 || !shotA.collected) {
                    shotA.moveAndCollide(player, -10, 0);
                    shotA.draw(g);
                  }
                  if (shotB.dx + shotB.baseX <= 0 || !shotB.collected) {
                    shotB.moveAndCollide(player, -10, -5);
                    shotB.draw(g);
                  }
                  if (shotC.dx + shotC.baseX <= 0 || !shotC.collected) {
                    shotC.moveAndCollide(player, -10, -10);
                    shotC.draw(g);
                  }
                  if (shotD.dx + shotD.baseX <= 0 || !shotD.collected) {
                    shotD.moveAndCollide(player, -10, -15);
                    shotD.draw(g);
                  }
                  if (shotE.dx + shotE.baseX <= 0 || !shotE.collected) {
                    shotE.moveAndCollide(player, -10, -20);
                    shotE.draw(g);
                  }
                } else {
                  if (shotA.dx + shotA.baseX <= 0 || !shotA.collected) {
                    shotA.moveAndCollide(player, 10, 0);
                    shotA.draw(g);
                  }
                  if (shotB.dx + shotB.baseX <= 0 || !shotB.collected) {
                    shotB.moveAndCollide(player, 10, -5);
                    shotB.draw(g);
                  }
                  if (shotC.dx + shotC.baseX <= 0 || !shotC.collected) {
                    shotC.moveAndCollide(player, 10, -10);
                    shotC.draw(g);
                  }
                  if (shotD.dx + shotD.baseX <= 0 || !shotD.collected) {
                    shotD.moveAndCollide(player, 10, -15);
                    shotD.draw(g);
                  }
                  if (shotE.dx + shotE.baseX <= 0 || !shotE.collected) {
                    shotE.moveAndCollide(player, 10, -20);
                    shotE.draw(g);
                  }
                }
                break;
              case 1: 
                // mirrorPairAttack's eight items spread symmetrically: A..D step toward smaller x
                // and E..H toward larger x, the x step shrinking and the y step growing toward the
                // middle pair, which rise straight at -10.
                if (shotA.dx + shotA.baseX <= 0 || !shotA.collected) {
                  shotA.moveAndCollide(player, -10, -2);
                  shotA.draw(g);
                }
                if (shotB.dx + shotB.baseX <= 0 || !shotB.collected) {
                  shotB.moveAndCollide(player, -8, -4);
                  shotB.draw(g);
                }
                if (shotC.dx + shotC.baseX <= 0 || !shotC.collected) {
                  shotC.moveAndCollide(player, -3, -5);
                  shotC.draw(g);
                }
                if (shotD.dx + shotD.baseX <= 0 || !shotD.collected) {
                  shotD.moveAndCollide(player, 0, -10);
                  shotD.draw(g);
                }
                if (shotE.dx + shotE.baseX <= 0 || !shotE.collected) {
                  shotE.moveAndCollide(player, 0, -10);
                  shotE.draw(g);
                }
                if (shotF.dx + shotF.baseX <= 0 || !shotF.collected) {
                  shotF.moveAndCollide(player, 3, -5);
                  shotF.draw(g);
                }
                if (shotG.dx + shotG.baseX <= 0 || !shotG.collected) {
                  shotG.moveAndCollide(player, 8, -4);
                  shotG.draw(g);
                }
                if (shotH.dx + shotH.baseX <= 0 || !shotH.collected) {
                  shotH.moveAndCollide(player, 10, -2);
                  shotH.draw(g);
                }
                break;
              case 2: 
                // subCounter 0 and 1 draw the wind-up pieces for one paint each, moving x from 68
                // to 72 between them.
                switch (subCounter) {
                  case 0: 
                    g.drawImage(Game.stage11Frames[44], 68, 110, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(Game.stage11Frames[46], 68, 80, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(Game.stage11Frames[46], 68, 64, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(Game.stage11Frames[46], 68, 48, Graphics.BOTTOM | Graphics.LEFT);
                    subCounter += 1;
                    break;
                  case 1: 
                    g.drawImage(Game.stage11Frames[45], 72, 110, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(Game.stage11Frames[47], 72, 80, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(Game.stage11Frames[47], 72, 64, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(Game.stage11Frames[47], 72, 48, Graphics.BOTTOM | Graphics.LEFT);
                    subCounter += 1;
                    break;
                  case 2: 
                    // phase 0 raises the inner pair at x 55 and 105, phase 1 the outer pair at 0
                    // and 160. frameTick 0..8 grows the columns, 9..17 shrinks them, and 18 moves
                    // on.
                    switch (phase) {
                      case 0: 
                        if (frameTick <= 8) {
                          drawColumnUp(g, 55, frameTick);
                          drawColumnUp(g, 105, frameTick);
                          // While the player is in state 13 the clock stops; once player.finished
                          // is set, frameTick jumps to 20 and subCounter to 3, which skips the
                          // rest and resets on the next paint.
                          if (player.state != 13) {
                            if (!Game.paused) {
                              frameTick += 1;
                            }
                          } else if (player.finished) {
                            frameTick = 20;
                            subCounter = 3;
                          }
                        } else if (frameTick <= 17) {
                          drawColumnDown(g, 55, frameTick);
                          drawColumnDown(g, 105, frameTick);
                          if (player.state != 13) {
                            if (!Game.paused) {
                              frameTick += 1;
                            }
                          } else if (player.finished) {
                            frameTick = 20;
                            subCounter = 3;
                          }
                        } else {
                          phase += 1;
                          frameTick = 0;
                        }
                        break;
                      case 1: 
                        if (frameTick <= 8) {
                          drawColumnUp(g, 0, frameTick);
                          drawColumnUp(g, 160, frameTick);
                          if (player.state != 13) {
                            if (!Game.paused) {
                              frameTick += 1;
                            }
                          } else if (player.finished) {
                            frameTick = 20;
                            subCounter = 3;
                          }
                        } else if (frameTick <= 17) {
                          drawColumnDown(g, 0, frameTick);
                          drawColumnDown(g, 160, frameTick);
                          if (player.state != 13) {
                            if (!Game.paused) {
                              frameTick += 1;
                            }
                          } else if (player.finished) {
                            frameTick = 20;
                            subCounter = 3;
                          }
                        } else {
                          // After the outer pair the pattern ends; subCounter 3 resets it on the
                          // next paint.
                          subCounter += 1;
                        }
                        break;
                    }
                    break;
                  case 3: 
                    // Reset for the next pattern: actionCounter and subStep restart raisePillars,
                    // subStep 0 also closes collideWithPlayer's damage window again, and
                    // rollPending with a new randomRoll lets stepAction pick the next lane.
                    actionCounter = 0;
                    subCounter = 0;
                    subStep = 0;
                    frameTick = 0;
                    phase = 0;
                    attacking = false;
                    rollPending = true;
                    randomRoll = Math.abs(random.nextInt() % 10);
                    break;
                }
                break;
              case 3: 
                switch (subCounter) {
                  case 0: 
                    g.drawImage(Game.stage11Frames[44], 68, 110, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(Game.stage11Frames[46], 68, 80, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(Game.stage11Frames[46], 68, 64, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(Game.stage11Frames[46], 68, 48, Graphics.BOTTOM | Graphics.LEFT);
                    subCounter += 1;
                    break;
                  case 1: 
                    g.drawImage(Game.stage11Frames[45], 72, 110, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(Game.stage11Frames[47], 72, 80, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(Game.stage11Frames[47], 72, 64, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(Game.stage11Frames[47], 72, 48, Graphics.BOTTOM | Graphics.LEFT);
                    subCounter += 1;
                    break;
                  case 2: 
                    // Lane 3 raises all four columns in one round, so it has no phase step and
                    // goes straight to the reset.
                    if (frameTick <= 8) {
                      drawColumnUp(g, 55, frameTick);
                      drawColumnUp(g, 105, frameTick);
                      drawColumnUp(g, 0, frameTick);
                      drawColumnUp(g, 160, frameTick);
                      // Here finishing only sets frameTick to 20; the next paint finds it past 17
                      // and advances subCounter to the reset.
                      if (player.state != 13) {
                        if (!Game.paused) {
                          frameTick += 1;
                        }
                      } else if (player.finished)
                        frameTick = 20;
                    } else if (frameTick <= 17) {
                      drawColumnDown(g, 55, frameTick);
                      drawColumnDown(g, 105, frameTick);
                      drawColumnDown(g, 0, frameTick);
                      drawColumnDown(g, 160, frameTick);
                      if (player.state != 13) {
                        if (!Game.paused) {
                          frameTick += 1;
                        }
                      } else if (player.finished)
                        frameTick = 20;
                    } else {
                      subCounter += 1;
                    }
                    break;
                  case 3: 
                    // Same reset as lane 2, without phase, which lane 3 does not use.
                    actionCounter = 0;
                    subCounter = 0;
                    subStep = 0;
                    frameTick = 0;
                    attacking = false;
                    rollPending = true;
                    randomRoll = Math.abs(random.nextInt() % 10);
                    break;
                }
                break;
              default: 
                break;
            }
            break;
        }
        break;
    }
  }

  /**
   * Counts one contact tick. timer drops on every tick of overlap, so a longer touch costs more.
   * Setting mode 3 stops collideWithPlayer from calling here again, so the bonus below is paid
   * once each time the timer runs out.
   */
  private void scoreAndReset(Hero player) {
    timer -= 1;
    if (timer <= 0) {
      mode = 3;
      // Only the types whose closing pays nothing are rewarded here; stageType 11 pays per form,
      // so its two forms score separately.
      switch (stageType) {
        case 3: 
          Game.score += 1000;
          break;
        case 6: 
          Game.score += 1500;
          break;
        case 9: 
          Game.score += 2000;
          break;
        case 11: 
          switch (kind) {
            case 0: 
              Game.score += 3000;
              break;
            case 1: 
              Game.score += 2500;
              break;
          }
          break;
      }
    }
    // The badge frame follows the player: 1 when its overlay is shown at animStep 16, 2 for other
    // overlay steps, 0 without the overlay.
    if (player.overlayShown) {
      switch (player.animStep) {
        case 16: 
          setEffectBadge(1);
          break;
        default: 
          setEffectBadge(2);
          break;
      }
    } else {
      setEffectBadge(0);
    }
  }

  /**
   * Resolves contact once per tick. Player states 7, 8, 12 and 13 are ignored; 6, 9, 10 and 11
   * count contact ticks against this sprite; any other state means the player walked into it,
   * which sets the player to state 12 and pushes it out.
   */
  private void collideWithPlayer(Hero player) {
    if (mode != 3) {
      switch (player.state) {
        case 7: 
        case 8: 
        case 12: 
        case 13: 
          break;
        case 6: 
        case 9: 
        case 10: 
        case 11: 
          // For these states the player's overlay box, when shown, replaces its main box, so an
          // overlay that reaches out can touch the sprite.
          if (player.overlayShown) {
            hitX = player.getOverlayX();
            hitY = player.getOverlayY();
            hitW = player.getOverlayWidth();
            hitH = player.getOverlayHeight();
          } else {
            hitX = player.getPosX();
            hitY = player.getPosY();
            hitW = player.getMainWidth();
            hitH = player.getMainHeight();
          }
          // On a hit the inner switch ends in a break that leaves the case before the reset below,
          // so badgeShown stays true only on ticks with contact.
          if (hitTest(hitX, hitY, hitW, hitH)) {
            // Some phases are immune. stageType 3 in pattern 2 only takes damage once animCounter
            // reaches 14. stageType 6 never does while pattern is 2. stageType 11 kind 1 in lanes
            // 2 and 3 only does after subStep passes 4, which raisePillars reaches when its hint
            // frames end.
            switch (stageType) {
              case 3: 
                switch (pattern) {
                  case 2: 
                    if (animCounter >= 14) {
                      badgeShown = true;
                      scoreAndReset(player);
                    }
                    break;
                  default: 
                    badgeShown = true;
                    scoreAndReset(player);
                    break;
                }
                break;
              case 6: 
                switch (pattern) {
                  case 2: 
                    break;
                  default: 
                    badgeShown = true;
                    scoreAndReset(player);
                    break;
                }
                break;
              case 11: 
                switch (kind) {
                  case 1: 
                    switch (lane) {
                      case 2: 
                      case 3: 
                        if (subStep > 4) {
                          badgeShown = true;
                          scoreAndReset(player);
                        }
                        break;
                      default: 
                        badgeShown = true;
                        scoreAndReset(player);
                        break;
                    }
                    break;
                  default: 
                    badgeShown = true;
                    scoreAndReset(player);
                    break;
                }
                break;
              default: 
                badgeShown = true;
                scoreAndReset(player);
                break;
            }
            break;
          } 
          badgeShown = false;
          break;
        default: 
          // Walking into the sprite is tested with a 20-px-wide box from the player's x, not its
          // full width.
          hitX = player.getPosX();
          hitY = player.getPosY();
          hitW = 20;
          hitH = player.getMainHeight();
          if (hitTest(hitX, hitY, hitW, hitH)) {
            player.state = 12;
            player.idle = false;
            // Pushes the player to a free side: left of the sprite when the player's right edge is
            // left of three quarters of the sprite width, unless that would cross x 0; otherwise
            // right, unless that would reach screenWidth - 2. The delta is target minus current x.
            // Example: sprite at 80 with width 40, player at 60 with width 20: 80 < 110 and 80 -
            // 20 - 2 = 58 is not negative, so the delta is -2, aiming at x 58, with
            // setDirectDraw(true).
            if (player.getPosX() + player.getMainWidth() < getPosX() + getMainWidth() * 3 / 4) {
              if (getPosX() - player.getMainWidth() - 2 < 0) {
                player.setDirectDraw(false);
                player.moveWithinBounds(getPosX() - player.getPosX() + getMainWidth() + 2, 0);
              } else {
                player.setDirectDraw(true);
                player.moveWithinBounds(getPosX() - player.getPosX() - player.getMainWidth() - 2, 0);
              }
            } else if (getPosX() + getMainWidth() + player.getMainWidth() >= screenWidth - 2) {
              player.setDirectDraw(true);
              player.moveWithinBounds(getPosX() - player.getPosX() - player.getMainWidth() - 2, 0);
            } else {
              player.setDirectDraw(false);
              player.moveWithinBounds(getPosX() - player.getPosX() + getMainWidth() + 2, 0);
            }
          }
          badgeShown = false;
          break;
      }
    }
  }

  /**
   * Flicker for mode 0. stageType 0 uses actionCounter and stageType 3 uses animCounter as a 4-tick
   * counter: frame 0 for two ticks, then frame 1 for two. Other types keep their frame.
   */
  private void advanceCounter() {
    switch (stageType) {
      case 0: 
        switch (actionCounter) {
          case 1: 
            actionCounter += 1;
            break;
          case 2: 
            setFrame(1);
            actionCounter += 1;
            break;
          case 3: 
            actionCounter = 0;
            break;
          default: 
            setFrame(0);
            actionCounter = 1;
            break;
        }
        break;
      case 3: 
        switch (animCounter) {
          case 1: 
            animCounter += 1;
            break;
          case 2: 
            setFrame(1);
            animCounter += 1;
            break;
          case 3: 
            animCounter = 0;
            break;
          default: 
            setFrame(0);
            animCounter = 1;
            break;
        }
        break;
    }
  }

  /**
   * Walk step for mode 1: a frame cycle for some stage types, then one jumpTable step of
   * horizontal sway. stageType 1, 2, 3, 6, 9 and 11 get no frame change here, only the sway.
   */
  private void advanceSequence(TileMap map) {
    switch (stageType) {
      case 0: 
        // stageType 0 cycles five ticks with animCounter 0..4, showing frames 2, 3, 4, 5, 2; from
        // 0 the default shows frame 2 and starts the count.
        switch (animCounter) {
          case 1: 
            setFrame(3);
            animCounter += 1;
            break;
          case 2: 
            setFrame(4);
            animCounter += 1;
            break;
          case 3: 
            setFrame(5);
            animCounter += 1;
            break;
          case 4: 
            setFrame(2);
            animCounter = 0;
            break;
          default: 
            animCounter += 1;
            setFrame(2);
            break;
        }
        break;
      case 4: 
        // stageType 4 cycles four ticks, frames 2, 3, 4, 5; its default sets animCounter to 1, so
        // any other value restarts the cycle.
        switch (animCounter) {
          case 1: 
            setFrame(3);
            animCounter += 1;
            break;
          case 2: 
            setFrame(4);
            animCounter += 1;
            break;
          case 3: 
            setFrame(5);
            animCounter = 0;
            break;
          default: 
            setFrame(2);
            animCounter = 1;
            break;
        }
        break;
      case 5: 
        switch (animCounter) {
          case 1: 
            setFrame(3);
            animCounter += 1;
            break;
          case 2: 
            setFrame(4);
            animCounter += 1;
            break;
          case 3: 
            setFrame(5);
            animCounter += 1;
            break;
          case 4: 
            setFrame(2);
            animCounter = 0;
            break;
          default: 
            setFrame(2);
            animCounter += 1;
            break;
        }
        break;
      case 7: 
        // stageType 7 and 8 wrap to 1 rather than 0, so after the first pass they repeat four
        // frames: 3, 4, 5, 2 and 5, 6, 7, 4.
        switch (animCounter) {
          case 1: 
            setFrame(3);
            animCounter += 1;
            break;
          case 2: 
            setFrame(4);
            animCounter += 1;
            break;
          case 3: 
            setFrame(5);
            animCounter += 1;
            break;
          case 4: 
            setFrame(2);
            animCounter = 1;
            break;
          default: 
            setFrame(2);
            animCounter = 1;
            break;
        }
        break;
      case 8: 
        switch (animCounter) {
          case 1: 
            setFrame(5);
            animCounter += 1;
            break;
          case 2: 
            setFrame(6);
            animCounter += 1;
            break;
          case 3: 
            setFrame(7);
            animCounter += 1;
            break;
          case 4: 
            setFrame(4);
            animCounter = 1;
            break;
          default: 
            setFrame(4);
            animCounter = 1;
        }
        break;
      case 10: 
        // stageType 10 uses a three-frame cycle: 1, 2, 0.
        switch (animCounter) {
          case 1: 
            setFrame(1);
            animCounter += 1;
            break;
          case 2: 
            setFrame(2);
            animCounter += 1;
            break;
          case 3: 
            setFrame(0);
            animCounter = 1;
            break;
          default: 
            setFrame(0);
            animCounter = 1;
            break;
        }
        break;
    }
    // Offsets fall from -4 to -32 (indexes 7 and 8 both hold -32), rise to +32 (indexes 24 and
    // 25), return to 0 at 33 and restart. Index 8 clears the direct-draw flag as the sway turns
    // toward larger x, and index 25 sets it as it turns back. Each case reads the entry before
    // advancing, so the highest index read is 33. Example: frameIndex 25 gives
    // setDirectDraw(true), offsetX 32 and frameIndex 26.
    switch (frameIndex) {
      default: 
        offsetX = jumpTable[frameIndex];
        frameIndex += 1;
        break;
      case 8: 
        setDirectDraw(false);
        offsetX = jumpTable[frameIndex];
        frameIndex += 1;
        break;
      case 25: 
        setDirectDraw(true);
        offsetX = jumpTable[frameIndex];
        frameIndex += 1;
        break;
      case 33: 
        offsetX = jumpTable[frameIndex];
        frameIndex = 0;
      }
  }

  /**
   * Attack step (mode 2), one tick per call. Most types play a wind-up, place a hint and sweep it,
   * and on their last tick call chooseMode for the next mode. stageType 3, 6, 9 and 11 loop
   * instead: their routines set rollPending when done and stay in mode 2 until timer runs out.
   */
  public void stepAction(Hero player) {
    switch (stageType) {
      case 0:
        // stageType 0: three waiting ticks, frame 9, then the shot flies; checkBounce moves it,
        // normally 10 px per tick, while frameTick counts up, and at 20 the shot is recalled
        // (moveX 0) and chooseMode picks the next mode.
        switch (actionCounter) {
          case 1: 
            actionCounter += 1;
            break;
          case 2: 
            actionCounter += 1;
            break;
          case 3: 
            setFrame(9);
            actionCounter += 1;
            break;
          case 4: 
            switch (frameTick) {
              case 20: 
                attacking = false;
                frameTick = 0;
                moveX = 0;
                actionCounter = 0;
                chooseMode(player);
                break;
              default: 
                setFrame(8);
                attacking = true;
                checkBounce(player);
                break;
            }
            frameTick += 1;
            break;
          default: 
            actionCounter += 1;
        }
        break;
      case 1: 
        switch (actionCounter) {
          case 1: 
            setFrame(1);
            // actionCounter 1 is the rising shot: hint frames 6..8 for three ticks, then 16 ticks
            // that move the hint 10 px out and 10 px up per tick. Example: animCounter 4 while
            // facing smaller x gives placeHint(-46, -50).
            switch (subStep) {
              case 0: 
                hintShown = true;
                loadFrame(6);
                subStep += 1;
                break;
              case 1: 
                loadFrame(7);
                subStep += 1;
                break;
              case 2: 
                loadFrame(8);
                subStep += 1;
                break;
              case 3: 
                if (animCounter == 15) {
                  subStep = 0;
                  animCounter = 0;
                  hintShown = false;
                  visible = false;
                  chooseMode(player);
                } else {
                  animCounter += 1;
                }
                break;
            }
            if (isDirectDraw()) {
              if (visible)
                hintShown = false;
              else
                placeHint(-6 - animCounter * 10,
                    -10 - 10 * animCounter);
            } else if (visible) {
              hintShown = false;
            } else {
              placeHint(25 + animCounter * 10,
                  -10 - 10 * animCounter);
            }
            break;
          // actionCounter 0 is the level shot: hint frames 3..5 for three ticks, then 16 ticks
          // moving 10 px per tick at height -6. Example: animCounter 5 facing larger x gives
          // placeHint(99, -6).
          default: 
            setFrame(0);
            switch (subStep) {
              case 0: 
                hintShown = true;
                loadFrame(3);
                subStep += 1;
                break;
              case 1: 
                loadFrame(4);
                subStep += 1;
                break;
              case 2: 
                loadFrame(5);
                subStep += 1;
                break;
              case 3: 
                if (animCounter == 15) {
                  if (getPosY() - getMainHeight() > player.getPosY()) {
                    actionCounter = 1;
                  } else {
                    actionCounter = 0;
                  }
                  hintShown = false;
                  animCounter = 0;
                  subStep = 0;
                  visible = false;
                  chooseMode(player);
                } else {
                  animCounter += 1;
                }
                break;
            }
            if (isDirectDraw()) {
              if (visible)
                hintShown = false;
              else if (subStep > 2) {
                placeHint(-10 - animCounter * 10, -6);
              } else
                placeHint(-10, 0);
            } else if (visible) {
              hintShown = false;
            } else if (subStep > 2) {
              placeHint(49 + animCounter * 10, -6);
            } else
              placeHint(39, 0);
            break;
        }
        // Tests the hint against the player after it has been placed this tick.
        applyHitFlags(player);
        break;
      case 2: 
        // stageType 2 rises 5 px of offsetY per tick for three ticks (frames 5, 6, 7; -15 in all).
        // It then hovers, alternating overlay frames 6 and 7 on animCounter parity, while the hint
        // sweeps. offsetX/offsetY are zeroed at the end so the next rise starts from originY.
        overlayShown = true;
        setFrame(0);
        switch (subStep) {
          case 1: 
            switch (actionCounter) {
              case 0: 
                showFrame(6);
                if (isDirectDraw())
                  placeOverlay(15, 2);
                else
                  placeOverlay(3, 2);
                actionCounter += 1;
                break;
              case 1: 
                if (animCounter % 2 == 0) {
                  showFrame(6);
                  if (isDirectDraw())
                    placeOverlay(15, 2);
                  else
                    placeOverlay(3, 2);
                }
                if (animCounter % 2 == 1) {
                  showFrame(7);
                  if (isDirectDraw())
                    placeOverlay(12, 18);
                  else
                    placeOverlay(-2, 18);
                }
                switch (subCounter) {
                  case 0: 
                    hintShown = true;
                    loadFrame(3);
                    // The hint starts against the sprite: subtracting its width puts its right
                    // edge 10 px inside; facing larger x it is moved 51 px across to the other
                    // side.
                    if (isDirectDraw())
                      placeHint(-getHintWidth() + 10, 0);
                    else
                      placeHint(-getHintWidth() + 10 + 51, 0);
                    subCounter += 1;
                    break;
                  case 1: 
                    loadFrame(4);
                    if (animCounter == 15) {
                      offsetX = 0;
                      offsetY = 0;
                      subCounter = 0;
                      subStep = 0;
                      actionCounter = 0;
                      animCounter = 0;
                      hintShown = false;
                      overlayShown = false;
                      visible = false;
                      chooseMode(player);
                    } else {
                      // Sweep offsets are -width - 10 * animCounter toward smaller x and width +
                      // 21 + 10 * animCounter toward larger x. Example: hint width 30 at
                      // animCounter 3 gives -60 or 81.
                      if (isDirectDraw()) {
                        if (!visible)
                          placeHint(-getHintWidth() + animCounter * -10,
                              -6);
                        else
                          hintShown = false;
                      } else if (!visible) {
                        placeHint(
                            getHintWidth() + 21 + animCounter * 10,
                            -6);
                      } else
                        hintShown = false;
                      animCounter += 1;
                    }
                    break;
                }
                break;
            }
            break;
          default: 
            // Each rise tick lowers offsetY, which moves the sprite only through update's
            // screenMode 1 branch.
            offsetY -= 5;
            switch (actionCounter) {
              case 0: 
                showFrame(5);
                if (isDirectDraw())
                  placeOverlay(14, 0);
                else
                  placeOverlay(0, 0);
                actionCounter += 1;
                break;
              case 1: 
                showFrame(6);
                if (isDirectDraw())
                  placeOverlay(15, 2);
                else
                  placeOverlay(3, 2);
                actionCounter += 1;
                break;
              case 2: 
                showFrame(7);
                if (isDirectDraw())
                  placeOverlay(12, 18);
                else
                  placeOverlay(-2, 18);
                actionCounter = 0;
                subStep += 1;
                break;
            }
            break;
        }
        applyHitFlags(player);
        break;
      case 3: 
        // A pattern is drawn once per cycle while rollPending is set; each pattern sets rollPending
        // with a fresh randomRoll when it ends. A lower timer, meaning more contact ticks taken,
        // unlocks later patterns. At timer 7 or more, rolls 4..9 give pattern 0 and 0..3 give
        // pattern 1; pattern 3 appears only below 3.
        if (rollPending) {
          if (timer >= 7) {
            if (randomRoll > 3) {
              pattern = 0;
            } else {
              pattern = 1;
            }
          }
          if (timer < 7 && timer >= 5) {
            if (randomRoll <= 3) {
              pattern = 0;
            } else if (randomRoll > 3 && randomRoll < 7) {
              pattern = 1;
            } else {
              pattern = 2;
            }
          }
          // Example: timer 6 with roll 8 gives pattern 2; timer 4 with roll 2 fails both the first
          // and the second test here, so it also gives pattern 2.
          if (timer < 5 && timer >= 3) {
            if (randomRoll < 2) {
              pattern = 0;
            } else if (randomRoll > 2 && randomRoll < 6) {
              pattern = 1;
            } else {
              pattern = 2;
            }
          }
          if (timer < 3 && timer >= 1) {
            if (randomRoll <= 2) {
              pattern = 0;
            } else if (randomRoll > 2 && randomRoll < 6) {
              pattern = 1;
            } else if (randomRoll > 5 && randomRoll < 8) {
              pattern = 2;
            } else {
              pattern = 3;
            }
          }
          // Below timer 1 rolls 0..1, 2..3 and 4..5 give patterns 0, 1 and 2, and pattern 3 takes
          // the remaining four values 6..9.
          if (timer < 1) {
            if (randomRoll <= 1) {
              pattern = 0;
            } else if (randomRoll > 1 && randomRoll < 4) {
              pattern = 1;
            } else if (randomRoll > 3 && randomRoll < 6) {
              pattern = 2;
            } else {
              pattern = 3;
            }
          }
          rollPending = false;
        }
        // Pattern 2 runs dropOnPlayer and pattern 3 runs leapToColumn. collideWithPlayer checks pattern 2
        // for dropOnPlayer's damage window.
        switch (pattern) {
          case 0: 
            strikeThenShot(player);
            break;
          case 1: 
            threeBursts(player);
            break;
          case 2: 
            dropOnPlayer(player);
            break;
          case 3: 
            leapToColumn(player);
            break;
        }
        applyHitFlags(player);
        break;
      case 4: 
        // Three hint frames 11..13, then a 16-tick sweep at 10 px per tick at height -19. The
        // default branch zeroes animCounter so a new attack starts its sweep at 0.
        switch (actionCounter) {
          case 1: 
            setFrame(8);
            loadFrame(11);
            hintShown = true;
            actionCounter += 1;
            break;
          case 2: 
            setFrame(9);
            loadFrame(12);
            actionCounter += 1;
            break;
          case 3: 
            loadFrame(13);
            if (animCounter == 15) {
              actionCounter = 0;
              animCounter = 0;
              hintShown = false;
              visible = false;
              chooseMode(player);
            } else {
              animCounter += 1;
            }
            break;
          default: 
            setFrame(5);
            actionCounter = 1;
            animCounter = 0;
            break;
        }
        if (isDirectDraw()) {
          if (visible)
            hintShown = false;
          else
            placeHint(-animCounter * 10 - 10, -19);
        } else if (visible) {
          hintShown = false;
        } else {
          // Example: animCounter 7 gives placeHint(102, -19) facing larger x and placeHint(-80,
          // -19) otherwise.
          placeHint(animCounter * 10 + 11 + 21, -19);
        }
        applyHitFlags(player);
        break;
      case 5: 
        switch (sequenceKind) {
          // sequenceKind 0: frame 8, then hint frames 12 and 13 held one tick each, then an
          // effect-hint sweep at height -33 for subCounter 0..14, ending on 15. Example:
          // subCounter 4 gives -84 facing smaller x and 90 otherwise.
          case 0: 
            switch (actionCounter) {
              case 0: 
                setFrame(8);
                actionCounter += 1;
                break;
              case 1: 
                switch (subStep) {
                  case 1: 
                    loadFrame(13);
                    if (isDirectDraw())
                      placeHint(-20, -25);
                    else
                      placeHint(-10, -25);
                    subStep = 0;
                    actionCounter += 1;
                    break;
                  default: 
                    hintShown = true;
                    setFrame(9);
                    loadFrame(12);
                    if (isDirectDraw())
                      placeHint(-18, -34);
                    else
                      placeHint(31, -34);
                    subStep = 1;
                    break;
                }
                break;
              case 2: 
                setFrame(8);
                setEffectHint(9);
                if (subCounter == 15) {
                  actionCounter = 0;
                  subCounter = 0;
                  subStep = 0;
                  visible = false;
                  chooseMode(player);
                } else {
                  if (isDirectDraw()) {
                    if (visible)
                      hintShown = false;
                    else
                      placeHint(-44 - subCounter * 10, -33);
                  } else if (visible) {
                    hintShown = false;
                  } else
                    placeHint(50 + subCounter * 10, -33);
                  subCounter += 1;
                }
                break;
            }
            applyHitFlags(player);
            break;
          case 1: 
            switch (actionCounter) {
              case 0: 
                setFrame(3);
                actionCounter += 1;
                break;
              case 1: 
                setFrame(10);
                actionCounter += 1;
                break;
              case 2: 
                setFrame(11);
                actionCounter += 1;
                break;
              // After frames 3, 10 and 11, subStep counts: 0..4 hidden, 5..7 effect hints 6, 7 and
              // 8 in front of the sprite (40 then 45 px), 8 and 9 hidden again, and 10 ends the
              // attack.
              case 3: 
                setFrame(3);
                switch (subStep) {
                  case 5: 
                    hintShown = true;
                    setEffectHint(6);
                    if (isDirectDraw())
                      placeHint(-40, 0);
                    else
                      placeHint(40, 0);
                    subStep += 1;
                    break;
                  case 6: 
                    setEffectHint(7);
                    if (isDirectDraw())
                      placeHint(-45, 0);
                    else
                      placeHint(45, 0);
                    subStep += 1;
                    break;
                  case 7: 
                    setEffectHint(8);
                    if (isDirectDraw())
                      placeHint(-45, 0);
                    else
                      placeHint(45, 0);
                    subStep += 1;
                    break;
                  case 10: 
                    hintShown = false;
                    subStep = 0;
                    actionCounter = 0;
                    chooseMode(player);
                    break;
                  default: 
                    hintShown = false;
                    subStep += 1;
                }
                break;
            }
            break;
        }
        applyHitFlags(player);
        break;
      case 6: 
        // Same scheme as stageType 3, using pattern2. At timer 9 or more only the sweep (1) is
        // used. Pattern 0 (throwAttack) appears from timer 6 down, and rainAttack (3) below 5.
        if (rollPending) {
          if (timer >= 9) {
            pattern2 = 1;
          }
          if (timer < 9 && timer >= 7) {
            if (randomRoll < 4) {
              pattern2 = 1;
            } else {
              pattern2 = 2;
            }
          }
          // Example: timer 6 with roll 3 is neither below 2 nor above 5, so pattern2 0 runs
          // throwAttack.
          if (timer < 7 && timer >= 5) {
            if (randomRoll < 2) {
              pattern2 = 1;
            } else if (randomRoll > 5) {
              pattern2 = 2;
            } else {
              pattern2 = 0;
            }
          }
          if (timer < 5 && timer >= 3) {
            if (randomRoll < 2) {
              pattern2 = 1;
            } else if (randomRoll > 5) {
              pattern2 = 2;
            } else {
              pattern2 = 3;
            }
          }
          if (timer < 3 && timer >= 1) {
            if (randomRoll < 2) {
              pattern2 = 1;
            } else if (randomRoll > 6) {
              pattern2 = 2;
            } else {
              pattern2 = 3;
            }
          }
          // Below timer 1 the sweep and the charge drop out: rolls 0..3 throw and 4..9 rain.
          if (timer < 1) {
            if (randomRoll < 4) {
              pattern2 = 0;
            } else {
              pattern2 = 3;
            }
          }
          rollPending = false;
        }
        switch (pattern2) {
          case 0: 
            throwAttack();
            break;
          case 1: 
            sweepAttack();
            break;
          case 2: 
            chargeAttack();
            break;
          case 3: 
            rainAttack();
            break;
        }
        applyHitFlags(player);
        break;
      case 7: 
        switch (phase2) {
          // phase2 0: frame 7, then frame 8 with a step of -9 or +1 depending on facing, then
          // frame 9 with hint 14 swept 16 ticks at height -26. Example: subCounter 6 gives -60
          // facing smaller x and 74 otherwise.
          case 0: 
            switch (actionCounter) {
              case 1: 
                setFrame(8);
                if (isDirectDraw())
                  moveWithinBounds(-9, 0);
                else
                  moveWithinBounds(1, 0);
                actionCounter += 1;
                break;
              case 2: 
                setFrame(9);
                if (subCounter == 15) {
                  actionCounter = 0;
                  extraInt = 0;
                  subCounter = 0;
                  visible = false;
                  chooseMode(player);
                } else {
                  hintShown = true;
                  loadFrame(14);
                  if (isDirectDraw()) {
                    if (!visible)
                      placeHint(0 - subCounter * 10, -26);
                    else
                      hintShown = false;
                  } else if (!visible) {
                    placeHint(14 + subCounter * 10, -26);
                  } else
                    hintShown = false;
                  subCounter += 1;
                }
                break;
              default: 
                setFrame(7);
                actionCounter += 1;
                hintShown = false;
                subCounter = 0;
                break;
            }
            applyHitFlags(player);
            break;
          case 1: 
            // phase2 1: frame 10, then frame 11 while hint 15 comes down over three ticks from (0,
            // -42) through (±10, -21) to (±20, -10); then frame 0 with effect hints 6 and 8 at
            // ground level, eight hidden ticks, and the end at subStep 10. subCounter stays 3
            // through the subStep part.
            switch (actionCounter) {
              case 1: 
                setFrame(11);
                switch (subCounter) {
                  case 0: 
                    hintShown = true;
                    loadFrame(15);
                    placeHint(0, -42);
                    subCounter += 1;
                    break;
                  case 1:
                    if (isDirectDraw()) {
                      placeHint(-10, -21);
                    } else {
                      placeHint(10, -21);
                    }
                    subCounter += 1;
                    break;
                  case 2:
                    if (isDirectDraw()) {
                      placeHint(-20, -10);
                    } else {
                      placeHint(20, -10);
                    }
                    subCounter += 1;
                    break;
                  case 3: 
                    setFrame(0);
                    switch (subStep) {
                      case 0: 
                        setEffectHint(6);
                        if (isDirectDraw())
                          placeHint(-26, 0);
                        else
                          placeHint(42, 0);
                        subStep += 1;
                        break;
                      case 1: 
                        setEffectHint(8);
                        if (isDirectDraw())
                          placeHint(-32, 0);
                        else
                          placeHint(38, 0);
                        subStep += 1;
                        break;
                      case 10: 
                        actionCounter = 0;
                        extraInt = 0;
                        subCounter = 0;
                        subStep = 0;
                        visible = false;
                        chooseMode(player);
                        break;
                      default: 
                        hintShown = false;
                        subStep += 1;
                    }
                    break;
                }
                break;
              default: 
                setFrame(10);
                actionCounter += 1;
                subCounter = 0;
                break;
            }
            break;
        }
        applyHitFlags(player);
        break;
      case 8: 
        // Hint frame 10 is placed only when facing larger x; then hint 11 sweeps. subCounter is
        // advanced before the hint is placed, so the sweep runs from 10 to 150 px past the start,
        // and on the closing tick it is reset to 0 first.
        switch (actionCounter) {
          case 1: 
            setFrame(3);
            switch (subStep) {
              case 0: 
                hintShown = true;
                loadFrame(10);
                if (!isDirectDraw())
                  placeHint(20, -25);
                subStep += 1;
                break;
              case 1: 
                loadFrame(11);
                if (subCounter == 15) {
                  actionCounter = 0;
                  extraInt = 0;
                  subCounter = 0;
                  subStep = 0;
                  visible = false;
                  chooseMode(player);
                  hintShown = false;
                } else
                  subCounter += 1;
                if (isDirectDraw()) {
                  if (visible)
                    hintShown = false;
                  else
                    placeHint(0 - subCounter * 10, -25);
                } else if (visible) {
                  hintShown = false;
                } else
                  placeHint(25 + subCounter * 10, -25);
                break;
            }
            applyHitFlags(player);
            break;
          default: 
            setFrame(2);
            actionCounter += 1;
            hintShown = false;
            subCounter = 0;
            subStep = 0;
        }
        break;
      case 9: 
        // attackKind 0..3 map to singleDropAttack..8. attackKind 2 appears only from timer 7 down and 3
        // only from timer 5 down.
        if (rollPending) {
          if (timer >= 8) {
            if (randomRoll < 4) {
              attackKind = 0;
            } else
              attackKind = 1;
          }
          if (timer < 8 && timer >= 6) {
            if (randomRoll < 3) {
              attackKind = 0;
            } else if (randomRoll > 5) {
              attackKind = 1;
            } else
              attackKind = 2;
          }
          if (timer < 6 && timer >= 4) {
            if (randomRoll < 3) {
              attackKind = 0;
            } else if (randomRoll > 5) {
              attackKind = 1;
            } else
              attackKind = 3;
          }
          // Example: timer 3 with roll 1 fails the first three tests (1 is not below 1, not above
          // 6 and not above 1) and takes attackKind 3.
          if (timer < 4 && timer >= 1) {
            if (randomRoll < 1) {
              attackKind = 0;
            } else if (randomRoll > 6) {
              attackKind = 2;
            } else if (randomRoll > 1 && randomRoll < 5) {
              attackKind = 1;
            } else {
              attackKind = 3;
            }
          }
          if (timer < 1) {
            if (randomRoll < 4) {
              attackKind = 2;
            } else {
              attackKind = 3;
            }
          }
          rollPending = false;
        }
        // This branch does not call applyHitFlags: the items are tested in paint through
        // moveAndCollide, and landBesideAttack tests its own hint.
        switch (attackKind) {
          case 0: 
            singleDropAttack(player);
            break;
          case 1: 
            tripleDropAttack(player);
            break;
          case 2: 
            riseAndFireAttack(player);
            break;
          case 3: 
            landBesideAttack(player);
            break;
        }
        break;
      case 10: 
        // Hint frames 9 and 10 for one tick each at heights -8 and -10, then effect hint 9 swept
        // 16 ticks at -12. Example: subCounter 3 gives -30 facing smaller x and 52 otherwise.
        switch (actionCounter) {
          case 1: 
            setFrame(3);
            switch (subStep) {
              case 0: 
                hintShown = true;
                loadFrame(9);
                if (isDirectDraw())
                  placeHint(0, -8);
                else
                  placeHint(20, -8);
                subStep += 1;
                break;
              case 1: 
                loadFrame(10);
                if (isDirectDraw())
                  placeHint(0, -10);
                else
                  placeHint(20, -10);
                subStep += 1;
                break;
              case 2: 
                setEffectHint(9);
                if (subCounter == 15) {
                  actionCounter = 0;
                  extraInt = 0;
                  subCounter = 0;
                  subStep = 0;
                  visible = false;
                  chooseMode(player);
                } else {
                  if (isDirectDraw()) {
                    if (visible) {
                      hintShown = false;
                    } else
                      placeHint(0 - subCounter * 10, -12);
                  } else if (visible) {
                    hintShown = false;
                  } else
                    placeHint(22 + subCounter * 10, -12);
                  subCounter += 1;
                }
                break;
            }
            break;
          default: 
            setFrame(4);
            actionCounter += 1;
            hintShown = false;
            subCounter = 0;
            subStep = 0;
        }
        applyHitFlags(player);
        break;
      case 11: 
        switch (kind) {
          case 0: 
            // kind 0 never ends here: its hits come from drawSequence's hint, which paint places,
            // and the form changes only when timer runs out and the closing turns it into kind 1.
            attacking = true;
            applyHitFlags(player);
            break;
          case 1: 
            // Lanes 0 and 1 are the item fans of fiveShotAttack and mirrorPairAttack; lanes 2 and 3 are
            // the inner and the four-column pillars. Pillars appear from timer 6 down.
            if (rollPending) {
              if (timer > 9)
                lane = 0;
              if (timer < 9 && timer >= 7) {
                if (randomRoll < 5) {
                  lane = 0;
                } else
                  lane = 1;
              }
              if (timer < 7 && timer >= 5) {
                if (randomRoll < 3) {
                  lane = 0;
                } else if (randomRoll > 5) {
                  lane = 1;
                } else
                  lane = 2;
              }
              // Example: timer 4 with roll 3 is not below 3, not above 6 and not between 4 and 5,
              // so lane 3 raises all four pillars.
              if (timer < 5 && timer >= 3) {
                if (randomRoll < 3) {
                  lane = 2;
                } else if (randomRoll > 6) {
                  lane = 1;
                } else if (randomRoll > 3 && randomRoll < 6) {
                  lane = 0;
                } else {
                  lane = 3;
                }
              }
              if (timer < 3 && timer >= 1) {
                if (randomRoll < 3) {
                  lane = 1;
                } else if (randomRoll > 5) {
                  lane = 2;
                } else
                  lane = 3;
              }
              if (timer < 1) {
                if (randomRoll < 5) {
                  lane = 2;
                } else
                  lane = 3;
              }
              rollPending = false;
            }
            switch (lane) {
              case 0: 
                fiveShotAttack(player);
                break;
              case 1: 
                mirrorPairAttack(player);
                break;
              case 2: 
                raisePillars();
                // Player states 7, 8 and 10..13 are immune to the pillars.
                switch (player.state) {
                  case 7: 
                  case 8: 
                  case 10: 
                  case 11: 
                  case 12: 
                  case 13: 
                    break;
                  default: 
                    switch (phase) {
                      case 0: 
                        // Phase 0 hits only a player overlapping the 17-px inner columns at x
                        // 55..72 or 105..122.
                        if (player.getPosX() + player.getMainWidth() >= 55 && player.getPosX() <= 72
                            || player.getPosX() + player.getMainWidth() >= 105 && player.getPosX() <= 122) {
                          // The hit line is 14 + frameTick * 17 while rising and 14 + (frameTick -
                          // 9) * 17 while falling; a player whose top is at or above that line is
                          // hit. Example: frameTick 4 gives 82 and frameTick 12 gives 65.
                          if (frameTick <= 8) {
                            if (player.getPosY() - player.getMainHeight() <= 14 + frameTick * 17) {
                              player.state = 12;
                              player.idle = false;
                            }
                          } else if (player.getPosY() - player.getMainHeight() <= 14 + (frameTick - 9) * 17) {
                            player.state = 12;
                            player.idle = false;
                          }
                        }
                        break;
                      case 1: 
                        // Phase 1 spares a player lying between the outer columns, with its right
                        // edge below 160 and its left edge past 17.
                        if (player.getPosX() + player.getMainWidth() < 160 && player.getPosX() > 17) {
                          break;
                        }
                        if (frameTick <= 8) {
                          if (player.getPosY() - player.getMainHeight() <= 14 + frameTick * 17) {
                            player.state = 12;
                            player.idle = false;
                          }
                        } else if (player.getPosY() - player.getMainHeight() <= 14 + (frameTick - 9) * 17) {
                          player.state = 12;
                          player.idle = false;
                        }
                        break;
                    }
                    break;
                }
                break;
              case 3: 
                raiseAllPillars();
                switch (player.state) {
                  case 7: 
                  case 8: 
                  case 10: 
                  case 11: 
                  case 12: 
                  case 13: 
                    break;
                  default: 
                    // 玩家在四根柱子之外时不受伤
                    if (player.getPosX() + player.getMainWidth() < 160 && player.getPosX() > 17
                        && (player.getPosX() + player.getMainWidth() < 55 || player.getPosX() > 72)
                        && (player.getPosX() + player.getMainWidth() < 105 || player.getPosX() > 122)) {
                      break;
                    }
                    // Both halves use the lane 2 hit lines: 14 + frameTick * 17 while rising and
                    // 14 + (frameTick - 9) * 17 while falling.
                    if (frameTick <= 8 && player.getPosY() - player.getMainHeight() <= 14 + frameTick * 17) {
                      player.state = 12;
                      player.idle = false;
                    }
                    if (frameTick > 8 && player.getPosY() - player.getMainHeight() <= 14 + (frameTick - 9) * 17) {
                      player.state = 12;
                      player.idle = false;
                    }
                    break;
                }
                break;
            }
            break;
        }
        break;
    }
  }

  /**
   * Closing sequence (mode 3), one tick per call, until finished is set. Each type hides the
   * badge, overlay and hint, plays its own frames or effect overlays, and some wait for step to
   * reach 10. The types scored in scoreAndReset get nothing more; the others are paid at the
   * bottom.
   */
  private void stepClosing(Hero player) {
    switch (stageType) {
      case 0: 
        // stageType 0: phase 0 hides everything, phases 1..3 show frames 0, 6 and 7, and phase 4
        // waits for step to reach 10.
        switch (phase) {
          case 1: 
            setFrame(0);
            phase += 1;
            break;
          case 2: 
            setFrame(6);
            phase += 1;
            break;
          case 3: 
            setFrame(7);
            phase += 1;
            break;
          case 4: 
            if (step == 10) {
              finished = true;
              pullX = 0;
              phase = 0;
            } else {
              step += 1;
            }
            break;
          default: 
            badgeShown = false;
            overlayShown = false;
            hintShown = false;
            attacking = false;
            phase += 1;
            break;
        }
        break;
      case 1: 
        // stageType 1: step 0 hides, steps 1..3 play effect overlays 3, 4 and 5 at heights 10, 8
        // and 2, and step 4 finishes.
        switch (step) {
          case 1: 
            overlayShown = true;
            setFrame(0);
            setEffectOverlay(3);
            placeOverlay(0, 10);
            step += 1;
            break;
          case 2: 
            setFrame(0);
            setEffectOverlay(4);
            placeOverlay(0, 8);
            step += 1;
            break;
          case 3: 
            setFrame(0);
            setEffectOverlay(5);
            placeOverlay(0, 2);
            step += 1;
            break;
          case 4: 
            overlayShown = false;
            finished = true;
            break;
          default: 
            badgeShown = false;
            hintShown = false;
            step += 1;
            break;
        }
        break;
      case 2: 
        // stageType 2 finishes on its third call, showing frame 2.
        switch (step) {
          case 1: 
            step += 1;
            break;
          case 2: 
            finished = true;
            setFrame(2);
            break;
          default: 
            badgeShown = false;
            overlayShown = false;
            hintShown = false;
            step += 1;
            break;
        }
        break;
      case 3: 
        // stageType 3 hops through phases 1..5 with steps (22, -14), (14, 4), (20, 10), (10, -10)
        // and (5, 10): 71 px right with a net vertical change of 0. It then waits until step
        // reaches 10.
        switch (phase) {
          case 0: 
            badgeShown = false;
            overlayShown = false;
            hintShown = false;
            setFrame(2);
            phase += 1;
            break;
          case 1: 
            setFrame(3);
            moveWithinBounds(22, -14);
            phase += 1;
            break;
          case 2: 
            moveWithinBounds(14, 4);
            phase += 1;
            break;
          case 3: 
            setFrame(4);
            moveWithinBounds(20, 10);
            phase += 1;
            break;
          case 4: 
            setFrame(3);
            moveWithinBounds(10, -10);
            phase += 1;
            break;
          case 5: 
            setFrame(4);
            moveWithinBounds(5, 10);
            phase += 1;
            break;
          case 6: 
            if (step == 10) {
              finished = true;
              step = 0;
            } else {
              step += 1;
            }
            break;
          default: 
            break;
        }
        break;
      case 4: 
        // stageType 4: phases 0, 1, 3, 5 and 7 fall to the default, which hides the overlay, so
        // effect overlays 5, 4 and 3 flash on phases 2, 4 and 6 with a hidden tick between them;
        // phase 8 finishes.
        switch (phase) {
          case 2: 
            overlayShown = true;
            setFrame(10);
            setEffectOverlay(5);
            placeOverlay(0, 0);
            phase += 1;
            break;
          case 4: 
            overlayShown = true;
            setFrame(10);
            setEffectOverlay(4);
            placeOverlay(0, 0);
            phase += 1;
            break;
          case 6: 
            overlayShown = true;
            setFrame(10);
            setEffectOverlay(3);
            placeOverlay(0, 0);
            phase += 1;
            break;
          case 8: 
            finished = true;
            break;
          default: 
            badgeShown = false;
            hintShown = false;
            overlayShown = false;
            phase += 1;
            break;
        }
        break;
      case 5: 
        // stageType 5 follows stageType 0 with frames 6 and 7, then waits for step to reach 10.
        switch (phase) {
          case 1: 
            setFrame(6);
            phase += 1;
            break;
          case 2: 
            setFrame(7);
            phase += 1;
            break;
          case 3: 
            if (step == 10) {
              finished = true;
            } else
              step += 1;
            break;
          default: 
            badgeShown = false;
            overlayShown = false;
            hintShown = false;
            attacking = false;
            phase += 1;
        }
        break;
      case 6: 
        // stageType 6 sets frame 9 and hides the layers on every call; on the second call, with
        // step 1, it finishes.
        switch (step) {
          case 1: 
            setFrame(10);
            finished = true;
            step = 0;
            break;
          default: 
            break;
        }
        setFrame(9);
        overlayShown = false;
        hintShown = false;
        badgeShown = false;
        step += 1;
        break;
      case 7: 
        // stageType 7: frame 12, frame 13 at step 4, finished at step 8; the steps between only
        // count.
        switch (step) {
          case 0: 
            overlayShown = false;
            badgeShown = false;
            hintShown = false;
            setFrame(12);
            step += 1;
            break;
          case 4: 
            setFrame(13);
            step += 1;
            break;
          case 8: 
            finished = true;
            step = 0;
            break;
          default: 
            step += 1;
            break;
        }
        break;
      case 8: 
        // stageType 8 plays effect overlays 3, 4 and 5 on phases 2, 4 and 6, hiding between them,
        // and ends on frame 9.
        switch (phase) {
          case 2: 
            overlayShown = true;
            setFrame(8);
            setEffectOverlay(3);
            placeOverlay(0, 0);
            phase += 1;
            break;
          case 4: 
            overlayShown = true;
            setFrame(8);
            setEffectOverlay(4);
            placeOverlay(0, 0);
            phase += 1;
            break;
          case 6: 
            overlayShown = true;
            setFrame(8);
            setEffectOverlay(5);
            placeOverlay(0, 0);
            phase += 1;
            break;
          case 8: 
            setFrame(9);
            finished = true;
            break;
          default: 
            badgeShown = false;
            hintShown = false;
            overlayShown = false;
            phase += 1;
        }
        break;
      case 9: 
        // stageType 9: frame 30 at step 4, frame 17 at step 8, finished at 10; every other step
        // hides the layers.
        switch (step) {
          case 4: 
            setFrame(30);
            step += 1;
            break;
          case 8: 
            setFrame(17);
            step += 1;
            break;
          case 10: 
            finished = true;
            step = 0;
            break;
          default: 
            badgeShown = false;
            hintShown = false;
            overlayShown = false;
            step += 1;
            break;
        }
        break;
      case 10: 
        // stageType 10: effect overlays 5, 4 and 3 on steps 1..3, finished at step 4.
        switch (step) {
          default: 
            badgeShown = false;
            hintShown = false;
            step += 1;
            break;
          case 1: 
            overlayShown = true;
            setFrame(6);
            setEffectOverlay(5);
            placeOverlay(0, 0);
            step += 1;
            break;
          case 2: 
            overlayShown = true;
            setFrame(6);
            setEffectOverlay(4);
            placeOverlay(0, 0);
            step += 1;
            break;
          case 3: 
            overlayShown = true;
            setFrame(6);
            setEffectOverlay(3);
            placeOverlay(0, 0);
            step += 1;
            break;
          case 4: 
            overlayShown = false;
            finished = true;
            step = 0;
        }
        break;
      case 11: 
        switch (kind) {
          case 0: 
            // stageType 11 kind 0 does not finish: steps 0..8 flash effect overlays 3, 4 and 5 at
            // three spots, step 9 drops the sprite 6 px, steps 10..19 drop it 4 px each and add a
            // life while lives is below 10, and step 20 turns it into kind 1 back in mode 2 with
            // timer 10 and a new roll. The drop is 46 px in all.
            switch (step) {
              case 0: 
                attacking = false;
                overlayShown = true;
                badgeShown = false;
                hintShown = false;
                subStep = 0;
                frameTick = 0;
                actionCounter = 0;
                setEffectOverlay(3);
                placeOverlay(0, -20);
                step += 1;
                break;
              case 1: 
                setEffectOverlay(4);
                placeOverlay(0, -20);
                step += 1;
                break;
              case 2: 
                setEffectOverlay(5);
                placeOverlay(0, -20);
                step += 1;
                break;
              case 3: 
                setEffectOverlay(3);
                placeOverlay(40, -30);
                step += 1;
                break;
              case 4: 
                setEffectOverlay(4);
                placeOverlay(40, -30);
                step += 1;
                break;
              case 5: 
                setEffectOverlay(5);
                placeOverlay(40, -30);
                step += 1;
                break;
              case 6: 
                setEffectOverlay(3);
                placeOverlay(20, -20);
                step += 1;
                break;
              case 7: 
                setEffectOverlay(4);
                placeOverlay(20, -20);
                step += 1;
                break;
              case 8: 
                setEffectOverlay(5);
                placeOverlay(20, -20);
                step += 1;
                break;
              case 9: 
                overlayShown = false;
                setFrame(0);
                moveWithinBounds(0, 6);
                step += 1;
                break;
              case 20: 
                kind = 1;
                lane = 0;
                mode = 2;
                timer = 10;
                step = 0;
                randomRoll = Math.abs(random.nextInt() % 10);
                break;
              default: 
                moveWithinBounds(0, 4);
                if (player.lives < 10)
                  player.lives += 1;
                step += 1;
            }
            break;
          case 1: 
            // kind 1 finishes like stageType 9: frame 10, frame 11 at step 4, frame 12 at step 8,
            // finished at step 10.
            switch (step) {
              case 0: 
                hintShown = false;
                attacking = false;
                badgeShown = false;
                setFrame(10);
                step += 1;
                break;
              case 4: 
                setFrame(11);
                step += 1;
                break;
              case 8: 
                setFrame(12);
                step += 1;
                break;
              case 10: 
                finished = true;
                step = 0;
                break;
              default: 
                step += 1;
                break;
            }
            break;
        }
        break;
    }
    // Types 3, 6, 9 and 11 add nothing here; their score comes from scoreAndReset when timer runs
    // out.
    if (finished) {
      switch (stageType) {
        case 0: 
        case 1: 
        case 5: 
        case 7: 
          Game.score += 100;
          break;
        case 2: 
        case 4: 
        case 8: 
          Game.score += 150;
          break;
        case 10: 
          Game.score += 200;
          break;
      }
    }
  }

  /**
   * Picks the next mode from where the player is. In range means the sprite is at least partly on
   * screen (right edge at 0 or more, left edge no further right than screenWidth minus half its
   * width) and its vertical span, posY - height up to posY, overlaps the player's.
   */
  private void chooseMode(Hero player) {
    if ((getPosX() + getMainWidth() >= 0) && 
        (getPosX() <= screenWidth - getMainWidth() / 2) && 
        (getPosY() - getMainHeight() <= player.getPosY()) && 
        (getPosY() >= player.getPosY() - player.getMainHeight())) {
      switch (stageType) {
        case 0: 
        case 4: 
        case 5: 
        case 7: 
        case 8: 
        case 10: 
          // Walking types attack only when the player is within maxX / 2 horizontally and
          // isDirectDraw() points at it, true when the player is at smaller x; otherwise they keep
          // walking. Example: sprite at 100, player at 40: the gap of 60 must not exceed maxX / 2
          // and isDirectDraw() must be true.
          if (getPosX() > player.getPosX()) {
            if (getPosX() - player.getPosX() <= maxX / 2) {
              if (isDirectDraw()) {
                mode = 2;
              } else
                mode = 1;
            } else
              mode = 1;
          } else if (player.getPosX() - getPosX() <= maxX / 2) {
            if (!isDirectDraw()) {
              mode = 2;
            } else
              mode = 1;
          } else
            mode = 1;
          break;
        case 1: 
          if (player.getPosX() > getPosX())
            setDirectDraw(false);
          else
            setDirectDraw(true);
          // No break here: stageType 1 falls into case 2, whose facing choice replaces the one
          // just made. Only the actionCounter reset remains from this case.
          actionCounter = 0;
        case 2: 
          if (getPosX() > player.getPosX())
            setDirectDraw(true);
          else
            setDirectDraw(false);
          mode = 2;
          break;
        // stageType 3, 6, 9 and 11 attack whenever in range; their pickers in stepAction then
        // choose the pattern.
        default: 
          mode = 2;
          break;
      }
    } else {
      switch (stageType) {
        case 0: 
        case 4: 
        case 5: 
        case 7: 
        case 8: 
        case 10: 
          // Walking types keep walking while the player is out of range.
          mode = 1;
          break;
        case 1: 
          // Out of range, stageType 1 still attacks. actionCounter 1 picks the rising shot when its
          // top is below the player's bottom edge; 0 picks the level shot.
          if (getPosY() - getMainHeight() > player.getPosY()) {
            actionCounter = 1;
          } else
            actionCounter = 0;
          mode = 2;
          break;
        // Out of range the remaining types idle in mode 0, whose flicker runs only for stageType 0
        // and 3, and mode 0 re-runs chooseMode every tick.
        default: 
          mode = 0;
          break;
      }
    }
  }

  /**
   * stageType 3 pattern 0: frame 5, two waiting ticks, a strike shown with overlay frames 13 and
   * 14, then hint 12 sent toward smaller x at 10 px per tick for 15 ticks whatever the facing.
   * Example: subCounter 7 gives placeHint(-90, -24).
   */
  private void strikeThenShot(Hero player) {
    switch (actionCounter) {
      case 1: 
        switch (subStep) {
          case 0: 
            subStep += 1;
            break;
          case 1: 
            subStep += 1;
            break;
          case 2: 
            setFrame(6);
            overlayShown = true;
            showFrame(13);
            placeOverlay(-10, -10);
            subStep += 1;
            break;
          case 3: 
            showFrame(14);
            placeOverlay(-4, -14);
            subStep += 1;
            break;
          case 4: 
            // visible is cleared before the sweep so a hit from an earlier attack does not hide
            // this one.
            visible = false;
            hintShown = true;
            setFrame(5);
            loadFrame(12);
            placeHint(-20, -24);
            overlayShown = false;
            subStep += 1;
            break;
          case 5: 
            if (subCounter == 15) {
              subStep += 1;
            } else {
              if (!visible) {
                placeHint(-20 - subCounter * 10, -24);
              } else {
                hintShown = false;
              }
              subCounter += 1;
            }
            break;
          case 6: 
            actionCounter = 0;
            subStep = 0;
            subCounter = 0;
            randomRoll = Math.abs(random.nextInt() % 10);
            rollPending = true;
            visible = false;
            hintShown = false;
            break;
        }
        break;
      default: 
        moveX = 0;
        setFrame(5);
        actionCounter = 1;
        break;
    }
  }

  /**
   * stageType 3 pattern 1: three identical bursts of hint frames 17, 15 and 16, one tick each, at
   * 20, 80 and then 130 px toward smaller x. Between bursts the default counts six idle ticks
   * (subStep 5..10 and 15..20), and subStep 25 ends the pattern.
   */
  private void threeBursts(Hero player) {
    switch (actionCounter) {
      case 1: 
        switch (subStep) {
          // The default also covers subStep 0, giving one idle tick before the first burst.
          default: 
            subStep += 1;
            break;
          case 1: 
            hintShown = true;
            setFrame(8);
            loadFrame(17);
            placeHint(-20, 0);
            subStep += 1;
            break;
          case 2: 
            setFrame(7);
            loadFrame(15);
            placeHint(-20, 0);
            subStep += 1;
            break;
          case 3: 
            loadFrame(16);
            placeHint(-20, 0);
            subStep += 1;
            break;
          case 4: 
            hintShown = false;
            subStep += 1;
            break;
          case 11: 
            hintShown = true;
            setFrame(8);
            loadFrame(17);
            placeHint(-80, 0);
            subStep += 1;
            break;
          case 12: 
            setFrame(7);
            loadFrame(15);
            placeHint(-80, 0);
            subStep += 1;
            break;
          case 13: 
            loadFrame(16);
            placeHint(-80, 0);
            subStep += 1;
            break;
          case 14: 
            hintShown = false;
            subStep += 1;
            break;
          case 21: 
            hintShown = true;
            setFrame(8);
            loadFrame(17);
            placeHint(-130, 0);
            subStep += 1;
            break;
          case 22: 
            setFrame(7);
            loadFrame(15);
            placeHint(-130, 0);
            subStep += 1;
            break;
          case 23: 
            loadFrame(16);
            placeHint(-130, 0);
            subStep += 1;
            break;
          case 24: 
            hintShown = false;
            subStep += 1;
            break;
          case 25: 
            subStep = 0;
            actionCounter = 0;
            randomRoll = Math.abs(random.nextInt() % 10);
            rollPending = true;
        }
        break;
      default: 
        setFrame(7);
        actionCounter += 1;
    }
  }

  /**
   * Pattern 3: the object moves to y 0 and previews its landing spot with overlay frames at one of
   * four columns. It lands there at animCounter 14, fires a short hint, rises again and returns to
   * (140, 176).
   */
  private void leapToColumn(Hero player) {
    switch (actionCounter) {
      case 1: 
        // animCounter 6..9 fall to the default and only count, so the preview holds between frames
        // 23 and 24.
        switch (animCounter) {
          default: 
            animCounter += 1;
            break;
          case 0: 
            overlayShown = true;
            hintShown = false;
            showFrame(22);
            placeOverlay(0, -getMainHeight());
            animCounter += 1;
            break;
          case 1: 
            showFrame(23);
            placeOverlay(0, 0);
            animCounter += 1;
            break;
          case 2: 
            showFrame(24);
            placeOverlay(0, 0);
            animCounter += 1;
            break;
          case 3: 
            overlayShown = false;
            // setPosY(0) lifts the sprite to the top while the preview at y offset 174 marks where
            // it will land.
            setPosY(0);
            animCounter += 1;
            break;
          case 4: 
            overlayShown = true;
            showFrame(22);
            // dropColumn 0..3 maps to x offsets -90, -60, -30 and 0. The previews at animCounter 4,
            // 5 and 10 and the move at 14 must use the same table, or the landing would not match
            // the preview.
            dropColumn = Math.abs(random.nextInt() % 4);
            switch (dropColumn) {
              case 0: 
                placeOverlay(-90, 174);
                break;
              case 1: 
                placeOverlay(-60, 174);
                break;
              case 2: 
                placeOverlay(-30, 174);
                break;
              case 3: 
                placeOverlay(0, 174);
                break;
            }
            animCounter += 1;
            break;
          case 5: 
            showFrame(23);
            switch (dropColumn) {
              case 0: 
                placeOverlay(-90, 174);
                break;
              case 1: 
                placeOverlay(-60, 174);
                break;
              case 2: 
                placeOverlay(-30, 174);
                break;
              case 3: 
                placeOverlay(0, 174);
                break;
            }
            animCounter += 1;
            break;
          case 10: 
            showFrame(24);
            switch (dropColumn) {
              case 0: 
                placeOverlay(-90, 174);
                break;
              case 1: 
                placeOverlay(-60, 174);
                break;
              case 2: 
                placeOverlay(-30, 174);
                break;
              case 3: 
                placeOverlay(0, 174);
                break;
            }
            animCounter += 1;
            break;
          case 11: 
          case 12: 
          case 13: 
            overlayShown = false;
            animCounter += 1;
            break;
          case 14: 
            hintShown = true;
            // Landing tick: the same dropColumn offset as the preview, then hint frames 20, 21,
            // 21, 20 and 21 at 40 px toward smaller x over five ticks before the take-off frames
            // 22..24.
            loadFrame(20);
            switch (dropColumn) {
              case 0: 
                moveWithinBounds(-90, 174);
                break;
              case 1: 
                moveWithinBounds(-60, 174);
                break;
              case 2: 
                moveWithinBounds(-30, 174);
                break;
              case 3: 
                moveWithinBounds(0, 174);
                break;
            }
            placeHint(-40, 0);
            animCounter += 1;
            break;
          case 15: 
            loadFrame(21);
            placeHint(-40, 0);
            animCounter += 1;
            break;
          case 16: 
            loadFrame(21);
            placeHint(-40, 0);
            animCounter += 1;
            break;
          case 17: 
            loadFrame(20);
            placeHint(-40, 0);
            animCounter += 1;
            break;
          case 18: 
            loadFrame(21);
            placeHint(-40, 0);
            animCounter += 1;
            break;
          case 19: 
            overlayShown = true;
            hintShown = false;
            showFrame(22);
            placeOverlay(0, -getMainHeight());
            animCounter += 1;
            break;
          case 20: 
            showFrame(23);
            placeOverlay(0, 0);
            animCounter += 1;
            break;
          case 21: 
            showFrame(24);
            placeOverlay(0, 0);
            animCounter += 1;
            break;
          case 22: 
            // A fixed home position; it does not depend on where the pattern started.
            setPosX(140);
            setPosY(176);
            actionCounter = 0;
            animCounter = 0;
            hintShown = false;
            overlayShown = false;
            rollPending = true;
            randomRoll = Math.abs(random.nextInt() % 10);
        }
        break;
      default: 
        setFrame(11);
        actionCounter += 1;
    }
  }

  /**
   * Pattern 2: after leaving through y 0, the object reappears above the player and drops 22 px
   * per tick for four ticks. collideWithPlayer lets the player damage it only from animCounter 14
   * on.
   */
  private void dropOnPlayer(Hero player) {
    switch (actionCounter) {
      case 1: 
        switch (animCounter) {
          // Unlisted animCounter values 4, 5 and 17..19 are waits counted by the default.
          default: 
            animCounter += 1;
            break;
          case 0: 
            overlayShown = true;
            showFrame(23);
            placeOverlay(0, 0);
            animCounter += 1;
            break;
          case 1: 
            showFrame(24);
            placeOverlay(0, 0);
            animCounter += 1;
            break;
          case 2: 
            loadFrame(24);
            placeOverlay(0, 0);
            animCounter += 1;
            break;
          case 3: 
            overlayShown = false;
            setPosY(0);
            animCounter += 1;
            break;
          case 6: 
            setFrame(9);
            animCounter += 1;
            break;
          case 7: 
            hintShown = true;
            setFrame(10);
            loadFrame(18);
            // The sprite appears above the player: at the player's x when its right edge plus the
            // sprite width would pass 176, else half the player's width further right. Example:
            // player at x 150 with width 20 and a sprite width of 30: 200 > 176, so x 150.
            if (player.getPosX() + player.getMainWidth() + getMainWidth() > 176) {
              setPosX(player.getPosX());
            } else {
              setPosX(player.getPosX() + player.getMainWidth() / 2);
            }
            // It starts at twice its own height; four steps of 22 px bring it down 88 px, with the
            // hint kept at offset (0, -20).
            setPosY(getMainHeight() * 2);
            placeHint(0, -20);
            animCounter += 1;
            break;
          case 8: 
            moveWithinBounds(0, 22);
            placeHint(0, -20);
            animCounter += 1;
            break;
          case 9: 
            loadFrame(19);
            moveWithinBounds(0, 22);
            placeHint(0, -20);
            animCounter += 1;
            break;
          case 10: 
            moveWithinBounds(0, 22);
            placeHint(0, -20);
            animCounter += 1;
            break;
          case 11: 
            moveWithinBounds(0, 22);
            placeHint(0, -20);
            animCounter += 1;
            break;
          case 12: 
            hintShown = false;
            setFrame(0);
            animCounter += 1;
            break;
          case 13: 
            hintShown = false;
            overlayShown = true;
            showFrame(22);
            placeOverlay(0, -getMainHeight());
            animCounter += 1;
            break;
          case 14: 
            showFrame(23);
            placeOverlay(0, 0);
            animCounter += 1;
            break;
          case 15: 
            showFrame(24);
            placeOverlay(0, 0);
            animCounter += 1;
            break;
          case 16: 
            overlayShown = false;
            animCounter += 1;
            break;
          case 20: 
            setPosX(140);
            setPosY(176);
            actionCounter = 0;
            animCounter = 0;
            randomRoll = Math.abs(random.nextInt() % 10);
            rollPending = true;
        }
        break;
      default: 
        setFrame(11);
        actionCounter += 1;
    }
  }

  /**
   * Three rounds (subStep 0, 1, 2) of the same throw, each reaching further (-40, -80, -120 px)
   * before the two landing frames. A round ends at subCounter 20 and only the last one re-rolls.
   * The wind-up frames 1..4 play once, since actionCounter stays 4 until the final reset.
   */
  public void throwAttack()
  {
    switch (subStep)
    {
    default: 
      break;
    case 0: 
    case 1: 
    case 2: 
      switch (actionCounter)
      {
      default: 
        setFrame(1);
        actionCounter += 1;
        break;
      case 1: 
        setFrame(2);
        actionCounter += 1;
        break;
      case 2: 
        setFrame(3);
        actionCounter += 1;
        break;
      case 3: 
        setFrame(4);
        actionCounter += 1;
        break;
      case 4: 
        switch (subStep)
        {
        default: 
          break;
        case 0: 
          // Round 0: hint 11 at (-20, -20), three waiting ticks, then hint 14 at (-5, -26), (-20,
          // -12) and (-40, 0), effect hints 6 and 7 where it lands, hidden at subCounter 9, and
          // idle until 20.
          switch (subCounter)
          {
          default: 
            subCounter += 1;
            break;
          case 0: 
            hintShown = true;
            loadFrame(11);
            placeHint(-20, -20);
            subCounter += 1;
            break;
          case 4: 
            loadFrame(14);
            placeHint(-5, -26);
            subCounter += 1;
            break;
          case 5: 
            placeHint(-20, -12);
            subCounter += 1;
            break;
          case 6: 
            placeHint(-40, 0);
            subCounter += 1;
            break;
          case 7: 
            setEffectHint(6);
            subCounter += 1;
            break;
          case 8: 
            setEffectHint(7);
            subCounter += 1;
            break;
          case 9: 
            hintShown = false;
            subCounter += 1;
            break;
          case 20: 
            subCounter = 0;
            subStep += 1;
          }
          break;
        case 1: 
          // Round 1 adds a step: (-20, -20), (-40, -12), (-80, 0), so the landing effect comes one
          // tick later and the hint hides at 10.
          switch (subCounter)
          {
          default: 
            subCounter += 1;
            break;
          case 0: 
            hintShown = true;
            loadFrame(11);
            placeHint(-20, -20);
            subCounter += 1;
            break;
          case 4: 
            loadFrame(14);
            placeHint(-5, -26);
            subCounter += 1;
            break;
          case 5: 
            placeHint(-20, -20);
            subCounter += 1;
            break;
          case 6: 
            placeHint(-40, -12);
            subCounter += 1;
            break;
          case 7: 
            placeHint(-80, 0);
            subCounter += 1;
            break;
          case 8: 
            setEffectHint(6);
            subCounter += 1;
            break;
          case 9: 
            setEffectHint(7);
            subCounter += 1;
            break;
          case 10: 
            hintShown = false;
            subCounter += 1;
            break;
          case 20: 
            subStep += 1;
            subCounter = 0;
          }
          break;
        case 2: 
          // Round 2 adds one more: (-20, -24), (-40, -20), (-80, -12), (-120, 0); only this round
          // resets actionCounter and draws a new randomRoll.
          switch (subCounter)
          {
          default: 
            subCounter += 1;
            break;
          case 0: 
            hintShown = true;
            loadFrame(11);
            placeHint(-20, -20);
            subCounter += 1;
            break;
          case 4: 
            loadFrame(14);
            placeHint(-5, -26);
            subCounter += 1;
            break;
          case 5: 
            placeHint(-20, -24);
            subCounter += 1;
            break;
          case 6: 
            placeHint(-40, -20);
            subCounter += 1;
            break;
          case 7: 
            placeHint(-80, -12);
            subCounter += 1;
            break;
          case 8: 
            placeHint(-120, 0);
            subCounter += 1;
            break;
          case 9: 
            setEffectHint(6);
            subCounter += 1;
            break;
          case 10: 
            setEffectHint(7);
            subCounter += 1;
            break;
          case 11: 
            hintShown = false;
            subCounter += 1;
            break;
          case 20: 
            subCounter = 0;
            subStep = 0;
            actionCounter = 0;
            randomRoll = Math.abs(random.nextInt() % 10);
            rollPending = true;
          }
          break;
        }
        break;
      }
      break;
    }
  }

  /**
   * stageType 6 pattern 1: frames 1..4, hint frames 11, 12 and 13 at (-20, -24), then hint 15
   * pushed toward smaller x in growing steps: -30, -50, -80, -120, -150, -180. subCounter 9..11
   * idle through the default and 12 ends it.
   */
  public void sweepAttack()
  {
    switch (actionCounter)
    {
    default: 
      setFrame(1);
      actionCounter += 1;
      break;
    case 1: 
      setFrame(2);
      actionCounter += 1;
      break;
    case 2: 
      setFrame(3);
      actionCounter += 1;
      break;
    case 3: 
      setFrame(4);
      actionCounter += 1;
      break;
    case 4: 
      switch (subCounter)
      {
      case 0: 
        hintShown = true;
        loadFrame(11);
        placeHint(-20, -24);
        subCounter += 1;
        break;
      case 1: 
        loadFrame(12);
        placeHint(-20, -24);
        subCounter += 1;
        break;
      case 2: 
        loadFrame(13);
        placeHint(-20, -24);
        subCounter += 1;
        break;
      case 3: 
        loadFrame(15);
        placeHint(-30, -24);
        subCounter += 1;
        break;
      case 4: 
        placeHint(-50, -24);
        subCounter += 1;
        break;
      case 5: 
        placeHint(-80, -24);
        subCounter += 1;
        break;
      case 6: 
        placeHint(-120, -24);
        subCounter += 1;
        break;
      case 7: 
        placeHint(-150, -24);
        subCounter += 1;
        break;
      case 8: 
        placeHint(-180, -24);
        subCounter += 1;
        break;
      case 12: 
        actionCounter = 0;
        subCounter = 0;
        hintShown = false;
        randomRoll = Math.abs(random.nextInt() % 10);
        rollPending = true;
        break;
      default: 
        subCounter += 1;
      }
      break;
    }
  }

  /**
   * stageType 6 pattern 2: frames 0 and 5, overlay 16 and hint 17 placed ahead, seven idle ticks
   * (subStep 1..7), five 20-px steps toward smaller x, a turn to face larger x with overlay and
   * hint moved to the other side, and five 20-px steps back: 100 px out and 100 px back, a net 0.
   */
  public void chargeAttack()
  {
    switch (actionCounter)
    {
    default: 
      setFrame(0);
      actionCounter += 1;
      break;
    case 1: 
      setFrame(5);
      actionCounter += 1;
      break;
    case 2: 
      switch (subStep)
      {
      default: 
        subStep += 1;
        break;
      case 0: 
        overlayShown = true;
        hintShown = true;
        showFrame(16);
        loadFrame(17);
        placeOverlay(10, 0);
        placeHint(20, 0);
        subStep += 1;
        break;
      case 8: 
      case 9: 
      case 10: 
      case 11: 
      case 12: 
        moveWithinBounds(-20, 0);
        placeOverlay(10, 0);
        placeHint(20, 0);
        subStep += 1;
        break;
      case 13: 
        setDirectDraw(false);
        placeOverlay(-10, 0);
        placeHint(-20, 0);
        subStep += 1;
        break;
      case 14: 
        setDirectDraw(false);
        moveWithinBounds(20, 0);
        placeOverlay(-10, 0);
        placeHint(-20, 0);
        subStep += 1;
        break;
      case 15: 
      case 16: 
      case 17: 
      case 18: 
        moveWithinBounds(20, 0);
        placeOverlay(-10, 0);
        placeHint(-20, 0);
        subStep += 1;
        break;
      case 19: 
        // Ends with isDirectDraw() true regardless of the facing before the charge.
        setDirectDraw(true);
        actionCounter = 0;
        subStep = 0;
        overlayShown = false;
        hintShown = false;
        rollPending = true;
        randomRoll = Math.abs(random.nextInt() % 10);
      }
      break;
    }
  }

  /**
   * stageType 6 pattern 3: the shot rises once, then falls five times at x offsets -100, -80, -60,
   * -40 and -20 chosen by subStep. Each fall covers subCounter 5..12 (drop frames, then effect
   * hints 6..8 where it lands); subCounter 13 either restarts at 5 for the next column or ends
   * after the fifth.
   */
  public void rainAttack()
  {
    switch (subStep)
    {
    case 0: 
      speedX = -100;
      break;
    case 1: 
      speedX = -80;
      break;
    case 2: 
      speedX = -60;
      break;
    case 3: 
      speedX = -40;
      break;
    case 4: 
      speedX = -20;
    }
    switch (actionCounter)
    {
    default: 
      setFrame(6);
      actionCounter += 1;
      break;
    case 1: 
      setFrame(7);
      actionCounter += 1;
      break;
    case 2: 
      switch (subCounter)
      {
      default: 
        subCounter += 1;
        break;
      case 0: 
        hintShown = true;
        loadFrame(18);
        placeHint(30, -30);
        subCounter += 1;
        break;
      case 1: 
        overlayShown = true;
        loadFrame(19);
        showFrame(20);
        placeHint(30, -40);
        placeOverlay(30, -40);
        subCounter += 1;
        break;
      case 2: 
        setFrame(0);
        placeHint(30, -60);
        placeOverlay(30, -60);
        subCounter += 1;
        break;
      case 3: 
        placeHint(30, -90);
        placeOverlay(30, -90);
        subCounter += 1;
        break;
      case 4: 
        placeHint(30, -120);
        placeOverlay(30, -120);
        subCounter += 1;
        break;
      case 5: 
        overlayShown = true;
        loadFrame(21);
        showFrame(22);
        // During the fall the overlay rides 12 px above the hint.
        placeHint(speedX, -120);
        placeOverlay(speedX, -132);
        subCounter += 1;
        break;
      case 6: 
        showFrame(23);
        placeHint(speedX, -100);
        placeOverlay(speedX, -112);
        subCounter += 1;
        break;
      case 7: 
        showFrame(22);
        placeHint(speedX, -70);
        placeOverlay(speedX, -82);
        subCounter += 1;
        break;
      case 8: 
        showFrame(23);
        placeHint(speedX, -40);
        placeOverlay(speedX, -52);
        subCounter += 1;
        break;
      case 9: 
        showFrame(22);
        placeHint(speedX, -10);
        placeOverlay(speedX, -22);
        subCounter += 1;
        break;
      case 10: 
        setEffectHint(6);
        placeHint(speedX, 0);
        overlayShown = false;
        subCounter += 1;
        break;
      case 11: 
        setEffectHint(7);
        subCounter += 1;
        break;
      case 12: 
        setEffectHint(8);
        subCounter += 1;
        break;
      case 13: 
        if (subStep > 3)
        {
          actionCounter = 0;
          subStep = 0;
          subCounter = 0;
          hintShown = false;
          rollPending = true;
          randomRoll = Math.abs(random.nextInt() % 10);
        }
        else
        {
          subStep += 1;
          subCounter = 5;
        }
        break;
      }
      break;
    }
  }

  /**
   * attackKind 0: wind-up frames, then one FallingItem from this object's position. The item is
   * created once and lives for 15 ticks counted in subStep, or until player.finished jumps subStep
   * to 15. animCounter 8 clears it and re-rolls.
   */
  public void singleDropAttack(Hero player)
  {
    switch (animCounter)
    {
    // The default (animCounter 0 or any value above 8) also zeroes subStep, so a value left by
    // another routine does not shorten the item's life.
    default: 
      setFrame(1);
      animCounter += 1;
      subStep = 0;
      break;
    case 1: 
      setFrame(9);
      animCounter += 1;
      break;
    case 2: 
      setFrame(10);
      animCounter += 1;
      break;
    case 3: 
      setFrame(11);
      animCounter += 1;
      break;
    case 4: 
      setFrame(12);
      animCounter += 1;
      break;
    case 5: 
      hintShown = true;
      setFrame(10);
      loadFrame(22);
      placeHint(-10, 0);
      animCounter += 1;
      break;
    case 6: 
      setFrame(10);
      loadFrame(23);
      placeHint(-10, 0);
      animCounter += 1;
      break;
    case 7: 
      if (shotA == null)
      {
        shotA = new FallingItem(hintImage, getPosX(), getPosY());
        attacking = true;
      }
      hintShown = false;
      switch (subStep)
      {
      default: 
        if (!player.finished)
        {
          subStep += 1;
          return;
        }
        subStep = 15;
        attacking = false;
        return;
      case 15: 
        animCounter += 1;
      }
      break;
    case 8: 
      animCounter = 0;
      subStep = 0;
      shotA = null;
      attacking = false;
      rollPending = true;
      randomRoll = Math.abs(random.nextInt() % 10);
    }
  }

  /**
   * stageType 9 attackKind 1: frames 13 and 14, one idle tick, hint frames 24, 21 and 25, then
   * three items from (x - 20, y - 20) that paint fans out. They live while subCounter counts to
   * 15, or until player.finished jumps it there, and are set to null so the next attack builds new
   * ones.
   */
  public void tripleDropAttack(Hero player)
  {
    switch (actionCounter)
    {
    default: 
      setFrame(13);
      actionCounter = 1;
      break;
    case 1: 
      setFrame(14);
      actionCounter += 1;
      break;
    case 2: 
      actionCounter += 1;
      break;
    case 3: 
      switch (subStep)
      {
      default: 
        hintShown = true;
        loadFrame(24);
        placeHint(-15, -20);
        subStep = 1;
        break;
      case 1: 
        loadFrame(21);
        placeHint(-15, 0);
        subStep += 1;
        break;
      case 2: 
        loadFrame(25);
        placeHint(-20, -20);
        subStep += 1;
        break;
      case 3: 
        if (subCounter == 15)
        {
          actionCounter += 1;
          shotA = null;
          shotB = null;
          shotC = null;
          attacking = false;
        }
        else
        {
          if (shotA == null) {
            shotA = new FallingItem(hintImage, getPosX() - 20, getPosY() - 20);
          }
          if (shotB == null) {
            shotB = new FallingItem(hintImage, getPosX() - 20, getPosY() - 20);
          }
          if (shotC == null)
          {
            shotC = new FallingItem(hintImage, getPosX() - 20, getPosY() - 20);
            attacking = true;
          }
          hintShown = false;
          if (!player.finished) {
            subCounter += 1;
          } else {
            subCounter = 15;
            attacking = false;
          }
        }
        break;
      }
      break;
    case 4: 
      subStep = 0;
      subCounter = 0;
      actionCounter = 0;
      randomRoll = Math.abs(random.nextInt() % 10);
      rollPending = true;
    }
  }

  /**
   * stageType 9 attackKind 2: rises by steps of 40 and 80 px (frames 15 and 16), shows hint frames
   * 24, 21 and 25, fires three items from (x - 10, y - 20) for 15 ticks, then comes back down by
   * 40 and 80, the same steps reversed.
   */
  public void riseAndFireAttack(Hero player)
  {
    switch (actionCounter)
    {
    default: 
      setFrame(1);
      actionCounter = 1;
      break;
    case 1: 
      setFrame(15);
      moveWithinBounds(0, -40);
      actionCounter += 1;
      break;
    case 2: 
      setFrame(16);
      moveWithinBounds(0, -80);
      actionCounter += 1;
      break;
    case 3: 
      actionCounter += 1;
      break;
    case 4: 
      hintShown = true;
      setFrame(14);
      loadFrame(24);
      placeHint(-10, -10);
      actionCounter += 1;
      break;
    case 5: 
      loadFrame(21);
      placeHint(-20, 0);
      actionCounter += 1;
      break;
    case 6: 
      loadFrame(25);
      placeHint(-10, -20);
      actionCounter += 1;
      break;
    case 7: 
      if (subCounter == 15)
      {
        subCounter = 0;
        actionCounter += 1;
        shotA = null;
        shotB = null;
        shotC = null;
        attacking = false;
      }
      else
      {
        if (shotA == null) {
          shotA = new FallingItem(hintImage, getPosX() - 10, getPosY() - 20);
        }
        if (shotB == null) {
          shotB = new FallingItem(hintImage, getPosX() - 10, getPosY() - 20);
        }
        if (shotC == null)
        {
          shotC = new FallingItem(hintImage, getPosX() - 10, getPosY() - 20);
          attacking = true;
        }
        hintShown = false;
        if (!player.finished) {
          subCounter += 1;
        } else {
          subCounter = 15;
          attacking = false;
        }
      }
      break;
    case 8: 
      moveWithinBounds(0, 40);
      actionCounter += 1;
      break;
    case 9: 
      moveWithinBounds(0, 80);
      randomRoll = Math.abs(random.nextInt() % 10);
      actionCounter = 0;
      rollPending = true;
    }
  }

  /**
   * attackKind 3: leaves through y 0, previews and then lands beside the player, fires, leaves
   * again and returns to x 130. Unlisted actionCounter values fall to the default, which shows frame
   * 1 and advances, so 11..17 and 32..36 are waiting ticks.
   */
  public void landBesideAttack(Hero player)
  {
    switch (actionCounter)
    {
    default: 
      setFrame(1);
      actionCounter += 1;
      break;
    case 1: 
      overlayShown = true;
      showFrame(28);
      placeOverlay(-6, -10);
      actionCounter += 1;
      break;
    case 2: 
      showFrame(29);
      placeOverlay(-6, -10);
      actionCounter += 1;
      break;
    case 3: 
      overlayShown = false;
      setFrame(26);
      actionCounter += 1;
      break;
    case 4: 
      setFrame(27);
      actionCounter += 1;
      break;
    case 5: 
      setPosY(0);
      actionCounter += 1;
      break;
    case 6: 
      actionCounter += 1;
      break;
    case 7: 
      actionCounter += 1;
      break;
    case 8: 
      // landingX is the move that puts the sprite 6 px right of the player's right edge. Example:
      // sprite at 130, player at 40 with width 20: -(130 - 40 - 20 - 6) = -64.
      landingX = -(getPosX() - player.getPosX() - player.getMainWidth() - 6);
      overlayShown = true;
      showFrame(29);
      placeOverlay(landingX, 176);
      actionCounter += 1;
      break;
    case 9: 
      showFrame(28);
      placeOverlay(landingX, 176);
      actionCounter += 1;
      break;
    case 10: 
      overlayShown = false;
      actionCounter += 1;
      break;
    case 18: 
      setFrame(27);
      // The landing uses the same (landingX, 176) as the preview at actionCounter 8 and 9.
      shift(landingX, 176);
      actionCounter += 1;
      break;
    case 19: 
      setFrame(26);
      actionCounter += 1;
      break;
    case 20: 
      setFrame(2);
      actionCounter += 1;
      break;
    case 21: 
      setFrame(3);
      actionCounter += 1;
      break;
    case 22: 
      setFrame(4);
      actionCounter += 1;
      break;
    case 23: 
      hintShown = true;
      setFrame(5);
      loadFrame(18);
      placeHint(-28, 0);
      actionCounter += 1;
      break;
    case 24: 
      setFrame(6);
      loadFrame(19);
      placeHint(-28, 0);
      actionCounter += 1;
      break;
    case 25: 
      setFrame(7);
      actionCounter += 1;
      break;
    case 26: 
      setFrame(8);
      loadFrame(20);
      placeHint(-28, 0);
      actionCounter += 1;
      break;
    case 27: 
      overlayShown = true;
      hintShown = false;
      showFrame(28);
      placeOverlay(-6, -10);
      actionCounter += 1;
      break;
    case 28: 
      showFrame(29);
      placeOverlay(-6, -10);
      actionCounter += 1;
      break;
    case 29: 
      overlayShown = false;
      setFrame(26);
      actionCounter += 1;
      break;
    case 30: 
      setFrame(27);
      actionCounter += 1;
      break;
    case 31: 
      setFrame(1);
      setPosX(130);
      actionCounter += 1;
      break;
    case 37: 
      actionCounter = 0;
      hintShown = false;
      randomRoll = Math.abs(random.nextInt() % 10);
      rollPending = true;
    }
    // The hint is tested here rather than in applyHitFlags. State 10 is not in this exemption
    // list, so a player in state 10 is still hit.
    if (hitHint(player.getPosX(), player.getPosY(), player.getMainWidth(), player.getMainHeight()))
    {
      switch (player.state)
      {
      case 7: 
      case 8: 
      case 11: 
      case 12: 
      case 13: 
        break;
      default: 
        player.state = 12;
        player.idle = false;
      }
    }
  }

  /**
   * stageType 11 lane 0: turns toward the player, shows overlays 15 and 16, then creates five
   * items at the front edge (20 px before the sprite toward smaller x, or 50 px past its x toward
   * larger x), which paint fans out. While player.finished is set subCounter stops advancing;
   * otherwise subCounter 15 clears the items and re-rolls.
   */
  public void fiveShotAttack(Hero player)
  {
    switch (actionCounter)
    {
    default: 
      if (player.getPosX() < getPosX()) {
        setDirectDraw(true);
      } else {
        setDirectDraw(false);
      }
      setFrame(0);
      overlayShown = true;
      showFrame(15);
      if (isDirectDraw()) {
        placeOverlay(-21, -25);
      } else {
        placeOverlay(30, -25);
      }
      actionCounter = 1;
      subCounter = 0;
      break;
    case 1: 
      setFrame(1);
      showFrame(16);
      if (isDirectDraw()) {
        placeOverlay(-30, -30);
      } else {
        placeOverlay(30, -30);
      }
      loadFrame(19);
      switch (subCounter)
      {
      default: 
        if (isDirectDraw())
        {
          if (shotA == null) {
            shotA = new FallingItem(hintImage, getPosX() - 20, getPosY() - 20);
          }
          if (shotB == null) {
            shotB = new FallingItem(hintImage, getPosX() - 20, getPosY() - 20);
          }
          if (shotC == null) {
            shotC = new FallingItem(hintImage, getPosX() - 20, getPosY() - 20);
          }
          if (shotD == null) {
            shotD = new FallingItem(hintImage, getPosX() - 20, getPosY() - 20);
          }
          if (shotE == null)
          {
            shotE = new FallingItem(hintImage, getPosX() - 20, getPosY() - 20);
            attacking = true;
          }
        }
        else
        {
          if (shotA == null) {
            shotA = new FallingItem(hintImage, getPosX() + 50, getPosY() - 20);
          }
          if (shotB == null) {
            shotB = new FallingItem(hintImage, getPosX() + 50, getPosY() - 20);
          }
          if (shotC == null) {
            shotC = new FallingItem(hintImage, getPosX() + 50, getPosY() - 20);
          }
          if (shotD == null) {
            shotD = new FallingItem(hintImage, getPosX() + 50, getPosY() - 20);
          }
          if (shotE == null)
          {
            shotE = new FallingItem(hintImage, getPosX() + 50, getPosY() - 20);
            attacking = true;
          }
        }
        hintShown = false;
        overlayShown = false;
        if (!player.finished) {
          subCounter += 1;
        } else {
          attacking = false;
        }
        break;
      case 15: 
        subCounter = 0;
        actionCounter = 0;
        shotA = null;
        shotB = null;
        shotC = null;
        shotD = null;
        shotE = null;
        attacking = false;
        rollPending = true;
        randomRoll = Math.abs(random.nextInt() % 10);
      }
      break;
    }
  }

  /**
   * stageType 11 lane 1: eight items in two mirrored sets of four, the left ones at x - 7 to x -
   * 28 and the right ones at x + 55 to x + 76, placed from y - 40 to y - 65 toward the outside;
   * paint gives each set its own spread.
   */
  public void mirrorPairAttack(Hero player)
  {
    switch (actionCounter)
    {
    default: 
      overlayShown = true;
      setFrame(13);
      showFrame(17);
      placeOverlay(-13, -38);
      actionCounter = 1;
      subCounter = 0;
      break;
    case 1: 
      setFrame(14);
      showFrame(18);
      placeOverlay(-11, -48);
      loadFrame(19);
      switch (subCounter)
      {
      default: 
        if (shotA == null) {
          shotA = new FallingItem(hintImage, getPosX() - 7, getPosY() - 40);
        }
        if (shotB == null) {
          shotB = new FallingItem(hintImage, getPosX() - 14, getPosY() - 55);
        }
        if (shotC == null) {
          shotC = new FallingItem(hintImage, getPosX() - 21, getPosY() - 60);
        }
        if (shotD == null) {
          shotD = new FallingItem(hintImage, getPosX() - 28, getPosY() - 65);
        }
        if (shotE == null) {
          shotE = new FallingItem(hintImage, getPosX() + 28 + 48, getPosY() - 65);
        }
        if (shotF == null) {
          shotF = new FallingItem(hintImage, getPosX() + 21 + 48, getPosY() - 60);
        }
        if (shotG == null) {
          shotG = new FallingItem(hintImage, getPosX() + 14 + 48, getPosY() - 55);
        }
        if (shotH == null)
        {
          shotH = new FallingItem(hintImage, getPosX() + 7 + 48, getPosY() - 40);
          attacking = true;
        }
        hintShown = false;
        overlayShown = false;
        if (!player.finished) {
          subCounter += 1;
        } else {
          attacking = false;
        }
        break;
      case 15: 
        actionCounter = 0;
        shotA = null;
        shotB = null;
        shotC = null;
        shotD = null;
        shotE = null;
        shotF = null;
        shotG = null;
        shotH = null;
        attacking = false;
        // frameTick is zeroed so a following pillar lane starts its columns from the top.
        frameTick = 0;
        subCounter = 0;
        hintShown = false;
        overlayShown = false;
        rollPending = true;
        randomRoll = Math.abs(random.nextInt() % 10);
      }
      break;
    }
  }

  /**
   * Lane 3 shares raisePillars; only paint's four-column drawing and the wider hit test in
   * stepAction differ.
   */
  private void raiseAllPillars()
  {
    raisePillars();
  }

  /**
   * Wind-up frames 2..8 with nudges of -4, -5 and +6, then +3 or -5 depending on facing: a net 0
   * when isDirectDraw(), -8 otherwise. Hint frames 39..43 follow above the object. At subStep 5
   * attacking is set, and the routine stays there until paint resets actionCounter and subStep.
   */
  private void raisePillars()
  {
    switch (actionCounter)
    {
    default: 
      setFrame(2);
      actionCounter = 1;
      break;
    case 1: 
      setFrame(3);
      actionCounter += 1;
      break;
    case 2: 
      setFrame(4);
      actionCounter += 1;
      break;
    case 3: 
      setFrame(5);
      moveWithinBounds(-4, 0);
      actionCounter += 1;
      break;
    case 4: 
      setFrame(6);
      moveWithinBounds(-5, 0);
      actionCounter += 1;
      break;
    case 5: 
      setFrame(7);
      moveWithinBounds(6, 0);
      actionCounter += 1;
      break;
    case 6: 
      setFrame(8);
      if (isDirectDraw()) {
        moveWithinBounds(3, 0);
      } else {
        moveWithinBounds(-5, 0);
      }
      actionCounter += 1;
      break;
    case 7: 
      switch (subStep)
      {
      case 0: 
        hintShown = true;
        loadFrame(39);
        placeHint(-6, -getMainHeight());
        subStep += 1;
        break;
      case 1: 
        loadFrame(40);
        placeHint(-6, -getMainHeight());
        subStep += 1;
        break;
      case 2: 
        loadFrame(41);
        placeHint(-6, -getMainHeight());
        subStep += 1;
        break;
      case 3: 
        loadFrame(42);
        placeHint(-6, -getMainHeight());
        subStep += 1;
        break;
      case 4: 
        loadFrame(43);
        placeHint(-6, -getMainHeight());
        subStep += 1;
        break;
      case 5: 
        attacking = true;
        hintShown = false;
      }
      break;
    }
  }

  /**
   * Draws rawTileCount + 1 tiles of frame 47 down from y 0, 17 px apart, with cap frame 45 under
   * them. Example: rawTileCount 3 puts tiles at 0, 17, 34 and 51 and the cap at 68.
   */
  private void drawColumnUp(Graphics g, int x, int rawTileCount) {
    for (int i = 0; i <= rawTileCount; i++) {
      g.drawImage(Game.stage11Frames[47], x, i * 17, Graphics.TOP | Graphics.LEFT);
    }
    g.drawImage(Game.stage11Frames[45], x, (rawTileCount + 1) * 17, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Called with frameTick 9..17: tiles for i from rawTileCountF - 9 to 9 sit at (rawTileCountF -
   * i) * 17, so the topmost is at (rawTileCountF - 9) * 17 and the lowest always at 153. Example:
   * 12 draws seven tiles from 51 to 153. Frame 24 is drawn at the foot, bottom-anchored at 176.
   */
  private void drawColumnDown(Graphics g, int x, int rawTileCountF) {
    for (int i = rawTileCountF - 9; i <= 9; i++) {
      g.drawImage(Game.stage11Frames[47], x, (rawTileCountF - i) * 17, Graphics.TOP | Graphics.LEFT);
    }
    g.drawImage(Game.stage11Frames[24], x - 8, 176, Graphics.BOTTOM | Graphics.LEFT);
  }
  
  /**
   * Moves the stageType 0 shot 10 px per tick toward the facing side and tests it against the
   * player, using shotX/shotY from the last paint. On contact in an unprotected state, moveX jumps
   * to ±maxX. A polarity 1 player gets state 12; a polarity 0 player at gauge 8 or below gets
   * gaugeFill += 2.
   */
  private void checkBounce(Hero player)
  {
    switch (stageType)
    {
    case 0: 
      if (isDirectDraw())
      {
        // Hit when the shot's x is within the player's horizontal span and shotY runs from the
        // player's top to 5 px under its bottom.
        if (shotX <= player.getPosX() + player.getMainWidth() && shotX >= player.getPosX()
            && shotY >= player.getPosY() - player.getMainHeight() && shotY - 5 <= player.getPosY()) {
          switch (player.state)
          {
          case 7: 
          case 8: 
          case 10: 
          case 11: 
          case 12: 
          case 13: 
            return;
          default: 
            moveX = (-maxX);
            if (player.polarity == 1)
            {
              player.state = 12;
              player.idle = false;
            }
            if ((player.polarity == 0) && (player.gauge <= 8)) {
              player.gaugeFill += 2;
            }
            return;
          }
        }
        // No hit: the shot keeps flying 10 px per tick toward smaller x.
        moveX -= 10;
        break;
      }
      // Facing larger x the shot is drawn getMainWidth() further right, so the same offset is
      // added to the test here.
      if (shotX + getMainWidth() <= player.getPosX() + player.getMainWidth() && shotX + getMainWidth() >= player.getPosX()
          && shotY >= player.getPosY() - player.getMainHeight() && shotY - 5 <= player.getPosY()) {
        switch (player.state)
        {
        case 7: 
        case 8: 
        case 10: 
        case 11: 
        case 12: 
        case 13: 
          return;
        default: 
          moveX = maxX;
          if (player.polarity == 1)
          {
            player.state = 12;
            player.idle = false;
          }
          if ((player.polarity == 0) && (player.gauge <= 8)) {
            player.gaugeFill += 2;
          }
          return;
        }
      }
      moveX += 10;
      break;
    default: 
      break;
    }
  }

  /**
   * Runs when the hint touches the player. stageType 0 and 8 set state 12 for polarity 1 and only
   * add gaugeFill for polarity 0; 1, 2 and 4 do the opposite. stageType 7 in phase2 1 sets state
   * 12 whatever the player's state. In every case visible is set, which the sweeps use to hide the
   * hint.
   */
  private void applyHitFlags(Hero player)
  {
    if (hitHint(player.getPosX(), player.getPosY(), player.getMainWidth(), player.getMainHeight()))
    {
      switch (stageType)
      {
      case 0: 
      case 8: 
        switch (player.polarity)
        {
        case 0: 
          if (player.gauge <= 8) {
            player.gaugeFill += 2;
          }
          break;
        case 1: 
          switch (player.state)
          {
          case 7: 
          case 8: 
          case 10: 
          case 11: 
          case 12: 
          case 13: 
            break;
          default: 
            player.state = 12;
            player.idle = false;
          }
          break;
        }
        break;
      case 1: 
      case 2: 
      case 4: 
        switch (player.polarity)
        {
        case 0: 
          switch (player.state)
          {
          case 7: 
          case 8: 
          case 10: 
          case 11: 
          case 12: 
          case 13: 
            break;
          default: 
            player.state = 12;
            player.idle = false;
          }
          break;
        case 1: 
          if (player.gauge <= 8) {
            player.gaugeFill += 2;
          }
          break;
        }
        break;
      case 7: 
        switch (phase2)
        {
        case 0: 
          switch (player.polarity)
          {
          case 0: 
            if (player.gauge <= 8) {
              player.gaugeFill += 2;
            }
            break;
          case 1: 
            player.state = 12;
            player.idle = false;
            break;
          }
          break;
        case 1: 
          player.state = 12;
          player.idle = false;
        }
        break;
      default: 
        switch (player.state)
        {
        case 7: 
        case 8: 
        case 10: 
        case 11: 
        case 12: 
        case 13: 
          break;
        default: 
          player.state = 12;
          player.idle = false;
        }
        break;
      }
      visible = true;
    }
  }

  /**
   * Places the hint for stageType 11 kind 0: subStep picks one of four six-frame sequences and
   * frameTick the step, with the hint hidden at frameTick 6 and left alone for 7..16. Sequences 2
   * and 3 replay 0 and 1 facing larger x, with x written as a constant minus the hint width so the
   * hint's right edge is what gets placed. Example: sequence 2 at frameTick 0 with a 30-px hint
   * gives placeHint(51, -23).
   */
  private void drawSequence(Graphics g) {
    switch (subStep)
    {
      case 0:
        switch (frameTick)
        {
          case 0:
            hintShown = true;
            setDirectDraw(true);
            loadFrame(27);
            placeHint(-17, -23);
            break;
          case 1:
            loadFrame(28);
            placeHint(-16, -24);
            break;
          case 2:
            loadFrame(29);
            placeHint(-37, -2);
            break;
          case 3:
            loadFrame(30);
            placeHint(-38, 12);
            break;
          case 4:
            loadFrame(31);
            placeHint(-34, 1);
            break;
          case 5:
            loadFrame(32);
            placeHint(-20, -11);
            break;
          case 6:
            hintShown = false;
        }
        break;
      case 1:
        switch (frameTick)
        {
          case 0:
            setDirectDraw(true);
            hintShown = true;
            loadFrame(33);
            placeHint(-1, -27);
            break;
          case 1:
            loadFrame(34);
            placeHint(-3, -20);
            break;
          case 2:
            loadFrame(35);
            placeHint(-5, 21);
            break;
          case 3:
            loadFrame(36);
            placeHint(-9, 22);
            break;
          case 4:
            loadFrame(37);
            placeHint(-5, 21);
            break;
          case 5:
            loadFrame(38);
            placeHint(-1, -2);
            break;
          case 6:
            hintShown = false;
        }
        break;
      case 2:
        switch (frameTick)
        {
          case 0:
            setDirectDraw(false);
            hintShown = true;
            loadFrame(27);
            placeHint(81 - getHintWidth(), -23);
            break;
          case 1:
            loadFrame(28);
            placeHint(80 - getHintWidth(), -24);
            break;
          case 2:
            loadFrame(29);
            placeHint(101 - getHintWidth(), -2);
            break;
          case 3:
            loadFrame(30);
            placeHint(102 - getHintWidth(), 12);
            break;
          case 4:
            loadFrame(31);
            placeHint(98 - getHintWidth(), 1);
            break;
          case 5:
            loadFrame(32);
            placeHint(84 - getHintWidth(), -11);
            break;
          case 6:
            hintShown = false;
        }
        break;
      case 3:
        switch (frameTick)
        {
          case 0:
            hintShown = true;
            setDirectDraw(false);
            loadFrame(33);
            placeHint(65 - getHintWidth(), -27);
            break;
          case 1:
            loadFrame(34);
            placeHint(68 - getHintWidth(), -20);
            break;
          case 2:
            loadFrame(35);
            placeHint(69 - getHintWidth(), 21);
            break;
          case 3:
            loadFrame(36);
            placeHint(82 - getHintWidth(), 22);
            break;
          case 4:
            loadFrame(37);
            placeHint(74 - getHintWidth(), 21);
            break;
          case 5:
            loadFrame(38);
            placeHint(65 - getHintWidth(), -2);
            break;
          case 6:
            hintShown = false;
        }
    }
  }
}

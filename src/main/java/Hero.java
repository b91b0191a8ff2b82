import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Player-controlled sprite.
 *
 * <p>Extends {@link ImageSprite}, which draws the hero body plus an overlay
 * image.  Drives player movement, jump / fall handling against the tile map,
 * the death and respawn sequence, and the special-move animations.</p>
 */
public class Hero extends ImageSprite {

    // ── Input / physics flags ──────────────────────────────────────────────

    /** True while the hero is standing idle. */
    boolean idle = true;

    // ── Screen / movement geometry ─────────────────────────────────────────

    /** Screen width passed to the constructor. */
    int screenWidth;
    /** Screen height passed to the constructor. */
    int screenHeight;
    /** Horizontal step used by the jump and fall arcs. */
    int stepSpeed = 6;
    /** Horizontal walk delta. */
    int walkSpeed = 0;

    // ── Completion sequence state ──────────────────────────────────────────

    /** Set true when the blink sequence in {@link #paintSprites} has finished its loops. */
    boolean finished = false;
    /** Set true when the screen special's opening steps have finished. */
    boolean ready = false;
    /** Step of the blink sequence in {@link #paintSprites}. */
    int drawStep = 0;
    /** Counts how many blink cycles have been completed. */
    int loopCount = 0;

    // ── Spawn / respawn position ───────────────────────────────────────────

    /** Initial X coordinate of the hero. */
    int startX = 10;
    /** Initial Y coordinate of the hero (ground level). */
    int groundY = 176;

    // ── Lives and score ────────────────────────────────────────────────────

    /** Current health points; reaching 0 plays the death animation. */
    int lives = 10;
    /** Counter that raises {@link #gauge} once it reaches 10. */
    int gaugeFill;
    /** Counter raised from {@link #gaugeFill} and lowered by the special moves. */
    int gauge;
    /** Number of revives remaining after death. */
    int retries = 2;

    // ── Action / animation step counters ──────────────────────────────────

    /** Step counter for the death animation sequence. */
    int actionStep = 0;
    /** Vertical offset from the map origin at which the hero lands. */
    int spawnOffset;
    /** Step counter for the jump and fall arcs. */
    int arcStep = 0;
    /** Frame counter for {@link #paintEffect}. */
    int effectFrame;
    /** Current animation frame index for the hero body sprite. */
    int animStep;
    /** Current animation frame index for the overlay sprite. */
    int subStep;
    /** Set true while the effect painted by {@link #paintEffect} is active. */
    boolean effectShown = false;
    /** Cleared when the hero returns to idle or finishes an attack. */
    boolean hit;
    /** Attack mode: 0 = standing, 1 = falling, 2 = jumping. */
    int mode;
    /** Phase counter of the attack overlay. */
    int phase;
    /** Set true when the hero reaches the end of the scrolling map. */
    boolean reachedEnd;
    /** Set true when no revives remain after death. */
    boolean gameOver = false;

    // ── Physics state ──────────────────────────────────────────────────────

    /** True while the hero is airborne and falling. */
    boolean falling;
    /** Set while the map is scrolled vertically along with a jump arc. */
    boolean pushing;

    /** Set true once the hero has been revived. */
    boolean revived = false;

    // ── Gravity physics weights ────────────────────────────────────────────

    /** Initial fall-speed pixel delta per tick. */
    int baseSpeed = 10;
    /** Last fall speed computed by {@link #computeSpeed}. */
    int currentSpeed;
    /** Number of airborne ticks used to compute the current fall speed. */
    int accelTicks;

    int extraCounter;

    // ── Speed constants ────────────────────────────────────────────────────

    final int frameRate = 60;

    // ── State machine ──────────────────────────────────────────────────────

    /** Current animation state; dispatches the correct method every update tick. */
    int state;
    /**
     * update() switches on these numbers directly; the names are not referenced there.
     */
    final int stateIdle      = 0;
    final int stateWalkLeft  = 1;
    final int stateWalkRight = 2;
    final int stateJump      = 3;
    final int stateJumpLeft  = 4;
    final int stateJumpRight = 5;
    final int stateAttack    = 6;
    final int stateSwap      = 7;
    final int stateDie       = 8;
    final int stateAirAttack = 9;
    final int stateSpin      = 10;
    final int stateDash      = 11;
    final int stateHurt      = 12;
    final int stateSpecial   = 13;

    final int dirNone  = 0;

    final int dirRight = 1;

    /** The hero's polarity; selects which frame set {@link #paintEffect} switches to next, 0→1→0. */
    int polarity;

    /** Vertical offsets of the jump arc, indexed by {@link #arcStep}. */
    private int[] offsets = {0, -36, -24, -6, -2, 0, 2, 6, 24, 36};

    // ── Constructor ────────────────────────────────────────────────────────

    /**
     * Constructs the Hero sprite and positions it at the default spawn point.
     *
     * @param image   image of the hero body.
     * @param width   screen width.
     * @param height  screen height.
     */
    public Hero(Image image, int width, int height) {
        super(image, width, height);
        screenWidth  = width;
        screenHeight = height;
        // Body and overlay both start at the spawn point.
        setPosX(startX);
        setPosY(groundY);
        setOverlayX(startX);
        setOverlayY(groundY);
    }

    /**
     * Swaps the hero body to the specified animation frame, updating
     * {@link #animStep}.
     */
    private void setAnimFrame(int frame) {
        animStep = frame;
        // The image depends on which set Game.animFrames holds; paintEffect switches that set.
        setMainImage(Game.animFrames[animStep]);
    }

    /**
     * Swaps the overlay to the sprite image at {@code index}, updating
     * {@link #subStep}.
     */
    private void setSpriteImage(int index) {
        subStep = index;
        replaceOverlay(Game.spriteImages[subStep]);
    }

    // ── Main update ────────────────────────────────────────────────────────

    /**
     * Called once per game tick.  Dispatches to the active animation method
     * based on {@link #state}, then handles movement against the map.
     */
    public void update(TileMap map) {
        switch (state) {
            // The cases use numeric values, not the state constant names. Keep both in step when
            // renumbering.
            case 0:  idleSteps();       break;
            case 1:  walkLeft(map);     break;
            case 2:  walkRight(map);    break;
            case 3:  jumpUpSteps(map);       break;
            case 4:  jumpLeftSteps(map);   break;
            case 5:  jumpRightSteps(map);    break;
            case 6:  groundAttackSteps();     break;
            case 7:  effectShown = true; break;
            case 8:  deathSteps();  break;
            case 9:  airAttackSteps(map);   break;
            case 10: runSpinSteps(map);    break;
            case 11: runDashSteps(map);  break;
            case 12: takeHit(); break;
            case 13: runSpecialSteps();        break;
            default: break;
        }
        // Runs after the state step, so movement and collision see arcStep and animStep already
        // advanced by this tick's animation.
        updateMovement(map);
        scrollWithArc(map);
        map.steerSprite(this);
        map.bounceOffWalls(this);
        // Switch to the death animation.
        if (map.checkBlocked(this) && state != 8) {
            state = 8;
            idle = false;
        }
        // Each raise uses up 10 gaugeFill counts. gauge stops rising at 9, because the raise runs
        // only while gauge is 8 or less.
        if (gaugeFill >= 10 && gauge <= 8) {
            gauge++;
            gaugeFill = 0;
        }
    }

    // ── Animations ─────────────────────────────────────────────────────────

    /**
     * Jump arc in place: frames 6, 7 and 8 along the {@link #offsets} curve,
     * then back to idle.
     */
    private void jumpUpSteps(TileMap map) {
        overlayShown = false;
        idle = false;
        switch (arcStep) {
            // Frames change only at steps 0, 2, 6 and 9; the steps in between keep the last frame.
            case 0: setAnimFrame(6); moveWithinBounds(0, offsets[arcStep]); arcStep++; break;
            case 2: setAnimFrame(7); moveWithinBounds(0, offsets[arcStep]); arcStep++; break;
            case 6: setAnimFrame(8); moveWithinBounds(0, offsets[arcStep]); arcStep++; break;
            case 9: setAnimFrame(6); moveWithinBounds(0, offsets[arcStep]); arcStep = 0; state = 0; break;
            default: moveWithinBounds(0, offsets[arcStep]); arcStep++; break;
        }
    }

    /** Death animation: frames 23/24/25 knocked back, then revive or game over. */
    private void deathSteps() {
        idle = false;
        // Step 0 falls to default, which zeroes lives and moves on. Steps 7–9 also take default, a
        // three-tick pause before step 10.
        switch (actionStep) {
            // Steps 1–6 move dx -4 each (-24 in all) and dy -15, +5, +5, +5, -5, +5, which sums to
            // 0. The knockback is always toward -x.
            case 1: setAnimFrame(23); moveWithinBounds(-4, -15); actionStep++; break;
            case 2: setAnimFrame(24); moveWithinBounds(-4,  5);   actionStep++; break;
            case 3: moveWithinBounds(-4, 5);                     actionStep++; break;
            case 4: setAnimFrame(25); moveWithinBounds(-4,  5);   actionStep++; break;
            case 5: setAnimFrame(24); moveWithinBounds(-4, -5);   actionStep++; break;
            case 6: setAnimFrame(25); moveWithinBounds(-4,  5);   actionStep++; break;
            case 10:
                // Revive while retries remain, otherwise the game is over.
                if (retries >= 1) {
                    retries--;
                    actionStep = 0;
                    lives      = 10;
                    revived    = true;
                    setAnimFrame(0);
                    // The revived hero faces right.
                    setDirectDraw(true);
                } else {
                    gameOver   = true;
                    actionStep = 0;
                }
                break;
            default: lives = 0; actionStep++; break;
        }
    }

    /** Idle animation: alternates between frames 0 and 1. */
    private void idleSteps() {
        // setAnimFrame writes animStep, so the steps run 0 → 1 → 2 → 3 → 0, with frame 1 at step 1
        // and frame 0 at step 3. Any animStep left by another move falls to default and restores
        // frame 0.
        overlayShown = false;
        switch (animStep) {
            case 0: animStep++; break;
            case 1: setAnimFrame(1); animStep++; break;
            case 2: animStep++; break;
            default: setAnimFrame(0); break;
        }
        finished = false;
        hit = false;
        idle = true;
    }

    /** Walks left with the run cycle 2→3→4→5→2. */
    private void walkLeft(TileMap map) {
        walkSpeed = 6;
        // Turn to face left first.
        if (isDirectDraw()) {
            setDirectDraw(false);
            return;
        }
        switch (Game.gameMode) {
            case 2:
                moveWithinBounds(-walkSpeed, 0);
                // In mode 2 the map pans by 1 per tick toward originX 0.
                if (map.originX + 1 <= 0) map.scroll(1, 0);
                break;
            default:
                moveWithinBounds(-walkSpeed, 0);
                break;
        }
        // The wobble offsets 6, 4, -4, -6 sum to 0 over a cycle, so the average speed stays at
        // walkSpeed.
        switch (animStep) {
            case 2: setAnimFrame(3); moveWithinBounds(6,   0); break;
            case 3: setAnimFrame(4); moveWithinBounds(4,   0); break;
            case 4: setAnimFrame(5); moveWithinBounds(-4,  0); break;
            case 5: setAnimFrame(2); moveWithinBounds(-6,  0); break;
            default: setAnimFrame(2); break;
        }
    }

    /** Walks right with the run cycle 2→3→4→5→2, scrolling the map past mid-screen. */
    private void walkRight(TileMap map) {
        walkSpeed = 6;
        // Turn to face right first.
        if (!isDirectDraw()) {
            setDirectDraw(true);
            return;
        }
        switch (Game.gameMode) {
            case 1:
                // Move the hero up to mid-screen, then scroll the map instead.
                if (getPosX() + walkSpeed <= screenWidth / 2 - getMainWidth()) {
                    moveWithinBounds(walkSpeed, 0);
                } else {
                    // Scrolling stops at originX -1584. After that the hero walks on, until
                    // updateMovement's end-of-map reset at x >= 144.
                    if (map.originX - walkSpeed > -1584) {
                        map.scroll(-walkSpeed, 0);
                    } else {
                        map.originX = -1584;
                        moveWithinBounds(walkSpeed, 0);
                    }
                }
                break;
            case 2:
                moveWithinBounds(walkSpeed, 0);
                // In mode 2 the map pans by 1 per tick toward originX -48.
                if (map.originX - 1 >= -48) map.scroll(-1, 0);
                break;
            default:
                moveWithinBounds(walkSpeed, 0);
                break;
        }
        // The wobble 3, -3, 3, -3 sums to 0 over a cycle.
        switch (animStep) {
            case 2: setAnimFrame(3); moveWithinBounds(3,  0); break;
            case 3: setAnimFrame(4); moveWithinBounds(-3, 0); break;
            case 4: setAnimFrame(5); moveWithinBounds(3,  0); break;
            case 5: setAnimFrame(2); moveWithinBounds(-3, 0); break;
            default: setAnimFrame(2); break;
        }
    }

    /** Jump arc to the left. */
    private void jumpLeftSteps(TileMap map) {
        // The leftward arc moves -8 on each of steps 1–9, 72 pixels in all; step 0 only starts the
        // rise.
        overlayShown = false;
        idle = false;
        if (isDirectDraw()) { setDirectDraw(false); }
        stepSpeed = -8;
        switch (Game.gameMode) {
            case 2:
                if (map.originX + 1 <= 0) map.scroll(1, 0);
                break;
            default: break;
        }
        switch (arcStep) {
            case 0:  setAnimFrame(6); moveWithinBounds(0,         offsets[arcStep]); arcStep++; break;
            case 2:  setAnimFrame(7); moveWithinBounds(stepSpeed, offsets[arcStep]); arcStep++; break;
            case 6:  setAnimFrame(8); moveWithinBounds(stepSpeed, offsets[arcStep]); arcStep++; break;
            // The final step resets arcStep so the next arc starts from the top, and clears
            // stepSpeed.
            case 9:  setAnimFrame(6); moveWithinBounds(stepSpeed, offsets[arcStep]); arcStep = 0; state = 0; stepSpeed = 0; break;
            default: moveWithinBounds(stepSpeed, offsets[arcStep]); arcStep++; break;
        }
    }

    /** Jump arc to the right. */
    private void jumpRightSteps(TileMap map) {
        stepSpeed = 8;
        idle = false;
        overlayShown = false;
        if (!isDirectDraw()) { setDirectDraw(true); }
        switch (Game.gameMode) {
            case 1:
                if (getPosX() + stepSpeed <= screenWidth / 2 - getMainWidth()) {
                    // Hero has not reached mid-screen yet; nothing to scroll.
                } else if (map.originX - stepSpeed > -1584) {
                    // Scroll the map and keep the hero in place horizontally.
                    if (arcStep >= 1) {
                        // Skipped at arcStep 0, where the arc step moves no x. From step 1, this
                        // -stepSpeed cancels the arc's +stepSpeed, so the hero's x stays put while
                        // the map scrolls.
                        map.scroll(-stepSpeed, 0);
                        moveWithinBounds(-stepSpeed, 0);
                    }
                } else {
                    // At the scroll limit the map is clamped and the arc moves the hero on screen
                    // instead.
                    map.originX = -1584;
                }
                break;
            case 2:
                if (map.originX - 1 >= -48) map.scroll(-1, 0);
                break;
            default: break;
        }
        switch (arcStep) {
            case 0:  setAnimFrame(6); moveWithinBounds(0,         offsets[arcStep]); arcStep++; break;
            case 2:  setAnimFrame(7); moveWithinBounds(stepSpeed, offsets[arcStep]); arcStep++; break;
            case 6:  setAnimFrame(8); moveWithinBounds(stepSpeed, offsets[arcStep]); arcStep++; break;
            case 9:  setAnimFrame(6); moveWithinBounds(stepSpeed, offsets[arcStep]); arcStep = 0; state = 0; stepSpeed = 0; break;
            default: moveWithinBounds(stepSpeed, offsets[arcStep]); arcStep++; break;
        }
    }

    /**
     * Attack during a jump arc: frames 27/28 with overlays 14/15/16, then
     * continues the arc selected by {@link #mode}.
     */
    private void airAttackSteps(TileMap map) {
        // mode 1 runs the leftward arc (jumpLeftSteps, state 4) and mode 2 the rightward arc
        // (jumpRightSteps, state 5).
        switch (mode) {
            case 0:
                jumpUpSteps(map);
                switch (phase) {
                    // Each attack runs three phases over the arc, then hands over to the plain arc
                    // state (3, 4 or 5) so the arc finishes without the overlay.
                    case 0: setAnimFrame(27); setSpriteImage(14); if (isDirectDraw()) { placeOverlay(20, -4); } else { placeOverlay(-10,   -4);  } phase++; break;
                    case 1: setAnimFrame(28); setSpriteImage(15); if (isDirectDraw()) { placeOverlay(6,  -16); } else { placeOverlay(-10, -16); } phase++; break;
                    case 2: setAnimFrame(28); setSpriteImage(16); if (isDirectDraw()) { placeOverlay(6,  -38); } else { placeOverlay(-6,  -38); } phase=0; hit=false; state=3; break;
                }
                break;
            case 1:
                jumpLeftSteps(map);
                switch (phase) {
                    case 0: setAnimFrame(27); setSpriteImage(14); if (isDirectDraw()) { placeOverlay(20, -10); } else { placeOverlay(-4,  -10); } phase++; break;
                    case 1: setAnimFrame(28); setSpriteImage(15); if (isDirectDraw()) { placeOverlay(6,  -22); } else { placeOverlay(-4, -22); } phase++; break;
                    case 2: setAnimFrame(28); setSpriteImage(16); if (isDirectDraw()) { placeOverlay(6,  -38); } else { placeOverlay(0,  -38); } phase=0; hit=false; state=4; break;
                }
                break;
            case 2:
                jumpRightSteps(map);
                switch (phase) {
                    case 0: setAnimFrame(27); setSpriteImage(14); if (isDirectDraw()) { placeOverlay(20, -10); } else { placeOverlay(-4,  -10); } phase++; break;
                    case 1: setAnimFrame(28); setSpriteImage(15); if (isDirectDraw()) { placeOverlay(6,  -22); } else { placeOverlay(-4, -22); } phase++; break;
                    case 2: setAnimFrame(28); setSpriteImage(16); if (isDirectDraw()) { placeOverlay(6,  -38); } else { placeOverlay(0,  -38); } phase=0; hit=false; state=5; break;
                }
                break;
        }
        // Set after the arc step, which hides the overlay, so the attack overlay stays visible.
        overlayShown = true;
    }

    /** Short attack: frame 9, then frames 12/13/14 with overlays 2/3/4, then idle. */
    private void groundAttackSteps() {
        switch (animStep) {
            case 12:
                setAnimFrame(12); overlayShown = true; setSpriteImage(2);
                if (isDirectDraw()) { placeOverlay( 0, -22); } else { placeOverlay(29, -22); }
                animStep++; break;
            // Facing right, the overlay keeps the position placed in step 12.
            case 13: setAnimFrame(13); setSpriteImage(3); if (!isDirectDraw()) { placeOverlay(15, -22); } animStep++; break;
            case 14: setAnimFrame(14); setSpriteImage(4); if (isDirectDraw()) { placeOverlay( 4,  -4); } else { placeOverlay(-24, -4); } animStep++; break;
            case 15: overlayShown = false; setAnimFrame(0); animStep = 0; state = 0; break;
            // Shows frame 9 for one tick. animStep is set after setAnimFrame because setAnimFrame
            // overwrites it.
            default: setAnimFrame(9); animStep = 12; idle = false; break;
        }
    }

    // ── Screen special ─────────────────────────────────────────────────────

    /**
     * Screen special: overlays 22 and 23, then frames 29 and 30; sets
     * {@link #ready} when done.
     */
    public void runSpecialSteps() {
        // animCounter stops at 6 with ready set until paintSprites resets it.
        switch (animCounter) {
            case 0: idle = false; setAnimFrame(0); animCounter++; break;
            case 1: overlayShown = true; setSpriteImage(22); placeOverlay(-14, -2); animCounter++; break;
            case 2: overlayShown = true; setSpriteImage(23); placeOverlay(-32,  16); animCounter++; break;
            case 3: overlayShown = false; animCounter++; break;
            case 4: setAnimFrame(29); animCounter++; break;
            case 5: setAnimFrame(30); animCounter++; break;
            case 6: overlayShown = false; hintShown = false; ready = true; break;
        }
    }

    /**
     * Paints one frame of the blink sequence.
     */
    public void paintSprites(Graphics g) {
        switch (drawStep) {
            case 0:
                // Positions are relative to the screen centre.
                g.drawImage(Game.spriteImages[17], screenWidth / 2 - 39, screenHeight / 2 - 48, Graphics.LEFT | Graphics.TOP);
                g.drawImage(Game.spriteImages[20], screenWidth / 2 - 69, screenHeight / 2 - 37, Graphics.LEFT | Graphics.TOP);
                drawStep++; break;
            case 1:
                g.drawImage(Game.spriteImages[18], screenWidth / 2 - 39, screenHeight / 2 - 48, Graphics.LEFT | Graphics.TOP);
                g.drawImage(Game.spriteImages[21], screenWidth / 2 - 69, screenHeight / 2 - 37, Graphics.LEFT | Graphics.TOP);
                drawStep++; break;
            case 2:
                g.drawImage(Game.spriteImages[19], screenWidth / 2 - 39, screenHeight / 2 - 54, Graphics.LEFT | Graphics.TOP);
                g.drawImage(Game.spriteImages[21], screenWidth / 2 -  9, screenHeight / 2 - 17, Graphics.LEFT | Graphics.TOP);
                drawStep++; break;
            case 3:
                g.drawImage(Game.spriteImages[19], screenWidth / 2 - 39, screenHeight / 2 - 54, Graphics.LEFT | Graphics.TOP);
                g.drawImage(Game.spriteImages[20], screenWidth / 2 +  1, screenHeight / 2 - 17, Graphics.LEFT | Graphics.TOP);
                drawStep++; break;
            case 4:
                g.drawImage(Game.spriteImages[17], screenWidth / 2 - 39, screenHeight / 2 - 48, Graphics.LEFT | Graphics.TOP);
                g.drawImage(Game.spriteImages[21], screenWidth / 2 - 21, screenHeight / 2 - 37, Graphics.LEFT | Graphics.TOP);
                drawStep++; break;
            case 5:
                g.drawImage(Game.spriteImages[17], screenWidth / 2 - 39, screenHeight / 2 - 48, Graphics.LEFT | Graphics.TOP);
                g.drawImage(Game.spriteImages[20], screenWidth / 2 - 41, screenHeight / 2 - 37, Graphics.LEFT | Graphics.TOP);
                // loopCount 0, 1 and 2 restart the cycle, so it plays four times (24 frames)
                // before finished is set.
                if (loopCount <= 2) {
                    drawStep = 0; loopCount++;
                } else {
                    finished = true; drawStep++;
                }
                break;
            case 6:
                // Sequence done: reset counters and return to idle.
                loopCount = 0;
                ready     = false;
                drawStep  = 0;
                // Resetting animCounter lets runSpecialSteps run again from its first step.
                animCounter  = 0;
                state     = 0;
                // Completing the blink sequence costs one gauge point.
                gauge--;
                break;
        }
    }

    // ── Damage ─────────────────────────────────────────────────────────────

    /**
     * Takes a hit: knocks the hero back, removes one life point and either
     * returns to idle or starts the death animation.
     */
    private void takeHit() {
        setAnimFrame(26);
        // directDraw is the facing that walkRight sets, so the hero is knocked back away from it.
        if (directDraw) {
            moveWithinBounds(-4, 0);
        } else {
            moveWithinBounds(4, 0);
        }
        overlayShown = false;
        // With infiniteLives, lives does not drop, but the death test still runs.
        if (!Game.infiniteLives) { lives--; }
        if (lives <= 0) {
            // Entering death with actionStep 0 plays the full sequence.
            state      = 8;
            lives      = 0;
            actionStep = 0;
        } else {
            state = 0;
        }
        arcStep  = 0;
        subStep   = 0;
        animStep  = 0;
        // falling set means the hero starts falling on the next movement pass.
        falling  = true;
        pushing   = false;
        idle      = false;
    }

    /**
     * Scrolls the map vertically along with a jump arc while the hero is
     * near the top of the screen.
     */
    private void scrollWithArc(TileMap map) {
        switch (state) {
            case 3: case 4: case 5: case 9:
                switch (Game.gameMode) {
                    case 1:
                        switch (arcStep) {
                            case 3: case 4: case 5: case 6: case 7: case 8:
                                // The arc step has already advanced arcStep this tick, so
                                // offsets[arcStep - 1] is the offset just applied. Steps 3–8
                                // cover offsets[2..7]. The first two offsets (0 and -36) always
                                // move the hero on screen.
                                if (map.originY - offsets[arcStep - 1] <= 0) {
                                    // The map takes the arc's vertical move and the hero is moved
                                    // back by the same amount, so the hero keeps its screen
                                    // height. pushing records that this happened so step 9 can
                                    // undo the rise.
                                    map.scroll(0, -offsets[arcStep - 1]);
                                    moveWithinBounds(0, -offsets[arcStep - 1]);
                                    pushing = true;
                                } else {
                                    pushing = false;
                                }
                                break;
                            case 9:
                                if (pushing) {
                                    // Step 9 reverses the last offset (+24) only after earlier
                                    // steps pushed the map, and only while originY would stay at
                                    // or above -80.
                                    if (map.originY - offsets[arcStep - 1] >= -80) {
                                        map.scroll(0, -offsets[arcStep - 1]);
                                        moveWithinBounds(0, -offsets[arcStep - 1]);
                                    }
                                    pushing = false;
                                }
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Applies falling, landing and the end-of-map reset.
     */
    private void updateMovement(TileMap map) {
        // Death (8) and the screen special (13) get no falling, but snapSprite below still runs.
        if (state != 8 && state != 13) {
            switch (Game.gameMode) {
                case 1:
                    // End of the scrolling map reached: back to the start position.
                    if (map.originX <= -1584 && getPosX() >= 144) {
                        idle = false;
                        falling = false;
                        actionStep = 0;
                        arcStep = 0;
                        effectFrame = 0;
                        animStep = 0;
                        subStep = 0;
                        setPosX(startX);
                        setPosY(groundY);
                        reachedEnd = true;
                        state = 0;
                    }
                    // A hit from below cancels any arc and restarts idle with falling set, so the
                    // hero falls.
                    if (map.checkHitFromBelow(this) && state != 8) {
                        idle = false; falling = true; actionStep = 0; arcStep = 0;
                        effectFrame = 0; animStep = 0; subStep = 0; state = 0;
                    }
                    // Runs before the landing checks so they see the updated falling.
                    checkPlatforms(map);
                    if (map.checkLanding(this)) {
                        if (falling) {
                            if (getPosY() + computeSpeed() < map.originY + spawnOffset) {
                                if (getPosY() + computeSpeed() < 176) {
                                    moveWithinBounds(0, computeSpeed());
                                } else {
                                    map.originY -= computeSpeed();
                                }
                                setAnimFrame(7);
                                idle = false;
                                // Unlike the other fall paths, this one raises accelTicks without
                                // a cap.
                                accelTicks++;
                            } else {
                                // Landed on the platform.
                                switch (spawnOffset) {
                                    // originY must be set before setPosY, which reads it. With
                                    // spawnOffset 192 the hero lands at y = -60 + 192 = 132.
                                    case 192: map.originY = -60; break;
                                }
                                setPosY(map.originY + spawnOffset);
                                accelTicks = 0;
                                falling = false;
                                actionStep = 0; arcStep = 0; effectFrame = 0;
                                animStep = 0; subStep = 0; state = 0;
                                idle = true;
                            }
                        } else {
                            // Landing at the end of a jump arc.
                            switch (state) {
                                case 3: case 4: case 5: case 9:
                                    // Lands when the last arc offset added to the current y
                                    // reaches the platform height. The arc then ends in state 0.
                                    if (getPosY() + offsets[arcStep - 1] >= map.originY + spawnOffset) {
                                        switch (spawnOffset) {
                                            case 192: map.originY = -60; break;
                                        }
                                        setPosY(map.originY + spawnOffset);
                                        falling = false; actionStep = 0; arcStep = 0;
                                        effectFrame = 0; animStep = 0; subStep = 0; state = 0;
                                    }
                                    break;
                            }
                        }
                    } else {
                        // Falling: move the hero down, or scroll the map once it is low on screen.
                        if (falling) {
                            if (getPosY() + computeSpeed() < 176) {
                                setAnimFrame(7);
                                moveWithinBounds(0, computeSpeed());
                            } else {
                                // The map scrolls until originY would drop below -80. Then the
                                // hero is pinned to 176 and the fall ends.
                                if (map.originY - computeSpeed() >= -80) {
                                    map.scroll(0, -computeSpeed());
                                    setAnimFrame(7);
                                } else {
                                    setPosY(176);
                                    map.originY = -80;
                                    accelTicks = 0;
                                    state = 0;
                                }
                            }
                            // Capped at 4, so this path falls at most 50 pixels per tick.
                            if (accelTicks <= 3) { accelTicks++; }
                        }
                    }
                    break;

                case 0:
                case 2:
                    if (falling) {
                        // Example: y = 150 and accelTicks = 1 give speed 20, so the hero moves to
                        // 170. On the next tick speed is 30 and 200 > 176, so the hero snaps to
                        // 176.
                        if (getPosY() + computeSpeed() <= 176) {
                            setAnimFrame(7);
                            // currentSpeed still holds the value computed in the test just above.
                            moveWithinBounds(0, currentSpeed);
                        } else {
                            // Modes 0 and 2 have no vertical scroll; y = 176 is a fixed floor.
                            setPosY(176); accelTicks = 0; falling = false;
                        }
                        if (accelTicks <= 3) { accelTicks++; }
                    }
                    break;
            }
        }
        map.snapSprite(this);
    }

    /**
     * Checks whether the hero stands on a platform of the current level
     * variant; starts falling when not.
     */
    private void checkPlatforms(TileMap map) {
        // Platform support is tested only in gameMode 1, and not during arcs, attacks, hurt, death
        // or special moves.
        switch (Game.gameMode) {
            case 1:
                switch (state) {
                    case 3: case 4: case 5: case 6: case 8: case 9: case 10: case 11:
                        break;
                    default:
                        switch (Game.levelVariant) {
                            case 0:
                                // A span counts as standing when the body's centre is past its
                                // left edge and its left x is before its right edge. Inside a span
                                // falling becomes false; outside, the hero falls. Example: with
                                // originX = -500, the first span covers screen x from 76 to 224.
                                if (getPosY() == map.originY + 128) {
                                    if ((getPosX() + getMainWidth() / 2 > map.originX + 576 && getPosX() < map.originX + 724)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 886 && getPosX() < map.originX + 1002)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 1152 && getPosX() < map.originX + 1268)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 1152 && getPosX() < map.originX + 1268)) {
                                        falling = false;
                                    } else {
                                        falling = true; idle = false;
                                    }
                                }
                                if (getPosY() == map.originY + 192) {
                                    if ((getPosX() + getMainWidth() / 2 > map.originX + 448 && getPosX() < map.originX + 564)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 768 && getPosX() < map.originX + 852)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 1248 && getPosX() < map.originX + 1332)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 1536 && getPosX() < map.originX + 1684)) {
                                        falling = false;
                                    } else {
                                        falling = true; idle = false;
                                    }
                                }
                                break;
                            case 1:
                                // Some spans here test the full body width instead of the centre.
                                if (getPosY() == map.originY + 192) {
                                    if ((getPosX() + getMainWidth() / 2 > map.originX + 608 && getPosX() < map.originX + 704)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 736 && getPosX() < map.originX + 864)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 928 && getPosX() < map.originX + 1056)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 1280 && getPosX() < map.originX + 1408)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 1600 && getPosX() < map.originX + 1696)
                                     || (getPosX() + getMainWidth() > map.originX + 192 && getPosX() < map.originX + 224)
                                     || (getPosX() + getMainWidth() > map.originX + 256 && getPosX() < map.originX + 416)) {
                                        falling = false;
                                    } else {
                                        falling = true; idle = false;
                                    }
                                }
                                if (getPosY() == map.originY + 128) {
                                    if ((getPosX() + getMainWidth() / 2 > map.originX + 800 && getPosX() < map.originX + 896)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 1024 && getPosX() < map.originX + 1088)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 1120 && getPosX() < map.originX + 1312)
                                     || (getPosX() + getMainWidth() > map.originX + 416 && getPosX() < map.originX + 448)
                                     || (getPosX() + getMainWidth() > map.originX + 512 && getPosX() < map.originX + 608)) {
                                        falling = false;
                                    } else {
                                        falling = true; idle = false;
                                    }
                                }
                                break;
                            case 2:
                                if (getPosY() == map.originY + 192) {
                                    if ((getPosX() + getMainWidth() / 2 > map.originX + 384 && getPosX() < map.originX + 448)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 640 && getPosX() < map.originX + 704)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 1120 && getPosX() < map.originX + 1182)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 224 && getPosX() < map.originX + 308)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 1248 && getPosX() < map.originX + 1332)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 480 && getPosX() < map.originX + 608)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 832 && getPosX() < map.originX + 960)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 1504 && getPosX() < map.originX + 1632)) {
                                        falling = false;
                                    } else {
                                        falling = true; idle = false;
                                    }
                                }
                                if (getPosY() == map.originY + 128) {
                                    // This span is widened by 16 pixels on each side.
                                    if ((getPosX() + getMainWidth() / 2 > map.originX + 1393 - 16 && getPosX() < map.originX + 1489 + 16)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 704 && getPosX() < map.originX + 788)) {
                                        falling = false;
                                    } else {
                                        falling = true; idle = false;
                                    }
                                }
                                break;
                            case 3:
                                if (getPosY() == map.originY + 192) {
                                    // These spans move with map.shiftF and map.shiftA, so they are
                                    // rechecked every tick.
                                    if ((getPosX() + getMainWidth() / 2 > map.originX + 256 + map.shiftF && getPosX() < map.originX + 256 + 64 + map.shiftF)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 672 + map.shiftA && getPosX() < map.originX + map.shiftA + 672 + 64)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 1214 + map.shiftF && getPosX() < map.originX + 1214 + 64 + map.shiftF)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 1600 && getPosX() < map.originX + 1600 + 64)) {
                                        falling = false;
                                    } else {
                                        falling = true; idle = false;
                                    }
                                }
                                if (getPosY() == map.originY + 128) {
                                    if ((getPosX() + getMainWidth() / 2 > map.originX + 384 + map.shiftA && getPosX() < map.originX + 384 + 64 + map.shiftA)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 1310 && getPosX() < map.originX + 1310 + 64 + 192)
                                     || (getPosX() + getMainWidth() / 2 > map.originX + 518 + map.shiftF && getPosX() < map.originX + 518 + 64 + map.shiftF)) {
                                        falling = false;
                                    } else {
                                        falling = true; idle = false;
                                    }
                                }
                                break;
                        }
                        // Not on one of the floor heights: fall.
                        if (getPosY() != map.originY + 192 && getPosY() != map.originY + 128 && getPosY() != map.originY + 256) {
                            falling = true; idle = false;
                        }
                        // On the lowest floor: stop falling and reset the vertical scroll.
                        if (getPosY() == map.originY + 256) { falling = false; map.originY = -80; }
                    break;
                }
                break;
        }
    }

    /**
     * Computes the current fall speed from the number of airborne ticks.
     */
    private int computeSpeed() {
        // Fall speed grows by 10 per airborne tick: accelTicks 0 → 10, 1 → 20, 4 → 50. It does not
        // change between calls within one branch, so repeated calls in a test and its move give
        // the same value.
        currentSpeed = baseSpeed + accelTicks * 10;
        return currentSpeed;
    }

    // ── Special moves ──────────────────────────────────────────────────────

    /**
     * Dash special move: frames 10–15 with overlays 0–5, then frames 17–22 moving
     * forward and scrolling the map past mid-screen, with overlays 11–13.
     */
    public void runDashSteps(TileMap map) {
        idle = false;
        switch (animStep) {
            // An entry from any other step first shows frame 9 (default), then starts here.
            case 10: setAnimFrame(10); overlayShown = true; setSpriteImage(0);  if (isDirectDraw()) { placeOverlay(17, -11); } else { placeOverlay(-17, -11); } animStep++; break;
            case 11: setAnimFrame(11); setSpriteImage(1);  if (isDirectDraw()) { placeOverlay(-10, -31); } else { placeOverlay(-10, -31); } animStep++; break;
            case 12: setAnimFrame(12); setSpriteImage(2);  if (isDirectDraw()) { placeOverlay(0, -22); } else { placeOverlay(29, -22); } animStep++; break;
            case 13: setAnimFrame(13); setSpriteImage(3);  animStep++; if (isDirectDraw()) { break; } placeOverlay(15, -22); break;
            case 14: setAnimFrame(14); setSpriteImage(4);  if (isDirectDraw()) { placeOverlay(0, -6); } else { placeOverlay(-6, -6); } animStep++; break;
            case 15:
                setAnimFrame(15);
                overlayShown = true; setSpriteImage(5);
                if (isDirectDraw()) { placeOverlay(1, -19); } else { placeOverlay(-1, -19); }
                // Step 16 is skipped; this move does not use frame 16.
                animStep = 17; break;
            // Steps 17–21 move dy -8, -3, 0, -3, +14, which sums to 0, and dx 14, 2, 2, 1, 9. Step
            // 22 adds dx 2 per tick.
            case 17:
                setAnimFrame(17);
                overlayShown = false;
                if (isDirectDraw()) {
                    // Facing right past mid-screen in mode 1, the map takes dx and the hero moves
                    // only vertically; at the scroll limit the hero takes dx again.
                    if (getPosX() > screenWidth / 2 - getMainWidth()) {
                        switch (Game.gameMode) {
                            case 1:
                                // Past mid-screen: scroll the map instead of moving the hero.
                                if (map.originX - 14 > -1584) {
                                    map.scroll(-14, 0);
                                    moveWithinBounds(0, -8);
                                } else {
                                    map.originX = -1584;
                                    moveWithinBounds(14, -8);
                                }
                                break;
                            default:
                                moveWithinBounds(14, -8);
                                break;
                        }
                    } else { moveWithinBounds(14, -8); }
                } else { moveWithinBounds(-14, -8); }
                animStep++; break;
            case 18:
                setAnimFrame(18);
                if (isDirectDraw()) {
                    if (getPosX() > screenWidth / 2 - getMainWidth()) {
                        switch (Game.gameMode) {
                            case 1:
                                if (map.originX - 2 > -1584) {
                                    map.scroll(-2, 0);
                                    moveWithinBounds(0, -3);
                                } else {
                                    map.originX = -1584;
                                    moveWithinBounds(2, -3);
                                }
                                break;
                            default:
                                moveWithinBounds(2, -3);
                                break;
                        }
                    } else { moveWithinBounds(2, -3); }
                } else { moveWithinBounds(-2, -3); }
                animStep++; break;
            case 19:
                setAnimFrame(19);
                if (isDirectDraw()) {
                    if (getPosX() > screenWidth / 2 - getMainWidth()) {
                        switch (Game.gameMode) {
                            case 1:
                                if (map.originX - 2 > -1584) {
                                    map.scroll(-2, 0);
                                    moveWithinBounds(0, 0);
                                } else {
                                    map.originX = -1584;
                                    moveWithinBounds(2, 0);
                                }
                                break;
                            default:
                                moveWithinBounds(2, 0);
                                break;
                        }
                    } else { moveWithinBounds(2, 0); }
                } else { moveWithinBounds(-2, 0); }
                animStep++; break;
            case 20:
                setAnimFrame(20);
                if (isDirectDraw()) {
                    if (getPosX() > screenWidth / 2 - getMainWidth()) {
                        switch (Game.gameMode) {
                            case 1:
                                if (map.originX - 1 > -1584) {
                                    map.scroll(-1, 0);
                                    moveWithinBounds(0, -3);
                                } else {
                                    map.originX = -1584;
                                    moveWithinBounds(1, -3);
                                }
                                break;
                            default:
                                moveWithinBounds(1, -3);
                                break;
                        }
                    } else { moveWithinBounds(1, -3); }
                } else { moveWithinBounds(-1, -3); }
                animStep++; break;
            case 21:
                setAnimFrame(21);
                if (isDirectDraw()) {
                    if (getPosX() > screenWidth / 2 - getMainWidth()) {
                        switch (Game.gameMode) {
                            case 1:
                                if (map.originX - 9 > -1584) {
                                    map.scroll(-9, 0);
                                    moveWithinBounds(0, 14);
                                } else {
                                    map.originX = -1584;
                                    moveWithinBounds(9, 14);
                                }
                                break;
                            default:
                                moveWithinBounds(9, 14);
                                break;
                        }
                    } else { moveWithinBounds(9, 14); }
                } else { moveWithinBounds(-9, 14); }
                setSpriteImage(11);
                if (isDirectDraw()) { placeOverlay(10, -5); } else { placeOverlay(-15, -5); }
                animStep++; break;
            case 22:
                setAnimFrame(22); overlayShown = true;
                if (isDirectDraw()) {
                    if (getPosX() > screenWidth / 2 - getMainWidth()) {
                        switch (Game.gameMode) {
                            case 1:
                                if (map.originX - 2 > -1584) {
                                    map.scroll(-2, 0);
                                    moveWithinBounds(0, 0);
                                } else {
                                    map.originX = -1584;
                                    moveWithinBounds(2, 0);
                                }
                                break;
                            default:
                                moveWithinBounds(2, 0);
                                break;
                        }
                    } else { moveWithinBounds(2, 0); }
                } else { moveWithinBounds(-2, 0); }
                // setSpriteImage writes subStep, so overlays run 12 and 13, and the move ends on the
                // tick after.
                switch (subStep) {
                    case 12: setSpriteImage(13); if (isDirectDraw()) { placeOverlay(10, -44); } else { placeOverlay(-24, -44); } break;
                    // animStep is set after setAnimFrame(0), which overwrites it.
                    case 13: setAnimFrame(0); animStep = 23; subStep = 0; break;
                    default: setSpriteImage(12); if (isDirectDraw()) { placeOverlay(11, -11); } else { placeOverlay(-25, -11); } break;
                }
                break;
            // The dash costs one gauge point.
            case 23: overlayShown = false; animStep = 0; gauge--; state = 0; break;
            default: setAnimFrame(9); animStep++; break;
        }
    }

    /**
     * Spin special move: frames 10–16 with overlays 0–10.
     */
    public void runSpinSteps(TileMap map) {
        idle = false;
        switch (animStep) {
            case 10: overlayShown = true; setAnimFrame(10); setSpriteImage(0);  if (isDirectDraw()) { placeOverlay(17, -15); } else { placeOverlay(-15, -15); } animStep++; break;
            case 11: setAnimFrame(11); setSpriteImage(1);  if (isDirectDraw()) { placeOverlay(-10, -34); } else { placeOverlay(-5, -30); }  animStep++; break;
            case 12: setAnimFrame(12); setSpriteImage(2);  if (isDirectDraw()) { placeOverlay(0, -22); } else { placeOverlay(29, -22); } animStep++; break;
            case 13: setAnimFrame(13); setSpriteImage(3);  if (!isDirectDraw()) { placeOverlay(15, -22); } animStep++; break;
            case 14: setAnimFrame(14); setSpriteImage(4);  if (isDirectDraw()) { placeOverlay(0, -6); } else { placeOverlay(-6, -6); } animStep++; break;
            case 15:
                setAnimFrame(15);
                // setSpriteImage writes subStep, so overlays run 5, 6, 7, 8 on frame 15. Frame 16
                // then runs 5, 9, 10.
                switch (subStep) {
                    case 5: setSpriteImage(6); if (isDirectDraw()) { placeOverlay(1, -20); } else { placeOverlay(18, -20); } break;
                    case 6: setSpriteImage(7); if (isDirectDraw()) { placeOverlay(-18, -18); } else { placeOverlay(18, -18); } break;
                    case 7: setSpriteImage(8); if (isDirectDraw()) { placeOverlay(0, 0); } else { placeOverlay(18, 0); } animStep++; break;
                    default: setSpriteImage(5); if (isDirectDraw()) { placeOverlay(1, -19); } else { placeOverlay(6, -19); } break;
                }
                break;
            case 16:
                setAnimFrame(16);
                switch (subStep) {
                    case 5: setSpriteImage(9); if (isDirectDraw()) { placeOverlay(30, -19); } else { placeOverlay(-24, -19); } break;
                    case 8: setSpriteImage(5); if (isDirectDraw()) { placeOverlay(35, -18); } else { placeOverlay(-18, -18); } break;
                    case 9: setSpriteImage(10); if (isDirectDraw()) { placeOverlay(29, -18); } else { placeOverlay(-39, -18); } animStep++; break;
                }
                break;
            // The spin move costs one gauge point.
            case 17: animStep = 0; state = 0; subStep = 0; gauge--; break;
            default: setAnimFrame(9); animStep++; break;
        }
    }

    /**
     * Paints the ring effect around the hero for the current
     * {@link #effectFrame}; the last frame swaps the hero's frame set.
     */
    public void paintEffect(Graphics g) {
        idle = false;
        switch (effectFrame) {
            case 0:
                g.setColor(212, 214, 255);
                // Each circle is offset by its radius r, so all rings share the centre (posX + 7,
                // posY - 16). Here r = 15, giving a 30-pixel disc.
                g.fillArc(getPosX() + 11 - 15 - 4, getPosY() - 22 - 15 + 6, 30, 30, 0, 360);
                g.setColor(80, 80, 255);
                // i runs 0, 2, …, 16: nine 5-degree wedges starting at 0, 40, …, 320 degrees.
                for (int i = 0; i < 17; i += 2) {
                    g.fillArc(getPosX() + 11 - 10 - 4, getPosY() - 22 - 10 + 6, 20, 20, i * 20, 5);
                }
                break;
            case 1:
                g.setColor(172, 174, 255);
                g.fillArc(getPosX() + 11 - 12 - 4, getPosY() - 22 - 12 + 6, 25, 25, 0, 360);
                g.setColor(120, 120, 255);
                for (int i = 0; i < 17; i += 2) {
                    g.fillArc(getPosX() + 11 - 15 - 4, getPosY() - 22 - 15 + 6, 30, 30, i * 20, 5);
                }
                g.setColor(240, 240, 255);
                // Concentric outlines one pixel apart draw a thick ring.
                g.drawArc(getPosX() + 11 - 15 - 2 - 4, getPosY() - 22 - 15 - 2 + 6, 35, 35, 0, 360);
                g.drawArc(getPosX() + 11 - 15 - 1 - 4, getPosY() - 22 - 15 - 2 + 6, 34, 34, 0, 360);
                g.drawArc(getPosX() + 11 - 15 - 1 - 4, getPosY() - 22 - 15 - 1 + 6, 33, 33, 0, 360);
                g.drawArc(getPosX() + 11 - 15 - 1 - 4, getPosY() - 22 - 15 - 1 + 6, 32, 32, 0, 360);
                g.drawArc(getPosX() + 11 - 15 - 4,     getPosY() - 22 - 15 + 6, 31, 31, 0, 360);
                break;
            case 2:
                g.setColor(132, 134, 255);
                g.fillArc(getPosX() + 11 - 10 - 4, getPosY() - 22 - 10 + 6, 20, 20, 0, 360);
                g.setColor(160, 160, 255);
                for (int i = 0; i < 17; i += 2) {
                    g.fillArc(getPosX() + 11 - 20 - 4, getPosY() - 22 - 20 + 6, 40, 40, i * 20, 5);
                }
                g.setColor(200, 200, 255);
                g.drawArc(getPosX() + 11 - 17 - 2 - 4, getPosY() - 22 - 17 - 2 + 6, 40, 40, 0, 360);
                g.drawArc(getPosX() + 11 - 17 - 2 - 4, getPosY() - 22 - 17 - 2 + 6, 39, 39, 0, 360);
                g.drawArc(getPosX() + 11 - 17 - 1 - 4, getPosY() - 22 - 17 - 1 + 6, 38, 38, 0, 360);
                g.drawArc(getPosX() + 11 - 17 - 1 - 4, getPosY() - 22 - 17 - 1 + 6, 37, 37, 0, 360);
                g.drawArc(getPosX() + 11 - 17 - 4,     getPosY() - 22 - 17 + 6, 36, 36, 0, 360);
                break;
            case 3:
                g.setColor(92, 94, 255);
                g.fillArc(getPosX() + 11 - 7 - 4, getPosY() - 22 - 7 + 6, 15, 15, 0, 360);
                g.setColor(200, 200, 255);
                for (int i = 0; i < 17; i += 2) {
                    g.fillArc(getPosX() + 11 - 25 - 4, getPosY() - 22 - 25 + 6, 50, 50, i * 20, 5);
                }
                g.setColor(160, 160, 255);
                g.drawArc(getPosX() + 11 - 20 - 2 - 4, getPosY() - 22 - 20 - 2 + 6, 45, 45, 0, 360);
                g.drawArc(getPosX() + 11 - 20 - 2 - 4, getPosY() - 22 - 20 - 2 + 6, 44, 44, 0, 360);
                g.drawArc(getPosX() + 11 - 20 - 1 - 4, getPosY() - 22 - 20 - 1 + 6, 43, 43, 0, 360);
                g.drawArc(getPosX() + 11 - 20 - 1 - 4, getPosY() - 22 - 20 - 1 + 6, 42, 42, 0, 360);
                g.drawArc(getPosX() + 11 - 20 - 4,     getPosY() - 22 - 20 + 6, 41, 41, 0, 360);
                break;
            case 4:
                g.setColor(52, 54, 255);
                g.fillArc(getPosX() + 11 - 5 - 4, getPosY() - 22 - 5 + 6, 10, 10, 0, 360);
                g.setColor(240, 240, 255);
                for (int i = 0; i < 17; i += 2) {
                    g.fillArc(getPosX() + 11 - 30 - 4, getPosY() - 22 - 30 + 6, 60, 60, i * 20, 5);
                }
                g.setColor(120, 120, 255);
                g.drawArc(getPosX() + 11 - 22 - 2 - 4, getPosY() - 22 - 22 - 2 + 6, 50, 50, 0, 360);
                g.drawArc(getPosX() + 11 - 22 - 2 - 4, getPosY() - 22 - 22 - 2 + 6, 49, 49, 0, 360);
                g.drawArc(getPosX() + 11 - 22 - 1 - 4, getPosY() - 22 - 22 - 1 + 6, 48, 48, 0, 360);
                g.drawArc(getPosX() + 11 - 22 - 1 - 4, getPosY() - 22 - 22 - 1 + 6, 47, 47, 0, 360);
                g.drawArc(getPosX() + 11 - 22 - 4,     getPosY() - 22 - 22 + 6, 46, 46, 0, 360);
                break;
            case 5:
                g.setColor(80, 80, 255);
                g.drawArc(getPosX() + 11 - 25 - 2 - 4, getPosY() - 22 - 25 - 2 + 6, 55, 55, 0, 360);
                g.drawArc(getPosX() + 11 - 25 - 2 - 4, getPosY() - 22 - 25 - 2 + 6, 54, 54, 0, 360);
                g.drawArc(getPosX() + 11 - 25 - 1 - 4, getPosY() - 22 - 25 - 1 + 6, 53, 53, 0, 360);
                g.drawArc(getPosX() + 11 - 25 - 1 - 4, getPosY() - 22 - 25 - 1 + 6, 52, 52, 0, 360);
                g.drawArc(getPosX() + 11 - 25 - 4,     getPosY() - 22 - 25 + 6, 51, 51, 0, 360);
                // Game.animFrames is shared, so this swap changes which image every later
                // setAnimFrame index shows.
                switch (polarity) {
                    case 0: Game.animFrames = Game.altFrames;  polarity = 1; break;
                    case 1: Game.animFrames = Game.spinFrames; polarity = 0; break;
                }
                // Painting frame 5 also ends the effect: it returns the hero to state 0 and clears
                // effectShown.
                state      = 0;
                effectShown = false;
                break;
            default:
                break;
        }
        // effectFrame runs 0..6 and then wraps. Frame 6 paints nothing, so one cycle is seven
        // calls.
        if (effectFrame <= 5) { effectFrame++; } else { effectFrame = 0; }
    }
}

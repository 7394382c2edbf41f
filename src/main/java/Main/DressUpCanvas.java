/*
 * Runs a two-row dress-up screen. A jacket row made of three strip images and a pants row made of
 * four scroll sideways under drags and keys, spin in opposite directions on request, and settle
 * onto stop positions one cell apart. Input callbacks only change shared fields, and the endless
 * loop in run reads those fields on its next tick before painting. The int state routes all of it:
 * 0 defers to the CarouselScreen, 1 is the dress-up screen, 12 plays a loading bar back to 0, and
 * 10 takes keys without updating. The state-1 code reads images and stop tables that loadAssets
 * fills, so they must exist before state becomes 1.
 */
package Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Serves as the Runnable for its own game thread, where each pass of run is one tick of update
 * followed by one full repaint through flushGraphics.
 */
public final class DressUpCanvas extends GameCanvas implements Runnable {

    /**
     * When true, the left and right soft-key images trade sides in run.
     */
    private static boolean mirrored = false;
    /**
     * Set by pointerReleased only when the pointer comes up on the exact pixel where it went down;
     * any movement, even one pixel, counts as a drag instead of a tap.
     */
    private boolean tapped;
    /**
     * The first soft-key press sets this and starts raising the button panel, which keeps rising
     * while it stays true. run clears it 3000 ms after touchTime, and the panel then slides back
     * down.
     */
    private boolean touchPending;
    /**
     * Values acted on here: 0 forwards to the CarouselScreen, 1 runs the dress-up screen, 10
     * passes keys to handleKey but skips every per-tick update, and 12 runs the loading bar.
     * handleKey sets 12 and run sets it back to 0.
     */
    int state;
    /**
     * Pixels the button panel and soft keys have risen above the bottom edge, changed by 2 per
     * tick. handleKey accepts a second soft-key press only when this equals the height of
     * buttonIcon exactly.
     */
    private int panelOffset = 0;
    /**
     * Set by hideNotify and cleared by showNotify; while true, run skips the state-1 motion update
     * but still paints each tick.
     */
    private boolean paused = false;
    /**
     * True from a pointerDragged over a row until pointerReleased; snapping in run waits while it
     * is set, so the row stays under the finger.
     */
    private boolean dragging = false;
    /**
     * Last pointer x seen, and pointerDragged adds only the difference from it. A drag from x=50
     * through 60 to 75 therefore moves the row by 10 and then 15, 25 in total. pointerReleased
     * sets it to -1 and pointerPressed sets it again.
     */
    private int dragStartX;
    /**
     * Left edges of the strip images. Every jacket strip receives the same shifts from drags, keys
     * and spinning, as does every pants strip, and wrapping in run re-places a strip exactly five
     * cells from a neighbour.
     */
    private int pantsThreeX;
    private int pantsOneX;
    /**
     * Pointer-down position, compared with the release position to tell a tap from a drag.
     */
    private int pressX;
    private int pantsFourX;
    private int pressY;
    private int jacketOneX;
    private int pantsTwoX;
    /**
     * The hint image is painted while this is true; a soft-key press clears it, and run clears it
     * once 7000 ms have passed since scene.startTime.
     */
    boolean showHint = true;
    private int jacketTwoX;
    private int jacketThreeX;
    /**
     * Shifted during spinning: bgX1 and bgX2 move left by the jacket speed, and bgX3 and bgX4 move
     * right by the pants speed. loadAssets places each pair one loadingImage width apart.
     */
    private int bgX1 = 2;
    private int bgX2 = 2;
    private int bgX3 = 2;
    private int bgX4 = 2;
    /**
     * 0 selects the jacket row and 1 the pants row. It decides which row the step keys move, which
     * row moveState 1 snapping drives, and where the choice line is drawn.
     */
    private byte activeRow = 0;
    /**
     * 1 means the jacket row is moving right (x growing) and 0 means left. Pointer, key and spin
     * code set it, and run uses it to pick the wrap edge and the snap direction.
     */
    private byte jacketDirection = 0;
    /**
     * The encoding is reversed from the jacket row: 0 means the pants row moves right and 1 left.
     * That is why spinning with both directions at 0 sends jackets left and pants right.
     */
    private byte pantsDirection = 0;
    /**
     * Picks the snap rule once moveDelay passes 40. Value 0, set when a spin starts, nudges every
     * strip of both rows 1 px per tick. Value 1, set by manual moves, moves only the active row 3
     * px per tick and clamps it onto the stop.
     */
    private byte moveState = 0;
    /**
     * Edges of the white rectangles filled over the jacket row after the strips are drawn;
     * loadAssets computes them from the screen width and the jacket cell width.
     */
    private int jacketClipLeft;
    private int jacketClipRight;
    private int pantsClipRight;
    private int pantsClipLeft;
    /**
     * A fifth of the first strip image's width, so each strip holds five cells. It is the spacing
     * of the stop tables and the unit for wrapping and for initial placement.
     */
    private int jacketCellWidth;
    private int pantsCellWidth;
    /**
     * Pixels per tick that spinning moves each row. run derives them from elapsed spin time and,
     * while phase is 1, from moveDelay.
     */
    private int spinSpeedJacket = 2;
    private int spinSpeedPants = 2;
    /**
     * Counts up by one per state-1 tick and returns to 0 after passing 50.
     */
    private byte frame = 0;
    /**
     * Ticks since the last manual move or spin stop, capped at 100 and counted only while phase is
     * 1. Manual moves set it to 41, so snapping starts on the next tick. A spin start sets it to
     * 0, so a later stop runs 20 ticks at speed 7 and 20 at speed 2 before snapping.
     */
    private byte moveDelay = 0;
    private int screenWidth = Layout.screenWidth;
    private int screenHeight = Layout.screenHeight;
    /**
     * 2 while spinning and 1 otherwise; only phase 1 runs the moveDelay count, the slow-down and
     * snapping.
     */
    private byte phase = 1;
    /**
     * 0 or 1, added to the left soft key's frame index, so the key shows frame 2 when idle and
     * frame 3 while spinning.
     */
    private byte softKeyFrame = 0;
    /**
     * Set by keyRepeated and cleared by keyReleased; while true, moveState 1 moves the active row
     * 3 px per tick without stopping at a stop.
     */
    private boolean holdKey;
    /**
     * Thirty x positions one cell apart, starting fifteen cells left of the centred cell. A strip
     * whose x equals an entry is at rest, and snapping drives strips onto these values.
     */
    private int[] jacketStops;
    private int[] pantsStops;
    /**
     * Random start offsets from GameUtil.randomInt(2, 14), set in loadAssets; jacketIndex shifts
     * the pants strips and pantsIndex shifts the jacket strips.
     */
    private int jacketIndex;
    private int pantsIndex;
    private Image hintImage;
    private Image jacketOne;
    private Image jacketTwo;
    private Image jacketThree;
    private Image pantsOne;
    private Image pantsTwo;
    private Image pantsThree;
    private Image pantsFour;
    /**
     * Marker drawn across the active row, only while not spinning.
     */
    private Image choiceLine;
    /**
     * Owns the menu screen, the music, the volume, the icons this canvas paints and the animFrame
     * used by the loading bar; it receives this canvas when constructed.
     */
    private CarouselScreen scene = new CarouselScreen(this);
    /**
     * Time of the soft-key press that opened the panel; run closes the panel 3000 ms later.
     */
    private long touchTime = -1;
    /**
     * Holds -1 until the first spin begins. Only the -7 exit path resets it to -1, so another spin
     * in the same visit keeps the old start time and reaches the over-1200 ms speed rule at once.
     */
    private long spinStartTime = -1;
    /**
     * True from a spin start until snapping finds a strip between stops. A stop request leaves it
     * true, so the rows keep moving while phase 1 slows them.
     */
    private boolean autoPlaying;
    /**
     * Tick counter that spaces the re-rolls of spin speed once spinning has run past 1200 ms.
     */
    private byte rerollCounter = 0;

    /**
     * The game thread starts before the stop arrays and hint image exist. The run loop uses them
     * only in state 1.
     */
    protected DressUpCanvas(boolean suppressKeys) {
        // Passing false leaves key events on, so keyPressed, keyReleased and keyRepeated are
        // called in addition to getKeyStates polling.
        super(false);
        setFullScreenMode(true);
        this.state = 0;
        this.scene.state = 21;
        Thread gameThread = new Thread(this);
        gameThread.start();
        this.jacketStops = new int[30];
        this.pantsStops = new int[30];
        this.hintImage = GameUtil.loadImage("/san.png");
    }

    /**
     * In state 1 the bottom seventh of the screen works as the soft keys: the left half sends -6
     * and the right half sends -7. On a 240 by 320 screen the band is y from 276 to 319; x under
     * 120 counts as left and x over 120 as right, so x of exactly 120 sends nothing.
     */
    protected final void pointerPressed(int x, int y) {
        switch (this.state) {
            case 0:
                this.scene.pointerPressed(x, y);
                break;
            case 1:
                if (this.state == 1) {
                    if (x > 0 && x < this.screenWidth / 2 && y > this.screenHeight - this.screenHeight / 7 && y < this.screenHeight) {
                        handleKey(-6);
                    }
                    if (x > this.screenWidth - this.screenWidth / 2 && x < this.screenWidth && y > this.screenHeight - this.screenHeight / 7 && y < this.screenHeight) {
                        handleKey(-7);
                    }
                    // Every state-1 press, the soft-key band included, becomes the tap reference
                    // and the drag baseline.
                    this.pressX = x;
                    this.pressY = y;
                    this.dragStartX = x;
                    break;
                }
                break;
        }
    }

    /**
     * Drags are ignored while spinning. The jacket band starts at screenHeight/2 -
     * Layout.jacketRowOffset and spans the jacket image height. The pants band starts at
     * screenHeight/2 and spans the pants image height. Both ends are excluded.
     */
    protected final void pointerDragged(int x, int y) {
        switch (this.state) {
            case 0:
                this.scene.pointerDragged(x, y);
                break;
            case 1:
                if (this.state == 1 && !this.autoPlaying) {
                    int jacketOneH = this.jacketOne.getHeight();
                    int jacketOneY = this.screenHeight / 2 - Layout.jacketRowOffset;
                    if (x > 0 && x < this.screenWidth
                            && y > jacketOneY && y < jacketOneY + jacketOneH) {
                        this.activeRow = 0; // jacket row
                        int delta = x - this.dragStartX;
                        this.dragging = true;
                        this.jacketOneX += delta;
                        this.jacketTwoX += delta;
                        this.jacketThreeX += delta;
                        this.dragStartX = x;
                        // moveDelay 41 lets snapping begin as soon as release clears dragging, and
                        // moveState 1 limits that snapping to this row.
                        this.moveState = 1;
                        this.moveDelay = 41;
                        // A delta of 0 falls into the else branch and sets leftward motion.
                        if (delta > 0) {
                            if (this.jacketDirection == 0) {
                                this.jacketDirection = 1;
                            }
                        } else if (this.jacketDirection == 1) {
                            this.jacketDirection = 0;
                        }
                    }
                    // dragStartX has already been updated by the jacket block. If y lies inside
                    // both bands, the pants block therefore sees a delta of 0, takes the pants row
                    // as active and sets pantsDirection to 1.
                    int pantsOneH = this.pantsOne.getHeight();
                    int pantsRowY = this.screenHeight / 2;
                    if (x > 0 && x < this.screenWidth
                            && y > pantsRowY && y < pantsRowY + pantsOneH) {
                        this.activeRow = 1; // pants row
                        int dx = x - this.dragStartX;
                        this.dragging = true;
                        this.pantsOneX += dx;
                        this.pantsTwoX += dx;
                        this.pantsThreeX += dx;
                        this.pantsFourX += dx;
                        this.dragStartX = x;
                        this.moveState = 1;
                        this.moveDelay = 41;
                        if (dx > 0) {
                            if (this.pantsDirection == 1) {
                                this.pantsDirection = 0;
                            }
                        } else if (this.pantsDirection == 0) {
                            this.pantsDirection = 1;
                        }
                    }
                }
                break;
        }
    }

    protected final void pointerReleased(int x, int y) {
        switch (this.state) {
            case 0:
                this.scene.pointerReleased(x, y);
                // keyReleased resets the same two scene fields, so lifting a finger and releasing
                // a key end menu slides the same way.
                this.scene.topSlide = 0;
                this.scene.bottomSlide = 0;
                break;
            case 1:
                if (this.state == 1) {
                    int dx = x - this.pressX;
                    int dy = y - this.pressY;
                    if (dx == 0 && dy == 0) {
                        this.tapped = true;
                    } else {
                        this.tapped = false;
                    }
                    int jacketRowY = this.screenHeight / 2 - Layout.jacketRowOffset;
                    int pantsRowBottom = this.screenHeight / 2 + this.pantsOne.getHeight();
                    // A tap anywhere from the top of the jacket row down to the bottom of the
                    // pants row toggles spinning through handleKey; drags, and taps outside that
                    // band, only end the drag.
                    if (this.tapped && this.state == 1
                            && x > 0 && x < this.getWidth()
                            && y > jacketRowY && y < pantsRowBottom) {
                        handleKey(KEY_NUM5);
                        this.tapped = false;
                    }
                    // Clearing dragging lets the snap step in run move the row on the next tick.
                    this.dragging = false;
                    this.dragStartX = -1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * State 10 shares handleKey with state 1, but in state 10 run neither updates motion nor draws
     * the rows; it draws only the soft keys.
     */
    protected final void keyPressed(int keyCode) {
        switch (this.state) {
            case 0:
                this.scene.handleAction(keyCode);
                break;
            case 1:
            case 10:
                this.handleKey(keyCode);
                break;
            default:
                break;
        }
    }

    /**
     * Clearing holdKey makes moveState 1 fall back to stepping and clamping, so the held row
     * settles on the next stop.
     */
    protected final void keyReleased(int keyCode) {
        switch (this.state) {
            case 0:
                this.scene.topSlide = 0;
                this.scene.bottomSlide = 0;
                break;
            case 1:
                this.holdKey = false;
                break;
            default:
                break;
        }
    }

    /**
     * Unlike handleKey, this moves nothing itself and does not check state. It sets holdKey so run
     * moves the active row 3 px per tick, and sets moveState 1 and moveDelay 41 so that movement
     * applies at once.
     */
    protected final void keyRepeated(int keyCode) {
        switch (keyCode) {
            case -4:
            // Same mapping as handleKey: this pair sends jackets right (direction 1) and pants
            // right (direction 0).
            case KEY_NUM6:
                if (!this.autoPlaying) {
                    if (this.activeRow == 0) {
                        this.holdKey = true;
                        this.moveState = 1;
                        this.moveDelay = 41;
                        if (this.jacketDirection == 0) {
                            this.jacketDirection = 1;
                            break;
                        }
                    } else if (this.activeRow == 1) {
                        this.holdKey = true;
                        this.moveState = 1;
                        this.moveDelay = 41;
                        if (this.pantsDirection == 1) {
                            this.pantsDirection = 0;
                        }
                    }
                }
                break;
            case -3:
            // This pair sends both rows left, which is jacketDirection 0 and pantsDirection 1.
            case KEY_NUM4:
                if (!this.autoPlaying) {
                    if (this.activeRow == 0) {
                        this.holdKey = true;
                        this.moveState = 1;
                        this.moveDelay = 41;
                        if (this.jacketDirection == 1) {
                            this.jacketDirection = 0;
                            break;
                        }
                    } else if (this.activeRow == 1) {
                        this.holdKey = true;
                        this.moveState = 1;
                        this.moveDelay = 41;
                        if (this.pantsDirection == 0) {
                            this.pantsDirection = 1;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Soft-key presses pass a two-step gate. A press while the panel is closed or still moving
     * only opens it. Only a press made when panelOffset equals the height of buttonIcon performs
     * the action.
     */
    private void handleKey(int key) {
        switch (key) {
            case -7:
                // -7 is the exit action: it resets the spin fields and the panel, clears
                // spinStartTime, stops the music and switches to state 12, whose loading bar run
                // advances until state returns to 0.
                if (!this.touchPending || this.panelOffset != this.scene.buttonIcon.getHeight()) {
                    this.touchPending = true;
                    this.touchTime = System.currentTimeMillis();
                    this.showHint = false;
                    return;
                }
                // The loading bar's x is animFrame minus its width, so starting at 0 places it
                // fully off the left edge.
                this.scene.animFrame = 0;
                this.phase = 1;
                this.autoPlaying = false;
                this.spinStartTime = -1;
                this.softKeyFrame = 0;
                this.spinSpeedJacket = 2;
                this.spinSpeedPants = 2;
                this.state = 12;
                this.jacketDirection = 0;
                this.pantsDirection = 0;
                this.panelOffset = 0;
                this.touchPending = false;
                if (this.scene.music != null) {
                    this.scene.music.stop();
                    break;
                }
                break;
            case -6:
            case -5:
                if (!this.touchPending || this.panelOffset != this.scene.buttonIcon.getHeight()) {
                    this.touchPending = true;
                    this.touchTime = System.currentTimeMillis();
                    this.showHint = false;
                    return;
                } else if (!this.autoPlaying) {
                    // An earlier value is kept, so the time-based speed rule measures from the
                    // first start.
                    if (this.spinStartTime == -1) {
                        this.spinStartTime = System.currentTimeMillis();
                    }
                    this.autoPlaying = true;
                    this.phase = 2;
                    this.softKeyFrame = 1;
                    // moveDelay 0 and moveState 0 mean that after a later stop both rows slow down
                    // for 40 ticks, and then every strip is nudged onto a stop.
                    this.moveDelay = 0;
                    this.jacketDirection = 0;
                    this.pantsDirection = 0;
                    this.moveState = 0;
                    return;
                } else {
                    // Phase 1 with moveDelay still at 0 starts the count in run: 20 ticks at speed
                    // 7, then 20 at speed 2, then snapping, which is what clears autoPlaying.
                    this.phase = 1;
                    this.softKeyFrame = 0;
                    GameUtil.randomInt(0, 2);
                    break;
                }
            case -4:
            case KEY_NUM6:
                // One press moves the active row 1 px and sets moveDelay 41, so the snap step
                // carries it on to the next stop. With stops at 100 and 140, a jacket strip goes
                // 100, 101, 104 and so on up to 137, then 140.
                if (!this.autoPlaying) {
                    if (this.activeRow == 0) {
                        this.jacketOneX++;
                        this.jacketTwoX++;
                        this.jacketThreeX++;
                        this.moveState = 1;
                        this.moveDelay = 41;
                        if (this.jacketDirection == 0) {
                            this.jacketDirection = 1;
                            break;
                        }
                    } else if (this.activeRow == 1) {
                        this.pantsOneX++;
                        this.pantsTwoX++;
                        this.pantsThreeX++;
                        this.pantsFourX++;
                        this.moveState = 1;
                        this.moveDelay = 41;
                        if (this.pantsDirection == 1) {
                            this.pantsDirection = 0;
                        }
                    }
                }
                break;
            case -3:
            case KEY_NUM4:
                if (!this.autoPlaying) {
                    if (this.activeRow == 0) {
                        this.jacketOneX--;
                        this.jacketTwoX--;
                        this.jacketThreeX--;
                        this.moveState = 1;
                        this.moveDelay = 41;
                        if (this.jacketDirection == 1) {
                            this.jacketDirection = 0;
                            break;
                        }
                    } else if (this.activeRow == 1) {
                        this.pantsOneX--;
                        this.pantsTwoX--;
                        this.pantsThreeX--;
                        this.pantsFourX--;
                        this.moveState = 1;
                        this.moveDelay = 41;
                        if (this.pantsDirection == 0) {
                            this.pantsDirection = 1;
                        }
                    }
                }
                break;
            case -2:
            case KEY_NUM8:
                if (!this.autoPlaying) {
                    // The selection moves down only while jacketOneX sits exactly on one of stops
                    // 0 through 27, which is while the jacket row is at rest; mid-snap or while
                    // spinning the press does nothing.
                    for (int i = 0; i < this.jacketStops.length - 2; i++) {
                        if (this.jacketOneX == this.jacketStops[i] && this.activeRow == 0) {
                            this.activeRow = 1;
                        }
                    }
                    return;
                }
                break;
            case -1:
            case KEY_NUM2:
                if (!this.autoPlaying) {
                    // Likewise, the selection moves up only while pantsOneX equals one of pants
                    // stops 0 through 27.
                    for (int i = 0; i < this.pantsStops.length - 2; i++) {
                        if (this.pantsOneX == this.pantsStops[i] && this.activeRow == 1) {
                            this.activeRow = 0;
                        }
                    }
                    return;
                }
                break;
            case KEY_POUND:
                return;
            // A tap on the rows in pointerReleased arrives here through handleKey(KEY_NUM5).
            case KEY_NUM5:
                // Same start and stop toggle as the second soft-key press, but without the panel
                // gate.
                if (!this.autoPlaying) {
                    if (this.spinStartTime == -1) {
                        this.spinStartTime = System.currentTimeMillis();
                    }
                    this.autoPlaying = true;
                    this.phase = 2;
                    this.softKeyFrame = 1;
                    this.moveDelay = 0;
                    this.jacketDirection = 0;
                    this.pantsDirection = 0;
                    this.moveState = 0;
                    return;
                } else {
                    this.phase = 1;
                    this.softKeyFrame = 0;
                    GameUtil.randomInt(0, 2);
                    break;
                }
        }
    }

    /**
     * Each pass updates for the current state, then paints, then sleeps. The update runs before
     * the rotation check, so motion and timers keep advancing while the rotation message is shown.
     */
    public final void run() {
        while (true) {
            Graphics contentGfx = this.getGraphics();
            // The polled key bits are used only by scene.tick in state 0.
            int inputKeys = this.getKeyStates();
            if (this.state == 1) {
                if (this.paused) {
                    // While paused, the music is stopped only when its status reads 4, the same
                    // test applied when spinning ends.
                    if (this.scene.music != null && this.scene.music.getStatus() == 4) {
                        this.scene.music.stop();
                    }
                } else {
                    if (this.touchPending) {
                        // The panel rises 2 px per tick until it reaches or passes the height of
                        // buttonIcon; a 40 px icon takes 20 ticks.
                        if (this.panelOffset < this.scene.buttonIcon.getHeight()) {
                            this.panelOffset = this.panelOffset + 2;
                        }
                        if (System.currentTimeMillis() - this.touchTime > 3000) {
                            this.touchPending = false;
                        }
                    } else if (this.panelOffset > 0) {
                        // Once touchPending is cleared, the panel drops 2 px per tick back to 0.
                        this.panelOffset -= 2;
                    }
                    if (System.currentTimeMillis() - this.scene.startTime > 7000) {
                        this.showHint = false;
                    }
                    this.frame++;
                    if (this.frame > 50) {
                        this.frame = 0;
                    }
                    // Wrapping keeps a row seamless. A jacket strip moving left whose x passes
                    // seven cells left of the centred cell goes five cells right of its neighbour:
                    // one after three, two after one, three after two. On a 240-wide screen with
                    // 40 px cells the edge is -180, so jacketOneX of -182 with jacketThreeX of 18
                    // becomes 218.
                    if (this.jacketDirection == 0) {
                        if (this.jacketOneX < (this.screenWidth - this.jacketCellWidth) / 2 - this.jacketCellWidth * 7) {
                            this.jacketOneX = this.jacketThreeX + this.jacketCellWidth * 5;
                        }
                        if (this.jacketTwoX < (this.screenWidth - this.jacketCellWidth) / 2 - this.jacketCellWidth * 7) {
                            this.jacketTwoX = this.jacketOneX + this.jacketCellWidth * 5;
                        }
                        if (this.jacketThreeX < (this.screenWidth - this.jacketCellWidth) / 2 - this.jacketCellWidth * 7) {
                            this.jacketThreeX = this.jacketTwoX + this.jacketCellWidth * 5;
                        }
                    } else if (this.jacketDirection == 1) {
                        // Moving right, the edge is three cells right of the centred cell, and the
                        // strip goes five cells left of its other neighbour. The choice of edge
                        // follows the direction field, not the step actually taken.
                        if (this.jacketOneX > (this.screenWidth - this.jacketCellWidth) / 2 + this.jacketCellWidth * 3) {
                            this.jacketOneX = this.jacketTwoX - this.jacketCellWidth * 5;
                        }
                        if (this.jacketTwoX > (this.screenWidth - this.jacketCellWidth) / 2 + this.jacketCellWidth * 3) {
                            this.jacketTwoX = this.jacketThreeX - this.jacketCellWidth * 5;
                        }
                        if (this.jacketThreeX > (this.screenWidth - this.jacketCellWidth) / 2 + this.jacketCellWidth * 3) {
                            this.jacketThreeX = this.jacketOneX - this.jacketCellWidth * 5;
                        }
                    }
                    // Pants strips wrap at six cells right of the centred cell when moving right
                    // and seven cells left when moving left, chaining all four strips the same
                    // way. Checks run in order, so a strip moved earlier in the tick already
                    // counts as the next one's neighbour.
                    if (this.pantsDirection == 0) {
                        if (this.pantsOneX > (this.screenWidth - this.pantsCellWidth) / 2 + this.pantsCellWidth * 6) {
                            this.pantsOneX = this.pantsFourX - this.pantsCellWidth * 5;
                        }
                        if (this.pantsTwoX > (this.screenWidth - this.pantsCellWidth) / 2 + this.pantsCellWidth * 6) {
                            this.pantsTwoX = this.pantsOneX - this.pantsCellWidth * 5;
                        }
                        if (this.pantsThreeX > (this.screenWidth - this.pantsCellWidth) / 2 + this.pantsCellWidth * 6) {
                            this.pantsThreeX = this.pantsTwoX - this.pantsCellWidth * 5;
                        }
                        if (this.pantsFourX > (this.screenWidth - this.pantsCellWidth) / 2 + this.pantsCellWidth * 6) {
                            this.pantsFourX = this.pantsThreeX - this.pantsCellWidth * 5;
                        }
                    } else if (this.pantsDirection == 1) {
                        if (this.pantsOneX < (this.screenWidth - this.pantsCellWidth) / 2 - this.pantsCellWidth * 7) {
                            this.pantsOneX = this.pantsTwoX + this.pantsCellWidth * 5;
                        }
                        if (this.pantsTwoX < (this.screenWidth - this.pantsCellWidth) / 2 - this.pantsCellWidth * 7) {
                            this.pantsTwoX = this.pantsThreeX + this.pantsCellWidth * 5;
                        }
                        if (this.pantsThreeX < (this.screenWidth - this.pantsCellWidth) / 2 - this.pantsCellWidth * 7) {
                            this.pantsThreeX = this.pantsFourX + this.pantsCellWidth * 5;
                        }
                        if (this.pantsFourX < (this.screenWidth - this.pantsCellWidth) / 2 - this.pantsCellWidth * 7) {
                            this.pantsFourX = this.pantsOneX + this.pantsCellWidth * 5;
                        }
                    }
                    // While spinning, jackets move left and pants move right by their own speeds
                    // each tick, and each bgX pair moves with its row.
                    if (this.autoPlaying) {
                        this.bgX1 -= this.spinSpeedJacket;
                        this.bgX2 -= this.spinSpeedJacket;
                        this.bgX3 += this.spinSpeedPants;
                        this.bgX4 += this.spinSpeedPants;
                        this.jacketOneX -= this.spinSpeedJacket;
                        this.jacketTwoX -= this.spinSpeedJacket;
                        this.jacketThreeX -= this.spinSpeedJacket;
                        this.pantsOneX += this.spinSpeedPants;
                        this.pantsTwoX += this.spinSpeedPants;
                        this.pantsThreeX += this.spinSpeedPants;
                        this.pantsFourX += this.spinSpeedPants;
                        // Spin speed by elapsed time: 2 px per tick for the first 600 ms, 6 px up
                        // to 1200 ms, then a new GameUtil.randomInt(19, 31) speed every 20 ticks
                        // of rerollCounter. At exactly 600 or 1200 ms no branch matches and the
                        // previous speed is kept.
                        if (System.currentTimeMillis() - this.spinStartTime < 600) {
                            this.spinSpeedJacket = 2;
                            this.spinSpeedPants = 2;
                        } else if (System.currentTimeMillis() - this.spinStartTime > 600 && System.currentTimeMillis() - this.spinStartTime < 1200) {
                            this.spinSpeedJacket = 6;
                            this.spinSpeedPants = 6;
                        } else if (System.currentTimeMillis() - this.spinStartTime > 1200) {
                            // rerollCounter cycles 0..101, so it stays well inside the byte range
                            // while spacing the speed re-rolls 20 ticks apart.
                            if (this.rerollCounter <= 100) {
                                this.rerollCounter++;
                            } else {
                                this.rerollCounter = 0;
                            }
                            // Matches at 20, 40, 60, 80 and 100, and again at 0 after the wrap
                            // from 101. Each match draws new speeds for the two rows separately.
                            if (this.rerollCounter % 20 == 0) {
                                this.spinSpeedJacket = GameUtil.randomInt(19, 31);
                                this.spinSpeedPants = GameUtil.randomInt(19, 31);
                            }
                        }
                        if (this.scene.music != null
                                && this.scene.music.getStatus() != 4 && this.scene.volumeLevel > 0) {
                            // Volume is passed as a percentage using integer division, so level 3
                            // of max 5 gives 60. The call is skipped when the volume is 0 or the
                            // status reads 4.
                            this.scene.music.update(-1, this.scene.volumeLevel * 100 / this.scene.volumeMax);
                        }
                    } else {
                        // Once spinning has ended, the music is stopped if its status reads 4.
                        if (this.scene.music != null && this.scene.music.getStatus() == 4) {
                            this.scene.music.stop();
                        }
                    }
                    // This block runs after the time-based speed rule in the same tick, so while
                    // phase is 1 its speeds are the ones the next tick moves by.
                    if (this.phase == 1) {
                        // The cap at 100 keeps the byte from overflowing and keeps snapping active
                        // once reached.
                        if (this.moveDelay < 100) {
                            this.moveDelay++;
                        }
                        // With autoPlaying still true after a stop request, these two bands give
                        // the slow-down: 20 ticks at 7 px, then 20 at 2 px.
                        if (this.moveDelay <= 20) {
                            this.spinSpeedJacket = 7;
                            this.spinSpeedPants = 7;
                        } else if (this.moveDelay > 20 && this.moveDelay <= 40) {
                            this.spinSpeedJacket = 2;
                            this.spinSpeedPants = 2;
                        } else if (this.moveDelay > 40 && !this.dragging) {
                            // snap the rows onto the nearest stop
                            int i;
                            // Each strip lying strictly between two stops moves 1 px toward its
                            // row's direction per tick, and finding any such strip clears
                            // autoPlaying. After 1 px a strip can at most reach its interval's
                            // end, so it never moves more than 1 px per tick. A jacket strip at
                            // 113 between stops 100 and 140, moving left, reaches 100 after 13
                            // ticks.
                            if (this.moveState == 0) {
                                if (this.jacketDirection == 0) {
                                    for (i = 0; i < this.jacketStops.length - 2; i++) {
                                        if (this.jacketOneX > this.jacketStops[i] && this.jacketOneX < this.jacketStops[i + 1]) {
                                            this.jacketOneX--;
                                            this.autoPlaying = false;
                                        }
                                        if (this.jacketTwoX > this.jacketStops[i] && this.jacketTwoX < this.jacketStops[i + 1]) {
                                            this.jacketTwoX--;
                                            this.autoPlaying = false;
                                        }
                                        if (this.jacketThreeX > this.jacketStops[i] && this.jacketThreeX < this.jacketStops[i + 1]) {
                                            this.jacketThreeX--;
                                            this.autoPlaying = false;
                                        }
                                    }
                                } else if (this.jacketDirection == 1) {
                                    for (i = 0; i < this.jacketStops.length - 2; i++) {
                                        if (this.jacketOneX > this.jacketStops[i] && this.jacketOneX < this.jacketStops[i + 1]) {
                                            this.jacketOneX++;
                                            this.autoPlaying = false;
                                        }
                                        if (this.jacketTwoX > this.jacketStops[i] && this.jacketTwoX < this.jacketStops[i + 1]) {
                                            this.jacketTwoX++;
                                            this.autoPlaying = false;
                                        }
                                        if (this.jacketThreeX > this.jacketStops[i] && this.jacketThreeX < this.jacketStops[i + 1]) {
                                            this.jacketThreeX++;
                                            this.autoPlaying = false;
                                        }
                                    }
                                }
                                if (this.pantsDirection == 0) {
                                    for (i = 0; i < this.pantsStops.length - 1; i++) {
                                        if (this.pantsOneX > this.pantsStops[i] && this.pantsOneX < this.pantsStops[i + 1]) {
                                            this.pantsOneX++;
                                            this.autoPlaying = false;
                                        }
                                        if (this.pantsTwoX > this.pantsStops[i] && this.pantsTwoX < this.pantsStops[i + 1]) {
                                            this.pantsTwoX++;
                                            this.autoPlaying = false;
                                        }
                                        if (this.pantsThreeX > this.pantsStops[i] && this.pantsThreeX < this.pantsStops[i + 1]) {
                                            this.pantsThreeX++;
                                            this.autoPlaying = false;
                                        }
                                        if (this.pantsFourX > this.pantsStops[i] && this.pantsFourX < this.pantsStops[i + 1]) {
                                            this.pantsFourX++;
                                            this.autoPlaying = false;
                                        }
                                    }
                                } else if (this.pantsDirection == 1) {
                                    for (i = 0; i < this.pantsStops.length - 1; i++) {
                                        if (this.pantsOneX > this.pantsStops[i] && this.pantsOneX < this.pantsStops[i + 1]) {
                                            this.pantsOneX--;
                                            this.autoPlaying = false;
                                        }
                                        if (this.pantsTwoX > this.pantsStops[i] && this.pantsTwoX < this.pantsStops[i + 1]) {
                                            this.pantsTwoX--;
                                            this.autoPlaying = false;
                                        }
                                        if (this.pantsThreeX > this.pantsStops[i] && this.pantsThreeX < this.pantsStops[i + 1]) {
                                            this.pantsThreeX--;
                                            this.autoPlaying = false;
                                        }
                                        if (this.pantsFourX > this.pantsStops[i] && this.pantsFourX < this.pantsStops[i + 1]) {
                                            this.pantsFourX--;
                                            this.autoPlaying = false;
                                        }
                                    }
                                }
                            } else if (this.moveState == 1) {
                                // Manual settling touches only the active row and leaves the other
                                // row where it is.
                                if (this.activeRow == 0) {
                                    if (this.jacketDirection == 0) {
                                        // A held key moves the row 3 px per tick with no clamping,
                                        // though wrapping still applies.
                                        if (this.holdKey) {
                                            this.jacketOneX -= 3;
                                            this.jacketTwoX -= 3;
                                            this.jacketThreeX -= 3;
                                        } else {
                                            // Without a held key, the row steps 3 px toward its
                                            // direction and is clamped onto the stop it would
                                            // cross. With stops at 100 and 140, x of 102 moving
                                            // left gives 99, which is set to 100. The interval
                                            // tests are strict, so later passes of the loop leave
                                            // a strip that sits on a stop.
                                            for (i = 0; i < this.jacketStops.length - 2; i++) {
                                                if (this.jacketOneX > this.jacketStops[i] && this.jacketOneX < this.jacketStops[i + 1]) {
                                                    this.jacketOneX -= 3;
                                                    this.autoPlaying = false;
                                                    if (this.jacketOneX < this.jacketStops[i]) {
                                                        this.jacketOneX = this.jacketStops[i];
                                                    }
                                                }
                                                if (this.jacketTwoX > this.jacketStops[i] && this.jacketTwoX < this.jacketStops[i + 1]) {
                                                    this.jacketTwoX -= 3;
                                                    this.autoPlaying = false;
                                                    if (this.jacketTwoX < this.jacketStops[i]) {
                                                        this.jacketTwoX = this.jacketStops[i];
                                                    }
                                                }
                                                if (this.jacketThreeX > this.jacketStops[i] && this.jacketThreeX < this.jacketStops[i + 1]) {
                                                    this.jacketThreeX -= 3;
                                                    this.autoPlaying = false;
                                                    if (this.jacketThreeX < this.jacketStops[i]) {
                                                        this.jacketThreeX = this.jacketStops[i];
                                                    }
                                                }
                                            }
                                        }
                                    } else if (this.jacketDirection == 1) {
                                        if (this.holdKey) {
                                            this.jacketOneX += 3;
                                            this.jacketTwoX += 3;
                                            this.jacketThreeX += 3;
                                        } else {
                                            // Moving right clamps to the upper stop: x of 138
                                            // gives 141, which is set to 140.
                                            for (i = 0; i < this.jacketStops.length - 2; i++) {
                                                if (this.jacketOneX > this.jacketStops[i] && this.jacketOneX < this.jacketStops[i + 1]) {
                                                    this.jacketOneX += 3;
                                                    this.autoPlaying = false;
                                                    if (this.jacketOneX > this.jacketStops[i + 1]) {
                                                        this.jacketOneX = this.jacketStops[i + 1];
                                                    }
                                                }
                                                if (this.jacketTwoX > this.jacketStops[i] && this.jacketTwoX < this.jacketStops[i + 1]) {
                                                    this.jacketTwoX += 3;
                                                    this.autoPlaying = false;
                                                    if (this.jacketTwoX > this.jacketStops[i + 1]) {
                                                        this.jacketTwoX = this.jacketStops[i + 1];
                                                    }
                                                }
                                                if (this.jacketThreeX > this.jacketStops[i] && this.jacketThreeX < this.jacketStops[i + 1]) {
                                                    this.jacketThreeX += 3;
                                                    this.autoPlaying = false;
                                                    if (this.jacketThreeX > this.jacketStops[i + 1]) {
                                                        this.jacketThreeX = this.jacketStops[i + 1];
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // The pants row follows the same steps, with direction 0
                                    // moving right and 1 moving left, and it checks intervals up
                                    // to pants stop 29.
                                    if (this.pantsDirection == 0) {
                                        if (this.holdKey) {
                                            this.pantsOneX += 3;
                                            this.pantsTwoX += 3;
                                            this.pantsThreeX += 3;
                                            this.pantsFourX += 3;
                                        } else {
                                            for (i = 0; i < this.pantsStops.length - 1; i++) {
                                                if (this.pantsOneX > this.pantsStops[i] && this.pantsOneX < this.pantsStops[i + 1]) {
                                                    this.pantsOneX += 3;
                                                    this.autoPlaying = false;
                                                    if (this.pantsOneX > this.pantsStops[i + 1]) {
                                                        this.pantsOneX = this.pantsStops[i + 1];
                                                    }
                                                }
                                                if (this.pantsTwoX > this.pantsStops[i] && this.pantsTwoX < this.pantsStops[i + 1]) {
                                                    this.pantsTwoX += 3;
                                                    this.autoPlaying = false;
                                                    if (this.pantsTwoX > this.pantsStops[i + 1]) {
                                                        this.pantsTwoX = this.pantsStops[i + 1];
                                                    }
                                                }
                                                if (this.pantsThreeX > this.pantsStops[i] && this.pantsThreeX < this.pantsStops[i + 1]) {
                                                    this.pantsThreeX += 3;
                                                    this.autoPlaying = false;
                                                    if (this.pantsThreeX > this.pantsStops[i + 1]) {
                                                        this.pantsThreeX = this.pantsStops[i + 1];
                                                    }
                                                }
                                                if (this.pantsFourX > this.pantsStops[i] && this.pantsFourX < this.pantsStops[i + 1]) {
                                                    this.pantsFourX += 3;
                                                    this.autoPlaying = false;
                                                    if (this.pantsFourX > this.pantsStops[i + 1]) {
                                                        this.pantsFourX = this.pantsStops[i + 1];
                                                    }
                                                }
                                            }
                                        }
                                    } else if (this.pantsDirection == 1) {
                                        if (this.holdKey) {
                                            this.pantsOneX -= 3;
                                            this.pantsTwoX -= 3;
                                            this.pantsThreeX -= 3;
                                            this.pantsFourX -= 3;
                                        } else {
                                            for (i = 0; i < this.pantsStops.length - 1; i++) {
                                                if (this.pantsOneX > this.pantsStops[i] && this.pantsOneX < this.pantsStops[i + 1]) {
                                                    this.pantsOneX -= 3;
                                                    this.autoPlaying = false;
                                                    if (this.pantsOneX < this.pantsStops[i]) {
                                                        this.pantsOneX = this.pantsStops[i];
                                                    }
                                                }
                                                if (this.pantsTwoX > this.pantsStops[i] && this.pantsTwoX < this.pantsStops[i + 1]) {
                                                    this.pantsTwoX -= 3;
                                                    this.autoPlaying = false;
                                                    if (this.pantsTwoX < this.pantsStops[i]) {
                                                        this.pantsTwoX = this.pantsStops[i];
                                                    }
                                                }
                                                if (this.pantsThreeX > this.pantsStops[i] && this.pantsThreeX < this.pantsStops[i + 1]) {
                                                    this.pantsThreeX -= 3;
                                                    this.autoPlaying = false;
                                                    if (this.pantsThreeX < this.pantsStops[i]) {
                                                        this.pantsThreeX = this.pantsStops[i];
                                                    }
                                                }
                                                if (this.pantsFourX > this.pantsStops[i] && this.pantsFourX < this.pantsStops[i + 1]) {
                                                    this.pantsFourX -= 3;
                                                    this.autoPlaying = false;
                                                    if (this.pantsFourX < this.pantsStops[i]) {
                                                        this.pantsFourX = this.pantsStops[i];
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (this.state != 10) {
                // State 10 gets no per-tick update at all.
                if (this.state == 0) {
                    this.scene.tick(inputKeys);
                } else if (this.state == 12) {
                    // The bar advances 12 px per tick. At exactly 144, the twelfth tick, the scene
                    // reloads its images. With a screenWidth of 132 or less, state returns to 0
                    // first and that step never runs.
                    this.scene.animFrame += 12;
                    if (this.scene.animFrame == 144) {
                        this.scene.loadImages();
                        // release the dress-up images while returning to the menu
                        if (this.jacketOne != null) {
                            this.choiceLine = null;
                            this.jacketOne = null;
                            this.jacketTwo = null;
                            this.jacketThree = null;
                            this.pantsOne = null;
                            this.pantsTwo = null;
                            this.pantsThree = null;
                            this.pantsFour = null;
                        }
                    }
                    // On a 240-wide screen the bar completes after 20 ticks, and both this canvas
                    // and the scene go back to state 0.
                    if (this.scene.animFrame >= this.screenWidth) {
                        this.scene.state = 0;
                        this.state = 0;
                    }
                }
            }
            if (this.getHeight() == this.screenWidth) { // landscape check
                // The canvas is taken as turned sideways, so width and height are swapped for
                // every draw in this branch.
                contentGfx.setClip(0, 0, this.screenHeight, this.screenWidth);
                contentGfx.setColor(0);
                contentGfx.fillRect(0, 0, this.screenHeight, this.screenWidth);
                contentGfx.setFont(Layout.defaultFont);
                contentGfx.setColor(16777215);
                String line1 = "This game doesn\u2019t support";
                String line2 = "horizontalscreen mode,please";
                String line3 = "change to vertical screen mode.";
                int x1 = (this.screenHeight - Layout.defaultFont.stringWidth(line1)) / 2;
                // y1 centres a block five font heights tall, with the lines at y1, y1 + 2h and y1
                // + 4h.
                int y1 = (this.screenWidth - Layout.defaultFont.getHeight() * 5) / 2;
                contentGfx.drawString(line1, x1, y1, 0);
                int x2 = (this.screenHeight - Layout.defaultFont.stringWidth(line2)) / 2;
                int y2 = y1 + (Layout.defaultFont.getHeight() << 1);
                contentGfx.drawString(line2, x2, y2, 0);
                contentGfx.drawString(line3, x2, y2 + (Layout.defaultFont.getHeight() << 1), 0);
                this.flushGraphics();
                GameUtil.sleep(100L);
                // continue skips normal painting and the 30 ms sleep, so the message is redrawn
                // every 100 ms.
                continue;
            }
            // Each frame begins by clearing the whole screen to white.
            contentGfx.setClip(0, 0, this.screenWidth, this.screenHeight);
            contentGfx.setColor(255, 255, 255);
            contentGfx.fillRect(0, 0, this.screenWidth, this.screenHeight);
            if (this.state == 0) {
                this.scene.paint(contentGfx);
                this.scene.paintContent(contentGfx);
                this.scene.paintSoftKeys(contentGfx);
            } else {
                contentGfx.setClip(0, 0, this.screenWidth, this.screenHeight);
                switch (this.state) {
                    case 1:
                        contentGfx.drawImage(this.scene.backdropIcon, 0, 0, 0);
                        contentGfx.drawImage(this.scene.bottomBarIcon, 0, this.screenHeight - this.scene.bottomBarIcon.getHeight(), 0);
                        // The panel is drawn at screenHeight - panelOffset, so at offset 0 it lies
                        // entirely below the screen and rises into view as the offset grows.
                        contentGfx.drawImage(this.scene.buttonIcon, 0, this.screenHeight - this.panelOffset, 0);
                        break;
                    default:
                        break;
                }
                switch (this.state) {
                    case 1:
                        int jacketOneH = this.jacketOne.getHeight();
                        int jacketRowY = this.screenHeight / 2 - Layout.jacketRowOffset;
                        contentGfx.setClip(0, 0, this.screenWidth, this.screenHeight);
                        // The fill uses the white set for the background. It clears a band 5 px
                        // above and below the jacket row before the strips are drawn.
                        contentGfx.fillRect(0, jacketRowY - 5, this.screenWidth, jacketOneH + 10);
                        contentGfx.drawImage(this.jacketOne, this.jacketOneX, jacketRowY, 0);
                        contentGfx.drawImage(this.jacketTwo, this.jacketTwoX, jacketRowY, 0);
                        contentGfx.drawImage(this.jacketThree, this.jacketThreeX, jacketRowY, 0);
                        contentGfx.setColor(255, 255, 255);
                        // Each of these white fills is clipped to its own rectangle on the jacket
                        // row's line.
                        contentGfx.setClip(this.jacketClipLeft, jacketRowY, this.jacketClipRight - this.jacketClipLeft, jacketOneH);
                        contentGfx.fillRect(this.jacketClipLeft, jacketRowY, this.jacketClipRight - this.jacketClipLeft, jacketOneH);
                        contentGfx.setClip(this.pantsClipLeft, jacketRowY, this.pantsClipRight - this.pantsClipLeft, jacketOneH);
                        contentGfx.fillRect(this.pantsClipLeft, jacketRowY, this.pantsClipRight - this.pantsClipLeft, jacketOneH);
                        int pantsOneH = this.pantsOne.getHeight();
                        int pantsRowY = this.screenHeight / 2;
                        contentGfx.setClip(0, 0, this.screenWidth, this.screenHeight);
                        // Same white band for the pants row, reaching 2 px above it and 1 px
                        // below.
                        contentGfx.fillRect(0, pantsRowY - 2, this.screenWidth, pantsOneH + 3);
                        contentGfx.drawImage(this.pantsOne, this.pantsOneX, pantsRowY, 0);
                        contentGfx.drawImage(this.pantsTwo, this.pantsTwoX, pantsRowY, 0);
                        contentGfx.drawImage(this.pantsThree, this.pantsThreeX, pantsRowY, 0);
                        contentGfx.drawImage(this.pantsFour, this.pantsFourX, pantsRowY, 0);
                        // The hint sits at the bottom-left corner, clipped to its own size.
                        if (this.showHint) {
                            int hintW = this.hintImage.getWidth();
                            int hintH = this.hintImage.getHeight();
                            int hintY = this.screenHeight - hintH;
                            contentGfx.setClip(0, hintY, hintW, hintH);
                            contentGfx.drawImage(this.hintImage, 0, hintY, 0);
                        }
                        contentGfx.setColor(2321061);
                        if (!this.autoPlaying) {
                            if (this.activeRow == 0) {
                                int lineW = this.choiceLine.getWidth();
                                int lineH = this.choiceLine.getHeight();
                                int lineX = (this.screenWidth - lineW) / 2;
                                // The jacket selection line sits Layout.jacketLineOffset above the
                                // screen centre. The pants line sits Layout.pantsLineOffset below it.
                                int lineY = (this.screenHeight - lineH) / 2 - Layout.jacketLineOffset;
                                contentGfx.setClip(lineX, lineY, lineW, lineH);
                                contentGfx.drawImage(this.choiceLine, lineX, lineY, 0);
                            } else if (this.activeRow == 1) {
                                int lineW = this.choiceLine.getWidth();
                                int lineH = this.choiceLine.getHeight();
                                int lineX = (this.screenWidth - lineW) / 2;
                                int lineY = (this.screenHeight - lineH) / 2 + Layout.pantsLineOffset;
                                contentGfx.setClip(lineX, lineY, lineW, lineH);
                                contentGfx.drawImage(this.choiceLine, lineX, lineY, 0);
                            }
                        }
                        break;
                    case 12:
                        int loadW = this.scene.loadingText.getWidth();
                        int loadH = this.scene.loadingText.getHeight();
                        // The loading text is centred vertically and then raised by half its
                        // height, and the bar strip sits directly below it.
                        int loadY = (this.screenHeight - loadH) / 2 - loadH / 2;
                        contentGfx.setClip(0, loadY, loadW, loadH);
                        contentGfx.drawImage(this.scene.loadingText, 0, loadY, 0);
                        int barY = loadY + loadH;
                        int barH = this.scene.loadingImage.getHeight();
                        int barW = this.scene.loadingImage.getWidth();
                        contentGfx.setColor(0);
                        contentGfx.setClip(0, barY, this.screenWidth, barH);
                        contentGfx.fillRect(0, barY, this.screenWidth, barH);
                        // The bar image enters from the left: with a 240 px image and animFrame
                        // 120, x is -120 and half of it shows.
                        contentGfx.drawImage(this.scene.loadingImage, 0 - barW + this.scene.animFrame, barY, 0);
                        break;
                    default:
                        break;
                }
                // softLeftKey holds four frames stacked vertically. The clip shows one frame, and
                // the image is drawn higher by the frame index times the frame height. Both keys
                // sit at screenHeight - panelOffset, so they stay outside the clip until the panel
                // rises.
                int softKeyW = this.scene.softLeftKey.getWidth();
                int softKeyH = this.scene.softLeftKey.getHeight() / 4;
                int softKeyY = this.screenHeight - this.panelOffset;
                int leftKeyX = DressUpCanvas.mirrored ? this.screenWidth - softKeyW : 0;
                switch (this.state) {
                    case 1:
                    case 10:
                        contentGfx.setClip(leftKeyX, softKeyY, softKeyW, softKeyH);
                        // The left key shows frame 2 + softKeyFrame: frame 2 when idle and frame 3
                        // while spinning.
                        contentGfx.drawImage(this.scene.softLeftKey, leftKeyX, softKeyY - (2 + this.softKeyFrame) * softKeyH, 0);
                        break;
                    default:
                        break;
                }
                int rightKeyX = DressUpCanvas.mirrored ? 0 : this.screenWidth - softKeyW;
                switch (this.state) {
                    case 1:
                    case 10:
                        contentGfx.setClip(rightKeyX, softKeyY, softKeyW, softKeyH);
                        // The right key always shows frame 1 of the same image.
                        contentGfx.drawImage(this.scene.softLeftKey, rightKeyX, softKeyY - softKeyH, 0);
                        break;
                    default:
                        break;
                }
            }
            // One flush per tick followed by about 30 ms of sleep sets the loop's pace.
            this.flushGraphics();
            GameUtil.sleep(30L);
        }
    }

    /**
     * Loads the strip images and sets up positions only while jacketOne is null, so repeated calls
     * keep the current layout until state 12 drops the images.
     */
    final void loadAssets() {
        if (this.jacketOne == null) {
            choiceLine = GameUtil.loadImage("/choiceline.png"); // choice line
            jacketOne = GameUtil.loadImage("/jacketOne.png"); // jacket slot1
            jacketTwo = GameUtil.loadImage("/jacketTwo.png"); // jacket slot2
            jacketThree = GameUtil.loadImage("/jacketThree.png"); // jacket slot3
            pantsOne = GameUtil.loadImage("/pantsOne.png"); // pants slot1
            pantsTwo = GameUtil.loadImage("/pantsTwo.png"); // pants slot2
            pantsThree = GameUtil.loadImage("/pantsThree.png"); // pants slot3
            pantsFour = GameUtil.loadImage("/pants4.png"); // pants slot4
            // A strip is five cells wide, which matches the five-cell wrap offsets used in run.
            jacketCellWidth = jacketOne.getWidth() / 5;
            pantsCellWidth = pantsOne.getWidth() / 5;
            jacketClipLeft = (screenWidth - jacketCellWidth) / 2 - jacketCellWidth;
            jacketClipRight = (screenWidth - jacketCellWidth) / 2 - jacketCellWidth;
            pantsClipRight = screenWidth / 2 + (jacketCellWidth << 1);
            pantsClipLeft = screenWidth / 2 + (jacketCellWidth << 1);
            // Both indices are drawn here; the jacket strips use pantsIndex and the pants strips
            // use jacketIndex.
            jacketIndex = GameUtil.randomInt(2, 14);
            pantsIndex = GameUtil.randomInt(2, 14);
            // Jacket strips are laid end to end rightwards and pants strips end to end leftwards,
            // all at whole-cell offsets from the centred cell, the same grid as the stop tables.
            // With a 240-wide screen and a 200 px jacket image, the cell is 40 and the centred
            // cell x is 100, so pantsIndex 3 gives jacket x of -20, 180 and 380.
            jacketOneX = (screenWidth - jacketCellWidth) / 2 - pantsIndex * jacketCellWidth;
            jacketTwoX = (screenWidth - jacketCellWidth) / 2 + jacketCellWidth * 5 - pantsIndex * jacketCellWidth;
            jacketThreeX = (screenWidth - jacketCellWidth) / 2 + jacketCellWidth * 10 - pantsIndex * jacketCellWidth;
            pantsOneX = (screenWidth - pantsCellWidth) / 2 + jacketIndex * pantsCellWidth;
            pantsTwoX = (screenWidth - pantsCellWidth) / 2 - pantsCellWidth * 5 + jacketIndex * pantsCellWidth;
            pantsThreeX = (screenWidth - pantsCellWidth) / 2 - pantsCellWidth * 10 + jacketIndex * pantsCellWidth;
            pantsFourX = (screenWidth - pantsCellWidth) / 2 - pantsCellWidth * 15 + jacketIndex * pantsCellWidth;
            // Each background pair starts one loadingImage width apart from Layout.menuGap, the
            // second jacket one to the right and the second pants one to the left.
            bgX1 = Layout.menuGap;
            bgX2 = Layout.menuGap + scene.loadingImage.getWidth();
            bgX3 = Layout.menuGap;
            bgX4 = Layout.menuGap - scene.loadingImage.getWidth();
            // Stops run from fifteen cells left of the centred cell in one-cell steps; with a
            // centre of 100 and 40 px cells they span -500 to 660.
            for (int i = 0; i < jacketStops.length; i++) {
                jacketStops[i] = (screenWidth - jacketCellWidth) / 2 - 15 * jacketCellWidth + i * jacketCellWidth;
            }
            for (int i = 0; i < pantsStops.length; i++) {
                pantsStops[i] = (screenWidth - pantsCellWidth) / 2 - pantsCellWidth * 15 + i * pantsCellWidth;
            }
        }
    }

    /**
     * Resumes the music only when a spin is in progress and the volume is above 0, then lets the
     * state-1 update in run continue; in other states visibility changes are ignored.
     */
    protected final void showNotify() {
        if (this.state == 1) {
            if (this.autoPlaying && this.scene.music != null
                    && this.scene.volumeLevel > 0) {
                this.scene.music.update(-1, this.scene.volumeLevel * 100 / this.scene.volumeMax);
            }
            this.paused = false;
        }
    }

    /**
     * Stops the music and freezes the state-1 update while the canvas is hidden; run keeps
     * painting.
     */
    protected final void hideNotify() {
        if (this.state == 1) {
            if (this.scene.music != null) {
                this.scene.music.stop();
            }
            this.paused = true;
        }
    }
}

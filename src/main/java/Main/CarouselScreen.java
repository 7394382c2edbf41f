/*
 * Runs a front end on a fixed-size canvas whose behaviour is chosen by the shared state field. Its
 * screens are two image reveals under a random cover, a sound prompt, a sliding loading bar, a
 * five-item vertical carousel menu, a six-segment level bar, scrolling text and an exit screen.
 * The owning canvas draws it through paint, paintSoftKeys and paintContent, drives it with tick
 * and the held-key bits once per frame, and feeds input to handleAction and the pointer methods,
 * all of which branch on state. The touch handlers turn hits into the same negative codes that
 * handleAction reads. Images load in stages: the two logos in the constructor, soft keys and
 * loading art during the first reveal, and the menu art in loadImages. Several are set to null
 * when their screens end, so each paint branch depends on the earlier stage having run.
 */
package Main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Menu items 1 to 5 double as state numbers, except that item 1 goes to the loading state 20.
 * States 21, 22, 23 and 20 form a chain driven by tick and handleAction. State 99 only draws a
 * heading and returns to the menu on -7.
 */
public final class CarouselScreen {

    private Image backImage;
    Image bottomBarIcon;
    Image backdropIcon;
    Image buttonIcon;
    private Image mainTitle;
    Image loadingImage;
    Image loadingText;
    private Image mainBackground;
    private Image softRightKey;
    Image softLeftKey;
    private Image menuTitle;
    private Image menuTitleSelected;
    private Image soundIcon;
    private Image arrowImage;
    private Image arrowMarker;
    private Image volumeIcon;
    private Image logoImage1;
    private Image logoImage2;
    private Image exitIcon;
    private String aboutText = "Suit Up v1.0.0\nMobile Application Copyright, 2010\nSample Games Studio\nwww.studio.example\nwww.store.example\nAll rights reserved.\nFor feedback:feedback@studio.example\n";
    private String helpText = "Here's a simple app of revolving carousel of stylish wear. Whether its for that important date, a party, or just waking up rushing for work, or for a host of other reasons, now you can get a little help and inspiration on what to put on!\nInstructions \u2013 Press Go to start the carousel, press Stop to have it select a random matching top and pant. Have fun!\n";
    /**
     * Holds the lines produced by GameUtil.wrapText for state 3 or 4. They are replaced each time
     * one of those states is entered, and both the paint code and the scroll clamps read them.
     */
    private Vector textLines = new Vector();
    /**
     * Counts the pixels of text scrolled off the top of the view. The drag and key handlers keep
     * it between 0 and the text height minus viewHeight.
     */
    private int scrollOffset = 0;
    private int scrollStep = Layout.scrollStep;
    private int textWidth = Layout.textWidth;
    private int viewHeight = Layout.viewHeight;
    private int screenWidth = Layout.screenWidth;
    private int screenHeight = Layout.screenHeight;
    private static Font font = Layout.defaultFont;
    int state;
    private int gridColumns = Layout.gridColumns;
    private int gridRows = Layout.gridRows;
    /**
     * Holds one random value for each cell of the gridRows × gridColumns cover laid over a logo in
     * states 21 and 22. A cell stays covered while its value exceeds fadeLevel, so the cells
     * uncover in random order.
     */
    private int[][] gridValues = new int[gridRows][gridColumns];
    /**
     * Current menu item, from 1 to 5 with wrap at both ends; paintContent derives all three
     * visible rows from it.
     */
    private int selection = 1;
    /**
     * Set to plus or minus a sixth of the menu strip height when scrollCount is at a limit, then
     * decayed toward 0 by slideSpeed on each tick in state 0.
     */
    private int slideOffset = 0;
    private int slideSpeed = 4;
    private int carouselOffsetY = Layout.carouselOffsetY;
    /**
     * Counter kept between 0 and 2 by the up and down menu actions.
     */
    private int scrollCount = 0;
    /**
     * Number of lit segments, from 0 to volumeMax; paintContent draws the lit segments first and
     * the rest after them.
     */
    int volumeLevel = 3;
    int volumeMax = 6;
    MusicPlayer music;
    /**
     * Each flag is 0 or 1 and picks the arrowMarker column for the lower marker (bottomSlide) or
     * the upper marker (topSlide). Navigation and presses set it to 1, and a drag step clears the
     * flag on the opposite side.
     */
    byte bottomSlide = 0;
    byte topSlide = 0;
    private DressUpCanvas owner;
    /**
     * Reference y for drags, advanced after each menu step or scroll so movement is measured step
     * by step; set to -1 after release.
     */
    private int dragStartY;
    /**
     * Where the current press began; pointerReleased compares the release point with it to tell a
     * tap from a drag.
     */
    private int pressX;
    private int pressY;
    /**
     * Set by pointerPressed when a press lands on the upper marker, the lower marker or the centre
     * row. pointerReleased acts on these flags and then clears them.
     */
    private boolean topTapPending;
    private boolean bottomTapPending;
    private boolean centerTapPending;
    /**
     * System time stamped when the loading state 20 is entered; it is -1 until then.
     */
    long startTime = -1L;
    /**
     * Loading bar progress in pixels, advanced by 12 on each tick in state 20.
     */
    int animFrame = 0;
    /**
     * Direction and level of the cover fade in states 21 and 22; fadeLevel climbs from 1 up to 15
     * and then falls back to 0.
     */
    private boolean fadingIn = true;
    private int fadeLevel = 1;

    CarouselScreen(DressUpCanvas canvas) {
        this.owner = canvas;
        // Fills the cover grid once, and both reveal screens read these same values, so the second
        // reveal uncovers cells in the same order as the first.
        for (int col = this.gridColumns - 1; col >= 0; --col) {
            for (int row = this.gridRows - 1; row >= 0; --row) {
                this.gridValues[row][col] = GameUtil.randomInt(0, 15);
            }
        }
        // The logos are loaded here because paintContent needs them in states 21 and 22, and no
        // other method loads them.
        this.logoImage1 = GameUtil.loadImage("/logo1.png");
        this.logoImage2 = GameUtil.loadImage("/logo2.png");
        this.state = 0;
    }

    final void paint(Graphics graphics) {
        // Resets the clip to the full screen, because paintContent and paintSoftKeys leave it
        // narrowed to the last sprite they drew.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        switch (this.state) {
            case 0:
                // Draws only the menu background; paintContent draws the carousel itself.
                graphics.drawImage(this.mainBackground, 0, 0, 0);
                return;
            case 2:
            case 3:
            case 4:
            case 5:
                // States 2 to 5 share one frame: the backdrop, the bottom bar and the button
                // anchored to the bottom edge, and the back panel centred.
                graphics.drawImage(this.backdropIcon, 0, 0, 0);
                graphics.drawImage(this.bottomBarIcon, 0, this.screenHeight - this.bottomBarIcon.getHeight(), 0);
                graphics.drawImage(this.buttonIcon, 0, this.screenHeight - this.buttonIcon.getHeight(), 0);
                graphics.drawImage(this.backImage, (this.screenWidth - this.backImage.getWidth()) / 2, (this.screenHeight - this.backImage.getHeight()) / 2, 0);
                break;
            default:
                break;
        }
    }

    final void paintSoftKeys(Graphics graphics) {
        // Both key images are strips of four stacked frames, and clipping to a quarter height at
        // the image's own y shows only the top frame. The left key appears in states 2 and 5 and
        // the right key in states 3, 4 and 5, which matches the states where handleAction acts on
        // -6 and -7.
        switch (this.state) {
            case 2:
            case 5: {
                int width = this.softLeftKey.getWidth();
                int height = this.softLeftKey.getHeight() / 4;
                int y = this.screenHeight - height;
                graphics.setClip(0, y, width, height);
                graphics.drawImage(this.softLeftKey, 0, y, 0);
                break;
            }
            default:
                break;
        }
        switch (this.state) {
            case 3:
            case 4:
            case 5: {
                // the right key is clipped to the left key's frame size
                int width = this.softLeftKey.getWidth();
                int height = this.softLeftKey.getHeight() / 4;
                int y = this.screenHeight - height;
                int x = this.screenWidth - width;
                graphics.setClip(x, y, width, height);
                graphics.drawImage(this.softRightKey, x, y, 0);
                break;
            }
            default:
                break;
        }
    }

    final void paintContent(Graphics graphics) {
        // Sprite strips are drawn through a clip window one frame in size, with the image shifted
        // up or left by frame index × frame size so that only the wanted frame shows.
        switch (this.state) {
            case 0: {
                int width = this.menuTitle.getWidth();
                int rowHeight = this.menuTitle.getHeight() / 5;
                int selectedWidth = this.menuTitleSelected.getWidth();
                int selectedHeight = this.menuTitleSelected.getHeight() / 5;
                int markerWidth = this.arrowMarker.getWidth() / 2;
                int markerHeight = this.arrowMarker.getHeight() / 2;
                // With the Layout values, topY = 640 / 2 - 50 = 270. Subtracting the negative
                // carouselOffsetX moves the column 95 pixels right of centre.
                int topY = this.screenHeight / 2 + this.carouselOffsetY;
                int topX = (this.screenWidth - width) / 2 - Layout.carouselOffsetX;
                graphics.setClip(topX, topY, width, rowHeight);
                // The upper row shows the item before selection, with wrap. Selection 1 shows
                // frame 4 (item 5). Selection 3 shifts the strip up one row to show frame 1 (item
                // 2).
                if (this.selection == 5) {
                    graphics.drawImage(this.menuTitle, topX, topY - rowHeight * 3, 0);
                }
                else if (this.selection == 4) {
                    graphics.drawImage(this.menuTitle, topX, topY - rowHeight * 2, 0);
                }
                else if (this.selection == 3) {
                    graphics.drawImage(this.menuTitle, topX, topY - rowHeight, 0);
                }
                else if (this.selection == 2) {
                    graphics.drawImage(this.menuTitle, topX, topY, 0);
                }
                else if (this.selection == 1) {
                    graphics.drawImage(this.menuTitle, topX, topY - rowHeight * 4, 0);
                }
                // The centre row uses the highlighted strip at frame selection - 1, so with
                // 40-pixel frames selection 3 is drawn 80 pixels up.
                int selectedX = (this.screenWidth - selectedWidth) / 2 - Layout.carouselOffsetX;
                int selectedY = topY + selectedHeight;
                graphics.setClip(selectedX, selectedY, selectedWidth, selectedHeight);
                graphics.drawImage(this.menuTitleSelected, selectedX, selectedY - (this.selection - 1) * selectedHeight, 0);
                // The lower row sits two unselected rows below the centre and shows the next item:
                // frame selection, or frame 0 when selection is 5.
                int bottomY = selectedY + (rowHeight << 1);
                int bottomX = (this.screenWidth - width) / 2 - Layout.carouselOffsetX;
                graphics.setClip(bottomX, bottomY, width, rowHeight);
                if (this.selection == 5) {
                    graphics.drawImage(this.menuTitle, bottomX, bottomY, 0);
                }
                else {
                    graphics.drawImage(this.menuTitle, bottomX, bottomY - this.selection * rowHeight, 0);
                }
                // arrowMarker is a 2 × 2 grid whose column comes from topSlide or bottomSlide. The
                // upper marker shows the top row, and the lower marker is drawn markerHeight
                // higher so that it shows the bottom row.
                int markerX = (this.screenWidth - markerWidth) / 2 - Layout.carouselOffsetX;
                int topMarkerY = bottomY - (selectedHeight * 3 + selectedHeight / 3);
                graphics.setClip(markerX, topMarkerY, markerWidth, markerHeight);
                graphics.drawImage(this.arrowMarker, markerX - markerWidth * this.topSlide, topMarkerY, 0);
                int bottomMarkerY = topMarkerY + ((selectedHeight << 2) + selectedHeight / 2);
                graphics.setClip(markerX, bottomMarkerY, markerWidth, markerHeight);
                graphics.drawImage(this.arrowMarker, markerX - markerWidth * this.bottomSlide, bottomMarkerY - markerHeight, 0);
                return;
            }
            case 1:
                return;
            case 2:
            case 3:
            case 4:
            case 5:
            case 99: {
                // mainTitle holds four stacked frames picked by state - 2, so states 2, 3, 4 and 5
                // each show their own heading.
                int titleWidth = this.mainTitle.getWidth();
                int titleHeight = this.mainTitle.getHeight() / 4;
                int titleX = (this.screenWidth - titleWidth) / 2;
                int titleY = this.screenHeight / 7 + Layout.mainTitleY;
                graphics.setClip(titleX, titleY, titleWidth, titleHeight);
                graphics.drawImage(this.mainTitle, titleX, titleY - (this.state - 2) * titleHeight, 0);
                if (this.state == 2) {
                    // Lays out the bar as arrow, gap, six segments, gap, arrow, where each arrow
                    // and each gap is arrowWidth wide. Segments sit one volumeIcon width W apart
                    // and are W / 2 wide, so the span is 5 × W + W / 2 = W × 11 / 2; with W = 20
                    // that is 110 pixels, centred together with the four arrow widths.
                    int arrowWidth = this.arrowImage.getWidth() / 2;
                    int arrowHeight = this.arrowImage.getHeight();
                    int leftX = (this.screenWidth - (this.volumeIcon.getWidth() * 11 / 2 + arrowWidth * 4)) / 2;
                    int arrowY = (this.screenHeight - arrowHeight) / 2;
                    graphics.setClip(leftX, arrowY, arrowWidth, arrowHeight);
                    graphics.drawImage(this.arrowImage, leftX, arrowY, 0);
                    // arrowImage has two side-by-side frames. The left arrow uses the first frame,
                    // and the right arrow is shifted left by one frame so that it shows the
                    // second.
                    int barX = leftX + arrowWidth * 2;
                    int rightX = barX + (arrowWidth + this.volumeIcon.getWidth() * 11 / 2);
                    graphics.setClip(rightX, arrowY, arrowWidth, arrowHeight);
                    graphics.drawImage(this.arrowImage, rightX - arrowWidth, arrowY, 0);
                    // Works back from the right arrow to barX, where the first segment starts.
                    int segmentX = rightX - (arrowWidth + this.volumeIcon.getWidth() * 11 / 2);
                    int segmentY = arrowY + (arrowHeight - this.volumeIcon.getHeight()) / 2;
                    int segmentWidth = this.volumeIcon.getWidth() / 2;
                    int segmentHeight = this.volumeIcon.getHeight();
                    // Lit segments use the left half of volumeIcon and the unlit ones use the
                    // right half, volumeMax segments in all.
                    for (int level = 0; level < this.volumeLevel; ++level) {
                        graphics.setClip(segmentX, segmentY, segmentWidth, segmentHeight);
                        graphics.drawImage(this.volumeIcon, segmentX, segmentY, 0);
                        segmentX += segmentWidth * 2;
                    }
                    for (int level = this.volumeLevel; level < this.volumeMax; ++level) {
                        graphics.setClip(segmentX, segmentY, segmentWidth, segmentHeight);
                        graphics.drawImage(this.volumeIcon, segmentX - segmentWidth, segmentY, 0);
                        segmentX += segmentWidth * 2;
                    }
                    return;
                }
                else if (this.state == 3 || this.state == 4) {
                    // Text starts two font heights below the heading and is clipped to a window
                    // viewHeight tall. Lines move up by scrollOffset and are spaced at 8/7 of the
                    // font height, the same spacing the scroll clamps use.
                    int textX = (this.screenWidth - this.textWidth) / 2;
                    int textY = Layout.titleY + (titleHeight + 2 * font.getHeight());
                    int lineHeight = font.getHeight();
                    graphics.setClip(0, textY, this.screenWidth, this.viewHeight);
                    graphics.setFont(font);
                    graphics.setColor(2321061);
                    int lineY = textY - this.scrollOffset;
                    for (int line = 0; line < this.textLines.size(); ++line) {
                        graphics.drawString((String) this.textLines.elementAt(line), textX, lineY, 0);
                        lineY += lineHeight * 8 / 7;
                    }
                    return;
                }
                else if (this.state == 5) {
                    int exitWidth = this.exitIcon.getWidth();
                    int exitHeight = this.exitIcon.getHeight();
                    int exitX = (this.screenWidth - exitWidth) / 2;
                    // The exit image is centred and then moved 10 pixels down.
                    int exitY = (this.screenHeight - exitHeight) / 2 + 10;
                    graphics.setClip(exitX, exitY, exitWidth, exitHeight);
                    graphics.drawImage(this.exitIcon, exitX, exitY, 0);
                }
                break;
            }
            case 20: {
                int width = this.loadingText.getWidth();
                int height = this.loadingText.getHeight();
                // The caption sits half its height above centre, and the black bar lies directly
                // below it.
                int y = (this.screenHeight - height) / 2 - height / 2;
                graphics.setClip(0, y, width, height);
                graphics.drawImage(this.loadingText, 0, y, 0);
                int barY = y + height;
                int barHeight = this.loadingImage.getHeight();
                int barWidth = this.loadingImage.getWidth();
                graphics.setColor(0);
                graphics.setClip(0, barY, this.screenWidth, barHeight);
                graphics.fillRect(0, barY, this.screenWidth, barHeight);
                // The loading image starts fully left of the screen and slides right by animFrame,
                // so at 12 pixels per tick it reaches x = 0 when animFrame equals its width.
                graphics.drawImage(this.loadingImage, 0 - barWidth + this.animFrame, barY, 0);
                return;
            }
            case 21: {
                // Draws the logo whole, then paints white over every grid cell whose value exceeds
                // fadeLevel.
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                int x = (this.screenWidth - this.logoImage1.getWidth()) / 2;
                int y = (this.screenHeight - this.logoImage1.getHeight()) / 2;
                graphics.drawImage(this.logoImage1, x, y, 0);
                for (int col = this.gridColumns - 1; col >= 0; --col) {
                    for (int row = this.gridRows - 1; row >= 0; --row) {
                        if (this.gridValues[row][col] > this.fadeLevel) {
                            // Cell edges come from col × width / gridColumns, multiplying first so
                            // that rounding does not build up across the row, and the extra pixel
                            // closes any gaps. A 190-pixel logo over 19 columns gives 10-pixel
                            // cells, so column 3 starts at x + 30 and is 11 wide.
                            graphics.fillRect(x + col * this.logoImage1.getWidth() / this.gridColumns, y + row * this.logoImage1.getHeight() / this.gridRows, this.logoImage1.getWidth() / this.gridColumns + 1, this.logoImage1.getHeight() / this.gridRows + 1);
                        }
                    }
                }
                return;
            }
            case 22: {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                int x = (this.screenWidth - this.logoImage2.getWidth()) / 2;
                int y = (this.screenHeight - this.logoImage2.getHeight()) / 2;
                // Same cover as state 21, drawn over logoImage2 with the same grid values.
                graphics.drawImage(this.logoImage2, x, y, 0);
                for (int col = this.gridColumns - 1; col >= 0; --col) {
                    for (int row = this.gridRows - 1; row >= 0; --row) {
                        if (this.gridValues[row][col] > this.fadeLevel) {
                            graphics.fillRect(x + col * this.logoImage2.getWidth() / this.gridColumns, y + row * this.logoImage2.getHeight() / this.gridRows, this.logoImage2.getWidth() / this.gridColumns + 1, this.logoImage2.getHeight() / this.gridRows + 1);
                        }
                    }
                }
                return;
            }
            case 23: {
                // The sound prompt is a single centred image; pointerPressed maps its lower-left
                // and lower-right thirds to -6 and -7.
                int width = this.soundIcon.getWidth();
                int height = this.soundIcon.getHeight();
                int x = (this.screenWidth - width) / 2;
                int y = (this.screenHeight - height) / 2;
                graphics.setClip(x, y, width, height);
                graphics.drawImage(this.soundIcon, x, y, 0);
                return;
            }
            default:
                break;
        }
    }

    protected final void pointerPressed(int x, int y) {
        // The checks run in the order 23, 0, 2-5, 2, each on the state as it is at that moment. A
        // soft-key hit that takes state 3, 4 or 5 back to the menu is therefore not also read as a
        // menu tap, and in state 2 a left soft-key hit skips the bar check.
        if (this.state == 23) {
            int width = this.soundIcon.getWidth();
            int height = this.soundIcon.getHeight();
            int left = (this.screenWidth - width) / 2;
            int top = (this.screenHeight - height) / 2;
            // Hot zones lie in the bottom third of the image: the left third sends -6 and the
            // right third sends -7.
            if (x > left && x < left + width / 3 && y > top + (height - height / 3) && y < top + height) {
                this.handleAction(-6);
            }
            if (x > left + (width - width / 3) && x < left + width && y > top + (height - height / 3) && y < top + height) {
                this.handleAction(-7);
            }
        }
        if (this.state == 0) {
            // Repeats the position arithmetic of paintContent case 0, so any layout change there
            // must be made here as well.
            int rowHeight = this.menuTitle.getHeight() / 5;
            int selectedWidth = this.menuTitleSelected.getWidth();
            int selectedHeight = this.menuTitleSelected.getHeight() / 5;
            int markerWidth = this.arrowMarker.getWidth() / 2;
            int markerHeight = this.arrowMarker.getHeight() / 2;
            int topY = this.screenHeight / 2 + this.carouselOffsetY;
            int selectedX = (this.screenWidth - selectedWidth) / 2 - Layout.carouselOffsetX;
            int selectedY = topY + selectedHeight;
            // The centre zone runs from half a row above the highlighted row to two rows below its
            // top.
            if (x > selectedX && x < selectedX + selectedWidth && y > selectedY - rowHeight / 2 && y < selectedY + (rowHeight << 1)) {
                this.centerTapPending = true;
            }
            int bottomY = selectedY + (rowHeight << 1);
            int markerX = (this.screenWidth - markerWidth) / 2 - Layout.carouselOffsetX;
            int topMarkerY = bottomY - (selectedHeight * 3 + selectedHeight / 3);
            // Each marker zone is widened by 30 pixels on both sides. It reaches a full strip
            // height away from the centre (menuTitle height rounded down to a multiple of 5) and
            // one row toward it. The pressed marker frame shows at once, but the selection change
            // waits for release.
            if (x > markerX - 30 && x < markerX + markerWidth + 30 && y > topMarkerY - this.menuTitle.getHeight() / 5 * 5 && y < topMarkerY + markerHeight + this.menuTitleSelected.getHeight() / 5) {
                this.topSlide = 1;
                this.topTapPending = true;
            }
            int bottomMarkerY = topMarkerY + ((selectedHeight << 2) + selectedHeight / 2);
            if (x > markerX - 30 && x < markerX + markerWidth + 30 && y > bottomMarkerY - this.menuTitleSelected.getHeight() / 5 && y < bottomMarkerY + markerHeight + this.menuTitle.getHeight() / 5 * 5) {
                this.bottomSlide = 1;
                this.bottomTapPending = true;
            }
        }
        if (this.state == 3 || this.state == 4 || this.state == 2 || this.state == 5) {
            // The soft-key zones are the bottom sixth of the screen, so with 360 × 640 y must
            // exceed 534. x below 180 sends -6, x above 180 sends -7, and x = 180 sends neither.
            if (x > 0 && x < this.screenWidth / 2 && y > this.screenHeight - this.screenHeight / 6 && y < this.screenHeight) {
                this.handleAction(-6);
            }
            if (x > this.screenWidth - this.screenWidth / 2 && x < this.screenWidth && y > this.screenHeight - this.screenHeight / 6 && y < this.screenHeight) {
                this.handleAction(-7);
            }
        }
        if (this.state == 2) {
            // Treats the bar as six full icon widths centred on the screen and sets the level to
            // the touched column plus one. With W = 20, left = (360 - 120) / 2 = 120, so x = 165
            // gives 45 / 20 + 1 = 3. A press level with the bar but beside it steps the level
            // through -3 or -4.
            int width = this.volumeIcon.getWidth();
            int height = this.volumeIcon.getHeight();
            int left = (this.screenWidth - width * 6) / 2;
            int top = (this.screenHeight - height) / 2;
            if (x > left && x < left + width * 6 && y > top && y < top + height) {
                this.volumeLevel = (x - left) / width + 1;
            }
            else if (x < left && y > top && y < top + height) {
                this.handleAction(-3);
            }
            else if (x > left + width * 6 && y > top && y < top + height) {
                this.handleAction(-4);
            }
        }
        // Recorded in every state so that drags and releases can measure from this point.
        this.dragStartY = y;
        this.pressX = x;
        this.pressY = y;
    }

    protected final void pointerDragged(int x, int y) {
        // deltaY is measured from the last accepted position, not from where the press began.
        int deltaY = y - this.dragStartY;
        switch (this.state) {
            case 0: {
                int selectedWidth = this.menuTitleSelected.getWidth();
                int top = this.screenHeight / 2 - this.menuTitle.getHeight();
                int bottom = this.screenHeight - this.screenHeight / 4;
                // Menu drags count only inside a band that starts at the carousel's left edge and
                // runs from half the screen height minus the strip height down to three quarters
                // of the screen.
                if (x > (this.screenWidth - selectedWidth) / 2 - Layout.carouselOffsetX && x < this.screenWidth && y > top && y < bottom) {
                    // A drag of more than one row height steps one item: down moves to the
                    // previous item and up to the next, with wrap between 1 and 5. Moving
                    // dragStartY by deltaY means a further full row is needed for the next step,
                    // so a 90-pixel move with 40-pixel rows still steps only once in that event.
                    if (deltaY > this.menuTitle.getHeight() / 5) {
                        if (this.selection <= 1) {
                            this.selection = 5;
                        }
                        else {
                            --this.selection;
                        }
                        // Clears the opposite marker frame so that only the marker on the side of
                        // travel shows as pressed.
                        if (this.bottomSlide == 1) {
                            this.bottomSlide = 0;
                        }
                        this.topSlide = 1;
                        this.dragStartY += deltaY;
                    }
                    if (deltaY < -(this.menuTitle.getHeight() / 5)) {
                        if (this.selection >= 5) {
                            this.selection = 1;
                        }
                        else {
                            ++this.selection;
                        }
                        if (this.topSlide == 1) {
                            this.topSlide = 0;
                        }
                        this.bottomSlide = 1;
                        this.dragStartY += deltaY;
                        return;
                    }
                }
                break;
            }
            case 2: {
                // Dragging across the bar sets the level the same way a press does; dragging
                // beside it repeats -3 or -4 on every move event.
                int width = this.volumeIcon.getWidth();
                int height = this.volumeIcon.getHeight();
                int left = (this.screenWidth - width * 6) / 2;
                int top = (this.screenHeight - height) / 2;
                if (x > left && x < left + width * 6 && y > top && y < top + height) {
                    this.volumeLevel = (x - left) / width + 1;
                    return;
                }
                if (x < left && y > top && y < top + height) {
                    this.handleAction(-3);
                    return;
                }
                if (x > left + width * 6 && y > top && y < top + height) {
                    this.handleAction(-4);
                }
                break;
            }
            case 3:
            case 4:
                // Dragging up raises scrollOffset, so the text follows the finger; the reference
                // is reset on each event so movement counts step by step.
                this.scrollOffset -= y - this.dragStartY;
                this.dragStartY = y;
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                }
                // The limit is lines × the 8/7 line spacing of paint minus viewHeight; 20 lines of
                // 16 pixels give 360 - 240 = 120. If the text fits in the view, the offset stays 0.
                if (this.scrollOffset > this.textLines.size() * (font.getHeight() * 8 / 7) - this.viewHeight) {
                    if (this.textLines.size() * (font.getHeight() * 8 / 7) > this.viewHeight) {
                        this.scrollOffset = this.textLines.size() * (font.getHeight() * 8 / 7) - this.viewHeight;
                        return;
                    }
                    this.scrollOffset = 0;
                    return;
                }
                break;
            default:
                break;
        }
    }

    protected final void pointerReleased(int x, int y) {
        switch (this.state) {
            case 0: {
                // Compared with the press point rather than dragStartY, so a drag that ends back
                // on its start point still counts as a tap.
                int deltaX = x - this.pressX;
                int deltaY = y - this.pressY;
                // Pending taps fire only when the release lands exactly on the press point. Any
                // movement counts as a drag. Either way the release ends them.
                if (deltaX == 0 && deltaY == 0 && this.state == 0) {
                    if (this.centerTapPending) {
                        this.handleAction(Canvas.KEY_NUM5);
                    }
                    if (this.topTapPending) {
                        this.handleAction(-1);
                    }
                    if (this.bottomTapPending) {
                        this.handleAction(-2);
                    }
                }
                this.centerTapPending = false;
                this.topTapPending = false;
                this.bottomTapPending = false;
                break;
            }
            default:
                break;
        }
        // Release sets the press and drag references to -1 in every state.
        this.dragStartY = -1;
        this.pressX = -1;
        this.pressY = -1;
    }

    /**
     * KEY_NUM2, KEY_NUM4, KEY_NUM5, KEY_NUM6 and KEY_NUM8 give the 2/4/5/6/8 keypad cross.
     * The negative codes are what the touch handlers send, -6 and -7 for the left and right
     * soft-key areas.
     */
    final void handleAction(int key) {
        switch (this.state) {
            case 0:
                switch (key) {
                    case -7:
                        switch (this.state) {
                            case 3:
                            case 4:
                            case 5:
                                this.state = 0;
                                return;
                            default:
                                return;
                        }
                    case -6:
                        if (this.state == 5) {
                            GameMID.instance.notifyDestroyed();
                        }
                        return;
                    case -5:
                    case Canvas.KEY_NUM5:
                        // Items map straight to states, so item 2 opens state 2 and item 5 opens
                        // state 5. Item 1 goes to the loading state 20 instead, with animFrame
                        // reset so the bar restarts from the left.
                        this.state = this.selection;
                        if (this.state == 1) {
                            this.animFrame = 0;
                            this.state = 20;
                            this.startTime = System.currentTimeMillis();
                            this.owner.showHint = true;
                            return;
                        }
                        if (this.state == 3) {
                            // Text is wrapped to textWidth on entry and the scroll is reset, so
                            // states 3 and 4 each open at their top.
                            this.textLines = GameUtil.wrapText(this.aboutText, font, this.textWidth, " ");
                            this.scrollOffset = 0;
                            return;
                        }
                        if (this.state == 4) {
                            this.textLines = GameUtil.wrapText(this.helpText, font, this.textWidth, " ");
                            this.scrollOffset = 0;
                            return;
                        }
                        return;
                    case -4:
                    case Canvas.KEY_NUM6:
                        return;
                    case -3:
                    case Canvas.KEY_NUM4:
                        return;
                    case -2:
                    case Canvas.KEY_NUM8:
                        if (this.selection == 5) {
                            this.selection = 1;
                        }
                        else {
                            ++this.selection;
                        }
                        // scrollCount climbs to 2 over successive moves down. After that, each
                        // further move sets slideOffset to a sixth of the strip height, for
                        // example 240 / 6 = 40, which tick brings back to 0 in 10 ticks at
                        // slideSpeed 4.
                        if (this.scrollCount < 2) {
                            ++this.scrollCount;
                        }
                        else {
                            this.slideOffset = this.menuTitle.getHeight() / 6;
                        }
                        this.bottomSlide = 1;
                        return;
                    case -1:
                    case Canvas.KEY_NUM2:
                        if (this.selection == 1) {
                            this.selection = 5;
                        }
                        else {
                            --this.selection;
                        }
                        // Mirrors the move down: scrollCount falls to 0, and after that each move
                        // sets a negative slideOffset.
                        if (this.scrollCount > 0) {
                            --this.scrollCount;
                        }
                        else {
                            this.slideOffset = -this.menuTitle.getHeight() / 6;
                        }
                        this.topSlide = 1;
                        return;
                    default:
                        break;
                }
                return;
            case 2:
                switch (key) {
                    case -7:
                        return;
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        // -6, -5 and KEY_NUM5 all return to the menu.
                        this.state = 0;
                        return;
                    case -4:
                    case Canvas.KEY_NUM6:
                        // The level steps by one and is clamped to the range 0 to volumeMax.
                        if (++this.volumeLevel > this.volumeMax) {
                            this.volumeLevel = this.volumeMax;
                        }
                        return;
                    case -3:
                    case Canvas.KEY_NUM4:
                        if (--this.volumeLevel < 0) {
                            this.volumeLevel = 0;
                        }
                        return;
                    default:
                        break;
                }
                return;
            case 3:
            case 4:
                if (key == -7) {
                    this.state = 0;
                    return;
                }
                break;
            case 5:
                // -6 ends the application through the MIDlet's notifyDestroyed, and -7 goes back
                // to the menu.
                if (key == -6) {
                    GameMID.instance.notifyDestroyed();
                    return;
                }
                if (key == -7) {
                    this.state = 0;
                }
                break;
            case 23:
                switch (key) {
                    // Both answers move on to the loading state, drop the prompt image and create
                    // the MusicPlayer only if none exists, loading the MIDI resource. -7 sets
                    // volumeLevel to 0. -6 keeps the level and passes it to the player as a
                    // percentage, 3 × 100 / 6 = 50 at the starting values.
                    case -7:
                        this.state = 20;
                        this.soundIcon = null;
                        if (this.music == null) {
                            this.music = new MusicPlayer();
                            this.music.load("/dressmusic.mid");
                            this.volumeLevel = 0;
                        }
                        this.startTime = System.currentTimeMillis();
                        break;
                    case -6:
                        this.state = 20;
                        this.soundIcon = null;
                        if (this.music == null) {
                            this.music = new MusicPlayer();
                            this.music.load("/dressmusic.mid");
                            this.music.setVolume(this.volumeLevel * 100 / this.volumeMax);
                        }
                        this.startTime = System.currentTimeMillis();
                        return;
                    default:
                        break;
                }
                return;
            case 99:
                // State 99 responds only to -7.
                if (key == -7) {
                    this.state = 0;
                }
                return;
            default:
                break;
        }
    }

    final void tick(int keyStates) {
        switch (this.state) {
            case 0:
                // The slide offset moves toward 0 by slideSpeed on each tick from either side and
                // is clamped so that it never crosses 0; an offset of 10 at speed 4 goes 6, 2, 0.
                if (this.slideOffset > 0) {
                    this.slideOffset -= this.slideSpeed;
                    if (this.slideOffset < 0) {
                        this.slideOffset = 0;
                    }
                }
                else if (this.slideOffset < 0) {
                    this.slideOffset += this.slideSpeed;
                    if (this.slideOffset > 0) {
                        this.slideOffset = 0;
                    }
                }
                break;
            case 3:
            case 4:
                // While up or down is held, the text scrolls scrollStep pixels per tick.
                if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
                    this.scrollOffset -= this.scrollStep;
                    if (this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                    }
                }
                if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
                    this.scrollOffset += this.scrollStep;
                    // Same bottom clamp as in pointerDragged; text shorter than viewHeight keeps
                    // the offset at 0.
                    if (this.scrollOffset > this.textLines.size() * (font.getHeight() * 8 / 7) - this.viewHeight) {
                        if (this.textLines.size() * (font.getHeight() * 8 / 7) > this.viewHeight) {
                            this.scrollOffset = this.textLines.size() * (font.getHeight() * 8 / 7) - this.viewHeight;
                            return;
                        }
                        this.scrollOffset = 0;
                    }
                }
                break;
            case 20:
                // Because animFrame rises by 12, it equals 144 on exactly the twelfth tick after a
                // reset, so the owner's assets are loaded once. Menu art that is loaded at that
                // point is released, and loadImages reloads it later because it tests
                // mainBackground. With a 360-pixel screen the hand-back comes on the thirtieth
                // tick.
                this.animFrame += 12;
                if (this.animFrame == 144) {
                    this.owner.loadAssets();
                    if (this.mainBackground != null) {
                        this.backImage = null;
                        this.mainBackground = null;
                        this.menuTitle = null;
                        this.menuTitleSelected = null;
                        this.mainTitle = null;
                        this.arrowMarker = null;
                        this.arrowImage = null;
                        this.volumeIcon = null;
                        this.exitIcon = null;
                    }
                    GameUtil.randomInt(0, 15);
                }
                if (this.animFrame >= this.screenWidth) {
                    this.owner.state = 1;
                    return;
                }
                break;
            case 21:
            case 22:
                // fadeLevel rises from 1 to 15, pauses 1200 ms by sleeping on the calling thread,
                // then falls back to 0. At 0, state 21 passes to 22 and 22 passes to 23, each
                // dropping its logo. State 22 begins at 0, which turns the direction back to
                // rising.
                if (this.fadeLevel == 15) {
                    GameUtil.sleep(1200L);
                    this.fadingIn = false;
                }
                else if (this.fadeLevel == 0) {
                    this.fadingIn = true;
                }
                if (this.fadingIn) {
                    ++this.fadeLevel;
                    // At level 3 on the way up, this loads the soft keys, the loading and prompt
                    // art, and the frame images for states 2 to 5. The null test on loadingImage
                    // limits this to one load.
                    if (this.fadeLevel == 3) {
                        if (this.loadingImage == null) {
                            this.softLeftKey = GameUtil.loadImage("/softL.png");
                            this.softRightKey = GameUtil.loadImage("/softR.png");
                            this.loadingText = GameUtil.loadImage("/loadStr.png");
                            this.loadingImage = GameUtil.loadImage("/loading.png");
                            this.soundIcon = GameUtil.loadImage("/Sound.png");
                            this.backdropIcon = GameUtil.loadImage("/backup.png");
                            this.bottomBarIcon = GameUtil.loadImage("/backdo.png");
                            this.buttonIcon = GameUtil.loadImage("/button.png");
                        }
                    }
                }
                else {
                    --this.fadeLevel;
                }
                if (this.fadeLevel == 0) {
                    switch (this.state) {
                        case 21:
                            this.logoImage1 = null;
                            this.state = 22;
                            return;
                        case 22:
                            this.state = 23;
                            this.logoImage2 = null;
                            break;
                        default:
                            break;
                    }
                }
                return;
            default:
                break;
        }
    }

    final void loadImages() {
        // mainBackground stands for the whole menu set, since it is loaded and released together
        // with the others, so one null test decides whether all nine images need loading.
        if (this.mainBackground == null) {
            this.backImage = GameUtil.loadImage("/back.png");
            this.mainBackground = GameUtil.loadImage("/mainback.png");
            this.menuTitleSelected = GameUtil.loadImage("/menuStrB.png");
            this.mainTitle = GameUtil.loadImage("/mainStr.png");
            this.arrowMarker = GameUtil.loadImage("/arrowM.png");
            this.menuTitle = GameUtil.loadImage("/menuStr.png");
            this.arrowImage = GameUtil.loadImage("/arrow.png");
            this.volumeIcon = GameUtil.loadImage("/volume.png");
            this.exitIcon = GameUtil.loadImage("/exit.png");
        }
    }
}

/*
 * Plays one 360x640 session with sound on: the logos, the sound prompt, the carousel, the menu and
 * its pages, and hiding the display. Each test starts where the one before it left the game, so
 * JUnit's name order is fixed, and most tests return to the menu at the end. The game runs on its
 * own thread, so each check made after input polls a condition through waitFor instead of
 * asserting at once.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One user's session on a 360x640 phone with sound on, job by job; the tests run in name order
 * since each starts where the last one left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundOnTest extends GameDriver {

    @BeforeClass
    public static void startGame() throws Exception {
        start(360, 640);
    }

    @Test
    public void job01_logosRevealThenTheSoundPromptShows() throws Exception {
        assertTrue(Display.getDisplay(GameMID.instance).getCurrent() instanceof DressUpCanvas);
        // Indexed by scene state, so only slots 21 and 22 are used; each keeps the highest
        // fadeLevel seen while that state lasted.
        int[] highest = new int[23];
        while (scene.state != 23) {
            int state = scene.state;
            assertTrue("logo state " + state, state == 21 || state == 22);
            highest[state] = Math.max(highest[state], num(scene, "fadeLevel"));
            // Sampling every 2 ms is meant to catch the fade at its peak before the state moves
            // on.
            Thread.sleep(2);
            // The state may only rise, so a step back from 22 to 21 fails here.
            assertTrue("the states run 21, 22, 23", scene.state >= state);
        }
        assertEquals("the second logo is fully uncovered", 15, highest[22]);
        // Both logo images must be released by the time the prompt shows.
        assertNull(get(scene, "logoImage1"));
        assertNull(get(scene, "logoImage2"));
    }

    @Test
    public void job02_aTapOnTheBottomLeftThirdOfThePromptTurnsSoundOn() throws Exception {
        // Sound.png is 300x210, centred: x 30..330, its bottom third y 355..425.
        tap(180, 400);
        // The tap at x 180 before this lands in the middle third, and the level check below needs
        // it to leave the sound on; this tap at x 60 is in the left third.
        tap(60, 400);
        waitFor("the carousel opens after the loading bar", () -> canvas.state == 1);
        // Level 3 of 6 gives the 50 percent checked next: 3 * 100 / 6 = 50.
        assertEquals("the middle third did not turn the sound off", 3, scene.volumeLevel);
        assertEquals(50, scene.music.volume);
        assertTrue("the dress-up images are loaded", get(canvas, "jacketOne") != null);
    }

    @Test
    public void job03_fiveSpinsTheRowsAndFiveAgainStopsThemOnAnOutfit() throws Exception {
        waitForRest();
        // Positions before the spin; moved removes a strip's wrap from the difference, so the sign
        // shows the direction.
        int jacketX = num(canvas, "jacketOneX");
        int pantsX = num(canvas, "pantsOneX");
        // 53 is the '5' key.
        key(53);
        waitFor("the music plays", () -> scene.music.getStatus() == 4);
        assertTrue(flag(canvas, "autoPlaying"));
        assertEquals(50, scene.music.volume);
        // Both rows must have moved before their signs are checked, since a zero shift would fail
        // either check.
        waitFor("the rows run", () -> moved("jacket", jacketX) != 0 && moved("pants", pantsX) != 0);
        assertTrue("jackets run left", moved("jacket", jacketX) < 0);
        assertTrue("pants run right", moved("pants", pantsX) > 0);
        key(53);
        waitForRest();
        // Status other than 4 means the player is no longer started.
        assertTrue("the music stops", scene.music.getStatus() != 4);
    }

    @Test
    public void job04_rowsMoveByHandAndSnapOnToTheNextStop() throws Exception {
        // One stop is one cell, so each single step moves exactly cell pixels. moved folds shifts
        // into half a loop: for jackets the loop is 15 cells, so a step left, stored as 14 cells
        // modulo the loop, comes back as -cell.
        int cell = num(canvas, "jacketCellWidth");
        assertEquals("'6' snaps the jackets one stop right", cell, moveAndRest("jacket", () -> key(54)));
        assertEquals("left snaps them one stop left", -cell, moveAndRest("jacket", () -> key(-3)));
        // 56 is '8', which moves the selection line down to the pants row, activeRow 1.
        key(56);
        waitFor("'8' moves the selection line to the pants", () -> num(canvas, "activeRow") == 1);
        assertEquals("right snaps the pants one stop right", cell, moveAndRest("pants", () -> key(-4)));
        assertEquals("'4' snaps them one stop left", -cell, moveAndRest("pants", () -> key(52)));
        key(-1);
        waitFor("up moves the selection line back", () -> num(canvas, "activeRow") == 0);

        // A held key slides the row past its stops; off a stop, down can't leave the row.
        int slid = moveAndRest("jacket", () -> {
            // keyPressed and keyRepeated with no release act as a held key, so the row keeps
            // sliding.
            int jacketX = num(canvas, "jacketOneX");
            display.keyPressed(54);
            display.keyRepeated(54);
            // Beyond cell + 10 pixels the row has passed its first stop and sits between stops
            // when down is pressed.
            waitFor("the jackets slide past a stop", () -> moved("jacket", jacketX) > cell + 10);
            // Down while the row is off a stop must leave activeRow at 0, which is checked after
            // the rest.
            key(-2);
            display.keyReleased(54);
        });
        // Let go past the first stop, the row snaps forward to the second, two cells from where it
        // began.
        assertEquals("the slide snaps on to the next stop", 2 * cell, slid);
        assertEquals(0, num(canvas, "activeRow"));

        // Each drag covers 30 pixels; the one at y 250 moves the jacket row and the one at y 380
        // the pants row.
        assertEquals("a leftward drag snaps one stop left", -cell, moveAndRest("jacket", () -> drag(200, 250, 170, 250)));
        assertEquals("a rightward drag snaps one stop right", cell, moveAndRest("pants", () -> drag(100, 380, 130, 380)));
    }

    @Test
    public void job05_theFirstSoftKeyRaisesThePanelAndTheHintHides() throws Exception {
        toCarousel();
        assertTrue(canvas.showHint);
        // -6 is the left soft key; as panelKey in GameDriver relies on, its first press only
        // raises the panel.
        key(-6);
        waitForPanel();
        assertFalse("the first press only raises the panel", flag(canvas, "autoPlaying"));
        assertFalse(canvas.showHint);
        key(-6);
        waitFor("the second press spins", () -> flag(canvas, "autoPlaying"));
        // -5, the select key, stops the spin.
        key(-5);
        waitForRest();
        // The panel sinks once 3 s have passed since touchTime.
        waitFor("the panel sinks after 3 s", () -> num(canvas, "panelOffset") == 0);
        assertTrue(System.currentTimeMillis() - (Long) get(canvas, "touchTime") >= 3000);

        toCarousel();
        assertTrue(canvas.showHint);
        // With no input, the hint hides by itself at least 7 s after scene.startTime.
        waitFor("the hint hides by itself", () -> !canvas.showHint);
        assertTrue(System.currentTimeMillis() - scene.startTime >= 7000);
    }

    @Test
    public void job06_theRightSoftKeyGoesBackToTheMenu() throws Exception {
        key(53);
        waitFor("the music plays", () -> scene.music.getStatus() == 4);
        // -7 is the right soft key; once the panel is up, a second press leaves the carousel.
        key(-7);
        waitForPanel();
        assertEquals("the first press only raises the panel", 1, canvas.state);
        key(-7);
        // State 12 is the loading bar shown between the carousel and the menu.
        waitFor("the loading bar plays", () -> canvas.state == 12);
        waitFor("the menu opens", () -> canvas.state == 0 && scene.state == 0);
        assertTrue("the music stops", scene.music.getStatus() != 4);
        // A null jacketOne shows the dress-up images were dropped when the carousel closed.
        assertNull("the dress-up images are released", get(canvas, "jacketOne"));
    }

    @Test
    public void job07_theMenuWrapsStepsByArrowsAndDragsAndOpensItems() throws Exception {
        assertEquals(1, num(scene, "selection"));
        // -1 is up; the selection runs over items 1 to 5 and wraps at both ends.
        key(-1);
        waitFor("up from the first item wraps to the last", () -> num(scene, "selection") == 5);
        key(56);
        waitFor("down from the last item wraps to the first", () -> num(scene, "selection") == 1);
        key(-2);
        waitFor("down steps", () -> num(scene, "selection") == 2);
        // 50 is '2', which steps back like up; '8' steps on like down.
        key(50);
        waitFor("'2' steps back", () -> num(scene, "selection") == 1);
        // menuStr rows are 50 high: the top arrow's area ends at y 324, the centre item spans
        // y 295..420 and the bottom arrow's area starts at y 429.
        tap(275, 150);
        // y 150 lies within the top arrow's area, which ends at y 324.
        waitFor("a tap on the top arrow steps back", () -> num(scene, "selection") == 5);
        tap(275, 520);
        waitFor("a tap on the bottom arrow steps on", () -> num(scene, "selection") == 1);
        // A 60-pixel drag down steps back, like up, and a drag up steps on.
        drag(340, 200, 340, 260);
        waitFor("a drag down steps back", () -> num(scene, "selection") == 5);
        drag(340, 260, 340, 200);
        waitFor("a drag up steps on", () -> num(scene, "selection") == 1);
        // Starting inside the centre item's span, a drag must still step the selection rather than
        // open the item.
        drag(340, 300, 340, 230);
        waitFor("a drag begun on the centre item steps on", () -> num(scene, "selection") == 2);
        key(-5);
        waitFor("select opens the volume page", () -> scene.state == 2);
        // y 600 lies in the page's bottom soft-key area.
        tap(60, 600);
        waitFor("a tap on the page's soft-key area returns to the menu", () -> scene.state == 0);
        // 200 ms gives any tap left pending by the earlier drag time to open the page again.
        Thread.sleep(200);
        assertEquals("the drag left no tap pending to open the page again", 0, scene.state);
        // y 380 falls within the centre item's span, y 295..420.
        tap(275, 380);
        waitFor("a tap on the centre item opens it", () -> scene.state == 2);
        toMenu();
        key(50);
        waitFor("the selection is on start", () -> num(scene, "selection") == 1);
        // On the start item, '5' acts as select.
        key(53);
        waitFor("start plays the loading bar and opens the carousel", () -> canvas.state == 1);
        toMenu();
    }

    @Test
    public void job08_theVolumePageKeepsItsLevelWithinZeroToSix() throws Exception {
        openItem(2);
        assertEquals(2, scene.state);
        // From level 3, five presses of '6' would reach 8, so the level must stop at 6.
        for (int i = 0; i < 5; ++i) {
            key(54);
        }
        waitFor("the level stops at 6", () -> scene.volumeLevel == 6);
        // From 6, eight presses of left would reach -2, so the level must stop at 0.
        for (int i = 0; i < 8; ++i) {
            key(-3);
        }
        waitFor("the level stops at 0", () -> scene.volumeLevel == 0);
        // volume.png is 40 wide: the bar's six cells span x 60..300 at y 305..335.
        tap(165, 320);
        // x 165 lies in the third 40-pixel cell, x 140..180, so the level becomes 3.
        waitFor("a tap on the third cell sets 3", () -> scene.volumeLevel == 3);
        tap(30, 320);
        // x 30 is left of the bar, which starts at x 60.
        waitFor("a tap left of the bar steps down", () -> scene.volumeLevel == 2);
        tap(320, 320);
        tap(320, 320);
        // Two taps right of the bar's end at x 300 step the level from 2 to 4.
        waitFor("a tap right of the bar steps up", () -> scene.volumeLevel == 4);
        key(-7);
        key(-6);
        waitFor("the left soft key returns to the menu", () -> scene.state == 0);
        toCarousel();
        key(53);
        waitFor("the music plays", () -> scene.music.getStatus() == 4);
        // Level 4 gives 4 * 100 / 6 = 66 percent.
        assertEquals("the new level applies at the spin", 4 * 100 / 6, scene.music.volume);
        key(53);
        waitForRest();
        toMenu();
    }

    @Test
    public void job09_aboutAndHelpShowTheirTextWrappedAndScroll() throws Exception {
        // The current textLines object lets the waits below tell when a newly wrapped Vector has
        // been stored.
        Object none = get(scene, "textLines");
        openItem(3);
        assertEquals(3, scene.state);
        waitFor("the about text is wrapped", () -> get(scene, "textLines") != none);
        Vector about = (Vector) get(scene, "textLines");
        assertLinesFit(about, (String) get(scene, "aboutText"));
        // These two lines appear whole only because wrapText starts a new line at each '\n' in
        // aboutText.
        assertTrue("the about text keeps its own line breaks", about.contains("Sample Games Studio") && about.contains("www.studio.example"));
        toMenu();

        // Twice the help text, so it is longer than the view with this emulator's font.
        Field helpText = scene.getClass().getDeclaredField("helpText");
        helpText.setAccessible(true);
        // The doubled text is written into the field before item 4 opens, so the page wraps the
        // longer text.
        helpText.set(scene, (String) get(scene, "helpText") + get(scene, "helpText"));
        openItem(4);
        assertEquals(4, scene.state);
        waitFor("the help text is wrapped", () -> get(scene, "textLines") != about);
        Vector help = (Vector) get(scene, "textLines");
        assertLinesFit(help, (String) get(scene, "helpText"));
        // The test takes the line pitch as font height * 8 / 7; the scroll limit is the full text
        // height less the view height.
        int limit = help.size() * (Layout.defaultFont.getHeight() * 8 / 7) - Layout.viewHeight;
        assertTrue("the help text is longer than the view", limit > 0);
        // Held down with no release, the key keeps scrolling the page until the offset reaches the
        // limit.
        display.keyPressed(-2);
        waitFor("a held down key scrolls to the end", () -> num(scene, "scrollOffset") == limit);
        // Holding the key another 100 ms shows that the offset stays clamped at the limit.
        Thread.sleep(100);
        display.keyReleased(-2);
        assertEquals(limit, num(scene, "scrollOffset"));
        display.keyPressed(-1);
        waitFor("a held up key scrolls back to the top", () -> num(scene, "scrollOffset") == 0);
        display.keyReleased(-1);
        // A 10-pixel drag up moves the text with the finger, from offset 0 to 10.
        drag(180, 400, 180, 390);
        waitFor("the text follows the finger", () -> num(scene, "scrollOffset") == 10);
        // A 300-pixel drag would pass the end, so the offset stops at the limit.
        drag(180, 450, 180, 150);
        waitFor("a drag scrolls no further than the end", () -> num(scene, "scrollOffset") == limit);
        drag(180, 150, 180, 450);
        waitFor("and no further back than the top", () -> num(scene, "scrollOffset") == 0);
        key(-7);
        waitFor("the right soft key returns to the menu", () -> scene.state == 0);
    }

    /**
     * Checks that every line fits Layout.textWidth and that joining the lines gives back the text,
     * so wrapping drops no characters.
     */
    static void assertLinesFit(Vector lines, String text) {
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); ++i) {
            String line = (String) lines.elementAt(i);
            assertTrue("too wide: " + line, Layout.defaultFont.stringWidth(line) <= Layout.textWidth);
            joined.append(line);
        }
        // Spaces are removed on both sides because wrapText drops the delimiter where it breaks a
        // line; newlines are removed from the source text.
        assertEquals("no text is lost", text.replace(" ", "").replace("\n", ""), joined.toString().replace(" ", ""));
    }

    @Test
    public void job11_hidingTheGameFreezesTheSpinAndShowingItResumes() throws Exception {
        toCarousel();
        key(53);
        waitFor("the music plays", () -> scene.music.getStatus() == 4);
        // Showing a Form takes the display from the canvas, as an incoming call would.
        Display.getDisplay(GameMID.instance).setCurrent(new Form("a call"));
        waitFor("hiding stops the music", () -> flag(canvas, "paused") && scene.music.getStatus() != 4);
        int jacketX = num(canvas, "jacketOneX");
        // 300 ms with no change in the jacket position shows the spin is frozen while paused.
        Thread.sleep(300);
        assertEquals("the carousel is frozen", jacketX, num(canvas, "jacketOneX"));
        Display.getDisplay(GameMID.instance).setCurrent(canvas);
        waitFor("showing restarts the music", () -> scene.music.getStatus() == 4);
        waitFor("the spin goes on", () -> num(canvas, "jacketOneX") != jacketX);
        // '5' stops the spin so the session ends with the rows at rest.
        key(53);
        waitForRest();
    }
}

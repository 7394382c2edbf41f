/*
 * Runs one 360x640 session that starts at the sound prompt, scene state 23. The first test taps
 * the prompt's bottom-right part and checks that a spin at volume level 0 plays no music. It then
 * raises the level on the volume page and checks that the music plays at the matching percent. The
 * second test, which JUnit runs after it by name, starts at the menu the first leaves and checks
 * both answers of the exit prompt.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * A session that answers the sound prompt with sound off and ends at the exit prompt; the tests
 * run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundOffTest extends GameDriver {

    @BeforeClass
    public static void startGame() throws Exception {
        start(360, 640);
        waitFor("the sound prompt shows", () -> scene.state == 23);
    }

    @Test
    public void job02_aTapOnTheBottomRightThirdTurnsSoundOffUntilTheVolumePageRaisesIt() throws Exception {
        // Sound.png is 300x210, centred: its bottom-right third is x 230..330, y 355..425.
        tap(300, 400);
        waitFor("the carousel opens", () -> canvas.state == 1);
        assertEquals(0, scene.volumeLevel);
        // getStatus divides the MMAPI player state by 100, so 3 is PREFETCHED and 4 is STARTED.
        assertEquals("the music is loaded", 3, scene.music.getStatus());
        int jacketX = num(canvas, "jacketOneX");
        key(53);
        waitFor("the spin runs for a while", () -> Math.abs(moved("jacket", jacketX)) > 100);
        // By now the spin has run over 100 pixels, yet at level 0 the player must not be started.
        assertTrue("no music at level 0", scene.music.getStatus() != 4);
        key(53);
        waitForRest();

        toMenu();
        openItem(2);
        key(54);
        waitFor("the level rises", () -> scene.volumeLevel == 1);
        toCarousel();
        key(53);
        waitFor("the music plays", () -> scene.music.getStatus() == 4);
        // Level 1 of 6 maps to 100 / 6 = 16 percent by integer division.
        assertEquals(100 / 6, scene.music.volume);
        key(53);
        waitForRest();
        toMenu();
    }

    @Test
    public void job10_theExitPromptReturnsToTheMenuOrEndsTheGame() throws Exception {
        openItem(5);
        assertEquals(5, scene.state);
        key(-7);
        waitFor("the right soft key returns to the menu", () -> scene.state == 0);
        key(53);
        waitFor("'5' opens the exit prompt", () -> scene.state == 5);
        key(-6);
        // The game has ended once the emulator's current MIDlet is no longer GameMID.instance.
        waitFor("the left soft key ends the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != GameMID.instance);
    }
}

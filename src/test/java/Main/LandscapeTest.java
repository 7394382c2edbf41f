/*
 * Starts the game on a 640x360 screen, waits for scene state 22, then reads what the canvas drew
 * and checks that over 90 percent of pixels are black and more than 100 are white.
 */
package Main;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

public class LandscapeTest extends GameDriver {

    @Test
    public void job12_aLandscapeScreenShowsTheMessageInsteadOfTheGame() throws Exception {
        start(640, 360);
        waitFor("the logos run on behind the message", () -> scene.state == 22);
        // GameCanvas keeps its drawn frame in a private offscreenBuffer field, read here by
        // reflection.
        java.lang.reflect.Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
        buffer.setAccessible(true);
        Image screen = (Image) buffer.get(canvas);
        int[] pixels = new int[640 * 360];
        screen.getRGB(pixels, 0, 640, 0, 0, 640, 360);
        int black = 0;
        int white = 0;
        for (int i = 0; i < pixels.length; ++i) {
            // The mask drops the alpha byte so that only the RGB colour is compared.
            black += (pixels[i] & 0xffffff) == 0 ? 1 : 0;
            white += (pixels[i] & 0xffffff) == 0xffffff ? 1 : 0;
        }
        assertTrue("a black screen", black > pixels.length * 9 / 10);
        assertTrue("with white text", white > 100);
    }
}

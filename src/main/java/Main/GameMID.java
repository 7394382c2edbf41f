/*
 * Builds one DressUpCanvas on the first startApp and shows it, and the constructor stores the
 * MIDlet in instance.
 */
package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the one DressUpCanvas. CarouselScreen ends the game through instance.
 */
public final class GameMID extends MIDlet {

    static GameMID instance;
    private DressUpCanvas canvas;

    public GameMID() {
        instance = this;
    }

    protected final void startApp() {
        // startApp runs again after a pause, so an existing canvas is kept and shown rather than
        // rebuilt.
        if (this.canvas == null) {
            this.canvas = new DressUpCanvas(false);
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}

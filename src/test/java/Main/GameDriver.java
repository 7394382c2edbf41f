package Main;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMID in MicroEmulator's Headless emulator inside this JVM, gives input the way the
 * emulator's display gives it, and reads the game's state. One emulator a JVM: surefire forks one
 * for each test class.
 */
abstract class GameDriver {

    interface Input {
        void give() throws Exception;
    }

    static DressUpCanvas canvas;
    static CarouselScreen scene;
    static DisplayAccess display;

    static void start(int width, int height) throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "" + width, "" + height, "Main.GameMID"});
        waitFor("the game canvas is shown", () -> GameMID.instance != null && Display.getDisplay(GameMID.instance).getCurrent() instanceof DressUpCanvas);
        canvas = (DressUpCanvas) Display.getDisplay(GameMID.instance).getCurrent();
        scene = (CarouselScreen) get(canvas, "scene");
        display = MIDletBridge.getMIDletAccess(GameMID.instance).getDisplayAccess();
    }

    /** Polls until the condition holds; the game thread runs in real time, so the deadline is long. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out waiting until " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
    }

    static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static int num(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    static boolean flag(Object target, String name) throws Exception {
        return (Boolean) get(target, name);
    }

    static void key(int code) {
        display.keyPressed(code);
        display.keyReleased(code);
    }

    static void tap(int x, int y) {
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
    }

    static void drag(int x, int y, int toX, int toY) {
        display.pointerPressed(x, y);
        display.pointerDragged(toX, toY);
        display.pointerReleased(toX, toY);
    }

    /** A soft key acts in the carousel only once its first press has raised the button panel. */
    static void panelKey(int code) throws Exception {
        if (!flag(canvas, "touchPending")) {
            key(code);
        }
        waitForPanel();
        key(code);
    }

    static void waitForPanel() throws Exception {
        waitFor("the button panel is up", () -> num(canvas, "panelOffset") == scene.buttonIcon.getHeight());
    }

    /** From the carousel or any menu page to the menu. */
    static void toMenu() throws Exception {
        if (canvas.state == 1) {
            panelKey(-7);
        }
        else if (scene.state == 2) {
            key(-6);
        }
        else if (scene.state != 0) {
            key(-7);
        }
        waitFor("the menu shows", () -> canvas.state == 0 && scene.state == 0);
    }

    /** Opens menu item 1 to 5 from the menu by stepping down to it. */
    static void openItem(int item) throws Exception {
        while (num(scene, "selection") != item) {
            int selection = num(scene, "selection");
            key(-2);
            waitFor("the selection steps", () -> num(scene, "selection") != selection);
        }
        key(-5);
        waitFor("the item opens", () -> scene.state != 0);
    }

    static void toCarousel() throws Exception {
        toMenu();
        openItem(1);
        waitFor("the carousel shows", () -> canvas.state == 1);
    }

    /** The rows rest when no spin runs and every strip sits on a stop. */
    static void waitForRest() throws Exception {
        waitFor("the rows rest on stops", () -> !flag(canvas, "autoPlaying") && onStops("jacket", 3) && onStops("pants", 4));
    }

    /** Gives the input, waits until the row has moved and come to rest, and says how far it went. */
    static int moveAndRest(String row, Input input) throws Exception {
        int before = num(canvas, row + "OneX");
        input.give();
        waitFor("the " + row + " row moves", () -> num(canvas, row + "OneX") != before);
        waitForRest();
        return moved(row, before);
    }

    static boolean onStops(String row, int strips) throws Exception {
        int[] stops = (int[]) get(canvas, row + "Stops");
        String[] names = {"One", "Two", "Three", "Four"};
        for (int strip = 0; strip < strips; ++strip) {
            int x = num(canvas, row + names[strip] + "X");
            boolean found = false;
            for (int i = 0; i < stops.length; ++i) {
                found |= stops[i] == x;
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * How far a row's first strip has moved since before, in pixels. A strip that wraps jumps a
     * whole loop (3 jacket or 4 pants strips of five cells), so the loop length is taken out.
     */
    static int moved(String row, int before) throws Exception {
        int loop = num(canvas, row + "CellWidth") * 5 * (row.equals("jacket") ? 3 : 4);
        int shift = ((num(canvas, row + "OneX") - before) % loop + loop) % loop;
        return shift > loop / 2 ? shift - loop : shift;
    }
}

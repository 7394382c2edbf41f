package Main;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Random numbers, resource images, text wrapping and the frame delay for CarouselScreen and
 * DressUpCanvas.
 */
final class GameUtil {

    private static final Random random = new Random();

    /**
     * A random value from min to max, both included.
     */
    static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        }
        catch (IOException e) {
            throw new RuntimeException("cannot load " + path);
        }
    }

    /**
     * Splits text into lines no wider than width, breaking between words at delimiter and
     * starting a new line at each '\n'.
     */
    static Vector wrapText(String text, Font font, int width, String delimiter) {
        Vector lines = new Vector();
        int lineStart = 0;
        while (lineStart < text.length()) {
            int lineEnd = text.indexOf('\n', lineStart);
            if (lineEnd < 0) {
                lineEnd = text.length();
            }
            String line = "";
            int wordStart = lineStart;
            while (wordStart < lineEnd) {
                int wordEnd = text.indexOf(delimiter, wordStart);
                if (wordEnd < 0 || wordEnd > lineEnd) {
                    wordEnd = lineEnd;
                }
                String word = text.substring(wordStart, wordEnd);
                if (line.length() == 0) {
                    line = word;
                }
                else if (font.stringWidth(line + delimiter + word) > width) {
                    lines.addElement(line);
                    line = word;
                }
                else {
                    line = line + delimiter + word;
                }
                // A word wider than width on its own is cut where it overflows.
                while (font.stringWidth(line) > width) {
                    int cut = line.length() - 1;
                    while (cut > 1 && font.stringWidth(line.substring(0, cut)) > width) {
                        --cut;
                    }
                    lines.addElement(line.substring(0, cut));
                    line = line.substring(cut);
                }
                wordStart = wordEnd + delimiter.length();
            }
            lines.addElement(line);
            lineStart = lineEnd + 1;
        }
        return lines;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        }
        catch (InterruptedException e) {
        }
    }
}

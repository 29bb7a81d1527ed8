import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Graphics that writes down what a canvas's paint puts on the phone's screen: its strings, and
 * the game's digit, cow and bull images as "5", "C" and "B". Digits drawn 10 px apart on one row
 * read as one number, so a guess scored 2 cows and 1 bull reads " 1234 2C 1B". Other images are
 * blank art and are left out, and so is whatever is drawn below or above the screen.
 */
final class Screen extends Graphics {

    private final BullsCowsCanvas game;
    private final int height;
    private final StringBuffer shown = new StringBuffer();
    private boolean afterDigit;
    private int lastX, lastY;

    private Screen(BullsCowsCanvas game, int height) {
        this.game = game;
        this.height = height;
    }

    /** What the canvas shows now. */
    static String of(Canvas canvas) {
        Phone.settle();
        Screen screen = new Screen(Phone.boot().bullsCowsCanvas, canvas.getHeight());
        try {
            Method paint = canvas.getClass().getDeclaredMethod("paint", Graphics.class);
            paint.setAccessible(true);
            paint.invoke(canvas, screen);
        } catch (Exception e) {
            throw new AssertionError(e.getCause() == null ? e : e.getCause());
        }
        return screen.shown.toString();
    }

    public void drawString(String s, int x, int y, int anchor) {
        if (y >= 0 && y < height && s.trim().length() > 0) shown.append(' ').append(s.trim());
        afterDigit = false;
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        if (y < 0 || y >= height) return;
        for (int d = 0; d < 10; d++) {
            if (image == game.guessDigitImages[d]) {
                if (!afterDigit || x != lastX + 10 || y != lastY) shown.append(' ');
                shown.append(d);
                afterDigit = true;
                lastX = x;
                lastY = y;
                return;
            }
        }
        if (image == game.cowImage) shown.append('C');
        if (image == game.bullImage) shown.append('B');
        afterDigit = false;
    }

    public void setColor(int rgb) {
    }

    public void setFont(Font font) {
    }

    public void fillRect(int x, int y, int width, int height) {
    }

    public void drawRect(int x, int y, int width, int height) {
    }
}

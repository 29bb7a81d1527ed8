/*
 * Shows a three-item menu (play against the computer, two players, back) with an arrow that slides
 * left and right on its own thread. Key presses move the selection or mark it confirmed. Releasing
 * the confirming key clears animating, which ends the thread's loop, and the thread then sets up
 * the chosen mode or restarts.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class ModeSelectCanvas extends FullCanvas implements Runnable
{
    private MIDletApplication app;
    private TitleCanvas titleCanvas;
    private int selected, targetX, cursorX, cursorY;
    /**
     * Written by key events and read by the animation thread.
     */
    private volatile boolean animating, confirmed;
    private Thread animThread;

    public ModeSelectCanvas(MIDletApplication app, TitleCanvas titleCanvas)
    {
        this.app         = app;
        this.titleCanvas = titleCanvas;
    }

    /** Resets cursor position and launches the arrow slide animation. */
    public final void startAnimation(boolean fromTitle)
    {
        // A new thread is created on each call, since a Thread can be started only once.
        animThread = new Thread(this);
        selected   = 0;
        cursorY    = 29;      // First menu item
        targetX    = 14;      // Rightmost arrow position
        confirmed  = false;
        animating  = true;
        cursorX    = 7;
        animThread.start();
    }

    private final void updateCursorPosition()
    {
        switch (selected) {
            case 0: cursorY = 29; break;
            case 1: cursorY = 60; break;
            case 2: cursorY = 90; break;
        }
    }

    public final void keyPressed(int key)
    {
        int action = getGameAction(key);
        // Keys are ignored once the menu has stopped animating, so a choice is acted on only once.
        if (!animating) return;
        switch (key) {
            // The left soft key and key code 8 confirm, as FIRE does.
            case FullCanvas.KEY_SOFTKEY1: case 8:
                confirmed = true;
                break;
        }
        switch (action) {
            case UP:
                if (--selected < 0) selected = 2;
                break;
            case DOWN:
                if (++selected > 2) selected = 0;
                break;
            case FIRE:
                confirmed = true;
                break;
        }
        // The cursor is not moved after confirming, so the arrow stays on the chosen item.
        if (!confirmed) updateCursorPosition();
    }

    public final void keyReleased(int key)
    {
        if (confirmed) {
            // Acting on release rather than on press ends the loop in run, which then performs the
            // chosen action.
            confirmed = animating = false;
        }
    }

    protected final synchronized void paint(Graphics g)
    {
        g.drawImage(titleCanvas.cowImage,   0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(titleCanvas.menuImage,  0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(titleCanvas.arrowImage, cursorX, cursorY, Graphics.TOP | Graphics.LEFT);
    }

    // Animation thread — called via animThread.start()
    public final void run()
    {
        boolean forward = true;

        // Arrow bounces left and right until a choice is made
        while (animating) {
            if (forward) {
                // The arrow moves 2 pixels every 5 ms between about targetX - 13 and targetX:
                // starting at 7 it goes down to 1, then up to 15, then back.
                if (cursorX > targetX - 13) cursorX -= 2; else forward = false;
            } else {
                if (cursorX < targetX) cursorX += 2; else forward = true;
            }
            repaint();
            serviceRepaints();
            try { Thread.sleep(5L); } catch (InterruptedException ie) {}
        }

        switch (selected) {
            case 0: // Play against the computer
                // With playerStarts true, handleGuess lets the computer make its own guess after
                // each player guess.
                app.playerStarts = true;
                app.guessSent    = false;
                app.bullsCowsCanvas.reset();
                app.bullsCowsCanvas.resetGuess();
                app.display.setCurrent(app.bullsCowsCanvas);
                break;

            case 1: // Two players, the computer does not guess
                // Setting playerStarts to false is what stops the computer from guessing in
                // handleGuess.
                app.playerStarts = false;
                app.guessSent    = true;
                app.bullsCowsCanvas.reset();
                app.bullsCowsCanvas.resetGuess();
                app.display.setCurrent(app.bullsCowsCanvas);
                break;

            case 2: // BACK
                app.restart();
                break;
        }
    }
}

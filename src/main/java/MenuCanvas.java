import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuCanvas extends FullCanvas {
	private MIDletApplication midlet;
	private BullsCowsCanvas bullsCowsCanvas;

	private int cursorX, cursorY;

	private int selectedIndex; // 0, 1: guess history 2-Back to game 3-New
								// game
	private boolean firePressed;
	private HistoryScreen nextScreen;
	
	public MenuCanvas(MIDletApplication mid, BullsCowsCanvas bcc, HistoryScreen hs) {
		super();
		midlet = mid;
		bullsCowsCanvas = bcc;
		nextScreen = hs;
	}

	/**
	 * Puts the cursor back on entry 0; these coordinates match case 0 of updateCursor.
	 */
	public final void reset() {
		selectedIndex = 0;
		cursorY = 29;
		cursorX = 17;
		firePressed = false;
	}

	/**
	 * Maps selectedIndex 0..3 to the arrow's y position. Any other value leaves cursorY unchanged.
	 */
	private final void updateCursor() {
		switch (selectedIndex) {
		case 0:
			cursorY = 29;
			break;
		case 1:
			cursorY = 64;
			break;
		case 2:
			cursorY = 93;
			break;
		case 3:
			cursorY = 124;
			break;
		}
	}

	public final void keyPressed(int keyCode) {

		int gameAction = getGameAction(keyCode);

		// The left soft key and key code 8 confirm just like FIRE. The chosen action runs in
		// keyReleased, not here.
		switch (keyCode) {
		case FullCanvas.KEY_SOFTKEY1:
		case 8:
			firePressed = true;
			break;
		}

		switch (gameAction) {
		case Canvas.UP:
			if ((selectedIndex - 1) < 0) {
				selectedIndex = 3;
			} else {
				selectedIndex--;
			}
			break;
		case Canvas.DOWN:
			if ((selectedIndex + 1) > 3) {
				selectedIndex = 0;
			} else {
				selectedIndex++;
			}
			break;
		case Canvas.FIRE:
			firePressed = true;
			break;
		}

		// While a confirm is pending the cursor is not redrawn, though UP and DOWN still change
		// selectedIndex.
		if (!firePressed) {
			updateCursor();
			repaint();
			serviceRepaints();
		}

	}

	public final void keyReleased(int k) {
		if (firePressed) {
			firePressed = false;
			// Entry 0 shows sentGuesses and entry 1 receivedGuesses. They differ only in the list
			// and the boolean passed to open.
			switch (selectedIndex) {
			case 0:
				nextScreen.open(bullsCowsCanvas.sentGuesses, this, true);
				nextScreen.load();
				midlet.display.setCurrent(nextScreen);
				break;
			case 1:
				nextScreen.open(bullsCowsCanvas.receivedGuesses, this, false);
				nextScreen.load();
				midlet.display.setCurrent(nextScreen);
				break;
			case 2:
				midlet.display.setCurrent(bullsCowsCanvas);
				break;
			// New game clears both guess lists. The connection is closed only when isServer is
			// false.
			case 3:
				bullsCowsCanvas.receivedGuesses.removeAllElements();
				bullsCowsCanvas.sentGuesses.removeAllElements();
				if (!midlet.isServer)
					midlet.gameController.sendExit();
				midlet.restart();
			}
		}
	}

	protected final synchronized void paint(Graphics g) {
		g.drawImage(bullsCowsCanvas.optionsImage, 0, 0, (Graphics.TOP | Graphics.LEFT));
		g.drawImage(bullsCowsCanvas.optionsPressedImage, 25, 33, (Graphics.TOP | Graphics.LEFT));
		g.drawImage(bullsCowsCanvas.nextArrowImage, cursorX, cursorY, (Graphics.TOP | Graphics.LEFT));
	}
}

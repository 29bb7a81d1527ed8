/*
 * Runs the title menu: five entries picked with up and down, an arrow beside the current one swung
 * left and right by a background thread, and the chosen screen opened when that thread's loop
 * ends. start must be called to reset the state and launch the thread. keyPressed runs on the UI
 * thread and changes the selection and flags. A confirm key sets fired, keyReleased then clears
 * running, and the thread leaves its loop and acts on the selection. The constructor loads the
 * images and builds the game and help canvases it later switches to.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleCanvas extends FullCanvas implements Runnable {
	private MIDletApplication midlet;

	private Image titleImage;	
	public Image arrowImage, netImage, cowImage, menuImage;
	/**
	 * Volatile because the key handler clears it on the UI thread while run polls it on the
	 * animation thread.
	 */
	private volatile boolean running;
	private int selection;
	private boolean fired;
	private Thread animThread;
	private int arrowY, arrowTargetX, arrowX;
	/**
	 * Tells run to snap arrowX to the new target before continuing the swing; arrowY changes at
	 * once in moveArrow.
	 */
	private boolean arrowMoved;
	public ArrowMenuCanvas gameCanvas;
	public HelpCanvas helpCanvas;

	public TitleCanvas(MIDletApplication m) {
		super();
		midlet = m;
		loadImages();
		gameCanvas = new ArrowMenuCanvas(midlet, this);
		helpCanvas = new HelpCanvas(midlet);
	}

	public final void loadImages() {
		try {
			titleImage = Image.createImage("/txt.png");
			cowImage = Image.createImage("/cow.png");
			arrowImage = Image.createImage("/arr.png");
			menuImage = Image.createImage("/mn1.png");
			netImage = Image.createImage("/net.png");
		} catch (IOException e) {
			System.out.println("Error Loading Image");
		}
	}

	public final void start() {
		// A fresh thread is made on each start, since a Thread can be started only once.
		animThread = new Thread(this);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		selection = 0;
		arrowTargetX = 7;
		arrowY = 26;
		arrowX = arrowTargetX;
		fired = false;
		running = true;
		arrowMoved = false;
		animThread.start();
	}

	protected final synchronized void paint(Graphics g) {
		g.drawImage(cowImage, 0, 0, (Graphics.TOP | Graphics.LEFT));
		g.drawImage(titleImage, 0, 0, (Graphics.TOP | Graphics.LEFT));
		g.drawImage(arrowImage, arrowX, arrowY, (Graphics.TOP | Graphics.LEFT));
	}

	private final void moveArrow() {
		switch (selection) {
		case 0:
			arrowTargetX = 7;
			arrowY = 26;
			break;
		case 1:
			arrowTargetX = 7;
			arrowY = 58;
			break;
		case 2: // INSTRUCTIONS
			arrowTargetX = 37;
			arrowY = 93;
			break;
		case 3: // CREDITS
			arrowTargetX = 37;
			arrowY = 119;
			break;
		case 4: // EXIT
			arrowTargetX = 75;
			arrowY = 159;
			break;
		}
		arrowMoved = true;
	}

	public final void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);
		// Keys are ignored once the loop has been told to stop.
		if (running) {
			switch (keyCode) {
			case FullCanvas.KEY_SOFTKEY1:
			case 8:
				fired = true;
				break;
			}

			switch (gameAction) {
			case Canvas.UP:
				if ((selection - 1) < 0) {
					selection = 4;
				} else {
					selection--;
				}
				break;
			case Canvas.DOWN:
				// Down from the last entry (4) wraps to 0, as up from 0 wraps to 4.
				if ((selection + 1) == 5) {
					selection = 0;
				} else {
					selection++;
				}
				break;
			case Canvas.FIRE:
				fired = true;
				break;
			}

			if (!fired) {
				moveArrow();
			}

		}
	}

	public final void keyReleased(int k) {
		if (fired) {
			fired = false;
			// The screen does not change here: run finishes its current 50 ms sleep, leaves the
			// loop and does the switch on the animation thread.
			stop();
		}
	}

	public final void stop() {
		running = false;
	}

	public final void run() {
		boolean animFlag = true;

		while (running) {
			if (arrowMoved) {
				arrowMoved = false;
				arrowX = arrowTargetX;
			}

			// Swing the arrow left and back to its target position
			if (animFlag) {
				// With target 7, arrowX steps 7, 5, 3, 1, -1, -3, -5, -7. It turns back because -7
				// is not above -6, climbs back to 7 and repeats.
				if (arrowX > (arrowTargetX - 13)) {
					arrowX -= 2;
				} else {
					animFlag = false;
				}
			} else {
				if (arrowX < arrowTargetX) {
					arrowX += 2;
				} else {
					animFlag = true;
				}
			}

			repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException ie) {

			}
		}

		// Selection 0 is single player, 1 is two-player (start(true)), 2 is instructions, 3 is
		// credits and 4 is exit.
		switch (selection) {
		case 0:
			// isServer is set before the game canvas is started and shown.
			midlet.isServer = true;
			gameCanvas.start(false);
			midlet.display.setCurrent(gameCanvas);
			break;
		case 1:
			midlet.isServer = false;
			gameCanvas.start(true);
			midlet.display.setCurrent(gameCanvas);
			break;
		case 2:
			helpCanvas.setContent(false);
			midlet.display.setCurrent(helpCanvas);
			break;
		case 3:
			helpCanvas.setContent(true);
			midlet.display.setCurrent(helpCanvas);
			break;
		case 4:
			midlet.exit();

		}
	}
}

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class PlayAgainCanvas extends FullCanvas {

	private MIDletApplication midlet;

	public PlayAgainCanvas(MIDletApplication m) {
		super();
		midlet = m;
	}

	protected final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		g.drawString("Another game ?", 40, 100, (Graphics.TOP | Graphics.LEFT));
		g.drawString("YES", 150, 195, (Graphics.TOP | Graphics.LEFT));
		g.drawString("NO", 7, 195, (Graphics.TOP | Graphics.LEFT));
	}

	public final void keyPressed(int k) {
		// The right soft key answers YES, matching the label drawn there. The left one answers NO,
		// closing the connection and returning to the menu.
		switch (k) {
		case FullCanvas.KEY_SOFTKEY2:
			midlet.gameController.newGame();
			break;
		case FullCanvas.KEY_SOFTKEY1:
			midlet.gameController.sendExit();
			midlet.restart();
			break;
		}
	}
}

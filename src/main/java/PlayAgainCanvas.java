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
		// -7 answers YES, matching the label drawn at the right. -6 answers NO, closing the
		// connection and returning to the menu.
		switch (k) {
		case -7:
			midlet.gameController.newGame();
			break;
		case -6:
			midlet.gameController.sendExit();
			midlet.restart();
			break;
		}
	}
}

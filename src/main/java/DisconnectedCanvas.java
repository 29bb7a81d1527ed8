import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class DisconnectedCanvas extends FullCanvas {
	private MIDletApplication midlet;
	private Displayable previousScreen;

	public DisconnectedCanvas(MIDletApplication m, Displayable dis) {
		super();
		midlet = m;
		previousScreen = dis;
	}

	protected final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		g.drawString("Other device", 40, 100, (Graphics.TOP | Graphics.LEFT));
		g.drawString("disconnected", 35, 120, (Graphics.TOP | Graphics.LEFT));
		g.drawString("OK", 150, 195, (Graphics.TOP | Graphics.LEFT));
	}

	public final void keyPressed(int k) {
		switch (k) {
		// Only the right soft key, under the OK label, leaves this screen. It restores the screen
		// given at construction and then resets the session.
		case FullCanvas.KEY_SOFTKEY2:
			midlet.display.setCurrent(previousScreen);
			midlet.gameController.newGame();
			break;
		}
	}
}

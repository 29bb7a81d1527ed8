/*
 * Shows a scrollable page of ten lines of either game instructions or credits, chosen by
 * setContent, which must run before the canvas is painted. The up and down actions move the first
 * visible line and repaint. FIRE or the left soft key hands control back to the midlet through
 * restart. Each list ends with a two-space marker line and an empty line, and these bound the
 * scroll range and decide when the scroll arrow is drawn.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpCanvas extends FullCanvas {
	private MIDletApplication midlet;

	private boolean backPressed = false;

	private int action; // Action code
	private int scrollTop = 0; // First visible line
	private int totalLines, visibleLines = 10; // Total number of lines, total visible
											// lines in screen
	private String lines[]; // Current help list (One of the lists defined below)
	private static final String[] instructionText = { "The objective is to",
			"correctly guess the 4", "digits number generated ",
			"by the computer.", "A bull means that you", "have guessed a digit",
			"and it is in the", "correct position.", "A cow means that you",
			"have guessed a digit", "but it is in the wrong", "position.",
			"For example, if the ", "is 5682 and your", "guess is 5870,",
			"then you have scored", "1 COW and 1 BULL. The 1",
			"BULL is for the digit \"5\"", "which, as you guessed, is",
			"in the first position.", "The 1 COW is for the digit",
			"\"8\" which is in a different", " position.You can keep",
			"guessing till", "you find the correct", "number.", "  ", "" };

	private static final String[] creditsText = { "This game is product of ",
			"Sample Studio", "", "For more products,", "information, questions",
			"and feedback e-mail:", "", "info @ sample-studio.example", "", "or visit",
			"", "http://sample-studio.example", "", "Sample Studio 2004.", "",
			"This game is free", "  ", "" };

	// Images
	private Image arrowImage;

	// Default font
	private Font defaultFont;

	public HelpCanvas(MIDletApplication m) {
		super();
		midlet = m;
		try {
			arrowImage = Image.createImage("/garrow.png");
		} catch (IOException e) {
		}
	}

	/**
	 * True selects credits and false selects instructions, and both scroll back to the top.
	 */
	public final void setContent(boolean b) {
		// Clearing the flag lets the canvas, reused after an earlier BACK, accept scrolling again.
		backPressed = false;
		scrollTop = 0;
		if (b) {
			lines = creditsText;
		} else {
			lines = instructionText;
		}
		totalLines = lines.length;
		defaultFont = Font.getDefaultFont();
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	public final void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		int xPos, yPos;
		Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(smallFont);
		// Text is centred horizontally. The first line's bottom sits two font heights plus 20
		// pixels down (15 here, 5 in drawString), and each later line is the font height plus 2
		// lower.
		xPos = w >> 1;
		yPos = smallFont.getHeight() << 1;
		yPos += 15;
		g.setColor(0);
		int i;
		// scrollTop never exceeds totalLines-11, so the last index drawn is totalLines-2 and the
		// final empty entry is never shown; for the 28 instruction lines the last page starts at
		// 17 and ends on index 26, the marker line.
		for (i = scrollTop; i < (scrollTop + visibleLines); i++) {
			g.drawString(lines[i], xPos, 5 + yPos, (Graphics.HCENTER | Graphics.BOTTOM));
			yPos += smallFont.getHeight() + 2;
		}
		// Show the scroll arrow unless the end marker line is visible
		if (lines[i - 1] != "  ") {
			g.drawImage(arrowImage, 155, h - 3, (Graphics.BOTTOM | Graphics.LEFT));
		}
		g.drawString("BACK", 7, 195, (Graphics.TOP | Graphics.LEFT));
		g.setFont(defaultFont);
	}

	public final void keyPressed(int k) {
		action = getGameAction(k);

		// The left soft key is matched by raw key code, not by game action, and leaves the screen
		// just like FIRE.
		if (k == FullCanvas.KEY_SOFTKEY1)
			backPressed = true;

		switch (action) {
		case Canvas.FIRE:
			backPressed = true;
			break;
		case Canvas.UP:
			if (--scrollTop < 0)
				scrollTop = 0;
			break;
		case Canvas.DOWN:
			// Clamps at totalLines-visibleLines-1, for example 18-10-1 = 7 for the 18 credit
			// lines.
			if (++scrollTop > (totalLines - visibleLines - 1))
				scrollTop = totalLines - visibleLines - 1;
			break;
		}

		// Leaving skips the repaint, since restart takes over the display.
		if (backPressed)
			midlet.restart();
		else
			repaint();
	}
}

/*
 * Shows a fixed text, either the game rules or an about page, nine lines at a time on a white
 * screen. setAboutMode picks the text and scrolls back to the top before the screen is shown. Up
 * and down game actions move the first visible line, and the left soft key or fire goes back
 * through the application's restart.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen extends FullCanvas {

	private int action;
	private boolean backPressed = false;
	private MIDletApplication mca;		
	private int topLine = 0;
	/**
	 * numLines and drawnStrings are set only by setAboutMode, so it has to run before the first
	 * paint.
	 */
	private int numLines;
	private String[] drawnStrings;
	private int linesPerPage = 9;	
	private Image scrollArrowDown;
 	private Font def;
	
	private final static String[] helpData = 
	{
		"The objective is to",
		"correctly guess the 4",
		"digits number generated ",
		"by the computer.", 
		"A bull means that you", 
		"have guessed a digit", 
		"and it is in the", 
		"correct position.", 
		"A cow means that you", 
		"have guessed a digit", 
		"but it is in the wrong", 
		"position.",  
		"For example, if the ",
		"is 5682 and your",
		"guess is 5870,",
		"then you have scored", 
		"1 COW and 1 BULL. The 1", 
		"BULL is for the digit \"5\"", 
		"which, as you guessed, is", 
		"in the first position.", 
		"The 1 COW is for the digit", 
		"\"8\" which is in a different", 
		" position.You can keep", 
		"guessing till", 
		"you find the correct", 
		"number.",
		"  ",
		""
	};			

	private final static String[] aboutData = 
	{
		"This game is product of ",
		"Sample Studio", 
		"", 
		"For more products,", 
		"information, questions", 		
		"and feedback e-mail:", 		
		"", 
		"info @ studio.example", 
		"",
		"or visit", 
		"", 
		"http://studio.example", 
		"", 
		"Sample Studio 2004.", 
		"", 
		"This game is free", 		  
		"  ",
		""		
	};		
	
	public HelpScreen(MIDletApplication mca) 
	{
		this.mca = mca;

		try{ scrollArrowDown= Image.createImage("/garrow.png"); } 
		catch (IOException e) { }	
		
	}

	public final void setAboutMode(boolean b)
	{
		
		// Every call starts at the first line and clears any earlier back press.
		topLine = 0;
		backPressed = false;
		
		if(b)
		{
			numLines = aboutData.length;
		 	drawnStrings = aboutData;
		}
		else 
		{
			numLines = helpData.length;
		 	drawnStrings = helpData;
		}
		def = Font.getDefaultFont();
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);		
	}	

	public final void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();

		g.setColor(0xffffff);
 		g.fillRect(0,0,getWidth(),getHeight());
	
		Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont( smallFont);
		// Lines are anchored by their bottom at y+5 and step down by the font height plus 2. For
		// example, a 12-pixel font puts the first line's bottom at 32 and the next at 46.
		int y = (smallFont.getHeight() << 1) + 3;

		g.setColor(0x000000);
		int i;
		// Reads nine entries from topLine, so topLine+9 must not exceed numLines; the DOWN clamp
		// keeps it at most numLines-10.
		for(i = topLine; i < topLine + linesPerPage; i++)
		{
			g.drawString(drawnStrings[i], w>>1, y + 5, Graphics.BOTTOM | Graphics.HCENTER);
			y += smallFont.getHeight() + 2;
		}	

		// -- The "  " entry marks the end of the text
		if(drawnStrings[i - 1 ] != "  ") g.drawImage(scrollArrowDown,108,h-3,Graphics.BOTTOM|Graphics.LEFT);
		g.drawString("BACK",7,118,Graphics.TOP | Graphics.LEFT);
		g.setFont(def);
	}
	
	public final void keyPressed(int keyCode)
	{
		// Keys are mapped to game actions, so up, down and fire follow the device's own mapping.
		action = this.getGameAction(keyCode);

		// -- Left soft key
		if(keyCode == FullCanvas.KEY_SOFTKEY1)
			backPressed = true;

		switch(action)		
		{
			case Canvas.UP:
				topLine-- ;
				if(topLine < 0) topLine = 0;
			break;
			
			case Canvas.DOWN:
				topLine++ ;
				// For the 28-line help text the limit is 28-9-1 = 18, so the last page shows
				// entries 18 to 26 and ends on the "  " marker, while the final "" is never shown.
				if(topLine > (numLines - linesPerPage - 1)) 
					topLine = (numLines - linesPerPage - 1);
			break;
			
			case Canvas.FIRE:
				backPressed = true;
			break;				
		}

		// A back request restarts through the application and returns without repainting this
		// screen.
		if(backPressed)
		{
			mca.restart();
		 	return;
		}	 
		else repaint();
	}	
}

/*
 * Lists past guesses with their cow and bull counts, three per page, newest first. open takes a
 * Vector that stores three elements per guess and resets paging, and load must follow it. load
 * reads up to three guesses backwards from pageEnd into rows, and paint draws each one as digit
 * images with its counts. The arrow keys move pageEnd by nine elements to reach older or newer
 * pages, and the left soft key returns to the screen given to open.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class HistoryScreen extends FullCanvas 
{
    
    /**
     * Holds one page as consecutive triples (the guess, its cow count, then its bull count), which
     * paint reads in that order.
     */
    private String[] rows;
    private BullsCowsCanvas bullsCowsCanvas;
    private Vector  entries;
    /**
     * Top of the first row; each guess takes 50 pixels below it.
     */
    private int rowY;
    private int lastIndex;
    private int cursor;
    /**
     * Index just past the newest element of the current page; load reads backwards from here.
     */
    private int pageEnd;
    /**
     * Elements loaded so far, including the current page. It equals entries.size() on the oldest
     * page and 9 on the newest page of a longer list.
     */
    private int shown;
    private int offset;
    /**
     * Chooses between the player's list header and the opponent's.
     */
    private boolean ownList;
    
    private Displayable returnScreen;
    private MIDletApplication midlet;
    
    public HistoryScreen(BullsCowsCanvas bullsCowsCanvas,MIDletApplication midlet)
    {
        this.midlet=midlet;
        
        rows=new String[12];

        this.bullsCowsCanvas=bullsCowsCanvas;
    }

    public final void open(Vector entries,Displayable returnScreen,boolean ownList)
    {
        
        this.ownList=ownList;
        
        shown=0;
        this.returnScreen=returnScreen;
        rowY=30;

        for (int i=0;i<12;i++) rows[i]="";

        this.entries=entries;

        // Paging starts at the newest entry.
        pageEnd=entries.size();
        
    }
    
    public final void load()
    {
        // Example: with 6 elements and pageEnd 6, the first pass reads 5, 4 and 3, and the second
        // reads 2, 1 and 0. The loop stops when cursor reaches 0, leaving lastIndex 5 and shown 6.
        // With more elements it stops after three guesses, once lastIndex reaches 8.
        cursor=pageEnd;
        
        lastIndex=-1;
        
        if (entries.size()>0)
        {
            // each history entry occupies three elements: guess, cows, bulls
            do
            {
                // Reading backwards, the element at cursor becomes the guess row and the two
                // before it become its cow and bull rows. So in entries each guess is stored after
                // its bulls and cows.
                --cursor;
                shown+=3;
                
                rows[++lastIndex]=entries.elementAt(cursor).toString();
                rows[++lastIndex]=entries.elementAt(--cursor).toString();
                rows[++lastIndex]=entries.elementAt(--cursor).toString();
            }
            while (cursor>2 && lastIndex<8);
            
            repaint();
        }
    }
        protected final void paint(Graphics g) {


        g.setColor(0xffffff);
        g.fillRect(0,0,getWidth(),getHeight());

        g.setColor(0x000000);

        if (entries.size()>0)
        {
            int i=-1;
            int y=rowY;

            do
            {
                i++;

                for (int j=0;j<4;j++)
                {
                    // Each guess character selects its digit image, so rows are expected to hold
                    // four decimal digits.
                    g.drawImage(bullsCowsCanvas.guessDigitImages[Integer.parseInt(String.valueOf(rows[i].charAt(j)))],50+j*10,y,g.TOP|g.LEFT);
                }

                i++;

                // Zero cows and zero bulls are written as the word None.
                if (rows[i].charAt(0)=='0' && rows[i+1].charAt(0)=='0')
                {
                    g.drawString("None",40,y+20, g.TOP | g.LEFT);
                    
                    i++;
                }
                else
                {

                    // A zero count draws nothing, so only non-zero counts appear.
                    if (rows[i].charAt(0)!='0')
                    {
                        g.drawImage(bullsCowsCanvas.guessDigitImages[Integer.parseInt(String.valueOf(rows[i].charAt(0)))], 40, y + 4 +20, g.TOP | g.LEFT);
                        g.drawImage(bullsCowsCanvas.cowImage, 40 + 10, y + 20, g.TOP | g.LEFT);
                    }

                    i++;

                    if (rows[i].charAt(0)!='0')
                    {
                        g.drawImage(bullsCowsCanvas.guessDigitImages[Integer.parseInt(String.valueOf(rows[i].charAt(0)))], 40 + 50, y + 4+20, g.TOP | g.LEFT);
                        g.drawImage(bullsCowsCanvas.bullImage, 40 + 10 + 50, y+20, g.TOP | g.LEFT);
                    }
                }

                // The loop ends after three guesses or at the last filled row.
                y+=50;

            }
            while (i<8 && i<lastIndex);
        }

                
        if(ownList) g.drawImage(bullsCowsCanvas.listImage, 0, 0, g.TOP | g.LEFT);
        else g.drawImage(bullsCowsCanvas.opponentListImage, 0, 0, g.TOP | g.LEFT);
        g.drawString("BACK",7,195, g.TOP | g.LEFT);
                
           // Paging controls appear only when the list holds more than three guesses.
           if (entries.size()>9)
           {
                g.drawImage(bullsCowsCanvas.nextImage,135,195, g.TOP | g.LEFT);
                
                // On the oldest page the right part of the arrow image is covered in white.
                if (shown==entries.size())
                {
                    
                    g.setColor(0xffffff);
                    g.fillRect(153,193,15,15);
                }
            
                // On the newest page the left part is covered instead.
                if (shown-9==0)
                {      
                    g.setColor(0xffffff);
                    g.fillRect(134,195,15,15);
                }
           }
    }
    
    public final void keyPressed(int keyCode) {
                switch (keyCode) {


                        case FullCanvas.KEY_SOFTKEY1: {

                                // Returns to the screen passed to open.
                                midlet.display.setCurrent(returnScreen);

                        }
                        break;
                        // The right arrow moves to the next, older page. pageEnd steps back 9 and
                        // load adds that page to shown.
                        case FullCanvas.KEY_RIGHT_ARROW:if (entries.size()>9)
                                       {
                                           if (shown!=entries.size())
                                           {
                                           rowY=30;
                                           
                                           pageEnd-=9;
                                           
                                           load();    

                                           }
                                       }
                                       break;
                        case FullCanvas.KEY_LEFT_ARROW:if (entries.size()>9)
                                       {
                                           if (shown-9!=0)
                                           {
                                                // offset is the number of guesses on the current
                                                // page, 1 to 3. Example: with 15 elements on the
                                                // second page, shown is 15 and offset 5 reduces to
                                                // 2. shown then drops by 6 and by 9 to 0, pageEnd
                                                // goes back to 15, and load brings shown to 9 again.
                                                offset=shown/3;
                                                
                                                while (offset>3) offset-=3;
                                                
                                                pageEnd+=9;
                                                shown-=3*offset;
                                                shown-=9;
                                           
                                                rowY=30;
                                                   
                                                // Keeps pageEnd within the list when moving back.
                                                if (pageEnd>entries.size()) pageEnd=entries.size();
                                                
                                                load();         

                                           }
                                       }
                                       break;
                   }
    }
}

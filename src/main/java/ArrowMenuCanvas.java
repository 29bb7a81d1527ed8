/*
 * Shows a three-row menu over the title images and runs its own thread that swings an arrow
 * sideways beside the chosen row. Key presses move the selection with wrap-around. A fire key or
 * soft key arms a choice, and keyReleased commits it by stopping the thread. When the animation
 * loop ends, run acts on the selection. In network mode it creates a fresh GameController and
 * opens the Bluetooth search screen; otherwise it sets who starts and shows the game canvas, and
 * the third row returns to the title.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class ArrowMenuCanvas extends FullCanvas  implements Runnable {
  
    /**
     * Supplies the background, menu, network menu and arrow images that paint draws.
     */
    private TitleCanvas titleCanvas;
    private MIDletApplication midlet;

    /**
     * Set on press and read on release, so a choice only takes effect once the key comes back up.
     */
    private boolean fired;
    private int selection;
    /**
     * Volatile because keyReleased clears it on the UI thread while the animation thread polls it.
     */
    private volatile boolean running;
    /**
     * Chooses which menu image is drawn, and whether rows 0 and 1 start a Bluetooth game or a
     * local one.
     */
    private boolean netMode;

    private int arrowX;
    private int arrowY;
    private int arrowMaxX;
    private Thread animThread;

    public ArrowMenuCanvas(MIDletApplication midlet,TitleCanvas titleCanvas) {

        this.midlet=midlet;
        this.titleCanvas=titleCanvas;

    }

    /**
     * Must be called before each showing. It resets the selection to row 0 and the arrow to its
     * start, then launches a new animation thread, because the previous thread ends once a choice
     * is made.
     */
    public final void start(boolean net)
    {
      netMode=net;  

      animThread=new Thread(this);
      selection=0;
      arrowMaxX = 26;
      arrowY = 29;
      arrowX=7;
      fired=false;
      running=true;
      
      animThread.start();
    }
    
    /**
     * Maps rows 0, 1 and 2 to the arrow's top edge; any other value leaves arrowY unchanged.
     */
    private final void updateArrowY() {
        
       switch (selection)
       {
        case 0:arrowY=29;
            break;
        case 1:arrowY=64;
            break;
        case 2:arrowY=101;
        
       }
        
    }

    public final void keyPressed(int keyCode) {
            
      int action=getGameAction(keyCode);
                
      if (running)
      {
          switch (keyCode) {
                
            case FullCanvas.KEY_SOFTKEY1:
            // Key code 8 is accepted as a fire key alongside the left soft key.
            case 8: fired=true;
                break;
               
          }
          
          switch (action) {
                
        case UP:
            
                // UP from row 0 wraps to row 2, and DOWN from row 2 wraps to row 0.
                if (selection-1<0) 
                    
                    selection=2;
                else 
                    
                    --selection;
                
            break; 
        
        case DOWN:
            
                if (selection+1>2) 

                    selection=0;
                else 

                    ++selection;
                
            break;   
            
        case FIRE:fired=true;break;
        
        }          
                
          // Once fired the arrow stays put, so the row drawn is the row acted upon.
          if (!fired) updateArrowY();
          
      }
        
    }

    public final void keyReleased(int keyCode)
    {
        // Clearing running makes run leave its loop and dispatch the selection on the animation
        // thread.
        if (fired) {fired=false;running=false;}
    }

    final synchronized protected void paint(Graphics g) {
        
        g.drawImage(titleCanvas.cowImage,0,0,g.TOP|g.LEFT);
        
        if (!netMode)
        {
            g.drawImage(titleCanvas.menuImage,0,0,g.TOP|g.LEFT);
        }
        else
        {
            g.drawImage(titleCanvas.netImage,0,0,g.TOP|g.LEFT);
        }
    
        g.drawImage(titleCanvas.arrowImage,arrowX,arrowY,g.TOP|g.LEFT);

    }

    public final void run() 
    {
        // The arrow moves 2 pixels every 75 ms, bouncing between 13 (arrowMaxX minus 13) and 27.
        // From its start at 7 it first runs right through 9, 11 and on to 27. It turns there
        // because 27 is not below 26, then runs left down to 13 and turns again.
        boolean left=true;

        while (running)
        {
            if (left==true)
            {
                if (arrowX > arrowMaxX -13)
                    arrowX -= 2;
                else left=false;

            }
            else
            {
                if (arrowX < arrowMaxX) 
                    arrowX += 2;
                else left=true;

            }

            repaint();

            try
            {
                Thread.sleep(75);
            }
            catch (InterruptedException e) {}
            
        }
 
        // Runs on the animation thread after the loop, so each start call leads to at most one
        // dispatch.
        switch(selection)
        {
            case 0:if (netMode)
                   {
                       midlet.gameController=new GameController(midlet);
                       // Row 0 in network mode clears the searching flag, which later makes
                       // GameController use the server link; row 1 sets it so the client link is
                       // used.
                       BluetoothSearchCanvas.searching=false;
                    
                       BluetoothSearchCanvas bluetoothSearchCanvas=new BluetoothSearchCanvas(midlet);
                       midlet.display.setCurrent(bluetoothSearchCanvas);
                 
                   }
                   else
                   {
                    // In a local game row 0 lets the player send a number first, while row 1 marks
                    // it as already sent.
                    midlet.playerStarts=true;
                    midlet.guessSent=false;

                    midlet.bullsCowsCanvas.reset();
                    midlet.bullsCowsCanvas.resetGuess();

                    midlet.display.setCurrent(midlet.bullsCowsCanvas);
                    
                   }
                    break; 
            
            case 1:if (netMode)
                   {
                       midlet.gameController=new GameController(midlet);
                       BluetoothSearchCanvas.searching=true;
                    
                       BluetoothSearchCanvas bluetoothSearchCanvas=new BluetoothSearchCanvas(midlet);
                       midlet.display.setCurrent(bluetoothSearchCanvas);
                   }
                   else
                   {
                    midlet.playerStarts=false;
                    midlet.guessSent=true;

                    midlet.bullsCowsCanvas.reset();
                    midlet.bullsCowsCanvas.resetGuess();

                    midlet.display.setCurrent(midlet.bullsCowsCanvas);
                   }
                   break;
                    
            case 2:midlet.restart();break;
        }
        
    }
}

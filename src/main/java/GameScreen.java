/*
 * Draws the four-slot number entry board of a Bulls and Cows game and turns keypad presses into a
 * number. Digit keys fill the slots under a movable arrow, and each digit can be used only once.
 * When all four slots are filled, the right soft key submits them: first as the player's own
 * secret, and once guessSent is set, as a guess that the server-side logic handles. Results arrive
 * through recordResult and recordOpponent, which keep the latest counts and append history triples
 * that the star and pound keys open. Because paint needs the images that reset loads, reset must
 * run before the screen is shown.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCanvas
{
     
// -- < Reference & variables > ------------------------------------------ 
       
private Image arrowImage;  
private Image blankImage;
private Image boardImage;
public Image cowImage;
public Image bullImage;
public Image noneImage;
public Image[] digitImages;

/**
 * Indexed by digit 0 to 9 and true while that digit sits in a slot, so inputNumber refuses a digit
 * already entered and the four digits stay distinct.
 */
private boolean[] digitUsed = new boolean[10];
/**
 * One entry per slot, where -1 marks an empty slot; paint draws the blank image for -1 and the
 * digit image for anything else.
 */
private byte[] input = new byte[4];
/**
 * On the server this gets a copy of each submitted number; recordResult joins it into the history
 * string and paint draws it beside the result. reset sets it to -1.
 */
private byte[] secretDigits = new byte[4];

// arrowPos: x position of the arrow, cursorIndex: digit slot under the arrow, filledCount: digits entered so far
private int filledCount,arrowPos,cursorIndex;  

/**
 * Latest counts for the own guess (cows, bulls) and for the opponent's (oCows, oBulls). reset sets
 * all four to -1, and paint only draws a result once cows and bulls are both zero or more.
 */
private int oCows,oBulls, cows,bulls;
/**
 * Set by recordOpponent; while true, paint shows the opponent's number and result in place of the
 * own one.
 */
public boolean opponentResultReceived;
private boolean gameFinished;
private MIDletApplication midletCore;
/**
 * Each holds flat triples of a bulls Integer, a cows Integer and the number string, added once per
 * result in that order.
 */
public Vector opponentResultVector,resultVector;
/**
 * target holds the end-of-round message that paint prints; oTarget holds the opponent's latest
 * number, which paint reads one character at a time.
 */
private StringBuffer target,oTarget;
/**
 * Created only when midletCore.isServer is set, and every use of it below sits behind that same
 * check.
 */
private BullsAndCowsLogic cs;

// -- < UI Screens > -------------------------------------------------------

private HistoryCanvas historyScreen;

/**
 * Builds the logic object only on the server side; no images are loaded here, because reset does
 * that.
 */
public GameScreen(MIDletApplication midletCore){
  
    this.midletCore=midletCore;
    
    // -- Create the game logic
    if (this.midletCore.isServer)cs = new BullsAndCowsLogic(this.midletCore,this);
    
    target = new StringBuffer(32);
    oTarget = new StringBuffer(32);
    
    historyScreen = new HistoryCanvas( this, this.midletCore );
    resultVector = new Vector();
    opponentResultVector = new Vector();
    
}
 
  
  /**
   * Starts a round. It reloads images, empties both histories and the message, sets the counts to
   * -1 so no result shows, and blanks secretDigits. It does not touch the entry slots, which
   * resetInput clears.
   */
  public final void reset(){
     
    // -- < Load images > --------------------
     
    digitImages = new Image[10];
    loadImages();
    
    resultVector.removeAllElements();
    opponentResultVector.removeAllElements();
    cows=bulls=oCows=oBulls=-1;
    opponentResultReceived = false;
    
    if (midletCore.isServer) cs.initialize();
    
    target.delete(0,target.length());
    gameFinished=false;
    
    for (int i=0;i<4;i++)secretDigits[i]=-1;
  }
  
  public final void resetInput(){
       
    // Slot 0 sits at arrow position 60 and each later slot is 15 pixels further right, so slots 0
    // to 3 map to 60, 75, 90 and 105.
    arrowPos=60;
    cursorIndex=0;
    filledCount =0;
    for (int i=0;i<4;i++){
      input[i]=-1;
    }
    for (int i=0;i<10;i++){
       digitUsed[i]= false;
    }
  }
  
  /**
   * Each digit image has its own try, so a missing digit file is skipped and the others still
   * load; the other six images share one try block.
   */
  public final void loadImages(){
       
    for (int i=0;i<10;i++){
        try{
         digitImages[i] =Image.createImage("/mch"+i+".png");
        }catch(IOException f){}
    }
    
    try{
       arrowImage=Image.createImage("/arrow.png");
       blankImage=Image.createImage("/bl.png");
       boardImage=Image.createImage("/cv.png");
       cowImage=Image.createImage("/lcow.png");
       bullImage=Image.createImage("/bull.png");
       noneImage=Image.createImage("/np.png");
    }
    catch(IOException e){System.out.println("Can't create Image");}
  }
  
  /**
   * Drops the image references and asks for a collection before another screen takes over;
   * loadImages has to run again before this board is painted.
   */
  public final void releaseImages(){
      digitImages = null;
      arrowImage = null;
      blankImage = null;
      boardImage = null; 
      cowImage = null;
      bullImage = null;
      System.gc();
   }
 
// -- < Paint > -----------------------------------------------------------
 
     
protected final synchronized void paint(Graphics g) {

int w = getWidth();
int h = getHeight();
     
      // -- Paint background
     
    g.setColor(0xffffff);
    g.drawImage(boardImage,0,0,Graphics.TOP|Graphics.LEFT);
          
    // -- < Paint guess number > --------------------
              
    int x=64;
    // Slots are drawn at x = 64, 79, 94 and 109. A blank is drawn at y 97 and a digit at y 87, so
    // the two images line up differently.
    for (int i=0;i<4;i++){
         
        if (input[i]==-1){
            g.drawImage(blankImage,x,97, Graphics.TOP|Graphics.LEFT);
        }else{
            g.drawImage(digitImages[input[i]],x,87, Graphics.TOP|Graphics.LEFT);
        }
        x+=15;
    }
    
    g.drawImage(arrowImage,arrowPos+2,75, Graphics.TOP|Graphics.LEFT);
    
    // Until the own number is submitted, white bars cover parts of the board and the prompt and
    // BACK label are written over them.
    if (midletCore.guessSent==false){
           
      g.setColor(0xffffff);
      g.fillRect(16,9,90,7);
      g.fillRect(1,118,48,10);
      g.setColor(0x000000);
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      g.drawString("BACK",7,118,Graphics.TOP | Graphics.LEFT);
      g.drawString("Enter your number",20,10,Graphics.TOP|Graphics.LEFT);
      g.drawString("which opponent",28,21,Graphics.TOP|Graphics.LEFT);
      g.drawString("try to guess ",40,32,Graphics.TOP|Graphics.LEFT);
    }
    else{
       
        
         
        // Both counts are -1 from reset until recordResult stores a real result, so this branch
        // only opens after the first answer.
        if (cows>=0 && bulls>=0 ){
          
          if (!gameFinished){
                                    
            if (opponentResultReceived==true){
              
                g.setColor(0xffffff);
                g.fillRect(16,8,90,9);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.setColor(0x000000);
                // -- Paint opponent number
                g.drawString("Opponent Number",18,8,Graphics.TOP|Graphics.LEFT);
                  
                    for (int i =0;i<4;i++){
                         // Each character of oTarget is converted to its digit value to index
                         // digitImages, so oTarget has to hold at least four digit characters
                         // here.
                         g.drawImage(digitImages[Integer.parseInt(String.valueOf(oTarget.toString().charAt(i)))],45+i*10,18,Graphics.TOP|Graphics.LEFT);
                    }
                  
                // -- Paint opponent result
                
                if (oCows==0 && oBulls==0){
                      //draw none
                      g.setColor(0x000000);
                      g.drawString("None",50,32,Graphics.TOP|Graphics.LEFT);
                }
                else{
                    
                    // A zero count is left out. For example, 2 cows and 0 bulls draws only the
                    // digit 2 with the cow image at x 30.
                    if (oCows!= 0){
                      g.drawImage(digitImages[oCows],30,32,Graphics.TOP|Graphics.LEFT);
                      g.drawImage(cowImage,40,32,Graphics.TOP|Graphics.LEFT);
                    }
                    if (oBulls != 0){
                      g.drawImage(digitImages[oBulls],66,32,Graphics.TOP|Graphics.LEFT);
                      g.drawImage(bullImage,76,29,Graphics.TOP|Graphics.LEFT);
                    }  
                }
              
            }
            else{    
            
                    // -- Paint secret number
                    
                    for (int i=0;i<4;i++){   
                          g.drawImage(digitImages[secretDigits[i]],45+i*10,18,Graphics.TOP|Graphics.LEFT);
                    }

                    // -- Paint result
                    if (cows==0 && bulls==0){
                          //draw none
                          g.setColor(0x000000);
                          g.drawString("None",50,32,Graphics.TOP|Graphics.LEFT);
                    }
                    else{
          
                        if (cows!= 0){
                          g.drawImage(digitImages[cows],30,32,Graphics.TOP|Graphics.LEFT);
                          g.drawImage(cowImage,40,32,Graphics.TOP|Graphics.LEFT);
                        }
                        if (bulls != 0){
                          g.drawImage(digitImages[bulls],66,32,Graphics.TOP|Graphics.LEFT);
                          g.drawImage(bullImage,76,29,Graphics.TOP|Graphics.LEFT);
                        }
                    }
                    
            }
              
          }
          else{
                g.setColor(0xffffff);
                g.fillRect(16,8,90,9);
                // -- Write message
                g.setColor(0x000000);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                
                // paint picks the loss layout by matching this exact text, which markLost sets.
                // That layout also shows both secrets, while the win text is drawn alone.
                if (target.toString().equals("YOU LOOSE !!! ")){
                    g.drawString(target.toString(),30,10,Graphics.TOP|Graphics.LEFT);
                    g.drawString("Your number "+midletCore.localSecret,18,21,Graphics.TOP|Graphics.LEFT);
                    g.drawString("My number is "+midletCore.peerSecret,18,34,Graphics.TOP|Graphics.LEFT);
                    
                }
                else{
                    g.drawString(target.toString(),36,23,Graphics.TOP|Graphics.LEFT);
                }
                // Labels the right soft key, which on the server leaves for the title canvas's
                // game screen once the round is over.
                g.drawString("OK",108,120,Graphics.TOP|Graphics.LEFT);
                
          }  
        }
        else{         
        
          g.setColor(0xffffff);
          g.fillRect(16,8,90,9);
               
        }
       
    }
    
    // The OK label appears as soon as all four slots are filled, which is the same condition the
    // right soft key checks before submitting.
    if (filledCount==4){
           g.setColor(0x000000);
           g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
           g.drawString("OK",108,120,Graphics.TOP|Graphics.LEFT);
    }
     
    
}


/**
 * Synchronized with paint, so the opponent's counts, number and flag change together. The triple
 * order matches recordResult. Nothing is repainted here, so the opponent view shows on the next
 * paint.
 */
public final synchronized void recordOpponent( String opponentsCal,int oc, int ob){
  
   oCows=oc;
   oBulls=ob;
   opponentResultReceived= true;
   oTarget.delete(0,oTarget.length());
  
   oTarget.append(opponentsCal);
  
   opponentResultVector.addElement(new Integer(oBulls));
   opponentResultVector.addElement(new Integer(oCows));
   opponentResultVector.addElement(opponentsCal);
}

  
  /**
   * Moves one slot to the right and wraps at the end. For example, 90 becomes 105 (slot 3), and
   * the next move goes back to 60 (slot 0). Nothing moves once the game is finished.
   */
  private final void moveSlot(){
    if (gameFinished==false){
        if (arrowPos+15 >105){
            arrowPos=60;
            cursorIndex=0;
        }
        else{
            arrowPos+=15;
            cursorIndex++;
        }
    }
  }
  
  /**
   * For example, if slot 1 holds 7 and 3 is pressed, 3 is marked used, 7 is freed, filledCount
   * stays the same, slot 1 becomes 3 and the arrow moves to slot 2. A digit already used elsewhere
   * is ignored and the arrow stays put.
   */
  private final void inputNumber(int d){
    
      if (gameFinished==false){
          if (digitUsed[d]==false){
              digitUsed[d]=true;
              // Overwriting a filled slot frees its old digit and leaves filledCount unchanged.
              // Filling an empty slot counts toward the four needed.
              if (input[cursorIndex]!=-1){
                   digitUsed[input[cursorIndex]]=false;
              }else{
                   filledCount++;
              }
              input[cursorIndex]=(byte)d;
              moveSlot();
          }
      }
      
  }
  
  /**
   * Appends bulls, cows and the submitted digits, then empties the slots and asks for a repaint of
   * the new result.
   */
  public final void recordResult(int c,int b){
    
    cows=c; bulls=b;
    resultVector.addElement(new Integer(bulls));
    resultVector.addElement(new Integer(cows));
    resultVector.addElement(new StringBuffer().append(String.valueOf(secretDigits[0])).append(String.valueOf(secretDigits[1])).append(String.valueOf(secretDigits[2])).append(String.valueOf(secretDigits[3])).toString());
    resetInput();
    repaint();
  }
  
  /**
   * serviceRepaints forces the paint now, because keyPressed stops repainting once gameFinished is
   * true.
   */
  public final void markWon(){
    
    target.delete(0,target.length());
    target.append("YOU WIN !!! ");
    gameFinished=true;
    repaint();
    serviceRepaints();
     
  }
  
  /**
   * This text must stay identical to the string paint compares against, or the loss layout with
   * both secrets will not appear.
   */
  public final void markLost(){
    
    target.delete(0,target.length());
    target.append("YOU LOOSE !!! ");
    gameFinished=true;
    repaint();
    serviceRepaints();
    
    
  }
  
// -- < Key Event > -----------------------------------------------------------
 
  
  
        
  
public final void keyPressed(int keyCode){
    
     // The left soft key leaves the flag set, so the opponent's result stays on show.
     if (opponentResultReceived==true && keyCode!=FullCanvas.KEY_SOFTKEY1) opponentResultReceived=false;
     
     switch (keyCode){
         
         
        case Canvas.KEY_NUM0: inputNumber(0);break;
        case Canvas.KEY_NUM1: inputNumber(1);break;
        case Canvas.KEY_NUM2: inputNumber(2);break;                
                            
        case Canvas.KEY_NUM3: inputNumber(3);break;
        case Canvas.KEY_NUM4: inputNumber(4);break;
        case Canvas.KEY_NUM5: inputNumber(5);break;                
                        
                        
        case Canvas.KEY_NUM6: inputNumber(6);break;
        case Canvas.KEY_NUM7: inputNumber(7);break;
        case Canvas.KEY_NUM8: inputNumber(8);break;                
                        
        case Canvas.KEY_NUM9: inputNumber(9);break;

        // -- Right arrow
        case FullCanvas.KEY_RIGHT_ARROW: moveSlot();break;  
        // -- Left arrow
        case FullCanvas.KEY_LEFT_ARROW:  if (gameFinished==false){ if (arrowPos -15<60){ arrowPos=105; cursorIndex=3;}else{ arrowPos-=15;cursorIndex--;} }break;   
                    
        // -- Right soft key
        case FullCanvas.KEY_SOFTKEY2:{
        
                // After the round ends, the server leaves for the title canvas's game screen and
                // restarts it. The client does nothing, and break skips any submission.
                if (gameFinished==true){
                    
                    if (midletCore.isServer==true){
                             releaseImages();
                             midletCore.titleCanvas.loadImages();
                             midletCore.titleCanvas.gameCanvas.start(false);
                             midletCore.display.setCurrent( midletCore.titleCanvas.gameCanvas);
                    }
                    
                       
                    break;
                }
                
                
                // The digits are joined in slot order, so slots 5, 6, 8 and 2 give "5682". On the
                // server they are also copied into secretDigits.
                if (filledCount==4){
                   
                  StringBuffer number = new StringBuffer();
                  for (int i=0;i<4;i++){
                      number.append(input[i]);
                      if (midletCore.isServer==true) secretDigits[i]=input[i];
                  }
                  
                  //-------- Single player mode
                    if (midletCore.guessSent==false){
                        
                        // The first submission becomes localSecret, which the loss message shows,
                        // and the slots are cleared. Only the server sets guessSent here, which
                        // sends its later submissions to handleGuess.
                        if (midletCore.isServer==true)  midletCore.guessSent=true;
                        
                         
                        midletCore.localSecret=number.toString();
                        resetInput();  
                    
                    }else{
                       if (midletCore.isServer==true) cs.handleGuess(number.toString());
                    }
                    
                      
                }
        
                break;
        }
                    
    case Canvas.KEY_STAR:
         
        if (midletCore.guessSent==true){
            // Star opens the own results and pound opens the opponent's, with the flag true for
            // the own list. Both work only after guessSent.
            historyScreen.setEntries( resultVector,this,true);
            historyScreen.loadRows();
            midletCore.display.setCurrent(historyScreen);
            
            
        }
        break;
        
    case Canvas.KEY_POUND:
        if (midletCore.guessSent==true){
            historyScreen.setEntries( opponentResultVector,this,false);
            historyScreen.loadRows();
            midletCore.display.setCurrent(historyScreen);
           
        }
        
        break;

        // -- Left soft key
        case FullCanvas.KEY_SOFTKEY1: 

             // Before the own number is submitted, the left soft key frees the images and restarts
             // the application; after that it does nothing.
             if (midletCore.guessSent==false) {
                 
                 releaseImages();
                 midletCore.restart();
             }
             break;
        
        
    }
    
    // Once the game is finished, repaints are left to markWon and markLost, which paint the final
    // screen themselves.
    if (gameFinished==false) this.repaint();
}
}

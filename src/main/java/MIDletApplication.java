/*
 * Holds the state shared across screens (the display, both main canvases, the current
 * GameController, both secrets and the turn flags) and starts on the title screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MIDletApplication extends MIDlet {

    public Display display;
    public BullsCowsCanvas bullsCowsCanvas;
    public TitleCanvas titleCanvas;
    public GameController gameController;
    public String localSecret;
    public String peerSecret;
    public boolean guessSent = false;
    public boolean peerReady = false;
    public boolean isServer = true;
    public boolean playerStarts = true;


    public MIDletApplication() {

        display = Display.getDisplay(this);

        bullsCowsCanvas = new BullsCowsCanvas(this);

        titleCanvas = new TitleCanvas(this);


    }

    public final void startApp() {

        titleCanvas.start();
        display.setCurrent(titleCanvas);

    }

    public final void pauseApp() {

    }

    public final void destroyApp(boolean unconditional) {

    }

    public final void exit() {

        notifyDestroyed();

    }

    /**
     * Clears the peer and sent flags so the next game begins by sending a fresh number, then shows
     * the title again.
     */
    public final void restart() {

        peerReady = false;
        guessSent = false;

        titleCanvas.start();
        display.setCurrent(titleCanvas);

    }
}

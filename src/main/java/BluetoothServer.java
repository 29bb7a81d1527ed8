/*
 * Hosts one side of a two-phone game over an L2CAP link. The constructor starts a thread that
 * opens the notifier for the given URL and blocks until a peer connects. It then registers itself
 * with the GameController, starts a new game, and spawns one reader and one writer thread that run
 * until close sets closed. The reader treats the peer's first packet as its secret number and
 * later packets as guesses. The writer drains the outgoing table that GameController fills and
 * notifies.
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;

public final class BluetoothServer implements Runnable
{    
    private L2CAPConnectionNotifier notifier=null;

    /**
     * Set once close begins; both worker loops test it on every pass and stop when it is true.
     */
    private boolean closed;
    private String address;
    private L2CAPConnection connection;
    private MIDletApplication midlet;
    /**
     * False until the peer's secret arrives. GameController sets it back to false after a game
     * ends, so the next packet is read as a new number.
     */
    public boolean peerConnected=false;

    /**
     * Pending messages keyed by Integer. GameController puts every message under key 0, so at most
     * one waits and a newer one replaces an unsent one.
     */
    public Hashtable outgoing = new Hashtable();

    /**
     * Cleared by GameController after it sends a guess and set again whenever a packet arrives, so
     * guesses alternate with the peer's replies.
     */
    public boolean canSend=true;
    
    /**
     * Copied from midlet.gameController at construction, so that field must be assigned before
     * this object is built.
     */
    GameController gameController;
    
    
    public BluetoothServer(String serviceAddress,MIDletApplication midlet)
    {
        this.midlet = midlet;
        gameController=this.midlet.gameController;

        address=serviceAddress;

        // Setup runs off the caller's thread because acceptAndOpen blocks until a peer connects.
        Thread t = new Thread(this);
        t.start();
    }

    public final void close()
    {
        if (!closed)
        {
            synchronized(this)
            {
                // closed is set before the writer is woken, so when it returns from wait it sees
                // the flag and leaves its loop.
                closed=true;
            }

            synchronized(outgoing)
            {
                outgoing.notify();
            }

            if (connection!=null)
            {
                try
                {
                    connection.close();

                    synchronized(this)
                    {
                        connection=null;
                    }
                }
                catch (IOException e)
                {
                }
            }

            // Ends a pending accept and takes the service off the air.
            if (notifier!=null)
            {
                try
                {
                    notifier.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    public final void run()
    {
        closed=false;

        try
        {
            // The cast requires the address to open an L2CAP server notifier; any other kind of
            // connection throws ClassCastException here.
            notifier=(L2CAPConnectionNotifier)Connector.open(address);
        }
        catch (IOException e)
        {
            System.out.println("Error while starting ConnectionService: ");
            // With closed already true, a later close call does nothing, so the null notifier and
            // connection are never touched.
            closed=true;
            return;
        }

        try
        {
            connection=notifier.acceptAndOpen();

            // Guards against close having run while acceptAndOpen was waiting; in that case no
            // game is started.
            if (!closed)
            {

                // Registers this object as the server link, so sendGuess and sendExit queue their
                // messages on it.
                gameController.setClients(null,this);
                gameController.newGame();

                // Hides the device from further inquiries once a peer is connected.
                LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);

                // The instance initializer starts the thread, so creating the object is enough to
                // run it.
                new Runnable() // reads incoming messages
                {
                    {
                        Thread t=new Thread(this);
                        t.start();
                    }

                    public final void run()
                    {

                        while (!closed)
                        {
                            boolean ready=false;
                            int received=0;

                            try
                            {
                                // Polling ready keeps the thread out of a blocking receive, so it
                                // can notice closed between packets.
                                ready=connection.ready();
                            }
                            catch (IOException e)
                            {
                                close();
                                return;
                            }

                            try
                            {
                                if (ready)
                                {
                                    int mtu;

                                    // Each receive fills at most one MTU-sized buffer and returns
                                    // the packet length, so the copy holds just the bytes that
                                    // arrived.
                                    if ((mtu=connection.getReceiveMTU())>0)
                                    {
                                        byte[] read = new byte[mtu];
                                        // Inside these anonymous classes this is the Runnable
                                        // itself, so the reader and the writer each lock and wait
                                        // on their own object, not on the server.
                                        synchronized(this)
                                        {
                                            received=connection.receive(read);
                                        }

                                        byte[] copy=new byte[received];

                                        System.arraycopy(read,0,copy,0,received);

                                        canSend=true;

                                        // Once the peer's number is stored, packets reach
                                        // receiveBytes as guesses; a guess that ends the game is not
                                        // also taken as the peer's next number below.
                                        if (peerConnected) 
                                        {
                                            synchronized(this)
                                            {
                                                midlet.bullsCowsCanvas.setYourTurn();
                                                gameController.receiveBytes(copy);
                                            }
                                        }
                                        // the first message from the peer carries its secret number
                                        else
                                        {
                                            peerConnected=true;
                                            midlet.peerSecret= new String(copy,0,received);
                                            midlet.peerReady=true;
                                            canSend=true;
                                            
                                            // 1111 is the text sendExit queues, so the peer left
                                            // before play began; the loop continues only to see
                                            // closed and stop.
                                            if (midlet.peerSecret.equals("1111"))
                                            {
                                                close();
                                                
                                                midlet.bullsCowsCanvas.pendingExit=true;
                                                
                                                DisconnectedCanvas disconnect=new DisconnectedCanvas(midlet,midlet.bullsCowsCanvas );
                                                midlet.display.setCurrent(disconnect);
                                                
                                                continue;
                                            }
                                            else
                                            {
                                                midlet.bullsCowsCanvas.setYourTurn();
                                            }
                                        }


                                    }
                                }
                                else
                                {
                                    try
                                    {
                                        synchronized(this)
                                        {
                                            // With nothing to read, the thread waits up to 250 ms
                                            // before polling again.
                                            wait(250);
                                        }
                                    }
                                    catch (InterruptedException e)
                                    {}
                                }
                            }
                            catch (IOException ioe)
                            {
                                close();
                            }
                        }
                    }
                };

                new Runnable()  // writes outgoing messages
                {
                    {
                        Thread t=new Thread(this);
                        t.start();
                    }

                    public final void run()
                    {
                        while (!closed)
                        {
                            Enumeration       it;

                            // Takes whichever key the table yields first; under the single key 0
                            // that is the only pending message.
                            if ( (it=outgoing.keys()).hasMoreElements() )
                            {
                                Integer message=(Integer)it.nextElement();
                                String str=outgoing.get(message).toString();
                                byte[] bytes=str.getBytes();

                                try
                                {
                                    synchronized(this)
                                    {
                                        connection.send(bytes);
                                    }

                                    // The entry is removed only after send returns without an
                                    // exception.
                                    outgoing.remove(message);
                                    
                                    // After the exit message goes out, this side closes the link
                                    // too.
                                    if (str.equals("1111"))
                                    {
                                        close();

                                    }
                                }
                                catch (IOException e)
                                {
                                    close();
                                }
                            }

                            if (!closed)
                            {
                                synchronized(outgoing)
                                {
                                    // Emptiness is checked inside the same lock GameController
                                    // holds while it puts and notifies, so a message added in
                                    // between is not missed by the wait.
                                    if (outgoing.isEmpty())
                                    {
                                        try
                                        {
                                            outgoing.wait();
                                        }
                                        catch (InterruptedException e)
                                        {}
                                    }
                                }
                            }
                        }
                    }
                };

            }
        }
        catch (IOException e)
        {
            // A failed accept also ends up here, which closes the notifier.
            close();
        }
    }
}

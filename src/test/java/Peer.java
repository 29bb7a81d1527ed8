import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import static org.junit.Assert.assertEquals;

import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

/**
 * The other phone: a second device on BlueCove's emulated air that speaks the game's messages, a
 * four-digit number first, then guesses, and "1111" to quit.
 */
final class Peer {

    static final String SERVICE = "4af244c22f8f46d6b8ba64595b0fd7e1";

    private L2CAPConnection connection;
    private boolean listening;
    private Exception failure;

    /**
     * From the title, the MIDlet hosts a game and this peer joins it; both send their numbers, and
     * it is the host's turn.
     */
    static Peer joinHostedGame(String hostNumber, String peerNumber) throws Exception {
        MIDletApplication midlet = Phone.boot();
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.await(ArrowMenuCanvas.class);
        Phone.press(Phone.FIRE);
        assertEquals(" WAIT ... BACK", Screen.of(Phone.await(BluetoothSearchCanvas.class)));
        Peer peer = join();
        Phone.await(BullsCowsCanvas.class);
        Phone.enter(hostNumber);
        assertEquals(hostNumber, peer.receive());
        peer.send(peerNumber);
        Phone.until(() -> midlet.peerReady);
        return peer;
    }

    /** Finds the game the MIDlet hosts and connects to it. */
    static Peer join() throws Exception {
        return start(false);
    }

    /** Hosts a game as another phone would, and returns once the MIDlet can find it. */
    static Peer host() throws Exception {
        Peer peer = start(true);
        synchronized (peer) {
            while (!peer.listening && peer.failure == null) peer.wait(100);
        }
        return peer;
    }

    private static Peer start(final boolean host) throws Exception {
        final Peer peer = new Peer();
        EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                try {
                    if (host) {
                        L2CAPConnectionNotifier notifier = (L2CAPConnectionNotifier) MicroeditionConnector
                                .open("btl2cap://localhost:" + SERVICE + ";TransmitMTU=672");
                        synchronized (peer) {
                            peer.listening = true;
                        }
                        peer.connected(notifier.acceptAndOpen());
                    } else {
                        String url = null;
                        for (int i = 0; i < 20 && url == null; i++) {
                            url = LocalDevice.getLocalDevice().getDiscoveryAgent().selectService(
                                    new UUID(SERVICE, false), ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
                        }
                        peer.connected((L2CAPConnection) MicroeditionConnector.open(url));
                    }
                } catch (Exception e) {
                    synchronized (peer) {
                        peer.failure = e;
                    }
                }
            }
        });
        return peer;
    }

    private synchronized void connected(L2CAPConnection c) {
        connection = c;
    }

    private synchronized L2CAPConnection connection() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (connection == null && failure == null && System.currentTimeMillis() < end) wait(100);
        if (failure != null) throw failure;
        if (connection == null) throw new AssertionError("not connected");
        return connection;
    }

    void send(String message) throws Exception {
        connection().send(message.getBytes());
    }

    /** The next message from the MIDlet, or null when none comes within the time given. */
    String receive(long ms) throws Exception {
        L2CAPConnection c = connection();
        long end = System.currentTimeMillis() + ms;
        while (!c.ready()) {
            if (System.currentTimeMillis() > end) return null;
            Thread.sleep(50);
        }
        byte[] buffer = new byte[c.getReceiveMTU()];
        return new String(buffer, 0, c.receive(buffer));
    }

    String receive() throws Exception {
        return receive(20000);
    }
}

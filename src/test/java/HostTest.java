import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Hosting a two-player game: the other phone joins, and the host guesses first. */
public class HostTest {

    @Test
    public void hostsAGameTakesTurnsAndWins() throws Exception {
        MIDletApplication midlet = Phone.boot();
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.await(ArrowMenuCanvas.class);
        Phone.press(Phone.FIRE);
        assertEquals(" WAIT ... BACK", Screen.of(Phone.await(BluetoothSearchCanvas.class)));

        Peer peer = Peer.join();
        BullsCowsCanvas game = Phone.await(BullsCowsCanvas.class);
        Phone.type("1234");
        Phone.press(Phone.SOFT2);
        assertEquals("1234", peer.receive());
        peer.send("5678");
        Phone.until(() -> midlet.peerReady);

        Phone.type("5670");
        Phone.press(Phone.SOFT2);
        assertEquals("5670", peer.receive());
        assertEquals(" 5670 3B", Screen.of(game));

        // Not the host's turn until the peer has guessed.
        Phone.type("5671");
        Phone.press(Phone.SOFT2);
        assertNull(peer.receive(500));
        peer.send("9012");
        Phone.until(() -> game.receivedGuesses.size() == 3);
        assertEquals(" 9012 2C OK", Screen.of(game));
        Phone.press(Phone.SOFT2);
        assertEquals("5671", peer.receive());

        peer.send("3456");
        Phone.until(() -> game.receivedGuesses.size() == 6);
        Phone.type("5678");
        Phone.press(Phone.SOFT2);
        assertEquals("5678", peer.receive());
        assertTrue(Screen.of(game).contains("YOU WIN !!!"));
    }
}

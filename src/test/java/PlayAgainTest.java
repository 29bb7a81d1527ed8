import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** After a two-player game: YES plays again over the same link, NO leaves it. */
public class PlayAgainTest {

    @Test
    public void yesTakesThePeersNextMessageAsItsNumberAndNoSendsTheQuitMessage() throws Exception {
        MIDletApplication midlet = Phone.boot();
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.await(ArrowMenuCanvas.class);
        Phone.press(Phone.FIRE);
        Peer peer = Peer.join();
        BullsCowsCanvas game = Phone.await(BullsCowsCanvas.class);
        Phone.type("1234");
        Phone.press(Phone.SOFT2);
        assertEquals("1234", peer.receive());
        peer.send("5678");
        Phone.until(() -> midlet.peerReady);
        Phone.type("5678");
        Phone.press(Phone.SOFT2);
        assertEquals("5678", peer.receive());
        Phone.press(Phone.SOFT2);
        assertEquals(" Another game ? YES NO", Screen.of(Phone.await(PlayAgainCanvas.class)));

        Phone.press(Phone.SOFT2);
        Phone.await(BullsCowsCanvas.class);
        peer.send("9012");
        Phone.until(() -> "9012".equals(midlet.peerSecret));
        assertEquals(0, game.receivedGuesses.size());
        Phone.type("3456");
        Phone.press(Phone.SOFT2);
        assertEquals("3456", peer.receive());
        Phone.type("9012");
        Phone.press(Phone.SOFT2);
        assertEquals("9012", peer.receive());
        Phone.press(Phone.SOFT2);
        Phone.await(PlayAgainCanvas.class);

        Phone.press(Phone.SOFT1);
        Phone.await(TitleCanvas.class);
        assertEquals("1111", peer.receive());
    }
}

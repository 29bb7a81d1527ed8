import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** After a two-player game: YES plays again over the same link, NO leaves it. */
public class PlayAgainTest {

    @Test
    public void thePeersMessageAfterAGameEndsIsItsNewNumberAndNoSendsTheQuitMessage() throws Exception {
        Peer peer = Peer.joinHostedGame("1234", "5678");
        MIDletApplication midlet = Phone.boot();
        BullsCowsCanvas game = midlet.bullsCowsCanvas;
        Phone.enter("5678");
        assertEquals("5678", peer.receive());

        // The peer says YES first: its new number arrives while this phone still shows the win.
        peer.send("9012");
        Phone.until(() -> "9012".equals(midlet.peerSecret));
        assertEquals(0, game.receivedGuesses.size());
        Phone.press(Phone.SOFT2);
        assertEquals(" Another game ? YES NO", Screen.of(Phone.await(PlayAgainCanvas.class)));

        Phone.press(Phone.SOFT2);
        Phone.await(BullsCowsCanvas.class);
        Phone.enter("3456");
        assertEquals("3456", peer.receive());
        Phone.enter("9013");
        assertEquals("9013", peer.receive());
        assertEquals(" 9013 3B", Screen.of(game));

        // This phone loses; the guess that wins is not also taken as the peer's next number.
        peer.send("3456");
        peer.send("7890");
        Phone.until(() -> "7890".equals(midlet.peerSecret));
        assertEquals(3, game.receivedGuesses.size());
        Phone.press(Phone.SOFT2);
        Phone.await(PlayAgainCanvas.class);

        Phone.press(Phone.SOFT1);
        Phone.await(TitleCanvas.class);
        assertEquals("1111", peer.receive());
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Hosting a two-player game: the other phone joins, and the host guesses first. */
public class HostTest {

    @Test
    public void hostsAGameTakesTurnsAndWins() throws Exception {
        Peer peer = Peer.joinHostedGame("1234", "5678");
        BullsCowsCanvas game = Phone.boot().bullsCowsCanvas;

        Phone.enter("5670");
        assertEquals("5670", peer.receive());
        assertEquals(" 5670 3B", Screen.of(game));

        // Not the host's turn until the peer has guessed.
        Phone.enter("5671");
        assertNull(peer.receive(500));
        peer.send("9012");
        Phone.until(() -> game.receivedGuesses.size() == 3);
        assertEquals(" 9012 2C OK", Screen.of(game));
        Phone.press(Phone.SOFT2);
        assertEquals("5671", peer.receive());

        peer.send("3456");
        Phone.until(() -> game.receivedGuesses.size() == 6);
        Phone.enter("5678");
        assertEquals("5678", peer.receive());
        assertTrue(Screen.of(game).contains("YOU WIN !!!"));
    }
}

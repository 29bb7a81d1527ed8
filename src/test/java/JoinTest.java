import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.intel.bluetooth.EmulatorTestsHelper;

/** Joining a two-player game that another phone hosts, and the search when none does. */
public class JoinTest {

    @Test
    public void findsNoPlayerGoesBackThenJoinsAHostAndPlaysAgainAfterLosingAndWinning() throws Exception {
        MIDletApplication midlet = Phone.boot();
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.await(ArrowMenuCanvas.class);
        Phone.press(Phone.DOWN, Phone.FIRE);
        BluetoothSearchCanvas search = Phone.await(BluetoothSearchCanvas.class);
        assertEquals(" SEARCHING ... BACK", Screen.of(search));
        Phone.until(() -> Screen.of(search).equals(" Can't find player BACK"));
        Phone.press(Phone.SOFT1);
        Phone.await(ArrowMenuCanvas.class);
        Phone.press(Phone.UP, Phone.FIRE);
        Phone.await(TitleCanvas.class);

        Peer peer = Peer.host();
        // Another phone nearby, which hosts no game, is found before the host.
        EmulatorTestsHelper.runNewEmulatorStack(() -> { });
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.await(ArrowMenuCanvas.class);
        Phone.press(Phone.DOWN, Phone.FIRE);
        BullsCowsCanvas game = Phone.await(BullsCowsCanvas.class);
        peer.send("1234");
        Phone.enter("5678");
        assertEquals("5678", peer.receive());
        Phone.until(() -> midlet.peerReady);

        peer.send("5670");
        Phone.until(() -> game.receivedGuesses.size() == 3);
        Phone.enter("1243");
        assertEquals("1243", peer.receive());
        assertEquals(" 1243 2C 2B", Screen.of(game));

        peer.send("5678");
        Phone.until(() -> Screen.of(game).equals(" YOU LOOSE !!! Your number 5678 My number is 1234 OK"));

        // Playing again, the host's next message is its new number.
        Phone.press(Phone.SOFT2);
        Phone.await(PlayAgainCanvas.class);
        Phone.press(Phone.SOFT2);
        Phone.await(BullsCowsCanvas.class);
        peer.send("3456");
        Phone.until(() -> "3456".equals(midlet.peerSecret));
        assertEquals(0, game.receivedGuesses.size());

        // This time the joining phone wins, and the host's next message is again its number.
        Phone.enter("1357");
        assertEquals("1357", peer.receive());
        peer.send("2468");
        Phone.until(() -> game.receivedGuesses.size() == 3);
        Phone.enter("3456");
        assertEquals("3456", peer.receive());
        peer.send("7890");
        Phone.until(() -> "7890".equals(midlet.peerSecret));
    }
}

/*
 * Joins a game the phone hosts, then has the peer send its quit message.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The other phone leaves a two-player game. */
public class QuitTest {

    @Test
    public void showsTheOtherDeviceDisconnectedAndGoesOn() throws Exception {
        Peer peer = Peer.joinHostedGame("1234", "5678");

        peer.send("1111");
        assertEquals(" Other device disconnected OK", Screen.of(Phone.await(DisconnectedCanvas.class)));
        Phone.press(Phone.SOFT2);
        // After OK on the disconnect notice, the phone shows its number prompt again, and BACK
        // returns to the title.
        BullsCowsCanvas game = Phone.await(BullsCowsCanvas.class);
        assertEquals(" BACK Enter your number which opponent try to guess", Screen.of(game));
        Phone.press(Phone.SOFT1);
        Phone.await(TitleCanvas.class);
    }
}

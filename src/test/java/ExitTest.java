/*
 * Boots the shared MIDlet, presses UP then FIRE on the title screen, and checks that the MIDlet is
 * no longer the current one.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void titleItemFiveDestroysTheMIDlet() {
        MIDletApplication midlet = Phone.boot();
        Phone.press(Phone.UP, Phone.FIRE);
        Phone.until(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}

import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void titleItemFiveDestroysTheMIDlet() {
        MIDletApplication midlet = Phone.boot();
        Phone.press(Phone.UP, Phone.FIRE);
        long end = System.currentTimeMillis() + 10000;
        while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) Phone.sleep(50);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}

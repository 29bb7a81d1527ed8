import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsOnTheTitleAndReachesTheInstructions() {
        Phone.boot();
        assertTrue(Phone.current() instanceof TitleCanvas);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.await(HelpCanvas.class);
        Phone.press(Phone.SOFT1);
        Phone.await(TitleCanvas.class);
    }
}

import javax.microedition.lcdui.Displayable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * Boots the MIDlet once per JVM in MicroEmulator's headless device, as the phone starts it, on the
 * default device of BlueCove's emulated Bluetooth air, and presses its keys.
 */
public final class Phone {

    public static final int SOFT1 = -6, SOFT2 = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int STAR = 42, POUND = 35;

    private static MIDletApplication midlet;

    public static synchronized MIDletApplication boot() {
        if (midlet == null) {
            EmulatorTestsHelper.startInProcessServer();
            BlueCoveImpl.setConfigProperty("bluecove.stack", "emulator");
            BlueCoveImpl.useThreadLocalBluetoothStack();
            try {
                BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--appclassloader", "system", "MIDletApplication"});
            until("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof MIDletApplication
                    && display() != null && display().getCurrent() != null);
            midlet = (MIDletApplication) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases the keys, one after the other, as a player does. */
    public static void press(int... keys) {
        for (int k : keys) {
            display().keyPressed(k);
            display().keyReleased(k);
            settle();
        }
    }

    /** Types the number on the number keys and presses OK (the right soft key). */
    public static void enter(String number) {
        for (int i = 0; i < number.length(); i++) press(number.charAt(i));
        press(SOFT2);
    }

    /** Waits until the phone's event thread has handled every key sent so far. */
    public static void settle() {
        CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(done::countDown);
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits until a screen of the given class is current, and returns it. */
    public static <T> T await(Class<T> screen) {
        until(screen.getSimpleName(), () -> screen.isInstance(current()));
        return screen.cast(current());
    }

    /** Waits until the condition holds. */
    public static void until(BooleanSupplier condition) {
        until("the condition", condition);
    }

    private static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}

import javax.microedition.lcdui.Displayable;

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
            long end = System.currentTimeMillis() + 20000;
            while (!(MIDletBridge.getCurrentMIDlet() instanceof MIDletApplication) || display() == null
                    || display().getCurrent() == null) {
                if (System.currentTimeMillis() > end) throw new AssertionError("MIDlet did not start");
                sleep(50);
            }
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

    /** Types the number and presses OK (the right soft key). */
    public static void enter(String number) {
        type(number);
        press(SOFT2);
    }

    /** Waits until the phone's event thread has handled every key sent so far. */
    public static void settle() {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        synchronized (done) {
            display().getDisplay().callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        ran[0] = true;
                        done.notify();
                    }
                }
            });
            long end = System.currentTimeMillis() + 10000;
            while (!ran[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Types the digits of s on the number keys. */
    public static void type(String s) {
        for (int i = 0; i < s.length(); i++) press(s.charAt(i));
    }

    /** Waits until a screen of the given class is current, and returns it. */
    public static <T> T await(Class<T> screen) {
        long end = System.currentTimeMillis() + 20000;
        while (!screen.isInstance(current())) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("expected " + screen.getSimpleName() + " but was " + current());
            sleep(50);
        }
        return screen.cast(current());
    }

    /** Waits until the condition holds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            sleep(50);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

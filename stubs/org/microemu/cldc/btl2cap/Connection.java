package org.microemu.cldc.btl2cap;

import java.io.IOException;

import org.microemu.microedition.io.ConnectionImplementation;

import com.intel.bluetooth.MicroeditionConnector;

/**
 * Stand-in for the phone's btl2cap connector: MicroEmulator looks this class up for btl2cap URLs.
 * It hands every URL on to BlueCove, and names TransmitMTU in a server URL that has none, since
 * BlueCove's emulator otherwise gives the accepting side a transmit MTU of -1 and its send fails.
 */
public class Connection implements ConnectionImplementation {

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        if (name.startsWith("btl2cap://localhost:") && name.indexOf("TransmitMTU=") < 0) {
            name = name + ";TransmitMTU=672";
        }
        return MicroeditionConnector.open(name, mode, timeouts);
    }
}

/*
 * Finds or waits for a peer running the same game over Bluetooth, and the static searching flag
 * picks which. As searcher it runs a device inquiry and queues each device found. It then searches
 * those devices one at a time for the game's service UUID and hands the first matching record to a
 * BluetoothClient. Otherwise it makes the device discoverable and starts a BluetoothServer on that
 * same UUID. The left soft key returns to the game menu canvas, and the search then ignores later
 * callbacks.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.lcdui.Graphics;

/* searching for bluetooth device correspond to another midlet */

public final class BluetoothSearchCanvas extends FullCanvas implements DiscoveryListener {
	private MIDletApplication midlet;

	/**
	 * Set by the left soft key; once true, discovery callbacks stop advancing the search and no
	 * client is created.
	 */
	private boolean backPressed;
	/**
	 * Devices from the inquiry that have not yet been searched for the service; searchNextDevice
	 * takes them from the head.
	 */
	private Vector foundDevices = new Vector();
	private DiscoveryAgent discoveryAgent;
	/**
	 * Maps a Bluetooth address to the first service record seen from that device; its size tells
	 * serviceSearchCompleted whether any search so far matched.
	 */
	private Hashtable foundServices = new Hashtable();
	private String selectedAddress;
	private String statusText;
	/**
	 * Read at construction to pick the role (true searches, false serves) and by paint to pick the
	 * text.
	 */
	public static boolean searching=false;
	
	public BluetoothSearchCanvas(MIDletApplication m) {
		super();		
		midlet=m;
		backPressed = false;
		try{
			LocalDevice.getLocalDevice();
		}catch(BluetoothStateException e){
		}
		if (searching) {
			statusText="SEARCHING ...";
			startInquiry();
		} else {
			try {
				LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
			} catch (BluetoothStateException e) {
			}
			// The UUID in this URL is the same one searchNextDevice looks for, which lets the two
			// roles meet.
			new BluetoothServer("btl2cap://localhost:4af244c22f8f46d6b8ba64595b0fd7e1",midlet);
		}
	}
	
    //Called back when a remote Bluetooth device is found
	public final void deviceDiscovered(RemoteDevice btDevice, DeviceClass dc) {		
        foundDevices.addElement(btDevice);
    }

    // Called back when a service is found
    public final void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
        if (servRecord.length >= 1) {
			RemoteDevice dev=servRecord[0].getHostDevice();
			String address=dev.getBluetoothAddress();
			// A repeat record from a known address is dropped and leaves selectedAddress
			// unchanged.
			if (! foundServices.containsKey(address)) {
				foundServices.put(address,servRecord[0]);
				selectedAddress=address;
			}
		}
    }

    // Called back when the search is over
    public final void serviceSearchCompleted(int transID, int respCode) {
        // The count covers every device searched so far, so once any device has offered the
        // service no further device is tried.
        if (foundServices.size()==0) {
			searchNextDevice();
			return;
		}
		ServiceRecord s=(ServiceRecord)foundServices.get(selectedAddress);
		if (!backPressed)
			new BluetoothClient(s,midlet);
    }

	public final void inquiryCompleted(int discType) {
		if (!backPressed)
			searchNextDevice();
	}

	public final void startInquiry() {
		try {
			LocalDevice ld=LocalDevice.getLocalDevice();
			ld.setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
			discoveryAgent=ld.getDiscoveryAgent();
			discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
		} catch (BluetoothStateException e) {
			statusText="Can't find player";
		}
	}

	public final void searchNextDevice() {
		if (backPressed)
			return;
		// The head device is searched, and it is dequeued only if searchServices did not throw.
		// A search that finds no service comes back here for the rest of the queue.
		if (foundDevices.size()>0) {
			synchronized(this) {
				RemoteDevice dev=(RemoteDevice)(foundDevices.elementAt(0));
				// Passing false builds the full 128-bit UUID from the 32 hex digits, matching the
				// server URL.
				UUID[] UUIDSet={new UUID("4af244c22f8f46d6b8ba64595b0fd7e1",false)};
				try {
					discoveryAgent.searchServices(null,UUIDSet,dev,this);
					foundDevices.removeElementAt(0);
				} catch (BluetoothStateException e) {
					statusText="Can't find player";
					repaint();
				}
			}
		} else {
			// The queue is empty: every device was tried without a match, or none was found.
			statusText="Can't find player";
			repaint();
		}
	}

	protected final void paint(Graphics g) {
		int w=getWidth();
		int h=getHeight();
		g.setColor(0xffffff);
		g.fillRect(0,0,w,h);
		g.setColor(0x000000);
		if (searching)
			g.drawString(statusText,20,100,(Graphics.TOP|Graphics.LEFT));
		else
			g.drawString("WAIT ...",20,100,(Graphics.TOP|Graphics.LEFT));
		g.drawString("BACK",7,195,(Graphics.TOP|Graphics.LEFT));
	}

	public final void keyPressed(int k) {
		switch (k) {
			case FullCanvas.KEY_SOFTKEY1:
				// Raising the flag first stops any pending service search result from opening a
				// client after leaving this screen.
				backPressed = true;
				midlet.titleCanvas.gameCanvas.start(true);
				midlet.display.setCurrent(midlet.titleCanvas.gameCanvas);
				break;
		}
	}
}

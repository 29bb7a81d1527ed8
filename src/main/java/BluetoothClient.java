/*
 * Runs a Bluetooth L2CAP client session for a two-player game on threads of its own. The
 * constructor starts a thread that opens the connection from the service record, registers this
 * object with the game controller and starts a new game. It then starts two more threads: one
 * polls for incoming packets and passes them to the controller and canvas, and one drains the
 * outgoing Hashtable queue. All three threads stop once the shared closed flag is set by close().
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;

/**
 * Поточное взаимодействие с игроками.
 */
public final class BluetoothClient implements Runnable {
	
	/** Указатель на службу. */
	private ServiceRecord serviceRecord;
	
	/** Соединение с пользователем. */
	private L2CAPConnection connection = null;
	
	/** Флаг отключения подключения. */
	private boolean closed = false;
	
	/** Очередь исходящих сообщений. */
	public Hashtable outgoing = new Hashtable();
	
	private MIDletApplication app;
	
	/**
	 * Stays false until the first packet arrives; that first packet is taken as the peer's secret,
	 * and every later packet as game data.
	 */
	public boolean gameStarted = false;
	
	/**
	 * Starts true, is set true on each received packet, and is set false right after the peer's
	 * secret is stored.
	 */
	public boolean messageReceived = true;
	
	/**
	 * Конструктор.
	 * 
	 * @param record указатель на службу.
	 * @param midlet указатель на MIDlet.
	 */
	public BluetoothClient(ServiceRecord record, MIDletApplication midlet) {
		
		app = midlet;
		
		
		// The controller is read only once, here, so the midlet's gameController must already
		// exist when this object is built.
		this.session = app.gameController;
		
		
		this.serviceRecord = record;
		
		
		// Connecting happens on this thread, so the constructor returns before the link is open.
		Thread thread = new Thread(this);
		thread.start();
		
	} // BluetoothClient()
	
	
	private GameController session;
	
	/**
	 * Закрытие соединения.
	 */
	public final void close() {
		// Later calls do nothing, so close() can be called from any thread more than once.
		if (closed == false) {
			
			synchronized (this) {
				this.closed = true;
			}
			
			/*
			 * Пробуждение потока отправки.
			 */
			synchronized (outgoing) {
				// Wakes the sender if it is waiting on an empty queue, so it sees closed and
				// leaves its loop.
				outgoing.notify();
			}
			
			if (connection != null) {
				try {
					connection.close();
					synchronized (this) {
						connection = null;
					} // synchronized
				} catch (IOException ioe) {
					
				}	
			} // if connection
			
		} // if closed
	} // close
	
	
	public final void run() {
		/*
		 * Открытие соединения L2CAP.
		 */
		try {
			// Security argument 0 asks for no authentication and no encryption, and false means
			// the master role is not required.
			this.connection = (L2CAPConnection)Connector.open(serviceRecord.getConnectionURL(0, false));
			
			int mtu = connection.getTransmitMTU();
		} catch (IOException ioe) {
			// On failure no game is started and no worker threads are created.
			close();
			return;
		}
			
		session.setClients(this, null);
		session.newGame();
		
		
		
		// Each anonymous runnable starts its own thread in its initializer, so creating it is
		// enough to start its loop.
		new Runnable() {
			
			{
				Thread t = new Thread(this);
				t.start();
			}
			
			public final void run() {
				// Цикл пока соединение.
				boolean dataReady = false;
				
				while (closed == false) {
					
					/* Проверка на исправность строки ввод/вывод. */
					dataReady = false;
					try {
						dataReady = connection.ready();
					} catch (IOException ioe) {
						close();
					}
					
					try {
						
						if (dataReady == true) {
							
							int mtu = connection.getReceiveMTU();
							if (mtu > 0) {
								// The buffer is sized to the receive MTU and then trimmed to the
								// received length: for example, a 4-byte packet on a 672-byte MTU
								// gives a 4-element array.
								byte[] message = new byte[mtu];
								int length = 0;
								synchronized (this) {
									length = connection.receive(message);
								}
								
								byte[] received = new byte[length];
								System.arraycopy(message, 0, received, 0, length);
								
								messageReceived = true;
								System.out.println(new StringBuffer().append("SERVER RECEIVE: ")
										.append(new String(received)).toString());
								
								if(gameStarted) {
									synchronized(this) {
										app.bullsCowsCanvas.setYourTurn();
										session.receiveBytes(received);
									}
								} else {
									
									gameStarted = true;
									
									app.peerSecret = new String(received, 0, length);
									
									// The string "1111" in place of a secret means the peer is
									// leaving, so the link is closed and the disconnected screen
									// is shown.
									if(app.peerSecret.equals("1111")) { // Disconnect flag
										close();
										app.bullsCowsCanvas.pendingExit = true;
										DisconnectedCanvas ln = new DisconnectedCanvas(app, app.bullsCowsCanvas);
										app.display.setCurrent(ln);
									}
									
									
									app.peerReady = true;
									messageReceived = false;
								}
								
							} // if mtu > 0
							
						} // if data ready
						
						try {
							synchronized (this) {
								// Polling ready() every 500 ms keeps this loop from spinning while
								// no data is waiting.
								Thread.sleep(500L);
							}
						} catch (InterruptedException ie) {
							
						}
						
					} catch (IOException ioe) {
						
					}
				} // while
			}
			
		};
		
		/*
		 * Поток отправки сообщений из очереди.
		 */
		new Runnable() {
			
			{
				Thread t = new Thread(this);
				t.start();
			}
			
			public final void run() {
				
				Enumeration en;
				
				while (closed == false) {
				
					// Only one entry is sent per pass, and Hashtable enumeration sets the order.
					// Keys must be Integer or the cast fails.
					en = outgoing.keys();
					
					if(en.hasMoreElements()) {
						
						Integer intKey = (Integer)en.nextElement();
						
						String msg = outgoing.get(intKey).toString();
						
						byte[] signal = msg.getBytes();
						
						try {
							synchronized(this) {
								connection.send(signal);
							}
							
							// An entry is removed only after a successful send, so a failed send
							// leaves it in the queue while the link closes.
							outgoing.remove(intKey);
							
							if(msg.equals("1111")) { // Command disconnect
								close();
							}
							
						} catch (IOException ioe) {
							close();
						}
					}
					
					if (closed == false) {
						synchronized (outgoing) {
							// Sleeps only when the queue is empty, so it waits for a notify on
							// outgoing, and close() sends one.
							if (outgoing.isEmpty()) {
								try {
									outgoing.wait();
								} catch (InterruptedException ie) {
									
								}
							}
						}
					} //if
					
				} // while
				
			}
			
		};
		
	} // run()
	
	
	
} // class BluetoothClient

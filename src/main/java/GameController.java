/**
 * Runs the rules of a two-phone game over whichever Bluetooth link is active;
 * BluetoothSearchCanvas.searching picks the client when true and the server otherwise. sendGuess
 * first sends the player's own number, then later sends guesses and scores each against the peer's
 * number. receiveGuess scores the peer's guesses against the local number. A 4-bull result on
 * either side calls expectPeerNumber, so the link reads the next packet as a new number. The text
 * 1111 serves as the exit message in both directions.
 */
public final class GameController {

    private BullsCowsCanvas bullsCowsCanvas;
    public BluetoothServer server;
    public BluetoothClient client;
    private MIDletApplication midlet;

    /**
     * Hold the result of the last countResult call, which sendGuess reads right after scoring.
     */
    private int cows = 0;
    private int bulls = 0;

    public GameController(MIDletApplication midlet) {

        this.midlet = midlet;

        bullsCowsCanvas = this.midlet.bullsCowsCanvas;

    }

    public final void newGame() {

        // guessSent false means the next sendGuess carries this player's own secret rather than a
        // guess.
        midlet.guessSent = false;

        bullsCowsCanvas.reset();
        bullsCowsCanvas.resetGuess();
        midlet.display.setCurrent(bullsCowsCanvas);
    }

    public final void setClients(BluetoothClient c, BluetoothServer s) {

        client = c;
        server = s;

    }

    public final void sendExit() {

        if (BluetoothSearchCanvas.searching) {

            // Queues the exit text under key 0 and wakes the writer thread, which sends it and
            // then closes the link.
            synchronized (client.outgoing) {

                client.outgoing.put(new Integer(0), "1111");

                client.outgoing.notify();
            }

        } else {

            synchronized (server.outgoing) {

                server.outgoing.put(new Integer(0), "1111");
                server.outgoing.notify();
            }
        }
    }

    public final void receiveBytes(byte[] data) {

        receiveGuess(new String(data));
    }

    /**
     * Example: local secret 1234 and guess 1325 give 1 bull for the 1, and 2 cows for the 3 and
     * the 2. Both strings are read as exactly four characters.
     */
    private synchronized final void receiveGuess(String opponentGuess) {

        int opponentCows = 0;
        int opponentBulls = 0;
        String playerSecret = midlet.localSecret;

        // The peer's exit message closes the link and shows the disconnected screen instead of
        // being scored.
        if (opponentGuess.equals("1111")) {


            if (BluetoothSearchCanvas.searching) {

                client.close();

            } else {

                server.close();

            }

            bullsCowsCanvas.pendingExit = true;

            DisconnectedCanvas disconnect = new DisconnectedCanvas(midlet, bullsCowsCanvas);
            midlet.display.setCurrent(disconnect);

            return;

        }

        for (int i = 0; i < 4; i++) {

            for (int j = 0; j < 4; j++) {

                if (opponentGuess.charAt(i) == playerSecret.charAt(j)) {

                    if (i == j) {

                        opponentBulls++;

                    } else {

                        opponentCows++;
                    }
                }
            }
        }

        bullsCowsCanvas.addOpponentGuess(opponentGuess, opponentCows, opponentBulls);

        // Four bulls means the peer has found this phone's number.
        if (opponentBulls == 4) {

            bullsCowsCanvas.showLose();
            expectPeerNumber();

        }

    }

    /**
     * Called where a game ends: the peer's next message is its number for a new game, not a guess,
     * whether it comes before or after this phone's YES.
     */
    private final void expectPeerNumber() {

        midlet.peerReady = false;

        if (BluetoothSearchCanvas.searching) {

            client.gameStarted = false;

        } else {

            server.peerConnected = false;
        }
    }

    public final void sendGuess(String s) {

        if (BluetoothSearchCanvas.searching) {

            // A guess goes out only when the peer's reply has arrived, its number is known, and
            // this phone's own number was already sent.
            if (client.messageReceived && midlet.peerReady && midlet.guessSent) {

                synchronized (client.outgoing) {

                    client.outgoing.put(new Integer(0), s);
                    client.outgoing.notify();

                    // The sent guess is scored locally against the stored peer number, so no reply
                    // is needed to show the result.
                    countResult(s, midlet.peerSecret);

                    bullsCowsCanvas.setResult(cows, bulls);

                    if (bulls == 4) {

                        bullsCowsCanvas.showWin();
                        expectPeerNumber();

                    }
                }

                // Cleared so the next guess waits for another message from the peer.
                client.messageReceived = false;

            } else if (!midlet.guessSent) {

                // First call: s is this player's secret, sent so the peer can score guesses
                // against it.
                midlet.guessSent = true;

                bullsCowsCanvas.refresh();

                synchronized (client.outgoing) {

                    client.outgoing.put(new Integer(0), s);
                    client.outgoing.notify();

                }

            } else {

                // Otherwise the turn belongs to the peer, and the canvas is told the player is
                // waiting.
                bullsCowsCanvas.waitingOpponent = true;
            }

        } else {

            if (server.canSend && midlet.peerReady && midlet.guessSent) {

                synchronized (server.outgoing) {

                    server.outgoing.put(new Integer(0), s);
                    server.outgoing.notify();
                    // Blocks further guesses until the reader thread sets canSend on the peer's
                    // next packet.
                    server.canSend = false;

                    countResult(s, midlet.peerSecret);

                    bullsCowsCanvas.setResult(cows, bulls);

                    if (bulls == 4) {

                        bullsCowsCanvas.showWin();
                        expectPeerNumber();
                    }
                }

            } else if (!midlet.guessSent) {

                midlet.guessSent = true;

                bullsCowsCanvas.refresh();

                synchronized (server.outgoing) {

                    server.outgoing.put(new Integer(0), s);
                    server.outgoing.notify();

                }

            } else {

                bullsCowsCanvas.waitingOpponent = true;

            }
        }
    }

    /**
     * Checks each position of the first string against every character of the second; a match at
     * the same position is a bull, a match anywhere else is a cow. Results go into the fields.
     */
    public final synchronized void countResult(String opponentGuess, String playerSecret) {

        cows = 0;
        bulls = 0;

        for (int i = 0; i < 4; i++) {

            for (int j = 0; j < 4; j++) {

                if (opponentGuess.charAt(i) == playerSecret.charAt(j)) {

                    if (i == j) {

                        bulls++;

                    } else {

                        cows++;
                    }
                }
            }
        }
    }
}

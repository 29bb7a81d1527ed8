/*
 * Draws and drives one Bulls and Cows player's screen: number keys put four distinct digits into
 * slots chosen by the left and right arrows, and soft key 2 submits them. The first submission
 * becomes the local secret. Later ones are guesses, sent through the ServerLink when this device
 * is the server and through the game controller otherwise. Results come back through setResult for
 * this player's guess and addOpponentGuess for the peer's guess. Each is stored in a history
 * vector as a bulls, cows, number triple that the # and * keys open in the history screen. paint
 * reads this shared state to choose among the entry prompt, the result panels, the end-of-game
 * text and one-shot turn notices.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BullsCowsCanvas extends FullCanvas {

	/** Указатель на MIDlet. */
	private MIDletApplication midlet;
	
	/** Массив цифровых изображений. */
	private Image[] ownDigitImages = new Image[10];
	
	/**
	 * Smaller digit images. They also draw the bull and cow counts, so a count works as an index
	 * from 0 to 9.
	 */
	public Image[] guessDigitImages = new Image[10];
	
	/** Изображение стрелочки. */
	private Image arrowImage;
	
	/** Отображение пустого угадываемого слота. */
	private Image blankImage;
	
	/** Отображение фоновое изображение. */
	private Image backgroundImage;
	
	/** Изображение подписи к числу оппонента. */
	private Image numberImage;
	
	/** Изображения коровы для вывода cow и bull. */
	public Image cowImage;
	public Image bullImage;
	
	/** Массив индексов для определения использованных цифр. */
	private boolean[] usedDigits = new boolean[10];
	
	/** Массив отгадываемых цифр. */
	private byte[] guessDigits = new byte[4];
	
	/** Массив цифр последнего отправленного числа. */
	private byte[] secretDigits = new byte[4];
	
	/** Координата х стрелки. */
	private int arrowX;
	
	/** Сдвиг по индексу слота. */
	private int slotIndex;
	
	/** Количество введенных цифр. */
	private int filledCount;
	
	/**
	 * Created only on the server, so each use is guarded by isServer and it stays null on a
	 * client.
	 */
	private ServerLink serverLink;
	
	/** Количество cow. */
	private int cows;
	
	/** Количество bulls. */
	private int bulls;
	
	/** Завершение игры. */
	private boolean gameOver;
	
	/** Статусная строка. */
	private StringBuffer statusText;
	
	/** Наличие угадывающиеся числа оппонентом. */
	public boolean showingGuess;
	
	/** Угадывающиеся число пользовательские оппонентом. */
	private StringBuffer guessText;
	
	/** Количество bulls и cows оппонента. */
	private int opponentCows, opponentBulls;
	
	
	/**
	 * Конструктор.
	 * 
	 * @param midlet указатель на MIDlet.
	 */
	public BullsCowsCanvas(MIDletApplication midlet) {
		super();
		
		/* Инициализация MIDlet. */
		this.midlet = midlet;
		if (this.midlet.isServer == true) {
			serverLink = new ServerLink(midlet, this);
		}
		
		/* Инициализация изображений цифр. */ 
		for (int i = 0; i < 10; i++) {
			// A digit image that fails to load stays null, and the error is not reported.
			try {
				ownDigitImages[i] = Image.createImage(
						new StringBuffer()
						.append("/ch").append(i).append(".png").toString()
						);
				guessDigitImages[i] = Image.createImage(
						new StringBuffer()
						.append("/mch").append(i).append(".png").toString()
						);
			} catch (IOException ioe) {
				
			}
		}
		
		/* Обработчик изображение стрелки и фона. */
		try {
			// These loads share one try, so a failure skips every later image in the block,
			// leaving it null.
			arrowImage = Image.createImage("/arrow.png");
			blankImage = Image.createImage("/bl.png");
			backgroundImage = Image.createImage("/cv.png");
			cowImage = Image.createImage("/lcow.png");
			bullImage = Image.createImage("/bull.png");
		}  catch (IOException ioe) {
			System.out.println("CAN't IMAGE 0");
		}
		
		/* Инициализация изображения списка. */
		try {
			listImage = Image.createImage("/mlist.png");
			opponentListImage = Image.createImage("/opplist.png");
		} catch (IOException ioe) {
			System.out.println("CAN't IMAGE 1");
		}
		
		/* Инициализация изображений следущего слота и следущей кнопки. */
		try {
			nextArrowImage = Image.createImage("/nvarr.png");
			nextImage = Image.createImage("/np.png");
		} catch (IOException ioe) {
			System.out.println("CAN't IMAGE 2 ");
		}
		
		try {
			optionsImage = Image.createImage("/opt.png");
		} catch (IOException ioe) {
			System.out.println("CAN't IMAGE 3 ");
		}
		
		
		try {
			numberImage = Image.createImage("/oppnum.png");
		} catch (IOException ioe) {
			System.out.println("CAN't IMAGE 4 ");
		}
		
		try {
			optionsPressedImage = Image.createImage("/optt.png");
		} catch (IOException ioe) {
			System.out.println("CAN't IMAGE 5 ");
		}
		
		/* Инициализация буфера вывода. */
		statusText = new StringBuffer(32);
		guessText = new StringBuffer(32);
		
		
		// The history screen is built first because the menu screen is given it.
		this.historyScreen = new HistoryScreen(this, midlet);
		this.scoreScreen = new MenuCanvas(midlet, this, historyScreen);
		
		this.sentGuesses = new Vector();
		this.receivedGuesses = new Vector();
		
	}
	
	
	
	/**
	 * Сброс состояния игры.
	 */
	public final void reset() {
		
		waitingOpponent = false;
		yourTurn = false;
		pendingExit = false;
		
		sentGuesses.removeAllElements();
		receivedGuesses.removeAllElements();
		
		// -1 means no result yet; paint shows the result panels only when both own counts are 0 or
		// more.
		bulls = opponentBulls = cows = opponentCows = -1;
		
		showingGuess = false;
		
		if (midlet.isServer == true) {
			serverLink.init();
		}
		
		statusText.delete(0, statusText.length());
		gameOver = false;
		for (int i = 0; i < 4; i++) {
			// Cleared to -1 until a submission copies the entered digits here.
			secretDigits[i] = -1;
		}
		
	}
	
	
	/**
	 * Сброс номера.
	 */
	public final void resetGuess() {
		// Slot x positions are 79, 96, 113 and 130, 17 apart, matching the 17-pixel digit spacing
		// in paint.
		arrowX = 79;
		slotIndex = 0;
		filledCount = 0;
		for (int i = 0; i < 4; i++) {
			guessDigits[i] = -1;
		}
		for (int i = 0; i < 10; i++) {
			usedDigits[i] = false;
		}
	}
	
	/**
	 * One-shot flags: paint clears each after drawing its notice once.
	 */
	public boolean waitingOpponent;
	
	public boolean yourTurn;
	
	/**
	 * Set when the peer leaves; soft key 2 then restarts the midlet instead of offering another
	 * game.
	 */
	public boolean pendingExit;
	
	public final void setYourTurn() {
		// May be called from the Bluetooth receiver thread; refresh paints before returning.
		yourTurn = true;
		refresh();
	}
	
	
	/** 
	 * Отрисовка фрагмента изображения.
	 * 
	 * @param g объект отрисовки.
	 */
	protected final synchronized void paint(Graphics g) {
		
		/* Получение ширины и высоты. */
		int canvasWidth = getWidth();
		int canvasHeight = getHeight();
		
		g.setColor(0xffffff);
		
		// The notice is drawn over the previous frame and paint returns early, so the next repaint
		// shows the normal screen again.
		if (yourTurn == true) {
			yourTurn = false;
			g.setColor(0xffffff);
			g.fillRect(35, 33, 110, 17);
			g.setColor(0x000000);
			g.drawRect(35, 33, 110, 17);
			g.drawString("It's your turn", 40, 35, Graphics.LEFT | Graphics.TOP);
			return;
		}
		
		if (waitingOpponent == true) {
			waitingOpponent = false;
			g.setColor(0xffffff);
			g.fillRect(35, 33, 110, 17);
			g.setColor(0x000000);
			g.drawRect(35, 33, 110, 17);
			g.drawString("Wait opponent", 40, 35, Graphics.LEFT | Graphics.TOP);
			return;
		}
		
		int startX = 80;

		/* Отрисовка фонового изображения. */
		g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

		/* Отображение изображения блоков вывода. */
		for (int i = 0; i < 4; i++) {
			// Empty slots draw the blank image 20 pixels lower than a filled digit.
			if (guessDigits[i] == -1) {
				g.drawImage(blankImage, startX, 160, 
						Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawImage(ownDigitImages[guessDigits[i]], startX, 140, 
						Graphics.LEFT | Graphics.TOP);
			}
			startX += 17;
		}
		
		/* Отображение стрелка. */
		g.drawImage(arrowImage, arrowX + 2, 126, 
				Graphics.LEFT | Graphics.TOP);

		/* Отображение номера. */
		if (midlet.guessSent == false) {
			g.setColor(0xffffff);
			g.fillRect(26, 15, 120, 17);
			g.fillRect(5, 195, 60, 20);
			g.setColor(0x000000);
			g.drawString("BACK", 7, 195, Graphics.LEFT | Graphics.TOP);
			g.drawString("Enter your number", 20, 27, Graphics.LEFT | Graphics.TOP);
			g.drawString("which opponent", 32, 45, Graphics.LEFT | Graphics.TOP);
			g.drawString("try to guess ", 52, 63, Graphics.LEFT | Graphics.TOP);
		} else if ((bulls >= 0) && (cows >= 0)) {
			if (gameOver == false) {		
				if (showingGuess == true) {
					g.setColor(0xffffff);
					g.fillRect(26, 15, 120, 17);
					g.drawImage(numberImage, 27, 18, 
							Graphics.LEFT | Graphics.TOP);
					for (int i = 0; i < 4; i++) {
						// Each of the first four characters of the stored guess is parsed as one
						// digit, so the guess must hold at least four digit characters.
						int value = 
							Integer.parseInt(
									String.valueOf(guessText.toString().charAt(i)));
						g.drawImage(guessDigitImages[value], 70 + 10*i, 30, 
								Graphics.LEFT | Graphics.TOP);
					}
					
					if (opponentBulls == 0 && opponentCows == 0) {
						g.setColor(0x000000);
						g.drawString("None", 70, 50, 
								Graphics.LEFT | Graphics.TOP);
					}
					else {
						if (opponentCows != 0) {
							int value = opponentCows;
							g.drawImage(guessDigitImages[value], 40, 53, 
									Graphics.LEFT | Graphics.TOP);
							g.drawImage(cowImage, 50, 47, 
								Graphics.LEFT | Graphics.TOP);
						}
						if (opponentBulls != 0) {
							int value = opponentBulls;
							g.drawImage(guessDigitImages[value], 90, 53, 
									Graphics.LEFT | Graphics.TOP);
							g.drawImage(bullImage, 100, 47, 
									Graphics.LEFT | Graphics.TOP);
						}
					}
				}
				else {
					for (int i = 0; i < 4; i++) {
						// secretDigits act as image indexes here, so this branch depends on them
						// having been filled with digits 0 to 9 at submission.
						g.drawImage(guessDigitImages[secretDigits[i]], 70 + 10*i, 30, 
								Graphics.LEFT | Graphics.TOP);
					}
					
					if(bulls == 0 && cows == 0) {
						g.setColor(0x000000);
						g.drawString("None", 70, 50, 
								Graphics.LEFT | Graphics.TOP);
					}
					else {
						
						if(cows != 0) {
							int value = cows;
							g.drawImage(guessDigitImages[value], 40, 53, 
									Graphics.LEFT | Graphics.TOP);
							g.drawImage(cowImage, 50, 47, 
									Graphics.LEFT | Graphics.TOP);
						}
						if (bulls != 0) {
							int value = bulls;
							g.drawImage(guessDigitImages[value], 90, 53, 
									Graphics.LEFT | Graphics.TOP);
							g.drawImage(bullImage, 100, 47, 
									Graphics.LEFT | Graphics.TOP);
						}
					}
				}
			} else {
				g.setColor(0xffffff);
				g.fillRect(26, 15, 120, 17);
				g.setColor(0x000000);
				// Must match the text set by showLose exactly to pick the layout that shows both
				// secrets.
				if(statusText.toString().equals("YOU LOOSE !!! ")) {
					g.drawString(statusText.toString(), 50, 21, Graphics.LEFT | Graphics.TOP);
					g.drawString("Your number " + midlet.localSecret, 20, 38, Graphics.LEFT | Graphics.TOP);
					g.drawString("My number is " + midlet.peerSecret, 20, 54, Graphics.LEFT | Graphics.TOP);
				}
				else {
					g.drawString(statusText.toString(), 50, 33, Graphics.LEFT | Graphics.TOP);
				}
				g.drawString("OK", 150, 195, Graphics.LEFT | Graphics.TOP);
			}
		} else {
			g.setColor(0xffffff);
			g.fillRect(26, 15, 120, 17);
		}

		// OK marks that all four slots are filled and soft key 2 will submit.
		if (filledCount == 4) {
			g.setColor(0x000000);
			g.drawString("OK", 150, 195, Graphics.LEFT | Graphics.TOP);
		}
	} // paint()

	
	/**
	 * Установки параметры угадывающегося числа.
	 * 
	 * @param guess 	Угадывающеегося число.
	 * 
	 * @param opponentCows коровы.
	 * @param opponentBulls Count bulls. 
	 */
	public final synchronized void addOpponentGuess(String guess, 
			int opponentCows, int opponentBulls) {
		
		// Synchronized with paint so a repaint never sees a half-updated opponent result.
		this.opponentBulls = opponentBulls;
		this.opponentCows = opponentCows;
		
		this.showingGuess = true;
		
		
		guessText.delete(0, guessText.length());
		guessText.append(guess);
		
		
		// Stored as bulls, cows, then number, the same order setResult uses for own guesses.
		receivedGuesses.addElement(new Integer(this.opponentBulls));
		receivedGuesses.addElement(new Integer(this.opponentCows));
		receivedGuesses.addElement(guess);
		
	} // addOpponentGuess()

	
	/**
	 * Метод осуществляет сдвиг стрелки вправо.
	 */
	private final void moveSlot() {
		if (gameOver == false) {
			// Wraps after the last slot: from 130, 130 + 17 = 147 > 130, so the arrow goes back to
			// 79 and slot 0.
			if (arrowX + 17 > 130) {
				arrowX = 79;
				slotIndex = 0;
				return;
			}
			arrowX = arrowX + 17;
			slotIndex++;
		}
	}
	
	
	/**
	 * Метод осуществляет проверкен ввода цифры.
	 * 
	 * @param value значение которое нужно ввести.
	 */
	private final void enterDigit(int value) {
		if (gameOver == false) {
			// A digit already in use is ignored, which keeps the four digits distinct.
			if (usedDigits[value] == false) {
				usedDigits[value] = true;
				// Overwriting a filled slot frees its old digit and leaves filledCount unchanged.
				// For example, with 3 in the slot, pressing 5 marks 5 used, frees 3 and keeps the
				// count.
				if (guessDigits[slotIndex] != -1) { 
					usedDigits[guessDigits[slotIndex]] = false;
				} else {
					filledCount++;
				}
				guessDigits[slotIndex] = (byte)value;
				moveSlot();
			}
		}
	}
	

	/**
	 * Добавление точек cow и bull.
	 * 
	 * @param cows кол-во cow.
	 * @param bulls кол-во bull.
	 */
	public final void setResult(int cows, int bulls) {
		this.bulls = bulls;
		this.cows = cows;
		
		sentGuesses.addElement(new Integer(bulls));
		sentGuesses.addElement(new Integer(cows));
		// The digits last copied at submission become the four-character number recorded with this
		// result.
		sentGuesses.addElement(new StringBuffer().append(String.valueOf(secretDigits[0])).append(String.valueOf(secretDigits[1]))
				.append(String.valueOf(secretDigits[2])).append(String.valueOf(secretDigits[3])).toString());
		
		
		// Clears the entry so the next guess starts at slot 0.
		resetGuess();
		repaint();
	}
	
	
	/**
	 * Покажи отключение соединения.
	 */
	public final void showDisconnected() {
		statusText.delete(0, statusText.length());
		statusText.append("Disconnected ... ");
		gameOver = true;
		repaint();
		// Forces the paint to finish before returning so the end-of-game text shows at once.
		serviceRepaints();
	}
	
	
	/**
	 * Показ победы.
	 */
	public final void showWin() {
		statusText.delete(0, statusText.length());
		statusText.append("YOU WIN !!! ");
		gameOver = true;
		repaint();
		serviceRepaints();
	}
	
	
	/**
	 * Показ поражения.
	 */
	public final void showLose() {
		statusText.delete(0, statusText.length());
		statusText.append("YOU LOOSE !!! ");
		gameOver = true;
		repaint();
		serviceRepaints();
	}

	
	/**
	 * Метод обновления.
	 */
	public final void refresh() {
		repaint();
		serviceRepaints();
	} 

	
	public Image optionsImage;
	
	public Image optionsPressedImage;
	
	private MenuCanvas scoreScreen;
	
	public Image nextArrowImage;
	
	public Image nextImage;
	
	public Image listImage;
	
	public Image opponentListImage;
	
	public Vector sentGuesses;
	public Vector receivedGuesses;
	
	private HistoryScreen historyScreen;
	
	/**
	 * Обработчик ввода данных.
	 * 
	 * @param keyCode введенное значение.
	 */
	public final void keyPressed(int keyCode) {
		// Any key except soft key 1 closes the opponent-guess panel, so the next paint shows this
		// player's own last result.
		if ((showingGuess == true) &&
				(keyCode != FullCanvas.KEY_SOFTKEY1)) {
			showingGuess = false;
		}
		
		switch (keyCode) {
			case Canvas.KEY_NUM0:
				enterDigit(0);
				break;
			case Canvas.KEY_NUM1:
				enterDigit(1);
				break;
			case Canvas.KEY_NUM2:
				enterDigit(2);
				break;
			case Canvas.KEY_NUM3:
				enterDigit(3);
				break;
			case Canvas.KEY_NUM4:
				enterDigit(4);
				break;
			case Canvas.KEY_NUM5:
				enterDigit(5);
				break;
			case Canvas.KEY_NUM6:
				enterDigit(6);
				break;
			case Canvas.KEY_NUM7:
				enterDigit(7);
				break;
			case Canvas.KEY_NUM8:
				enterDigit(8);
				break;
			case Canvas.KEY_NUM9:
				enterDigit(9);
				break;
				
			case Canvas.KEY_POUND:
				
				// The # key opens the peer's guesses and the * key opens this player's own, the
				// boolean telling the history screen which one it is.
				historyScreen.open(receivedGuesses, this, false);
				historyScreen.load();
				midlet.display.setCurrent(historyScreen);
				break;
				
			case Canvas.KEY_STAR:
				
				historyScreen.open(sentGuesses, this, true);
				historyScreen.load();
				midlet.display.setCurrent(historyScreen);
				break;

			case FullCanvas.KEY_SOFTKEY2:
				
				if (gameOver == true) {
					// After the game ends, the server shows the help screen, and a client either
					// restarts, if the peer left, or offers a new game.
					if(midlet.isServer) {
						midlet.titleCanvas.helpCanvas.setContent(false);
						midlet.display.setCurrent(midlet.titleCanvas.helpCanvas);
					}
					else {
						
						if(pendingExit) {
							midlet.restart();
						}
						else {
							PlayAgainCanvas res = new PlayAgainCanvas(midlet);
							midlet.display.setCurrent(res);
						}
						
					}
				} else {
					
					if(filledCount == 4) {
					
					/* Цифры запоминаются только при готовом соединении. */
					boolean supportAttach = false;
					// Only a client checks readiness: while searching, its client link must have
					// had a message and the peer must be ready; otherwise the server link must
					// allow sending. In both cases the secret must already have been sent.
					if (midlet.isServer == false) {
						
						if (BluetoothSearchCanvas.searching == true){
						
							if ((midlet.gameController.client.messageReceived ==
								true) &&
								(midlet.peerReady == true) &&
								(midlet.guessSent == true)) {
							supportAttach = true;
							
							}
						
						} else 
						if (midlet.gameController.server.canSend == true) {
							if ((midlet.peerReady == true) &&
								(midlet.guessSent == true)) {	
							supportAttach = true;
							}
						}
					}
					
					StringBuffer guess = new StringBuffer();
					for (int i = 0; i < 4; i++) {
						guess.append(guessDigits[i]);
						if ((midlet.isServer == true) ||
								(supportAttach == true)) {
							// The server always keeps the submitted digits; a client keeps them
							// only when the readiness check passed, so setResult records the last
							// kept number.
							secretDigits[i] = guessDigits[i];
						}
					}
					
					// First submission: the digits become the local secret. The server marks it
					// sent here, while a client only sends it to the controller.
					if (midlet.guessSent == false) {
						if (midlet.isServer == true) {
							midlet.guessSent = true;
						}
						midlet.localSecret = guess.toString();
						if (midlet.isServer == false) {
							midlet.gameController.sendGuess(guess.toString());
						}
						// Only the first submission clears the entry here; guesses stay on screen
						// until setResult clears them.
						resetGuess();
					} else {
						if (midlet.isServer == true) {
							serverLink.submitGuess(guess.toString());
						} else {
							midlet.gameController.sendGuess(guess.toString());
						}
					}
					}
				}	
				break;
			
			case FullCanvas.KEY_SOFTKEY1:
				
				// Before the secret is sent, soft key 1 leaves the game, and a client tells its
				// peer first. After that it opens the reset score menu.
				if (midlet.guessSent == false) {
					if (midlet.isServer == false) {
						midlet.gameController.sendExit();
					}
					midlet.restart();
				} else {
					scoreScreen.reset();
					midlet.display.setCurrent(scoreScreen);
				}
				break;
				
			case FullCanvas.KEY_RIGHT_ARROW:
				moveSlot();
				break;
			
			case FullCanvas.KEY_LEFT_ARROW:
				if (gameOver == false) {
					// Wraps from the first slot to the last: 79 - 17 = 62 < 79, so the arrow goes
					// to 130 and slot 3.
					if (arrowX - 17 < 79 ) {
						arrowX = 130;
						slotIndex = 3;
						break;
					}
					arrowX = arrowX - 17;
					slotIndex--;
				}
				break;
				
		} // switch
		
		// Repaints after every key so the slots, arrow and panels follow the state just changed.
		repaint();
		
	}
	
} // class BullsCowsCanvas

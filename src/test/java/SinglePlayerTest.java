/*
 * Drives the single-player paths with the phone's keys on the one MIDlet that is booted per JVM.
 * Each test starts from the title, and the MIDlet is restarted only when another screen is
 * current. startGame walks the title and the local menu into a game, and notSecret picks guesses
 * that cannot win. score recomputes the expected cows and bulls so the tests can compare them with
 * what Screen reads off the canvas. The computer's number is read from the MIDlet's peerSecret
 * field, and the player's number is fixed wherever the computer's guesses are checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The single-player jobs, reached from the title screen by the phone's keys. */
public class SinglePlayerTest {

    private MIDletApplication midlet;
    private BullsCowsCanvas game;

    /**
     * Runs before each test, because screens left open by an earlier test share the same booted
     * MIDlet.
     */
    @Before
    public void onTheTitle() {
        midlet = Phone.boot();
        game = midlet.bullsCowsCanvas;
        toTitle();
    }

    private void toTitle() {
        // A test that already ends on the title keeps its MIDlet without a restart.
        if (!(Phone.current() instanceof TitleCanvas)) midlet.restart();
        Phone.await(TitleCanvas.class);
    }

    /** Title item 1, then local menu item 1 (against the computer) or 2 (guess only). */
    private void startGame(boolean guessOnly) {
        toTitle();
        Phone.press(Phone.FIRE);
        Phone.await(ArrowMenuCanvas.class);
        // DOWN before FIRE picks the second local menu item instead of the first.
        if (guessOnly) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.await(BullsCowsCanvas.class);
    }

    /** A guess that is not the computer's number; i picks one of three. */
    private String notSecret(int i) {
        Vector guesses = new Vector();
        String[] all = {"1234", "5678", "9012", "3456"};
        // Dropping the secret leaves three or four candidates. i % 3 keeps the index among the
        // first three, so any non-negative round counter can be passed. With peerSecret 5678,
        // notSecret(4) returns 9012.
        for (int k = 0; k < all.length; k++) if (!all[k].equals(midlet.peerSecret)) guesses.addElement(all[k]);
        return (String) guesses.elementAt(i % 3);
    }

    /** A score as the game shows it: cows beside the cow, bulls beside the bull, or "None". */
    static String score(String guess, String secret) {
        int bulls = 0, cows = 0;
        // Each guess digit is compared with each secret digit: a match at the same place is a
        // bull, and a match elsewhere is a cow. For guess 1243 against 1234, the 1 and 2 are bulls
        // and the 4 and 3 are cows, giving "2C 2B".
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                if (guess.charAt(i) == secret.charAt(j)) {
                    if (i == j) bulls++;
                    else cows++;
                }
        if (bulls == 0 && cows == 0) return "None";
        // trim drops the trailing space when there are only cows, so three cows reads "3C".
        return ((cows != 0 ? cows + "C " : "") + (bulls != 0 ? bulls + "B" : "")).trim();
    }

    /** Title item (0-based), its help text scrolled to the end by DOWN, then BACK to the title. */
    private void readToTheEnd(int item, String firstLine, String lastLines) {
        // The item is 0-based, so 2 opens the instructions and 3 opens the credits.
        for (int i = 0; i < item; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        HelpCanvas help = Phone.await(HelpCanvas.class);
        assertTrue(Screen.of(help).contains(firstLine));
        // Thirty DOWN presses must reach the end of either text, and the next assertion checks
        // that the last lines are then shown.
        for (int i = 0; i < 30; i++) Phone.press(Phone.DOWN);
        assertTrue(Screen.of(help).contains(lastLines));
        Phone.press(Phone.SOFT1);
        Phone.await(TitleCanvas.class);
    }

    @Test
    public void instructionsScrollToTheirLastLineAndGoBack() {
        readToTheEnd(2, "The objective is to", "you find the correct number.");
    }

    @Test
    public void creditsScrollToTheirLastLineAndGoBack() {
        readToTheEnd(3, "This game is product of", "This game is free");
    }

    @Test
    public void playsTheComputerToAWin() {
        startGame(false);
        assertTrue(Screen.of(game).contains("Enter your number"));
        // A repeated digit is ignored, and OK with three digits does nothing.
        Phone.enter("1123");
        assertEquals(" BACK Enter your number which opponent try to guess", Screen.of(game));
        Phone.enter("4");

        String guess = notSecret(0);
        Phone.enter(guess);
        // After a guess, the screen shows the computer's answering guess, scored against the
        // player's 1234.
        String answer = Screen.of(game).trim();
        String theirs = answer.substring(0, 4);
        assertEquals(theirs + " " + score(theirs, "1234"), answer);
        // UP switches the view to the player's own latest guess, scored against the computer's
        // number.
        Phone.press(Phone.UP);
        assertEquals(" " + guess + " " + score(guess, midlet.peerSecret), Screen.of(game));

        Phone.enter(midlet.peerSecret);
        String won = Screen.of(game);
        assertTrue(won, won.contains("YOU WIN !!! OK"));
        assertEquals(3, game.receivedGuesses.size());
        Phone.press(Phone.SOFT2);
        Phone.await(HelpCanvas.class);
    }

    @Test
    public void guessOnlyAsksNoNumberAndTheComputerNeverAnswers() {
        startGame(true);
        // With no number to enter, the first entry is already a guess.
        assertFalse(Screen.of(game).contains("Enter your number"));
        String guess = notSecret(1);
        Phone.enter(guess);
        assertEquals(" " + guess + " " + score(guess, midlet.peerSecret), Screen.of(game));
        Phone.enter(notSecret(2));
        // After two guesses, sentGuesses holds six entries and receivedGuesses holds none.
        assertEquals(6, game.sentGuesses.size());
        assertEquals(0, game.receivedGuesses.size());
    }

    /** Each guess of the computer fits the scores of all its earlier ones. */
    @Test
    public void theComputerNarrowsItsGuessesDownToYourNumber() {
        boolean sawNone = false, sawOneBull = false, sawFourDigits = false;
        // Plays up to 200 games until three kinds of earlier score have come up: None, a single
        // bull, and a score that places all four digits of 0987.
        for (int games = 0; games < 200 && !(sawNone && sawOneBull && sawFourDigits); games++) {
            startGame(false);
            Phone.enter("0987");
            Vector guessed = new Vector();
            String shown = "";
            // Guesses that cannot win keep the game going until the computer finds 0987. If it
            // does not lose within 60 rounds, the assertion after the loop fails.
            for (int round = 0; round < 60; round++) {
                Phone.enter(notSecret(round));
                shown = Screen.of(game);
                if (shown.contains("YOU LOOSE")) break;
                // The computer's guess is the first four characters shown.
                String theirs = shown.trim().substring(0, 4);
                assertFalse("guessed again: " + theirs, guessed.contains(theirs));
                for (int k = 0; k < guessed.size(); k++) {
                    String earlier = (String) guessed.elementAt(k), scored = score(earlier, "0987");
                    // A new guess must score against each earlier guess as that guess scored
                    // against 0987. If 1234 scored None, the new guess shares no digit with 1234.
                    assertEquals(theirs + " after " + earlier, scored, score(theirs, earlier));
                    sawNone |= scored.equals("None");
                    sawOneBull |= scored.equals("1B");
                    sawFourDigits |= scored.matches("4C|2C 2B|3C 1B");
                }
                guessed.addElement(theirs);
            }
            assertTrue(shown, shown.contains("YOU LOOSE !!! Your number 0987 My number is " + midlet.peerSecret + " OK"));
        }
        assertTrue(sawNone && sawOneBull && sawFourDigits);
    }

    @Test
    public void historiesShowThreeGuessesAPageNewestFirst() {
        String[] mine = new String[3], theirs = new String[3];
        // tries == 0 forces the first game. A game in which the computer wins within three guesses
        // leaves theirs[2] null, so it is replayed, up to three games.
        for (int tries = 0; tries < 3 && (tries == 0 || theirs[2] == null); tries++) {
            startGame(false);
            Phone.enter("0987");
            // Cleared so that a value from an earlier game cannot pass for this one.
            theirs[2] = null;
            for (int i = 0; i < 3; i++) {
                mine[i] = notSecret(i);
                Phone.enter(mine[i]);
                // Should the computer find the number this early, the game is played again.
                String shown = Screen.of(game);
                if (shown.contains("YOU LOOSE")) break;
                theirs[i] = shown.trim().substring(0, 4);
            }
        }
        String secret = midlet.peerSecret;
        // The winning guess becomes the newest entry, scored 4B.
        Phone.enter(secret);

        Phone.press(Phone.STAR);
        HistoryScreen history = Phone.await(HistoryScreen.class);
        // A page holds three guesses, newest first, so the win, mine[2] and mine[1] fill page one
        // and mine[0] is alone on page two.
        String newest = " " + secret + " 4B " + mine[2] + " " + score(mine[2], secret) + " " + mine[1] + " "
                + score(mine[1], secret) + " BACK";
        assertEquals(newest, Screen.of(history));
        // A second paint must show the same page, so painting does not move the page.
        assertEquals(newest, Screen.of(history));
        Phone.press(Phone.RIGHT);
        assertEquals(" " + mine[0] + " " + score(mine[0], secret) + " BACK", Screen.of(history));
        Phone.press(Phone.LEFT);
        assertEquals(newest, Screen.of(history));
        Phone.press(Phone.SOFT1);
        Phone.await(BullsCowsCanvas.class);

        // POUND opens the computer's guesses, whose three fit on one page, newest first.
        Phone.press(Phone.POUND);
        Phone.await(HistoryScreen.class);
        String expected = "";
        for (int i = 2; i >= 0; i--) expected += " " + theirs[i] + " " + score(theirs[i], "0987");
        assertEquals(expected + " BACK", Screen.of(history));
    }

    @Test
    public void optionsMenuShowsBothListsGoesBackAndStartsANewGame() {
        startGame(false);
        Phone.enter("0987");
        String guess = notSecret(0);
        Phone.enter(guess);
        String theirs = Screen.of(game).trim().substring(0, 4);

        Phone.press(Phone.SOFT1);
        Phone.await(MenuCanvas.class);
        Phone.press(Phone.FIRE);
        HistoryScreen history = Phone.await(HistoryScreen.class);
        assertEquals(" " + guess + " " + score(guess, midlet.peerSecret) + " BACK", Screen.of(history));
        Phone.press(Phone.SOFT1);
        Phone.await(MenuCanvas.class);
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.await(HistoryScreen.class);
        assertEquals(" " + theirs + " " + score(theirs, "0987") + " BACK", Screen.of(history));
        Phone.press(Phone.SOFT1);
        Phone.await(MenuCanvas.class);
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.await(BullsCowsCanvas.class);

        Phone.press(Phone.SOFT1);
        Phone.await(MenuCanvas.class);
        Phone.press(Phone.UP, Phone.FIRE);
        Phone.await(TitleCanvas.class);
        // Leaving to the title through the options menu empties both guess lists.
        assertEquals(0, game.sentGuesses.size());
        assertEquals(0, game.receivedGuesses.size());
    }

    @Test
    public void backLeavesTheLocalMenuAndAGameNotYetBegun() {
        Phone.press(Phone.FIRE);
        Phone.await(ArrowMenuCanvas.class);
        // The third local menu item returns to the title, and SOFT1 on a new game's number prompt
        // does the same.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.await(TitleCanvas.class);
        startGame(false);
        Phone.press(Phone.SOFT1);
        Phone.await(TitleCanvas.class);
    }
}

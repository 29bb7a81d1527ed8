import java.util.Random;

/**
 * Scores guesses and plays the computer's side. Index 9876 in candidates is the highest code with
 * distinct digits. A leading zero is lost when parsing, so "0123" is index 123, the smallest valid
 * code. generateSecret reuses indices 0..9 as free-digit flags, which is why every scan starts
 * above them.
 */
public final class BullsAndCowsLogic
{
    private MIDletApplication app;
    private GameScreen gameScreen;

    // Indexed by the 4-digit number read as an integer; true = still possible
    private boolean[] candidates = new boolean[9877];
    private Random random;
    private StringBuffer tempBuffer;
    /**
     * Both are set by countBullsAndCows and read afterwards, so every use must follow the matching
     * count.
     */
    private int cows, bulls; // cows = correct digit wrong position, bulls = exact match

    public BullsAndCowsLogic(MIDletApplication app, GameScreen gameScreen)
    {
        random     = new Random(System.currentTimeMillis());
        tempBuffer = new StringBuffer(" ");
        this.app        = app;
        this.gameScreen = gameScreen;
    }

    /**
     * Builds the full valid candidate pool (all 4-digit strings with no repeating
     * digit, e.g. "3489") and generates a random secret number for the AI.
     */
    public final void initialize()
    {
        // Mark every 4-digit string without repeating digits as a candidate
        int i;
        // Clears pruning left from an earlier game before the pool is rebuilt.
        for (i = 0; i < 9877; i++) candidates[i] = false;

        char m0, m1, m2, m3;
        char[] buf = new char[4];

        for (m0 = '0'; m0 <= '9'; m0++)
        {
            buf[0] = m0;
            for (m1 = '0'; m1 <= '9'; m1++)
            {
                if (m1 == m0) continue;
                buf[1] = m1;
                for (m2 = '0'; m2 <= '9'; m2++)
                {
                    if (m2 == m0 || m2 == m1) continue;
                    buf[2] = m2;
                    for (m3 = '0'; m3 <= '9'; m3++)
                    {
                        if (m3 == m0 || m3 == m1 || m3 == m2) continue;
                        buf[3] = m3;
                        // parseInt drops a leading zero. 10*9*8*7 = 5040 entries end up true.
                        candidates[Integer.parseInt(new String(buf))] = true;
                    }
                }
            }
        }

        // Picked after the pool is rebuilt, so it is a valid code with distinct digits.
        app.peerSecret = generateSecret();
    }

    /**
     * Generates a random 4-digit number with no repeating digits that is still
     * a candidate. Digits are drawn at random; candidates[0..9] double as
     * "digit still free" flags. After 50 misses the first remaining candidate
     * from 123 upwards is taken instead.
     */
    private final String generateSecret()
    {
        StringBuffer buffer = new StringBuffer(" ");
        int attempts = 0;
        int used = 0; // digits picked so far
        do
        {
            used = 0;
            buffer.delete(0, buffer.length());
            // Overwrites indices 0..9 only; no valid code lies there, since the smallest is 123.
            for (int k = 0; k < 10; k++) candidates[k] = true;

            do
            {
                // Draws until four distinct digits are taken; a digit drawn twice is skipped.
                int digit = randomBelow(10);
                if (candidates[digit])
                {
                    candidates[digit] = false;
                    // Appends the digit as one decimal character.
                    buffer.append(digit);
                    used++;
                }
            }
            while (used != 4);

            // Fallback: take the first remaining candidate
            if (++attempts == 51)
            {
                int i;
                // Runs on the 51st pass only. The scan starts at 123, the smallest code, and 123
                // is padded back to "0123".
                for (i = 123; i < 9877 && !candidates[i]; i++);
                buffer.delete(0, buffer.length());
                if (i < 1000) buffer.append('0');
                buffer.append(i);
            }
        }
        while (!candidates[Integer.parseInt(buffer.toString())]);

        return buffer.toString();
    }

    /**
     * Called by GameScreen when the player submits a guess.
     * Computes bulls/cows, then lets the AI guess its own next code, using
     * feedback to prune impossible candidates from the pool.
     */
    public final void handleGuess(String playerGuess)
    {
        // --- Compute result for player's guess and record it ---
        countBullsAndCows(playerGuess, app.peerSecret);

        boolean guessWon = (bulls == 4);
        gameScreen.recordResult(cows, bulls);
        if (guessWon) gameScreen.markWon();

        // --- AI turn: only if player didn't just win and isn't in two-player mode ---
        if (!guessWon && app.playerStarts)
        {
            // Pick a remaining candidate and remove it from the pool,
            // so the AI doesn't guess the same code twice.
            do
            {
                tempBuffer.delete(0, tempBuffer.length());
                tempBuffer.append(generateSecret());
                // generateSecret returns only a code that is still marked, so the code is cleared
                // here and the loop ends after one pass.
                if (candidates[Integer.parseInt(tempBuffer.toString())]) candidates[Integer.parseInt(tempBuffer.toString())] = false;
            }
            while (candidates[Integer.parseInt(tempBuffer.toString())]);

            // Check if AI guessed player's number (would end the game)
            countBullsAndCows(tempBuffer.toString(), app.localSecret);

            // The call just made overwrote the cows and bulls of the player's guess, which were
            // recorded above. The pruning below reads these new values, so it must come after that
            // call.
            if (bulls == 4)
                gameScreen.markLost();
            else
                gameScreen.recordOpponent(tempBuffer.toString(), cows, bulls);

            // Runs even after the computer has just won.
            eliminateUsedDigits(tempBuffer.toString());
        }
    }

    /**
     * Candidate filtering using bulls/cows feedback.
     * When cows=0 and bulls=0 (no digits from the guess appear at all), we simply
     * eliminate every candidate that contains any digit from the guess.
     * Otherwise we delegate to filterByFeedback() which performs constraint analysis.
     */
    private final void eliminateUsedDigits(String guess)
    {
        if (bulls == 0 && cows == 0) {
            // Simple path: eliminate all candidates sharing any digit with the guess
            for (int h = 83; h < 9877; h++)
            {
                if (!candidates[h]) continue;
                for (int g = 0; g < 4; g++)
                {
                    String s = String.valueOf(h);
                    // String.valueOf(123) is "123". Without padding, a guess containing 0 would
                    // not remove codes such as "0123".
                    if (s.length() != 4) s = new StringBuffer().append('0').append(s).toString(); // pad to 4 digits
                    // Any shared digit removes the candidate. After guess "1234" scores 0 and 0,
                    // "5678" stays and "0195" goes.
                    int digit = s.indexOf(guess.charAt(g));
                    if (digit >= 0) {
                        candidates[h] = false;
                        break;
                    }
                }
            }
        }
        else
            filterByFeedback(guess.toCharArray());
    }

    /**
     * Constraint filtering: for every surviving candidate, checks how many
     * digits of the last guess it contains and how many of them sit in the
     * guessed position, and discards candidates that don't fit the feedback.
     *
     * cows = right digit, wrong position (bulls = right digit, right position).
     */
    private final void filterByFeedback(char[] guessChars)
    {
        int i = 0, g = 0, p = 0;
        // matchIdx first counts guess digits found anywhere in the candidate, then is reused to
        // count those in the same position.
        int matchIdx = 0;

        boolean flag[] = new boolean[4]; // track which digit positions matched
        // Starts at 123, the smallest valid code, skipping the free-digit flags at 0..9.
        for (i = 123; i < 9877; i++)
        {
            if (!candidates[i]) continue;

            matchIdx = 0;
            for (g = 0; g < 4; g++) flag[g] = false;

            String s1 = String.valueOf(i);
            if (i < 1000) s1 = new StringBuffer().append('0').append(s1).toString(); // pad

            // Count how many of the guess digits exist anywhere in this candidate
            // (regardless of position) — used for "containment-based" filters.
            if (s1.indexOf(guessChars[0]) >= 0) { matchIdx++; flag[0] = true; } // digit[0] present
            if (s1.indexOf(guessChars[1]) >= 0) { matchIdx++; flag[1] = true; } // digit[1] present
            if (s1.indexOf(guessChars[2]) >= 0) { matchIdx++; flag[2] = true; } // digit[2] present
            if (s1.indexOf(guessChars[3]) >= 0) { matchIdx++; flag[3] = true; } // digit[3] present

            // Feedback patterns and their filters:
            //   1 cow + 0 bulls → candidate must contain exactly 1 guess digit,
            //                       not at the position it has in the guess
            //   0 cows + 1 bull → candidate must contain exactly 1 guess digit,
            //                       at the position it has in the guess
            //   1 cow + 1 bull  → 2 guess digits present, only 1 is in correct position
            //   2 cows + 0 bulls → 2 guess digits present, neither in correct position
            //   0 cows + 2 bulls → 2 guess digits present, both in correct positions
            //   1 cow + 2 bulls → 3 guess digits present, 2 in correct positions
            //   2 cows + 1 bull  → 3 guess digits present, 1 in correct position
            //   0 cows + 3 bulls → 3 guess digits present, all 3 in correct positions
            //   3 cows + 0 bulls → 3 guess digits present, none in correct position
            //   4 cows, 2 cows + 2 bulls, 3 cows + 1 bull
            //                    → all 4 guess digits present, as many in place as bulls

            if ((cows == 1 && bulls == 0) || (cows == 0 && bulls == 1))
            {
                if(matchIdx != 1) { candidates[i] = false; continue; }
                for(p = 0; p < 4; p++)
                {
                    if (flag[p])
                    {
                        // In place for a bull, elsewhere for a cow.
                        if((guessChars[p] == s1.charAt(p)) == (bulls == 0))
                            candidates[i] = false;
                        // Only one guess digit is present, so the scan stops at it.
                        break;
                    }
                }
            }
            else if (cows == 1 && bulls == 1)
            {
                // Example: for guess "1234" with 1 cow and 1 bull, "1350" is kept (1 in place, 3
                // moved). "1530" is dropped because both 1 and 3 are in place.
                if(matchIdx == 2)
                {
                    matchIdx = 0;
                    for(p = 0; p < 4; p++)
                    {
                        if(flag[p] && guessChars[p] == s1.charAt(p))
                            matchIdx++;
                    }
                    if(matchIdx != 1) candidates[i] = false;
                }
                else candidates[i] = false;
                continue;
            }
            // A second if-chain starts here; feedback handled by the branches above matches none
            // of its conditions.
            if (cows == 2 && bulls == 0)
            {
                if(matchIdx != 2) { candidates[i] = false; continue; }
                matchIdx = 0;
                for(p = 0; p < 4; p++)
                {
                    if(flag[p] && guessChars[p] == s1.charAt(p))
                        matchIdx++;
                }
                if(matchIdx != 0)
                    candidates[i] = false;
            }
            else if (cows == 0 && bulls == 2)
            {
                if(matchIdx != 2)
                {
                    candidates[i] = false;
                    continue;
                }
                matchIdx = 0;
                for(p = 0; p < 4; p++)
                {
                    if(flag[p] && guessChars[p] == s1.charAt(p))
                    {
                        matchIdx++;
                    }
                }
                if(matchIdx != 2)
                    candidates[i] = false;
            }
            else if ((cows == 2 && bulls == 1) || (cows == 1 && bulls == 2))
            {
                if(matchIdx != 3)
                {
                    candidates[i] = false;
                    continue;
                }
                matchIdx = 0;
                for(p = 0; p < 4; p++)
                {
                    if(flag[p] && guessChars[p] == s1.charAt(p))
                    {
                        matchIdx++;
                    }
                }
                if(cows == 2)
                {
                    if(matchIdx != 1)
                        candidates[i] = false;
                }
                else if(matchIdx != 2)
                    candidates[i] = false;
            }
            else if ((cows == 0 && bulls == 3) || (cows == 3 && bulls == 0))
            {
                if(matchIdx != 3)
                {
                    candidates[i] = false;
                    continue;
                }
                matchIdx = 0;
                for(p = 0; p < 4; p++)
                {
                    if(flag[p] && guessChars[p] == s1.charAt(p))
                    {
                        matchIdx++;
                    }
                }
                if(cows == 3)
                {
                    if(matchIdx != 0)
                        candidates[i] = false;
                }
                else if(matchIdx != 3)
                {
                    candidates[i] = false;
                }
            }
            else if(cows == 4 || (cows == 2 && bulls == 2) || (cows == 3 && bulls == 1)) // all 4 digits present
            {
                if(matchIdx != 4)
                {
                    candidates[i] = false;
                    continue;
                }
                matchIdx = 0;
                for(p = 0; p < 4; p++)
                {
                    if(guessChars[p] == s1.charAt(p))
                        matchIdx++;
                }
                if(matchIdx != bulls)
                    candidates[i] = false;
            }
        }
    }

    /** Scores guess vs. answer.  bulls = exact matches, cows = digit matches in wrong position. */
    private final void countBullsAndCows(String guess, String answer)
    {
        // Every pair of positions is compared. With four distinct digits each, "1234" against
        // "1243" gives 2 bulls and 2 cows. Both strings need at least four characters.
        cows = 0; bulls = 0;
        for(int i = 0; i < 4; i++)
            for(int j = 0; j < 4; j++)
            {
                if(guess.charAt(i) == answer.charAt(j))
                {
                    if(i == j) bulls++;
                    else       cows++;
                }
            }
    }

    private final int randomBelow(int bound)
    {
        // Avoids a division by zero.
        if (bound == 0) return 0;
        return Math.abs(random.nextInt() % bound);
    }
}

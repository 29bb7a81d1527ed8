/*
 * Plays the computer side of a single-phone game. candidates is indexed by four-digit value, with
 * numbers below 1000 read with a leading zero. init marks the 5040 numbers whose digits all
 * differ, then chooses the computer's secret. submitGuess scores the player's guess against that
 * secret; while the game goes on and playerStarts is set, it answers with its own guess against
 * the player's number. That answer's score then prunes candidates: eliminateDigits drops every
 * number sharing a digit on a zero score, and filterCandidates checks digit overlap otherwise.
 * cows and bulls are shared fields written by countResult and read after it.
 */
import java.util.Random;

public final class ServerLink
{
    private Random random;

    private MIDletApplication midlet;
    private StringBuffer guessBuffer;
    
    private int cows;
    private int bulls;
    
    /**
     * Size 9877 covers index 9876, the largest number with four different digits.
     */
    private boolean[] candidates;
    private BullsCowsCanvas bullsCowsCanvas;
    
    public ServerLink(MIDletApplication midlet,BullsCowsCanvas  bullsCowsCanvas)
    {
        this.candidates=new boolean[9877];
        // Seeded from the clock, so the computer's numbers differ from run to run.
        this.random=new Random(System.currentTimeMillis());

        this.midlet=midlet;
        this.bullsCowsCanvas=bullsCowsCanvas;
        
        this.guessBuffer=new StringBuffer(" ");
    }

    public final void init()
    {
        // Clearing first means a repeated call starts from a fresh set.
        for (int i=0;i<9877;i++) this.candidates[i]=false;

        char[] digits=new char[4];

        // mark every four-digit number with distinct digits as a candidate
        for (char a='0';a<='9';a++)
        {
            digits[0]=a;

            for (char b='0';b<='9';b++)
            {
                if (a!=b)
                {
                    digits[1]=b;

                    for (char c='0';c<='9';c++)
                    {
                        if (c!=a && c!=b)
                        {
                            digits[2]=c;

                            for (char d='0';d<='9';d++)
                            {
                                if (d!=a && d!=b && d!=c)
                                {
                                    digits[3]=d;

                                    // Example: digits 0, 1, 2 and 3 form 0123, which parses to
                                    // index 123, the smallest such number.
                                    candidates[Integer.parseInt(new String(digits))] = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // The computer's secret goes into peerSecret, which submitGuess scores the player against.
        midlet.peerSecret=randomSecret();
    }

    /**
     * Returns a four-digit string with no repeated digit that is still marked in candidates.
     */
    private final String randomSecret()
    {
            StringBuffer secretBuffer=new StringBuffer(" ");
            int digitCount;
            int attempts=0;
                int number;
            
            do
            {
                secretBuffer.delete(0,secretBuffer.length());
                
                digitCount=0;

                        // The first ten entries of candidates serve as digit flags here: each is
                        // set true, then cleared when its digit is drawn, so the four digits come
                        // out different.
                        for (int i=0;i<10;i++) this.candidates[i]=true;

                do
                {
                    number=randomInt(10);

                    if (candidates[number])
                    {
                        candidates[number]=false;
                        secretBuffer.append(number);
                    
                        digitCount++;
                    }
                }
                while (digitCount!=4);
                
                attempts++;
                
                // after 50 random attempts fall back to the first remaining candidate
                if (attempts==51)
                {
                    // Fallback scan: it starts at 123, the lowest index that can be a candidate,
                    // and takes the first index still marked. An index such as 123 is written as
                    // 0123.
                    number=123;
                    
                    while (number<9877 && (!candidates[number])) number++;
                    
                    secretBuffer.delete(0,secretBuffer.length());
                    
                    if (number<1000) secretBuffer.append('0');
                    
                    secretBuffer.append(number);
                    
                }
            }
            while (!candidates[Integer.parseInt(secretBuffer.toString())]);
            
            return secretBuffer.toString();
    }

    public final void submitGuess(String data)
    {
        // The player's guess is scored against the computer's secret.
        countResult(data,midlet.peerSecret);

        bullsCowsCanvas.setResult(cows,bulls);
        
        if (bulls==4)
        {
            bullsCowsCanvas.showWin();
        }

        if (bulls!=4)
        {
            // The computer answers only when playerStarts is set.
            if (midlet.playerStarts)
            {
                while (true)
                {
                    guessBuffer.delete(0,guessBuffer.length());
                    guessBuffer.append(randomSecret());

                    // The drawn number's flag is cleared, so randomSecret does not return it
                    // again.
                    if (candidates[Integer.parseInt(guessBuffer.toString())])
                        candidates[Integer.parseInt(guessBuffer.toString())]=false;

                    if (!candidates[Integer.parseInt(guessBuffer.toString())]) break;
                }

                // Its score against the player's number fills cows and bulls, which
                // eliminateDigits then uses.
                countResult(guessBuffer.toString(),midlet.localSecret);

                if (bulls==4)
                {
                    bullsCowsCanvas.showLose();
                }
                else
                {
                    // On four bulls the lose screen is shown and the guess is not added to the
                    // list.
                    bullsCowsCanvas.addOpponentGuess(guessBuffer.toString(),cows,bulls);
                }

                this.eliminateDigits(guessBuffer.toString());

            }
        }
    }

    private final void eliminateDigits(String digitsToEliminate)
    {
        if (bulls==0 && cows==0)
        {

            // Example: guess 1234 scored 0 bulls 0 cows drops 0152, which shares the 1 and the 2,
            // and keeps 5067.
            for (int i=83;i<9877;i++)
            {

                if (candidates[i])
                {

                    for (int j=0;j<4;j++)
                    {
                        String str=String.valueOf(i);

                        // Padding restores the leading zero, so 0567, stored at 567, has its zero
                        // compared too.
                        if (str.length()!=4) str='0'+str;
                        
                        if (str.indexOf(digitsToEliminate.charAt(j))>=0)
                        {
                            candidates[i]=false;
                            break;
                        }
                    }
                }
            }
        }
        else
        {  
            // Any other score goes to filterCandidates, which reads the same cows and bulls
            // fields.
            filterCandidates(digitsToEliminate.toCharArray());
        }
    }

    /**
     * Example: 1234 against 4231 gives bulls for the 2 and the 3, and cows for the 1 and the 4.
     */
    private final void countResult(String s1,String s2)
    {
        cows=0;
        bulls=0;
        
        for (int i=0;i<4;i++)
        {
            for (int j=0;j<4;j++)
            {
                if (s1.charAt(i)==s2.charAt(j))
                {
                    if (i==j) bulls++; else cows++;
                }
            }
        }
    }
    
    /**
     * count is how many guess digits occur anywhere in the candidate, and flags marks which ones.
     * inPlace is how many flagged digits sit at the same position. A case keeps the candidate only
     * if count equals bulls plus cows and, where checked, inPlace matches bulls. For example,
     * guess 1234 scored 1 bull 1 cow keeps 1350: count 2, inPlace 1.
     */
    private final void filterCandidates(char[] tempGuess)
    {

        // flags[k] marks that guess digit k occurs somewhere in the candidate; the array is reset
        // for each candidate.
        boolean[] flags=new boolean[4];

            for (int i=123;i<9877;i++)
            {

                if (candidates[i])
                {
                    int count=0;

                    for (int k=0;k<4;k++) flags[k]=false;

                    String tempCandidate=String.valueOf(i);

                    // Zero-padding lets candidates such as 0567 compare their leading zero.
                    if (i<1000) tempCandidate='0'+tempCandidate;

                    if (tempCandidate.indexOf(tempGuess[0])>=0)
                    {
                        count++;
                        flags[0]=true;
                    }

                    if (tempCandidate.indexOf(tempGuess[1])>=0)
                    {
                        count++;
                        flags[1]=true;
                    }

                    if (tempCandidate.indexOf(tempGuess[2])>=0)
                    {
                        count++;
                        flags[2]=true;
                    }

                    if (tempCandidate.indexOf(tempGuess[3])>=0)
                    {
                        count++;
                        flags[3]=true;
                    }

                 // One digit in common. Example with guess 1234 scored 1 bull: 1567 is kept, and
                 // 2567 is dropped because its 2 is not in place.
                 if ((bulls==1 && cows==0) || (bulls==0 && cows==1))
                 {
                     if (count!=1) candidates[i]=false;
                     else
                     {
                         for (int k=0;k<4;k++)
                         {
                             if (flags[k])
                             {
                                 // With count 1 only one digit is flagged, so the loop stops after
                                 // examining it. It must sit in place for a bull, elsewhere for a cow.
                                 if ((tempGuess[k]==tempCandidate.charAt(k))==(bulls==0)) candidates[i]=false; break;
                             }
                         }
                     }
                 }

                 // This case stands apart from the else-if chain below, which starts at two cows.
                 // No score matches more than one case.
                 if ((bulls==1 && cows==1))
                 {
                     if (count==2)
                     {
                         int inPlace=0;
                         
                         for (int k=0;k<4;k++)
                         {
                             if (flags[k])
                             {
                                 if (tempGuess[k]==tempCandidate.charAt(k))
                                     inPlace++;
                             }
                         }
                         
                         if (inPlace!=1)
                             candidates[i]=false;
                     }
                     else
                         candidates[i]=false;
                 }

                 // Example: guess 1234 scored 2 cows keeps 2150 (2 and 1 present, neither in
                 // place) and drops 1250.
                 if (cows==2 && bulls==0)
                 {
                     if (count!=2)
                         candidates[i]=false;
                     else
                     {
                         int inPlace=0;
         
                         for (int k=0;k<4;k++)
                         {
                             if (flags[k])
                             {
                                 if (tempGuess[k]==tempCandidate.charAt(k))
                                     inPlace++;
                             }
                         }     
                         
                         if (inPlace!=0)
                                candidates[i]=false;
                     }
                 }
                 else
                 if (cows==0 && bulls==2)
                 {
                     // Example: guess 1234 scored 2 bulls keeps 1250, whose two shared digits are
                     // both in place.
                     if (count!=2)
                         candidates[i]=false;
                     else
                     {
                         int inPlace=0;
         
                         for (int k=0;k<4;k++)
                         {
                             if (flags[k])
                             {
                                 if (tempGuess[k]==tempCandidate.charAt(k))
                                     inPlace++;
                             }
                         }     
                         
                         if (inPlace!=2)
                                candidates[i]=false;
                     }
                 }
                 else
                 if ((bulls==2 && cows==1)||(bulls==1 && cows==2))
                 {
                     // Three shared digits, with one in place for 1 bull 2 cows and two for 2
                     // bulls 1 cow. Example: guess 1234 scored 2 bulls 1 cow keeps 1245.
                     if (count!=3)
                         candidates[i]=false;
                     else
                     {
                         int inPlace=0;
         
                         for (int k=0;k<4;k++)
                         {
                             if (flags[k])
                             {
                                 if (tempGuess[k]==tempCandidate.charAt(k))
                                     inPlace++;
                             }
                         }
                         
                         if (cows==2)
                         {
                             if (inPlace!=1)
                                 candidates[i]=false;
                         }
                         else
                         {
                             if (inPlace!=2)
                                 candidates[i]=false;
                         }
                     }
                 }
                 else
                 if ((bulls==0 && cows==3)||(bulls==3 && cows==0))
                 {
                     if (count!=3)
                         candidates[i]=false;
                     else
                     {
                         int inPlace=0;
         
                         for (int k=0;k<4;k++)
                         {
                             if (flags[k])
                             {
                                 if (tempGuess[k]==tempCandidate.charAt(k))
                                     inPlace++;
                             }
                         }
                         
                         // Three cows need no shared digit in place; three bulls need all three in
                         // place.
                         if (cows==3)
                         {
                             if (inPlace!=0)
                                 candidates[i]=false;
                         }
                         else
                         {
                             if (inPlace!=3)
                                 candidates[i]=false;
                         }
                     }
                 }
                 else
                 if (cows==4 || (bulls==2 && cows==2) || (bulls==1 && cows==3))
                 {
                     // All four digits present, as many in place as there are bulls.
                     if (count!=4)
                         candidates[i]=false;
                     else
                     {
                         // With count 4 every guess digit is present, so all positions are
                         // compared without checking flags. Example: guess 1234 scored 2 bulls 2
                         // cows keeps 1243.
                         int inPlace=0;

                         for (int k=0;k<4;k++)
                         {
                             if (tempGuess[k]==tempCandidate.charAt(k))
                                 inPlace++;
                         }

                         if (inPlace!=bulls)
                             candidates[i]=false;
                     }
                 }
                }
            }
    }
    
    
    private final int randomInt(int num)
    {
        // Returns a value from 0 to num minus 1. Math.abs is applied after the remainder, so a
        // negative nextInt still gives a value in range.
        if (num==0)  return 0;
        
        else return Math.abs(random.nextInt() % num);
        
    }
}

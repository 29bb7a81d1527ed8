/*
 * Pages through a history Vector of three-element records (number, cow count, bull count), two
 * records per screen, and draws each number and count as images from the GameScreen. setEntries
 * must run before loadRows, which fills the rows buffer that paint reads. The arrow keys move
 * entryCount, the end of the current page, by six elements and reload. Paging starts at the end of
 * the Vector and steps towards its start.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class HistoryCanvas extends FullCanvas
{
    private GameScreen gameScreen;
    private MIDletApplication app;
    /**
     * entryCount is the exclusive end index of the current page; scrollPos counts elements read
     * from the end so far, so it equals entries.size() on the last page and 6 on the first.
     */
    private int entryCount, position, scrollPos, rowY, rowCount, pageShift;
    private boolean ownList;
    private String[] rows = new String[9];
    private Vector entries;
    private Displayable returnScreen;

    public HistoryCanvas(GameScreen gameScreen, MIDletApplication app)
    {
        this.app        = app;
        this.gameScreen = gameScreen;
    }

    /**
     * The page ends at the last element, and scrollPos restarts at zero so loadRows can count up
     * from it; isGuesses only picks the header.
     */
    public final void setEntries(Vector history, Displayable from, boolean isGuesses)
    {
        ownList      = isGuesses;
        scrollPos    = 0;
        returnScreen = from;
        rowY         = 22;
        for (int i = 0; i < 9; i++) rows[i] = "";
        entries      = history;
        entryCount   = entries.size();
    }

    /**
     * Reads up to six elements (two records of three rows each: number,
     * cows, bulls) from the end of the current page into the rows[] buffer.
     * Called from both initial display and paging.
     */
    public final void loadRows()
    {
        // Records are read backwards from entryCount, and rowCount ends as the index of the last
        // filled row, 2 or 5.
        position = entryCount;
        rowCount = -1;

        if (entries.size() > 0) {
            // With 9 elements, the first pass reads indices 8, 7, 6 and the second reads 5, 4, 3,
            // stopping with rowCount 5 and scrollPos 6; the next page reads 2, 1, 0 and stops with
            // rowCount 2 and scrollPos 9.
            do {
                position--;
                scrollPos += 3;
                rows[++rowCount] = entries.elementAt(position).toString(); // number
                rows[++rowCount] = entries.elementAt(--position).toString(); // cows
                rows[++rowCount] = entries.elementAt(--position).toString(); // bulls
            }
            while (position > 2 && rowCount < 5);
            repaint();
        }
    }

    protected final void paint(Graphics g)
    {
        // White background (cleaner than black for readability)
        g.setColor(0xFFFFFF); g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);

        int row = -1;
        int y = rowY;
        if (entries.size() > 0) {
            // Each pass draws one record 45 pixels below the last; stopping once row reaches
            // rowCount keeps rows left over from a previous page from being drawn.
            do {
                row++;
                // --- Draw 4-digit guess/number as images (one per digit) ---
                for (int d = 0; d < 4; d++)
                {
                    // Each character is a digit, and its value indexes digitImages directly.
                    int dVal = Integer.parseInt(String.valueOf(rows[row].charAt(d)));
                    g.drawImage(gameScreen.digitImages[dVal], 50 + d * 10, y, Graphics.TOP | Graphics.LEFT);
                }
                row++;

                // --- Draw cow and bull counts next to their icons, or "None" text if 0,0 ---
                if (rows[row].charAt(0) == '0' && rows[row + 1].charAt(0) == '0')
                {
                    g.drawString("None", 40, y + 16, Graphics.TOP | Graphics.LEFT);
                    // Skips the bull row too, since "None" stands for both counts.
                    row++;
                }
                else
                {
                    if (rows[row].charAt(0) != '0')
                    {
                        int val = Integer.parseInt(String.valueOf(rows[row].charAt(0)));
                        g.drawImage(gameScreen.digitImages[val], 36, y + 24, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(gameScreen.cowImage,         46, y + 20, Graphics.TOP | Graphics.LEFT);
                    }
                    row++;
                    if (rows[row].charAt(0) != '0')
                    {
                        int val = Integer.parseInt(String.valueOf(rows[row].charAt(0)));
                        g.drawImage(gameScreen.digitImages[val], 73, y + 24, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(gameScreen.bullImage,        83, y + 20, Graphics.TOP | Graphics.LEFT);
                    }
                }
                y += 45;
            }
            while (row < 5 && row < rowCount);
        }

        // Header label and back button
        if (ownList)
            g.drawString("My  List",  40, 0, Graphics.TOP | Graphics.LEFT);
        else
            g.drawString("Opponent List", 17, 0, Graphics.TOP | Graphics.LEFT);

        g.drawString("BACK", 7, 113, Graphics.TOP | Graphics.LEFT);

        // Show scroll arrows only when there are more than 6 entries
        if (entries.size() > 6)
        {
            // noneImage holds both page arrows; the white boxes below cover whichever arrow has no
            // page to move to.
            g.drawImage(gameScreen.noneImage, 98, 115, Graphics.TOP | Graphics.LEFT);

            // Hide the right arrow when the last page is shown
            if (scrollPos == entries.size())
            {
                g.setColor(0xFFFFFF); g.fillRect(115, 113, 15, 15);
            }
            // Hide the left arrow on the first page
            if (scrollPos - 6 == 0)
            {
                g.setColor(0xFFFFFF); g.fillRect(95, 113, 15, 15);
            }
        }
    }

    public final void keyPressed(int key)
    {
        switch (key) {
            case FullCanvas.KEY_SOFTKEY1: // back
                app.display.setCurrent(returnScreen);
                break;

            case FullCanvas.KEY_RIGHT_ARROW: // next page
                if (entries.size() > 6 &&
                    scrollPos != entries.size())
                {
                    rowY       = 22;
                    entryCount -= 6;
                    loadRows();
                }
                break;

            case FullCanvas.KEY_LEFT_ARROW: // previous page
                if (entries.size() > 6 &&
                    scrollPos - 6 != 0)
                {
                    // scrollPos / 3 is the number of records read so far; subtracting twos leaves
                    // 1 or 2, the records on the current page. With 9 elements on the second page,
                    // 3 becomes 1, so scrollPos drops by 3 and then by 6 to 0, and loadRows raises
                    // it back to 6.
                    pageShift = scrollPos / 3;
                    while (pageShift > 2) pageShift -= 2;
                    entryCount += 6;
                    scrollPos  -= 3 * pageShift;
                    scrollPos  -= 6;
                    rowY        = 22;
                    // Keeps the page end within the Vector.
                    if (entryCount > entries.size()) entryCount = entries.size();
                    loadRows();
                }
                break;
        }
    }

}

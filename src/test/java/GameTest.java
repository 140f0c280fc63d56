/*
 * Plays rounds through the Phone harness. The first test drags until a finish time is stored, then
 * checks the game-over view, score, time and group, a 50 ms vibration, and that keys lead back to
 * the game view. The second drags until one playfield point turns light, presses select and
 * expects that point dark, still dark after another drag and 200 ms.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import framework.core.midp.ui.Engine;

import java.util.TimeZone;

import org.junit.Test;

public class GameTest extends Phone
{
    @Test
    public void aRoundEndsInTheGameOverViewWithItsTimeStored() throws Exception
    {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        start(240, 400);
        key(-5);
        assertEquals("Restart", Engine.getLabel());
        for (int i = 0; i < 500 && Engine.getString("hs.strtime", "").isEmpty(); i++)
        {
            drag();
        }
        await(() -> Engine.currentView() == view("gameover"));
        assertTrue(Engine.getString("hs.strtime", "").matches("\\d\\d:\\d\\d:\\d+"));
        assertTrue(Engine.getInt("hs.score", 0) > 0);
        // The first time field must equal score / 60000 despite the +5:30 default zone set above,
        // so a score of 125000 must give a time beginning 02.
        assertEquals(Engine.getInt("hs.score", 0) / 60000, Integer.parseInt(Engine.getString("hs.strtime", "").substring(0, 2)));
        assertEquals("141", Engine.getString("hs.group", ""));
        assertTrue(vibrations.contains(50));
        assertEquals("", Engine.getLabel());
        key(-2);
        key(-2);
        key(-6);
        assertEquals(view("game"), Engine.currentView());
    }

    @Test
    public void restartAndTheCountdownHoldTheSheets() throws Exception
    {
        start(240, 400);
        key(-5);
        for (int i = 0; i < 300 && pixel(100, 360) != 0xF0F0E6; i++)
        {
            drag();
        }
        key(-6);
        assertEquals(0x1E3C5A, pixel(100, 360));
        drag();
        Thread.sleep(200);
        assertEquals(0x1E3C5A, pixel(100, 360));
    }
}

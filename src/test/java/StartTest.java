/*
 * Starts at 240x400 and checks that the main menu opens with its layout values, such as a main
 * menu x of 240 / 2 - 130 / 2 + 50 = 105. It also checks for a stored settings record, the hovered
 * entry's colour and the Play label.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import framework.core.midp.ui.Engine;

import org.junit.Test;

public class StartTest extends Phone
{
    @Test
    public void startShowsTheMainMenuLaidOutFromScreenAndImages() throws Exception
    {
        start(240, 400);
        assertEquals(view("menu"), Engine.currentView());
        assertEquals(400 - Engine.barHeight(), Engine.layoutHeight);
        assertEquals(130, Engine.getInt("sz-menu-w", 0));
        assertEquals(240 / 2 - 130 / 2 + 50, Engine.getInt("sz-main-menu-x", 0));
        assertEquals(Engine.layoutHeight - 40, Engine.getInt("sz-ad-y", 0));
        assertNotNull(Engine.readRecord(Engine.storePrefix + "_sett", 1));
        assertEquals(0xE67814, pixel(106, 81));
        assertEquals("Play", Engine.getLabel());
    }
}

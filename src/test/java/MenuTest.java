/*
 * Drives the main menu, the settings view and the Facebook button through the Phone harness. Keys
 * move the hover with wrap-around, and select or a tap opens the hovered entry. Settings toggles
 * land in engine values that survive a restart. The nickname is typed into a TextBox, where OK
 * keeps it and Cancel drops it. The Facebook test reads the URLs the harness collects from
 * emulator messages.
 */
import static org.junit.Assert.assertEquals;

import framework.core.midp.ui.Engine;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class MenuTest extends Phone
{
    @Test
    public void keysAndTapsMoveTheHoverAndOpenTheHoveredEntry() throws Exception
    {
        start(240, 400);
        key(-2);
        assertEquals(0xE67814, pixel(106, 131));
        assertEquals(0x505050, pixel(106, 81));
        assertEquals("Highscores", Engine.getLabel());
        key(-1);
        key(-1);
        // Up twice from entry 1 passes entry 0 and wraps to the last entry, which is 3.
        assertEquals(3, Engine.getInt("sys.menu.hover", 0));
        tap(170, 200);
        assertEquals(view("settings"), Engine.currentView());
        tap(120, 250);
        assertEquals(view("menu"), Engine.currentView());
        key(-5);
        assertEquals(view("game"), Engine.currentView());
    }

    @Test
    public void settingsToggleAndSurviveARestart() throws Exception
    {
        start(240, 400);
        assertEquals("", Engine.getString("hs.nickname", null));
        tap(170, 200);
        key(-6);
        key(-2);
        key(-6);
        assertEquals("off", Engine.getString("sys.sound", ""));
        assertEquals("2", Engine.getString("sound.item-select", ""));
        assertEquals("off", Engine.getString("sys.vibration", ""));
        // The three 30 ms pulses come from the three selections above, the last sent before
        // vibration was switched off; this 100 ms call adds none.
        Engine.vibrate(100);
        assertEquals(Arrays.asList(30, 30, 30), vibrations);
        key(-2);
        nickname("Ann", 0);
        nickname("Bob", 1);
        // Ann was confirmed with OK and Bob cancelled, so the stored nickname stays Ann.
        assertEquals("Ann", Engine.getString("hs.nickname", ""));
        restart();
        assertEquals("off", Engine.getString("sys.sound", ""));
        assertEquals("Ann", Engine.getString("hs.nickname", ""));
        tap(170, 200);
        tap(120, 150);
        assertEquals("on", Engine.getString("sys.vibration", ""));
        // Switching vibration on again records just one more pulse, 1000 ms, because the select
        // feedback for that tap is sent while vibration is still off.
        assertEquals(Arrays.asList(30, 30, 30, 1000), vibrations);
    }

    // opens the nickname's TextBox with select, types the text and takes the command (0: OK, 1: Cancel)
    private void nickname(String text, int command) throws Exception
    {
        key(-6);
        await(() -> display.getCurrent() instanceof TextBox);
        TextBox box = (TextBox) display.getCurrent();
        box.setString(text);
        // Displayable offers no public list of its commands, so the list is reached by reflection
        // and the chosen one is sent to the display as a user choice would be.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        display.commandAction((Command) ((Vector) commands.invoke(box)).elementAt(command), box);
        // Waiting for the canvas to be current again makes sure the next key or tap reaches the
        // game and not the TextBox.
        await(() -> display.getCurrent() instanceof Canvas);
    }

    @Test
    public void facebookButtonHandsItsUrlToTheHostInBothModes() throws Exception
    {
        start(240, 400);
        key(-1);
        // pixel paints a frame, which lets the hovered entry write its text into the label before
        // the label is read.
        pixel(0, 0);
        assertEquals("Facebook", Engine.getLabel());
        key(-6);
        tap(10, 10);
        tap(170, 250);
        await(() -> urls.size() >= 2);
        // Both routes must report the same URL; the pause lets any extra request arrive, so the
        // list is checked for exactly two.
        Thread.sleep(200);
        assertEquals(Arrays.asList(Engine.getText("bravo.facebook.url"), Engine.getText("bravo.facebook.url")), urls);
        tap(170, 150);
        pixel(0, 0);
        assertEquals("Connect", Engine.getLabel());
        key(-5);
        await(() -> urls.lastElement().equals(Engine.getText("bravo.facebook.connect.url")));
        assertEquals(Engine.getText("bravo.facebook.connect.url"), urls.lastElement());
        // With the account marked connected, leaving and reopening the view turns the button label
        // back from Connect to Facebook.
        Engine.setValue("bravo.facebook.connected", "true", false);
        tap(120, 150);
        tap(170, 150);
        pixel(0, 0);
        assertEquals("Facebook", Engine.getLabel());
    }
}

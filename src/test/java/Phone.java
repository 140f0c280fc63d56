/*
 * Shared state is static: the URLs taken from emulator messages and the vibration lengths the
 * device proxy records, both cleared at each start. start must run first in every test, as it sets
 * display, which key, tap, drag, pixel and restart all use. Each input call ends in settle, so the
 * test reads the state after the event was handled. await polls up to 300 times 50 ms, about 15
 * seconds, and returns without failing on time-out.
 */
import framework.core.midp.ui.Engine;

import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

// Starts MIDletEntry in the emulator as a phone does and drives it through the emulator's display access.
public abstract class Phone
{
    static final Vector<String> urls = new Vector<String>();

    static final Vector<Integer> vibrations = new Vector<Integer>();

    DisplayAccess display;

    static
    {
        System.setProperty("java.awt.headless", "true");
        // Each emulator message is taken to end in the requested URL, so the text after its last
        // space is recorded; for example, "request abc" records "abc".
        Message.addListener((level, title, text, e) -> urls.add(text.substring(text.lastIndexOf(' ') + 1)));
    }

    void start(int width, int height) throws Exception
    {
        vibrations.clear();
        urls.clear();
        // Runs the emulator without a window on a resizable device of the given size, loading
        // MIDletEntry with the system class loader, so the tests see the same Engine statics as
        // the game.
        Headless.main(new String[] {"--resizableDevice", "" + width, "" + height, "--appclassloader", "system", "MIDletEntry"});
        attach();
    }

    // destroys the MIDlet and starts it again on the same record store
    void restart() throws Exception
    {
        MIDletBridge.getMIDletAccess().destroyApp(true);
        MIDletBridge.setThreadMIDletContext(null);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        attach();
    }

    private void attach() throws Exception
    {
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        await(() -> display.getCurrent() instanceof Canvas);
        Device device = DeviceFactory.getDevice();
        // The device is wrapped only once, because a restart keeps the proxy and a second wrap
        // would record each vibration twice.
        if (!Proxy.isProxyClass(device.getClass()))
        {
            DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class}, (proxy, method, args) ->
            {
                if (method.getName().equals("vibrate"))
                {
                    vibrations.add((Integer) args[0]);
                }
                // Every call, vibrate included, still reaches the real device.
                return method.invoke(device, args);
            }));
        }
    }

    @After
    public void stop() throws Exception
    {
        MIDletBridge.getMIDletAccess().destroyApp(true);
    }

    void key(int keyCode) throws Exception
    {
        display.keyPressed(keyCode);
        settle();
    }

    void tap(int x, int y) throws Exception
    {
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        settle();
    }

    // waits until the emulator has dispatched the events sent so far
    void settle() throws Exception
    {
        CountDownLatch done = new CountDownLatch(1);
        // The latch opens from the display's serial queue, which runs behind the events already
        // queued.
        display.getDisplay().callSerially(done::countDown);
        done.await();
    }

    // a downward drag of the finger over the roll
    void drag() throws Exception
    {
        display.pointerPressed(120, 100);
        display.pointerDragged(120, 200);
        display.pointerDragged(120, 300);
        display.pointerReleased(120, 380);
        settle();
        // The 20 ms pause lets timer ticks run between successive drags.
        Thread.sleep(20);
    }

    static int view(String name)
    {
        // Returns -1 for a view name the engine does not know.
        return Engine.getInt("view." + name, -1);
    }

    // the colour at x, y of a frame painted now
    int pixel(int x, int y)
    {
        Image frame = Image.createImage(Engine.screenWidth, Engine.screenHeight);
        // The frame is painted off screen here, so each read also runs paint side effects such as
        // a hovered item setting the label.
        display.paint(frame.getGraphics());
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off, leaving 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    static void await(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 300 && !condition.call(); i++)
        {
            Thread.sleep(50);
        }
    }
}

// Stand-in for the maker's framework (not served by any registry): a small working engine for the game's calls.
package framework.core.midp.ui;

import framework.util.data.Attributes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Scanner;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Engine extends MIDlet
{
    public static final int selectKey = -6;

    public static final String storePrefix = "game";

    public static int screenWidth;

    public static int screenHeight;

    public static int layoutHeight;

    static Engine instance;

    static Display display;

    static Canvas canvas;

    private static final Hashtable values = new Hashtable();

    private static final Hashtable texts = new Hashtable();

    private static final Hashtable images = new Hashtable();

    // the views in file order (each a Vector of {fields, Attributes}), then the settings that actions toggle
    private static final Vector actions = new Vector();

    // the current view's components, each {Component, int[] {x, y, w, h, entry}, Attributes}
    private static Vector shown = new Vector();

    private static final Stack clips = new Stack();

    private static int viewId;

    private static String label = "";

    private static String hint = "";

    private Timer timer;

    protected void startApp()
    {
        if (instance != this)
        {
            instance = this;
            display = Display.getDisplay(this);
            canvas = new Screen();
            canvas.setFullScreenMode(true);
            screenWidth = canvas.getWidth();
            screenHeight = canvas.getHeight();
            layoutHeight = screenHeight - barHeight();
            values.clear();
            texts.clear();
            images.clear();
            actions.removeAllElements();
            readPairs(readLines("/texts.txt"), texts);
            readPairs(readLines("/settings.txt"), values);
            readViews();
            initSettings();
            showView(0);
            timer = new Timer();
            timer.schedule(new TimerTask()
            {
                public void run()
                {
                    Vector v = shown;
                    for (int i = 0; i < v.size(); i++)
                    {
                        component(v, i).tick();
                    }
                    canvas.repaint();
                }
            }, 50, 50);
        }
        display.setCurrent(canvas);
    }

    protected void pauseApp()
    {
        persist();
    }

    protected void destroyApp(boolean unconditional)
    {
        timer.cancel();
    }

    private String[] readLines(String path)
    {
        return new Scanner(getClass().getResourceAsStream(path), "UTF-8").useDelimiter("\\A").next().split("\n");
    }

    // key=value lines; others are skipped
    private static void readPairs(String[] lines, Hashtable into)
    {
        for (int i = 0; i < lines.length; i++)
        {
            int eq = lines[i].indexOf('=');
            if (eq > 0 && !lines[i].startsWith("#"))
            {
                into.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1).trim());
            }
        }
    }

    // a view starts with "view <name>"; each line after it: type x y w h entry [key=value;key=value]
    private void readViews()
    {
        String[] lines = readLines("/views.txt");
        Vector view = null;
        for (int i = 0; i < lines.length; i++)
        {
            String line = lines[i].trim();
            if (line.startsWith("view "))
            {
                setValue("view." + line.substring(5), "" + actions.size(), false);
                actions.addElement(view = new Vector());
            }
            else if (line.length() > 0 && !line.startsWith("#"))
            {
                String[] fields = line.split(" ", 7);
                Attributes args = new Attributes();
                readPairs(fields.length > 6 ? fields[6].split(";") : new String[0], args);
                view.addElement(new Object[] {fields, args});
            }
        }
    }

    public static void showView(int id)
    {
        label = "";
        hint = "";
        setValue("sys.menu.hover", "0", false);
        Vector lines = (Vector) actions.elementAt(id);
        Vector made = new Vector();
        for (int i = 0; i < lines.size(); i++)
        {
            String[] f = (String[]) ((Object[]) lines.elementAt(i))[0];
            Attributes args = (Attributes) ((Object[]) lines.elementAt(i))[1];
            Component c = instance.createScreen(f[0]);
            if (c != null)
            {
                int[] box = {toInt(f[1]), toInt(f[2]), toInt(f[3]), toInt(f[4]), toInt(f[5])};
                setValue("sys.list.init", "" + box[4], false);
                c.load(id, i, args, box[4] == 0);
                c.setBounds(box[0], box[1], box[2], box[3]);
                made.addElement(new Object[] {c, box, args});
            }
        }
        shown = made;
        viewId = id;
        canvas.repaint();
    }

    public static int currentView()
    {
        return viewId;
    }

    // a number, or the name of a layout value; "-" for a component of no entry
    private static int toInt(String field)
    {
        String value = getString(field, field);
        return value.equals("-") ? -1 : Integer.parseInt(value);
    }

    private static Component component(Vector v, int i)
    {
        return (Component) ((Object[]) v.elementAt(i))[0];
    }

    private static int[] box(Vector v, int i)
    {
        return (int[]) ((Object[]) v.elementAt(i))[1];
    }

    private static int entryAt(int x, int y)
    {
        Vector v = shown;
        for (int i = 0; i < v.size(); i++)
        {
            int[] b = box(v, i);
            if (b[4] >= 0 && x >= b[0] && y >= b[1] && x < b[0] + b[2] && y < b[1] + b[3])
            {
                return b[4];
            }
        }
        return -1;
    }

    private static void hover(int entry)
    {
        setValue("sys.menu.hover", "" + entry, true);
        label = "";
    }

    private static void runAction(int entry)
    {
        Vector v = shown;
        for (int i = 0; i < v.size(); i++)
        {
            String action = (String) ((Attributes) ((Object[]) v.elementAt(i))[2]).get("action");
            if (box(v, i)[4] == entry && action != null)
            {
                if (getInt("vibration.item-select", 0) == 1)
                {
                    vibrate(30);
                }
                if (getInt("sound.item-select", 0) == 1)
                {
                    AlertType.INFO.playSound(display); // MIDP 2.0 has no CLICK type
                }
                int id = getInt("view." + action, actions.indexOf(action));
                if (id < 0)
                {
                    actions.addElement(action);
                    id = actions.size() - 1;
                }
                instance.onViewAction(id, 0);
                return;
            }
        }
    }

    protected void onViewAction(int actionId, int flag)
    {
        Object action = actions.elementAt(actionId);
        if (action instanceof String)
        {
            String key = (String) action;
            applySetting(key, getString(key, "off").equals("on") ? "off" : "on");
        }
        else
        {
            showView(actionId);
        }
    }

    protected void applySetting(String key, String value)
    {
        setValue(key, value, true);
    }

    public Component createScreen(String type)
    {
        return type.equals("text") ? new Text() : null;
    }

    public void initSettings()
    {
        byte[] data = readRecord(storePrefix + "_sys", 1);
        if (data != null)
        {
            try
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                while (in.available() > 0)
                {
                    values.put(in.readUTF(), in.readUTF());
                }
            }
            catch (IOException ignored)
            {
            }
        }
    }

    public static void persist()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            for (Enumeration e = values.keys(); e.hasMoreElements();)
            {
                String key = (String) e.nextElement();
                if (key.startsWith("sys.") || key.endsWith(".item-select"))
                {
                    out.writeUTF(key);
                    out.writeUTF((String) values.get(key));
                }
            }
        }
        catch (IOException ignored)
        {
        }
        writeRecord(storePrefix + "_sys", bytes.toByteArray());
    }

    public static byte[] readRecord(String store, int id)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            byte[] data = rs.getRecord(id);
            rs.closeRecordStore();
            return data;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static void writeRecord(String store, byte[] data)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(store, true);
            if (rs.getNumRecords() > 0)
            {
                rs.setRecord(1, data, 0, data.length);
            }
            else
            {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        }
        catch (Exception ignored)
        {
        }
    }

    public static String getString(String key, String def)
    {
        String value = (String) values.get(key);
        return value == null ? def : value;
    }

    public static int getInt(String key, int def)
    {
        try
        {
            return Integer.parseInt((String) values.get(key));
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public static void setValue(String key, String value, boolean repaint)
    {
        values.put(key, value);
        if (repaint)
        {
            canvas.repaint();
        }
    }

    public static String getText(String key)
    {
        String text = (String) texts.get(key);
        return text != null ? text : getString(key, "");
    }

    public static String getAttribute(Attributes args, String key)
    {
        return (String) args.get(key);
    }

    // the text with each ${key} replaced by that value
    private static String expand(String text)
    {
        int start;
        while ((start = text.indexOf("${")) >= 0)
        {
            int end = text.indexOf('}', start);
            text = text.substring(0, start) + getString(text.substring(start + 2, end), "") + text.substring(end + 1);
        }
        return text;
    }

    public static String getLabel()
    {
        return label;
    }

    public static void setLabel(String text, boolean repaint)
    {
        label = text;
        if (repaint)
        {
            canvas.repaint();
        }
    }

    public static void setHint(String text)
    {
        hint = text;
    }

    public static int barHeight()
    {
        return Font.getDefaultFont().getHeight() + 4;
    }

    public static Font getFont(String name)
    {
        return name.equals("$header") ? Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE) : Font.getDefaultFont();
    }

    public static Image loadImage(String path, boolean keep)
    {
        Image image = (Image) images.get(path);
        if (image == null)
        {
            try
            {
                image = Image.createImage(path);
            }
            catch (IOException e)
            {
                throw new IllegalArgumentException("no image " + path);
            }
            if (keep)
            {
                images.put(path, image);
            }
        }
        return image;
    }

    public static void pushClip(Graphics g, int x, int y, int w, int h)
    {
        clips.push(new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
        g.clipRect(x, y, w, h);
    }

    public static void popClip(Graphics g)
    {
        int[] clip = (int[]) clips.pop();
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public static boolean blinkOn()
    {
        return System.currentTimeMillis() / 250 % 2 == 0;
    }

    public static void vibrate(int ms)
    {
        if (!getString("sys.vibration", "on").equals("off"))
        {
            display.vibrate(ms);
        }
    }

    public static void launchUrl(String url)
    {
        try
        {
            instance.platformRequest(url);
        }
        catch (ConnectionNotFoundException ignored)
        {
        }
    }

    protected void paintAd(Graphics g)
    {
        Banner banner = AdView.currentBanner();
        if (getString("adson", "").length() > 0 && !banner.isShown())
        {
            banner.paint(g, getInt("sz-ad-x", 0), getInt("sz-ad-y", 0), getInt("sz-ad-w", 0), getInt("sz-ad-h", 0));
        }
    }

    private static final class Screen extends Canvas
    {
        protected void paint(Graphics g)
        {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            Vector v = shown;
            for (int i = 0; i < v.size(); i++)
            {
                component(v, i).paint(g);
            }
            instance.paintAd(g);
            g.setColor(0x202020);
            g.fillRect(0, layoutHeight, screenWidth, screenHeight - layoutHeight);
            g.setColor(0xFFFFFF);
            g.setFont(getFont(""));
            g.drawString(label, 2, layoutHeight + 2, Graphics.TOP | Graphics.LEFT);
            g.drawString(hint, screenWidth - 2, layoutHeight + 2, Graphics.TOP | Graphics.RIGHT);
        }

        protected void keyPressed(int keyCode)
        {
            int type = getGameAction(keyCode);
            Vector v = shown;
            int entries = 0;
            for (int i = 0; i < v.size(); i++)
            {
                component(v, i).keyPressed(keyCode, type);
                entries = Math.max(entries, box(v, i)[4] + 1);
            }
            if ((type == UP || type == DOWN) && entries > 0)
            {
                hover((getInt("sys.menu.hover", 0) + (type == UP ? entries - 1 : 1)) % entries);
            }
            else if (keyCode == selectKey || type == FIRE)
            {
                runAction(getInt("sys.menu.hover", 0));
            }
        }

        protected void pointerPressed(int x, int y)
        {
            Vector v = shown;
            for (int i = 0; i < v.size(); i++)
            {
                component(v, i).pointerPressed(x, y);
            }
            int entry = entryAt(x, y);
            if (entry >= 0)
            {
                hover(entry);
            }
        }

        protected void pointerDragged(int x, int y)
        {
            Vector v = shown;
            for (int i = 0; i < v.size(); i++)
            {
                component(v, i).pointerDragged(x, y);
            }
        }

        protected void pointerReleased(int x, int y)
        {
            Vector v = shown;
            for (int i = 0; i < v.size(); i++)
            {
                component(v, i).pointerReleased(x, y);
            }
            runAction(entryAt(x, y));
        }
    }

    // the engine's own component: draws its text attribute, each ${key} replaced by the value
    private static final class Text implements Component
    {
        private String text;

        private int[] bounds;

        public void load(int id, int position, Attributes args, boolean focused)
        {
            text = getAttribute(args, "text");
        }

        public void setBounds(int x, int y, int w, int h)
        {
            bounds = new int[] {x, y, w, h};
        }

        public void paint(Graphics g)
        {
            g.setColor(0xFFFFFF);
            g.setFont(getFont(""));
            g.drawString(expand(text), bounds[0] + bounds[2] / 2, bounds[1] + (bounds[3] - g.getFont().getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }
}

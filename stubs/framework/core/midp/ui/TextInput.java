// Stand-in for the maker's framework (not served by any registry): shows a setting and edits it in a MIDP TextBox.
package framework.core.midp.ui;

import framework.util.data.Attributes;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextInput implements Component, CommandListener
{
    private static final Command OK = new Command("OK", Command.OK, 1);

    private static final Command CANCEL = new Command("Cancel", Command.CANCEL, 1);

    private int posX;

    private int posY;

    private int width;

    private int height;

    private int menuIndex;

    private String key;

    private String text;

    private TextBox box;

    public void load(int id, int position, Attributes args, boolean focused)
    {
        menuIndex = Engine.getInt("sys.list.init", 0);
        key = Engine.getAttribute(args, "key");
        text = Engine.getAttribute(args, "text");
    }

    public void setBounds(int x, int y, int w, int h)
    {
        posX = x;
        posY = y;
        width = w;
        height = h;
    }

    public void paint(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.setFont(Engine.getFont(""));
        g.drawString(text + ": " + Engine.getString(key, ""), posX + 4, posY + (height - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    }

    private void open()
    {
        box = new TextBox(text, Engine.getString(key, ""), 32, TextField.ANY);
        box.addCommand(OK);
        box.addCommand(CANCEL);
        box.setCommandListener(this);
        Engine.display.setCurrent(box);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == OK)
        {
            Engine.instance.applySetting(key, box.getString());
        }
        Engine.display.setCurrent(Engine.canvas);
    }

    public void keyPressed(int keyCode, int type)
    {
        if (Engine.getInt("sys.menu.hover", 0) == menuIndex && (keyCode == Engine.selectKey || type == Canvas.FIRE))
        {
            open();
        }
    }

    public void pointerReleased(int x, int y)
    {
        if (x > posX && y > posY && x < posX + width && y < posY + height)
        {
            open();
        }
    }
}

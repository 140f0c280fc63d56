/*
 * A menu entry. At load it keeps its text attribute and its entry number, which it reads from the
 * engine value sys.list.init. On each paint it draws the text, and when it is the hovered entry it
 * offers its text as the bottom label. Key, pointer and tick calls do nothing.
 */
import framework.core.midp.ui.Component;
import framework.core.midp.ui.Engine;
import framework.util.data.Attributes;

import javax.microedition.lcdui.Graphics;

public final class MenuItem implements Component
{
    private int posX;

    private int posY;

    private int width;

    private int height;

    private int itemIndex;

    private String text;

    public final void load(int id, int position, Attributes args, boolean focused)
    {
        itemIndex = Engine.getInt("sys.list.init", 0);

        text = Engine.getAttribute(args, "text");
    }

    public final void setBounds(int x, int y, int w, int h)
    {
        posX = x;

        posY = y;

        width = w;
        height = h;
    }

    public final void paint(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.setFont(Engine.getFont(""));
        // The text is centred both ways. For example, with a box at y 100, height 40 and a
        // 16-pixel font, the text's top sits at 100 + (40 - 16) / 2 = 112.
        g.drawString(text, posX + width / 2, posY + (height - g.getFont().getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);

        if (isSelected() && Engine.getLabel().length() == 0)
        {
            Engine.setLabel(text, false);
        }
    }

    private boolean isSelected()
    {
        return Engine.getInt("sys.menu.hover", 0) == itemIndex;
    }

    public final void keyPressed(int keyCode, int type)
    {
    }

    public final void tick()
    {
    }

    public final void pointerDragged(int x, int y)
    {
    }

    public final void pointerPressed(int x, int y)
    {
    }

    public final void pointerReleased(int x, int y)
    {
    }
}

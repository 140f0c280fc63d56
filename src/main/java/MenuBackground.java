/*
 * Draws the background of one menu entry, laying a highlight image over it while the engine's
 * hover index equals the list position captured at load. It reacts to no input and keeps only its
 * position and two images.
 */
import framework.core.midp.ui.Component;
import framework.core.midp.ui.Engine;
import framework.util.data.Attributes;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuBackground implements Component
{
    private int posX;

    private int posY;

    /**
     * Read once from "sys.list.init" in load and compared with "sys.menu.hover" on every paint.
     */
    private int itemIndex;

    private Image bgImage;

    private Image bgOnImage;

    public final void load(int id, int position, Attributes args, boolean focused)
    {
        itemIndex = Engine.getInt("sys.list.init", 0);

        bgImage = Engine.loadImage("/menu_bg.png", false);

        bgOnImage = Engine.loadImage("/menu_bg_on.png", false);
    }

    public final void setBounds(int x, int y, int w, int h)
    {
        posX = x;

        posY = y;
    }

    public final void translate(int x, int y)
    {
        posX += x;
        posY += y;
    }

    public final void paint(Graphics g)
    {
        g.drawImage(bgImage, posX, posY, Graphics.TOP | Graphics.LEFT);

        if (isSelected())
        {
            // The highlight is drawn on top at the same corner rather than replacing the base
            // image.
            g.drawImage(bgOnImage, posX, posY, Graphics.TOP | Graphics.LEFT);
        }
    }

    private boolean isSelected()
    {
        return Engine.getInt("sys.menu.hover", 0) == itemIndex;
    }

    public final void keyPressed(int keyCode, int type)
    {
    }

    public final void keyReleased(int keyCode, int type)
    {
    }

    public final void setFocused(boolean focused)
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

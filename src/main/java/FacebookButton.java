/*
 * Draws a Facebook link button inside a menu list and opens a configured URL when the button is
 * chosen by key or tapped. load decides once between connect mode and plain mode, using the "mode"
 * attribute and the stored connection flag. That choice fixes the icon, the URL, the default label
 * and whether a background is filled. Selection is not tracked locally: the button compares the
 * engine's shared hover index with the list index it captured at load.
 */
import framework.core.midp.ui.Component;
import framework.core.midp.ui.Engine;
import framework.util.data.Attributes;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FacebookButton implements Component
{

    private int posX;

    private int posY;

    private int width;

    private int height;

    /**
     * List position read from "sys.list.init" during load and compared with "sys.menu.hover" to
     * decide selection.
     */
    private int menuIndex;

    private Image icon;

    private String url;

    /**
     * Changed by tick. Starting at 0 with pulseUp false, it drops to -1 on the first tick, then
     * climbs to 4 and falls back to 0, over and over.
     */
    private int pulse;

    private boolean pulseUp;

    private boolean connectMode;

    private boolean filled;

    public final void load(int id, int position, Attributes args, boolean focused)
    {
        filled = false;
        menuIndex = Engine.getInt("sys.list.init", 0);

        String mode = Engine.getAttribute(args, "mode");
        // Connect mode needs both a mode attribute containing "connect" and a connection flag that
        // does not contain "true". Once connected, the plain icon and URL are used instead.
        if (mode != null && mode.indexOf("connect") > -1)
        {
            connectMode = true;

            if (Engine.getString("bravo.facebook.connected", "false").indexOf("true") > -1)
            {
                connectMode = false;
            }
        }
        else
        {
            connectMode = false;
        }

        if (connectMode)
        {
            icon = Engine.loadImage("/facebook_connect.png", false);

            url = Engine.getText("bravo.facebook.connect.url");
        }
        else
        {
            icon = Engine.loadImage("/facebook.png", false);

            url = Engine.getText("bravo.facebook.url");
        }

        String fill = Engine.getAttribute(args, "fill");

        if (fill != null && fill.indexOf("true") > -1)
        {
            filled = true;
        }
    }

    public final void setBounds(int x, int y, int w, int h)
    {
        posX = x;

        posY = y;

        width = w;
        height = h;
    }

    public final void translate(int x, int y)
    {
        posX += x;

        posY += y;
    }

    public final void paint(Graphics g)
    {
        // Plain mode always gets the grey background; connect mode gets it only when the fill
        // attribute contained "true".
        if (filled || !connectMode)
        {
            g.setColor(0xEDEDED);
            g.fillRect(posX, posY, width, height);
        }

        g.drawImage(icon, posX + width / 2, posY + height / 2, Graphics.HCENTER | Graphics.VCENTER);

        if (isMenuSelected())
        {
            // Sets the label only when it is empty, so a label already present is not overwritten.
            if (Engine.getLabel().length() == 0)
            {
                if (connectMode)
                {
                    Engine.setLabel("Connect", false);
                }
                else
                {
                    Engine.setLabel("Facebook", false);
                }
            }
        }
    }

    private boolean isMenuSelected()
    {
        return Engine.getInt("sys.menu.hover", 0) == menuIndex;
    }

    public final void keyPressed(int keyCode, int type)
    {
        if (isMenuSelected())
        {
            // Either the engine's select key code or a FIRE game action opens the URL, but only
            // while this item is the hovered one.
            if (keyCode == Engine.selectKey || type == Canvas.FIRE)
            {
                openUrl();
            }
        }
    }

    private void openUrl()
    {
        Engine.launchUrl(url);
    }

    public final void keyReleased(int keyCode, int type)
    {
    }

    public final void setFocused(boolean focused)
    {
    }

    public final void tick()
    {
        if (pulseUp)
        {
            pulse++;
            if (pulse > 3)
            {
                pulseUp = false;
            }
        }
        else
        {
            pulse--;
            if (pulse <= 0)
            {
                pulseUp = true;
            }
        }
    }

    public final void pointerDragged(int x, int y)
    {
    }

    public final void pointerPressed(int x, int y)
    {
    }

    public final void pointerReleased(int x, int y)
    {
        // Strict comparisons exclude the border pixels, so a release exactly on an edge is
        // ignored. Touch opening does not depend on hover state.
        if (x > posX && y > posY && x < posX + width && y < posY + height)
        {
            Engine.vibrate(20);

            openUrl();
        }
    }

}

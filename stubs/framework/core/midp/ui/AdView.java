// Stand-in for the maker's framework (not served by any registry): the ad service is not rebuilt, this view draws the placeholder banner.
package framework.core.midp.ui;

import framework.util.data.Attributes;

import javax.microedition.lcdui.Graphics;

public final class AdView implements Component
{
    private static Banner banner = new Banner(1);

    private int posX;

    private int posY;

    private int width;

    private int height;

    public static void reload()
    {
        banner = new Banner(banner.number + 1);
    }

    public static Banner currentBanner()
    {
        return banner;
    }

    public void load(int id, int position, Attributes args, boolean focused)
    {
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
        if (Engine.getString("adson", "").length() > 0)
        {
            banner.paint(g, posX, posY, width, height);
            banner.shownInView = Engine.currentView();
        }
    }
}

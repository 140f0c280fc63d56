// Stand-in for the maker's framework (not served by any registry): the ad service is not rebuilt, a banner is a placeholder "Ad N".
package framework.core.midp.ui;

import javax.microedition.lcdui.Graphics;

public final class Banner
{
    final int number;

    int shownInView = -1;

    Banner(int number)
    {
        this.number = number;
    }

    public boolean isShown()
    {
        return shownInView == Engine.currentView();
    }

    void paint(Graphics g, int x, int y, int w, int h)
    {
        g.setColor(0x3050A0);
        g.fillRect(x, y, w, h);
        g.setColor(0xFFFFFF);
        g.setFont(Engine.getFont(""));
        g.drawString("Ad " + number, x + w / 2, y + (h - g.getFont().getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
    }
}

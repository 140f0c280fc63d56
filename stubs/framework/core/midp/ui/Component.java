// Stand-in for the maker's framework (not served by any registry): what the engine calls on a view component.
package framework.core.midp.ui;

import framework.util.data.Attributes;

import javax.microedition.lcdui.Graphics;

public interface Component
{
    void load(int id, int position, Attributes args, boolean focused);

    void setBounds(int x, int y, int width, int height);

    void paint(Graphics g);

    void tick();

    void keyPressed(int keyCode, int type);

    void pointerPressed(int x, int y);

    void pointerDragged(int x, int y);

    void pointerReleased(int x, int y);
}

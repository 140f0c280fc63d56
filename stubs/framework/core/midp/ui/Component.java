// Stand-in for the maker's framework (not served by any registry): what the engine calls on a view component;
// a component that ticks or takes input overrides those members.
package framework.core.midp.ui;

import framework.util.data.Attributes;

import javax.microedition.lcdui.Graphics;

public interface Component
{
    void load(int id, int position, Attributes args, boolean focused);

    void setBounds(int x, int y, int width, int height);

    void paint(Graphics g);

    default void tick()
    {
    }

    default void keyPressed(int keyCode, int type)
    {
    }

    default void pointerPressed(int x, int y)
    {
    }

    default void pointerDragged(int x, int y)
    {
    }

    default void pointerReleased(int x, int y)
    {
    }
}

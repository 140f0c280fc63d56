/*
 * Customises the engine for this game. It builds the game's components from type names, derives
 * layout sizes from the screen and images, and keeps the nickname in its own record. It also
 * adjusts highscore values around view actions. initSettings fills the size keys that layouts read
 * and loads the nickname written by saveSettings, and settings and view actions are handled here
 * before being passed on to Engine.
 */
import framework.core.midp.ui.AdView;
import framework.core.midp.ui.Banner;
import framework.core.midp.ui.Component;
import framework.core.midp.ui.Engine;
import framework.core.midp.ui.TextInput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MIDletEntry extends Engine
{
    /**
     * Values stored under "vibration.item-select" and "sound.item-select" for on and off.
     */
    static final int ITEM_SELECT_ON = 1;
    static final int ITEM_SELECT_OFF = 2;

    protected final void onViewAction(int actionId, int flag)
    {
        // Clears the stored score and hash and records the group. The hash is only rebuilt by
        // storeHash when the submit action runs.
        if (actionId == Engine.getInt("view.update-highscore", 0))
        {
            Engine.setValue("hs.group", "" + GameScreen.groupId, true);
            Engine.setValue("hs.score", "", true);
            Engine.setValue("hs.hash", "", true);
            Engine.setValue("dyn.view.update-highscore", Engine.getText("view.update-highscore"), true);
            Engine.setValue("adson", "true", true);
        }

        // Builds the hash from the current score and nickname. Both actions set "adson", which
        // lets GameScreen reload ads at the finish.
        if (actionId == Engine.getInt("view.submit-highscore", 0))
        {
            GameScreen.storeHash();
            Engine.setValue("dyn.view.update-highscore", Engine.getText("view.update-highscore"), true);
            Engine.setValue("adson", "true", true);
        }

        super.onViewAction(actionId, flag);
    }

    public final Component createScreen(String type)
    {
        Component item = null;

        // Exact string match, with unknown types falling back to Engine. "app.result" and
        // "app.game" both create a GameScreen.
        if (type.compareTo("app.menu-item") == 0)
        {
            item = new MenuItem();
        }
        else if (type.compareTo("app.menu-bg") == 0)
        {
            item = new MenuBackground();
        }
        else if (type.compareTo("pharo.ex.textinput") == 0)
        {
            item = new TextInput();
        }
        else if (type.compareTo("app.result") == 0)
        {
            item = new GameScreen();
        }
        else if (type.compareTo("app.game") == 0)
        {
            item = new GameScreen();
        }
        else if (type.compareTo("app.facebook") == 0)
        {
            item = new FacebookButton();
        }
        else if (type.compareTo("pharo.ad") == 0)
        {
            item = new AdView();
        }
        else
        {
            item = super.createScreen(type);
        }

        return item;
    }

    public final void initSettings()
    {
        super.initSettings();
        final int fullWidth = Engine.screenWidth;
        final int fullHeight = Engine.layoutHeight;

        // Stores 10% to 100% of the screen width as "szw-N", rounded down: on a 240 px screen
        // "szw-50" is 120.
        for (int i = 10; i <= 100; i += 10)
        {
            Engine.setValue("szw-" + i, "" + (fullWidth * i / 100), false);
        }

        for (int i = 10; i <= 100; i += 10)
        {
            Engine.setValue("szh-" + i, "" + (fullHeight * i / 100), false);
        }

        Image img = Engine.loadImage("/top_header.png", true);
        Engine.setValue("sz-header-w", "" + img.getWidth(), false);
        Engine.setValue("sz-header-h", "" + img.getHeight(), false);

        Engine.setValue("sz-body-x", "4", false);
        // Reads "sz-body-x" from the line before, so these writes must stay in this order. The
        // body is the width less 4 px on each side and starts one pixel under the header image.
        Engine.setValue("sz-body-w", "" + (Engine.screenWidth - Engine.getInt("sz-body-x", 0) * 2), false);
        Engine.setValue("sz-body-y", "" + (img.getHeight() + 1), false);
        Engine.setValue("sz-body-h", "" + (Engine.layoutHeight - Engine.getInt("sz-body-y", 0) - 1), false);

        Engine.setValue("sz-menu-y", "" + (img.getHeight() + Engine.barHeight()), false);

        img = Engine.loadImage("/menu_bg.png", true);
        // Menus are centred on the menu background image; the main menu is shifted 50 px right of
        // that.
        Engine.setValue("sz-main-menu-x", "" + (Engine.screenWidth / 2 - img.getWidth() / 2 + 50), false);
        Engine.setValue("sz-menu-x", "" + (Engine.screenWidth / 2 - img.getWidth() / 2), false);
        Engine.setValue("sz-menu-w", "" + img.getWidth(), false);
        Engine.setValue("sz-menu-h", "" + img.getHeight(), false);

        Engine.setValue("sz-menubottom", "" + (Engine.getInt("sz-menu-h", 0) - 2), false);

        Engine.setValue("sz-menufull-h", "" + (Engine.layoutHeight - Engine.getInt("sz-menu-y", 0) - Engine.barHeight()), false);

        Engine.setValue("sz-menumain-y", "" + Engine.barHeight(), false);
        Engine.setValue("sz-menumainfull-h", "" + (Engine.layoutHeight - Engine.getInt("sz-menumain-y", 0) - Engine.barHeight()), false);

        Engine.setValue("sz-ad-x", "0", false);
        Engine.setValue("sz-ad-h", "" + Engine.loadImage("/menu_bg.png", false).getHeight(), false);
        Engine.setValue("sz-ad-w", "" + Engine.screenWidth, false);
        // The ad sits at the bottom of the layout with the menu background's height, and "sz-hs-h"
        // is the body height left above it.
        Engine.setValue("sz-ad-y", "" + (Engine.getInt("szh-100", 0) - Engine.getInt("sz-ad-h", 0)), false);

        Engine.setValue("sz-hs-h", "" + (Engine.getInt("sz-body-h", 0) - Engine.getInt("sz-ad-h", 0)), false);

        byte[] record;
        // Record 1 holds the nickname. When it is missing, an empty nickname is stored and saved;
        // a failed read leaves the nickname as it was.
        if ((record = Engine.readRecord(storePrefix + "_sett", 1)) == null)
        {
            setValue("hs.nickname", "", false);
            saveSettings();
        }
        else
        {
            final ByteArrayInputStream byteIn = new ByteArrayInputStream(record);
            final DataInputStream dataIn = new DataInputStream(byteIn);
            try
            {
                setValue("hs.nickname", dataIn.readUTF(), false);
            }
            catch (Exception ignored)
            {
            }
        }


        // Cleared on each start, so GameScreen skips ad reloads until a highscore action sets it
        // again.
        Engine.setValue("adson", "", true);

        Engine.setValue("dyn.view.update-highscore", Engine.getText("view.update-highscore"), true);
    }

    protected final void applySetting(String key, String value)
    {
        if (key.compareTo("sys.vibration") == 0)
        {
            Engine.setValue(key, value, false);

            saveSettings();


            // Turning vibration on also vibrates for 1000 ms.
            if (value.compareTo("on") == 0)
            {
                setValue("vibration.item-select", "" + ITEM_SELECT_ON, false);

                vibrate(1000);
            }
            else
            {
                setValue("vibration.item-select", "" + ITEM_SELECT_OFF, false);
            }
        }
        else if (key.compareTo("sys.sound") == 0)
        {
            Engine.setValue(key, value, false);

            saveSettings();


            if (value.compareTo("on") == 0)
            {
                setValue("sound.item-select", "" + ITEM_SELECT_ON, false);
            }
            else
            {
                setValue("sound.item-select", "" + ITEM_SELECT_OFF, false);
            }
        }
        else if (key.compareTo("hs.nickname") == 0)
        {
            Engine.setValue(key, value, false);

            saveSettings();
        }

        // Runs for every key, including the three handled above.
        super.applySetting(key, value);
    }

    private static void saveSettings()
    {
        // persist runs before the nickname record is written. Write errors are swallowed, so a
        // failed save is silent.
        persist();

        final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        final DataOutputStream dataOut = new DataOutputStream(byteOut);

        try
        {
            dataOut.writeUTF(getString("hs.nickname", ""));

            Engine.writeRecord(storePrefix + "_sett", byteOut.toByteArray());
        }
        catch (Exception ignored)
        {
        }
    }

    protected final void paintAd(final Graphics g)
    {
        // On 320-wide screens no taller than 240, the ad is skipped in the game view while a
        // current banner exists and is not shown. Otherwise Engine paints it.
        if (Engine.screenWidth == 320 && Engine.screenHeight <= 240)
        {
            Banner banner;
            if (Engine.currentView() == Engine.getInt("view.game", 0) && (banner = AdView.currentBanner()) != null && !banner.isShown())
            {
                return;
            }
        }

        super.paintAd(g);
    }
}

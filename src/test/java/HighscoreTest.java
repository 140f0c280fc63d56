/*
 * Checks the highscore flow through the Phone harness. Opening highscores from the menu clears the
 * stored score and turns the ad area from black to the banner colour. A finished round brings a
 * new banner and submits a score whose hash the test recomputes. During play the banner covers the
 * ad area on a 240x400 screen but not on a 320x240 one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import framework.core.midp.ui.AdView;
import framework.core.midp.ui.Banner;
import framework.core.midp.ui.Engine;

import org.junit.Test;

public class HighscoreTest extends Phone
{
    private static final int AD = 0x3050A0;

    @Test
    public void highscoresClearTheScoreAndTurnTheAdsOn() throws Exception
    {
        start(240, 400);
        Engine.setValue("hs.score", "1234", false);
        assertEquals(0, pixel(5, Engine.getInt("sz-ad-y", 0) + 5));
        tap(170, 150);
        assertEquals(view("update-highscore"), Engine.currentView());
        assertEquals("", Engine.getString("hs.score", null));
        assertEquals("141", Engine.getString("hs.group", ""));
        assertEquals(Engine.getText("view.update-highscore"), Engine.getString("dyn.view.update-highscore", ""));
        assertEquals(AD, pixel(5, Engine.getInt("sz-ad-y", 0) + 5));
    }

    @Test
    public void aRoundBringsTheNextAdAndItsScoreIsSubmittedWithItsHash() throws Exception
    {
        start(240, 400);
        tap(170, 150);
        tap(120, 150);
        key(-5);
        Banner banner = AdView.currentBanner();
        for (int i = 0; i < 500 && Engine.currentView() != view("gameover"); i++)
        {
            drag();
        }
        assertNotSame(banner, AdView.currentBanner());
        key(-2);
        key(-6);
        assertEquals(view("submit-highscore"), Engine.currentView());
        int hash = 0;
        for (char c : ("HASH_SALT_PLACEHOLDER" + Engine.getString("hs.score", "")).toCharArray())
        {
            // This is hash = hash * 65599 + c, since (hash << 6) + (hash << 16) - hash equals hash
            // * 65599. For example, chars A (65) then B (66) give 65, then 66 + 65 * 65599 =
            // 4264001; int arithmetic wraps on overflow.
            hash = c + (hash << 6) + (hash << 16) - hash;
        }
        // Masking off the sign bit keeps the expected hash non-negative even after the
        // multiplication has wrapped.
        assertEquals("" + (hash & 0x7fffffff), Engine.getString("hs.hash", ""));
    }

    // the colour at the ad area's left edge in a game started after Highscores
    private int adAreaInGame(int width, int height, int menuX, int backX) throws Exception
    {
        start(width, height);
        tap(menuX, 150);
        tap(backX, 150);
        key(-5);
        return pixel(5, Engine.getInt("sz-ad-y", 0) + 5);
    }

    @Test
    public void theAdCoversTheGameOnlyOnATallScreen() throws Exception
    {
        assertEquals(AD, adAreaInGame(240, 400, 170, 120));
        stop();
        assertEquals(0x1E3C5A, adAreaInGame(320, 240, 210, 160));
    }
}

/*
 * Runs a timed game in which vertical drags spin a roll until its accumulated distance reaches 90
 * seconds' worth, then records the wall-clock time taken as the score. A 60-tick countdown comes
 * first. After it, tick adds rollSpeed to elapsedMs, applies friction and picks one of 16 roll
 * images from progress. Pointer handlers only change rollSpeed, and paint only reads state. reset
 * restores everything for a new round, and on finish the score is stored and the game-over view
 * follows 90 ticks later.
 */
import framework.core.midp.ui.AdView;
import framework.core.midp.ui.Component;
import framework.core.midp.ui.Engine;
import framework.util.data.Attributes;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Component
{
    private int posX;

    private int posY;

    /**
     * Roll distance, not real time: each tick adds rollSpeed, and 90000 of it ends the round.
     */
    private int elapsedMs;

    private int rollSpeed;

    private Image sheetImage;

    private Image rollImage;

    private Image bgImage;

    private boolean dragging;

    private String timeText;

    private boolean finished;

    private String message;

    private long startTime;

    private long startMillis;

    private long lastTickMillis;

    private long finishMillis;

    private boolean countingDown;

    private int frameCount;

    private static String hashSalt = "HASH_SALT_PLACEHOLDER";

    /**
     * Also written to "hs.group" by MIDletEntry when a highscore update starts.
     */
    public static int groupId = 141;

    private static Date sharedDate = new Date();

    private int touchDownY;

    private int lastY;

    private int releaseY;

    private int elapsedSeconds()
    {
        return elapsedMs / 1000;
    }

    private static String formatTime(long ms)
    {
        // GMT keeps any zone offset out, so a duration maps straight to minutes, seconds and
        // milliseconds. Hours are dropped: 83456 ms gives "01:23:456", and an hour or more wraps.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        sharedDate.setTime(ms);
        cal.setTime(sharedDate);

        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int millisecond = cal.get(Calendar.MILLISECOND);

        return (minute < 10 ? "0" : "") + minute + ":" + (second < 10 ? "0" : "") + second + ":" + (millisecond < 100 ? "0" : "") + (millisecond < 10 ? "0" : "") + millisecond;
    }

    public final void load(int id, int position, Attributes args, boolean focused)
    {
        // Requests roll frames 1 to 15 ahead of play; reset loads frame 0, so every frame tick can
        // select is requested before the round starts.
        for (int k = 1; k < 16; k++)
        {
            Engine.loadImage("/roll_" + k + ".png", true);
        }

        reset();
    }

    private void reset()
    {
        elapsedMs = 0;

        rollSpeed = 0;

        startTime = 0;

        touchDownY = 0;

        lastY = 0;

        releaseY = 0;

        dragging = false;

        startMillis = 0;

        lastTickMillis = 0;

        finishMillis = 0;

        timeText = "";

        sheetImage = Engine.loadImage("/game_sheet.png", true);

        rollImage = Engine.loadImage("/roll_0.png", true);

        bgImage = Engine.loadImage("/game_bg.png", false);

        countingDown = true;

        finished = false;

        frameCount = 0;

        message = "";

        Engine.setLabel("Restart", false);
    }

    public final void setBounds(int x, int y, int w, int h)
    {
        posX = x;

        posY = y;
    }

    public final void setFocused(boolean focus)
    {
    }

    // stores a checksum of the salt, the score and the nickname
    public static void storeHash()
    {
        Engine.setValue("hs.hash", "" + hashString(hashSalt + Engine.getInt("hs.score", 0) + Engine.getText("hs.nickname")), true);
    }

    public final void tick()
    {
        if (countingDown)
        {
            // Counts 4 down to 1 over 60 ticks: at frameCount 0 r is 10/3 and the label shows 4,
            // at 30 it shows 2, and at 59 or 60 it shows 1.
            float progress = frameCount / 60.f;

            float r = 1 - progress;

            float max = 4 - 1;
            float maxb = 10.0f;

            r = r * maxb / max;

            message = "Get Ready... " + (int)(r + 1);

            if (frameCount >= 60)
            {
                frameCount = 0;

                countingDown = false;

                startMillis = System.currentTimeMillis();
            }
        }
        else
        {
            // Maps elapsed seconds onto frames with 91 as the span. 85 s gives 14, and 86 to 90 s
            // would give 15, but the check below holds 15 back until finished. After the finish,
            // distance keeps growing, and 91 s gives 16, which is clamped.
            int rollFrame = (int)(16 * (elapsedSeconds() / 91f));

            if (rollFrame == 15 && !finished)
            {
                rollFrame--;
            }

            if (rollFrame >= 16)
            {
                rollFrame = 15;
            }

            rollImage = Engine.loadImage("/roll_" + rollFrame + ".png", false);

            if (!finished)
            {
                elapsedMs += rollSpeed;

                lastTickMillis = System.currentTimeMillis();

                timeText = formatTime(lastTickMillis - startMillis);

                if (elapsedSeconds() >= 90)
                {
                    finishMillis = System.currentTimeMillis();

                    frameCount = 0;

                    finished = true;

                    // The score is real milliseconds from the end of the countdown to the finish,
                    // so a faster spin gives a lower score.
                    long score = finishMillis - startMillis;
                    timeText = formatTime(score);

                    Engine.setValue("hs.strtime", timeText, true);
                    Engine.setValue("hs.score", "" + score, true);
                    Engine.setValue("hs.group", "" + groupId, true);

                    Engine.vibrate(50);

                    if (Engine.getString("adson", "").length() > 0)
                    {
                        AdView.reload();
                    }
                }

                // Friction is a tenth of the speed, but never under 8 per tick: speed 200 drops by
                // 20 to 180, and speed 50 drops by 8 to 42.
                int slow = (int)((rollSpeed / 100d) * 10);

                if (slow < 8)
                {
                    slow = 8;
                }

                rollSpeed -= slow;

                if (rollSpeed < 0)
                {
                    rollSpeed = 0;
                }
            }
            else
            {
                elapsedMs += rollSpeed;
            }
        }

        frameCount++;

        if (finished)
        {
            // frameCount was reset at the finish, so the game-over view appears 90 ticks after the
            // round ends.
            if (frameCount >= 90)
            {
                Engine.showView(Engine.getInt("view.gameover", 0));

                Engine.setLabel("", false);

                Engine.setHint("");
            }
        }
    }

    public final void translate(int x, int y)
    {
        posX += x;

        posY += y;
    }

    public final void paint(Graphics g)
    {
        g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        g.drawImage(rollImage, 22, 195, Graphics.TOP | Graphics.LEFT);

        // mils is elapsedMs modulo 1000, scaled to the sheet height: with a 200 px sheet and
        // elapsedMs 2500, the sheet shifts down 100 px.
        float mils = (elapsedMs - ((elapsedMs / 1000) * 1000));
        int mspos = (int)((sheetImage.getHeight() / 1000.f) * mils);

        int rx = 22 + rollImage.getWidth();

        int s = elapsedSeconds();

        if ((s - 1) < 90)
        {
            g.drawImage(sheetImage, rx, 287 + mspos, Graphics.TOP | Graphics.RIGHT);
        }

        if (s > 0 && (s - 2) < 90)
        {
            g.drawImage(sheetImage, rx, 287 + mspos + sheetImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
        }

        // Fills the gap above the shifted sheet with another copy anchored by its bottom, clipped
        // so nothing is drawn above y 287.
        if (!finished && mspos > 0)
        {
            Engine.pushClip(g, 0, 287, Engine.screenWidth, Engine.screenHeight);
            g.drawImage(sheetImage, rx, 287 + mspos, Graphics.BOTTOM | Graphics.RIGHT);
            Engine.popClip(g);
        }

        g.setColor(0xFFFFFF);
        g.setFont(Engine.getFont("$header"));

        if (countingDown)
        {
            g.drawString(message, Engine.screenWidth >> 1, 90, Graphics.HCENTER | Graphics.TOP);
        }
        else
        {
            if (!finished || Engine.blinkOn())
            {
                g.drawString(timeText, Engine.screenWidth >> 1, 90, Graphics.HCENTER | Graphics.TOP);
            }
        }

    }

    public final void keyPressed(int value, int type)
    {
        if (value == Engine.selectKey)
        {
            reset();
        }
    }

    public final void keyReleased(int value, int type)
    {
    }

    private boolean isPaused()
    {
        return (countingDown || finished);
    }

    public final void pointerDragged(int x, int y)
    {
        if (isPaused())
        {
            return;
        }

        // The first drag after a press only records lastY, so speed comes from movement between
        // drag events. Moving down adds speed and moving up brakes, with a short vibration when
        // braking above speed 50.
        if (dragging)
        {
            int diff = y - lastY;

            if (rollSpeed > 50 && diff < 0)
            {
                Engine.vibrate(10);
            }

            rollSpeed += diff;

            if (rollSpeed < 0)
            {
                rollSpeed = 0;
            }
        }

        lastY = y;

        dragging = true;
    }

    public final void pointerPressed(int x, int y)
    {
        if (isPaused())
        {
            return;
        }

        startTime = System.currentTimeMillis();

        touchDownY = lastY = y;

        dragging = false;
    }

    public final void pointerReleased(int x, int y)
    {
        if (isPaused())
        {
            return;
        }

        releaseY = y;

        dragging = false;

        rollSpeed += releaseY - lastY;
    }

    private static long hashString(String key)
    {
        int hash = 0;

        for (int k = 0; k < key.length(); k++)
        {
            // Each step multiplies the hash by 65599 (64 + 65536 - 1) and adds the character,
            // wrapping on int overflow. The mask clears the sign bit, so the result is never
            // negative.
            hash = key.charAt(k) + (hash << 6) + (hash << 16) - hash;
        }

        return hash & 0x7fffffff;
    }
}

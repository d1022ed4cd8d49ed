/*
 * Runs the app as a command: it launches the app, then saves a screenshot of the current screen
 * and prints its texts once at the start and again after each tap given in the taps property.
 */
package com.renlavik.android.fila;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the app from its launcher and runs it until it waits for the user,
 * writing a PNG of each screen under target/screens and printing its visible texts. -Dtaps="a,b" taps
 * the views showing those texts, one each time the app waits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    public AppDriver driver;
    public int shots;
    public List<String> lastTexts = new ArrayList<>();

    @Test
    public void start() throws Exception {
        app.cloud.CloudServerProcess.start();
        driver = AppDriver.launch();
        show();
        String taps = System.getProperty("taps", "");
        // An empty property splits into one empty string, which is skipped, so only the first
        // screen is shown.
        for (String text : taps.split(",")) {
            if (text.isEmpty()) continue;
            System.out.println("== tap \"" + text + "\"");
            driver.tap(text);
            show();
        }
    }

    public void show() throws Exception {
        List<String> texts = driver.texts();
        String name = driver.current().getClass().getSimpleName();
        // The counter numbers the files in order, 01-<activity class>.png, 02-…, so a run's
        // screens sort by time.
        File png = new File("target/screens", String.format("%02d-%s.png", ++shots, name));
        driver.screenshot(png);
        System.out.println("== screen " + name + " (" + png + ")");
        for (String text : texts) System.out.println("   " + text);
        // Kept so the texts can be read after the run.
        lastTexts = texts;
    }
}

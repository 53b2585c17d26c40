package com.s2m.md.meinmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The start (README): opens the app as a phone does when its icon is tapped, prints the screen and saves a PNG of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        Host host = Host.launch();
        System.out.println("== " + host.top().getClass().getSimpleName());
        for (String text : host.texts()) {
            System.out.println(text);
        }
        System.out.println("== PNG: " + host.screenshot(new File("target/screen.png")).getAbsolutePath());
    }
}

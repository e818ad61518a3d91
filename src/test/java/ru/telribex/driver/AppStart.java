package ru.telribex.driver;

import android.app.Activity;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The start command (README): the stand-in backend, App from the manifest, SplashActivity and the
 * activities it opens; prints the visible screen's texts and writes target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
public class AppStart {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void start() throws Exception {
        run.grantHost();
        Activity screen = run.launch();
        show("1", screen);
        run.signIn(run.backend.state.tenant, run.backend.state.callsign, run.backend.state.password);
        // follow restarts its 6000 ms window each time another activity opens, so it returns the
        // screen the sign-in settles on.
        show("2", run.follow(6000));
        show("3", run.launch());
    }

    private static void show(String n, Activity screen) throws Exception {
        System.out.println("Screen " + n + ": " + screen.getClass().getSimpleName());
        for (String t : AppRun.texts(screen)) System.out.println("  " + t);
        File png = new File("target/start-" + n + ".png");
        AppRun.screenshot(screen, png);
        System.out.println("  screenshot: " + png.getAbsolutePath());
    }
}

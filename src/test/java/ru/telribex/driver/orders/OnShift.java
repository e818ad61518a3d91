package ru.telribex.driver.orders;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import ru.telribex.driver.App;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.data.services.MainService;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity;

/** The order jobs' tests: the app run with the order list as the root screen, and the driver brought on shift as the app does it. */
abstract class OnShift {
    AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.backend.state.profile.put("root_screen", "ORDER_LIST");
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    /** Logs in, starts the shift, MainService running, a first fix. */
    WorkShiftActivity enter() {
        run.login(4000);
        assertTrue(run.await(() -> run.view("btn_start_work").isEnabled(), 8000));
        run.click("btn_start_work");
        // The service starts before the screen changes; its first fix comes while the shift screen opens.
        assertTrue("first fix", run.await(() -> {
            run.startServices();
            AppRun.fix(55.7577, 37.6130);
            return run.service(MainService.class) != null && App.Companion.isLocationExist();
        }, 10000));
        assertTrue("shift screen", run.await(() -> {
            run.follow(100);
            return run.current instanceof WorkShiftActivity;
        }, 10000));
        run.follow(500);
        return (WorkShiftActivity) run.current;
    }
}

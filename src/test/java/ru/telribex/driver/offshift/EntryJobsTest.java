package ru.telribex.driver.offshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.R;
import ru.telribex.driver.data.AppParams;
import ru.telribex.driver.data.entity.ServiceInfo;
import ru.telribex.driver.data.repositories.AppPreferencesRepository;
import ru.telribex.driver.screen.base.views.PinView;
import ru.telribex.driver.screen.entrancescreen.RegistrationActivity;
import ru.telribex.driver.screen.income.webview.BrowserActivity;
import ru.telribex.driver.screen.other.permissions.PermissionsActivity;
import ru.telribex.driver.screen.workscreen.WorkActivity;

/** Launch and route, permissions, login by callsign and by SMS, policy and sign-up link. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class EntryJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    /** A fresh launch writes the defaults and opens the login; the account logs in, is saved, and the next launch goes straight to work. */
    @Test
    public void launchLoginAndRelaunch() {
        Activity screen = OffShift.login(run);
        assertTrue(screen instanceof WorkActivity);
        assertEquals("100", OffShift.pref(screen, "GPS_ACCURACY"));
        assertEquals("1", OffShift.pref(screen, "pref_status_confirm_required"));
        assertEquals("1234", run.backend.last("auth_worker").get("worker_password"));
        List<ServiceInfo> services = OffShift.services();
        assertEquals(1, services.size());
        assertEquals("City Taxi", services.get(0).getCompanyName());
        assertEquals(run.backend.state.secretKey, OffShift.driver().getWorkerSecretKey());
        assertTrue(OffShift.driver().getActive());
        assertTrue(run.shows("Moscow"));
        // without Play Services the splash moves on by itself: no retry dialog is left over it
        String noPlay = screen.getString(R.string.error_connecting_to_google);
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d.isShowing() && AppRun.texts(d.getWindow().getDecorView()).contains(noPlay));

        // a theme stored as a style id that this build no longer has falls back to the default
        new AppPreferencesRepository(screen).saveText("theme", "12345");
        assertTrue(run.launch() instanceof WorkActivity);
        assertEquals("0", OffShift.pref(screen, "theme"));
        assertEquals(1, run.backend.received("auth_worker").size());
    }

    /** A device that lacks location lists it; each grant button leads to its setting; once all is granted the login opens. */
    @Test
    public void permissionsListedUntilGranted() {
        Activity screen = run.launch();
        assertTrue(screen instanceof PermissionsActivity);
        assertTrue(run.shows(screen.getString(R.string.permission_title_location)));
        View rows = run.view("ll_permissions");
        // The GPS row opens the location settings.
        // The location row asks for the runtime permission.
        ((android.view.ViewGroup) rows).getChildAt(1).findViewById(R.id.btn_allow).performClick();
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        run.grantHost();
        OffShift.resume(screen);
        assertTrue(run.follow(500) instanceof RegistrationActivity);
    }

    /** The rules the login rests on: empty fields, an unaccepted policy, a refused password, an account already saved. */
    @Test
    public void loginRefusals() {
        run.grantHost();
        Activity screen = run.launch();
        run.click("button_addservice");
        assertNotNull(((TextView) run.view("edittext_host")).getError());
        assertNotNull(((TextView) run.view("et_password")).getError());
        run.type("edittext_host", "taxi");
        run.type("edittext_nickname", "101");
        run.type("et_password", "1234");
        run.click("button_addservice");
        assertTrue(run.shows(screen.getString(R.string.error_accept_private_policy)));
        assertTrue(run.backend.received("auth_worker").isEmpty());

        OffShift.submitLogin(run, "taxi", "101", "0000");
        assertTrue(run.current instanceof RegistrationActivity);
        assertTrue(run.await(() -> run.shows(screen.getString(R.string.error_access_denied)), 3000));
        assertTrue(run.view("button_addservice").isEnabled());
        assertTrue(OffShift.services().isEmpty());

        OffShift.submitLogin(run, "taxi", "101", "1234");
        assertTrue(run.current instanceof WorkActivity);
        Activity again = run.start(new Intent(run.current, RegistrationActivity.class), 1000);
        OffShift.submitLogin(run, " TAXI ", "101", "1234");
        assertTrue(run.shows(again.getString(R.string.error_driver_exist)));
        assertEquals(2, run.backend.received("auth_worker").size());
        assertEquals(1, OffShift.services().size());
    }

    /** The SMS login asks the code for the phone and saves the account it belongs to. */
    @Test
    public void smsLogin() {
        run.grantHost();
        run.launch();
        // The build hides this button (AppParams.USE_SMS_AUTH); its listener is what a build with SMS login shows.
        assertEquals(AppParams.USE_SMS_AUTH, run.view("btn_sms_login").getVisibility() == View.VISIBLE);
        run.click("btn_sms_login");
        run.type("edt_phone_number", "9001234567");
        run.click("checkbox");
        run.click("btn_continue");
        assertTrue(run.await(() -> run.view("ll_code_input").getVisibility() == View.VISIBLE, 3000));
        assertEquals("79001234567", run.backend.last("send_sms_password").get("phone"));

        PinView pin = run.view("pin_view");
        pin.setValue("111111");
        run.click("btn_send");
        run.await(() -> run.backend.last("auth_worker_by_sms") != null, 3000);
        run.follow(500);
        assertTrue(run.await(() -> run.shows(run.current.getString(R.string.error_sms_code_invalid)), 3000));
        pin.setValue(run.backend.state.smsCode);
        run.click("btn_send");
        assertTrue(run.follow(2000) instanceof WorkActivity);
        assertEquals("101", OffShift.driver().getDriverSign());
        assertEquals("taxi", OffShift.driver().getTenant());
    }

    /** Before login the policy opens in the browser screen and "become a driver" opens the sign-up site. */
    @Test
    public void policyAndSignUp() {
        run.grantHost();
        run.launch();
        run.click("button_site_registration");
        Intent site = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppParams.WORKER_REG_URL, site.getDataString());

        OffShift.tapLink(run.view("tv_policy"));
        run.await(() -> run.backend.last("get_confidential_page") != null, 3000);
        Activity browser = run.follow(1000);
        assertTrue(browser instanceof BrowserActivity);
        assertTrue(browser.getIntent().getStringExtra("browser_type_html").contains("Privacy policy"));
        assertNull(run.backend.last("get_confidential_page").headers.get("signature"));
    }
}

/*
 * Covers the saved-account list that is reached by ending the shift from the app menu. It enters
 * with the stored account, applies a per-login password check, edits the stored password and
 * removes the account. Each test logs in fully through OffShift.login and opens the list with
 * accountList. It then checks where run.follow lands, what the backend received and what the
 * ActiveAndroid tables now hold. An auth_worker count of 2 stands for the first login plus the
 * re-entry from the list.
 */
package ru.telribex.driver.offshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.R;
import ru.telribex.driver.screen.entrancescreen.EntranceActivity;
import ru.telribex.driver.screen.entrancescreen.RegistrationActivity;
import ru.telribex.driver.screen.entrancescreen.entranceedit.EntranceEditActivity;
import ru.telribex.driver.screen.workscreen.WorkActivity;

/** Enter with a saved account, edit its password, remove it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AccountJobsTest {
    /**
     * Adapter position of the end-of-shift item in the app menu. appMenu taps by position, so
     * reordering that menu breaks every test here.
     */
    private static final int END_WORKSHIFT = 6;
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    /** Logs in and leaves to the list of saved accounts through the menu. */
    private Activity accountList() {
        OffShift.login(run);
        OffShift.appMenu(run, END_WORKSHIFT);
        // Returns the activity that is current after up to a second of following the app.
        Activity list = run.follow(1000);
        assertTrue(list instanceof EntranceActivity);
        return list;
    }

    /** The saved account is listed; tapping it re-authenticates at the server and enters work. */
    @Test
    public void enterWithSavedAccount() {
        accountList();
        assertTrue(run.shows("City Taxi"));
        assertTrue(run.shows("101"));
        // Before the list entry is tapped, the account is stored but not active.
        assertFalse(OffShift.driver().getActive());
        run.click("fl_next");
        // The second auth_worker is the re-entry; the first came from the login in accountList.
        run.await(() -> run.backend.received("auth_worker").size() == 2, 3000);
        assertTrue(run.follow(1500) instanceof WorkActivity);
        assertTrue(OffShift.driver().getActive());
    }

    /** A profile that asks for the password at every login: a wrong one is refused, the right one enters. */
    @Test
    public void localPasswordWhenProfileRequiresIt() {
        // Set before login, so the profile that the app loads asks for the password.
        run.backend.state.profile.put("require_password_every_time_log_in_application", "1");
        Activity list = accountList();
        run.click("fl_next");
        assertTrue(run.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("9999");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the refusal toast time to appear.
        AppRun.idle(300);
        // "9999" differs from the stored "1234", so the entry is refused with a toast and the list
        // stays open.
        assertEquals(list.getString(R.string.error_incorrect_password), ShadowToast.getTextOfLatestToast());
        assertTrue(run.follow(300) instanceof EntranceActivity);

        run.click("fl_next");
        // Waits for a new dialog, not the refused one, so the second attempt types into a fresh
        // field.
        assertTrue(run.await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing(), 3000));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.et_password)).setText("1234");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run.follow(800) instanceof WorkActivity);
    }

    /** The account's password is changed on the device and used at the next entry. */
    @Test
    public void editPassword() {
        accountList();
        run.click("fl_edit");
        Activity edit = run.follow(800);
        assertTrue(edit instanceof EntranceEditActivity);
        assertEquals("City Taxi", ((TextView) run.view("tv_title_entranceedit")).getText().toString());
        assertEquals("101", ((TextView) run.view("edittext_nickname")).getText().toString());
        run.type("et_password", "5678");
        run.click("btn_save");
        assertTrue(run.follow(800) instanceof EntranceActivity);
        // The new password is written both to the CurrentDriver row and to the saved service
        // entry.
        assertEquals("5678", OffShift.driver().getPassword());
        assertEquals("5678", OffShift.services().get(0).getPassword());

        // From here the backend accepts only the new password, so the entry below can succeed only
        // if "5678" is sent.
        run.backend.state.password = "5678";
        run.click("fl_next");
        run.await(() -> run.backend.received("auth_worker").size() == 2, 3000);
        assertTrue(run.follow(1500) instanceof WorkActivity);
        assertEquals("5678", run.backend.last("auth_worker").get("worker_password"));
    }

    /** A re-authentication the server refuses opens the account's edit screen, which needs every field filled. */
    @Test
    public void refusedEntryOpensEdit() {
        Activity list = accountList();
        // The backend's password now differs from the stored "1234", so the re-entry is refused.
        run.backend.state.password = "5678";
        run.click("fl_next");
        run.await(() -> run.backend.received("auth_worker").size() == 2, 3000);
        assertTrue(run.follow(1000) instanceof EntranceEditActivity);
        assertEquals(list.getString(R.string.error_access_denied), ShadowToast.getTextOfLatestToast());
        // Saving straight away flags et_password with an error. The button stays usable and the
        // stored password is left at "1234".
        run.click("btn_save");
        assertNotNull(((TextView) run.view("et_password")).getError());
        assertTrue(run.view("btn_save").isEnabled());
        assertEquals("1234", OffShift.driver().getPassword());
    }

    /** Removing the only account tells the server, clears it from the device and returns to login. */
    @Test
    public void removeAccount() {
        accountList();
        run.click("fl_edit");
        run.follow(800);
        run.click("btn_delete");
        // The delete has to reach the backend before anything else is checked.
        run.await(() -> run.backend.last("clear_information_after_worker_delete") != null, 3000);
        // With no account left, the app falls back to the registration screen.
        assertTrue(run.follow(1000) instanceof RegistrationActivity);
        assertEquals("101", run.backend.last("clear_information_after_worker_delete").get("worker_login"));
        assertTrue(OffShift.services().isEmpty());
        // The removal clears the CurrentDriver table as well as the service list.
        assertTrue(new com.activeandroid.query.Select().from(ru.telribex.driver.data.entity.currentdriver.CurrentDriver.class).execute().isEmpty());
    }
}

/*
 * Robolectric tests drive the driver app through its profile, documents, driver options, settings,
 * notification sounds, info page, dispatcher chat and privacy policy, against the fake server that
 * AppRun holds as run.backend. Each test reaches its screen through the LoggedInDriver helpers,
 * logged in off shift or on shift, and then clicks views by id name. It then checks three things:
 * what the screen shows, what was written to AppPreferencesRepository, and what intents were
 * handed to the host. Server state can be seeded before login to shape a screen, and the requests
 * the app sent are read back from the backend. Effects that arrive asynchronously are polled with
 * run.await and a time limit in milliseconds.
 */
package ru.telribex.driver.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.data.repositories.AppPreferencesRepository;
import ru.telribex.driver.screen.communication.chat.ChatFragment;
import ru.telribex.driver.screen.other.additional_options.AdditionalOptionsActivity;
import ru.telribex.driver.screen.other.notifications.NotificationActivity;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity;

/** Profile, documents, options, settings, notification sounds, info, chat. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ProfileAndSettingsTest {
    /**
     * Created anew for every test in setUp; tests read run.current as the screen in front, and one
     * test sets it by hand to return to an earlier activity.
     */
    private AppRun run;

    @Before public void setUp() throws Exception { run = new AppRun(); }
    @After public void tearDown() throws Exception { run.stop(); }

    /** The profile screen shows what the server holds for the driver. */
    @Test
    public void profileShowsTheDriver() {
        LoggedInDriver.login(run);
        // Off shift, the main-menu item fl_mainmenu_2 opens the profile; the returned texts are
        // used as the failure message so a miss prints everything on screen.
        List<String> texts = LoggedInDriver.open(run, "fl_mainmenu_2");
        assertTrue(texts.toString(), texts.contains(run.backend.state.fio));
        // The server's phone number is stored without the plus sign the screen adds.
        assertTrue(texts.contains("+" + run.backend.state.phone));
        assertTrue(texts.contains("PETROV101"));
        assertTrue(texts.contains("Lada Vesta A123BC"));
        // Off shift the documents entry is hidden; the next test checks that it shows on shift.
        assertEquals(View.GONE, run.view("ll_photos").getVisibility());
        assertFalse(run.backend.received("get_worker_profile").isEmpty());
        assertFalse(run.backend.received("get_worker_docs").isEmpty());
    }

    /** On shift, the profile lists the documents; a tap downloads one and opens it through the FileProvider. */
    @Test
    public void documentOpensInAViewer() {
        LoggedInDriver.onShift(run);
        LoggedInDriver.profileOnShift(run);
        assertEquals(View.VISIBLE, run.view("ll_photos").getVisibility());
        // The texts are taken before the list loads and serve only as the failure message below.
        List<String> texts = LoggedInDriver.open(run, "ll_photos");
        RecyclerView list = run.view("rv_document_list");
        assertEquals(2, list.getAdapter().getItemCount());
        LoggedInDriver.firstRow(list).performClick();
        // A lambda can only capture effectively final locals, so a one-element array lets the poll
        // keep the intent it found; each started() call takes the next intent from the queue, so a
        // second call would not return the same one.
        Intent[] view = new Intent[1];
        assertTrue(texts.toString(), run.await(() -> (view[0] = LoggedInDriver.started()) != null, 5000));
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        Uri uri = view[0].getData();
        assertEquals("ru.telribex.driver.fileprovider", uri.getAuthority());
        assertTrue(uri.toString(), uri.getLastPathSegment().endsWith("_license.jpg"));
        // Bitwise test that the read grant flag is set among the intent's flags, so the viewer may
        // read the shared file.
        assertTrue((view[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** A driver option changed on the options screen reaches the server. */
    @Test
    public void driverOptionIsSaved() {
        LoggedInDriver.login(run);
        LoggedInDriver.open(run, "fl_mainmenu_5");
        LoggedInDriver.open(run, "ll_driver_options");
        assertTrue(run.current instanceof AdditionalOptionsActivity);
        List<String> texts = AppRun.texts(run.current);
        assertTrue(texts.toString(), texts.contains("Child seat") && texts.contains("Air conditioning"));
        // The first plus button belongs to the first option row, the child seat, which is also
        // index 0 of the server's option list.
        run.click("btn_plus");
        assertTrue(run.await(() -> !run.backend.received("set_worker_options").isEmpty(), 3000));
        Map<String, Object> seat = run.backend.state.workerOptions.get(0);
        assertEquals("Child seat", seat.get("name"));
        // The count is compared through String.valueOf so it matches whether the server holds it
        // as a number or a string.
        assertTrue(run.await(() -> "1".equals(String.valueOf(seat.get("count"))), 3000));
        assertTrue(AppRun.texts(run.current).contains("1"));
    }

    /** Settings switches are stored and shown again when the screen reopens. */
    @Test
    public void settingsAreKept() {
        Activity work = LoggedInDriver.login(run);
        List<String> texts = LoggedInDriver.open(run, "fl_mainmenu_5");
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Версия ")));
        // The switches are read first so the test holds whatever the stored defaults are; each
        // click on a row must flip its switch.
        boolean confirm = ((SwitchCompat) run.view("sw_confirm_req")).isChecked();
        boolean remind = ((SwitchCompat) run.view("sw_remind_start_order")).isChecked();
        boolean navi = ((SwitchCompat) run.view("sw_nav")).isChecked();
        run.click("ll_confirm_required");
        run.click("ll_remind_start_order");
        run.click("ll_start_navi");
        AppPreferencesRepository prefs = new AppPreferencesRepository(work);
        // The stored value is "1" for on and "0" for off, so a switch that started off is expected
        // to be stored as "1".
        assertEquals(confirm ? "0" : "1", prefs.getText("pref_status_confirm_required"));
        assertEquals(remind ? "0" : "1", prefs.getText("pref_remind_start"));
        // Going to the profile and back rebuilds the settings screen, so the switches now come
        // from storage rather than from the clicks.
        LoggedInDriver.open(run, "fl_mainmenu_2");
        LoggedInDriver.open(run, "fl_mainmenu_5");
        assertEquals(!confirm, ((SwitchCompat) run.view("sw_confirm_req")).isChecked());
        assertEquals(!remind, ((SwitchCompat) run.view("sw_remind_start_order")).isChecked());
        assertEquals(!navi, ((SwitchCompat) run.view("sw_nav")).isChecked());
    }

    /** The dark theme and another language are stored and the screen starts again in them, with that language's texts. */
    @Test
    public void themeAndLanguageRestartTheScreen() {
        Activity work = LoggedInDriver.login(run);
        LoggedInDriver.open(run, "fl_mainmenu_5");
        android.util.TypedValue before = new android.util.TypedValue(), after = new android.util.TypedValue();
        // The theme colour for main text is resolved before the change so it can be compared with
        // the one the recreated screen resolves.
        work.getTheme().resolveAttribute(ru.telribex.driver.R.attr.text_main, before, true);
        run.click("ll_theme");
        // Changing the theme restarts the screen: the old activity must be finishing and the one
        // followed to must be a new instance.
        Activity dark = run.follow(1500);
        assertTrue(work.isFinishing() && dark != work);
        AppPreferencesRepository prefs = new AppPreferencesRepository(work);
        assertEquals("1", prefs.getText("theme"));
        dark.getTheme().resolveAttribute(ru.telribex.driver.R.attr.text_main, after, true);
        assertTrue(before.data != after.data);
        LoggedInDriver.open(run, "fl_mainmenu_5");
        run.click("ll_language");
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.RadioGroup group = picker.findViewById(ru.telribex.driver.R.id.rg_container);
        // The radio buttons are in the same order as AppParams.LANGUAGES, so the index of "en" in
        // that array picks the English button.
        group.getChildAt(java.util.Arrays.asList(ru.telribex.driver.data.AppParams.LANGUAGES).indexOf("en")).performClick();
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Activity english = run.follow(1500);
        assertTrue(dark.isFinishing() && english != dark);
        assertEquals("en", prefs.getText("favorite_lang"));
        assertEquals("en", english.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The new screen's strings must come from the English resources; all four are polled
        // together because the screen fills in after it starts.
        assertTrue(AppRun.texts(english).toString(), run.await(() -> run.shows("City") && run.shows("Car") && run.shows("Tariff") && run.shows("Start shift"), 3000));
    }

    /** Notification settings: pushes outside the shift; a sound row opens its channel's settings, and a changed sound is restored to the default. */
    @Test
    public void notificationSoundsAndPushes() {
        Activity work = LoggedInDriver.login(run);
        LoggedInDriver.open(run, "fl_mainmenu_5");
        LoggedInDriver.open(run, "ll_notifications");
        assertTrue(run.current instanceof NotificationActivity);
        boolean free = ((SwitchCompat) run.view("sw_push_free")).isChecked();
        run.click("ll_push_free_out");
        assertEquals(!free, ((SwitchCompat) run.view("sw_push_free")).isChecked());
        // The pushes-outside-shift switch is stored as "1" when it has just been turned on, else
        // "0".
        assertEquals(free ? "0" : "1", new AppPreferencesRepository(work).getText("pref_push_out_free"));
        run.view("ib_change").performClick();
        // Tapping the change button asks the host for the system page of one notification channel;
        // the channel id travels as an extra.
        Intent channel = LoggedInDriver.started();
        assertNotNull(channel);
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        String id = channel.getStringExtra(Settings.EXTRA_CHANNEL_ID);
        NotificationManager nm = (NotificationManager) work.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.NotificationChannel before = nm.getNotificationChannel(id);
        // The default sound is an android.resource URI inside the app, and the reset button stays
        // hidden while that default is in place.
        assertEquals("android.resource", before.getSound().getScheme());
        assertEquals(View.GONE, run.view("ib_reset").getVisibility());
        // The driver picks another sound in the system's channel settings and comes back
        nm.deleteNotificationChannel(id);
        // An app cannot change a channel's sound once it exists, so the channel is deleted and
        // created again with a media sound, as the system page would leave it.
        android.app.NotificationChannel changed = new android.app.NotificationChannel(id, before.getName(), before.getImportance());
        changed.setSound(Uri.parse("content://media/internal/audio/media/7"), before.getAudioAttributes());
        nm.createNotificationChannel(changed);
        // Returning to the settings activity and opening notifications again makes the screen read
        // the channel anew and notice the changed sound.
        run.current = work;
        LoggedInDriver.open(run, "ll_notifications");
        run.click("ib_reset");
        // Reset removes the channel; the next change tap makes the app create it again, possibly
        // under another id, which is taken from the new intent.
        assertEquals(null, nm.getNotificationChannel(id));
        run.view("ib_change").performClick();
        String restored = LoggedInDriver.started().getStringExtra(Settings.EXTRA_CHANNEL_ID);
        // The default sound again, named by its resource id
        int raw = work.getResources().getIdentifier(before.getSound().getLastPathSegment(), "raw", work.getPackageName());
        assertEquals("android.resource://" + work.getPackageName() + "/" + raw,
                nm.getNotificationChannel(restored).getSound().toString());
        assertEquals(View.GONE, run.view("ib_reset").getVisibility());
    }

    /** The info page loads the FAQ and hands its phone and WhatsApp links to other apps. */
    @Test
    public void infoLinksOpenOtherApps() {
        LoggedInDriver.login(run);
        LoggedInDriver.open(run, "fl_mainmenu_4");
        WebView web = run.view("webview");
        assertEquals("https://www.driver-help.example/ru/drivers-faq", Shadows.shadowOf(web).getLastLoadedUrl());
        android.webkit.WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // Returning true means the app handles the link itself; a tel: link becomes a dial intent
        // carrying the same number.
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:+78001234567")));
        Intent dial = LoggedInDriver.started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+78001234567", dial.getDataString());
        // A wa.me link is handed on as the store page of WhatsApp.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://wa.me/78001234567")));
        assertEquals("market://details?id=com.whatsapp", LoggedInDriver.started().getDataString());
        // A link on the help site returns false, so the WebView loads it and no intent is started.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://www.driver-help.example/ru/contacts")));
        assertEquals(null, LoggedInDriver.started());
    }

    /** The dispatcher chat shows the dispatcher's messages and sends the driver's over the socket. */
    @Test
    public void chatWithTheDispatcher() {
        // Seeded before login so the chat already holds this message when it opens.
        run.backend.dispatcherMessage("Go to gate 2");
        LoggedInDriver.login(run);
        List<String> texts = LoggedInDriver.open(run, "fl_mainmenu_3");
        assertTrue(texts.toString(), texts.contains("Go to gate 2"));
        run.type("ed_message", "On my way");
        run.click("send_button");
        assertTrue(run.await(() -> !run.backend.received("new_message").isEmpty(), 3000));
        assertEquals("On my way", run.backend.last("new_message").get("message"));
        // The sent message is addressed with receiver_type "worker".
        assertEquals("worker", run.backend.last("new_message").get("receiver_type"));
        assertTrue(AppRun.texts(run.current).contains("On my way"));
    }

    /** On shift, a dispatcher's message raises the unread badge and the chat notification, whose tap opens the chat; reading clears the badge; city chat goes to its own tab. */
    @Test
    public void chatOnShiftNotifiesAndCountsUnread() throws Exception {
        Activity shift = LoggedInDriver.onShift(run);
        run.backend.dispatcherMessage("Come to the office");
        assertTrue(run.await(() -> run.view("indicator").getVisibility() == View.VISIBLE, 5000));
        assertEquals("1", ((TextView) run.view("tv_indicator")).getText().toString());
        NotificationManager nm = (NotificationManager) shift.getSystemService(Context.NOTIFICATION_SERVICE);
        // The chat notification is posted under id 60.
        Notification n = Shadows.shadowOf(nm).getNotification(60);
        assertNotNull(n);
        assertEquals("Come to the office", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A tap on the notification opens the chat
        run.deliver(Shadows.shadowOf(n.contentIntent).getSavedIntent());
        run.follow(1500);
        List<String> texts = AppRun.texts(run.current);
        assertTrue(texts.toString(), texts.contains("Come to the office"));
        assertTrue(run.await(() -> run.view("indicator").getVisibility() != View.VISIBLE, 3000));
        // Every message the server holds must be marked read once the chat is shown.
        assertTrue(run.await(() -> run.backend.state.chat.stream().allMatch(m -> (Boolean) m.get("read")), 3000));
        // A message to the city chat for city "205" must appear in the chat screen's texts.
        run.backend.cityMessage("205", "Jam on Tverskaya");
        assertTrue(run.await(() -> AppRun.texts(run.current).contains("Jam on Tverskaya"), 3000));
        // the city chat, rebuilt by the system with its arguments, stays the city chat
        androidx.fragment.app.Fragment city = run.fragment("ftCommunication").getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChatFragment && "main_city_chat".equals(((ChatFragment) f).getChatType())).findFirst().get();
        // FragmentFactory creates the fragment through its no-argument constructor, as on a
        // restore, so the chat type must come back from the arguments alone.
        ChatFragment copy = (ChatFragment) new androidx.fragment.app.FragmentFactory().instantiate(getClass().getClassLoader(), ChatFragment.class.getName());
        copy.setArguments(city.getArguments());
        assertEquals("main_city_chat", copy.getChatType());
    }

    /** The privacy policy item shows only on shift, where it loads the server's page. */
    @Test
    public void privacyPolicyOnlyOnShift() throws Exception {
        Activity work = LoggedInDriver.login(run);
        LoggedInDriver.open(run, "fl_mainmenu_5");
        // Off shift the policy row is hidden; back leaves settings for the work screen so the
        // shift can start from there.
        assertEquals(View.GONE, run.view("ll_policy_parent").getVisibility());
        work.onBackPressed();
        run.follow(1000);
        LoggedInDriver.startShift(run);
        // Nothing opens the shift menu yet, so settings reach the shift screen through its extras
        run.deliver(new Intent(work, WorkShiftActivity.class).putExtra("fragment", "ftSettings"));
        run.follow(1500);
        assertEquals(View.VISIBLE, run.view("ll_policy_parent").getVisibility());
        run.click("ll_policy");
        assertTrue(run.await(() -> !run.backend.received("get_confidential_page").isEmpty(), 3000));
        WebView web = run.view("webview");
        // The policy page arrives as HTML given to loadDataWithBaseURL, and it must contain the
        // company name the server holds.
        assertTrue(run.await(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null, 3000));
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains(run.backend.state.companyName));
    }

    /** A document the server can't deliver gives a message and opens nothing. */
    @Test
    public void documentDownloadFailureIsShown() {
        // The first document now points at a file the server lacks; Map.of gives a fixed entry
        // with the type and one URL.
        run.backend.state.documents.set(0, Map.of("type", "DRIVER_LICENSE", "url", List.of("/docs/missing.pdf")));
        LoggedInDriver.onShift(run);
        LoggedInDriver.profileOnShift(run);
        LoggedInDriver.open(run, "ll_photos");
        LoggedInDriver.firstRow(run.view("rv_document_list")).performClick();
        assertTrue(run.await(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals(run.current.getString(ru.telribex.driver.R.string.error_document_download), ShadowToast.getTextOfLatestToast());
        // After the failure no viewer is asked for, so the intent queue stays empty.
        assertEquals(null, LoggedInDriver.started());
        java.io.File docs = new java.io.File(ru.telribex.driver.utils.media.FileUtils.INSTANCE.getAppSpecificDirectoryPath(run.current,
                ru.telribex.driver.utils.media.FileUtils.FILE_PATH_DOCS));
        String[] left = docs.list();
        // File.list returns null when the directory does not exist, so either no documents folder
        // or an empty one passes; no partly downloaded file may stay.
        assertTrue(left == null || left.length == 0);
    }

    /**
     * Builds a fixed request for shouldOverrideUrlLoading: a main-frame GET with a user gesture,
     * no redirect and no headers, so only the URL decides the outcome.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}

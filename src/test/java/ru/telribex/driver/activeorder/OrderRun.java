package ru.telribex.driver.activeorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import ru.telribex.driver.AppRun;

/** A driver on shift with an order taken: the app run, MainService created as Android would, and the GPS position. */
final class OrderRun {
    final AppRun run;
    String orderId;

    OrderRun(AppRun run) {
        this.run = run;
    }

    /** Logs in, opens the shift, takes the first free order from the dispatcher's offer. */
    OrderRun takeOrder() throws Exception {
        run.grantHost();
        // Robolectric's keyguard refuses the app's null dismiss callback unless the screen is locked
        shadowOf((android.app.KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // and its media player plays only sounds it is told of
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        run.launch();
        // the sign-in screen takes the device's network position, which the shift screen starts from
        AppRun.report(AppRun.location(android.location.LocationManager.NETWORK_PROVIDER, 55.7577, 37.6130));
        at(55.7577, 37.6130);
        run.signIn(run.backend.state.tenant, run.backend.state.callsign, run.backend.state.password);
        follow(5000);
        run.click("btn_start_work");
        follow(5000);
        orderId = run.backend.state.orders.keySet().iterator().next();
        // the dispatcher offers the order once the app's socket is connected
        run.await(() -> run.backend.clients() > 0, 10000);
        run.backend.offerOrder(orderId);
        follow(3000);
        run.click("btn_confirm");
        run.click("tv_arrival_1");
        follow(4000);
        at(55.7577, 37.6130);
        follow(1200); // the app takes a GPS fix a second at most
        return this;
    }

    /** Follows activities and creates the services the app starts. */
    void follow(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            run.follow(100);
            run.startServices();
        }
    }

    /** Clicks the view with this id name in the dialog on top. */
    void clickInDialog(String idName) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog for " + idName);
        android.view.View v = d.findViewById(run.current.getResources().getIdentifier(idName, "id",
                run.current.getPackageName()));
        if (v == null) throw new AssertionError("no view " + idName + " in the dialog");
        v.performClick();
        AppRun.idle(20);
    }

    /** The activity the app asked the system for last, outside the app. */
    Intent nextStarted() {
        Intent i = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null) throw new AssertionError("nothing started");
        return i;
    }

    /** The texts of the dialog on top. */
    java.util.List<String> dialogTexts() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? AppRun.texts(d.getWindow().getDecorView()) : java.util.List.of();
    }

    /** Taps the next-step button and confirms it as the driver does, then lets the app work. */
    void next() {
        AppRun.idle(450);
        run.click("ll_next");
        clickInDialog("btn_confirm");
        follow(2500);
    }

    /** Puts the device at a GPS position. */
    void at(double lat, double lon) {
        AppRun.fix(lat, lon);
    }

    Map<String, Object> order() {
        return run.backend.state.order(orderId);
    }

    void stop() throws Exception {
        run.stop();
    }

    /** The popup menu on top: its list of items. */
    android.widget.ListView popup() throws Exception {
        AppRun.idle(50);
        Object g = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field f = g.getClass().getDeclaredField("mViews");
        f.setAccessible(true);
        java.util.List<?> views = (java.util.List<?>) f.get(g);
        return (android.widget.ListView) AppRun.find((android.view.View) views.get(views.size() - 1),
                v -> v instanceof android.widget.ListView);
    }

    /** The titles the popup menu on top lists. */
    java.util.List<String> popupTitles() throws Exception {
        android.widget.ListView list = popup();
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) titles.add(String.valueOf(list.getAdapter().getItem(i)));
        return titles;
    }

    /** Picks the item with this title in the popup menu on top. */
    void popupItem(String title) throws Exception {
        int i = popupTitles().indexOf(title);
        if (i < 0) throw new AssertionError("no menu item " + title);
        android.widget.ListView list = popup();
        list.performItemClick(null, i, list.getAdapter().getItemId(i));
        AppRun.idle(50);
    }
}

/*
 * Runs the app against its backend through AppRun, with one order completed before each test, and
 * drives the off-shift earnings screens through IncomeAndTripsRun. Every test begins with
 * income(), which logs in, opens the earnings overview and waits for the seeded balance and
 * transaction count, so later steps start from known numbers. Each test then checks both what a
 * screen shows and what the backend received or now holds: the weekly list, the commission
 * transaction, a top-up page carrying the sum, a withdrawal that lowers the backend balance, and
 * cards that are added, chosen, deleted and refilled from.
 */
package ru.telribex.driver.incomeandtrips;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.activeandroid.query.Select;
import org.robolectric.Robolectric;
import ru.telribex.driver.AppRun;
import ru.telribex.driver.R;
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver;
import ru.telribex.driver.screen.income.webview.BrowserActivity;
import ru.telribex.driver.data.entity.app.MenuItem;
import ru.telribex.driver.screen.dialogs.refill_balance.RefillBalanceDialog;

/** Income off shift: earnings overview, weekly earnings, transactions, balance top-up and withdrawal. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class IncomeTest {
    private AppRun run;
    private IncomeAndTripsRun app;
    /**
     * Number of the seeded order, used to find its row in the weekly list and its commission
     * transaction by text.
     */
    private String orderNumber;

    @Before
    public void setUp() throws Exception {
        // A new AppRun for every test, so withdrawals, cards and balance changes made in the
        // backend state by one test never reach another; tearDown stops it.
        run = new AppRun();
        app = new IncomeAndTripsRun(run);
        // Takes the first seeded order. Every figure the tests assert, 315 earned and 1465 on the
        // balance, rests on how the next line completes it.
        Map<String, Object> order = run.backend.state.orders.values().iterator().next();
        orderNumber = (String) order.get("order_number");
        run.backend.state.complete(order, "37");   // 350 fare in cash, 35 commission: balance 1465
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    /** The Earnings menu item of the home screen opens the overview, loaded from the service. */
    private View income() {
        app.login();
        app.menu(MenuItem.EARNINGS);
        View income = app.screen("ftIncome");
        // Both the balance and the transaction count are awaited before returning. The result of
        // await is ignored, so a screen that never loads fails in the assertions that follow
        // rather than here.
        run.await(() -> app.text(income, "tv_balance").equals("1465 ₽")
                && app.text(income, "transaction_count").startsWith("1 "), 5000);
        return income;
    }

    @Test
    public void earningsOverview() {
        View income = income();
        // 315 is the 350 fare less the 35 commission.
        assertTrue(run.await(() -> app.text(income, "tv_income_value").equals("315 ₽"), 5000));
        assertTrue(app.text(income, "tv_orders_count").endsWith(" 1"));
        assertEquals("1465 ₽", app.text(income, "tv_balance"));
        assertTrue(app.text(income, "transaction_count").startsWith("1 "));
        // The statistics request has to be made for the logged-in driver's callsign.
        assertEquals(run.backend.state.callsign, run.backend.last("worker_statistic").get("worker_login"));
    }

    @Test
    public void weeklyEarningsListTheWeeksOrders() {
        View income = income();
        assertTrue(run.await(() -> app.text(income, "tv_income_value").equals("315 ₽"), 5000));
        app.view(income, "income_week").performClick();
        View pager = app.screen("ftIncomePager");
        // A row ending in the order number proves the completed order is listed for the week; the
        // earnings and order lines are checked only after that row is present.
        assertTrue(run.await(() -> AppRun.texts(run.current).stream().anyMatch(t -> t.endsWith(" " + orderNumber)), 5000));
        assertTrue(AppRun.texts(run.current).contains("Заработок 315 ₽"));
        assertTrue(AppRun.texts(run.current).contains("Заказ: 350 ₽"));
        // The weekly list is loaded by a worker_report request.
        assertNotNull(run.backend.last("worker_report"));
    }

    @Test
    public void transactionsShowDebitsOnceSigned() {
        View income = income();
        app.view(income, "transactions").performClick();
        app.screen("ftIncomeTransactions");
        assertTrue(run.await(() -> AppRun.texts(run.current).contains("Комментарий: Order " + orderNumber + " commission"), 5000));
        // The 35 commission is shown as a debit, with a leading minus sign.
        assertTrue(AppRun.texts(run.current).contains("- 35 ₽"));
    }

    @Test
    public void topUpOpensThePaymentPageForTheSum() {
        View income = income();
        app.view(income, "current_balance").performClick();
        View balance = app.screen("ftBalance");
        assertTrue(run.await(() -> app.text(balance, "tv_currency_balance").equals("1465 ₽"), 5000));
        app.view(balance, "btn_action").performClick();
        // The refill sheet is a RefillBalanceDialog, and its Dialog and window exist only once it
        // has been shown, so both are awaited before its decor view is read.
        run.await(() -> dialog() != null && dialog().getDialog() != null, 3000);
        View sheet = dialog().getDialog().getWindow().getDecorView();
        app.<android.widget.TextView>view(sheet, "ed_sum").setText("500");
        app.view(sheet, "btn_confirm_refill_sum").performClick();
        // The payment page opens as a newly started activity. peekNextStartedActivity leaves it
        // queued, so the next line can take it off the queue.
        assertTrue(run.await(() -> shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        Intent page = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The typed sum, 500, has to reach both the page address and the get_refill_link request.
        assertTrue(page.getData().toString().endsWith(run.backend.url() + "/pay/refill?sum=500"));
        assertEquals("500", run.backend.last("get_refill_link").get("sum"));
    }

    private DialogFragment dialog() {
        // Looks among the current activity's fragments for the refill sheet and returns null until
        // it has been added.
        for (Fragment f : ((FragmentActivity) run.current).getSupportFragmentManager().getFragments())
            if (f instanceof RefillBalanceDialog) return (DialogFragment) f;
        return null;
    }

    @Test
    public void withdrawalIsSentListedAndOutOfLimitsRefused() {
        View income = income();
        app.view(income, "withdraw").performClick();
        View withdraw = app.screen("ftWithdraw");
        run.follow(500);
        // 50 is refused: a warning naming 100 becomes visible, and the backend records no
        // withdrawal.
        app.<android.widget.TextView>view(withdraw, "et_sum").setText("50");
        app.view(withdraw, "btn_withdraw").performClick();
        assertTrue(run.await(() -> app.view(withdraw, "tv_warn").getVisibility() == View.VISIBLE, 5000));
        assertTrue(app.text(withdraw, "tv_warn").contains("100"));
        assertTrue(run.backend.state.withdrawals.isEmpty());

        // 200 is accepted: the withdrawal list appears and the available sum falls from 1465 to
        // 1265, the same value the backend balance holds afterwards, while the earlier warning is
        // hidden again.
        app.<android.widget.TextView>view(withdraw, "et_sum").setText("200");
        app.view(withdraw, "btn_withdraw").performClick();
        assertTrue(run.await(() -> app.view(withdraw, "rv_withdraw_list").getVisibility() == View.VISIBLE
                && app.text(withdraw, "tv_available").endsWith("1265 ₽"), 5000));
        assertEquals("200", run.backend.last("withdraw").get("sum"));
        assertEquals(1265.0, run.backend.state.balance, 0.001);
        assertEquals(View.GONE, app.view(withdraw, "tv_warn").getVisibility());
    }

    private static CurrentDriver driver() {
        // Reads the single stored CurrentDriver row through ActiveAndroid; the card chosen on the
        // card list is read back from this row.
        return new Select().from(CurrentDriver.class).executeSingle();
    }

    @Test
    public void cardsAreListedAddedChosenDeletedAndRefilledFrom() {
        View income = income();
        app.view(income, "current_balance").performClick();
        View balance = app.screen("ftBalance");
        assertTrue(run.await(() -> app.text(balance, "tv_currency_balance").equals("1465 ₽"), 5000));
        app.view(balance, "tv_payment_type").performClick();
        View screen = app.screen("ftIncomeCardList");
        ListView list = app.view(screen, "lv_cards");
        // The backend starts with exactly one card, so the list must hold one before a card is
        // added.
        assertTrue(run.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
        assertNotNull(run.backend.last("get_bank_cards"));

        // Add: the browser opens the gateway's binding page; once it has redirected, Back checks the card
        app.view(screen, "fab").performClick();
        // Robolectric records started activities without launching them, so the browser intent is
        // taken from the queue and used to build the BrowserActivity by hand.
        Intent browse = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, browse).setup().get();
        WebView web = browser.findViewById(R.id.web_view);
        assertTrue(run.await(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(run.backend.url() + "/bind/"));
        // Simulates the page moving on to an address ending in /payment_success. After that,
        // pressing Back has to finish the browser and report a bound card as its result.
        shadowOf(web).getWebViewClient().onPageStarted(web, page + "/payment_success", null);
        browser.onBackPressed();
        assertTrue(run.await(browser::isFinishing, 5000));
        assertEquals(BrowserActivity.RESULT_SUCCESS_CARD, shadowOf(browser).getResultIntent().getStringExtra(BrowserActivity.RESULT_SUCCESS_KEY));
        // The new card is second in the backend list, after the one it started with.
        String added = run.backend.state.cards.get(1);
        // The browser's result is delivered by hand to the activity that started it, which then
        // reloads the list to two cards.
        shadowOf(run.current).receiveResult(browse, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        assertTrue(run.await(() -> list.getAdapter().getCount() == 2, 5000));

        // Choose the new card, then delete the first one
        AppRun.layout(run.current.getWindow().getDecorView());
        // The list's children exist only after the layout pass above. Tapping the second row makes
        // the new card the driver's chosen card.
        list.getChildAt(1).performClick();
        assertEquals(added, driver().getCard());
        // Deletes the first, pre-existing card; the delete request must carry its masked number.
        app.view(list.getChildAt(0), "ivDelete").performClick();
        assertTrue(run.await(() -> list.getAdapter().getCount() == 1, 5000));
        assertEquals("4276 **** **** 1234", run.backend.last("delete_bank_card").get("pan"));
        assertEquals(java.util.List.of(added), run.backend.state.cards);

        // Back to the overview and into the balance again: a refill from the chosen card; a zero or broken sum is refused
        run.current.onBackPressed();
        run.follow(300);
        // Two Back presses leave the card list and then the balance screen, returning to the
        // overview.
        run.current.onBackPressed();
        View back = app.screen("ftIncome");
        run.follow(500);
        app.view(back, "current_balance").performClick();
        // Waits for a balance fragment whose view differs from the earlier one, so the steps below
        // act on the reopened screen and not the old one.
        assertTrue(run.await(() -> app.fragment("ftBalance") != null && app.fragment("ftBalance").getView() != balance, 5000));
        View again = app.screen("ftBalance");
        TextView cash = app.view(again, "edittext_cash");
        // Both a zero and a fractional sum are refused without any refill_account request being
        // sent.
        for (String refused : new String[]{"0", "12.5"}) {
            cash.setText(refused);
            app.view(again, "btn_addition_cash").performClick();
            run.follow(300);
            assertNull(refused, run.backend.last("refill_account"));
        }
        cash.setText("300");
        app.view(again, "btn_addition_cash").performClick();
        // 1465 plus 300 gives 1765. The request must carry the card chosen above, not the deleted
        // one.
        assertTrue(run.await(() -> app.text(again, "tv_currency_balance").equals("1765 ₽"), 5000));
        assertEquals("300", run.backend.last("refill_account").get("sum"));
        assertEquals(added, run.backend.last("refill_account").get("pan"));
    }
}

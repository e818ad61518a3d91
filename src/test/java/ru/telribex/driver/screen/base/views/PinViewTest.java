package ru.telribex.driver.screen.base.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SMS code entry of the phone login and of the code dialog: what the driver types, what a
 * received code fills in, and the clearing before a resend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinViewTest {

    private PinView pinView;
    private final List<Boolean> reports = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pinView = new PinView(activity);
        activity.setContentView(pinView);
        pinView.setPinViewEventListener((view, fromUser, count) -> {
            assertEquals(view.getPinLength(), count);
            reports.add(fromUser);
        });
    }

    private void type(String digits) {
        for (char digit : digits.toCharArray()) {
            ((EditText) pinView.getFocusedChild()).setText(String.valueOf(digit));
        }
    }

    private void pressDel() {
        pinView.onKey(pinView.getFocusedChild(), KeyEvent.KEYCODE_DEL,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Test
    public void typedCodeIsReportedOnceWhenEveryCellIsFilled() {
        pinView.getChildAt(0).requestFocus();
        type("12345");
        assertEquals("12345", pinView.getValue());
        assertTrue(reports.isEmpty());

        type("6");
        assertEquals("123456", pinView.getValue());
        assertEquals(1, reports.size());
        assertTrue(reports.get(0));
    }

    @Test
    public void delClearsTheFocusedCellThenStepsBack() {
        pinView.getChildAt(0).requestFocus();
        type("123456");
        pressDel();
        assertEquals("12345", pinView.getValue());
        pressDel();
        assertEquals("1234", pinView.getValue());

        // As before a resend: one DEL a cell empties the whole code.
        for (int i = 0; i < pinView.getPinLength(); i++) pressDel();
        assertEquals("", pinView.getValue());
        assertEquals(pinView.getChildAt(0), pinView.getFocusedChild());
    }

    @Test
    public void receivedCodeFillsTheCellsAndIsReportedAsNotTyped() {
        pinView.setValue("1234");
        assertEquals("1234", pinView.getValue());
        assertTrue(reports.isEmpty());

        pinView.setValue("654321");
        assertEquals("654321", pinView.getValue());
        assertEquals(1, reports.size());
        assertFalse(reports.get(0));

        pinView.setValue("");
        assertEquals("", pinView.getValue());
    }
}

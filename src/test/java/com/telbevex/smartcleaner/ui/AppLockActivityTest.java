/*
 * Checks setting and verifying the lock password on AppLockActivity, opened from the More screen's
 * lock entry. Patterns are drawn with synthetic touch events over the pattern view's 3 × 3 grid,
 * and PINs are typed by finding and clicking keypad keys by their text. The stored password is
 * then read back from preferences. The draw helper and the L and Z patterns are public so
 * AppLockMonitorTest can reuse them.
 */
package com.telbevex.smartcleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.TestSupport;
import com.telbevex.smartcleaner.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {
    /** Dots are numbered row * 3 + column: L is the pattern "03678". */
    public static final int[] L = {0, 3, 6, 7, 8};
    /**
     * Z is the pattern 0124678: top row, centre, then bottom row, so it never matches L.
     */
    public static final int[] Z = {0, 1, 2, 4, 6, 7, 8};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Draws the dots on the pattern view with one finger, then lifts it. */
    public static void draw(Activity lock, int... dots) {
        // Advances the looper 100 ms before each drawing, so consecutive draws are spaced apart in
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View view = lock.findViewById(R.id.pattern_lock_view);
        float x = 0;
        float y = 0;
        for (int i = 0; i < dots.length; i++) {
            // Touches the centre of the dot's cell: for dot 7, column 1 and row 2, x = 1.5 * width
            // / 3 = width / 2 and y = 2.5 * height / 3.
            x = (dots[i] % 3 + 0.5f) * view.getWidth() / 3;
            y = (dots[i] / 3 + 0.5f) * view.getHeight() / 3;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts where the last dot was touched; with no dots it lifts at 0, 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void tap(View keypad, String pin) {
        for (char digit : pin.toCharArray()) {
            key(keypad, String.valueOf(digit)).performClick();
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * if there is none.
     */
    private static View key(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = key(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String state(Activity lock) {
        return ((TextView) lock.findViewById(R.id.tv_notifi_state)).getText().toString();
    }

    /** The lock entry of the More screen, which asks to set or to verify the password. */
    private AppLockActivity openFromMore() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.iv_applock_short).performClick();
        return Robolectric.buildActivity(AppLockActivity.class, TestSupport.nextActivity()).setup().get();
    }

    @Test
    public void setsAPatternDrawnTwiceThenOpensTheLockList() {
        AppLockActivity lock = openFromMore();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.gifLayout).getVisibility());
        // On a first setup a guide layout shows until OK is clicked.
        lock.findViewById(R.id.okBtn).performClick();
        assertEquals(View.GONE, lock.findViewById(R.id.gifLayout).getVisibility());
        draw(lock, L);
        assertEquals(app.getString(R.string.applock_second_input), state(lock));
        draw(lock, Z);
        // A second drawing that differs from the first rejects the pair and stores no pattern.
        assertEquals(app.getString(R.string.applock_pwd_dif), state(lock));
        assertEquals("", PrefUtils.getString(app, "applock_pwd_gesture", ""));

        // Reopening starts a new setup; drawing L twice stores it as 03678, finishes the screen
        // and opens the lock list.
        lock = openFromMore();
        draw(lock, L);
        draw(lock, L);
        assertEquals("03678", PrefUtils.getString(app, "applock_pwd_gesture", ""));
        assertTrue(lock.isFinishing());
        assertEquals(AppLockListActivity.class.getName(), TestSupport.nextActivityName());
    }

    @Test
    public void setsANumericPinTypedTwiceOnTheKeypad() {
        // Type 1 selects the numeric PIN, which hides the pattern view.
        PrefUtils.putInt(app, "applock_pwd_type", 1);
        AppLockActivity lock = openFromMore();
        assertEquals(View.GONE, lock.findViewById(R.id.pattern_lock_view).getVisibility());
        View keypad = lock.findViewById(R.id.pin_lock_view);
        tap(keypad, "1234");
        assertEquals(app.getString(R.string.applock_second_input), state(lock));
        tap(keypad, "1234");
        assertEquals("1234", PrefUtils.getString(app, "applock_pwd_num", ""));
        assertEquals(AppLockListActivity.class.getName(), TestSupport.nextActivityName());
    }

    @Test
    public void verifiesTheStoredPatternBeforeOpeningTheLockList() {
        PrefUtils.putString(app, "applock_pwd_gesture", "03678");
        AppLockActivity lock = openFromMore();
        // With a pattern already stored, the guide stays hidden and the screen asks to verify it.
        assertEquals(View.GONE, lock.findViewById(R.id.gifLayout).getVisibility());
        draw(lock, Z);
        assertEquals(app.getString(R.string.applock_pwd_error), state(lock));
        // A wrong pattern shows the error and keeps the screen open.
        assertFalse(lock.isFinishing());
        draw(lock, L);
        assertTrue(lock.isFinishing());
        assertEquals(AppLockListActivity.class.getName(), TestSupport.nextActivityName());
    }
}

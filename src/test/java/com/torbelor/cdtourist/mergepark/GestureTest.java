/*
 * Tests the gesture lock: the page turns it on through the gesture bridge action,
 * CreateGestureActivity records a pattern drawn twice, and on a later start with a saved token
 * HomeActivity opens GestureLoginActivity, which checks the pattern. draw turns a list of grid
 * cells into touch events on a LockPatternView, started finds and starts the expected activity
 * from the intents an activity launched, and field reads the view's private state. The is_gusture
 * setting and a toPage message report whether the lock stays on when the user leaves the create
 * screen.
 */
package com.torbelor.cdtourist.mergepark;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torbelor.cdtourist.mergepark.activity.CreateGestureActivity;
import com.torbelor.cdtourist.mergepark.activity.GestureLoginActivity;
import com.torbelor.cdtourist.mergepark.activity.HomeActivity;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.view.LockPatternView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GestureTest extends AppTest {

    /** Draws through the cells (row*3+column) with DOWN, one MOVE per further cell, UP. */
    private static void draw(Activity activity, int viewId, int... cells) {
        idle();
        View view = activity.findViewById(viewId);
        if (view.getWidth() == 0) {
            view.layout(0, 0, 900, 900);
        }
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i <= cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            if (i < cells.length) {
                x = view.getWidth() / 3f * (cells[i] % 3 + 0.5f);
                y = view.getHeight() / 3f * (cells[i] / 3 + 0.5f);
            }
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /**
     * Intents of other activities are skipped until the expected one is found; opens says whether
     * it must be there.
     */
    private static <T extends Activity> T started(Activity from, Class<T> expected, boolean opens) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (expected.getName().equals(next.getComponent().getClassName())) {
                assertTrue(expected.getSimpleName() + " opened", opens);
                return Robolectric.buildActivity(expected, next).setup().get();
            }
        }
        assertFalse(expected.getSimpleName() + " not opened", opens);
        return null;
    }

    private static TextView tips(Activity activity) {
        return (TextView) activity.findViewById(R.id.gesture_tips);
    }

    private static Object field(Object view, String name) throws Exception {
        Field f = LockPatternView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }

    @Test
    public void createsThePatternFromThePageThenLogsInWithIt() throws Exception {
        HomeActivity home = startHome();
        bridge(webView(home), "gesture", "true");
        assertTrue(SpUtil.getBoolean("is_gusture"));
        CreateGestureActivity create = started(home, CreateGestureActivity.class, true);
        draw(create, R.id.gesture_lock_pattern_view, 0, 1, 2, 5);
        assertEquals(create.getString(R.string.create_gesture_correct), tips(create).getText().toString());
        draw(create, R.id.gesture_lock_pattern_view, 0, 1, 2, 5);
        assertTrue(create.isFinishing());
        assertEquals(create.getString(R.string.lock_pattern_success), ShadowToast.getTextOfLatestToast());

        // Without a token the home page does not ask for the pattern; once a token is saved it
        // does, and the saved pattern unlocks.
        started(startHome(), GestureLoginActivity.class, false);
        SpUtil.setString("token", "t1");
        GestureLoginActivity login = started(startHome(), GestureLoginActivity.class, true);
        draw(login, R.id.gesture_login_lock_pattern_view, 0, 1, 2, 5);
        assertTrue(login.isFinishing());
    }

    @Test
    public void tooShortAndMismatchAreShownAndTheMismatchClears() throws Exception {
        CreateGestureActivity create = Robolectric.buildActivity(CreateGestureActivity.class).setup().get();
        int red = create.getResources().getColor(R.color.red);
        // Three cells are too few; the tip turns red and nothing is kept.
        draw(create, R.id.gesture_lock_pattern_view, 0, 1, 2);
        assertEquals(create.getString(R.string.create_gesture_less_error), tips(create).getText().toString());
        assertEquals(red, tips(create).getCurrentTextColor());
        // Two different patterns show the confirm error and leave the view in error mode with the
        // second drawing's four cells on screen.
        draw(create, R.id.gesture_lock_pattern_view, 0, 4, 8, 7);
        draw(create, R.id.gesture_lock_pattern_view, 0, 4, 8, 5);
        assertEquals(create.getString(R.string.create_gesture_confirm_error), tips(create).getText().toString());
        assertEquals(red, tips(create).getCurrentTextColor());
        View view = create.findViewById(R.id.gesture_lock_pattern_view);
        assertEquals(LockPatternView.DisplayMode.ERROR, field(view, "displayMode"));
        assertEquals(4, ((List<?>) field(view, "selectedCells")).size());
        // After 600 ms the view clears itself back to default mode, and the first pattern is still
        // the one to confirm.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(LockPatternView.DisplayMode.DEFAULT, field(view, "displayMode"));
        assertTrue(((List<?>) field(view, "selectedCells")).isEmpty());
        assertFalse(create.isFinishing());
        draw(create, R.id.gesture_lock_pattern_view, 0, 4, 8, 7);
        assertTrue("the first pattern still stands", create.isFinishing());
    }

    @Test
    public void wrongPatternFailsAndBackTwiceWithinThreeSecondsExits() throws Exception {
        HomeActivity first = startHome();
        bridge(webView(first), "gesture", "true");
        CreateGestureActivity create = started(first, CreateGestureActivity.class, true);
        draw(create, R.id.gesture_lock_pattern_view, 3, 4, 5, 8);
        draw(create, R.id.gesture_lock_pattern_view, 3, 4, 5, 8);

        SpUtil.setString("token", "t1");
        HomeActivity home = startHome();
        GestureLoginActivity login = started(home, GestureLoginActivity.class, true);
        // A pattern differing only in its last cell is rejected and the login screen stays.
        draw(login, R.id.gesture_login_lock_pattern_view, 3, 4, 5, 7);
        TextView tips = (TextView) login.findViewById(R.id.gesture_login_tips);
        assertEquals(login.getString(R.string.gesture_error), tips.getText().toString());
        assertFalse(login.isFinishing());

        login.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // The wait exceeds the 3 second window, so the next press only shows the prompt again; two
        // quick presses then close both the login and the home page.
        Thread.sleep(3100);
        login.onBackPressed();
        assertFalse("a press after 3 s only starts again", login.isFinishing());
        login.onBackPressed();
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void leavingWithFlagZeroTurnsTheLockOffAndFlagOneKeepsIt() throws Exception {
        HomeActivity home = startHome();
        bridge(webView(home), "gesture", "true");
        // Leaving creation by the pass button, back or the toolbar's navigation button each turns
        // the lock off, and the page is told so with isGusture "0".
        started(home, CreateGestureActivity.class, true).findViewById(R.id.gesture_pass).performClick();
        idle();
        assertFalse(SpUtil.getBoolean("is_gusture"));
        assertEquals("isGusture", toPage(webView(home)).get("handlerName").getAsString());
        assertEquals("0", toPage(webView(home)).get("data").getAsString());

        bridge(webView(home), "gesture", "true");
        started(home, CreateGestureActivity.class, true).onBackPressed();
        assertFalse(SpUtil.getBoolean("is_gusture"));

        bridge(webView(home), "gesture", "true");
        ViewGroup toolbar = (ViewGroup) started(home, CreateGestureActivity.class, true).findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertFalse(SpUtil.getBoolean("is_gusture"));

        bridge(webView(home), "gesture", "true");
        // The intent started by the gesture action is taken off the queue, so the next started
        // call picks up the one from modifyGusture.
        shadowOf(home).getNextStartedActivity();
        bridge(webView(home), "modifyGusture", "");
        CreateGestureActivity modify = started(home, CreateGestureActivity.class, true);
        // Modifying an existing pattern hides the pass button, and back keeps the lock on.
        assertEquals(View.GONE, modify.findViewById(R.id.gesture_pass).getVisibility());
        modify.onBackPressed();
        assertTrue(modify.isFinishing());
        assertTrue(SpUtil.getBoolean("is_gusture"));

        // Turning the lock off opens no activity.
        bridge(webView(home), "gesture", "false");
        assertFalse(SpUtil.getBoolean("is_gusture"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}

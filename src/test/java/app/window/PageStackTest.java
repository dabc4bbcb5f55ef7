/*
 * Checks the window stack that an ActivityEx hosts through a BaseHandler: pushing, hiding the
 * window below, and popping on back. Each test builds a fresh activity and handler, pushes
 * BaseWindow instances, idles the main looper so the pushes take effect, then asserts on the
 * holder that NetworkUtils.currentHolder() returns. The back() helper drives the back key through
 * that holder's dispatcher, so the tests see the stack's own key handling.
 */
package app.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.galreria.framework.ActivityEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import core.NetworkUtils;

/** The window stack that ActivityEx attaches: push and pop order, back, one page at a time. */
@RunWith(RobolectricTestRunner.class)
public class PageStackTest {
    public ActivityEx activity;
    public BaseHandler handler;

    @Before
    public void setUp() {
        // Each test gets a freshly set-up activity and an empty handler, so no stack state carries
        // over between tests.
        activity = Robolectric.buildActivity(ActivityEx.class).setup().get();
        handler = new BaseHandler();
    }

    /**
     * Sends a full back press, down then up, and reports only whether the up event was consumed.
     * It then idles the looper so that any pop it caused has finished before the caller asserts.
     */
    public boolean back() {
        DialogHolder holder = NetworkUtils.currentHolder();
        holder.getDispatcher().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        boolean consumed = holder.getDispatcher().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        return consumed;
    }

    @Test
    public void pushHidesTheWindowBelowAndBackPopsInOrder() {
        BaseWindow panel = new BaseWindow(activity, handler, true);
        BaseWindow page = new BaseWindow(activity, handler, true);
        handler.showDialog(panel);
        handler.showDialog(page);
        // The same page is pushed twice; the size check below expects only two entries, so a
        // repeated push does not stack a second copy.
        handler.showDialog(page);
        ShadowLooper.idleMainLooper();

        // The holder of the stack is expected to sit directly in the activity's content view.
        assertSame(activity.findViewById(android.R.id.content), NetworkUtils.currentHolder().getParent());
        assertEquals(2, handler.dialogs.windows.size());
        assertSame(page, handler.getCurrentDialog());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(BaseWindow.STATE_SHOWN, page.state);

        assertTrue(back());
        // After the pop the page must be gone from the window list, even though a window of its
        // class may still be registered.
        assertFalse(handler.hasDialog(page.getClass()) && handler.dialogs.windows.contains(page));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(BaseWindow.STATE_RESUMED, panel.state);
        assertEquals(BaseWindow.STATE_CLOSED, page.state);

        // The last window stays: back is not consumed.
        assertFalse(back());
        assertSame(panel, handler.getCurrentDialog());
    }

    @Test
    public void windowThatTakesBackKeepsItAndOverlayLeavesTheWindowBelowShown() {
        BaseWindow panel = new BaseWindow(activity, handler, true);
        // This overlay claims the back press for itself, so back is consumed while the overlay
        // stays on top.
        BaseWindow overlay = new BaseWindow(activity, handler, true) {
            @Override
            public boolean isBackPressEnabled() {
                return true;
            }
        };
        // With auto-hide turned off, pushing the overlay leaves the panel below it visible rather
        // than GONE.
        overlay.setAutoHideBackWindow(false);
        handler.showDialog(panel);
        handler.showDialog(overlay);
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(back());
        assertSame(overlay, handler.getCurrentDialog());
    }
}

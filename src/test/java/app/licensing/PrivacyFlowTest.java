/*
 * Runs the privacy window through its handler on a bare ActivityEx. SHOW_PRIVACY opens the dialog
 * while no choice is stored. Agree or disagree each close it and announce the outcome as
 * PERMISSION_RESULT messages, which results records in arrival order. The tests read the stored
 * choice from PrivacyPolicyLinks and the open dialog from the handler.
 */
package app.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.galreria.framework.ActivityEx;
import com.galreria.framework.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.task.ActionType;
import app.task.DialogEvent;
import app.task.ListenerHub;
import app.task.Msg;
import app.task.MsgDispatcher;
import core.NetworkUtils;

/** The privacy window: shown until agreed, its links and its choices. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyFlowTest {
    public final List<Msg> results = new ArrayList<>();
    public PrivacyWindowHandler handler;

    @Before
    public void setUp() {
        Robolectric.buildActivity(ActivityEx.class).setup();
        handler = new PrivacyWindowHandler();
        // Every PERMISSION_RESULT message is appended, so tests can check both how many arrive and
        // whether each is async.
        ListenerHub.register(DialogEvent.PERMISSION_RESULT, results::add);
        MsgDispatcher.getInstance().sendEmpty(ActionType.SHOW_PRIVACY);
        // Sending only queues the message, and idling the main looper lets the handler open the
        // dialog.
        ShadowLooper.idleMainLooper();
    }

    public PrivacyDialog dialog() {
        return (PrivacyDialog) handler.getCurrentDialog();
    }

    @Test
    public void agreeStoresTheChoiceAnnouncesItAndCloses() {
        PrivacyDialog dialog = dialog();
        TextView text = dialog.findViewById(R.id.privacy_text_view);
        assertTrue(text.getText().toString().contains("Privacy Policy"));
        // Back does not close it without a choice.
        NetworkUtils.currentHolder().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(handler.hasDialog(PrivacyDialog.class));

        dialog.findViewById(R.id.privacy_agree_button).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(PrivacyPolicyLinks.isPrivacyAgreed());
        // After agreeing, the latest result is async and the handler no longer holds the dialog.
        assertTrue(results.get(results.size() - 1).async);
        assertFalse(handler.hasDialog(PrivacyDialog.class));

        // Once agreed it is not shown again.
        MsgDispatcher.getInstance().sendEmpty(ActionType.SHOW_PRIVACY);
        ShadowLooper.idleMainLooper();
        assertFalse(handler.hasDialog(PrivacyDialog.class));
    }

    @Test
    public void disagreeOnGooglePlayGoesOnAsAgreed() {
        dialog().findViewById(R.id.privacy_disagree_button).performClick();
        ShadowLooper.idleMainLooper();

        // Disagreeing gives two results, a non-async one and then an async one. It still stores
        // the choice as agreed, so the app goes on as after agree.
        assertEquals(2, results.size());
        assertFalse(results.get(0).async);
        assertTrue(results.get(1).async);
        assertTrue(PrivacyPolicyLinks.isPrivacyAgreed());
    }
}

/*
 * Shows a privacy consent dialog whose body text embeds tappable service-policy and privacy-policy
 * links, and turns the agree and disagree buttons into a stored choice plus a PRIVACY_RESULT
 * message. The constructor builds the views at once. Link taps go through PrivacyPolicyLinks. Each
 * button press goes through saveAgreement, which persists the flag and notifies the owner with
 * sendMsg.
 */
package app.licensing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galreria.framework.R;

import app.config.ResourceUtil;
import app.lifecycle2.MarketReviewManager;

import app.window.BaseDialog;
import app.window.DialogOwner;

import app.task.ActionType;
import app.task.DialogEvent;
import app.task.Msg;

/**
 * 用户隐私政策对话框
 */
@SuppressLint("ViewConstructor")
public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    public PrivacyDialog(Context context, DialogOwner owner) {
        super(context, owner, true);
        // Swipe dismissal is turned off, so a swipe cannot skip the choice.
        setEnableSwipeGesture(false);
        initViews(context);
    }

    @Override
    public boolean isBackPressEnabled() {
        return true;
    }

    @Override
    public int getBgColor() {
        return Color.TRANSPARENT;
    }

    public final void initViews(Context context) {
        View contentView = View.inflate(context, R.layout.privacy_window_layout, null);
        setContentView(contentView);
        View agree = contentView.findViewById(R.id.privacy_agree_button);
        agree.setOnClickListener(this);
        View disagree = contentView.findViewById(R.id.privacy_disagree_button);
        disagree.setOnClickListener(this);

        int blue = ResourceUtil.getColorFromRes(R.color.blue_l);

        TextView textView = contentView.findViewById(R.id.privacy_text_view);
        String service = ResourceUtil.getStringFromRes(R.string.service_policy);
        String privacy = ResourceUtil.getStringFromRes(R.string.privacy_policy);
        // The two link labels are substituted into the template, so the spans below are placed by
        // searching the final text for those same strings.
        String text = ResourceUtil.getFormattedStringFromRes(R.string.privacy_window_text, service, privacy);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // indexOf finds the first occurrence, and the template must contain the label, because
        // setSpan rejects a -1 start. Example: a service label of length 8 found at index 10 gets
        // spans over characters 10 to 18.
        int index1 = text.indexOf(service);
        int endIndex1 = index1 + service.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyDialog.this.openServicePolicy();
            }
        }, index1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(blue), index1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int index2 = text.indexOf(privacy);
        int endIndex2 = index2 + privacy.length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyDialog.this.openPrivacyPolicy();
            }
        }, index2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(blue), index2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what routes taps on the ClickableSpans to their onClick. Without
        // it the labels would only show the blue colour.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }

    public final void saveAgreement(boolean agree) {
        PrivacyPolicyLinks.setPrivacyAgreed(agree);

        Msg msg = Msg.of(DialogEvent.PRIVACY_RESULT);
        // The agreement flag travels to receivers in the message's async field.
        msg.async = agree;
        sendMsg(msg);
    }

    public final void openPrivacyPolicy() {
        PrivacyPolicyLinks.openPrivacyPolicy();
    }

    public final void openServicePolicy() {
        PrivacyPolicyLinks.openServicePolicy();
    }

    @Override
    public void onClick(View v) {
        // Declining first stores false and sends that result. Outside Google Play the app is then
        // asked to exit. On Google Play the choice is overwritten with true, so a second
        // PRIVACY_RESULT goes out and the dialog closes.
        if (v.getId() == R.id.privacy_disagree_button) {
            saveAgreement(false);
            if (!MarketReviewManager.isGooglePlay()) {
                sendAction(ActionType.EXIT_APP);
            } else {
                saveAgreement(true);
                close();
            }
        } else if (v.getId() == R.id.privacy_agree_button) {
            saveAgreement(true);
            close();
        }
    }
}

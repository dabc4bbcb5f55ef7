/*
 * A BaseDialog that builds its whole view once, in the constructor, from about_us_layout. The
 * dialog itself listens for clicks on the three rows, and onClick picks the action by the tapped
 * view's id.
 */
package com.galreria.funny.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galreria.umeng.R;

import app.config.AppInfoProvider;
import app.licensing.PrivacyPolicyLinks;
import app.window.BaseDialog;
import app.window.DialogOwner;
import market.MarketLauncher;

/** The About page: the app's version, its market page and the two policies. */
@SuppressLint("ViewConstructor")
public class AboutPage extends BaseDialog implements View.OnClickListener {

    public AboutPage(Context context, DialogOwner owner) {
        super(context, owner);
        setTitle(R.string.setting_about_us);
        View view = View.inflate(context, R.layout.about_us_layout, null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.about_us_version)).setText(AppInfoProvider.getVersionName());
        view.findViewById(R.id.about_us_update).setOnClickListener(this);
        view.findViewById(R.id.about_us_privacy).setOnClickListener(this);
        view.findViewById(R.id.about_us_service).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_us_update) {
            // Uses the dialog's context to open the market's rating page.
            MarketLauncher.openRatingPage(getContext());
        } else if (id == R.id.about_us_privacy) {
            // Each policy row opens its link through PrivacyPolicyLinks without passing a context.
            PrivacyPolicyLinks.openPrivacyPolicy();
        } else if (id == R.id.about_us_service) {
            PrivacyPolicyLinks.openServicePolicy();
        }
    }
}

/*
 * Registers a fake launchable activity in Robolectric's package manager, so queries for main
 * launcher intents resolve to it with the given label.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

/** Installs launchable apps in Robolectric's package manager. */
public class Apps {
    public static void install(Context context, String packageName, String label) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.enabled = true;
        activity.exported = true;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = packageName;
        activity.applicationInfo.enabled = true;
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = activity;
        // A non-localized label lets the label load without any resource in the fake package.
        info.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Each call adds one more entry for the same launcher intent.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }
}

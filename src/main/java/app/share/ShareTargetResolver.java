package app.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import app.thread.StringUtils;

/**
 * Resolve system share targets information
 */
public class ShareTargetResolver {
    public final ArrayList<String> preferredPackages = new ArrayList<>();
    public final Context context;

    /**
     * Only membership in this list is checked, so the order of entries has no effect on the output
     * order.
     */
    public ShareTargetResolver(Context context) {
        this.context = context;

        // our preferred packages
        preferredPackages.add("com.tencent.mm");
        preferredPackages.add("com.tencent.mobileqq");
        preferredPackages.add("com.qzone");
        preferredPackages.add("com.sina.weibo");
        preferredPackages.add("com.facebook.katana");
        preferredPackages.add("com.twitter.android");
        preferredPackages.add("jp.naver.line.android");
        preferredPackages.add("com.whatsapp");
        preferredPackages.add("com.instagram.android");
        preferredPackages.add("com.yahoo.mobile.client.android.flickr");
        preferredPackages.add("com.tumblr");
    }

    /**
     * Query all exported share targets. This is heavy work, be careful when calling in UI thread.
     * @param shareIntent share intent
     * @param specialTargets [out] receives targets from preferred packages, may be null
     * @return all share targets
     */
    public ArrayList<ShareTarget> queryTargets(Intent shareIntent, ArrayList<ShareTarget> specialTargets) {
        ArrayList<ShareTarget> result = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        /*
         * Build our query intent, if share have multi data, we use SEND_MULTIPLE action to query,
         * otherwise use Send action query share targets
         */
        Intent queryIntent = new Intent();
        // Uses SEND_MULTIPLE only when the paths or the uris alone number more than one. Otherwise
        // it uses SEND.
        queryIntent.setAction(ShareIntentBuilder.hasMultipleItems(shareIntent) ?
                Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        String mimeType = ShareIntentBuilder.getMimeType(shareIntent);
        // fall back to */* when no mime type is given
        queryIntent.setType(StringUtils.isBlank(mimeType) ? "*/*" : mimeType);

        List<ResolveInfo> resolveInfos = packageManager
                .queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resolveInfos.isEmpty()) {
            for (ResolveInfo info : resolveInfos) {
                ActivityInfo activityInfo = info.activityInfo;
                // Activities of other apps can only be started when exported, so unexported ones
                // are left out.
                if (!activityInfo.exported) {
                    continue;
                }
                ShareTarget target = new ShareTarget();
                target.packageName = activityInfo.packageName;
                target.activityName = activityInfo.name;
                target.icon = info.loadIcon(packageManager);
                target.label = String.valueOf(info.loadLabel(packageManager));
                // Every exported target goes into the result, preferred ones included.
                // specialTargets is therefore a subset of the result, in the package manager's
                // order.
                result.add(target);

                // Passing null skips the preferred-package check. The one-argument overload and
                // prefetching do this.
                if (specialTargets != null) {
                    // targets from preferred packages are also collected separately
                    if (preferredPackages.contains(target.packageName)) {
                        specialTargets.add(target);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Query all share targets
     * @param intent share intent
     * @return all share targets
     */
    public ArrayList<ShareTarget> queryTargets(Intent intent) {
        return queryTargets(intent, null);
    }
}

/*
 * Carries share data in its own set of intent extras and turns them into a standard Android send
 * intent. The setters fill fields that build() writes under the keys title, url, mine_type,
 * content, path and uri, and the static getters read those keys back, returning null for a null
 * intent. createSendIntent uses the getters to choose ACTION_SEND or ACTION_SEND_MULTIPLE, set the
 * type and merge content and url into EXTRA_TEXT. hasMultipleItems lets the resolver query with
 * the matching action.
 */
package app.share;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import app.thread.StringUtils;

public class ShareIntentBuilder {
    public String content;
    public String url;
    public String title;
    public String mimeType;
    public final ArrayList<String> paths = new ArrayList<>();
    public final ArrayList<Uri> uris = new ArrayList<>();

    /**
     * Create a send intent from a shared intent
     * @param shareIntent share intent
     * @return new send intent
     */
    public static Intent createSendIntent(Intent shareIntent) {
        // The source intent's component is copied; build() never sets one, so callers set the
        // target class afterwards.
        Intent intent = new Intent();
        intent.setComponent(shareIntent.getComponent());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<Uri> streamUris = ShareIntentBuilder.getStreamUris(shareIntent);
        // One stream goes in as a single EXTRA_STREAM with ACTION_SEND, two or more go in as a
        // list with ACTION_SEND_MULTIPLE, and no streams still uses ACTION_SEND.
        if (!streamUris.isEmpty()) {
            if (streamUris.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, streamUris.get(0));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        streamUris);
            }
        } else {
            intent.setAction(Intent.ACTION_SEND);
        }
        intent.setType(ShareIntentBuilder.getMimeType(shareIntent));
        // prepare content from shared intent
        String content = ShareIntentBuilder.getContent(shareIntent);
        String url = ShareIntentBuilder.getUrl(shareIntent);
        String title = ShareIntentBuilder.getTitle(shareIntent);

        if (StringUtils.isNotBlank(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }

        // Content and url are merged: content "Hi" and url "u" give "Hi u", blank content gives
        // just "u", and a blank url leaves the content unchanged.
        if (StringUtils.isNotBlank(content)) {
            if (StringUtils.isNotBlank(url)) {
                content = content + " " + url;
            }
        } else if (StringUtils.isNotBlank(url)) {
            content = url;
        }

        // The merged text goes under EXTRA_TEXT and under two further keys; nothing is written
        // when both parts are blank.
        if (StringUtils.isNotBlank(content)) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.putExtra("Kdescription", content);
            intent.putExtra("hide_if_no_img", false);
        }

        return intent;
    }

    /**
     * Get ArrayList that contains all shared uris from intent
     * @param intent share intent that contains shared uris
     * @return ArrayList of shared uris
     */
    public static ArrayList<Uri> getStreamUris(Intent intent) {
        // A uri list wins over paths even when it is empty; only when the uri extra is absent are
        // the path strings turned into file URIs. The result is never null.
        ArrayList<Uri> list = getParcelableUris(intent);
        if (list != null) {
            return list;
        }

        list = new ArrayList<>();

        ArrayList<String> paths = getPathList(intent);
        if (paths == null) {
            return list;
        }

        for (String path : paths) {
            list.add(Uri.fromFile(new File(path)));
        }

        return list;
    }

    /**
     * Check share intent contains several uris or paths
     * @param intent share intent
     * @return true if share items more than one, otherwise false
     */
    public static boolean hasMultipleItems(Intent intent) {
        ArrayList<String> paths = getPathList(intent);
        // Paths and uris are counted separately, so one path plus one uri does not count as
        // multiple.
        if (paths != null && paths.size() > 1) {
            return true;
        }

        ArrayList<Uri> uris = getParcelableUris(intent);
        return uris != null && uris.size() > 1;
    }

    public Intent build() {
        Intent intent = new Intent();
        // The mime type becomes the intent type and is also stored under mine_type, the key
        // getMimeType reads.
        intent.setType(mimeType);
        intent.setAction(Intent.ACTION_SEND);

        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("mine_type", mimeType);
        intent.putExtra("content", content);

        // Empty lists are left out, so the getters return null for them and getStreamUris falls
        // through from uris to paths.
        if (!paths.isEmpty()) {
            intent.putStringArrayListExtra("path", paths);
        }

        if (!uris.isEmpty()) {
            intent.putParcelableArrayListExtra("uri", uris);
        }

        return intent;
    }

    public ShareIntentBuilder() {
    }

    public static ShareIntentBuilder create() {
        return new ShareIntentBuilder();
    }

    public static ArrayList<String> getPathList(Intent intent) {
        return intent == null ? null : intent.getStringArrayListExtra("path");
    }

    public static ArrayList<Uri> getParcelableUris(Intent intent) {
        return intent == null ? null : intent.getParcelableArrayListExtra("uri");
    }

    public static String getContent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("content");
    }

    public static String getMimeType(Intent intent) {
        return intent == null ? null : intent.getStringExtra("mine_type");
    }

    public static String getTitle(Intent intent) {
        return intent == null ? null : intent.getStringExtra("title");
    }

    public static String getUrl(Intent intent) {
        return intent == null ? null : intent.getStringExtra("url");
    }

    public ShareIntentBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareIntentBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public ShareIntentBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

}

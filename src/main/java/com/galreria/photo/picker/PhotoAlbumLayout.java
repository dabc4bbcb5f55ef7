/*
 * Drives a drop-down album chooser: a header button with a name label and an arrow, a dim overlay,
 * and a container that holds the album list while it is open. show fetches the folder list from
 * MediaLoader and builds a fresh PhotoAlbumListLayout sized to three fifths of the screen height.
 * It marks the current albumId as picked in that list, then animates everything in. hide animates
 * out; when the slide ends, the container is emptied and hidden, and that is what makes isExpanded
 * false again. Clicks do nothing until a listener is set and reports itself started.
 */
package com.galreria.photo.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreria.media.R;

import media.MediaItem;
import media.MediaLoader;

import app.picker.AlbumSelectListener;

import app.thread.ScreenInfo;

import java.util.ArrayList;

public class PhotoAlbumLayout extends FrameLayout implements View.OnClickListener {

    private FrameLayout albumContainer;
    private ImageView arrowView;
    private TextView albumNameView;
    private View dimView;

    /**
     * Passed to each new album list when show builds it, so it must be set before show to take
     * effect.
     */
    private int thumbSize;
    private AlbumSelectListener listener;
    /**
     * Compared case-insensitively with each album's bucketId to mark the picked row.
     */
    private String albumId = "0";

    public PhotoAlbumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoAlbumLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        albumContainer = findViewById(R.id.photo_picker_album_container);
        // Being clickable, the container takes the touches that land on it, so they do not reach
        // the dim view or views beneath.
        albumContainer.setClickable(true);
        arrowView = findViewById(R.id.photo_picker_album_arrow);
        albumNameView = findViewById(R.id.photo_picker_album_view);
        dimView = findViewById(R.id.photo_picker_album_dim_view);
        findViewById(R.id.photo_picker_album_button_layout).setOnClickListener(this);
        dimView.setOnClickListener(this);
    }

    private Animation createTranslateAnimation(boolean expand) {
        // Offsets are fractions of the view's own height: expanding slides from one full height
        // below into place, and collapsing does the reverse.
        final Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, expand ? 1.0f : 0.0f,
                Animation.RELATIVE_TO_SELF, expand ? 0.0f : 1.0f
        );
        animation.setDuration(expand ? 300 : 250);
        // fillAfter holds the final frame after the animation stops, so a collapsed container
        // stays off-screen until onAnimationEnd hides it.
        animation.setFillAfter(true);
        return animation;
    }

    private Animation createAlphaAnimation(boolean expand) {
        final Animation animation = new AlphaAnimation(expand ? 0 : 1, expand ? 1 : 0);
        animation.setDuration(expand ? 300 : 250);
        animation.setFillAfter(true);
        return animation;
    }

    private Animation createRotateAnimation(boolean expand) {
        // The arrow turns half a turn about its own centre: 0 to 180 degrees on open and back on
        // close.
        final Animation animation = new RotateAnimation(
                expand ? 0 : 180, expand ? 180 : 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(expand ? 300 : 250);
        animation.setFillAfter(true);
        return animation;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public boolean isExpanded() {
        // True only while the container is visible and still has children. During a collapse
        // animation it stays true until the children are removed at the end.
        return albumContainer.isShown() && albumContainer.getChildCount() > 0;
    }

    public void hide() {
        if (!isExpanded()) return;
        animateToggle(false);
    }

    public void show() {
        if (isExpanded()) return;
        final ArrayList<MediaItem> albumList = MediaLoader.getInstance().getFolders();

        albumContainer.removeAllViews();
        // The album list takes three fifths of the screen height.
        final int containerHeight = ScreenInfo.screenHeight * 3 / 5;

        final PhotoAlbumListLayout albumListLayout = new PhotoAlbumListLayout(getContext());
        albumListLayout.setThumbSize(thumbSize);
        albumListLayout.setListener(listener);
        albumListLayout.setAlbumList(albumList);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
        albumContainer.addView(albumListLayout, layoutParams);
        // Runs after the list is filled, because it selects from the albums just set.
        albumListLayout.setPickedAlbum(albumId);

        animateToggle(true);
    }

    private void animateToggle(final boolean show) {
        final Animation translateAnimation = createTranslateAnimation(show);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Opening leaves everything in place; only closing tears down the container once
                // the slide has finished.
                if (show) return;
                albumContainer.setVisibility(View.GONE);
                albumContainer.removeAllViews();
                albumContainer.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        final Animation alphaAnimation = createAlphaAnimation(show);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (show) return;
                dimView.setVisibility(View.INVISIBLE);
                dimView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        final Animation rotateAnimation = createRotateAnimation(show);
        // The views must be visible before they start animating; otherwise nothing would be drawn
        // during the slide or fade.
        albumContainer.setVisibility(View.VISIBLE);
        albumContainer.clearAnimation();
        albumContainer.startAnimation(translateAnimation);
        dimView.setVisibility(View.VISIBLE);
        dimView.clearAnimation();
        dimView.startAnimation(alphaAnimation);
        arrowView.clearAnimation();
        arrowView.startAnimation(rotateAnimation);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        // Clicks are ignored both before a listener exists and while it is not started.
        if (!listener.isStarted()) return;
        final int id = v.getId();
        if (id == R.id.photo_picker_album_button_layout) {
            if (this.isExpanded()) {
                hide();
            } else {
                show();
            }
        } else if (id == R.id.photo_picker_album_dim_view) {
            hide();
        }
    }

    public void setListener(AlbumSelectListener listener) {
        this.listener = listener;
    }

    public void setAlbumName(String name) {
        albumNameView.setText(name);
    }

    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

}

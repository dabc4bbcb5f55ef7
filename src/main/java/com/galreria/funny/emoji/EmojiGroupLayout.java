/*
 * Tracks which of four emoji groups is picked from four tab images and reports each new pick to a
 * single listener. After inflation, each tab uses this view as its click listener. A click maps
 * the tab's id to a group number (anime 1, girl 2, user_own 3, favorite 4), and
 * setEmojiGroupPicked then marks only the matching tab selected and notifies the listener.
 */
package com.galreria.funny.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galreria.umeng.R;

public class EmojiGroupLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Starts at 0, which matches no tab, so the first pick of any group from 1 to 4 goes through
     * and notifies the listener.
     */
    public int pickedGroup = 0;
    public GroupListener listener;

    public ImageView tab1;
    public ImageView tab2;
    public ImageView tab3;
    public ImageView tab4;

    public EmojiGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * on click
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on views with any other id are ignored.
        if (id == R.id.girl) {
            setEmojiGroupPicked(2);
        } else if (id == R.id.anime) {
            setEmojiGroupPicked(1);
        } else if (id == R.id.favorite) {
            setEmojiGroupPicked(4);
        } else if (id == R.id.user_own) {
            setEmojiGroupPicked(3);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // All four ids must exist among the inflated children, since each found view gets a click
        // listener straight away.
        tab1 = findViewById(R.id.anime);
        tab2 = findViewById(R.id.girl);
        tab3 = findViewById(R.id.user_own);
        tab4 = findViewById(R.id.favorite);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
    }

    /**
     * set emoji group picked.
     */
    public void setEmojiGroupPicked(int newGroup) {
        // Picking the group that is already picked returns early without touching the tabs or
        // notifying the listener.
        if (newGroup == pickedGroup) {
            return;
        }
        pickedGroup = newGroup;
        // Exactly one tab ends up selected for groups 1 to 4; any other number leaves all four
        // unselected.
        tab2.setSelected(newGroup == 2);
        tab1.setSelected(newGroup == 1);
        tab3.setSelected(newGroup == 3);
        tab4.setSelected(newGroup == 4);
        if (listener != null) {
            listener.onGroupPicked(newGroup);
        }
    }

    /**
     * set listener
     */
    public void setListener(GroupListener listener) {
        this.listener = listener;
    }

    /**
     * interface of group
     */
    public interface GroupListener {
        /**
         * group picked
         */
        void onGroupPicked(int group);
    }
}

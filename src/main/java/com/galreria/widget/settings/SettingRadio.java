/*
 * Adds a RadioGroup as the content view of a settings group and fills it with text-only
 * RadioButtons built from parallel id and label arrays. The buttons go either in one evenly
 * weighted row or in a column. Check changes go to an OnRadioCheckedListener with a flag that is
 * false only while setRadioCheck is checking a button from code. setRoundRadius also clips the
 * radio group, using a fixed space_4 radius for any positive value, while setRadioRoundRadius uses
 * the exact value given.
 */
package com.galreria.widget.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galreria.framework.R;

import app.config.ResourceUtil;

import outline.RoundOutlineProvider;

/**
 * @Desc: Radio setting item
 */
public class SettingRadio extends SettingGroup {
    public final RadioGroup radioGroup;
    /**
     * True except during setRadioCheck, and passed to the listener as invokeByListener.
     */
    public boolean notifyEnabled = true;

    public SettingRadio(Context context) {
        this(context, null);
    }

    public SettingRadio(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingRadio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radioGroup = new RadioGroup(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16);
        lp.bottomMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_20);
        // addContentView adds a BELOW rule to these params, so the group sits under the title
        // container.
        addContentView(radioGroup, lp);
    }

    public int getCheckedId() {
        return radioGroup.getCheckedRadioButtonId();
    }

    public void addRadioItemsByRes(int[] ids, int[] resText, boolean inOneLine) {
        // Labels are resolved by index, and addRadioItems pairs them with ids up to the shorter
        // array.
        String[] strings = new String[resText.length];
        for (int i = 0; i < resText.length; i++) {
            strings[i] = ResourceUtil.getStringFromRes(resText[i]);
        }
        addRadioItems(ids, strings, inOneLine);
    }

    /**
     * These field initializers run after the super constructor returns, and changes to them affect
     * only buttons added afterwards.
     */
    public int itemBgColor = ResourceUtil.getColorFromRes(R.color.setting_radio_item_bg_color);
    public int itemCheckedColor = ResourceUtil.getColorFromRes(R.color.setting_radio_item_checked_color);

    public void addRadioItems(int[] ids, String[] texts, boolean inOneLine) {
        // For example, 3 ids and 2 texts make 2 buttons, and the third id is ignored.
        int count = Math.min(ids.length, texts.length);
        // Each call appends buttons, and buttons from earlier calls keep the params they were
        // built with.
        radioGroup.setOrientation(inOneLine ? RadioGroup.HORIZONTAL : RadioGroup.VERTICAL);
        int itemHeight = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_36);
        for (int i = 0; i < count; i++) {
            RadioButton item = new RadioButton(getContext());
            // The caller's ids become the view ids, so getCheckedId returns one of them, or -1
            // when nothing is checked.
            item.setId(ids[i]);
            item.setSingleLine();
            item.setText(texts[i]);
            // A transparent button drawable hides the radio circle, so the text selector and
            // background alone show the checked state.
            item.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            item.setTextColor(ResourceUtil.getColorStateListFromRes(R.color.setting_radio_item_text_selector));
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.setting_radio_text_size));
            item.setBackground(ResourceUtil.createColorStateDrawable(itemBgColor, itemCheckedColor));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            int padding;
            if (inOneLine) {
                // Zero width with weight 1 splits the row evenly, so each of 3 items takes a
                // third.
                lp.width = 0;
                lp.weight = 1;
                item.setGravity(Gravity.CENTER);
                padding = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.setting_radio_text_padding_horizontal);
            } else {
                lp.gravity = Gravity.CENTER;
                item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                padding = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.setting_radio_text_padding_vertical);
            }
            item.setPadding(padding, 0, padding, 0);
            radioGroup.addView(item, lp);
        }
        // The same listener is registered again on every call.
        radioGroup.setOnCheckedChangeListener(this::notifyRadioChecked);
    }

    public void setRadioCheck(int id) {
        // RadioGroup.check calls the change listener synchronously, so the listener sees false
        // here. If the id is already checked, no callback occurs.
        notifyEnabled = false;
        radioGroup.check(id);
        notifyEnabled = true;
    }

    private void notifyRadioChecked(RadioGroup group, int checkedId) {
        OnRadioCheckedListener radioListener = this.radioListener;
        if (radioListener != null) {
            // checkedId can be -1 if the group's check is cleared.
            radioListener.onRadioChecked(checkedId, notifyEnabled);
        }
    }

    @Override
    public void setRoundRadius(int radius) {
        super.setRoundRadius(radius);
        // The super constructor calls this override before radioGroup is assigned, so the XML
        // radius reaches only the row.
        if (radioGroup != null) {
            if (radius <= 0) {
                radioGroup.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                radioGroup.setClipToOutline(false);
            } else {
                // Any positive radius is replaced by space_4 for the group, so a radius of 24
                // still gives a space_4 corner on the group.
                radius = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_4);
                radioGroup.setOutlineProvider(new RoundOutlineProvider(radius));
                radioGroup.setClipToOutline(true);
            }
        }
    }

    public void setRadioRoundRadius(int radius) {
        if (radioGroup != null) {
            if (radius <= 0) {
                radioGroup.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                radioGroup.setClipToOutline(false);
            } else {
                radioGroup.setOutlineProvider(new RoundOutlineProvider(radius));
                radioGroup.setClipToOutline(true);
            }
        }
    }

    public OnRadioCheckedListener radioListener;

    public void setRadioListener(OnRadioCheckedListener radioListener) {
        this.radioListener = radioListener;
    }

    public interface OnRadioCheckedListener {
        void onRadioChecked(int checkedId, boolean invokeByListener);
    }
}

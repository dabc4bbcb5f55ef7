/*
 * Shows how many photos are picked and the allowed range, in two child text views looked up once
 * inflation finishes.
 */
package com.galreria.photo.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galreria.media.R;

/**
 * @Desc 显示已选中数量及最小/最大可选数量
 */
public class PhotoNumTextLayout extends RelativeLayout {
    // 已选图片数量
    public TextView pickedText;
    // 最小/最大选择图片数量
    public TextView minMaxText;

    public PhotoNumTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoNumTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPickedNum(int num) {
        pickedText.setText(String.valueOf(num));
    }

    /**
     * For min 1 and max 9 the text reads 1-9.
     */
    public void setMinMaxText(int min, int max) {
        minMaxText.setText(min + "-" + max);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        pickedText = findViewById(R.id.photo_picker_num_text_picked);
        minMaxText = findViewById(R.id.photo_picker_num_text_min_max);
    }
}

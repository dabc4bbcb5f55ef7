/*
 * Builds a title bar in initViews with a back icon on the left and a single-line, end-ellipsized
 * title to its right. The title stays hidden until one of the setText overloads is called. A click
 * on the back icon goes to the listener's onBackClick when a listener is set; onActionClick is
 * never called from this class.
 */
package app.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.config.ResourceUtil;

import com.galreria.framework.R;

/**
 * 标题条
 */
public class TitleBar extends RelativeLayout {

  public TextView titleText;
  public TitleBarListener listener;
  public ImageView backIcon;

  public TitleBar(Context context) {
    super(context);
    initViews();
  }

  public final void initViews() {
    // A generated id lets the title be placed RIGHT_OF the icon inside this RelativeLayout.
    int backActionId = ViewCompat.generateViewId();
    backIcon = new ImageView(getContext());
    backIcon.setId(backActionId);
    int paddingSize = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.title_bar_action_item_padding);
    backIcon.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
    backIcon.setImageDrawable(ResourceUtil.getDrawableFromRes(R.drawable.title_back_black));

    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.addRule(CENTER_VERTICAL);
    params.addRule(ALIGN_PARENT_LEFT);

    int margin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_6);
    params.leftMargin = params.rightMargin = margin;
    backIcon.setBackgroundResource(R.drawable.round_black_100);
    addView(backIcon, params);

    // 显示标题文本
    titleText = new TextView(getContext());
    // The size unit is pixels because the resource is read as a pixel dimension.
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.title_text_size));

    int padding = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.title_bar_title_text_padding);
    titleText.setPadding(0, 0, padding, 0);
    titleText.setGravity(Gravity.CENTER);
    titleText.setSingleLine();
    titleText.setEllipsize(TextUtils.TruncateAt.END);
    // Hidden until a setText call makes it visible.
    titleText.setVisibility(GONE);
    titleText.setTextColor(ResourceUtil.getColorFromRes(R.color.title_text_color));

    LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    textParams.addRule(RIGHT_OF, backActionId);
    addView(titleText, textParams);

    // The listener is read at click time, so a setListener call after construction still takes
    // effect.
    backIcon.setOnClickListener(v -> TitleBar.this.onBackClicked(v));
  }

  public void setText(String text) {
    titleText.setVisibility(VISIBLE);
    titleText.setText(text);
  }

  public void setText(int id) {
    titleText.setVisibility(VISIBLE);
    titleText.setText(id);
  }

  public String getText() {
    return titleText.getText().toString();
  }

  public void setBackActionIcon(Drawable drawable) {
    backIcon.setImageDrawable(drawable);
  }

  private void onBackClicked(View view) {
    if (listener != null) {
      listener.onBackClick();
    }
  }

  public void setListener(TitleBarListener listener) {
    this.listener = listener;
  }

  public void setTextColor(int color) {
    titleText.setTextColor(color);
  }
}

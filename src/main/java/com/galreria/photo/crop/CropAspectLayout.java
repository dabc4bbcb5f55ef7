/*
 * Shows rectangle and oval shape buttons above a horizontal list of aspect-ratio icons, and
 * reports the user's choices to a CropShapeListener. onFinishInflate must run before setCropShape
 * or selectAspect, because it finds the buttons and creates the adapter those methods use.
 * setCropShape rebuilds the shared aspects list for the chosen shape, then reports the shape and
 * then the ratio. Icon taps reach onClick through the tag and listener each holder sets.
 * selectAspect then moves the selected flag and rebinds the list.
 */
package com.galreria.photo.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.media.R;

import decoration.EdgeDecoration;

import gesture.GestureHost;

import imagecrop.AspectRatio;
import imagecrop.AspectRatios;
import imagecrop.CropShape;

import java.util.ArrayList;

import app.config.ResourceUtil;

/**
 * package: com.galreria.photo.crop
 * <p>
 * <p>
 */
public class CropAspectLayout extends LinearLayout implements View.OnClickListener, GestureHost.GestureCallback {

    /**
     * Final list that the adapter reads; setupLayout refills it in place, so the adapter keeps
     * seeing the same instance.
     */
    public final ArrayList<AspectRatio> aspects = new ArrayList<>();

    public AspectAdapter adapter;
    public ImageView rectButton;
    public ImageView ovalButton;
    public RecyclerView recyclerView;

    public AspectRatio selectedAspect;
    public CropShape cropShape;
    public CropShapeListener listener;

    public CropAspectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropAspectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain these ids as ImageViews, otherwise the cast or the following
        // call throws.
        rectButton = (ImageView) findViewById(R.id.photo_crop_aspect_shape_rect);
        rectButton.setOnClickListener(this);

        ovalButton = (ImageView) findViewById(R.id.photo_crop_aspect_shape_oval);
        ovalButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.photo_crop_aspect_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        int gapSize = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_20);
        EdgeDecoration edgeDecoration = new EdgeDecoration(gapSize);
        recyclerView.addItemDecoration(edgeDecoration);

        adapter = new AspectAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void setupLayout(ArrayList<AspectRatio> aspects) {
        // An empty list is ignored, so the ratios already shown stay in place.
        if (aspects.isEmpty()) return;

        this.aspects.clear();
        this.aspects.addAll(aspects);

        adapter.notifyDataSetChanged();

    }

    /**
     * Each icon is a CropAspectView, so its tint follows the selected state that bind sets; the
     * space_2 padding is applied to all four sides.
     */
    public final ImageView createAspectView() {
        int pad = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_2);
        ImageView imageView = new CropAspectView(getContext());
        imageView.setPadding(pad, pad, pad, pad);
        return imageView;
    }

    /**
     * 设置裁剪模式
     *
     * @param shape 形状，矩形、椭圆形
     */
    public void setCropShape(CropShape shape) {
        this.cropShape = shape;
        rectButton.setSelected(shape == CropShape.RECTANGLE);
        ovalButton.setSelected(shape == CropShape.OVAL);
        // The ratio set depends only on whether the shape is RECTANGLE; any other shape gets the
        // non-rectangle set.
        ArrayList<AspectRatio> aspects = AspectRatios.createRatios(shape == CropShape.RECTANGLE);

        setupLayout(aspects);
        // Takes the first ratio whose flag is already set. If none is flagged and nothing was
        // selected before, the entry at index 0 is used.
        for (AspectRatio aspect : aspects) {
            if (aspect.selected) {
                selectedAspect = aspect;
                break;
            }
        }

        if (selectedAspect == null) {
            selectedAspect = aspects.get(0);
        }

        // The shape is reported before the ratio, and each call is made only when a listener is
        // set.
        if (listener != null) {
            listener.onCropShapeChanged(shape);
        }

        if (listener != null) {
            listener.onAspectChanged(selectedAspect);
        }
    }

    /**
     * 选中比例
     *
     * @param newSelection AspectRatio 比例
     */
    public final void selectAspect(AspectRatio newSelection) {
        // This is a reference comparison: tapping the ratio that is already selected does nothing
        // and sends no callback.
        if (selectedAspect == newSelection) return;
        // 清除所有比例的选中状态
        for (AspectRatio aspect : aspects) {
            aspect.selected = false;
        }

        // After this only newSelection is flagged, and the rebind pushes each flag into its icon's
        // selected state.
        newSelection.selected = true;
        selectedAspect = newSelection;
        adapter.notifyDataSetChanged();

        if (listener != null) {
            listener.onAspectChanged(selectedAspect);
        }
    }

    public final void selectShape(boolean rect) {
        if (rect) {
            // An unchanged shape returns early, so repeated taps neither rebuild the list nor fire
            // the listener.
            if (cropShape == CropShape.RECTANGLE) return;
            setCropShape(CropShape.RECTANGLE);
        } else {
            if (cropShape == CropShape.OVAL) return;
            setCropShape(CropShape.OVAL);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.photo_crop_aspect_shape_rect) {
            selectShape(true);
        } else if (viewId == R.id.photo_crop_aspect_shape_oval) {
            selectShape(false);
        } else {
            // Any other clicked view is an aspect icon whose tag was set to its AspectRatio by
            // bind; views without that tag are ignored.
            Object tag = view.getTag();
            if (tag instanceof AspectRatio) {
                selectAspect((AspectRatio) tag);
            }
        }
    }

    public interface CropShapeListener {
        void onAspectChanged(AspectRatio aspect);

        void onCropShapeChanged(CropShape shape);
    }

    public void setListener(CropShapeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldIntercept() {
        return false;
    }

    /**
     * Expects the view to be an ImageView, which createAspectView supplies.
     */
    public static class AspectViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public AspectViewHolder(View view) {
            super(view);
            imageView = (ImageView) view;
        }

        public void bind(AspectRatio aspect, View.OnClickListener listener) {
            // The tag, listener, icon and selection are all set on every bind, because recycled
            // holders are reused for other ratios.
            imageView.setTag(aspect);
            imageView.setOnClickListener(listener);
            imageView.setImageResource(aspect.iconRes);
            imageView.setSelected(aspect.selected);
        }
    }

    public class AspectAdapter extends RecyclerView.Adapter<AspectViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull AspectViewHolder holder, int position) {
            // Binds with the outer layout as the click listener, so icon taps land in onClick.
            holder.bind(aspects.get(position), CropAspectLayout.this);
        }

        @NonNull
        @Override
        public AspectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = createAspectView();
            return new AspectViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return aspects.size();
        }
    }
}

/*
 * Dialog that pages through photo Uris in a ViewPager2, showing a one-based "current/total" label
 * and a button that locks or unlocks swiping. The constructor builds the views once through
 * initViews. setupWindow then copies a PreviewState's photos into the shared photos list that the
 * adapter reads, and jumps to the state's position. Both the page callback and setupWindow write
 * the label from photos.size(). The back button closes the dialog.
 */
package app.photo.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.image.DownsampleStrategy;
import app.image.ImageRequestBuilder;

import com.galreria.media.R;
import com.galreria.photo.view.PhotoView;

import java.util.ArrayList;

import app.window.BaseDialog;
import app.window.DialogOwner;

// 照片预览容器。
@SuppressLint("ViewConstructor")
public class PhotoPreviewView extends BaseDialog implements View.OnClickListener {

	public ViewPager2 viewPager;
	public ImageView gestureButton;
	public TextView pageIndexView;
	public PhotoPagerAdapter pagerAdapter;

	public final ArrayList<Uri> photos = new ArrayList<>();

	public PhotoPreviewView(Context context, DialogOwner owner) {
		super(context, owner, true);
		// 此界面禁止滑动返回。
		setEnableSwipeGesture(false);
		// Must run before setupWindow, which uses the pagerAdapter, gestureButton and
		// pageIndexView assigned here.
		initViews(context);
	}

	public View createExtraView() {
		return null;
	}

	public final void initViews(Context context) {
		View rootView = View.inflate(context, R.layout.photo_preview_layout, null);
		setContentView(rootView);
		setTopBar(rootView.findViewById(R.id.photo_preview_top_layout));
		rootView.findViewById(R.id.photo_preview_back).setOnClickListener(this);

		gestureButton = rootView.findViewById(R.id.photo_preview_gesture_button);
		gestureButton.setOnClickListener(this);

		pageIndexView = rootView.findViewById(R.id.photo_preview_page_index);

		viewPager = rootView.findViewById(R.id.photo_preview_viewpager);
		pagerAdapter = new PhotoPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the leftmost visible page, so while dragging from index 1 to 2 of 5
				// the label stays "2/5" until the page settles and it reads "3/5".
				pageIndexView.setText((position + 1) + "/" + photos.size());
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.photo_preview_back) {
			close();
		} else if (id == R.id.photo_preview_gesture_button) {
			// 手势切换。
			toggleUserInput();
		}
	}

	public final void toggleUserInput() {
		// A selected button means swiping is locked: selected becoming true calls
		// setUserInputEnabled(false).
		boolean selected = !gestureButton.isSelected();
		viewPager.setUserInputEnabled(!selected);
		gestureButton.setSelected(selected);
	}

	public void setupWindow(PreviewState previewState) {
		// The list is refilled in place because the adapter reads this same final list, and
		// notifyDataSetChanged then rebinds the pages.
		photos.clear();
		photos.addAll(previewState.photos);
		pagerAdapter.notifyDataSetChanged();
		// With zero or one photo, paging stays off whatever the button's state.
		if (photos.size() <= 1) {
			// 只有一张图片的话，相关控件不可见。
			pageIndexView.setVisibility(View.INVISIBLE);
			gestureButton.setVisibility(View.INVISIBLE);
			viewPager.setUserInputEnabled(false);
		} else {
			pageIndexView.setVisibility(View.VISIBLE);
			gestureButton.setVisibility(View.VISIBLE);
			// With several photos, swiping follows the button's current state, so a lock set
			// earlier carries over into the next setupWindow call.
			viewPager.setUserInputEnabled(!gestureButton.isSelected());
		}
		// The page at the state's position is shown on open, and the label starts there.
		viewPager.setCurrentItem(previewState.position, false);
		// The label is one-based, so position 2 with 5 photos shows "3/5".
		pageIndexView.setText((previewState.position + 1) + "/" + photos.size());
	}


	public static class PhotoViewHolder extends RecyclerView.ViewHolder {

		public final PhotoView photoView;

		public PhotoViewHolder(View itemView) {
			super(itemView);
			// The item view must be a PhotoView, and onCreateViewHolder always passes one.
			photoView = (PhotoView) itemView;
		}

		public void bind(Uri path) {
			ImageRequestBuilder.fromModel(path)
					.setScaleStrategy(DownsampleStrategy.ADJUST_LONG)
					.into(photoView);
		}
	}

	public class PhotoPagerAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

		@NonNull
		@Override
		public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			PhotoView photoView = new PhotoView(getContext());
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// ViewPager2 throws if its pages do not fill it, so both dimensions are MATCH_PARENT.
			photoView.setLayoutParams(new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return new PhotoViewHolder(photoView);
		}

		@Override
		public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
			holder.bind(photos.get(position));
		}

		@Override
		public int getItemCount() {
			// Reads the outer photos list, so the count changes with each setupWindow.
			return photos.size();
		}
	}

}

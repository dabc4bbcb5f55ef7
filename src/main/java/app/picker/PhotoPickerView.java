/*
 * Shows a dialog for picking photos from the media loader's folders and returns their Uris. Window
 * state 0 asks the loader for a load whose callback lays out the current album. Once shown, the
 * view listens for media changes; on close it clears selections, stops listening and reports an
 * empty result unless one was already delivered. Picks and removals update pickedUris together
 * with each item's selected flag and reference count, then refresh the grid, picked strip, next
 * button and counter. Submitting delivers the Uris either as a message with resultWhat or through
 * the ResultCallback.
 */
package app.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreria.media.R;
import com.galreria.photo.picker.PhotoAlbumLayout;
import com.galreria.photo.picker.PhotoListLayout;
import com.galreria.photo.picker.PhotoNumTextLayout;
import com.galreria.photo.picker.PhotoPickedLayout;

import media.LoadCallback;
import media.MediaItem;
import media.MediaListener;
import media.MediaLoader;

import app.config.ResourceUtil;
import app.image.ImageRequestBuilder;
import app.photo.preview.PreviewState;
import app.thread.AppUtils;
import app.thread.ToastUtils;

import app.codes.MessageCodes;

import app.window.BaseDialog;
import app.window.DialogOwner;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class PhotoPickerView extends BaseDialog
		implements View.OnClickListener, MediaListener, PhotoItemListener, AlbumSelectListener {
	/**
	 * The same list instance is handed to pickedLayout, so the strip shows changes once it is
	 * refreshed.
	 */
	private final ArrayList<MediaItem> pickedUris = new ArrayList<>();
	private final PickerConfig args;
	private PhotoNumTextLayout numText;
	private PhotoPickedLayout pickedLayout;
	private PhotoListLayout photoList;
	private PhotoAlbumLayout albumLayout;
	private ImageView emptyView;
	private TextView nextButton;
	private TextView albumTitle;
	/**
	 * The picker starts on folder "0", the same folder that refreshPicked searches when it
	 * rematches picked items.
	 */
	private String albumId = "0";
	/**
	 * Becomes true only after the first load has laid out photos, and is exposed through
	 * isStarted.
	 */
	private boolean started = false;
	// The loader holds its callbacks weakly, so the picker keeps this one until it fires.
	private final LoadCallback loadCallback = this::loadAlbum;

	public PhotoPickerView(Context context, DialogOwner owner, PickerConfig args) {
		super(context, owner, true);
		this.args = args;
		initView(context);
	}

	public View createTopView() {
		return null;
	}

	@Override
	public boolean onBackPressed() {
		if (albumLayout.isExpanded()) {
			albumLayout.hide();
			return true;
		}
		return super.onBackPressed();
	}

	private void initView(Context context) {
		View view = View.inflate(context, R.layout.photo_picker_layout, null);
		setContentView(view);
		setTopBar(view.findViewById(R.id.photo_picker_top_layout));
		view.findViewById(R.id.photo_picker_exit_button).setOnClickListener(this);
		numText = view.findViewById(R.id.photo_picker_num_text_layout);
		nextButton = view.findViewById(R.id.photo_picker_next_button);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);
		pickedLayout = view.findViewById(R.id.photo_picked_layout);
		pickedLayout.setListener(this);
		photoList = view.findViewById(R.id.photo_picker_photo_list);
		photoList.setListener(this);
		albumLayout = view.findViewById(R.id.photo_picker_album_layout);
		albumLayout.setListener(this);
		// Album thumbnails use the grid's thumbnail size, so photoList must be looked up first.
		albumLayout.setThumbSize(photoList.getThumbSize());
		albumLayout.setAlbumId(albumId);
		pickedLayout.setPickedList(pickedUris);
		pickedLayout.setThumbSize(photoList.getThumbSize());
		emptyView = view.findViewById(R.id.photo_picker_empty_view);
		albumTitle = view.findViewById(R.id.photo_picker_album_title);
		numText.setMinMaxText(args.minCount, args.maxCount);
		// With the default minCount of 1 and no picks yet, this disables the next button.
		updateNextButton();
		updateNumText();
	}

	/**
	 * Function: window state handler
	 */
	@Override
	public void onStateChanged(int what) {
		super.onStateChanged(what);
		switch (what) {
			// Resets started and requests a load; loadAlbum runs through loadCallback once the
			// load finishes.
			case 0:
				started = false;
				MediaLoader loader = MediaLoader.getInstance();
				loader.requestLoad(loadCallback);
				break;
			case STATE_SHOWN:
				// The view listens for media changes only while shown, and stops on close.
				MediaLoader.getInstance().addListener(this);
				break;
			case STATE_CLOSED:
				loader = MediaLoader.getInstance();
				loader.deselectAll();
				loader.removeListener(this);
				if (args.showPreview) {
					ImageRequestBuilder.clearDiskCache();
				}
				// This does nothing after a submit, because submit clears resultCallback;
				// otherwise the caller receives an empty list.
				cancelResult();
				break;
			default:
		}
	}

	private void loadAlbum() {
		loadPhotos(albumId);
		started = true;
	}

	/**
	 * Function: update
	 */
	private void updateSelection(boolean scrollPicked) {
		photoList.refresh();
		// scrollPicked is true only after a pick, so the strip scrolls only when an item is added.
		pickedLayout.refresh(scrollPicked);
	}

	/**
	 * Function: cancel photo picker
	 */
	private void cancelResult() {
		if (args.resultCallback == null) {
			return;
		}
		ArrayList<Uri> result = new ArrayList<>();
		args.resultCallback.onResult(result);
		// Clearing the callback ensures a result is delivered at most once.
		args.resultCallback = null;
	}

	/**
	 * Function: submit photo picker
	 */
	private void submit() {
		// A nonzero resultWhat sends the Uris as a message; clearing the callback keeps the later
		// close from also reporting an empty list.
		if (args.resultWhat != 0) {
			setPopAfterNextPushIn(true);
			ArrayList<Uri> result = getPickedUriList();
			Message message = Message.obtain();
			message.what = args.resultWhat;
			message.obj = result;
			sendMessage(message);
			args.resultCallback = null;
		} else {
			if (args.resultCallback != null) {
				ArrayList<Uri> result = getPickedUriList();
				args.resultCallback.onResult(result);
				args.resultCallback = null;
			}
			// On the callback path the picker closes itself right after delivering.
			close();
		}
	}

	@Override
	public void onAlbumSelected(MediaItem folder) {
		// Kept so that onMediaChanged reloads the same album.
		albumId = folder.bucketId;
		loadPhotos(albumId);
		albumLayout.setAlbumId(albumId);
		albumLayout.hide();
		albumTitle.setText(folder.bucketName);
	}

	/**
	 * Function: load photos
	 */
	private void loadPhotos(String folderId) {
		MediaLoader loader = MediaLoader.getInstance();
		ArrayList<MediaItem> uris = loader.getItemsInFolder(folderId);
		// An empty folder shows the placeholder image, but the grid is still set up with the empty
		// list.
		if (uris.isEmpty()) {
			photoList.setVisibility(View.INVISIBLE);
			emptyView.setImageResource(R.drawable.photo_picker_empty);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			photoList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		photoList.setupLayout(uris);
	}

	/**
	 * Function: update next button status
	 */
	private void updateNextButton() {
		// Next becomes enabled once the number of picks reaches minCount; with minCount 2 and one
		// pick, it stays disabled.
		boolean enabled = pickedUris.size() < args.minCount;
		nextButton.setEnabled(!enabled);
	}

	private void updateNumText() {
		// The counter is shown only when maxCount is above 1.
		if (!args.isMultiple()) {
			numText.setVisibility(View.INVISIBLE);
		} else {
			numText.setVisibility(View.VISIBLE);
			numText.setPickedNum(pickedUris.size());
		}
	}

	/**
	 * interface: the item in the picked list was removed
	 */
	@Override
	public void onItemRemoved(MediaItem uri, int position) {
		// An out-of-range position falls back to the last equal element; if none exists, nothing
		// changes.
		if (position < 0 || position >= pickedUris.size()) {
			position = pickedUris.lastIndexOf(uri);
		}
		if (position < 0) {
			return;
		}
		MediaItem mediaItem = pickedUris.get(position);
		// Removal and the reference drop act on the passed item; remove(Object) drops the first
		// element equal to it.
		if (mediaItem != uri) {
			mediaItem = uri;
		}
		pickedUris.remove(mediaItem);

		mediaItem.decrementRef();
		// The item is deselected only when no picks still reference it.
		if (mediaItem.isUnreferenced()) {
			uri.setSelected(false);
		}
		updateSelection(false);
		updateNextButton();
		updateNumText();
	}

	/**
	 * Function: refresh the picked item list
	 */
	private void refreshPicked() {
		if (pickedUris.isEmpty()) {
			return;
		}

		MediaLoader mediaLoader = MediaLoader.getInstance();
		// After a media change the loader holds new item objects. The picked list is rebuilt from
		// them in the old order, carrying over the selected flag and ref count. Items no longer
		// present drop out, and every new item that matches an old pick is added.
		ArrayList<MediaItem> mediaItems = mediaLoader.getItemsInFolder("0");
		ArrayList<MediaItem> oldPickedList = AppUtils.copyList(pickedUris);
		pickedUris.clear();
		for (MediaItem mediaItem1 : oldPickedList) {
			for (MediaItem mediaItem2 : mediaItems) {
				if (mediaItem1.isSameItem(mediaItem2)) {
					mediaItem2.setSelected(true);
					mediaItem2.setRefCount(mediaItem1.getRefCount());
					pickedUris.add(mediaItem2);
				}
			}
		}
		updateSelection(false);
		updateNextButton();
		updateNumText();
	}

	/**
	 * {@link MediaListener}
	 */
	@Override
	public void onMediaChanged() {
		// Picks are rematched before the grid reloads, so the grid shows the new items' selected
		// flags.
		refreshPicked();
		loadPhotos(albumId);
	}

	/**
	 * Function: call to preview image
	 */
	@Override
	public void onItemPreview(MediaItem uri) {
		PreviewState state = new PreviewState();
		// The preview request carries only this one photo.
		state.photos.add(uri.uri);
		Message message = Message.obtain();
		message.what = MessageCodes.PHOTO_PREVIEW;
		message.obj = state;
		sendMessage(message);
	}

	/**
	 * Function: on click event
	 *
	 * @param view the view that was clicked
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.photo_picker_exit_button) {
			close();
		} else if (id == R.id.photo_picker_next_button) {
			submit();
		}
	}

	/**
	 * interface: the image item has been selected
	 */
	@Override
	public void onItemPicked(MediaItem uri) {
		if (args.isMultiple()) {
			// At maxCount in multiple mode, the pick is refused with a toast. In single mode, the
			// previous pick is released and replaced.
			if (pickedUris.size() >= args.maxCount) {
				String noticeString = ResourceUtil.getStringFromRes(R.string.photo_picker_max_limit);
				if (noticeString != null) {
					noticeString = noticeString.replace("#photo_num#", String.valueOf(args.maxCount));
				}
				ToastUtils.showToast(noticeString);
				return;
			}
		} else {
			for (MediaItem mediaItem : pickedUris) {
				mediaItem.decrementRef();
				mediaItem.setSelected(false);
			}
			pickedUris.clear();
		}
		uri.setSelected(true);
		// Each pick adds one reference, which onItemRemoved releases.
		uri.incrementRef();

		pickedUris.add(uri);
		updateSelection(true);
		updateNextButton();
		updateNumText();
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	/**
	 * The Uris are listed in pick order.
	 */
	private ArrayList<Uri> getPickedUriList() {
		ArrayList<Uri> picked = new ArrayList<>();
		for (MediaItem mediaItem : pickedUris) {
			picked.add(mediaItem.uri);
		}
		return picked;
	}

}

/*
 * Photo Uris to preview and the zero-based index to open first.
 */
package app.photo.preview;

import android.net.Uri;

import java.util.ArrayList;

public class PreviewState {

	public int position = 0;
	public ArrayList<Uri> photos = new ArrayList<>();

	public boolean hasPhotos() {
		return !photos.isEmpty();
	}
}

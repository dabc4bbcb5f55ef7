/*
 * Receives the picked Uris, or an empty list when the picker closes without submitting.
 */
package app.picker;

import android.net.Uri;

import java.util.ArrayList;

public interface ResultCallback {
	void onResult(ArrayList<Uri> source);
}

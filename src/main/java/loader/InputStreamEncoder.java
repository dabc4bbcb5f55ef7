/*
 * Copies an input stream into a file through a 64 KiB byte buffer borrowed from a shared array
 * pool. It returns true only when the whole copy and the close succeed; an IOException gives
 * false.
 */
package loader;

import android.util.Log;

import androidx.annotation.NonNull;

import Dialogs.Encoder;
import Dialogs.Options;
import pool.ArrayPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A simple {@link Encoder} for writing data from {@link InputStream}s to a file.
 */
public class InputStreamEncoder implements Encoder<InputStream> {
	private static final String TAG = "StreamEncoder";
	public final ArrayPool arrayPool;

	public InputStreamEncoder(ArrayPool arrayPool) {
		this.arrayPool = arrayPool;
	}

	@Override
	public boolean encode(@NonNull InputStream data, @NonNull File file, @NonNull Options options) {
		// The buffer must go back to the pool, and the finally block returns it on every path.
		byte[] buffer = arrayPool.get(65536, byte[].class);
		boolean success = false;
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			int read;
			// read returns -1 at end of stream, and only the bytes actually read are written, so a
			// short last chunk is not padded.
			while ((read = data.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
			os.close();
			success = true;
		} catch (IOException e) {
			Log.isLoggable(TAG, Log.DEBUG);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					// Do nothing.
				}
			}
			arrayPool.put(buffer);
		}
		return success;
	}
}

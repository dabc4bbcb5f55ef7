package loader;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import Dialogs.Options;

import java.io.File;
import java.io.InputStream;

/**
 * Loads resources from Strings by turning them into {@link Uri Uris} and passing them to a
 * {@link Uri} {@link ModelLoader}.
 *
 * @param <Data> Type of the resource, such as {@link
 *               ParcelFileDescriptor} or {@link InputStream}.
 */
public class StringLoader<Data> implements ModelLoader<String, Data> {
	public final ModelLoader<Uri, Data> uriLoader;

	public StringLoader(ModelLoader<Uri, Data> uriLoader) {
		this.uriLoader = uriLoader;
	}

	@Nullable
	@Override
	public LoadData<Data> buildLoadData(
			@NonNull String model, int width, int height, @NonNull Options options) {
		Uri uri = parseUri(model);
		// Uris that fail to parse are not handleable and should be ignored.
		if (uri == null || !uriLoader.handles(uri)) {
			return null;
		}
		return uriLoader.buildLoadData(uri, width, height, options);
	}

	@Override
	public boolean handles(@NonNull String model) {
		// Accepts every string. The real filtering happens in buildLoadData, which returns null
		// for empty strings and for URIs the wrapped loader rejects.
		return true;
	}

	/**
	 * @return {@code null} if the string is empty.
	 */
	@Nullable
	public static Uri parseUri(String model) {
		if (TextUtils.isEmpty(model)) {
			return null;
		} else if (model.charAt(0) == '/') {
			// Anything that starts with "/" should still be interpreted as a File path.
			return fileUri(model);
		}
		// A string with no scheme, such as "images/a.png", is treated as a file path relative to
		// the process working directory.
		Uri uri = Uri.parse(model);
		return uri.getScheme() == null ? fileUri(model) : uri;
	}

	public static Uri fileUri(String model) {
		return Uri.fromFile(new File(model));
	}

	/**
	 * Factory for loading {@link InputStream}s from Strings.
	 */
	public static class InputStreamFactory implements ModelLoaderFactory<String, InputStream> {

		@NonNull
		@Override
		public ModelLoader<String, InputStream> build(@NonNull ModelLoaderRegistry multiFactory) {
			// Whichever Uri-to-InputStream loader the registry builds decides which strings
			// actually load.
			return new StringLoader<>(multiFactory.buildModelLoader(Uri.class, InputStream.class));
		}
	}

	/**
	 * Factory for loading {@link ParcelFileDescriptor}s from Strings.
	 */
	public static class ParcelFileDescriptorFactory
			implements ModelLoaderFactory<String, ParcelFileDescriptor> {

		@NonNull
		@Override
		public ModelLoader<String, ParcelFileDescriptor> build(
				@NonNull ModelLoaderRegistry multiFactory) {
			return new StringLoader<>(
					multiFactory.buildModelLoader(Uri.class, ParcelFileDescriptor.class));
		}

	}

	/**
	 * Factory for loading {@link AssetFileDescriptor}s from Strings.
	 */
	public static final class AssetFileDescriptorFactory
			implements ModelLoaderFactory<String, AssetFileDescriptor> {

		@Override
		public ModelLoader<String, AssetFileDescriptor> build(
				@NonNull ModelLoaderRegistry multiFactory) {
			return new StringLoader<>(
					multiFactory.buildModelLoader(Uri.class, AssetFileDescriptor.class));
		}
	}
}

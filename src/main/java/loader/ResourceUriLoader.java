/*
 * Turns file, android.resource and content URIs into load data keyed by the URI itself, with the
 * fetcher chosen by a pluggable factory. Each nested factory plays both roles. As a
 * ModelLoaderFactory it builds a ResourceUriLoader around itself. As a UriFetcherFactory it then
 * gives that loader a fetcher that reads through its ContentResolver as a stream, a parcel file
 * descriptor or an asset file descriptor.
 */
package loader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import app.cache.ObjectKey;
import Dialogs.Options;
import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Loads resources for Android {@link ContentResolver#SCHEME_FILE}, {@link
 * ContentResolver#SCHEME_ANDROID_RESOURCE} and {@link ContentResolver#SCHEME_CONTENT} URIs.
 *
 * @param <Data> The type of data that will be loaded for the resource (InputStream and
 *               FileDescriptor for example).
 */
public class ResourceUriLoader<Data> implements ModelLoader<Uri, Data> {
	/**
	 * Scheme matching is exact and case-sensitive. A URI with no scheme yields null, which the set
	 * does not contain, so handles returns false.
	 */
	public static final java.util.Set<String> schemes =
			java.util.Collections.unmodifiableSet(new HashSet<>(
					Arrays.asList(
							ContentResolver.SCHEME_FILE,
							ContentResolver.SCHEME_ANDROID_RESOURCE,
							ContentResolver.SCHEME_CONTENT)));

	public final UriFetcherFactory<Data> dataLoaderFactory;

	public ResourceUriLoader(UriFetcherFactory<Data> factory) {
		dataLoaderFactory = factory;
	}

	@Override
	public LoadData<Data> buildLoadData(
			@NonNull Uri uri, int width, int height, @NonNull Options options) {
		// The cache key wraps only the URI, so loads of the same URI at different width or height
		// share a key; width, height and options go unused here.
		return new LoadData<>(new ObjectKey(uri), dataLoaderFactory.createFetcher(uri));
	}

	@Override
	public boolean handles(@NonNull Uri uri) {
		return schemes.contains(uri.getScheme());
	}

	/**
	 * Lets one loader class serve several data types, because the factory decides which fetcher a
	 * given URI gets.
	 */
	public interface UriFetcherFactory<Data> {
		DataFetcher<Data> createFetcher(Uri uri);
	}

	/**
	 * Factory for loading {@link InputStream}s from Uris.
	 */
	public static class ContentInputStreamFactory
			implements ModelLoaderFactory<Uri, InputStream>, UriFetcherFactory<InputStream> {
		public final ContentResolver contentResolver;

		public ContentInputStreamFactory(ContentResolver contentResolver) {
			this.contentResolver = contentResolver;
		}

		@NonNull
		@Override
		public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry multiFactory) {
			// Passing this makes the factory both the loader's builder and its fetcher source; the
			// registry argument is not consulted.
			return new ResourceUriLoader<>(this);
		}

		@Override
		public DataFetcher<InputStream> createFetcher(Uri uri) {
			// The fetcher is only created here; the stream is read later, when the fetcher loads
			// data.
			return new StreamLocalUriFetcher(contentResolver, uri);
		}
	}

	/**
	 * Factory for loading {@link ParcelFileDescriptor}s from Uris.
	 */
	public static class ContentParcelFileDescriptorFactory
			implements ModelLoaderFactory<Uri, ParcelFileDescriptor>,
			           UriFetcherFactory<ParcelFileDescriptor> {
		public final ContentResolver contentResolver;

		public ContentParcelFileDescriptorFactory(ContentResolver contentResolver) {
			this.contentResolver = contentResolver;
		}

		@NonNull
		@Override
		public ModelLoader<Uri, ParcelFileDescriptor> build(ModelLoaderRegistry multiFactory) {
			return new ResourceUriLoader<>(this);
		}

		@Override
		public DataFetcher<ParcelFileDescriptor> createFetcher(Uri uri) {
			return new FileDescriptorLocalUriFetcher(contentResolver, uri);
		}
	}

	/**
	 * Factory for loading {@link AssetFileDescriptor}s from Uris.
	 */
	public static final class ContentAssetFileDescriptorFactory
			implements ModelLoaderFactory<Uri, AssetFileDescriptor>,
			           UriFetcherFactory<AssetFileDescriptor> {
		public final ContentResolver contentResolver;

		public ContentAssetFileDescriptorFactory(ContentResolver contentResolver) {
			this.contentResolver = contentResolver;
		}

		@Override
		public ModelLoader<Uri, AssetFileDescriptor> build(ModelLoaderRegistry multiFactory) {
			return new ResourceUriLoader<>(this);
		}

		@Override
		public DataFetcher<AssetFileDescriptor> createFetcher(Uri uri) {
			return new AssetFileDescriptorLocalUriFetcher(contentResolver, uri);
		}
	}
}

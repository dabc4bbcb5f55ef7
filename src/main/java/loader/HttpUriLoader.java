package loader;

import android.net.Uri;

import androidx.annotation.NonNull;

import Dialogs.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Loads resources for {@code http} and {@code https} URIs.
 *
 * @param <Data> The type of data that will be loaded for the resource (InputStream,
 *               ParcelFileDescriptor, etc).
 */
public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
  public static final java.util.Set<String> schemes =
      java.util.Collections.unmodifiableSet(
          new HashSet<>(Arrays.asList("http", "https")));

  public final ModelLoader<GlideUrl, Data> glideUrlLoader;

  public HttpUriLoader(ModelLoader<GlideUrl, Data> glideUrlLoader) {
    this.glideUrlLoader = glideUrlLoader;
  }

  @Override
  public LoadData<Data> buildLoadData(
      @NonNull Uri uri, int width, int height, @NonNull Options options) {
    // The whole URI string, including query and fragment, is passed on. The wrapped loader builds
    // the key and fetcher.
    GlideUrl glideUrl = new GlideUrl(uri.toString());
    return glideUrlLoader.buildLoadData(glideUrl, width, height, options);
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    return schemes.contains(uri.getScheme());
  }

  /**
   * Factory for loading {@link InputStream}s from http/https {@link Uri Uris}.
   */
  public static class HttpStreamFactory implements ModelLoaderFactory<Uri, InputStream> {
    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry multiFactory) {
      // Depends on the registry having a GlideUrl-to-InputStream loader.
      return new HttpUriLoader<>(multiFactory.buildModelLoader(GlideUrl.class, InputStream.class));
    }
  }
}

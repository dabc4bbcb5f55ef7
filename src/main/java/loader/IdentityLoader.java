package loader;

import androidx.annotation.NonNull;

import app.cache.ObjectKey;
import Dialogs.DataSource;
import Dialogs.Options;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * A {@link ModelLoader} that accepts the original {@code Model}, and passes it along to its {@link DataFetcher}.
 *
 * @param <Model> The type of the Object looking to load.
 * @see DataFetcher#getDataClass()
 */
public class IdentityLoader<Model> implements ModelLoader<Model, Model> {
	/**
	 * One shared instance for every Model type. The unchecked cast in getInstance holds because
	 * the loader keeps no typed state.
	 */
	public static final IdentityLoader<?> instance = new IdentityLoader<>();

	/**
	 * Returns an instance of this loader.
	 */
	@SuppressWarnings({"unused", "unchecked"})
	public static <T> IdentityLoader<T> getInstance() {
		return (IdentityLoader<T>) instance;
	}

	/**
	 * New instances behave exactly like the shared one. Prefer getInstance().
	 */
	@Deprecated
	public IdentityLoader() {}

	@Override
	public LoadData<Model> buildLoadData(@NonNull Model model, int width, int height,
	                                     @NonNull Options options) {
		// Keyed on the model object itself, so the model's equals and hashCode decide whether two
		// requests share a key.
		return new LoadData<>(new ObjectKey(model), new IdentityDataFetcher<>(model));
	}

	@Override
	public boolean handles(@NonNull Model model) {
		return true;
	}

	/**
	 * A {@link ModelLoaderFactory} that produces the shared {@link IdentityLoader} instance.
	 *
	 * @param <Model> The type of the model looking to be loaded.
	 */
	public static class IdentityLoaderFactory<Model> implements ModelLoaderFactory<Model, Model> {
		public static final IdentityLoaderFactory<?> instance = new IdentityLoaderFactory<>();

		@SuppressWarnings({"unused", "unchecked"})
		public static <T> IdentityLoaderFactory<T> getInstance() {
			return (IdentityLoaderFactory<T>) instance;
		}

		@Deprecated
		public IdentityLoaderFactory() { }

		@Override
		public @NonNull ModelLoader<Model, Model> build(ModelLoaderRegistry unused) {
			// The registry argument is ignored. Every build returns the same shared loader.
			return IdentityLoader.getInstance();
		}
	}

	/**
	 * A {@link DataFetcher} that "fetches" an Object representation of the Object model it was
	 * initialized with.
	 *
	 * @param <Model> The type of the Object to fetch.
	 */
	public static class IdentityDataFetcher<Model> implements DataFetcher<Model> {
		public final Model model;

		public IdentityDataFetcher(Model model) {
			this.model = model;
		}

		@SuppressWarnings("unchecked")
		@NonNull
		@Override
		public Class<Model> getDataClass() {
			// Reports the model's runtime class, which may be a subclass of Model. The model must
			// be non-null.
			return (Class<Model>) model.getClass();
		}


		/**
		 * This is a no-op as there are no resources to clean up.
		 */
		@Override
		public void cleanup() {
			// Do nothing.
		}

		/**
		 * This is a no-op as not requests are performed.
		 */
		@Override
		public void cancel() {
			// Do nothing.
		}

		@NonNull
		@Override
		public DataSource getDataSource() {
			// Always LOCAL, because nothing is read. The model is handed over as it is.
			return DataSource.LOCAL;
		}

		/**
		 * Provides the model this loader was initialized with to the callback.
		 *
		 * @param priority Ignored.
		 * @param callback Provides an instance of the model the fetcher was
		 *                 initialized with.
		 */
		@Override
		public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Model> callback) {
			// Delivers synchronously on the calling thread. No error path exists.
			callback.onDataReady(model);
		}
	}
}

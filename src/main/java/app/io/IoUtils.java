package app.io;

import java.io.Closeable;

public final class IoUtils {
	/**
	 * Closes the closeable; if a cause is given, an exception from closing is added to it as suppressed.
	 */
	public static final void closeSuppressed(Closeable c, Throwable t) {
		try {
			if (c != null) {
				if (t == null) {
					c.close();
				} else {
					try {
						c.close();
					} catch (Throwable s) {
						t.addSuppressed(s);
					}
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

package util;

import java.io.Closeable;

public class CloseUtils {
    /** Closes a stream that may be null, ignoring what closing throws. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}

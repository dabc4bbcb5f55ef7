package gesture;

/** A view that takes touch gestures from its children when they let it. */
public interface GestureHost {
    interface GestureCallback {
        /** Whether the host may take this child's gestures for itself. */
        boolean shouldIntercept();
    }
}

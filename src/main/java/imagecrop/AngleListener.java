package imagecrop;

/**
 * Receives the new angle each time it changes.
 */
public interface AngleListener {
    void onAngleChanged(float angle);
}

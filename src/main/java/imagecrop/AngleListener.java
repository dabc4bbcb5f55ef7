package imagecrop;

/**
 * Receives the image's aspect ratio (width / height) each time a new image is set.
 */
public interface AngleListener {
    void onImageAspectChanged(float aspect);
}

package imagecrop;

/** The crop window's shape. */
public enum CropShape {
    RECTANGLE,
    OVAL
}

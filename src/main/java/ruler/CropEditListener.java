package ruler;

/** Told the angle that the ruler is set to. */
public interface CropEditListener {
    void onRotate(int angle);
}

/*
 * Holds the picker's result listener and whether confirming closes the dialog.
 */
package app.music;

public class PickerConfig {
    public MusicPickerListener listener;
    public boolean closeOnConfirm = true; // 点击确认后默认立即关闭
}

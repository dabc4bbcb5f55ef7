package app.dialog;

/** The user's answer to a popup: confirmed or cancelled. */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}

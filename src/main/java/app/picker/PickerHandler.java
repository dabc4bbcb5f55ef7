package app.picker;

import android.os.Message;

import app.codes.MessageCodes;
import app.photo.preview.PhotoPreviewView;
import app.photo.preview.PreviewState;
import app.window.BaseHandler;

/**
 * Opens the photo picker for the PickerConfig that MSG_PICK_PHOTOS or OPEN_PICKER carries, and the
 * photo preview for PHOTO_PREVIEW. The picker hands its result to the config's callback.
 */
public class PickerHandler extends BaseHandler {

    public PickerHandler() {
        registerMessage(MessageCodes.MSG_PICK_PHOTOS);
        registerMessage(MessageCodes.OPEN_PICKER);
        registerMessage(MessageCodes.PHOTO_PREVIEW);
    }

    @Override
    public void handleMessage(Message msg) {
        if ((msg.what == MessageCodes.MSG_PICK_PHOTOS || msg.what == MessageCodes.OPEN_PICKER)
                && msg.obj instanceof PickerConfig) {
            showDialog(new PhotoPickerView(context, this, (PickerConfig) msg.obj));
        } else if (msg.what == MessageCodes.PHOTO_PREVIEW && msg.obj instanceof PreviewState) {
            PhotoPreviewView preview = new PhotoPreviewView(context, this);
            preview.setupWindow((PreviewState) msg.obj);
            showDialog(preview);
        }
    }
}

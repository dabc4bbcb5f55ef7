package app.window;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * A page of the window stack. Built with (Context, DialogOwner) it is a page with a title bar
 * over its content; with fullScreen its content fills the window.
 */
@SuppressLint("ViewConstructor")
public class BaseDialog extends BaseWindow {

    public BaseDialog(Context context, DialogOwner owner, boolean fullScreen) {
        super(context, owner, fullScreen);
    }
}

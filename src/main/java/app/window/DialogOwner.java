package app.window;

/**
 * What owns windows in the stack: the handler that shows them. The stack asks it about the back
 * key when its window is on top.
 */
public interface DialogOwner {
    boolean onBackPressed(app.core.BackEvent event);
}

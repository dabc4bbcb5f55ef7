/*
 * Callback that receives the app a user picks from a list.
 */
package moreapps;

public interface ItemListener {
    void onAppSelected(AppInfo app);
}

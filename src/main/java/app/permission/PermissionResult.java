/*
 * Holds one permission request's code, permissions and grant results; isGranted is true only when
 * no result is denied.
 */
package app.permission;

public class PermissionResult {
  public String[] permissions;
  public int[] grantResults;
  public int requestCode;

  public boolean isGranted() {
    return PermissionHelper.isAllGranted(grantResults);
  }
}

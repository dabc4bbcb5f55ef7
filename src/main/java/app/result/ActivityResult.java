/*
 * Holds one activity result: its request code, result code and returned Intent.
 */
package app.result;

import android.content.Intent;

public class ActivityResult {
    public int requestCode; // 请求识别码
    public int resultCode;  // {@link Activity#RESULT_OK}、{@link Activity#RESULT_CANCELED}
    public Intent data;
}

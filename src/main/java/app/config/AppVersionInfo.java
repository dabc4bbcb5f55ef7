/*
 * Plain holder for version name, version code and market channel; toString prints those three one
 * per line and leaves extraInfo out.
 */
package app.config;

public class AppVersionInfo {
    public String versionName;
    public int versionCode;
    public String marketChannel;
    public String extraInfo;

    @Override
    public String toString() {
        String retStr = "versionName : " + versionName + "\n" + "versionCode : " + versionCode + "\n" + "marketChannel : "
                + marketChannel + "\n";
        return retStr;
    }
}

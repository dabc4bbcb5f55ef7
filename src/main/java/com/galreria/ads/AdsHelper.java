/*
 * Static helpers for the ad module: they map a platform name to a numeric id, build the runtime
 * permission list, request those permissions and write the ad SDK configuration. getPermissions
 * feeds requestPermissions, which requestAllPermissions calls with the preset request code.
 */
package com.galreria.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import lib.kit.ads.AdsStrings;
import lib.kit.ads.config.AdsConstants;
import lib.kit.app.AppResources;
import lib.kit.sdk.setup.SdkConfigBuilder;
import lib.kit.sdk.setup.SdkKeys;
import lib.kit.util.PermissionHelper;

import java.util.ArrayList;

/**
 * 广告辅助类
 */
public class AdsHelper {

    /**
     * Matching ignores case, and unknown names or null give 0; for example "AdMob" gives 1.
     */
    public static int platformId(String platform) {
        if ("qq".equalsIgnoreCase(platform)) {
            return 3;
        } else if ("admob".equalsIgnoreCase(platform)) {
            return 1;
        } else if ("tt".equalsIgnoreCase(platform)) {
            return 4;
        }
        return 0;
    }

    /**
     * 获取广告模块需要的权限集合
     */
    public static ArrayList<String> getPermissions(boolean requestLocation) {
        // Phone-state and both storage permissions are always added; coarse location is added only
        // when requested and the device runs API 28 or later.
        ArrayList<String> permissions = new ArrayList<>();

        //广告模块中利用到了READ_PHONE_STATE
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        //广告模块中利用到了WRITE_EXTERNAL_STORAGE
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        //广告模块需要动态申请定位权限(Android9.0及以上设备)
		if (requestLocation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return permissions;
    }

    /**
     * 广告模块请求动态权限
     * @return true: 所需权限全部申请完毕(无需申请)
     *         false：所需权限还未申请完毕，正在申请中
     */
    public static boolean requestPermissions(Activity activity, int requestCode, boolean requestLocation) {
        final ArrayList<String> list = getPermissions(requestLocation);
        
        if (list.isEmpty()) {
            return true;
        } else {
            // Converts the list to an array and returns PermissionHelper's result unchanged.
            return PermissionHelper.requestPermissions(activity, requestCode, list.toArray(new String[list.size()]));
        }
    }

    /**
     * 使用预设的RequestCode申请所需的全部权限
     * @return true: 所需权限全部申请完毕(无需申请)
     *         false：所需权限还未申请完毕，正在申请中
     */
    public static boolean requestAllPermissions(Activity activity, boolean requestLocation) {
        return requestPermissions(activity, AdsConstants.PERMISSION_REQUEST_CODE, requestLocation);
    }

    public static void initAdsConfig(Context context) {
        // Title, content, level and the app id read from resources are staged on the builder and
        // take effect through the final commit.
        final SdkConfigBuilder builder = new SdkConfigBuilder(context);

        builder.setTitle(AdsStrings.ads_title);
        builder.setContent(AdsStrings.ads_content);
        builder.setLevel(3);

        builder.put(SdkKeys.KEY_APP_ID, AppResources.getString(AdsStrings.ads_app_id));

        builder.commit();
    }
}

/*
 * Groups Android runtime permissions into named sets, checks whether they are granted and requests
 * the missing ones from the current activity held by ActivityHolder. requestPermissionGroup maps a
 * group to its array and consults a per-group throttle, whose last request time is stored through
 * PrefsUtil under a group-specific key. It then either just checks the grants or calls
 * requestPermissions. A true result means everything was already granted. A launched request
 * returns false, and its outcome arrives later as grant results that isAllGranted evaluates.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.format.DateUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import core.ActivityHolder;
import app.config.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 权限请求工具类
 */
public class PermissionHelper {

  /**
   * Values serve as throttle intervals in milliseconds, keyed by getRequestTimeKey results; keys
   * with no entry fall back to one week.
   */
  public static final HashMap<String, Long> lastRequestTimes = new HashMap<>();

  /**
   * Each constant maps to a permission array in getPermissionsFor and to a preference key in
   * getRequestTimeKey.
   */
  public enum PermissionGroup {
    /**
     * 启动程序需要的全部权限
     */
    Startup,
    /**
     * 读取设备信息
     */
    State,
    /**
     * 地理位置
     */
    Location,
    /**
     * 存储操作
     */
    Storage,
    /**
     * 摄像机（照相）
     */
    Camera,
    /**
     * 录音
     */
    Record,
    /**
     * 照相与录音
     */
    CameraRecord;
  }

  /**
   * Returns false at the first permission not granted; no permissions gives true, and any
   * exception during the check is treated as granted.
   */
  public static boolean hasPermissions(Context context, String... permissions) {
    try {
      for (String permission : permissions) {
        if (ContextCompat.checkSelfPermission(context, permission) !=
          PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
    } catch (Exception e) {
      return true;
    }
    return true;
  }

  /**
   * Only a null group returns null, and isRequestThrottled treats that as never throttled.
   */
  public static String getRequestTimeKey(PermissionGroup permissionGroup) {
    if (permissionGroup == PermissionGroup.Startup) {
      return "permission_request_startup_time";
    } else if (permissionGroup == PermissionGroup.Storage) {
      return "permission_request_storage_time";
    } else if (permissionGroup == PermissionGroup.Camera) {
      return "permission_request_camera_time";
    } else if (permissionGroup == PermissionGroup.Record) {
      return "permission_request_record_time";
    } else if (permissionGroup == PermissionGroup.State) {
      return "permission_request_state_time";
    } else if (permissionGroup == PermissionGroup.CameraRecord) {
      return "permission_request_camera_record_time";
    } else if (permissionGroup == PermissionGroup.Location) {
      return "permission_request_location_time";
    }

    return null;
  }

  /**
   * Builds a new array on each call; returns null only for a null group.
   */
  public static String[] getPermissionsFor(PermissionGroup group) {
    if (group == PermissionGroup.Startup) {
      return getStartupPermissions();
    } else if (group == PermissionGroup.Storage) {
      return getStoragePermissions();
    } else if (group == PermissionGroup.State) {
      return getStatePermissions();
    } else if (group == PermissionGroup.Location) {
      return getLocationPermissions();
    } else if (group == PermissionGroup.Camera) {
      return getCameraPermissions();
    } else if (group == PermissionGroup.Record) {
      return getRecordPermissions();
    } else if (group == PermissionGroup.CameraRecord) {
      return getCameraRecordPermissions();
    } else {
      return null;
    }
  }

  public static boolean hasStoragePermissions() {
    String[] perms = getStoragePermissions();
    Activity activity = ActivityHolder.getActivity();
    // Falls back to the holder's context when no activity is current.
    return hasPermissions(activity != null ? activity : ActivityHolder.getContext(), perms);
  }

  /**
   * Check and record in one call: when not throttled it also stores the current time. With a
   * one-week interval, a last request three days ago returns true; eight days ago rewrites the
   * time and returns false.
   */
  public static boolean isRequestThrottled(PermissionGroup permissionGroup) {
    String key = getRequestTimeKey(permissionGroup);
    if (key == null) {
      return false;
    }

    Long interval = lastRequestTimes.get(key);
    if (interval == null) {
      interval = DateUtils.WEEK_IN_MILLIS;
    }

    long lastTime = PrefsUtil.getLong(key);
    long time = System.currentTimeMillis();

    // A missing or non-positive stored time counts as a first request, which is recorded and never
    // throttled.
    if (lastTime <= 0) {
      PrefsUtil.putLong(key, time);
    } else if (Math.abs(time - lastTime) < interval) {
      return true;
    } else {
      PrefsUtil.putLong(key, time);
    }

    return false;
  }

  /**
   * 所有指定的权限都已授予时返回true；否则返回false.
   * force为true时强制请求权限，不考虑请求频率限制；
   *
   * force为false时，请求权限必须遵守请求间隔限制;
   *
   * @param permissionGroup 请求的权限
   * @param requestCode 权限请求结果代码
   * @param force 不管是不是频繁请求都要强制执行，请谨慎处理并要求询问频率很低(eg. 基本权限)
   */
  public static boolean requestPermissionGroup(PermissionGroup permissionGroup, int requestCode,
                                               boolean force) {
    String[] permissions = getPermissionsFor(permissionGroup);
    // An unknown group or an empty array returns false without requesting anything.
    if (permissions == null || permissions.length == 0) {
      return false;
    }

    Activity activity = ActivityHolder.getActivity();
    // Without an activity, or when unforced and throttled, no request is shown and only the
    // current grants are reported; the throttle is consulted only when an activity exists and
    // force is false.
    if (activity == null || !force && isRequestThrottled(permissionGroup)) {
      return hasPermissions(ActivityHolder.getContext(), permissions);
    }

    // A forced request skips the throttle but still stamps the time, so later unforced calls are
    // throttled from this moment.
    if (force) {
      String key = getRequestTimeKey(permissionGroup);
      if (key != null) {
        PrefsUtil.putLong(key, System.currentTimeMillis());
      }
    }
    return requestPermissions(activity, requestCode, permissions);
  }

  public static boolean requestPermissions(int requestCode, String... permissions) {
    // Uses whatever activity the holder currently has.
    return requestPermissions(ActivityHolder.getActivity(), requestCode, permissions);
  }

  /**
   * 返回true如果所有指定的权限都被授予;否则false.
   *
   * @param activity  上下文(activity)
   * @param requestCode  权限请求码
   * @param permissions  权限列表
   * @return 是否所有权限都已授予
   */
  public static boolean requestPermissions(Activity activity, int requestCode,
                                           String... permissions) {
    if (permissions == null) {
      // Null permissions count as granted.
      return true;
    }

    try {
      // Only permissions not yet granted are collected, so the system request omits those already
      // held.
      List<String> list = new ArrayList<>();
      for (String permission : permissions) {
        if (ContextCompat.checkSelfPermission(activity, permission) !=
          PackageManager.PERMISSION_GRANTED) {
          list.add(permission);
        }
      }

      if (list.isEmpty()) {
        return true;
      }

      // A failed request is swallowed; false is returned either way, since results arrive later
      // under requestCode.
      try {
        String[] permList = new String[list.size()];
        list.toArray(permList);
        ActivityCompat.requestPermissions(activity, permList, requestCode);
      } catch (Exception ex) {
        // ignore
      }
      return false;
    } catch (Exception ex) {
      // Any failure while checking permissions yields false.
      return false;
    }
  }

  /**
   * Camera use also requires both storage permissions here, as does recording.
   */
  public static String[] getCameraPermissions() {
    return new String[]{
      Manifest.permission.CAMERA,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE
    };
  }

  public static String[] getCameraRecordPermissions() {
    return new String[] {
      Manifest.permission.CAMERA,
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE
    };
  }

  public static String[] getLocationPermissions() {
    return new String[] {
      Manifest.permission.ACCESS_COARSE_LOCATION
    };
  }

  public static String[] getRecordPermissions() {
    return new String[]{
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE
    };
  }

  public static String[] getStartupPermissions() {
    return new String[]{
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.ACCESS_COARSE_LOCATION
    };
  }

  public static String[] getStatePermissions() {
    return new String[]{
      Manifest.permission.READ_PHONE_STATE
    };
  }

  public static String[] getStoragePermissions() {
    return new String[]{
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE
    };
  }

  /**
   * Null gives false and an empty array gives true; only PERMISSION_DENIED counts as a refusal.
   */
  public static boolean isAllGranted(int[] grantResults) {
    if (grantResults == null) {
      return false;
    }
    for (int i : grantResults) {
      if (i == PackageManager.PERMISSION_DENIED) {
        return false;
      }
    }
    return true;
  }

  /**
   * Shorthands for the startup and storage groups, with the same throttle and force rules.
   */
  public static boolean requestStartupPermissions(int requestCode, boolean force) {
    return requestPermissionGroup(PermissionGroup.Startup, requestCode, force);
  }

  public static boolean requestStoragePermissions(int requestCode, boolean force) {
    return requestPermissionGroup(PermissionGroup.Storage, requestCode, force);
  }
}

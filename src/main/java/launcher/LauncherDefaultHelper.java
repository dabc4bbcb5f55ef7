/*
 * Checks whether this app's launcher activity is the preferred home screen and, if not, helps the
 * user change it. isDefaultLauncher reads this package's preferred activities.
 * showSetDefaultDialog asks the user and then calls setDefaultLauncher, which picks one route
 * using vendor checks. The routes start the platform resolver, a vendor resolver, a briefly
 * enabled mock home activity, a settings screen or a chooser, and most of them report failure as
 * false instead of throwing.
 */
package launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import app.config.ResourceUtil;
import device.Vendor;
import com.galreria.funny.launcher.LauncherActivity;
import com.galreria.funny.launcher.LauncherMockActivity;
import com.galreria.umeng.R;
import ui.dialog.ButtonInterceptor;
import ui.dialog.CommonDialog;
import ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 检查当前生产商并提供更改桌面的操作
 *
 * @see com.galreria.funny.launcher.LauncherMockActivity
 */
public class LauncherDefaultHelper {
	/**
	 * Only preferred activities registered by this package are read, and a match needs the exact
	 * fully qualified class name of LauncherActivity.
	 */
	public static boolean isDefaultLauncher(Context context){
		PackageManager pm = context.getPackageManager();

		//输出参数：当前应用设置的首选IntentFilter列表
		ArrayList<IntentFilter> intent_filter_list = new ArrayList<IntentFilter>();
		//输出参数：当前应用设置的首选Activity列表
		List<ComponentName> component_name_list = new ArrayList<ComponentName>();
		//第一个参数intent_filter_list是当前应用设置的首选IntentFilter的列表
		//第二个参数component_name_list是优先Activity的列表，它与IntentFilter是一一对应的，也就是component_name_list[i]配置了intent_filter_list[i]这个IntentFilter
		//第三个参数context.getPackageName()是获取当前应用程序的包名
		pm.getPreferredActivities(intent_filter_list, component_name_list, context.getPackageName());
		//判断当前应用是否设置过首选Activity
		if(component_name_list.size() == 0)
		{
			// An empty output list means the package set no preferred activity, so it cannot be
			// the default.
			return false;
		}
		// Despite the variable name, this holds a class name and is compared with each component's
		// class name below.
		String curPkgName = LauncherActivity.class.getName();
		for(ComponentName cn: component_name_list)
		{
			String pkgName = cn.getClassName();
			if(curPkgName.equals(pkgName))
			{
				//如果首选Activity的类名与LauncherActivity的类名相同，则直接结束
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows a one-button dialog whose highlighted positive button runs setDefaultLauncher with the
	 * same context; the interceptor returns false for every button id.
	 */
	public static void showSetDefaultDialog(final Context context) {
		MessageDialog dialog = new MessageDialog(context);
		dialog.setTitleRes(2131624046);
		dialog.setMessageRes(2131624044);
		final int positiveButtonId = CommonDialog.positiveButtonId;
		dialog.addButtonRes(positiveButtonId, R.string.next);
		dialog.highlightButton(positiveButtonId);
		dialog.setKeyInterceptor(new ButtonInterceptor() {
			@Override
			public boolean onButtonClick(int buttonId) {
				if (buttonId == CommonDialog.positiveButtonId) {
					// 设置默认桌面
					setDefaultLauncher(context);
				}
				return false;
			}
		});
		dialog.show2();
	}

	/**
	 * Starts the settings app's preferred-app activity with this package, LauncherActivity's
	 * class, and a HOME intent plus its matching filter as extras. Any exception, such as the
	 * activity being absent, gives false.
	 */
	public static boolean setAsPreferredLauncher(final Context context){
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_HOME);

			Intent intent = new Intent(filter.getAction(0));
			intent.addCategory(filter.getCategory(0));

			Intent localIntent = new Intent();
			localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName localComponentName = new ComponentName("com.android.settings", "com.android.settings.Settings$PreferredSettingsActivity");
			localIntent.setClassName(localComponentName.getPackageName(), localComponentName.getClassName());
			localIntent.putExtra("preferred_app_package_name", context.getPackageName());
			localIntent.putExtra("preferred_app_class_name", LauncherActivity.class.getName());
			localIntent.putExtra("is_user_confirmed", true);
			localIntent.putExtra("preferred_app_intent", intent);
			localIntent.putExtra("preferred_app_intent_filter", filter);
			localIntent.putExtra("preferred_app_label", ResourceUtil.getStringFromRes(2131624041));
			context.startActivity(localIntent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Starts the platform's resolver activity directly with a HOME intent so the user can pick a
	 * home app; returns false if starting it throws.
	 */
	public static boolean launchSystemResolver(final Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			ComponentName foreground = new ComponentName("android",
					"com.android.internal.app.ResolverActivity");
			intent.setComponent(foreground);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * 按生产商选择设置默认桌面的方式
	 */
	public static void setDefaultLauncher(final Context context) {
		// Checks run in this order and the first match wins. Any vendor not matched falls back to
		// the system resolver. The launcher reports the result when it resumes.
		if (context instanceof LauncherActivity) {
			((LauncherActivity) context).pendingToast = true;
		}
		// This branch returns early, so none of the later vendor checks run for it.
		if (Vendor.isHuawei()) {
			launchHuaweiResolver(context);
			return;
		}
		if (Vendor.needsSystemResolver()) {
			launchSystemResolver(context);
		} else if (Vendor.needsMockLauncher()) {
			// 触发launcherMockActivity
			enableMockLauncher(context);
		} else if (Vendor.needsSettings()) {
			openHomeSettings(context);
		} else {
			launchSystemResolver(context);
		}
	}

	/**
	 * Tries routes in order: the platform resolver, the vendor resolver by full class name, the
	 * vendor resolver by relative class name, then the preferred-app settings screen, with a
	 * chooser if that also fails. It returns false in that last case even when the settings screen
	 * opened.
	 */
	public static boolean launchHuaweiResolver(final Context context){
		if (launchSystemResolver(context)) {
			return true;
		}
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			intent.setComponent(new ComponentName(
					"com.huawei.android.internal.app",
					"com.huawei.android.internal.app.HwResolverActivity"));
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			try {
				intent.setComponent(new ComponentName(
						"com.huawei.android.internal.app",
						".HwResolverActivity"));
				context.startActivity(intent);
				return true;
			} catch (Exception e1) {
				boolean success = setAsPreferredLauncher(context);
				if (!success) {
					showHomeChooser(context);
				}
				return false;
			}
		}
	}
	/**
	 * The mock HOME activity is enabled only around startActivity and disabled right afterwards.
	 * An exception at any step returns false and skips the steps after it.
	 */
	public static boolean enableMockLauncher(final Context context){
			try {
				PackageManager pm = context.getPackageManager();
				String pkgName = context.getPackageName();
				String clsName = LauncherMockActivity.class.getName();
				ComponentName launchCmp = new ComponentName(pkgName, clsName);
				Intent launcherStart = new Intent(Intent.ACTION_MAIN);
				launcherStart.addCategory(Intent.CATEGORY_HOME);
				launcherStart.addCategory(Intent.CATEGORY_DEFAULT);
				launcherStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// before startActivity, need to switch on the mock launcher activity
				pm.setComponentEnabledSetting(launchCmp,
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
				context.startActivity(launcherStart);
				pm.setComponentEnabledSetting(launchCmp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
				return true;
			} catch (Exception e) {
				return false;
			}
	}

	/**
	 * Wraps the HOME intent in a chooser titled from a string resource; failures are swallowed, so
	 * the caller gets no signal.
	 */
	public static void showHomeChooser(final Context context) {
		try {
			String title = ResourceUtil.getStringFromRes(2131624041);
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Intent.createChooser(intent, title));
		} catch (Exception e) {
			return;
		}
	}
	/**
	 * Opens the general application settings list; returns true only if startActivity did not
	 * throw.
	 */
	public static boolean openHomeSettings(final Context context){
		try {
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
			context.startActivity(intent);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}

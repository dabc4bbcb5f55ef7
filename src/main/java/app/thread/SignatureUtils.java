/*
 * Reads an installed package's signing certificates from PackageManager and turns each one into a
 * hash string through HashUtils. getSelfSignatureHashes applies this to the app's own package, and
 * every path returns null when the package or its signatures can't be read.
 */
package app.thread;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class SignatureUtils {

	public static Signature[] getSignatures(Context context, String pkg) {
		if (pkg == null || context == null) {
			return null;
		}
		try {
			context = context.getApplicationContext();
			PackageManager pm = context.getPackageManager();
			// On API 28 and later, the signing-certificate flag and getApkContentsSigners are
			// used; older versions fall back to the legacy signatures field. Any exception,
			// including an unknown package, ends in null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES);
				SigningInfo sinfo = pi.signingInfo;
				return sinfo.getApkContentsSigners();
			}
			PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
			return pi.signatures;
		} catch (Throwable e) {
			// ignore
		}
		return null;
	}

	public static List<String> getSignatureHashes(Context context, String pkg) {
		Signature[] signatures = getSignatures(context, pkg);
		// Both a null and an empty signature array give null rather than an empty list; otherwise
		// the result has one hash per signer, in signer order.
		if (signatures == null || signatures.length == 0) {
			return null;
		}
		ArrayList<String> sigs = new ArrayList<>();
		for (Signature sig : signatures) {
			byte[] bytes = sig.toByteArray();
			String hash = HashUtils.hash(bytes);
			sigs.add(hash);
		}
		return sigs;
	}

	public static List<String> getSelfSignatureHashes(Context context) {
		String pkg = context.getPackageName();
		return getSignatureHashes(context, pkg);
	}
}

/*
 * Reads the versionCode of an installed package, looked up by name through the context's
 * PackageManager. If no package has that name, the NameNotFoundException is printed and 0 is
 * returned instead.
 */
package com.fenrimex.team.lexbst.utils.weipay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class VersionUtil {
	
	   /** 得到编译版本号 */
    public static int getVersionCode(Context ctx, String packName) {
        PackageManager pm = ctx.getPackageManager();
        int version = 0;
        try {
			PackageInfo info = pm.getPackageInfo(packName, 0);
			version = info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
        return version;
    }
}

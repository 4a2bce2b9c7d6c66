/*
 * Reads the versionName of the context's own package from the package manager. Any failure is
 * logged through Files.ERROR and yields an empty string.
 */
package Library;

import android.content.Context;

public class Systems {
	
	// Devuelve el versionName del manifiesto de la aplicación
	public static String getVersionName(Context vlclsContext) {
		String lcstrVersion = "";
		try {
			lcstrVersion = vlclsContext.getPackageManager().getPackageInfo(vlclsContext.getPackageName(), 0).versionName;
		}
		catch (Exception er) {
			Files.ERROR("Systems", "getVersionName " + er.toString());
		}
		return lcstrVersion;
	}
}

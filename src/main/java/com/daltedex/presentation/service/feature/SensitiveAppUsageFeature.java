/*
 * Feature that replaces its parent's accept check with its own. The app named by packageName must
 * be installed with a versionCode above appVersionCode. The foreground package must also fully
 * match one of the semicolon-separated regular expressions from the app attribute.
 */
package com.daltedex.presentation.service.feature;

import android.content.pm.PackageInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.daltedex.presentation.service.PresentationSystem;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.xmlpull.v1.XmlPullParser;

public class SensitiveAppUsageFeature extends AppPromoteFeature {

	private static final String SEPARATOR = ";";
	
	public String [] sensitivePackages;
	
	public SensitiveAppUsageFeature(XmlPullParser parser) {
		super(parser);
		String appStr = parser.getAttributeValue(null, "app");
		if (appStr == null)
			throw new IllegalArgumentException("app");
		sensitivePackages = appStr.split(SEPARATOR);
	}
	
	@Override
	public boolean accept(String content) {
		PackageInfo pInfo = PresentationSystem.getInstance().getPackageInfo(packageName);
		if (pInfo == null)
			return false;
		// Example: an installed versionCode of 12 against an appVersionCode of 10 passes, but 10
		// or lower fails before the remote service is asked.
		if (pInfo.versionCode <= appVersionCode)
			return false;
		
		String currentPackage = null;
		try {
			currentPackage = PresentationSystem.getInstance().getRemoteService().getCurrentPackageName();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// A failed remote call leaves the package null, which also gives false.
		if(TextUtils.isEmpty(currentPackage))
			return false;
		
		// each entry is a regular expression; invalid ones are skipped
		for(String pkg:sensitivePackages) {
			try {
				if (Pattern.matches(pkg,currentPackage))
					return true;
			}
			catch(PatternSyntaxException pse) {
			}
		}
		
		return false;
	}
	
}

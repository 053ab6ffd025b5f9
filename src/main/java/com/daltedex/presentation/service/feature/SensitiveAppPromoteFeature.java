/*
 * Promotion feature that fires only when AppPromoteFeature's own check passes and the remote
 * service reports a foreground package. That package must match one of the semicolon-separated
 * regular expressions taken from the element's app attribute.
 */
package com.daltedex.presentation.service.feature;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.presentation.service.PresentationSystem;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.xmlpull.v1.XmlPullParser;

public class SensitiveAppPromoteFeature extends AppPromoteFeature{

	private static final String SEPARATOR = ";";
	
	/**
	 * For "com\.a;org\..*" this holds two patterns, and split drops trailing empty entries, so
	 * "a;" gives one.
	 */
	public String [] sensitivePackages;
	
	public SensitiveAppPromoteFeature(XmlPullParser parser) throws IllegalArgumentException {
		super(parser);
		String appStr = parser.getAttributeValue(null, "app");
		// Without an app attribute construction fails, and the factory turns that into a null
		// feature.
		if (appStr == null)
			throw new IllegalArgumentException("app");
		sensitivePackages = appStr.split(SEPARATOR);
	}
	
	@Override
	public boolean accept(String content) {
		if (!super.accept(content)) {
			return false;
		}

		String currentPackage = null;
		try {
			// On RemoteException the package stays null, so accept returns false.
			currentPackage = PresentationSystem.getInstance().getRemoteService().getCurrentPackageName();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(currentPackage))
			return false;
		
		// each entry is a regular expression; invalid ones are skipped
		for(String pkg:sensitivePackages) {
			try {
				// Pattern.matches needs the whole name to match, so the pattern com.a does not
				// match com.a.b.
				if (Pattern.matches(pkg,currentPackage))
					return true;
			}
			catch(PatternSyntaxException pse) {
			}
		}
		
		return false;
	}

	@Override
	protected void describe() {
		super.describe();
		StringBuffer sb = new StringBuffer();
		sb.append("sensitivePackageNames: ");
		for(String pack:sensitivePackages) {
			sb.append(pack);sb.append(SEPARATOR);
		}
		sb.append("\n");
		if (PresentationSystem.DEBUG)
			Log.i(getClass().getSimpleName(),sb.toString());
	}

}

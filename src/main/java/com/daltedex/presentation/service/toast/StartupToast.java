/*
 * A startup-kind toast whose lifecycle, XML and parcel overrides do nothing, except recordDisplay.
 * That method stamps the startup history time, which PresentToastFactory.isDisplayAllowed compares
 * against the startup interval.
 */
package com.daltedex.presentation.service.toast;

import android.os.Parcel;
import android.os.Parcelable;

import com.daltedex.presentation.sdk.SystemFacade;
import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.history.PresentHistoryManager;

import org.xmlpull.v1.XmlPullParser;

public class StartupToast extends PresentToast {

	public StartupToast(Parcel source) {
		super(source);
	}

	public StartupToast(XmlPullParser parser) {
		super(parser);
	}

	@Override
	protected void onPrepare() {
	}

	@Override
	protected void onRelease() {
	}

	@Override
	protected void onStart() {
	}

	@Override
	protected void onShow() {
	}

	/**
	 * Stores the current SystemFacade time as the last startup toast time. isDisplayAllowed adds
	 * the startup interval in days to this value to decide when the next startup toast may show.
	 */
	@Override
	protected void recordDisplay() {
		PresentHistoryManager historyManager 
				= PresentationSystem.getInstance().getHistoryManager();
		historyManager.setLastStartupToastTime(SystemFacade.getTime());
	}

	@Override
	public void loadFromXml(XmlPullParser parser) {
	}

	@Override
	protected void readFromParcel(Parcel in) {
	}

	@Override
	protected void writeToParcel(Parcel dest, int flags) {
	}

	/**
	 * Rebuilds instances through the Parcel constructor. Because writeToParcel and readFromParcel
	 * here write and read nothing, this subclass adds no fields to the parcel.
	 */
	public static final Parcelable.Creator<StartupToast> CREATOR = new Parcelable.Creator<StartupToast>() {

		@Override
		public StartupToast createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public StartupToast[] newArray(int size) {
			return newArrayOf(size);
		}

		public StartupToast readFromParcel(Parcel in) {
			return new StartupToast(in);
		}

		public StartupToast[] newArrayOf(int size) {
			return new StartupToast[size];
		}

	};
}

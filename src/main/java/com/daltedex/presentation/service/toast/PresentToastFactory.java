/*
 * Maps toast XML tag names to concrete PresentToast classes and decides whether a toast kind may
 * be shown yet, based on a per-kind cooldown. createToast and isToastOfName share one tag-to-class
 * table, so a tag added to one must be added to the other or names will not round-trip.
 * isDisplayAllowed reads the interval in days and the last shown time from the history manager of
 * the PresentationSystem singleton. Toasts write those times themselves when displayed, so the
 * check only sees displays recorded before it runs.
 */
package com.daltedex.presentation.service.toast;

import com.daltedex.presentation.sdk.SystemFacade;
import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.history.PresentHistoryManager;

import org.xmlpull.v1.XmlPullParser;

public class PresentToastFactory {
    /**
     * Expects the parser to sit on a start tag so that getName returns a non-null name. The tag
     * picks the subclass, whose constructor reads the rest of the element from the same parser. An
     * unknown tag gives null, and so does an IllegalArgumentException from any constructor, so
     * callers cannot tell a rejected element from an unknown one.
     */
    public static PresentToast createToast(XmlPullParser xmlPullParser) {
        PresentToast toast;
        
        try {
            String tagName;
            tagName = xmlPullParser.getName();
            if (tagName.equals("statusbarToast")) {
                toast = new StatusbarToast(xmlPullParser);
            } else if (tagName.equals("toolbarToast")) {
                toast = new ToolbarToast(xmlPullParser);
            } else if (tagName.equals("nextWordToast")) {
                toast = new NextWordToast(xmlPullParser);
            } else if (tagName.equals("cloudInputToast")) {
                toast = new CloudInputToast(xmlPullParser);
            } else if (tagName.equals("startupToast")) {
                toast = new StartupToast(xmlPullParser);
            } else if (tagName.equals("dummyToast")) {
                toast = new DummyToast(xmlPullParser);
            } else if (tagName.equals("fullscreenToast")) {
                toast = new FullscreenToast(xmlPullParser);
            } else if (tagName.equals("extensionStaticToast")) {
                toast = new ExtensionStaticToast(xmlPullParser);
            } else if (tagName.equals("guidePointsToast")) {
                toast = new GuidePointsToast(xmlPullParser);
            } else if (tagName.equals("desktopShortcutToast")) {
                toast = new DesktopShortcutToast(xmlPullParser);
            } else if (tagName.equals("popupToast")) {
                toast = new PopupToast(xmlPullParser);
            } else if (tagName.equals("backgroundImageToast")) {
                toast = new BackgroundImageToast(xmlPullParser);
            } else if (tagName.equals("freecallHangupToast")) {
                toast = new FreecallHangupToast(xmlPullParser);
            } else if (tagName.equals("visualKeyboardDummyToast")) {
                toast = new VisualKeyboardDummyToast(xmlPullParser);
            } else if (tagName.equals("voipSetNetworkToast")) {
                // The tag and class names differ here, and the same tag string must be used in
                // isToastOfName.
                toast = new VoipSetNetworkToolbarToast(xmlPullParser);
            } else if (tagName.equals("skinToolBarToast")) {
                toast = new SkinToolbarToast(xmlPullParser);
            } else if (tagName.equals("toolbarAdsToast")) {
                toast = new ToolbarAdsToast(xmlPullParser);
            } else if (tagName.equals("strategyToast")) {
                toast = new StrategyToast(xmlPullParser);
            } else if (tagName.equals("exitAppToast")) {
                toast = new ExitAppToast(xmlPullParser);
            } else if (tagName.equals("switchPageToast")) {
                toast = new SwitchPageToast(xmlPullParser);
            } else if (tagName.equals("balloonToast")) {
                toast = new BalloonToast(xmlPullParser);
            } else {
                toast = null;
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return toast;
    }
    
    /**
     * Uses instanceof, so a subclass of the named class also matches and a null toast never does.
     * A name outside the table gives false, and the name itself must be non-null.
     */
    public static boolean isToastOfName(String name, PresentToast toast) {
        if (name.equals("statusbarToast")) {
            return toast instanceof StatusbarToast;
        } else if (name.equals("toolbarToast")) {
            return toast instanceof ToolbarToast;
        } else if (name.equals("nextWordToast")) {
            return toast instanceof NextWordToast;
        } else if (name.equals("cloudInputToast")) {
			return toast instanceof CloudInputToast;
        } else if (name.equals("startupToast")) {
            return toast instanceof StartupToast;
        } else if (name.equals("dummyToast")) {
            return toast instanceof DummyToast;
        } else if (name.equals("fullscreenToast")) {
            return toast instanceof FullscreenToast;
        } else if (name.equals("extensionStaticToast")) {
            return toast instanceof ExtensionStaticToast;
        } else if (name.equals("guidePointsToast")) {
            return toast instanceof GuidePointsToast;
        } else if (name.equals("desktopShortcutToast")) {
            return toast instanceof DesktopShortcutToast;
        } else if (name.equals("popupToast")) {
            return toast instanceof PopupToast;
        } else if (name.equals("backgroundImageToast")) {
            return toast instanceof BackgroundImageToast;
        } else if (name.equals("freecallHangupToast")) {
            return toast instanceof FreecallHangupToast;
        } else if (name.equals("visualKeyboardDummyToast")) {
            return toast instanceof VisualKeyboardDummyToast;
        } else if (name.equals("voipSetNetworkToast")) {
            return toast instanceof VoipSetNetworkToolbarToast;
        } else if (name.equals("skinToolBarToast")) {
            return toast instanceof SkinToolbarToast;
        } else if (name.equals("toolbarAdsToast")) {
            return toast instanceof ToolbarAdsToast;
        } else if (name.equals("strategyToast")) {
            return toast instanceof StrategyToast;
        } else if (name.equals("exitAppToast")) {
            return toast instanceof ExitAppToast;
        } else if (name.equals("switchPageToast")) {
            return toast instanceof SwitchPageToast;
        } else if (name.equals("balloonToast")) {
            return toast instanceof BalloonToast;
        } else {
            return false;
        }
    }
    
    /**
     * Only classes assignable to ToolbarToast, StatusbarToast or StartupToast have a cooldown, and
     * every other class is refused. The branches are tried in order, so the first matching branch
     * decides which history is used.
     */
    public static boolean isDisplayAllowed(Class<? extends PresentToast> clazz) {
        long now = SystemFacade.getTime();
        // interval stays in days and is turned into milliseconds in the final comparison, where
        // the long literals widen the product so it cannot overflow int. For example, interval 3
        // with last at 1,000,000 ms allows display once now reaches 1,000,000 + 3 × 86,400,000 =
        // 260,200,000. An interval of 0 allows display whenever now is at or after last.
        int interval = 0;
        long last = 0;
        // The history manager is fetched on every call, so the check sees the latest times written
        // by recordDisplay.
        PresentHistoryManager historyManager = PresentationSystem.getInstance().getHistoryManager();
        
        if (ToolbarToast.class.isAssignableFrom(clazz)) {
            interval = historyManager.getToolbarToastIntervalDays();
            last = historyManager.getLastToolbarToastTime();
        } else if (StatusbarToast.class.isAssignableFrom(clazz)) {
            interval = historyManager.getStatusbarToastIntervalDays();
            last = historyManager.getLastStatusbarToastTime();
        } else if (StartupToast.class.isAssignableFrom(clazz)) {
            interval = historyManager.getStartupToastIntervalDays();
            last = historyManager.getLastStartupToastTime();
        } else {
            return false;
        }
        // interval is counted in days; -1 always passes
        return interval == -1 || now >= last + interval * 86400L * 1000L;
    }
}

/*
 * Pairs the language presenter, which receives a language and country, with its view, which is
 * told whether applying that pair succeeded and which locale was used.
 */
package step.tracker.pedometer.stepcounter.workout.presenter;

import step.tracker.pedometer.stepcounter.workout.mvpcore.IBaseMvpView;
import step.tracker.pedometer.stepcounter.workout.mvpcore.IBasePresenter;

public interface LanguageSettingActivityContract {
    public interface IPresenter extends IBasePresenter{
        void setLanguage(String language, String country);
    }

    public interface IView extends IBaseMvpView{
        void showLanguage(boolean success, String language, String country);
    }
}

/*
 * Applies the language and country stored in CustomLocaleHelper to every activity built on this
 * class by wrapping the base context before it is attached. When nothing is stored, the context is
 * attached unchanged and keeps the system locale.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.content.Context;

import com.daltedex.business.base.BBaseActivity;

import java.util.Locale;

import step.tracker.pedometer.stepcounter.data.bean.LocaleInFo;
import step.tracker.pedometer.stepcounter.reform.CustomLocaleHelper;
import step.tracker.pedometer.stepcounter.utils.STContextWrapper;

public abstract class STBaseActivity extends BBaseActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleInFo localeInFo  = CustomLocaleHelper.INSTANCE.getLocale();
        if(localeInFo == null){
            super.attachBaseContext(newBase);
        }else{
            super.attachBaseContext(STContextWrapper.wrap(newBase,new Locale(localeInFo.getLanguage(), localeInFo.getCountry())));
        }
    }
}

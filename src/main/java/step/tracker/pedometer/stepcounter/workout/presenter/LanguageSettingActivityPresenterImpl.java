package step.tracker.pedometer.stepcounter.workout.presenter;

import android.text.TextUtils;

import com.downloader.DownloadWatcher;
import com.downloader.PRDownloader;
import com.downloader.listener.OnDownloadResultListener;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import step.tracker.pedometer.stepcounter.workout.download.HiDownloadUtils;
import step.tracker.pedometer.stepcounter.workout.download.WorkoutResourceDownloadHelper;
import step.tracker.pedometer.stepcounter.workout.logic.DynamicAsyncTask;
import step.tracker.pedometer.stepcounter.workout.logic.SMAsyncTask;
import step.tracker.pedometer.stepcounter.workout.logic.WokoutLanguageParser;
import step.tracker.pedometer.stepcounter.workout.logic.WorkoutLanguageProvider;
import step.tracker.pedometer.stepcounter.workout.mvpcore.SMBasePresenter;

/**
 * Applies a chosen workout language, loading its text file from disk once it is present there.
 */
public class LanguageSettingActivityPresenterImpl extends SMBasePresenter
            implements LanguageSettingActivityContract.IPresenter {
    private LanguageSettingActivityContract.IView view;
    private int downloadId;
    private Locale locale;

    /**
     * Download callbacks ignore results after detach so the view is not touched once it is gone.
     */
    private OnDownloadResultListener downloadListener = new OnDownloadResultListener() {
        @Override
        public void onComplete(int id) {
            if(isDetached()){
                return;
            }
            loadLanguage(true);
        }

        @Override
        public void onError(int id, com.downloader.Error error) {
            if(isDetached()){
                return;
            }
            loadLanguage(false);
        }

        @Override
        public void onResume(int id) {

        }
    };

    public LanguageSettingActivityPresenterImpl(LanguageSettingActivityContract.IView view){
        this.view = view;
    }

    @Override
    public void attach(){
    }

    @Override
    public void detach(){
        super.detach();
        // Unregisters the download listener so PRDownloader holds no reference to this presenter
        // after detach.
        detachDownloadListener();
    }

    @Override
    public void setLanguage(String language, String country){
        // The Locale is kept so later download results can report the same language and country.
        locale = new Locale(language, country);
        view.showLanguage(true, locale.getLanguage(), locale.getCountry());
    }

    /**
     * flag true parses the current language file in the background; false reports failure right
     * away.
     */
    private void loadLanguage(boolean flag) {
        // Without a chosen locale there is nothing to report, so results arriving early are
        // dropped.
        if(locale == null){
            return;
        }
        if(flag) {
            new LanguageTask(new DynamicAsyncTask.AsyncTaskCallback<Boolean>() {
                @Override
                public void onResult(Boolean value) {
                    if (isDetached()) {
                        return;
                    }
                    // The locale is read when the task finishes, so a newer choice made meanwhile
                    // is the one reported.
                    view.showLanguage(value, locale.getLanguage(), locale.getCountry());
                }
            }).executeOnExecutor(SMAsyncTask.SERIAL_EXECUTOR);
        }else{
            view.showLanguage(false, locale.getLanguage(), locale.getCountry());
        }
    }


    /**
     * A language missing from the provider's list or already on disk is resolved at once without
     * downloading.
     */
    private void downloadLanguage(String country, String language){
        String fileName = WorkoutResourceDownloadHelper.buildLanguageFileName(country, language);

        //查看该语言在工作日语言列表的是否存在
        if(!WorkoutLanguageProvider.getInstance().containsLanguage(fileName)){
            //不存在, 使用通用语言，返回结果
            loadLanguage(true);
            return;
        }

        //检查本地是否存在, 如果存在,返回结果
        String dirPath = WorkoutResourceDownloadHelper.getLanguageDir();
        File file = new File(dirPath, fileName);
        if(file.exists()){
            loadLanguage(true);
            return;
        }

        //不存在，自己下载
        int newKey = HiDownloadUtils.computeKey(country, dirPath, fileName);
        attachDownloadListener(newKey);
        PRDownloader.download(country, dirPath, fileName)
                .build().start();
    }

    private void attachDownloadListener(int downloadId){
        // Only one download is observed at a time; any earlier listener is removed first.
        detachDownloadListener();
        // A key of 0 is treated as no download, so nothing is registered or remembered.
        if(downloadId != 0) {
            DownloadWatcher.getInstance().addListener(downloadId, downloadListener);
            this.downloadId = downloadId;
        }
    }

    private void detachDownloadListener(){
        // Resetting downloadId to 0 makes repeated detaches harmless.
        if(downloadId != 0){
            DownloadWatcher.getInstance().removeListener(downloadId, downloadListener);
            downloadId = 0;
        }
    }

    private class LanguageTask extends DynamicAsyncTask<String, Void, Boolean>{

        public LanguageTask(AsyncTaskCallback<Boolean> callback) {
            super(callback);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return parseLanguage(strings);
        }

        /**
         * Returns false for an empty current file name, a missing file or a parse that yields
         * null.
         */
        protected Boolean parseLanguage(String... strings) {
            boolean value = false;

            String currentFileName = WorkoutLanguageProvider.getInstance().getCurrentFileName();
            if (!TextUtils.isEmpty(currentFileName)) {
                if(WorkoutLanguageProvider.getInstance().containsLanguage(currentFileName)) {
                    String languageDir = WorkoutResourceDownloadHelper.getLanguageDir();
                    File currentFile = new File(languageDir, currentFileName);
                    if (currentFile.exists()) {
                        WokoutLanguageParser parser = new WokoutLanguageParser();
                        Map<String, String> texts;
                        // Texts are stored in the provider only when parsing produced a map.
                        value = (null != (texts = parser.parseStrings(currentFile)));
                        if (value) {
                            WorkoutLanguageProvider.getInstance().setLanguageTexts(currentFile.getName(), texts);
                        }
                    }
                } else {
                    //不在语言列表中，使用通用语言
                    value = true;
                }
            }

            return value;
        }
    }
}

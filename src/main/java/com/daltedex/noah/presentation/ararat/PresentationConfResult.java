/*
 * Supplies the configuration result registered under PresentationConfAraratData.DATA_NAME, whose
 * default is JSON text read from the first available source. The sources are tried in order: a
 * path reported by the remote service, a file in the app's files directory, then a bundled asset.
 * isComplete and isValid always return false. getResult returns the first entry of the inherited
 * values. If reading throws IOException, a built-in JSON string is returned instead.
 */
package com.daltedex.noah.presentation.ararat;

import android.os.RemoteException;
import android.text.TextUtils;

import com.daltedex.noah.ararat.DataResult;
import com.daltedex.presentation.sdk.utils.FileUtil;
import com.daltedex.presentation.service.PresentationSystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PresentationConfResult extends DataResult {

    private static final String TAG = "PresentationConfResult";

    private static final String CONFIG_FILE_NAME = "tp_config";

    /**
     * Fallback returned only when opening or copying one of the three sources throws IOException.
     */
    private static final String DEFAULT_CONFIG = "{\"config\":{\"update_interval\":3600," +
            "\"enable\":1,\"module_name\":\"notification_center\",\"conf_version\":1," +
            "\"connection\":\"Any\",\"domain_name\":{\"name\": \"domain_name\"," +
            "\"value\":\"http://ws2.push.example\",\"assign\":0}},\"urlpack\":" +
            "{\"locale\":{\"enable\":1,\"value\":\"zh-cn\",\"name\":\"locale\"," +
            "\"assign\":1},\"data_name\":{\"enable\":1,\"value\":\"Presentation\"," +
            "\"name\":\"data_name\",\"assign\":0}}}";

    public PresentationConfResult() {
        super(PresentationConfAraratData.DATA_NAME);
    }

    @Override
    protected boolean isComplete() {
        return false;
    }

    @Override
    protected String getResult() {
        // Relies on the inherited values holding at least one entry.
        return values.get(0);
    }

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected String getDefault() {
        InputStream inputStream = null;
        try {
            try {
                String backupConfig = null;
                try {
                    // RemoteException is only logged, so a failing service call just skips the
                    // first source.
                    backupConfig = PresentationSystem.getInstance().getRemoteService().getConfigPath();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                File configFile = null;
                // A null or empty path leaves configFile null, so the files-directory copy is
                // checked next.
                if (!TextUtils.isEmpty(backupConfig)) {
                    configFile = new File(backupConfig);
                }

                File defaultFilesDir = PresentationSystem.getInstance().getContext().getFilesDir();
                File defaultConfigFile = new File(defaultFilesDir, CONFIG_FILE_NAME);
                if (configFile != null && configFile.exists()) {
                    inputStream = new FileInputStream(configFile);
                } else if (defaultConfigFile.exists()) {
                    inputStream = new FileInputStream(defaultConfigFile);
                } else {
                    // If the asset is missing, open throws IOException and the built-in fallback
                    // is returned.
                    inputStream = PresentationSystem.getInstance().getContext().getAssets().open(CONFIG_FILE_NAME);
                }
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                FileUtil.copyStream(inputStream, byteStream);
                return byteStream.toString("utf-8");
            } catch (IOException e) {
                e.printStackTrace();
                return DEFAULT_CONFIG;
            }
        } finally {
            // Closes whichever stream was opened, including after the fallback return; a close
            // failure is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

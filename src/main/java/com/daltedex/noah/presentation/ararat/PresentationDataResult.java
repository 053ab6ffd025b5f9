/*
 * Holds the Presentation promotion rules. Stored values are wrapped one per line inside a Rules
 * element, and the result counts as valid only when PresentConfigParser parses that XML to a
 * non-null object. getDefault reads a promo file from a path reported by the remote service, or
 * else the bundled tp_promo.xml asset. On an IOException it falls back to an empty Rules element.
 */
package com.daltedex.noah.presentation.ararat;

import android.os.RemoteException;
import android.text.TextUtils;

import com.daltedex.noah.ararat.DataResult;
import com.daltedex.presentation.sdk.utils.FileUtil;
import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.config.PresentConfigParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class PresentationDataResult extends DataResult {

    private static final String PROMO_FILE_NAME = "tp_promo.xml";

    public PresentationDataResult() {
        super(PresentationAraratData.DATA_NAME);
    }

    @Override
    protected boolean isValid() {

        try {
            // A parse failure, whether an IOException or an XmlPullParserException, is logged and
            // reported as invalid rather than thrown.
            if ((new PresentConfigParser()).parse(getResult()) != null) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        } catch (XmlPullParserException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    @Override
    protected boolean isComplete() {
        return true;
    }

    @Override
    protected String getResult() {
        // Values "<a/>" and "<b/>" give "<Rules>\n<a/>\n<b/>\n</Rules>". No values give
        // "<Rules>\n</Rules>", the same text getDefault uses as its fallback.
        StringBuilder sb = new StringBuilder();
        sb.append("<Rules>\n");
        for (String r : values) {
            sb.append(r);
            sb.append('\n');
        }
        sb.append("</Rules>");
        return sb.toString();
    }

    @Override
    protected String getDefault() {
        InputStream stream = null;
        try {
            try {
                String noahPromoPath = null;
                try {
                    // A RemoteException leaves the path null, so the bundled asset is read
                    // instead.
                    noahPromoPath = PresentationSystem.getInstance().getRemoteService().getPromoPath();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                File promoFile = null;
                if (!TextUtils.isEmpty(noahPromoPath)) {
                    promoFile = new File(noahPromoPath);
                }

                if (promoFile != null && promoFile.exists()) {
                    stream = new FileInputStream(promoFile);
                } else {
                    stream = PresentationSystem.getInstance().getContext().getAssets()
                            .open(PROMO_FILE_NAME);
                }
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                FileUtil.copyStream(stream, byteStream);
                return byteStream.toString("utf-8");
            } catch (IOException e) {
                e.printStackTrace();
                // Returned when the chosen file or asset can't be opened or read. The finally
                // block still closes any stream that was opened.
                return "<Rules>\n</Rules>";
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

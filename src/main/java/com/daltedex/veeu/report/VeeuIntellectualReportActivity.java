/*
 * A screen for reporting one doc as an intellectual-property claim. The doc id comes from the
 * doc_id intent extra. Back closes the screen. Submit first checks for a network connection. It
 * then sends a report with reason ip_violation, thanks the user and closes the screen.
 */
package com.daltedex.veeu.report;

import android.os.Bundle;

import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.DocReportRequest;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The intellectual-property claim page for one doc (extra doc_id): submitting reports the doc as ip_violation. */
public class VeeuIntellectualReportActivity extends VeeuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veeu_intellectual_report);
        // Null when the extra is missing; it is passed to the request as it is.
        final String docId = getIntent().getStringExtra("doc_id");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // With no connection, only a toast is shown and the screen stays open.
            if (!NetworkUtil.isConnected(this)) {
                ToastUtil.show(this, getString(R.string.no_internet_connection));
                return;
            }
            // The callbacks are empty, so the request's result is not read.
            VeeuApiService.report(docId, new DocReportRequest("ip_violation"), new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                }
            });
            // Runs as soon as the request is queued, without waiting for its response.
            ToastUtil.show(this, getString(R.string.veeu_thanks_for_report));
            finish();
        });
    }
}

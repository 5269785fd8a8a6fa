/*
 * Hosts the lightbox view: onCreate reads the establish map and flag from the launching intent and
 * passes the map to the view's establish, then the return callback, the cancel callback and the
 * back button each finish with a result for Trustly.onActivityResult. A return sets RESULT_OK with
 * REQUEST_RESULT; cancel and back set RESULT_OK with BACK_PRESSED only when noSavedAccounts is
 * true, otherwise finishing leaves RESULT_CANCELED.
 */
package com.reactlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.soltelio.android.sdk.interfaces.SolteLio;
import com.soltelio.android.sdk.interfaces.SolteLioCallback;
import com.soltelio.android.sdk.views.SolteLioView;
import com.vellaza.R;

import java.util.HashMap;
import java.util.Map;

public class TrustlyLightboxActivity extends AppCompatActivity {
    private SolteLioView lightboxView;
    private Boolean noSavedAccounts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap establishHashMap = (HashMap) getIntent().getSerializableExtra("ESTABLISH_DATA");
        // Defaults to true if the extra is absent, which picks the BACK_PRESSED path on cancel and
        // back.
        noSavedAccounts = getIntent().getBooleanExtra("NO_SAVED_ACCOUNTS", true);
        setContentView(R.layout.activity_lightbox);
        lightboxView = findViewById(R.id.lightBoxWidget);
        lightboxView.establish(establishHashMap).onReturn(new SolteLioCallback<SolteLio, Map<String, String>>() {
            @Override
            public void handle(SolteLio lightbox, Map<String, String> params) {
                // On success callback
                String transactionId = params.get("transactionId");
                Intent data = new Intent();
                data.putExtra("REQUEST_RESULT", transactionId);
                setResult(RESULT_OK, data);
                finish();
            }
        }).onCancel(new SolteLioCallback<SolteLio, Map<String, String>>() {
            @Override
            public void handle(SolteLio lightbox, Map<String, String> params) {
                Log.d("onCancel", params.toString());
                // When false, finishing without setResult gives RESULT_CANCELED, which the module
                // rejects.
                if (noSavedAccounts.equals(true)) {
                    Intent data = new Intent();
                    data.putExtra("BACK_PRESSED", "BACK_PRESSED");
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Runs each time the stopped activity comes back to the foreground, telling the view to
        // proceedToChooseAccount.
        lightboxView.proceedToChooseAccount();
    }

    @Override
    public void onBackPressed() {
        // Same result rule as the cancel callback.
        if (noSavedAccounts.equals(true)) {
            Intent data = new Intent();
            data.putExtra("BACK_PRESSED", "BACK_PRESSED");
            setResult(RESULT_OK, data);
        }
        finish();
    }
}

// Stand-in for the SolteLio lightbox view (a billing service's widget that cannot be had here).
// It answers unpaid: each flow it is started on reports cancel, posted so that the chained
// registrations are in place. Only a test's own call to returnNextFlowForTest makes the next flow
// return instead. Its listener hears each change as an action and its payload.
package com.soltelio.android.sdk.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.soltelio.android.sdk.interfaces.SolteLio;
import com.soltelio.android.sdk.interfaces.SolteLioCallback;
import com.soltelio.android.sdk.interfaces.SolteLioListener;

import java.util.HashMap;
import java.util.Map;

public class SolteLioView extends FrameLayout implements SolteLio {
    private static Map<String, String> returnParamsForTest;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SolteLioCallback<SolteLio, Map<String, String>> onBankSelected;
    private SolteLioCallback<SolteLio, Map<String, String>> onCancel;
    private SolteLioCallback<SolteLio, Map<String, String>> onExternalUrl;
    private SolteLioCallback<SolteLio, Map<String, String>> onReturn;
    private SolteLioListener listener;

    public SolteLioView(Context context) {
        this(context, null);
    }

    public SolteLioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, null);
    }

    public SolteLioView(Context context, AttributeSet attrs, int defStyleAttr, String apiSecretKey) {
        super(context, attrs, defStyleAttr);
    }

    public static void returnNextFlowForTest(Map<String, String> params) {
        returnParamsForTest = params;
    }

    @Override
    public SolteLio destroy() {
        handler.removeCallbacksAndMessages(null);
        onBankSelected = onCancel = onExternalUrl = onReturn = null;
        listener = null;
        return this;
    }

    @Override
    public SolteLio establish(Map<String, String> data) {
        return start("establish", data);
    }

    @Override
    public SolteLio hybrid(String sessionId, String apiKey, String apiSecretKey) {
        return start("hybrid", new HashMap<>());
    }

    @Override
    public SolteLio selectBankWidget(Map<String, String> data) {
        return start("selectBankWidget", data);
    }

    @Override
    public SolteLio verify(Map<String, String> data) {
        return start("verify", data);
    }

    @Override
    public void proceedToChooseAccount() {
        notifyListener("proceedToChooseAccount", new HashMap<>());
    }

    @Override
    public SolteLio onBankSelected(SolteLioCallback<SolteLio, Map<String, String>> cb) {
        onBankSelected = cb;
        return this;
    }

    @Override
    public SolteLio onCancel(SolteLioCallback<SolteLio, Map<String, String>> cb) {
        onCancel = cb;
        return this;
    }

    @Override
    public SolteLio onExternalUrl(SolteLioCallback<SolteLio, Map<String, String>> cb) {
        onExternalUrl = cb;
        return this;
    }

    @Override
    public SolteLio onReturn(SolteLioCallback<SolteLio, Map<String, String>> cb) {
        onReturn = cb;
        return this;
    }

    @Override
    public SolteLio setListener(SolteLioListener listener) {
        this.listener = listener;
        return this;
    }

    private SolteLio start(String action, Map<String, String> data) {
        notifyListener(action, data);
        Map<String, String> returned = returnParamsForTest;
        returnParamsForTest = null;
        handler.post(() -> {
            if (returned != null) {
                report("return", onReturn, returned);
            } else {
                report("cancel", onCancel, new HashMap<>());
            }
        });
        return this;
    }

    private void report(String action, SolteLioCallback<SolteLio, Map<String, String>> callback,
            Map<String, String> params) {
        notifyListener(action, params);
        if (callback != null) {
            callback.handle(this, params);
        }
    }

    private void notifyListener(String action, Map<String, String> payload) {
        if (listener != null) {
            listener.onChange(action, payload == null ? new HashMap<>() : new HashMap<>(payload));
        }
    }
}

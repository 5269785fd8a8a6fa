/*
 * Declares the calls a host makes and the callbacks it registers, all exchanging string-keyed
 * maps; the nested instance class builds a SolteLioView from a Context.
 */
package com.soltelio.android.sdk.interfaces;

import android.content.Context;

import com.soltelio.android.sdk.views.SolteLioView;

import java.util.Map;

/**
 * Most methods return a SolteLio so calls can be chained; proceedToChooseAccount alone
 * returns nothing.
 */
public interface SolteLio {

    SolteLio destroy();

    SolteLio establish(Map<String, String> data);

    SolteLio hybrid(String sessionId, String apiKey, String apiSecretKey);

    /**
     * Each on* callback is handed the SolteLio and a string map of payload options.
     */
    SolteLio onBankSelected(SolteLioCallback<SolteLio, Map<String, String>> cb);

    SolteLio onCancel(SolteLioCallback<SolteLio, Map<String, String>> cb);

    SolteLio onExternalUrl(SolteLioCallback<SolteLio, Map<String, String>> cb);

    SolteLio onReturn(SolteLioCallback<SolteLio, Map<String, String>> cb);

    void proceedToChooseAccount();

    SolteLio selectBankWidget(Map<String, String> data);

    SolteLio setListener(SolteLioListener listener);

    SolteLio verify(Map<String, String> data);

    class instance
    {
        /**
         * Builds a new view on every call; nothing is cached or shared between calls.
         */
        public static SolteLioView create(Context context)
        {
            return new SolteLioView( context );
        }
    }
}

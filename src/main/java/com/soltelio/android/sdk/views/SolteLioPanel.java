package com.soltelio.android.sdk.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Kept only as a thin alias of SolteLioView; every constructor forwards to the four-argument
 * view constructor.
 */
@Deprecated
public class SolteLioPanel extends SolteLioView {

    /**
     * Passes no attributes, style zero and no key.
     */
    public SolteLioPanel(Context context) {
        super(context, null, 0, null);
    }

    public SolteLioPanel(Context context, String apiSecretKey) {
        super(context, null, 0, apiSecretKey);
    }


    /**
     * Attributes are forwarded, but style stays zero and the key null.
     */
    public SolteLioPanel(Context context, AttributeSet attrs) {
        super(context, attrs, 0, null);
    }

    public SolteLioPanel(Context context, AttributeSet attrs, String apiSecretKey) {
        super(context, attrs, 0, apiSecretKey);
    }

    public SolteLioPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, null);
    }

    /**
     * Each form that takes a key hands it to the view.
     */
    public SolteLioPanel(Context context, AttributeSet attrs, int defStyleAttr, String apiSecretKey) {
        super(context, attrs, defStyleAttr,  apiSecretKey);
    }
}

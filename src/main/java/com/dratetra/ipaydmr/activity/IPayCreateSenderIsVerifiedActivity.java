package com.dratetra.ipaydmr.activity;

import com.dratetra.R;

import unnamed.TitleActivity;

/**
 * Continues the registration of a sender whose number is verified.
 */
public class IPayCreateSenderIsVerifiedActivity extends TitleActivity {

    /**
     * The title string is the only thing this screen sets itself.
     */
    @Override
    protected int title() {
        return R.string.ipay_create_sender_verified;
    }
}

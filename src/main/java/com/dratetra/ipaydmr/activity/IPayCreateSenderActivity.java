/*
 * Only supplies its title string to TitleActivity through the title() override.
 */
package com.dratetra.ipaydmr.activity;

import com.dratetra.R;

import unnamed.TitleActivity;

/**
 * Registers a new money-transfer sender.
 */
public class IPayCreateSenderActivity extends TitleActivity {

    @Override
    protected int title() {
        return R.string.ipay_create_sender;
    }
}

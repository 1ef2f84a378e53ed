package com.dratetra.ipaydmr.activity;

import com.dratetra.R;

import unnamed.TitleActivity;

/**
 * The money-transfer screens of a known sender.
 */
public class IPayTabsActivity extends TitleActivity {

    /**
     * The title string is the only thing this screen sets itself.
     */
    @Override
    protected int title() {
        return R.string.ipay_tabs;
    }
}

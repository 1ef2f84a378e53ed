package com.dratetra.activity;

import com.dratetra.R;

import unnamed.TitleActivity;

/**
 * The "Bank details" screen of the menu.
 */
public class BankDetailsActivity extends TitleActivity {

    /**
     * The title string is the only thing this screen sets itself.
     */
    @Override
    protected int title() {
        return R.string.title_bank_details;
    }
}

package com.dratetra.activity;

import com.dratetra.R;

import unnamed.TitleActivity;

/**
 * The "Account fills" screen of the menu.
 */
public class AccountFillsActivity extends TitleActivity {

    /**
     * The title string is the only thing this screen sets itself.
     */
    @Override
    protected int title() {
        return R.string.title_account_fills;
    }
}

package com.dratetra.activity;

import com.dratetra.R;

import unnamed.TitleActivity;

/**
 * The "Change password" screen of the menu.
 */
public class ChangePasswordActivity extends TitleActivity {

    /**
     * The title string is the only thing this screen sets itself.
     */
    @Override
    protected int title() {
        return R.string.title_change_password;
    }
}

package com.dratetra.activity;

import com.dratetra.R;

import unnamed.TitleActivity;

/**
 * The "About us" screen of the menu.
 */
public class AboutUsActivity extends TitleActivity {

    /**
     * The title string is the only thing this screen sets itself.
     */
    @Override
    protected int title() {
        return R.string.title_about_us;
    }
}

package com.dratetra.activity;

import com.dratetra.R;

import unnamed.TitleActivity;

/**
 * The "Contact us" screen of the menu.
 */
public class ContactUsActivity extends TitleActivity {

    /**
     * The title string is the only thing this screen sets itself.
     */
    @Override
    protected int title() {
        return R.string.title_contact_us;
    }
}

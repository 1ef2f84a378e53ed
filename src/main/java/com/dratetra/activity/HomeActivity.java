/*
 * Builds the home screen from two fragments placed in one container and a two-tab bar that
 * switches which one is visible. The recharge tabs show first and the role's "More" menu starts
 * hidden. The stored session decides which menu fragment is used and whether the money-transfer
 * entry appears. Tapping that entry opens MoneyIPayActivity.
 */
package com.dratetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dratetra.R;
import com.dratetra.ipaydmr.activity.MoneyIPayActivity;

import unnamed.BaseActivity;
import unnamed.BasicMenuFragment;
import unnamed.DealerMenuFragment;
import unnamed.LocalStore;
import unnamed.MDealerMenuFragment;
import unnamed.RechargeTabsFragment;

/**
 * The start: the recharge tabs and the session role's "More" menu under two tabs, and the way into
 * money transfer when the session allows it.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        LocalStore session = new LocalStore(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final Fragment recharge = new RechargeTabsFragment();
        // A role of "mdealer" gets MDealerMenuFragment and "dealer" gets DealerMenuFragment. Any
        // other text, including the "" that LocalStore returns when no role is stored, gets
        // BasicMenuFragment.
        final Fragment more = session.getRole().equals("mdealer") ? new MDealerMenuFragment()
                : session.getRole().equals("dealer") ? new DealerMenuFragment() : new BasicMenuFragment();
        // Both fragments are added once and later only shown or hidden, never replaced, so each
        // keeps its state across tab switches. Hiding "more" in this same transaction means only
        // the recharge tabs show at start.
        getSupportFragmentManager().beginTransaction().add(R.id.home_container, recharge)
                .add(R.id.home_container, more).hide(more).commit();
        TabLayout tabs = (TabLayout) findViewById(R.id.home_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.tab_recharge));
        tabs.addTab(tabs.newTab().setText(R.string.tab_more));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the second tab added ("More"); any other position shows the
                // recharge tabs. For example, tapping "More" shows the menu fragment and hides the
                // recharge fragment in one commit.
                boolean showMore = tab.getPosition() == 1;
                getSupportFragmentManager().beginTransaction().show(showMore ? more : recharge)
                        .hide(showMore ? recharge : more).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        View moneyTransfer = findViewById(R.id.money_transfer);
        // The entry shows only when the stored dmr flag is exactly "true". An empty or any other
        // value uses GONE, so the view takes no layout space.
        moneyTransfer.setVisibility(session.getDmrFlag().equals("true") ? View.VISIBLE : View.GONE);
        moneyTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MoneyIPayActivity.class));
            }
        });
    }
}

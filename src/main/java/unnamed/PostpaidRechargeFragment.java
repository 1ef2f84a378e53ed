/*
 * A title-only tab whose text comes from the postpaid tab string resource.
 */
package unnamed;

import com.dratetra.R;

/**
 * Postpaid recharge tab.
 */
public class PostpaidRechargeFragment extends TitleFragment {

    @Override
    protected String title() {
        return getString(R.string.tab_postpaid);
    }
}

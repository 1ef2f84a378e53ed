/*
 * The title comes from the tab_datacard string resource, so the fragment must be attached.
 */
package unnamed;

import com.dratetra.R;

/**
 * Data card recharge tab.
 */
public class DataCardRechargeFragment extends TitleFragment {

    @Override
    protected String title() {
        return getString(R.string.tab_datacard);
    }
}

/*
 * The title comes from the tab_gas string resource of the attached fragment.
 */
package unnamed;

import com.dratetra.R;

/**
 * Gas bill tab.
 */
public class GasFragment extends TitleFragment {

    @Override
    protected String title() {
        return getString(R.string.tab_gas);
    }
}

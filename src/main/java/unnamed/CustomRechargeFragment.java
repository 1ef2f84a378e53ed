/*
 * The tab title is read from the session on each call, so it is "" when none is stored.
 */
package unnamed;

/**
 * The session's custom tab.
 */
public class CustomRechargeFragment extends TitleFragment {

    @Override
    protected String title() {
        return new LocalStore(getActivity()).getCustomTabTitle();
    }
}

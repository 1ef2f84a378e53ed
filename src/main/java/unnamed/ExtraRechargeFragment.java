/*
 * The tab title is read from the session on each call; it is "" when none is stored.
 */
package unnamed;

/**
 * The session's extra tab.
 */
public class ExtraRechargeFragment extends TitleFragment {

    @Override
    protected String title() {
        return new LocalStore(getActivity()).getExtraTabTitle();
    }
}

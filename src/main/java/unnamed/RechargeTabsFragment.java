/*
 * Builds the recharge screen as a swipeable set of tabs, one fragment per service type that
 * preferences mark as enabled. setupTabs adds them in a fixed order (prepaid, postpaid, data card,
 * DTH, electricity, gas, then the custom and extra tabs, whose titles come from preferences), and
 * the pager's TabLayout takes its labels from the adapter. onCreate loads preferences and starts
 * the ad manager if needed; it must run before onCreateView.
 */
package unnamed;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.support.v4.app.Fragment;

import com.dratetra.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeTabsFragment extends Fragment {

    private static final String TAG = "vv";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    View rootView;
    private LocalStore preferences;

    private void setupTabs(ViewPager viewPager) {

        RechargeTabAdapter tabAdapter = new RechargeTabAdapter(getChildFragmentManager());

        // A flag counts as enabled only when its stored value is exactly "true", so any other
        // value leaves the tab out.
        if(preferences.isPrepaidEnabled().equals("true")) {
            tabAdapter.addFragment(new PrepaidRechargeFragment(), "Prepaid");
        }
        if(preferences.isPostpaidEnabled().equals("true")) {
            tabAdapter.addFragment(new PostpaidRechargeFragment(), "Postpaid");
        }
        if(preferences.isDataCardEnabled().equals("true")) {
            tabAdapter.addFragment(new DataCardRechargeFragment(), "DataCard");
        }
        if(preferences.isDthEnabled().equals("true")) {
            tabAdapter.addFragment(new DthRechargeFragment(), "DTH");
        }
        if(preferences.isElectricityEnabled().equals("true")) {
            tabAdapter.addFragment(new ElectricityFragment(), "Electricity");
        }
        if(preferences.isGasEnabled().equals("true")) {
            tabAdapter.addFragment(new GasFragment(), "Gas");
        }
        if(preferences.isCustomTabEnabled().equals("true")) {
            tabAdapter.addFragment(new CustomRechargeFragment(), preferences.getCustomTabTitle());
        }
        if(preferences.isExtraTabEnabled().equals("true")) {
            tabAdapter.addFragment(new ExtraRechargeFragment(), preferences.getExtraTabTitle());
        }

        // If no flag is "true", the adapter has zero pages and the tab strip is empty.
        viewPager.setAdapter(tabAdapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.activity_custom_view_icon_text_tabs_recharge, container, false);

        try {

            // The adapter is set before setupWithViewPager so the tabs are created from its page
            // titles. Any failure is logged and the empty layout is still returned.
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerrecharge);
            setupTabs(viewPager);
            tabLayout = (TabLayout)  rootView.findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        preferences = new LocalStore(getActivity());

        // The ad manager is set up only once, the first time it reports not ready.
        AdManager adManager = AdManager.getInstance();
        if (!adManager.isReady()) {
            adManager.init(AdConfig.create(getActivity()));
        }

    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment grows together, so index i
     * in one always matches index i in the other. The pager uses the child fragment manager that
     * setupTabs passes in, because these pages are nested inside this fragment.
     */
    class RechargeTabAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public RechargeTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles.get(i);
        }
    }

}

/*
 * Supplies tab pages from a fixed list of fragments and a list of titles, matched by index. titles
 * needs at least as many entries as fragments, because getPageTitle indexes it with every page
 * position.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the tab pages
 *
 */
public class PagerAdapter extends FragmentPagerAdapter {

    /**
     * Static, so every instance shares it; it holds the position whose title was asked for most
     * recently.
     */
    public static int selectedPosition;

    private List<Fragment> fragments;
    private ArrayList<String> titles;

    private Context context;

    public PagerAdapter(Context context, FragmentManager fragmentManager, List<Fragment> fragments, ArrayList<String> titles) {
        super(fragmentManager);


        this.fragments=fragments;
        this.titles=titles;
        this.context=context;
    }

    public static void setSelectedPosition(int position){
        selectedPosition=position;
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Updates the shared position on each title lookup, before the title is returned.
        setSelectedPosition(position);

        return titles.get(position);
    }

}

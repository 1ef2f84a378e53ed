package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * One page that lists the DataCache.plans entries whose type equals the "type" argument.
 */
public class PlanListFragment extends ep {
    private static final String TAG = "yv";
    private String title = "Recharge";
    private LocalStore prefs;

    private View rootView;


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        l().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(com.dratetra.R.layout.fragment_plan, container, false);
        try {

            // Read but not used; only "type" filters the list.
            int position = h().getInt("position");
            String pageType = h().getString("type");

            // An empty cache shows a toast and leaves the list without an adapter. When the cache
            // has entries but none match, the list is just empty.
            if (DataCache.plans != null && DataCache.plans.size() > 0) {
                List<PlanDetail> plans = new ArrayList<>();


                RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(com.dratetra.R.id.recycler_view);
                for (int i = 0; i < DataCache.plans.size(); i++) {
                    if (DataCache.plans.get(i).getType().equals(pageType)) {
                        plans.add(DataCache.plans.get(i));
                    }


                }


                PlanAdapter mainMenuAdapter = new PlanAdapter(l(),plans,pageType);
                mRecyclerView.setHasFixedSize(true);
                // use a linear layout manager
                mRecyclerView.setLayoutManager(new LinearLayoutManager(l()));
                mRecyclerView.setItemAnimator(new no());
                mRecyclerView.setAdapter(mainMenuAdapter);
            } else {
                Toast.makeText(l(), m().getString(com.dratetra.R.string.something_try), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG);
            Logger.log(e);
        }

        return rootView;
    }


    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        l().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.a(savedInstanceState);

        prefs = new LocalStore(l());

    }


    @Override
    public void c() {
        super.c();

    }

}

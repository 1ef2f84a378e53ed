/*
 * Shows one page of plans: the entries of DataCache.plans whose type equals the page's "type"
 * argument, in cache order, in a vertical RecyclerView backed by PlanAdapter. The cache must be
 * filled before the view is built; an empty cache shows a toast instead. Any exception during
 * setup is logged and the inflated, possibly empty, view is still returned.
 */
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class PlanListFragment extends Fragment {
    private static final String TAG = "yv";
    private String title = "Recharge";
    private LocalStore prefs;

    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(com.dratetra.R.layout.fragment_plan, container, false);
        try {

            int position = getArguments().getInt("position");
            String pageType = getArguments().getString("type");

            // A null or empty cache leaves the list without an adapter and only shows the toast.
            if (DataCache.plans != null && DataCache.plans.size() > 0) {
                List<PlanDetail> plans = new ArrayList<>();


                RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(com.dratetra.R.id.recycler_view);
                // equals is called on each plan's type, so a plan with a null type throws and the
                // catch below leaves the list empty; a null page type simply matches nothing.
                for (int i = 0; i < DataCache.plans.size(); i++) {
                    if (DataCache.plans.get(i).getType().equals(pageType)) {
                        plans.add(DataCache.plans.get(i));
                    }


                }


                PlanAdapter mainMenuAdapter = new PlanAdapter(getActivity(),plans,pageType);
                // Lets the RecyclerView skip re-measuring itself when the adapter's content
                // changes.
                mRecyclerView.setHasFixedSize(true);
                // use a linear layout manager
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRecyclerView.setAdapter(mainMenuAdapter);
            } else {
                Toast.makeText(getActivity(), getResources().getString(com.dratetra.R.string.something_try), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Also reached when the arguments bundle is absent, since getArguments() then returns
            // null.
            e.printStackTrace();
            Logger.log(TAG);
            Logger.log(e);
        }

        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        // Created here, before onCreateView runs.
        prefs = new LocalStore(getActivity());

    }


    @Override
    public void onStart() {
        super.onStart();

    }

}

/*
 * Shows one tab's offers: the entries of DataCache.typedPlans whose type equals the "type"
 * argument that RechargeFragment.createPages supplies, in cache order, in a vertical RecyclerView
 * backed by OffersAdapter. RechargeFragment builds one such page per type only after typedPlans is
 * available; if it is empty here, a toast shows instead. Setup errors are logged and the inflated
 * view is returned regardless.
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

public class PlanTypeFragment extends Fragment {
    private static final String TAG = "yw";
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
            if (DataCache.typedPlans != null && DataCache.typedPlans.size() > 0) {
                List<Plan> plans = new ArrayList<>();


                RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(com.dratetra.R.id.recycler_view);
                // Each plan's type must be non-null, since equals is called on it; a null type
                // throws and the catch leaves this page empty, while a null page type matches
                // nothing.
                for (int i = 0; i < DataCache.typedPlans.size(); i++) {
                    if (DataCache.typedPlans.get(i).getType().equals(pageType)) {
                        plans.add(DataCache.typedPlans.get(i));
                    }


                }


                OffersAdapter mainMenuAdapter = new OffersAdapter(getActivity(),plans,pageType);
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

/*
 * Lists available plans with their price, an optional validity, details and a date, and lets the
 * user pick one. A tap on a row's container passes that plan's price as the first argument to the
 * PlanCallback stored in Constants.PLAN_CALLBACK, then finishes the hosting activity. The callback
 * is read from that shared static when the adapter is built and again on every tap, so whichever
 * callback is stored there at tap time receives the price.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetra.R;

import java.util.List;

/*
 * Adapter class for available plans
 */

public class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String logTag= "yr";


    //internal variables
    private final Context context;
    /**
     * Held by reference; item count, binding and clicks all read this list directly.
     */
    private List<Plan> plans;
    private LocalStore session;
    private PlanCallback clickHandler;
    private PlanCallback selectionHandler;
    private LayoutInflater inflater;
    private String planCategory="";

    public OffersAdapter(Context context, List<Plan> items,String category) {

        this.context = context;
        this.plans = items;
        this.planCategory=category;

        session=new LocalStore(this.context);
        // Read once here; onClick reads the static again before each use.
        clickHandler= Constants.PLAN_CALLBACK;
        inflater= (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PlanDetailHolder) holder,position);
    }

    public void bindItem(PlanDetailHolder holder, int arg1) {

        try{

            // An empty list binds nothing; errors such as a null validity string are caught and
            // logged below.
            if (plans.size()>0 && plans != null) {

                //set amount
                holder.priceView.setText(plans.get(arg1).getPrice());

                //set validity
                if (plans.get(arg1).getValidity().length()>0) {
                    // A non-empty validity shows the divider, label and value together and the
                    // else branch hides all three; both branches are needed because a recycled
                    // holder keeps the visibility left by its previous row.
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.validityLabel.setVisibility(View.VISIBLE);
                    holder.validityView.setVisibility(View.VISIBLE);
                    holder.validityView.setText(plans.get(arg1).getValidity());
                }else{
                    holder.dividerView.setVisibility(View.GONE);
                    holder.validityLabel.setVisibility(View.GONE);
                    holder.validityView.setVisibility(View.GONE);
                }

                //set plan details
                holder.detailsView.setText(plans.get(arg1).getDetails());

                //set date
                holder.dateView.setText(plans.get(arg1).getDate());
            }

        }catch (Exception ex){
            // Logged and swallowed, so a row whose bind fails can keep text from its previous
            // binding.
            Logger.log(logTag);
            Logger.log(ex);
            ex.printStackTrace();
        }

    }

    public PlanDetailHolder createItemHolder(ViewGroup parent, int viewType) {

        // Every row uses R.layout.list_plan, inflated against parent only for its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_plan, parent, false);
        return new PlanDetailHolder(view);
    }

    /*
     * Class for plan holder views
     */
    public class PlanDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView priceView;
        public TextView validityLabel;
        public TextView validityView;
        public TextView detailsView;
        public TextView dateView;
        public View dividerView;
        public LinearLayout container;

        public PlanDetailHolder(View index) {
            super(index);

            priceView =(TextView) index.findViewById(R.id.price);
            dividerView = index.findViewById(R.id.view_line);
            validityLabel =(TextView) index.findViewById(R.id.validity_text);
            validityView =(TextView) index.findViewById(R.id.validity);
            detailsView=(TextView) index.findViewById(R.id.details);
            dateView =(TextView) index.findViewById(R.id.date);

            container=(LinearLayout) index.findViewById(R.id.liner);

            // Clicks are taken on the liner container, which onClick matches by id.
            index.findViewById(R.id.liner).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            try{

                // The list checks guard the price lookup; getAdapterPosition can still be -1 for a
                // row being removed, which throws and is logged.
                if (v.getId()==R.id.liner && plans!=null && plans.size()>0){

                    //send selected plan amount
                    clickHandler= Constants.PLAN_CALLBACK;
                    selectionHandler=Constants.PLAN_CALLBACK;
                    if (clickHandler!=null)
                        clickHandler.onResult(plans.get(getAdapterPosition()).getPrice(),"","");

                    ((Activity) context).finish();
                }

            }catch (Exception ex){
                Logger.log(logTag);
                Logger.log(ex);
                ex.printStackTrace();
            }
        }
    }
}

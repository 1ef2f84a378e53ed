/*
 * Lists DTH channel plans, each with up to four priced cards for one, three and six months and one
 * year, plus a description and a last-update text. A card appears only when its price string is
 * not exactly "0". Tapping a shown card passes that tier's price string to the PlanCallback stored
 * in Constants.DTH_PLAN_CALLBACK and finishes the hosting activity. The callback is read from that
 * shared static at construction and again on every tap, so whichever callback is stored there at
 * tap time receives the price.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetra.R;

import java.util.List;

/*
 * Adapter class for DTH channel plan list
 */

public class PlanAdapter extends RecyclerView.Adapter {

    public static final String logTag= "yp";


    //internal variables
    private final Context context;
    /**
     * Held by reference; item count, binding and clicks all read this list directly.
     */
    private List<PlanDetail> plans;
    private LocalStore session;
    private PlanCallback listener;
    private String category="";
    private LayoutInflater inflater;

    public PlanAdapter(Context context, List<PlanDetail> items,String category) {

        this.context = context;
        this.plans = items;
        this.category=category;

        session=new LocalStore(this.context);
        // Read once here; onClick reads the static again before each use.
        listener= Constants.DTH_PLAN_CALLBACK;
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

        bindItem((PlanHolder) holder,position);

    }

    public void bindItem(PlanHolder holder, int arg1) {

        try{

            // An empty list binds nothing; any exception, such as a null price string, is logged
            // below.
            if (plans.size()>0) {

                holder.planName.setText(plans.get(arg1).getPlanName());

                // The test compares exact strings, so "0" hides a card but "0.00" or "00" would
                // show it. For example, prices "0", "299", "0" and "999" show only the three-month
                // and one-year cards, reading the currency symbol followed by 299 and 999.
                if (!plans.get(arg1).getOneMonthPrice().equals("0")) {
                    // Each card is set visible or gone in both branches, because a recycled holder
                    // keeps the visibility left by its previous row.
                    holder.oneMonthCard.setVisibility(View.VISIBLE);
                    holder.oneMonthLabel.setText("1 MONTHS");
                    // The price appears as supplied, prefixed with Constants.CURRENCY_SYMBOL.
                    holder.oneMonthPrice.setText(Constants.CURRENCY_SYMBOL + plans.get(arg1).getOneMonthPrice());
                }else holder.oneMonthCard.setVisibility(View.GONE);

                if (!plans.get(arg1).getThreeMonthPrice().equals("0")) {
                    holder.threeMonthCard.setVisibility(View.VISIBLE);
                    holder.threeMonthLabel.setText("3 MONTHS");
                    holder.threeMonthPrice.setText(Constants.CURRENCY_SYMBOL + plans.get(arg1).getThreeMonthPrice());
                }else holder.threeMonthCard.setVisibility(View.GONE);

                if (!plans.get(arg1).getSixMonthPrice().equals("0")) {
                    holder.sixMonthCard.setVisibility(View.VISIBLE);
                    holder.sixMonthLabel.setText("6 MONTHS");
                    holder.sixMonthPrice.setText(Constants.CURRENCY_SYMBOL + plans.get(arg1).getSixMonthPrice());
                }else holder.sixMonthCard.setVisibility(View.GONE);

                if (!plans.get(arg1).getOneYearPrice().equals("0")) {
                    holder.oneYearCard.setVisibility(View.VISIBLE);
                    holder.oneYearLabel.setText("1 YEAR");
                    holder.oneYearPrice.setText(Constants.CURRENCY_SYMBOL + plans.get(arg1).getOneYearPrice());
                }else holder.oneYearCard.setVisibility(View.GONE);

                holder.description.setText(plans.get(arg1).getDescription());
                holder.lastUpdate.setText(plans.get(arg1).getLastUpdate());

            }

        }catch (Exception ex){
            // Logged and swallowed, so a row whose bind fails can keep text from its previous
            // binding.
            Logger.log(logTag);
            Logger.log(ex);
            ex.printStackTrace();
        }

    }

    public PlanHolder createItemHolder(ViewGroup parent, int viewType) {

        // Every row uses R.layout.list_dthplan, inflated against parent only for its layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_dthplan, parent, false);
        return new PlanHolder(view);
    }

    /*
     * Class for plan holder views
     */
    public class PlanHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView planName;
        public TextView oneMonthLabel;
        public TextView oneMonthPrice;
        public TextView threeMonthLabel;
        public TextView threeMonthPrice;
        public TextView sixMonthLabel;
        public TextView sixMonthPrice;
        public TextView oneYearLabel;
        public TextView oneYearPrice;
        public TextView description;
        public TextView lastUpdate;

        /**
         * Each card's visibility follows its price in bindItem, and each card is a click target.
         */
        public CardView oneMonthCard;
        public CardView threeMonthCard;
        public CardView sixMonthCard;
        public CardView oneYearCard;

        public PlanHolder(View index) {
            super(index);

            oneMonthCard=(CardView) index.findViewById(R.id.one);
            oneMonthLabel=(TextView) index.findViewById(R.id.one_month);
            oneMonthPrice=(TextView) index.findViewById(R.id.one_month_rs);

            threeMonthCard=(CardView) index.findViewById(R.id.three);
            threeMonthLabel=(TextView) index.findViewById(R.id.three_month);
            threeMonthPrice=(TextView) index.findViewById(R.id.three_month_rs);

            sixMonthCard=(CardView) index.findViewById(R.id.six);
            sixMonthLabel=(TextView) index.findViewById(R.id.six_month);
            sixMonthPrice=(TextView) index.findViewById(R.id.six_month_rs);

            oneYearCard=(CardView) index.findViewById(R.id.oneyear);
            oneYearLabel=(TextView) index.findViewById(R.id.one_year);
            oneYearPrice=(TextView) index.findViewById(R.id.one_year_rs);

            planName=(TextView) index.findViewById(R.id.plan_name);
            description=(TextView) index.findViewById(R.id.desc);
            lastUpdate=(TextView) index.findViewById(R.id.last_update);

            // The four cards are the only click targets, and onClick tells them apart by view id.
            index.findViewById(R.id.one).setOnClickListener(this);
            index.findViewById(R.id.three).setOnClickListener(this);
            index.findViewById(R.id.six).setOnClickListener(this);
            index.findViewById(R.id.oneyear).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            try{

                // Each case sends the tapped tier's price string as stored, without the currency
                // symbol.
                switch (v.getId()){
                    case R.id.one:

                        if (plans!=null && plans.size()>0) {
                            // Re-read on every tap, so the callback stored in Constants at that
                            // moment is the one called.
                            listener = Constants.DTH_PLAN_CALLBACK;
                            if (listener != null)
                                listener.onResult(plans.get(getAdapterPosition()).getOneMonthPrice(), "", "");

                            ((Activity) context).finish();
                        }
                        break;
                    case R.id.three:

                        if (plans!=null && plans.size()>0) {
                            listener = Constants.DTH_PLAN_CALLBACK;
                            if (listener != null)
                                listener.onResult(plans.get(getAdapterPosition()).getThreeMonthPrice(), "", "");

                            ((Activity) context).finish();
                        }
                        break;
                    case R.id.six:

                        if (plans!=null && plans.size()>0) {
                            listener = Constants.DTH_PLAN_CALLBACK;
                            if (listener != null)
                                listener.onResult(plans.get(getAdapterPosition()).getSixMonthPrice(), "", "");

                            ((Activity) context).finish();
                        }
                        break;
                    case R.id.oneyear:

                        if (plans!=null && plans.size()>0) {
                            listener = Constants.DTH_PLAN_CALLBACK;
                            if (listener != null)
                                listener.onResult(plans.get(getAdapterPosition()).getOneYearPrice(), "", "");

                            ((Activity) context).finish();
                        }
                        break;
                }

            }catch (Exception ex){
                // Errors, including an out-of-range index when getAdapterPosition returns -1, are
                // logged and swallowed; if the throw comes before finish, the screen stays open.
                Logger.log(logTag);
                Logger.log(ex);
                ex.printStackTrace();
            }
        }
    }
}

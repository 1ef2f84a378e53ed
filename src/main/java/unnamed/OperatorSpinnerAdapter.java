/*
 * Draws each operator in a spinner as an icon plus a name, using the same layout for the closed
 * spinner and its drop-down list. Sizes given to the constructor replace the layout's own only
 * when they are nonzero.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetra.R;

import java.util.ArrayList;

public class OperatorSpinnerAdapter extends ArrayAdapter<OperatorItem2>{

    /**
     * The same list given to ArrayAdapter, indexed by position in getView.
     */
    ArrayList<OperatorItem2> items;
    LayoutInflater inflater;
    View itemView;
    ImageView iconView ;
    TextView labelView;


    // Sizes for the label text and the icon
    private int labelTextSize   =12;
    /**
     * Pixel size for both the icon's width and height, since LinearLayout.LayoutParams takes
     * pixels; 0 keeps the size set in the layout.
     */
    private int iconSize        = 24;
    /**
     * Applied after labelTextSize, so when both are nonzero the label ends up with this size.
     */
    private int secondaryTextSize =0;


    public OperatorSpinnerAdapter(Context ctx,int resource,ArrayList<OperatorItem2> items, int labelTextSize, int secondaryTextSize,int iconSize){

        super(ctx,resource,items);
        this.items =items;
        this.labelTextSize =labelTextSize;
        this.secondaryTextSize =secondaryTextSize;
        this.iconSize =iconSize;
        this.  inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position,convertView,parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call and convertView is ignored; the three view fields
        // only ever hold the latest row's views.
        itemView=inflater.inflate(R.layout.spinner_custom, parent, false);

        iconView = (ImageView)itemView.findViewById(R.id.custome_image);

        if(iconSize !=0 )
        {
            LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(iconSize,iconSize);
            iconView.setLayoutParams(params);
        }

        iconView.setImageResource(items.get(position).getIconRes());

        labelView = (TextView)itemView.findViewById(R.id.custome_txt);

        if(labelTextSize !=0 )
        {
            // The one-argument setTextSize takes scaled pixels.
            labelView.setTextSize(labelTextSize);

        }
        if(secondaryTextSize !=0 )
        {
            labelView.setTextSize(secondaryTextSize);

        }

        labelView.setText(items.get(position).getName());

        return itemView;

    }


}

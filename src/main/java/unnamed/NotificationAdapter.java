/*
 * Shows a list of notifications, each with a formatted time, its text and a delete icon, and runs
 * deletion through a confirm dialog and a server request. Tapping the icon keeps the row's message
 * id and asks for confirmation. On yes, deleteNotification sends that id with the session token to
 * the delete endpoint, passing this adapter as the response listener. onResult then either tells
 * the PlanCallback given to the constructor or shows the server's message in a warning dialog. The
 * adapter never removes the row from its own list, so any refresh after a delete is up to that
 * callback.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dratetra.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Adapter class for the notifications list
 * Handles notification deletion
 */

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ResponseListener {

    public static final String logTag= "yl";


    //internal variables
    private final Context context;
    /**
     * The caller's list, held by reference rather than copied; item count and binding both read
     * it, so changes the caller makes show after a notify call.
     */
    private List<NotificationItem> messages;
    /**
     * This and allMessages are new lists filled with the constructor's items, so changes made to
     * messages later do not reach them.
     */
    private List<NotificationItem> filteredMessages;
    private List<NotificationItem> allMessages;
    /**
     * Set to this adapter in the constructor, and handed to each delete request.
     */
    private ResponseListener responseListener;
    /**
     * May be null; onResult checks for that before calling it.
     */
    private PlanCallback successListener;

    private ProgressDialog progressDialog;
    private LocalStore session;
    private LayoutInflater inflater;

    public NotificationAdapter(Context context, List<NotificationItem> items, PlanCallback successListener) {

        this.context = context;
        this.messages = items;
        this.responseListener=this;
        this.successListener=successListener;

        // Supplies the session token that deleteNotification sends with each request.
        session=new LocalStore(this.context);
        progressDialog=new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater= (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //keep copies of the list, filtered and unfiltered
        filteredMessages=new ArrayList<>();
        filteredMessages.addAll(this.messages);
        allMessages=new ArrayList<>();
        allMessages.addAll(this.messages);
    }

    //delete notification api call
    private void deleteNotification(String id) {

        try{

            // When offline no request is made and a warning dialog appears instead, so the row
            // stays in the list.
            if(Connectivity.instance.isConnected(context)){

                Map<String,String > params=new HashMap<>();
                params.put(Constants.PARAM_SESSION_TOKEN,session.getSessionToken());
                params.put(Constants.PARAM_NOTIFICATION_ID,id);
                params.put(Constants.PARAM_SOURCE,Constants.SOURCE_VALUE);

                // Hands the request responseListener, which is this adapter, along with the three
                // parameters.
                StatusFetcher.getInstance(context).sendRequest(responseListener,Constants.URL_DELETE_NOTIFICATION,params);
            }
            else new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(context.getString(R.string.network_conn)).show();

        }catch (Exception ex){
            // Errors are logged under logTag and swallowed, so a failed send shows nothing to the
            // user.
            Logger.log(logTag);
            Logger.log(ex);
            ex.printStackTrace();
        }
    }

    //convert ISO date to readable format
    private String formatDate(String date) {

        try {

            // Uses the default time zone; parse(String) stops after the seconds, so trailing text
            // such as fractional seconds or a zone suffix does not make it fail.
            Date date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date);
            // Day-month-year with a 12-hour clock and the default locale's AM/PM marker, so a time
            // of 14:05 shows as 02:05 PM.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            String formattedDate = format.format(date1);
            return formattedDate;
        } catch (Exception e) {

            e.printStackTrace();
            // Input that does not parse, including null, is returned unchanged, so the row still
            // shows whatever date text it had.
            return date;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list, not either of the copies.
        return messages.size();
    }

    //get notification item view
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NotificationHolder) holder,position);
    }

    //handle notification delete response
    @Override
    public void onResult(String type, String message) {

        try{
            // Only the exact type "SUCCESS" counts as success; any other value, including another
            // letter case, shows the warning dialog.
            if (type.equals("SUCCESS")) {

                //notify listener
                if (successListener!=null) {
                    // Passes three empty strings, so the listener learns that a delete succeeded
                    // but not which item.
                    successListener.onResult("", "", "");
                }
            } else {

                //show response message
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(message).show();

            }
        }catch (Exception ex){
            Logger.log(logTag);
            Logger.log(ex);
            ex.printStackTrace();
        }

    }

    public void bindItem(NotificationHolder holder, int arg1) {

        try{

            // An empty list binds nothing; a null date goes straight to setText instead of through
            // formatDate, and an index outside the list throws and is logged below.
            if (messages.size()>0 && messages != null) {

                //set date
                if (messages.get(arg1).getDate() != null)
                    holder.timeView.setText(formatDate(messages.get(arg1).getDate()));
                else
                    holder.timeView.setText(messages.get(arg1).getDate());

                //set message
                holder.messageView.setText(messages.get(arg1).getMessage());

                //set tag for delete button
                holder.deleteIcon.setTag(arg1);
            }

        }catch (Exception ex){
            // Errors are logged and swallowed, so a failed bind leaves the holder showing what it
            // was last bound to.
            Logger.log(logTag);
            Logger.log(ex);
            ex.printStackTrace();
        }

    }

    public NotificationHolder createItemHolder(ViewGroup parent, int viewType) {

        // Inflated against parent without attaching it, so the row gets the parent's layout
        // params; every row uses R.layout.item_msg.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg, parent, false);
        return new NotificationHolder(view);
    }

    /*
     * Class for notification holder views
     */
    public class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * Looked up once per holder; RecyclerView reuses the holder across positions, and bindItem
         * overwrites these views each time.
         */
        public TextView timeView ;
        public TextView messageView;
        public ImageView deleteIcon;

        public NotificationHolder(View index) {
            super(index);

            timeView =(TextView) index.findViewById(R.id.text_time);
            messageView =(TextView) index.findViewById(R.id.text_msg);

            deleteIcon=(ImageView) index.findViewById(R.id.ic_delete);
            // The holder itself handles clicks, and only the delete icon is registered.
            index.findViewById(R.id.ic_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            try{

                // getAdapterPosition can return -1 while a row is being removed; the lookup then
                // throws, the catch logs it, and no dialog appears.
                if (v.getId()==R.id.ic_delete){

                    // The tapped row's id is kept now, so a list refreshed while the dialog is
                    // open cannot change or lose it.
                    final String messageId = messages.get(getAdapterPosition()).getMessageId();
                    //show confirmation dialog on tap of delete icon
                    new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.are))
                            .setContentText(context.getResources().getString(R.string.delete_notifications))
                            .setCancelText(context.getResources().getString(R.string.no))
                            .setConfirmText(context.getResources().getString(R.string.yes))
                            .showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dlg) {
                            // Cancel only closes the dialog; no request is sent.
                            dlg.dismissWithAnimation();

                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dlg) {
                            // Dismisses first, then sends the delete with the id taken when the
                            // icon was tapped.
                            dlg.dismissWithAnimation();
                            deleteNotification(messageId);
                        }
                    }).show();
                }

            }catch (Exception ex){
                Logger.log(logTag);
                Logger.log(ex);
                ex.printStackTrace();
            }
        }
    }
}

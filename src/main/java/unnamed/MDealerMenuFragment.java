/*
 * Builds a dealer-style menu whose first row opens MDealerPanelActivity. onCreate opens a
 * LocalStore session, and onCreateView uses its DMR, payment request and user payment request
 * flags to choose rows, stores the list in DataCache.menuItems, and binds it to a RecyclerView
 * through MenuAdapter. A tapped position is turned into the row's id, and a switch on that id
 * either starts the matching activity with a slide transition or saves the logout state and
 * finishes the host activity. Because ids drive dispatch, rows left out by a flag do not shift
 * what other rows open.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;

import com.dratetra.R;
import com.dratetra.activity.AboutUsActivity;
import com.dratetra.activity.AccountFillsActivity;
import com.dratetra.activity.BankDetailsActivity;
import com.dratetra.activity.ChangePasswordActivity;
import com.dratetra.activity.ContactUsActivity;
import com.dratetra.activity.DMRAccountFillsActivity;
import com.dratetra.activity.DMRHistoryActivity;
import com.dratetra.activity.DownActivity;
import com.dratetra.activity.ExpandableSocialListViewActivity;
import com.dratetra.activity.FeedbackActivity;
import com.dratetra.activity.HistoryActivity;
import com.dratetra.activity.MDealerPanelActivity;
import com.dratetra.activity.MainProfileActivity;
import com.dratetra.activity.NotificationsActivity;
import com.dratetra.activity.PaymentRequestActivity;
import com.dratetra.activity.ProfileActivity;
import com.dratetra.activity.TransactionActivity;
import com.dratetra.activity.UserPaymentRequestActivity;
import com.dratetra.activity.ViewBillActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows, ids and targets match DealerMenuFragment except row 0, which takes its title from
 * MENU_MDEALER_PANEL and opens MDealerPanelActivity.
 */
public class MDealerMenuFragment extends Fragment {

    /**
     * Set from the tablist layout in onCreateView; unset when the fallback layout is used.
     */
    private RecyclerView recyclerView;

    /**
     * Built over the very list stored in DataCache.menuItems, so the adapter's rows and the click
     * switch see the same positions.
     */
    MenuAdapter adapter;
    /**
     * Created in onCreate, which runs before onCreateView in the fragment lifecycle; flags, the
     * profile case and logout all read it.
     */
    LocalStore session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows go in display order with fixed ids 0 to 18; 15 rows are always added and 4 depend
        // on flags, giving 15 to 19 rows.
        List<MenuItem> menuIt = new ArrayList<>() ;
        menuIt.add(new MenuItem(0, "\uf007", Constants.MENU_MDEALER_PANEL)) ;
        menuIt.add(new MenuItem(1, "\uf1da", Constants.MENU_HISTORY)) ;
        // String.equals is exact, so the DMR rows (ids 2 and 8) appear only when the flag is the
        // string "true".
        if(session.getDmrFlag().equals("true")) {
            menuIt.add(new MenuItem(2, "\uf1da", Constants.MENU_DMR_HISTORY));
        }
        menuIt.add(new MenuItem(3, "\uf022", Constants.MENU_DOWN)) ;
        menuIt.add(new MenuItem(4, "\uf002", Constants.MENU_TRANSACTION)) ;
        menuIt.add(new MenuItem(5, "\uf0a4", Constants.MENU_SOCIAL_LIST)) ;
        menuIt.add(new MenuItem(6, "\uf19c", Constants.MENU_BANK_DETAILS));
        menuIt.add(new MenuItem(7, "\uf15d", Constants.MENU_ACCOUNT_FILLS));
        if(session.getDmrFlag().equals("true")) {
            menuIt.add(new MenuItem(8, "\uf15d", Constants.MENU_DMR_ACCOUNT_FILLS));
        }
        // The payment request row (id 9) and the user payment request row (id 10) are each gated
        // on their own flag with the same exact "true" test.
        if(session.getPaymentRequestFlag().equals("true")) {
            menuIt.add(new MenuItem(9, "\uf0b1",Constants.MENU_PAYMENT_REQUEST));
        }
        if(session.getUserPaymentRequestFlag().equals("true")) {
            menuIt.add(new MenuItem(10, "\uf007", Constants.MENU_USER_PAYMENT_REQUEST));
        }
        menuIt.add(new MenuItem(11, "\uf0f6", Constants.MENU_VIEW_BILL));
        menuIt.add(new MenuItem(12, "\uf21b", Constants.MENU_PROFILE)) ;
        menuIt.add(new MenuItem(13, "\uf084", Constants.MENU_CHANGE_PASSWORD)) ;
        // Id 18 is inserted before ids 14 to 17, so Notifications shows above Contact us; the
        // switch reaches it as case 18.
        menuIt.add(new MenuItem(18, "\uf0f3", Constants.MENU_NOTIFICATIONS)) ;
        menuIt.add(new MenuItem(14, "\uf0c0", Constants.MENU_CONTACT_US)) ;
        menuIt.add(new MenuItem(15, "\uf05a", Constants.MENU_ABOUT_US)) ;
        menuIt.add(new MenuItem(16, "\uf1e0", Constants.MENU_FEEDBACK)) ;
        menuIt.add(new MenuItem(17, "\uf08b", Constants.MENU_LOGOUT)) ;
        // The click handler reads this shared static field at tap time, not menuIt, so it must
        // still hold this list; any later assignment to DataCache.menuItems changes what a tapped
        // position opens.
        DataCache.menuItems = menuIt ;
        View v;
        // The list layout and listener are set up only when rows exist; otherwise fragment_account
        // is returned without them.
        if (DataCache.menuItems.size() > 0) {
            v = inflater
                    .inflate(R.layout.tablist, container, false);
            recyclerView = (RecyclerView) v.findViewById(R.id.more_list);
            adapter = new MenuAdapter(getActivity(), DataCache.menuItems);
            // Lets RecyclerView skip a full relayout when adapter contents change; the rows do not
            // change after this view is built.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // RecyclerItemClickListener is given the RecyclerView and reports each tap as an
            // adapter position to the callbacks below.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.ItemClickListener() {
                 @Override
                 public void onItemClick(View v, int position) {
                     Intent i;
                     // Position gives the row, and the row gives its id. Example: with DMR on and
                     // both payment flags off, positions 0 to 10 hold ids 0, 1, 2, 3, 4, 5, 6, 7,
                     // 8, 11 and 12, so a tap at position 10 takes the profile case 12. An id with
                     // no case does nothing.
                     switch (DataCache.menuItems.get(position).getId()) {
                         case 0:
                             i = new Intent(getActivity(), MDealerPanelActivity.class);
                             startActivity(i);
                             // Follows startActivity directly so that the slide pair applies to
                             // this launch; each launching case uses the same animations.
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 1:
                             i = new Intent(getActivity(), HistoryActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 2:
                             i = new Intent(getActivity(), DMRHistoryActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 3:
                             i = new Intent(getActivity(), DownActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 4:
                             i = new Intent(getActivity(), TransactionActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 5:
                             i = new Intent(getActivity(), ExpandableSocialListViewActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 6:
                             i = new Intent(getActivity(), BankDetailsActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 7:
                             i = new Intent(getActivity(), AccountFillsActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 8:
                             i = new Intent(getActivity(), DMRAccountFillsActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 9:
                             i = new Intent(getActivity(), PaymentRequestActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         // Reached only when the user payment request flag was "true" at build
                         // time, since no other row has id 10.
                         case 10:
                             i = new Intent(getActivity(), UserPaymentRequestActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 11:
                             i = new Intent(getActivity(), ViewBillActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         // Both branches end in break, so this case never falls into case 13; if
                         // either flag is not "true", MainProfileActivity opens.
                         case 12:
                             // Both profile flags set: open the full profile screen
                             if(session.getProfileFlag().equals("true") && (session.getProfileDetailsFlag().equals("true"))){
                                 i = new Intent(getActivity(), ProfileActivity.class);
                                 startActivity(i);
                                 getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                 break;
                             }else{
                                i = new Intent(getActivity(), MainProfileActivity.class);
                                startActivity(i);
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                break;
                             }
                         case 13:
                             i = new Intent(getActivity(), ChangePasswordActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 14:
                             i = new Intent(getActivity(), ContactUsActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 15:
                             i = new Intent(getActivity(), AboutUsActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 16:
                             i = new Intent(getActivity(), FeedbackActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         // No activity or transition here; the logout values are saved through
                         // LocalStore, then the host activity is finished.
                         case 17:
                             // Logout: reset the stored login and close the activity
                             session.saveLogin(Constants.LOGOUT_STATE, Constants.LOGOUT_VALUE, Constants.LOGOUT_VALUE);
                             getActivity().finish();
                             break;
                         case 18:
                             i = new Intent(getActivity(), NotificationsActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                     }
                 }
                // Long presses are received but ignored.
                @Override
                public void onLongItemClick(View view, int position) {
                }
            }));
        } else {
            // Fallback for an empty row list; no RecyclerView exists, so recyclerView and adapter
            // stay unset.
            v = inflater.inflate(R.layout.fragment_account, container, false);
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and sets the host window's soft-input state to always hidden,
        // so the keyboard is not shown when that window takes focus.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView reads the flags; a fresh LocalStore is made each time the
        // fragment is created.
        session = new LocalStore(getActivity());
    }

}

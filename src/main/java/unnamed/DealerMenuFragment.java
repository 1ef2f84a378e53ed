/*
 * Builds the dealer menu. onCreate opens a LocalStore session, and onCreateView reads three flags
 * from it (DMR, payment request and user payment request) to choose rows, stores the list in
 * DataCache.menuItems, and binds it to a RecyclerView through MenuAdapter. A tap is resolved to
 * the row at that position and then to the row's id. A switch on that id starts the matching
 * activity with a slide transition, or saves the logout state and finishes the host activity.
 * Because targets are chosen by id, rows left out by a flag do not shift what the remaining rows
 * open.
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
import com.dratetra.activity.DealerPanelActivity;
import com.dratetra.activity.DownActivity;
import com.dratetra.activity.ExpandableSocialListViewActivity;
import com.dratetra.activity.FeedbackActivity;
import com.dratetra.activity.HistoryActivity;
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
 * Compared with BasicMenuFragment, the list opens with a dealer panel row (id 0), adds a Down row
 * (id 3) and a user payment request row (id 10), and numbers its ids 0 to 18.
 */
public class DealerMenuFragment extends Fragment {

    /**
     * Assigned from the tablist layout in onCreateView; stays unset when the fallback layout is
     * used.
     */
    private RecyclerView recyclerView;

    /**
     * Holds the same List object as DataCache.menuItems, so the adapter and the click switch agree
     * on every position.
     */
    MenuAdapter adapter;
    /**
     * Created in onCreate, which the fragment lifecycle runs before onCreateView; the row flags,
     * the profile case and logout all read it.
     */
    LocalStore session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows go in display order, each with a fixed id for the switch below, a second string
        // argument and a title constant; 15 rows are unconditional and 4 depend on flags, so the
        // list holds 15 to 19 rows.
        List<MenuItem> menuIt = new ArrayList<>() ;
        menuIt.add(new MenuItem(0, "\uf007", Constants.MENU_DEALER_PANEL)) ;
        menuIt.add(new MenuItem(1, "\uf1da", Constants.MENU_HISTORY)) ;
        // String.equals is exact, so the two DMR rows (ids 2 and 8) are added only when the flag
        // is the string "true"; any other value leaves both out.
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
        // The payment request row (id 9) and the user payment request row (id 10) below each
        // follow the same exact "true" rule on their own flag, independently of each other.
        if(session.getPaymentRequestFlag().equals("true")) {
            menuIt.add(new MenuItem(9, "\uf0b1",Constants.MENU_PAYMENT_REQUEST));
        }
        if(session.getUserPaymentRequestFlag().equals("true")) {
            menuIt.add(new MenuItem(10, "\uf007", Constants.MENU_USER_PAYMENT_REQUEST));
        }
        menuIt.add(new MenuItem(11, "\uf0f6", Constants.MENU_VIEW_BILL));
        menuIt.add(new MenuItem(12, "\uf21b", Constants.MENU_PROFILE)) ;
        menuIt.add(new MenuItem(13, "\uf084", Constants.MENU_CHANGE_PASSWORD)) ;
        // Id 18 is inserted before ids 14 to 17, so Notifications shows above Contact us while the
        // switch still reaches it as case 18.
        menuIt.add(new MenuItem(18, "\uf0f3", Constants.MENU_NOTIFICATIONS)) ;
        menuIt.add(new MenuItem(14, "\uf0c0", Constants.MENU_CONTACT_US)) ;
        menuIt.add(new MenuItem(15, "\uf05a", Constants.MENU_ABOUT_US)) ;
        menuIt.add(new MenuItem(16, "\uf1e0", Constants.MENU_FEEDBACK)) ;
        menuIt.add(new MenuItem(17, "\uf08b", Constants.MENU_LOGOUT)) ;
        // Stored in shared static state because the click handler reads the row from
        // DataCache.menuItems by position. This list and the adapter's list must be the same and
        // stay in step, or a tap opens the wrong screen.
        DataCache.menuItems = menuIt ;
        View v;
        // The list layout and listener are built only when there are rows; otherwise
        // fragment_account is returned with no click handling.
        if (DataCache.menuItems.size() > 0) {
            v = inflater
                    .inflate(R.layout.tablist, container, false);
            recyclerView = (RecyclerView) v.findViewById(R.id.more_list);
            adapter = new MenuAdapter(getActivity(), DataCache.menuItems);
            // Lets RecyclerView skip a full relayout when adapter contents change; the row list is
            // fixed once this view is built.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // RecyclerItemClickListener receives the RecyclerView and reports each tap as an
            // adapter position to the two callbacks below.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.ItemClickListener() {
                 @Override
                 public void onItemClick(View v, int position) {
                     Intent i;
                     // Position gives the row, and the row gives its id. Example: with all three
                     // flags off, positions 0 to 7 hold ids 0, 1, 3, 4, 5, 6, 7 and 11, so a tap
                     // at position 7 takes case 11 and opens ViewBillActivity. An id with no case
                     // does nothing.
                     switch (DataCache.menuItems.get(position).getId()) {
                         case 0:
                             i = new Intent(getActivity(), DealerPanelActivity.class);
                             startActivity(i);
                             // Placed right after startActivity so the slide pair applies to this
                             // launch; each case that starts an activity repeats the same enter
                             // and exit animations.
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
                         // Only the user payment request row carries id 10, so this case runs only
                         // when that flag was "true" when the view was built.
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
                         // either profile flag is anything but "true", MainProfileActivity opens
                         // instead.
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
                         // No activity is started and no transition is set here; the logout values
                         // are saved through LocalStore before the host activity is finished.
                         case 17:
                             // Logout: reset the stored login and close the activity
                             session.saveLogin(Constants.LOGOUT_STATE, Constants.LOGOUT_VALUE, Constants.LOGOUT_VALUE);
                             getActivity().finish();
                             break;
                         // Matched by id 18 even though the row sits before Contact us in the
                         // list.
                         case 18:
                             i = new Intent(getActivity(), NotificationsActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                     }
                 }
                // Long presses reach the listener but do nothing.
                @Override
                public void onLongItemClick(View view, int position) {
                }
            }));
        } else {
            // Fallback for an empty row list; this view has no RecyclerView, so recyclerView and
            // adapter stay unset.
            v = inflater.inflate(R.layout.fragment_account, container, false);
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and sets the host window's soft-input state to always hidden,
        // so the keyboard does not appear when that window takes focus.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Must be set here, because onCreateView calls the flag getters on it; a new LocalStore is
        // made each time the fragment is created.
        session = new LocalStore(getActivity());
    }

}

/*
 * Builds the side menu for the basic account type. onCreate opens a LocalStore session, and
 * onCreateView reads its DMR and payment-request flags to choose rows, stores the list in
 * DataCache.menuItems, and binds that list to a RecyclerView through MenuAdapter. A tap is
 * resolved to the row at that position and then to the row's id. A switch on the id either starts
 * the matching activity with a slide transition, or saves the logout state and finishes the host
 * activity. Because dispatch uses ids rather than positions, leaving out an optional row does not
 * change what the other rows open.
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
import com.dratetra.activity.ExpandableSocialListViewActivity;
import com.dratetra.activity.FeedbackActivity;
import com.dratetra.activity.HistoryActivity;
import com.dratetra.activity.MainProfileActivity;
import com.dratetra.activity.NotificationsActivity;
import com.dratetra.activity.PaymentRequestActivity;
import com.dratetra.activity.ProfileActivity;
import com.dratetra.activity.TransactionActivity;
import com.dratetra.activity.ViewBillActivity;

import java.util.ArrayList;
import java.util.List;

public class BasicMenuFragment extends Fragment {

    /**
     * Assigned from the tablist layout in onCreateView; left unset when the fallback layout is
     * inflated.
     */
    private RecyclerView recyclerView;

    /**
     * Wraps the same List object that is stored in DataCache.menuItems, so the row drawn at a
     * position is the row the click handler reads there.
     */
    MenuAdapter adapter;
    /**
     * Created in onCreate, which the fragment lifecycle runs before onCreateView; the row flags
     * and the profile and logout cases all read it.
     */
    LocalStore session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows go in display order. Each MenuItem gets a fixed id that the click switch matches, a
        // second string argument, and a title constant; 13 rows are unconditional and 3 depend on
        // flags, so the list holds 13 to 16 rows.
        List<MenuItem> menuIt = new ArrayList<>() ;
        menuIt.add(new MenuItem(0, "\uf1da", Constants.MENU_HISTORY)) ;
        // String.equals is exact, so the DMR rows (ids 1 and 7) appear only when the stored flag
        // is the string "true"; "True" or "1" leaves both out.
        if(session.getDmrFlag().equals("true")) {
            menuIt.add(new MenuItem(1, "\uf1da", Constants.MENU_DMR_HISTORY));
        }
        menuIt.add(new MenuItem(2, "\uf002", Constants.MENU_TRANSACTION)) ;
        menuIt.add(new MenuItem(3, "\uf0a4", Constants.MENU_SOCIAL_LIST)) ;
        menuIt.add(new MenuItem(4, "\uf19c", Constants.MENU_BANK_DETAILS));
        if(session.getPaymentRequestFlag().equals("true")) {
            menuIt.add(new MenuItem(5, "\uf0b1",Constants.MENU_PAYMENT_REQUEST));
        }
        menuIt.add(new MenuItem(6, "\uf15d", Constants.MENU_ACCOUNT_FILLS));
        if(session.getDmrFlag().equals("true")) {
            menuIt.add(new MenuItem(7, "\uf15d", Constants.MENU_DMR_ACCOUNT_FILLS));
        }
        menuIt.add(new MenuItem(8, "\uf0f6", Constants.MENU_VIEW_BILL));
        menuIt.add(new MenuItem(9, "\uf21b", Constants.MENU_PROFILE)) ;
        menuIt.add(new MenuItem(10, "\uf084", Constants.MENU_CHANGE_PASSWORD)) ;
        // Notifications takes id 15 yet is inserted between ids 10 and 11, so it shows above
        // Contact us; the switch still finds it by id, not by place.
        menuIt.add(new MenuItem(15, "\uf0f3", Constants.MENU_NOTIFICATIONS)) ;
        menuIt.add(new MenuItem(11, "\uf0c0", Constants.MENU_CONTACT_US)) ;
        menuIt.add(new MenuItem(12, "\uf05a", Constants.MENU_ABOUT_US)) ;
        menuIt.add(new MenuItem(13, "\uf1e0", Constants.MENU_FEEDBACK)) ;
        menuIt.add(new MenuItem(14, "\uf08b", Constants.MENU_LOGOUT)) ;
        // The click handler reads this shared static field at tap time, not menuIt, so it must
        // still hold the list built here; any other assignment to DataCache.menuItems changes what
        // a tapped position resolves to.
        DataCache.menuItems = menuIt ;
        View v;
        // The list layout and its listener are set up only when there are rows; otherwise
        // fragment_account is returned with no list and no click handling.
        if (DataCache.menuItems.size() > 0) {
            v = inflater
                    .inflate(R.layout.tablist, container, false);
            recyclerView = (RecyclerView) v.findViewById(R.id.more_list);
            adapter = new MenuAdapter(getActivity(), DataCache.menuItems);
            // Lets RecyclerView skip a full relayout when adapter contents change; the rows here
            // are fixed once the view is built.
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
                     // Position gives the row, and the row gives its id. Example: with the DMR
                     // flag off, position 1 holds Transaction (id 2), so that tap takes case 2
                     // rather than the DMR history case 1. An id with no case does nothing.
                     switch (DataCache.menuItems.get(position).getId()) {
                         case 0:
                             i = new Intent(getActivity(), HistoryActivity.class);
                             startActivity(i);
                             // Called right after startActivity so that the slide pair applies to
                             // this launch; each case that starts an activity uses the same enter
                             // and exit animations.
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 1:
                             i = new Intent(getActivity(), DMRHistoryActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 2:
                             i = new Intent(getActivity(), TransactionActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 3:
                             i = new Intent(getActivity(), ExpandableSocialListViewActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 4:
                             i = new Intent(getActivity(), BankDetailsActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 5:
                             i = new Intent(getActivity(), PaymentRequestActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 6:
                             i = new Intent(getActivity(), AccountFillsActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 7:
                             i = new Intent(getActivity(), DMRAccountFillsActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 8:
                             i = new Intent(getActivity(), ViewBillActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         // Both branches end in break, so this case never falls into case 10; if
                         // either profile flag is anything but "true", MainProfileActivity opens
                         // instead.
                         case 9:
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
                         case 10:
                             i = new Intent(getActivity(), ChangePasswordActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 11:
                             i = new Intent(getActivity(), ContactUsActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 12:
                             i = new Intent(getActivity(), AboutUsActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         case 13:
                             i = new Intent(getActivity(), FeedbackActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                         // Unlike the other cases, no activity is started and no transition is
                         // set; the logout values are saved through LocalStore before the host
                         // activity is finished.
                         case 14:
                             // Logout: reset the stored login and close the activity
                             session.saveLogin(Constants.LOGOUT_STATE, Constants.LOGOUT_VALUE, Constants.LOGOUT_VALUE);
                             getActivity().finish();
                             break;
                         case 15:
                             i = new Intent(getActivity(), NotificationsActivity.class);
                             startActivity(i);
                             getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                             break;
                     }
                 }
                // Long presses reach the listener but do nothing; only a plain tap dispatches.
                @Override
                public void onLongItemClick(View view, int position) {
                }
            }));
        } else {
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
        // Must be set here, before onCreateView reads the flags; a new LocalStore is made each
        // time the fragment is created.
        session = new LocalStore(getActivity());
    }

}

/*
 * Shows DTH plans for one operator picked in a spinner. The operator list is parsed from a JSON
 * array held in LocalStore. On selection, the operator name is mapped to a code through
 * DataCache.operatorDetails, and a plan URL built from a stored template is requested through
 * PlanLoader with this fragment as the listener. On a SUCCESS result, the distinct types found in
 * DataCache.plans become tabs, each backed by a PlanListFragment; other statuses show an alert.
 * onCreate must run before onCreateView, since prefs, callback and progressDialog are created
 * there and used by the spinner and request paths.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.support.v4.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dratetra.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanDthFragment extends Fragment implements ResponseListener {
    /**
     * Static, so every instance shares these; onCreateView overwrites both with the argument
     * values, replacing these initial strings.
     */
    public static String opcodeKey = "OPCODE";
    public static String opnameKey = "OPNAME";
    private static final String TAG = "ys";
    ResponseListener callback;
    private View rootView;
    private Spinner operatorSpinner;
    private LocalStore prefs;
    /**
     * Holds an operator code after a successful lookup, or defaultOperator when no spinner name
     * matched; isOperatorSelected compares against defaultOperator.
     */
    private String selectedOperator = "Select Operator";
    private String defaultOperator = "Select Operator";
    /**
     * Spinner rows; the spinner position passed to onItemSelected indexes straight into this list,
     * so it must be the same list given to the adapter.
     */
    ArrayList<OperatorItem2> operators;

    private TabLayout tabLayout;
    private ProgressDialog progressDialog;
    private ViewPager viewPager;
    /**
     * Tab titles in display order; createPageFragments builds one page per entry, in the same
     * order, so titles and pages line up by index.
     */
    ArrayList<String> pageTypes;
    PagerAdapter pagerAdapter;
    /**
     * Every parsed JSON entry, including those with no spinner row; published to
     * DataCache.operatorDetails for the name-to-code lookup.
     */
    List<OperatorDetail> plans;

    /**
     * The catch turns a null selectedOperator into "not selected" instead of an exception.
     */
    private boolean isOperatorSelected() {
        try {
            return !selectedOperator.equals(defaultOperator);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the full spinner: a placeholder row at index 0, then one row per entry whose plan
     * string is longer than one character. If there is no activity or the stored JSON is null or
     * empty, nothing is set. A missing key makes getString throw, which abandons the whole loop,
     * so no adapter is set. Example: entries with plans "" and "abc" give two rows: the
     * placeholder and the second operator.
     */
    private void populateOperators() {
        try {
            if (getActivity() != null && prefs.getDthOperatorJson() != null && prefs.getDthOperatorJson().length() > 0) {
                plans = new ArrayList<>();
                operators = new ArrayList<>();
                operators.add(0,new OperatorItem2(defaultOperator, R.drawable.ic_finger_right_direction));
                JSONArray array = new JSONArray(prefs.getDthOperatorJson());
                // j counts every JSON entry, including skipped ones, and is the detail id; kept
                // entries are appended to the spinner, so a skipped one leaves no gap.
                int j = 1;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    OperatorDetail planDetail = new OperatorDetail();
                    planDetail.setId(j + "");
                    planDetail.setOperator(jsonObject.getString("operator"));
                    planDetail.setCode(jsonObject.getString("code"));
                    planDetail.setCustInfo(jsonObject.getString("custinfo"));
                    planDetail.setPlan(jsonObject.getString("plan"));
                    plans.add(planDetail);
                    // A plan string of zero or one character hides the operator from the spinner,
                    // but its detail was already added to plans above.
                    if (jsonObject.getString("plan").length() > 1)
                        operators.add(new OperatorItem2(jsonObject.getString("operator"), R.drawable.ic_tower));
                    j++;
                }

                // Static shared state; the spinner listener in onCreateView reads this list, not
                // the local plans field, to turn a name into a code.
                DataCache.operatorDetails = plans;
                OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(getActivity(), R.id.custome_txt, operators, 14, getResources().getColor(R.color.white), Gravity.TOP);
                operatorSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Creates one PlanListFragment per entry of pageTypes, passing its index as "position" and its
     * title as "type". If pageTypes is null, the exception is logged and an empty list is
     * returned.
     */
    private List<Fragment> createPageFragments() {
        List<Fragment> pageFragments = new ArrayList<>();
        try {
            for (int i = 0; i < pageTypes.size(); i++) {
                Bundle bundleee = new Bundle();
                bundleee.putInt("position", i);
                bundleee.putString("type", pageTypes.get(i));
                pageFragments.add(instantiate(getActivity(), PlanListFragment.class.getName(), bundleee));
            }
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
        return pageFragments;
    }

    public static PlanDthFragment newInstance() {
        PlanDthFragment fragment = new PlanDthFragment();
        return fragment;
    }

    /**
     * Keeps only entries whose code equals opcode and whose plan is longer than one character.
     * Each match is inserted at index 0, so with two matches A then B, the spinner shows B, A. No
     * ids are set here. The placeholder row is added only when nothing matched, and it is then the
     * only row.
     */
    private void populateOperatorsForCode(String opcode) {
        try {
            if (getActivity() != null && prefs.getDthOperatorJson() != null && prefs.getDthOperatorJson().length() > 0) {
                plans = new ArrayList<>();
                operators = new ArrayList<>();
                JSONArray array = new JSONArray(prefs.getDthOperatorJson());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    OperatorDetail planDetail = new OperatorDetail();
                    planDetail.setOperator(jsonObject.getString("operator"));
                    planDetail.setCode(jsonObject.getString("code"));
                    planDetail.setCustInfo(jsonObject.getString("custinfo"));
                    planDetail.setPlan(jsonObject.getString("plan"));
                    plans.add(planDetail);
                    if (jsonObject.getString("plan").length() > 1 && jsonObject.getString("code").equals(opcode)) {
                        operators.add(0,new OperatorItem2(jsonObject.getString("operator"), R.drawable.ic_tower));
                    }
                }

                if (operators.size() == 0) operators.add(0,new OperatorItem2(defaultOperator, R.drawable.ic_finger_right_direction));

                DataCache.operatorDetails = plans;
                OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(getActivity(), R.id.custome_txt, operators, 14, getResources().getColor(R.color.white), Gravity.TOP);
                operatorSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }
    }

    /**
     * Shows the non-cancelable progress dialog and sends the request with an empty parameter map;
     * the outcome arrives through onResult on callback, which dismisses the dialog. When offline,
     * only a warning alert is shown, with no request and no dialog.
     */
    private void fetchPlans(String url){
        try {
            if (Connectivity.instance.isConnected(getActivity())) {
                progressDialog.setMessage(Constants.LOADING_MESSAGE);
                showProgress();
                HashMap<String, String> params = new HashMap<String, String>();
                PlanLoader.getInstance(getActivity()).request(callback, url, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getActivity().getResources().getString(R.string.oops)).setContentText(getActivity().getResources().getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If either argument string is missing, the length check at the branch below throws; the
        // catch logs it, and the view is returned with no spinner data and no listener.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plandth, container, false);
        try {
            opcodeKey = getArguments().getString(Constants.EXTRA_OPERATOR_CODE);
            opnameKey = getArguments().getString(Constants.EXTRA_OPERATOR_NAME);

            viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerrecharge);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            operatorSpinner = (Spinner) rootView.findViewById(R.id.select_op);
            // Both a code and a name must be non-empty to restrict the spinner to that operator;
            // otherwise the full list is shown.
            if (opcodeKey.length()>0 && opnameKey.length()>0){
                populateOperatorsForCode(opcodeKey);
            }else {
                populateOperators();
            }
            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Reset first, so a name with no match, such as the placeholder row,
                        // leaves nothing selected and no request is made. The loop does not stop
                        // early, so if names repeat, the last match's code wins.
                        selectedOperator = defaultOperator;
                        String opName = operators.get(position).getName();
                        if (DataCache.operatorDetails != null && DataCache.operatorDetails.size() > 0) {
                            for (int i = 0; i < DataCache.operatorDetails.size(); i++) {
                                if (DataCache.operatorDetails.get(i).getOperatorName().equals(opName)) {
                                    selectedOperator = DataCache.operatorDetails.get(i).getOperatorCode();
                                }
                            }
                        }
                        if (isOperatorSelected()) {
                            // Placeholders are replaced with String.replaceAll, so they are read
                            // as regular expressions. Spaces are then encoded; for example, an
                            // operator code "AB C" ends up as "AB%20C" in the URL.
                            String url = Constants.BASE_URL + prefs.getDthPlanUrl()
                                    .replaceAll(Constants.USER_PLACEHOLDER, prefs.getUserId())
                                    .replaceAll(Constants.OPERATOR_PLACEHOLDER, selectedOperator)
                                    .replaceAll(" ", "%20");
                            fetchPlans(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.log(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (Exception e) {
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
        // Creates prefs, the listener reference and the progress dialog; callback is this
        // fragment, so loader results come back to onResult. The dialog is not cancelable, so it
        // stays up until onResult hides it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        prefs = new LocalStore(getActivity());
        callback = this;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public void onResult(String status, String message) {
        try {
            hideProgress();
            if (status.equals("SUCCESS")) {
                pageTypes = new ArrayList<>();
                // With an empty or null DataCache.plans, pageTypes stays empty and the pager gets
                // an adapter with no pages.
                if (DataCache.plans != null && DataCache.plans.size() > 0) {
                    for (int i = 0; i < DataCache.plans.size(); i++) {
                        pageTypes.add(DataCache.plans.get(i).getType());
                    }
                }
                // remove duplicate types
                Set<String> stringSet = new HashSet<>(pageTypes);
                pageTypes.clear();
                pageTypes.addAll(stringSet);

                // preset types come first, in this order
                ArrayList<String> pageTypes1 = new ArrayList<>();
                ArrayList<String> presettypes = new ArrayList<>(Arrays.asList("Plan", "Add-On Pack"));
                for (int i = 0; i < presettypes.size(); i++) {
                    String pst = presettypes.get(i);
                    if (pageTypes.contains(pst)) {
                        pageTypes1.add(pst);
                        pageTypes.remove(pst);
                    }
                }
                pageTypes1.addAll(pageTypes);
                pageTypes = pageTypes1;
                List<Fragment> pageFragments = createPageFragments();

                // A new adapter replaces the old one on every successful result; it uses the
                // activity's support fragment manager, with pageTypes as the tab titles.
                pagerAdapter = new PagerAdapter(getActivity(), getActivity().getSupportFragmentManager(), pageFragments, pageTypes);

                viewPager.setAdapter(pagerAdapter);
                // Tabs are rebuilt from the pager's adapter, so this call must come after
                // setAdapter.
                tabLayout.setupWithViewPager(viewPager);
            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}

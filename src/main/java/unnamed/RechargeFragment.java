/*
 * Lets the user pick an operator and a circle, then fetches plans for that pair and shows them as
 * one tab per plan type. Operator and circle lists come from JSON strings in LocalStore, are
 * parsed into OperatorInfo2 and CircleInfo lists published on DataCache, and fill the two
 * spinners. Each spinner's listener turns the picked row back into a code; once both are set, a
 * URL is built from the stored plan template and sent through BundleLoader with this fragment as
 * listener. onResult then groups DataCache.typedPlans by type and builds the pager. onCreate must
 * run first, since prefs, callback and progressDialog are set there.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.support.v4.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeFragment extends Fragment implements ResponseListener {

    private static final String TAG = "yu";
    private LocalStore prefs;
    /**
     * Static, so the values read from the latest onCreateView's arguments are shared by every
     * instance; the defaults are replaced there.
     */
    public static String operatorName = "OPNAME";
    public static String operatorCode = "OPCODE";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Spinner operatorSpinner;
    private Spinner circleSpinner;
    /**
     * These hold the hint text until a spinner pick maps to a real code; the check methods compare
     * them with the hint fields below, so each pair must start equal.
     */
    private String selectedCircle = "Select Circle";
    private String selectedOperator = "Select Operator";
    private String circleHint = "Select Circle";
    private String operatorHint = "Select Operator";
    private ProgressDialog progressDialog;
    private View rootView;
    /**
     * Distinct plan types in tab order, rebuilt on each successful result and read by createPages.
     */
    ArrayList<String> planTypes;
    List<OperatorInfo2> operators;
    /**
     * Spinner rows; their indexes don't line up with the parsed lists, so the listeners match rows
     * by name.
     */
    ArrayList<OperatorItem2> operatorItems;
    ArrayList<OperatorItem2> circleItems;
    private List<CircleInfo> circles;

    /**
     * Set to this fragment in onCreate and passed to BundleLoader, so results arrive in onResult.
     */
    ResponseListener callback;
    PagerAdapter pagerAdapter;

    /**
     * True once selectedOperator differs from the hint; a null selection throws inside the try and
     * counts as not selected.
     */
    private boolean isOperatorSelected() {
        boolean param = true;
        try {
            if (selectedOperator.equals(operatorHint)) {
                param = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            param = false;
        }
        return param;
    }

    /**
     * Same rule as isOperatorSelected, applied to the circle code.
     */
    private boolean isCircleSelected() {
        boolean param = true;
        try {
            if (selectedCircle.equals(circleHint)) {
                param = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            param = false;
        }
        return param;
    }

    /**
     * Parses the stored circle JSON, where each object needs title and code, into CircleInfo
     * entries and spinner rows behind a hint row at index 0, so row i matches circles entry i-1. A
     * missing key throws and the catch leaves the spinner as it was, with DataCache.circles still
     * holding the earlier list. Nothing happens if the stored list is null or empty.
     */
    private void loadCircles() {
        try {
            if (getActivity() != null) {
                if (prefs.getCircleList() != null && prefs.getCircleList().length() > 0) {
                    circles = new ArrayList<>();
                    circleItems = new ArrayList<>();
                    circleItems.add(0, new OperatorItem2(circleHint, com.dratetra.R.drawable.ic_finger_right_direction));

                    JSONArray arraynew = new JSONArray(prefs.getCircleList());
                    int position = 1;
                    for (int i = 0; i < arraynew.length(); i++) {
                        JSONObject oj = arraynew.getJSONObject(i);
                        CircleInfo opinfo2 = new CircleInfo();
                        opinfo2.setPosition(position + "");
                        opinfo2.setTitle(oj.getString("title"));
                        opinfo2.setCode(oj.getString("code"));
                        circles.add(opinfo2);
                        circleItems.add(position, new OperatorItem2(oj.getString("title"), com.dratetra.R.drawable.ic_india_republic));
                        position = position + 1;
                    }
                    DataCache.circles = circles;
                    OperatorSpinnerAdapter operatorSpinnerAdapter = new OperatorSpinnerAdapter(getActivity(), com.dratetra.R.id.custome_txt, circleItems, 14, getResources().getColor(com.dratetra.R.color.white), 48);
                    circleSpinner.setAdapter(operatorSpinnerAdapter);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }

    }

    /**
     * Every operator object goes into operators, but only those whose simple value is longer than
     * one character get a spinner row, so rows after the hint don't line up with list indexes.
     * Example: simple values "", "X", "AB" give rows hint and entry 3, while positions run "1",
     * "2", "3". Each object needs operator, code, simple and roffer keys, or the catch leaves the
     * spinner unchanged.
     */
    private void loadOperators() {
        try {
            if (getActivity() != null) {
                if (prefs.getOperatorList() != null && prefs.getOperatorList().length() > 0) {
                    operators = new ArrayList<>();
                    operatorItems = new ArrayList<>();
                    operatorItems.add(0, new OperatorItem2(operatorHint, com.dratetra.R.drawable.ic_finger_right_direction));

                    JSONArray arraynew = new JSONArray(prefs.getOperatorList());
                    int position = 1;
                    for (int i = 0; i < arraynew.length(); i++) {
                        JSONObject oj = arraynew.getJSONObject(i);
                        OperatorInfo2 opinfo2 = new OperatorInfo2();
                        opinfo2.setPosition(position + "");
                        opinfo2.setOperator(oj.getString("operator"));
                        opinfo2.setCode(oj.getString("code"));
                        opinfo2.setSimple(oj.getString("simple"));
                        opinfo2.setRoffer(oj.getString("roffer"));
                        operators.add(opinfo2);
                        if (oj.getString("simple").length() > 1) {
                            operatorItems.add(new OperatorItem2(oj.getString("operator"), com.dratetra.R.drawable.ic_tower));
                        }
                        position = position + 1;
                    }
                    DataCache.operators = operators;
                    OperatorSpinnerAdapter operatorSpinnerAdapter = new OperatorSpinnerAdapter(getActivity(), com.dratetra.R.id.custome_txt, operatorItems, 14, getResources().getColor(com.dratetra.R.color.white), 48);
                    operatorSpinner.setAdapter(operatorSpinnerAdapter);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }

    }

    /**
     * Guarded so a repeated fetch doesn't show the dialog twice; hideProgress likewise only
     * dismisses a visible one.
     */
    private void showProgress() {
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }
    private void hideProgress() {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * One PlanTypeFragment per entry of planTypes, in tab order, each given its index and type so
     * it can filter DataCache.typedPlans. A null planTypes makes the catch return an empty list,
     * and an exception partway returns the pages built so far.
     */
    private List<Fragment> createPages() {

        List<Fragment> pages = new ArrayList<>();
        try {

        for (int i = 0; i < planTypes.size(); i++) {
            Bundle b = new Bundle();
            b.putInt("position", i);
            b.putString("type", planTypes.get(i));
            pages.add(Fragment.instantiate(getActivity(), PlanTypeFragment.class.getName(), b));
        }
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
        return pages;
    }

    public static RechargeFragment newInstance() {
        RechargeFragment fragment = new RechargeFragment();
        return fragment;
    }

    // Offers only the operators whose code matches the given one
    private void filterOperators(String code) {
        try {
            if (getActivity() != null) {
                if (prefs.getOperatorList() != null && prefs.getOperatorList().length() > 0) {
                    operators = new ArrayList<>();
                    operatorItems = new ArrayList<>();

                    JSONArray arraynew = new JSONArray(prefs.getOperatorList());
                    // Every entry still goes into operators and DataCache.operators, so the
                    // listener can resolve any row; matching rows are inserted at index 0, which
                    // lists them in reverse JSON order, and position stays unset.
                    for (int i = 0; i < arraynew.length(); i++) {
                        JSONObject oj = arraynew.getJSONObject(i);
                        OperatorInfo2 opinfo2 = new OperatorInfo2();
                        opinfo2.setOperator(oj.getString("operator"));
                        opinfo2.setCode(oj.getString("code"));
                        opinfo2.setSimple(oj.getString("simple"));
                        opinfo2.setRoffer(oj.getString("roffer"));
                        operators.add(opinfo2);
                        if (oj.getString("simple").length() > 1 && oj.getString("code").equals(code)) {
                            operatorItems.add(0, new OperatorItem2(oj.getString("operator"), com.dratetra.R.drawable.ic_tower));
                        }
                    }

                    // The hint row appears only when nothing matches, so with a match the spinner
                    // opens on an operator rather than the hint.
                    if (operatorItems.size() == 0) {
                        operatorItems.add(0, new OperatorItem2(operatorHint, com.dratetra.R.drawable.ic_finger_right_direction));

                    }


                    DataCache.operators = operators;
                    OperatorSpinnerAdapter operatorSpinnerAdapter = new OperatorSpinnerAdapter(getActivity(), com.dratetra.R.id.custome_txt, operatorItems, 14, getResources().getColor(com.dratetra.R.color.white), 48);
                    operatorSpinner.setAdapter(operatorSpinnerAdapter);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }

    }

    /**
     * Sends an empty parameter map, since user, circle and operator are already in the URL. The
     * dialog shows first and can't be cancelled, so only onResult hides it. Offline, a warning
     * dialog shows and nothing is sent.
     */
    private void fetchPlans(String url) {
        try {
            if (Connectivity.instance.isConnected(getActivity())) { // checking network connection
                progressDialog.setMessage(Constants.PLEASE_WAIT);
                showProgress();

                HashMap<String, String> params = new HashMap<String, String>();
                BundleLoader.getInstance(getActivity()).request(callback, url, params);

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getResources().getString(com.dratetra.R.string.oops))
                        .setContentText(getActivity().getResources().getString(com.dratetra.R.string.network_conn)).show();
            }


        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(com.dratetra.R.layout.fragment_plansimple, container, false);

        try {

        // Bundle.getString returns null for an absent key, so length() below then throws and the
        // outer catch skips the rest of the setup, including both spinners.
        operatorCode = getArguments().getString(Constants.EXTRA_OPERATOR_CODE);
        operatorName = getArguments().getString(Constants.EXTRA_OPERATOR_NAME);

        viewPager = (ViewPager) rootView.findViewById(com.dratetra.R.id.viewpagerrecharge);
        tabLayout = (TabLayout) rootView.findViewById(com.dratetra.R.id.tabs);

        operatorSpinner = (Spinner) rootView.findViewById(com.dratetra.R.id.select_op);
        // A caller-supplied code and name narrow the list to operators with that code; otherwise
        // every operator with a usable simple value is offered.
        if (operatorCode.length() > 0 && operatorName.length() > 0) {

            filterOperators(operatorCode);

        } else {
            loadOperators();
        }
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                // Reset first, so the hint row or a name with no operator leaves nothing selected.
                // Rows are matched by name because the loaders skip or reorder entries; if names
                // repeat, the last match wins.
                selectedOperator = operatorHint;
                String item = operatorItems.get(position).getName();
                if (DataCache.operators != null && DataCache.operators.size() > 0) {

                    for (int i = 0; i < DataCache.operators.size(); i++) {

                        if (DataCache.operators.get(i).getOperatorName().equals(item)) {
                            selectedOperator = DataCache.operators.get(i).getSimple();
                        }
                    }
                }

                // The circle's listener fetches once both are picked, so a circle picked first
                // fetches on the operator's pick.
                circleSpinner.getOnItemSelectedListener().onItemSelected(circleSpinner, null,
                        circleSpinner.getSelectedItemPosition(), 0);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(e);
            }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });

        circleSpinner = (Spinner) rootView.findViewById(com.dratetra.R.id.select_circle);
        loadCircles();


        circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                // Starts from the hint, so row 0 or a title with no circle leaves the circle
                // unselected and no fetch follows; with repeated titles the last match wins.
                selectedCircle = circleHint;
                String item = circleItems.get(position).getName();
                if (DataCache.circles != null && DataCache.circles.size() > 0) {

                    for (int i = 0; i < DataCache.circles.size(); i++) {

                        if (DataCache.circles.get(i).getTitle().equals(item)) {
                            selectedCircle = DataCache.circles.get(i).getCode();
                        }
                    }

                    // A circle change fetches once an operator is picked; the operator's listener
                    // fetches when the circle came first.
                    if (isOperatorSelected() && isCircleSelected()) {
                        // Fills the stored plan template; replaceAll treats each placeholder as a
                        // regular expression and each value as a replacement string, in which $
                        // and \ are special. Spaces become %20 last, so spaces inside the filled
                        // values are encoded too.
                        String url = Constants.BASE_URL + prefs.getPlanUrl()
                                .replaceAll(Constants.USER_PLACEHOLDER, prefs.getUserId())
                                .replaceAll(Constants.PARAM_CIRCLE, selectedCircle)
                                .replaceAll(Constants.OPERATOR_PLACEHOLDER, selectedOperator)
                                .replaceAll(" ", "%20");
                        fetchPlans(url);

                    }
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
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        // Sets prefs, callback and the dialog that onCreateView and fetchPlans rely on; the dialog
        // can't be cancelled, so it stays until onResult hides it.
        prefs = new LocalStore(getActivity());
        callback = this;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Hides the dialog first in every case. On SUCCESS the message is not read: the tabs come from
     * DataCache.typedPlans, which this class never fills.
     */
    @Override
    public void onResult(String type, String message) {
        try {
            hideProgress();


            if (type.equals("SUCCESS")) {
                planTypes = new ArrayList<>();

                if (DataCache.typedPlans != null && DataCache.typedPlans.size() > 0) {

                    for (int j = 0; j < DataCache.typedPlans.size(); j++) {
                        planTypes.add(DataCache.typedPlans.get(j).getType());
                    }

                }
                // Dedupes the types; a HashSet keeps no set order, so the fixed list below decides
                // tab order for the types it names, matched exactly and case-sensitively. Example:
                // SMS, TOPUP, SMS, COMBO become TOPUP, SMS, COMBO; a type outside the list, such
                // as DATA, follows them in set order.
                HashSet<String> hashSet = new HashSet<String>(planTypes);
                planTypes.clear();
                planTypes.addAll(hashSet);
                ArrayList<String> sortedTypes = new ArrayList<>();
                ArrayList<String> strings = new ArrayList<String>(
                        Arrays.asList("FULLTT", "TOPUP", "3G/4G", "RATE CUTTER", "SMS", "Romaing", "COMBO", "FRC"));

                for (int k = 0; k < strings.size(); k++) {
                    String ptype = strings.get(k);
                    if(planTypes.contains(ptype)){
                        sortedTypes.add(ptype);
                        planTypes.remove(ptype);
                    }

                }
                sortedTypes.addAll(planTypes);
                planTypes = sortedTypes;
                List<Fragment> pages = createPages();
                // Pages and planTypes are passed in the same order, so page i belongs to type i.
                pagerAdapter = new PagerAdapter(getActivity(),getActivity().getSupportFragmentManager(), pages, planTypes);

                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);

            } else {
                String state = message;
                // FAILED shows an error-style dialog; ERROR and any other type show a warning;
                // each displays the message.
                if (type.equals("FAILED")) {

                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(com.dratetra.R.string.oops))
                            .setContentText(state).show();
                } else if (type.equals("ERROR")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(com.dratetra.R.string.oops))
                            .setContentText(state).show();

                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(com.dratetra.R.string.oops))
                            .setContentText(state).show();
                }

            }
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

}

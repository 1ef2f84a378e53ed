/*
 * Looks up offers for a 10-character number and an operator chosen in a spinner. The spinner is
 * built from a roffer operator JSON array in LocalStore, and the chosen name is mapped to a code
 * through DataCache.operators. A URL template filled with the user, number and operator is then
 * requested through OperatorRecordLoader. A request is sent from two paths: a spinner selection
 * while the number already has 10 characters, or a text change that makes the number exactly 10
 * characters while an operator is selected. On SUCCESS, showOffers lists DataCache.typedPlans in a
 * RecyclerView; other statuses show an alert. onCreate must precede onCreateView, since it creates
 * prefs, callback and progressDialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.support.v4.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.support.v7.widget.DefaultItemAnimator;

import com.dratetra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanRoffersFragment extends Fragment implements ResponseListener {
    public static String opcodeKey = "OPCODE";
    public static String opnameKey = "OPNAME";
    /**
     * Static and shared by all instances; set from the arguments in onCreateView, and shown in the
     * input only when it has exactly 10 characters.
     */
    public static String prefilledNumber = "";
    private static final String TAG = "yt";
    ResponseListener callback;
    private View rootView;
    private Spinner operatorSpinner;
    private LocalStore prefs;
    /**
     * Holds the matched operator code, or defaultOperator when nothing matched; both request paths
     * check it through isOperatorSelected.
     */
    private String selectedOperator = "Select Operator";
    private String defaultOperator = "Select Operator";
    ArrayList<OperatorItem2> operators;
    /**
     * Every parsed entry, whether or not it got a spinner row; published to DataCache.operators
     * for the name-to-code lookup.
     */
    List<OperatorInfo2> offers;

    private ProgressDialog progressDialog;
    private EditText numberInput;
    private OffersAdapter offersAdapter;

    /**
     * A null selectedOperator is caught and treated as not selected.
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
     * Builds the spinner the same way as the DTH screen, but filters on the roffer string. The
     * kept entries are appended in order, so a skipped entry before a kept one leaves no gap.
     */
    private void populateOperators() {
        try {
            if (getActivity() != null && prefs.getRofferOperatorJson() != null && prefs.getRofferOperatorJson().length() > 0) {
                offers = new ArrayList<>();
                operators = new ArrayList<>();
                operators.add(0,new OperatorItem2(defaultOperator, R.drawable.ic_finger_right_direction));
                JSONArray array = new JSONArray(prefs.getRofferOperatorJson());
                // Ids count every JSON entry, including those without a spinner row, starting at
                // 1.
                int j = 1;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    OperatorInfo2 offer = new OperatorInfo2();
                    offer.setId(j + "");
                    offer.setOperator(jsonObject.getString("operator"));
                    offer.setCode(jsonObject.getString("code"));
                    offer.setSimple(jsonObject.getString("simple"));
                    offer.setRoffer(jsonObject.getString("roffer"));
                    offers.add(offer);
                    // A roffer string of zero or one character keeps the entry in offers but gives
                    // it no spinner row.
                    if (jsonObject.getString("roffer").length() > 1)
                        operators.add(new OperatorItem2(jsonObject.getString("operator"), R.drawable.ic_tower));
                    j++;
                }

                // Static shared list that the spinner listener searches by operator name.
                DataCache.operators = offers;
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

    public static PlanRoffersFragment newInstance() {
        PlanRoffersFragment fragment = new PlanRoffersFragment();
        return fragment;
    }

    /**
     * Same flow as the DTH plan request, but sent through OperatorRecordLoader. Results return to
     * onResult through callback; when offline, a warning is shown and nothing is sent.
     */
    private void fetchOffers(String url){
        try {
            if (Connectivity.instance.isConnected(getActivity())) {
                progressDialog.setMessage(Constants.LOADING_MESSAGE);
                showProgress();
                HashMap<String, String> params = new HashMap<String, String>();
                OperatorRecordLoader.getInstance(getActivity()).request(callback, url, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getActivity().getResources().getString(R.string.oops)).setContentText(getActivity().getResources().getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Keeps entries whose roffer is longer than one character and whose code equals opcode. Each
     * match goes to index 0, so later matches appear first. The placeholder is added only when
     * nothing matched. No ids are set, unlike in populateOperators.
     */
    private void populateOperatorsForCode(String opcode) {
        try {
            if (getActivity() != null && prefs.getRofferOperatorJson() != null && prefs.getRofferOperatorJson().length() > 0) {
                offers = new ArrayList<>();
                operators = new ArrayList<>();
                JSONArray array = new JSONArray(prefs.getRofferOperatorJson());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    OperatorInfo2 offer = new OperatorInfo2();
                    offer.setOperator(jsonObject.getString("operator"));
                    offer.setCode(jsonObject.getString("code"));
                    offer.setSimple(jsonObject.getString("simple"));
                    offer.setRoffer(jsonObject.getString("roffer"));
                    offers.add(offer);
                    if (jsonObject.getString("roffer").length() > 1 && jsonObject.getString("code").equals(opcode)) {
                        operators.add(0,new OperatorItem2(jsonObject.getString("operator"), R.drawable.ic_tower));
                    }
                }

                if (operators.size() == 0) operators.add(0,new OperatorItem2(defaultOperator, R.drawable.ic_finger_right_direction));

                DataCache.operators = offers;
                OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(getActivity(), R.id.custome_txt, operators, 14, getResources().getColor(R.color.white), Gravity.TOP);
                operatorSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_planroffers, container, false);
        try {
            opcodeKey = getArguments().getString(Constants.EXTRA_OPERATOR_CODE);
            opnameKey = getArguments().getString(Constants.EXTRA_OPERATOR_NAME);
            // If this argument is missing, prefilledNumber becomes null and its length check
            // further down throws; the catch then skips attaching the text watcher.
            prefilledNumber = getArguments().getString(Constants.EXTRA_REQUEST_NUMBER);
            operatorSpinner = (Spinner) rootView.findViewById(R.id.select_op);
            // A non-empty code and name together restrict the spinner to that operator; otherwise
            // every operator with a usable roffer is listed.
            if (opcodeKey.length()>0 && opnameKey.length()>0){
                populateOperatorsForCode(opcodeKey);
            }else {
                populateOperators();
            }
            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Reset before the lookup, so an unmatched name, such as the placeholder,
                        // blocks the request below.
                        selectedOperator = defaultOperator;
                        String opName = operators.get(position).getName();
                        if (DataCache.operators != null && DataCache.operators.size() > 0) {
                            for (int i = 0; i < DataCache.operators.size(); i++) {
                                if (DataCache.operators.get(i).getOperatorName().equals(opName)) {
                                    selectedOperator = DataCache.operators.get(i).getOperatorCode();
                                }
                            }
                        }
                        // A request needs exactly 10 characters after trimming, plus a matched
                        // operator. Example: " 9876543210 " passes, "987654321" does not.
                        // Otherwise the selection only updates selectedOperator, and the watcher
                        // sends the request once the number is complete.
                        if ((numberInput.getText().toString().trim().length() == 10) && isOperatorSelected()) {
                            // Placeholders are regex patterns for replaceAll; the number
                            // placeholder gets the trimmed input, and any remaining spaces become
                            // %20.
                            String url = Constants.BASE_URL + prefs.getRofferUrl()
                                    .replaceAll(Constants.USER_PLACEHOLDER, prefs.getUserId())
                                    .replaceAll(Constants.NUMBER_PLACEHOLDER, numberInput.getText().toString().trim())
                                    .replaceAll(Constants.OPERATOR_PLACEHOLDER, selectedOperator)
                                    .replaceAll(" ", "%20");
                            fetchOffers(url);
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

            numberInput = (EditText) rootView.findViewById(R.id.input_number);
            // a passed-in number is fixed and cannot be edited
            if (prefilledNumber.length() == 10) {
                numberInput.setClickable(false);
                numberInput.setFocusable(false);
                // The text is set before the watcher is attached two lines below, so filling it
                // here does not itself trigger a request; the fetch then comes from the spinner
                // selection, since the length is already 10.
                numberInput.setText(prefilledNumber);
                numberInput.setSelection(numberInput.length());
                numberInput.setEnabled(false);
            }
            numberInput.addTextChangedListener(new NumberWatcher(numberInput));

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
        // Creates prefs, callback and the non-cancelable progress dialog, all of which the request
        // and result paths rely on.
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
                showOffers();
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

    /**
     * Each call builds a new adapter over DataCache.typedPlans, with an empty string as the third
     * argument, and registers another touch listener. Both click handlers are empty, so taps on
     * offers have no effect.
     */
    public void showOffers() {
        try {
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
            offersAdapter = new OffersAdapter(getActivity(), DataCache.typedPlans, "");
            // Fixed size tells the RecyclerView that item changes do not resize the list view
            // itself.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(offersAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onLongItemClick(View view, int position) {
                }
            }));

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

    /**
     * Tied to the view passed in; onTextChanged switches on that view's id, and only the
     * input_number case acts.
     */
    class NumberWatcher implements TextWatcher {

        private View view;
        private NumberWatcher(View view) {
            this.view = view;
        }
        public void afterTextChanged(Editable s) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs on every edit. The inner checks pass only when the trimmed text is exactly 10
         * characters, so typing the 10th digit can send a request, while an 11th character does
         * nothing. Replacing one digit of a 10-character number sends another request. The
         * keyboard is hidden at 10 characters even when no operator is selected.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_number:
                    try {
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            if ((numberInput.getText().toString().trim().length() == 10)) {
                                if (isOperatorSelected()) {
                                    String url = Constants.BASE_URL + prefs.getRofferUrl()
                                            .replaceAll(Constants.USER_PLACEHOLDER, prefs.getUserId())
                                            .replaceAll(Constants.NUMBER_PLACEHOLDER, numberInput.getText().toString().trim())
                                            .replaceAll(Constants.OPERATOR_PLACEHOLDER, selectedOperator)
                                            .replaceAll(" ", "%20");
                                    fetchOffers(url);
                                }
                                // A failure to hide the keyboard, such as a detached fragment, is
                                // ignored so the soft-input mode below is still applied.
                                try {
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
                                } catch (Exception ignored) {
                                }
                                // If the fragment is detached, getActivity returns null here; the
                                // outer catch logs the failure under the input_pn tag.
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.log(TAG + "  input_pn");
                        Logger.log(e);
                    }
                    break;
            }
        }
    }
}

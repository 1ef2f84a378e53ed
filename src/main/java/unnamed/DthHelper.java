/*
 * Parses the session's stored operator and dropdown JSON into the static lists of DataCache when
 * an instance is built. The lookups search DataCache.operatorInfos, so they see whatever the last
 * successful parse by any instance stored. A parse failure is logged, and the lists that were not
 * yet replaced keep their old contents.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the session's recharge operators and their dropdown choices into DataCache, and finds an
 * operator's code by its name.
 */
public class DthHelper {

    public DthHelper(Context context) {
        LocalStore session = new LocalStore(context);
        try {
            List<OperatorInfo2> operators = new ArrayList<>();
            // A missing list comes back from LocalStore as "", and new JSONArray("") throws. The
            // catch then logs it and DataCache is left untouched.
            JSONArray array = new JSONArray(session.getRechargeOperatorJson());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                OperatorInfo2 operator = new OperatorInfo2();
                // Each of these four keys is required, and getString throws when one is missing.
                // The optString reads below give "" or the stated default instead.
                operator.operator = item.getString("operatorname");
                operator.code = item.getString("operatorcode");
                operator.serviceType = item.getString("servicetype");
                operator.enabled = item.getString("enabled");
                operator.icon = item.optString("icon");
                // The service code falls back to the operator's own code, and both field flags
                // fall back to "false".
                operator.serviceCode = item.optString("servicecode", operator.code);
                operator.fieldOneEnabled = item.optString("fieldoneenabled", "false");
                operator.fieldOneType = item.optString("fieldonetype");
                operator.fieldOneLabel = item.optString("fieldonelabel");
                operator.fieldTwoEnabled = item.optString("fieldtwoenabled", "false");
                operator.fieldTwoType = item.optString("fieldtwotype");
                operator.fieldTwoLabel = item.optString("fieldtwolabel");
                operator.accountLabel = item.optString("accountlabel");
                operators.add(operator);
            }
            // The list is published only after every element has parsed, so one bad element leaves
            // the previous list in place.
            DataCache.operatorInfos = operators;
            DataCache.dropdownOneItems = banks(session.getDropdownOneJson());
            // If dropdown two fails to parse, dropdown one has already been replaced while
            // dropdown two keeps its old list.
            DataCache.dropdownTwoItems = banks(session.getDropdownTwoJson());
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    private static List<BankItem> banks(String json) throws Exception {
        List<BankItem> banks = new ArrayList<>();
        // Unlike the operator list, an empty stored dropdown counts as no choices rather than an
        // error.
        JSONArray array = new JSONArray(json.isEmpty() ? "[]" : json);
        for (int i = 0; i < array.length(); i++) {
            BankItem bank = new BankItem();
            // Each choice needs "servicecode", "name" and "code"; a missing one throws and aborts
            // the whole load.
            bank.serviceCode = array.getJSONObject(i).getString("servicecode");
            bank.name = array.getJSONObject(i).getString("name");
            bank.code = array.getJSONObject(i).getString("code");
            banks.add(bank);
        }
        return banks;
    }

    /**
     * The code of the operator with this name and service type, or "" when there is none.
     */
    public String getOperatorCode(Context context, String name, String serviceType) {
        // The context is not used; both public lookups delegate to find.
        return find(name, serviceType);
    }

    /**
     * The code of the first operator with this name, or "" when there is none.
     */
    public String getOperatorCodeByName(Context context, String name) {
        return find(name, null);
    }

    private static String find(String name, String serviceType) {
        for (OperatorInfo2 operator : DataCache.operatorInfos) {
            // Names are compared exactly and case-sensitively, and the first match in list order
            // wins. A null serviceType matches any type: with entries "X"/DTH then "X"/PREPAID, a
            // name-only lookup of "X" returns the DTH code. The name must not be null.
            if (name.equals(operator.getOperatorName())
                    && (serviceType == null || serviceType.equals(operator.getServiceType()))) {
                return operator.getOperatorCode();
            }
        }
        return "";
    }
}

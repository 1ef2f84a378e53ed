/*
 * Keeps app-wide data in static fields that screens read and replace without any locking.
 * RechargeFragment publishes its parsed operators and circles here and builds its tabs from
 * typedPlans, which PlanTypeFragment then filters per page, as PlanListFragment does with plans.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DataCache {

    public static List<OperatorDetail> operatorDetails = new ArrayList<>();
    public static List<PlanDetail> plans = new ArrayList<>();
    public static List<CircleInfo> circles = new ArrayList<>();
    public static List<Plan> typedPlans = new ArrayList<>();
    public static List<OperatorInfo2> operators = new ArrayList<>();
    public static List<OperatorInfo2> operatorInfos = new ArrayList<>();
    public static List<Beneficiary> beneficiaries = new ArrayList<>();
    public static List<BillItem> billDetails = new ArrayList<>();
    public static List<HistoryEntry> historyEntries = new ArrayList<>();
    public static List<ProviderGroup> providerGroups = new ArrayList<>();
    /**
     * Null until something assigns it, unlike the lists, which start empty.
     */
    public static RemittanceDetails remittanceDetails;
    public static List<TransactionDetail> transactions = new ArrayList<>();
    /**
     * The wildcard type accepts a list of any UserEntry subtype but rejects add calls, so it can
     * only be replaced.
     */
    public static List<? extends UserEntry> userItems = new ArrayList<>();
    public static List<UserTransaction> userTransactions = new ArrayList<>();
    public static List<BankItem> dropdownOneItems = new ArrayList<>();
    public static List<BankItem> dropdownTwoItems = new ArrayList<>();
    public static List<MenuItem> menuItems = new ArrayList<>();
}

/*
 * Sends requests through each request-layer class to the server at Backend.start's base URL and
 * checks the listener's answer. Form fields come from Backend.form as alternating names and
 * values. Besides the type and message the listener receives, tests read what the class stored in
 * DataCache or LocalStore. Some tests chain calls whose later answers depend on server state
 * changed by the earlier ones, as in the one-time-code and retransmit cases.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each request-layer job through the real Volley queue against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    private Context context;
    private String base;
    /**
     * Listener for the first request of each test; tests that send further requests create their
     * own Results.
     */
    private final Backend.Result result = new Backend.Result();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        base = Backend.start();
    }

    @Test
    public void beneficiariesOfTheSender() throws Exception {
        // Sender 9876500001 has two beneficiaries: the listener gets type "0" with a count
        // message, and the list is stored in DataCache.
        BeneficiaryListRequest.getInstance(context).sendBeneficiaryList(result, base + "dmr/beneficiaries",
                Backend.form("mobile", "9876500001"));
        result.await();
        assertEquals("0", result.type);
        assertEquals("2 beneficiaries", result.message);
        assertEquals(2, DataCache.beneficiaries.size());
        assertEquals("Landlord", DataCache.beneficiaries.get(1).getNickname());
    }

    @Test
    public void billOfTheAccount() throws Exception {
        // A fetched bill gives type BILL with message "true" and stores the customer details.
        BillFetcher.getInstance(context).sendRequest(result, base + "bill/fetch",
                Backend.form("number", "100200300", "operator", "MSEB"));
        result.await();
        assertEquals("BILL", result.type);
        assertEquals("true", result.message);
        assertEquals("Anil Kulkarni", DataCache.billDetails.get(0).getCustomerName());
    }

    @Test
    public void typedPlansInTheCodesOrder() throws Exception {
        // Typed plans keep a fixed order of type codes: index 0 is FULLTT, index 2 TOPUP and index
        // 3 an SMS plan priced 26.
        BundleLoader.getInstance(context).request(result, base + "plans?operator=AT&circle=DL", Backend.form());
        result.await();
        assertEquals("SUCCESS", result.type);
        assertEquals("Load", result.message);
        assertEquals(4, DataCache.typedPlans.size());
        assertEquals("FULLTT", DataCache.typedPlans.get(0).getType());
        assertEquals("TOPUP", DataCache.typedPlans.get(2).getType());
        assertEquals("SMS", DataCache.typedPlans.get(3).getType());
        assertEquals("26", DataCache.typedPlans.get(3).getPrice());
    }

    @Test
    public void creditMovesBalanceAndShortDebitFails() throws Exception {
        CrdrHandler handler = CrdrHandler.getInstance(context);
        // One handler instance serves both calls: a credit of 100 from 1001 to 1002 succeeds, and
        // a debit of 99999 from 1001 to 1003 fails for lack of balance.
        handler.sendRequest(result, base + "balance/transfer",
                Backend.form("userid", "1001", "touser", "1002", "amount", "100", "type", "CR"));
        result.await();
        assertEquals("CRDR", result.type);
        assertTrue(result.message, result.message.startsWith("Credited 100"));

        Backend.Result second = new Backend.Result();
        handler.sendRequest(second, base + "balance/transfer",
                Backend.form("userid", "1001", "touser", "1003", "amount", "99999", "type", "DR"));
        second.await();
        assertEquals("FAILED", second.type);
        assertEquals("Insufficient balance", second.message);
    }

    @Test
    public void usersWithDmrBalance() throws Exception {
        // Loads the users with DMR balance under 1001 into DataCache.userItems; index 1 has
        // username sita.
        DmrUserFetcher.getInstance(context).sendRequest(result, base + "users/dmr", Backend.form("userid", "1001"));
        result.await();
        assertEquals("USER", result.type);
        assertEquals("Load", result.message);
        assertEquals(2, DataCache.userItems.size());
        assertEquals("sita", DataCache.userItems.get(1).getUsername());
    }

    @Test
    public void historyOfThePostedUser() throws Exception {
        // Stores the posted user's history in DataCache; the second entry's transaction id is
        // T5000.
        HistoryRequest.getInstance(context).request(result, base + "history", Backend.form("userid", "1001"));
        result.await();
        assertEquals("HISTORY", result.type);
        assertEquals("Load", result.message);
        assertEquals(2, DataCache.historyEntries.size());
        assertEquals("T5000", DataCache.historyEntries.get(1).getTranId());
    }

    @Test
    public void rOffersOfTheNumber() throws Exception {
        // Offer entries are stored as typed plans whose type text combines the operator code and
        // the number as "1 ( 9876543210 ) ", trailing space included.
        OperatorRecordLoader.getInstance(context).request(result, base + "roffer?number=9876543210&operator=1",
                Backend.form());
        result.await();
        assertEquals("SUCCESS", result.type);
        assertEquals("Load", result.message);
        assertEquals(2, DataCache.typedPlans.size());
        assertEquals("1 ( 9876543210 ) ", DataCache.typedPlans.get(0).getType());
        assertEquals("19", DataCache.typedPlans.get(1).getPrice());
    }

    @Test
    public void oneTimeCodeCreatedQueriedAndDeleted() throws Exception {
        // The create call's message is the reference used by the next three calls: status answers
        // "23" while the code exists, delete answers "DEL", and a later status query answers "24".
        OtcRequest.getInstance(context).sendOtc(result, base + "otc/create",
                Backend.form("userid", "1002", "amount", "500"));
        result.await();
        assertEquals("OTC", result.type);
        String reference = result.message;

        Backend.Result status = new Backend.Result();
        OtcStatusRequest.getInstance(context).sendOtcStatus(status, base + "otc/status",
                Backend.form("reference", reference));
        status.await();
        assertEquals("23", status.type);
        assertEquals(reference, status.message);

        Backend.Result deleted = new Backend.Result();
        OtcDeleteRequest.getInstance(context).sendOtcDelete(deleted, base + "otc/delete",
                Backend.form("reference", reference));
        deleted.await();
        assertEquals("DEL", deleted.type);
        assertEquals(reference, deleted.message);

        Backend.Result gone = new Backend.Result();
        OtcStatusRequest.getInstance(context).sendOtcStatus(gone, base + "otc/status",
                Backend.form("reference", reference));
        gone.await();
        assertEquals("24", gone.type);
    }

    @Test
    public void dthPlansOfBothKinds() throws Exception {
        // Three DTH plans are stored: plan 0 has a three-month price of 720, plan 1 a six-month
        // price of "0", and plan 2 the add-on pack type.
        PlanLoader.getInstance(context).request(result, base + "dth-plans?operator=TS", Backend.form());
        result.await();
        assertEquals("SUCCESS", result.type);
        assertEquals("Load", result.message);
        assertEquals(3, DataCache.plans.size());
        assertEquals("720", DataCache.plans.get(0).getThreeMonthPrice());
        assertEquals("0", DataCache.plans.get(1).getSixMonthPrice());
        assertEquals("Add-On Pack", DataCache.plans.get(2).getType());
    }

    @Test
    public void dthCustomerInfoIsPassedOnRaw() throws Exception {
        // The customer-info answer reaches the listener as its message string, which contains the
        // customer's name.
        PlanRequester.getInstance(context).requestPlans(result, base + "dth/customer",
                Backend.form("number", "3012345678", "operator", "TS"));
        result.await();
        assertEquals("SUCCESS", result.type);
        assertTrue(result.message, result.message.contains("Meena Iyer"));
    }

    @Test
    public void commissionGroupsKeepTheirOwnProviders() throws Exception {
        // Two provider groups are stored with message "null"; group 0 holds two providers and
        // group 1 one, whose slab 1 carries commission 0.5.
        ProviderListRequest.getInstance(context).request(result, base + "commission", Backend.form("userid", "1001"));
        result.await();
        assertEquals("COMM", result.type);
        assertEquals("null", result.message);
        assertEquals(2, DataCache.providerGroups.size());
        assertEquals(2, DataCache.providerGroups.get(0).getProviders().size());
        assertEquals("IMPS", DataCache.providerGroups.get(1).getProviders().get(0).getProviderName());
        assertEquals(1, DataCache.providerGroups.get(1).getProviders().size());
        assertEquals("0.5", DataCache.providerGroups.get(1).getProviders().get(0).getSlabs().get(1).getCommission());
    }

    @Test
    public void remittanceDetailsOfTheBeneficiary() throws Exception {
        // Type "101" carries the details of beneficiary B102, which are stored in
        // DataCache.remittanceDetails.
        RemittanceDetailsRequest.getInstance(context).sendRemittanceDetails(result, base + "dmr/remittance",
                Backend.form("mobile", "9876500001", "benecode", "B102"));
        result.await();
        assertEquals("101", result.type);
        assertEquals("Details of B102", result.message);
        assertEquals("Prakash Shetty", DataCache.remittanceDetails.getBeneficiaryName());
        assertEquals("HDFC Bank", DataCache.remittanceDetails.getBankName());
    }

    @Test
    public void otpResentToTheSender() throws Exception {
        // The message masks the sender's number except for its last four digits.
        ResendOtpRequest.getInstance(context).sendResendOtp(result, base + "dmr/resend-otp",
                Backend.form("mobile", "9876500002"));
        result.await();
        assertEquals("RESEND", result.type);
        assertEquals("OTP sent to ******0002", result.message);
    }

    @Test
    public void failedTransferIsSentAgainOnce() throws Exception {
        // The first retransmit of A3002 gives RETRANS; sending the same id again gives type "5",
        // so the second attempt depends on the first having gone through.
        RetransmitRequest.getInstance(context).sendRetransmit(result, base + "dmr/retransmit",
                Backend.form("tranid", "A3002"));
        result.await();
        assertEquals("RETRANS", result.type);
        assertTrue(result.message.startsWith("IMPS"));

        Backend.Result again = new Backend.Result();
        RetransmitRequest.getInstance(context).sendRetransmit(again, base + "dmr/retransmit",
                Backend.form("tranid", "A3002"));
        again.await();
        assertEquals("5", again.type);
    }

    @Test
    public void accountVerificationNamesTheHolder() throws Exception {
        // Verification gives type RVB0, the holder's name in the message and a response object
        // with status SUCCESS.
        RvbTransferHandler.getInstance(context).sendRequest(result, base + "dmr/verify-account",
                Backend.form("userid", "1002", "mobile", "9876500001", "benecode", "B101"));
        result.await();
        assertEquals("RVB0", result.type);
        assertEquals("Account verified: Vikram Rao", result.message);
        assertEquals("SUCCESS", result.response.getStatus());
    }

    @Test
    public void passwordChangeChecksTheOldOne() throws Exception {
        // A wrong old password for user 1004 gives FAILED with the mismatch message.
        StatusCodeRequest.getInstance(context).request(result, base + "password/change",
                Backend.form("userid", "1004", "oldpassword", "wrong", "newpassword", "abcd1234"));
        result.await();
        assertEquals("FAILED", result.type);
        assertEquals("Old password does not match", result.message);
    }

    @Test
    public void senderCheckKnowsTheSender() throws Exception {
        // A known sender gives type TXN, while the message is the generic one.
        StatusFetcher.getInstance(context).sendRequest(result, base + "dmr/validate", Backend.form("mobile", "9876500002"));
        result.await();
        assertEquals("TXN", result.type);
        assertEquals("Server not Responding!", result.message);
    }

    @Test
    public void complaintOnOwnTransaction() throws Exception {
        // The complaint id is CMP followed by digits, and the message names the transaction it was
        // raised on.
        StatusRequest.getInstance(context).request(result, base + "complaint",
                Backend.form("userid", "1001", "tranid", "T5001"));
        result.await();
        assertEquals("COMP", result.type);
        assertTrue(result.message, result.message.matches("Complaint CMP\\d+ registered for T5001"));
    }

    @Test
    public void transactionsOfTheSender() throws Exception {
        // Only a lower bound is checked on the size, while the first two entries must be A3001 and
        // an entry of 2500.
        TransactionHistoryRequest.getInstance(context).sendTransactionHistory(result, base + "dmr/transactions",
                Backend.form("mobile", "9876500001"));
        result.await();
        assertEquals("TD", result.type);
        assertEquals("2 transactions", result.message);
        assertTrue(DataCache.transactions.size() >= 2);
        assertEquals("A3001", DataCache.transactions.get(0).getAgentTransId());
        assertEquals("2500", DataCache.transactions.get(1).getAmount());
    }

    @Test
    public void transferToABeneficiary() throws Exception {
        TransferResponseHandler handler = TransferResponseHandler.getInstance(context);
        // A transfer of 500 to B101 reports the beneficiary's nickname and carries a response
        // object with status SUCCESS.
        handler.sendRequest(result, base + "dmr/transfer",
                Backend.form("userid", "1001", "mobile", "9876500001", "benecode", "B101", "amount", "500"));
        result.await();
        assertEquals("TRANSFER", result.type);
        assertEquals("Rs 500 sent to Brother", result.message);
        assertEquals("SUCCESS", result.response.getStatus());
    }

    @Test
    public void transferStatusOfAFailedTransfer() throws Exception {
        // The message joins the transaction id, its status and the status text.
        TransferStatusRequest.getInstance(context).request(result, base + "dmr/transfer-status",
                Backend.form("tranid", "A3001"));
        result.await();
        assertEquals("SUCCESS", result.type);
        assertEquals("A3001 SUCCESS: Transferred", result.message);
    }

    @Test
    public void profileUpdate() throws Exception {
        // The update message names the username of the posted user id.
        UpdateStatusFetcher.getInstance(context).sendRequest(result, base + "profile/update",
                Backend.form("userid", "1003", "name", "Sita General Stores"));
        result.await();
        assertEquals("UPDATE", result.type);
        assertEquals("Profile of sita updated", result.message);
    }

    @Test
    public void usersBelowTheAgent() throws Exception {
        // UserFetcher and UserListRequest both fill DataCache.userItems but answer with different
        // types, USER here and DOWNUSER below.
        UserFetcher.getInstance(context).sendRequest(result, base + "users", Backend.form("userid", "1001"));
        result.await();
        assertEquals("USER", result.type);
        assertEquals("Load", result.message);
        assertEquals(2, DataCache.userItems.size());
        assertEquals("Ravi Mobiles", DataCache.userItems.get(0).getName());
    }

    @Test
    public void userNamesBelowTheAgent() throws Exception {
        UserListRequest.getInstance(context).request(result, base + "users/list", Backend.form("userid", "1002"));
        result.await();
        assertEquals("DOWNUSER", result.type);
        assertEquals("Load", result.message);
        assertEquals(1, DataCache.userItems.size());
        assertEquals("mohan", DataCache.userItems.get(0).getUsername());
    }

    @Test
    public void rechargesOfTheUsersBelow() throws Exception {
        // Recharges of the users under 1001 are stored in DataCache.userTransactions; the second
        // has amount 49.
        UserTransactionRequest.getInstance(context).request(result, base + "users/transactions",
                Backend.form("userid", "1001"));
        result.await();
        assertEquals("DOWN", result.type);
        assertEquals("Load", result.message);
        assertEquals(2, DataCache.userTransactions.size());
        assertEquals("49", DataCache.userTransactions.get(1).getAmt());
    }

    @Test
    public void balanceRepliesStoreTheSession() throws Exception {
        // The store is created before the request and read after it, so the session id written by
        // the balance reply must start with "S1002-", from the posted user id.
        LocalStore store = new LocalStore(context);
        VbrBalanceHandler.getInstance(context).sendRequest(result, base + "dmr/balance", Backend.form("userid", "1002"));
        result.await();
        assertEquals("VBR0", result.type);
        assertEquals("750.00", result.message);
        assertTrue(store.getSessionId().startsWith("S1002-"));

        Backend.Result dmr = new Backend.Result();
        // Unknown user 1999 gives VDB1 with the no-such-user message.
        VdbBalanceHandler.getInstance(context).sendRequest(dmr, base + "dmr/dmr-balance", Backend.form("userid", "1999"));
        dmr.await();
        assertEquals("VDB1", dmr.type);
        assertEquals("No such user", dmr.message);
    }

    @Test
    public void remitterLookupAndOtpCheck() throws Exception {
        // Remitter lookup gives VRT0 with the name and verification state; the OTP 0000 sent for
        // 9876500002 is rejected with VRTAV1.
        VrtHandler.getInstance(context).sendRequest(result, base + "dmr/remitter", Backend.form("mobile", "9876500001"));
        result.await();
        assertEquals("VRT0", result.type);
        assertEquals("Kiran Rao (verified)", result.message);

        Backend.Result verify = new Backend.Result();
        VrtavHandler.getInstance(context).sendRequest(verify, base + "dmr/remitter-verify",
                Backend.form("mobile", "9876500002", "otp", "0000"));
        verify.await();
        assertEquals("VRTAV1", verify.type);
        assertEquals("Invalid OTP", verify.message);
    }
}

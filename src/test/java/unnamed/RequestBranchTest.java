/*
 * Checks how each request-layer class reports unusual answers to its listener. Backend.start
 * supplies a base URL before each test, and Backend.reply builds a URL whose answer has the given
 * status and body. Each request gets its own Backend.Result, which is awaited before its type,
 * message, response and calls fields are compared. Several cases also check what the class leaves
 * in DataCache. The results map and its helper collect many listeners, so a single wait can cover
 * a batch of requests sent together.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The branches the request layer rests on: empty bodies, HTTP errors, missing keys, no response,
 * overlapping requests and the server's own failure answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestBranchTest {

    /**
     * Application context passed to every getInstance call.
     */
    private Context context;
    /**
     * Root URL from Backend.start; service paths are appended to it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Runs before every test, so each test gets its own base URL from Backend.start.
        base = Backend.start();
    }

    /**
     * Sends through StatusFetcher with an empty form and returns the awaited result; most
     * HTTP-status cases go through this helper.
     */
    private Backend.Result status(String url) throws Exception {
        Backend.Result result = new Backend.Result();
        StatusFetcher.getInstance(context).sendRequest(result, url, Backend.form());
        return result.await();
    }

    @Test
    public void emptyBodiesAsEachClassTreatsThem() throws Exception {
        Backend.Result result = new Backend.Result();
        // Each class maps an empty or near-empty body in its own way, so every call below pairs
        // one class with the exact type and message it gives.
        StatusRequest.getInstance(context).request(result, Backend.reply(200, ""), Backend.form());
        result.await();
        assertEquals("ELSE", result.type);
        assertEquals("Server not Responding!", result.message);

        result = status(Backend.reply(200, "[]"));
        assertEquals("ERROR", result.type);
        assertEquals("Something wrong happening!!", result.message);

        result = new Backend.Result();
        ProviderListRequest.getInstance(context).request(result, Backend.reply(200, "null"), Backend.form());
        result.await();
        assertEquals("ERROR", result.type);
        assertEquals("Server not Responding!", result.message);

        result = new Backend.Result();
        // An empty JSON array counts as a BILL result with message "null", not as an error, and
        // billDetails is left null.
        BillFetcher.getInstance(context).sendRequest(result, Backend.reply(200, "[]"), Backend.form());
        result.await();
        assertEquals("BILL", result.type);
        assertEquals("null", result.message);
        assertNull(DataCache.billDetails);

        result = new Backend.Result();
        DmrUserFetcher.getInstance(context).sendRequest(result, Backend.reply(200, ""), Backend.form());
        result.await();
        assertEquals("ELSE", result.type);
        assertEquals("No Record Found!", result.message);

        result = new Backend.Result();
        // Here the empty answer comes from the server's users/list path for user 1004, not from a
        // fixed reply.
        UserListRequest.getInstance(context).request(result, base + "users/list", Backend.form("userid", "1004"));
        result.await();
        assertEquals("ELSE", result.type);
        assertEquals("No Record Found User!", result.message);

        result = new Backend.Result();
        // Number 1111111111 has no customer record, which gives ELSE with the no-record message.
        PlanRequester.getInstance(context).requestPlans(result, base + "dth/customer",
                Backend.form("number", "1111111111", "operator", "TS"));
        result.await();
        assertEquals("ELSE", result.type);
        assertEquals("No Record Found!", result.message);

        result = new Backend.Result();
        // A "null" body gives ELSE with no response object attached.
        TransferResponseHandler.getInstance(context).sendRequest(result, Backend.reply(200, "null"), Backend.form());
        result.await();
        assertEquals("ELSE", result.type);
        assertNull(result.response);
    }

    @Test
    public void httpErrorsGiveTheMatchingMessage() throws Exception {
        // An unknown path yields the not-found message; 500, 503 and 504 each map to their own
        // constant.
        assertEquals(Constants.NOT_FOUND_MESSAGE, status(base + "no/such/service").message);
        assertEquals(Constants.SERVER_ERROR_MESSAGE, status(Backend.reply(500, "{}")).message);
        assertEquals(Constants.SERVICE_UNAVAILABLE_MESSAGE, status(Backend.reply(503, "{}")).message);
        assertEquals(Constants.GATEWAY_TIMEOUT_MESSAGE, status(Backend.reply(504, "{}")).message);
        // Any other status, 400 here, falls back to type ERROR with the default message.
        Backend.Result other = status(Backend.reply(400, "{}"));
        assertEquals("ERROR", other.type);
        assertEquals(Constants.DEFAULT_ERROR_MESSAGE, other.message);

        Backend.Result recharge = new Backend.Result();
        // TransferResponseHandler maps 503 to the same message as StatusFetcher.
        TransferResponseHandler.getInstance(context).sendRequest(recharge, Backend.reply(503, "{}"), Backend.form());
        recharge.await();
        assertEquals("ERROR", recharge.type);
        assertEquals(Constants.SERVICE_UNAVAILABLE_MESSAGE, recharge.message);
    }

    @Test
    public void missingKeysAreErrorsAndKeepTheOldList() throws Exception {
        // A SUCCESS status code is not enough: a body missing the other keys the parser reads is
        // still reported as ERROR.
        Backend.Result result = status(Backend.reply(200, "{\"statuscode\":\"SUCCESS\"}"));
        assertEquals("ERROR", result.type);
        assertEquals("Something wrong happening!!", result.message);

        // The cached list object is captured before the call; after the array item fails to parse,
        // the very same object must remain in DataCache.userItems.
        List<? extends UserEntry> before = DataCache.userItems;
        result = new Backend.Result();
        UserFetcher.getInstance(context).sendRequest(result,
                Backend.reply(200, "[{\"username\":\"a\",\"name\":\"A\",\"userid\":\"1\"}]"), Backend.form());
        result.await();
        assertEquals("ERROR", result.type);
        assertSame(before, DataCache.userItems);
    }

    /**
     * Listeners keyed by a name that doubles as the assertion message; insertion order keeps the
     * checks in send order. JUnit creates a new test instance for each test, so the map starts
     * empty every time.
     */
    private final Map<String, Backend.Result> results = new LinkedHashMap<>();

    /**
     * Stores a fresh Result under name, replacing any earlier one with that name, and returns it.
     */
    private Backend.Result result(String name) {
        results.put(name, new Backend.Result());
        return results.get(name);
    }

    @Test
    public void requestWithoutResponseReachesTheListener() throws Exception {
        String url;
        // Binding port 0 picks a free port, and closing the socket right away leaves nothing
        // listening there, so every request below fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        // One form map is shared by all the requests in the batch.
        Map<String, String> form = Backend.form();
        BeneficiaryListRequest.getInstance(context).sendBeneficiaryList(result("BeneficiaryList"), url, form);
        BillFetcher.getInstance(context).sendRequest(result("Bill"), url, form);
        BundleLoader.getInstance(context).request(result("Bundle"), url, form);
        CrdrHandler.getInstance(context).sendRequest(result("Crdr"), url, form);
        CustomerApi.getInstance(context).post(result("Customer"), url, form);
        DmrUserFetcher.getInstance(context).sendRequest(result("DmrUser"), url, form);
        HistoryRequest.getInstance(context).request(result("History"), url, form);
        OperatorRecordLoader.getInstance(context).request(result("OperatorRecord"), url, form);
        OtcDeleteRequest.getInstance(context).sendOtcDelete(result("OtcDelete"), url, form);
        OtcRequest.getInstance(context).sendOtc(result("Otc"), url, form);
        OtcStatusRequest.getInstance(context).sendOtcStatus(result("OtcStatus"), url, form);
        PlanLoader.getInstance(context).request(result("PlanLoader"), url, form);
        PlanRequester.getInstance(context).requestPlans(result("PlanRequester"), url, form);
        ProviderListRequest.getInstance(context).request(result("ProviderList"), url, form);
        RechargeApi.getInstance(context).sendRecharge(result("Recharge"), url, form);
        RemittanceDetailsRequest.getInstance(context).sendRemittanceDetails(result("Remittance"), url, form);
        ResendOtpRequest.getInstance(context).sendResendOtp(result("ResendOtp"), url, form);
        RetransmitRequest.getInstance(context).sendRetransmit(result("Retransmit"), url, form);
        RvbTransferHandler.getInstance(context).sendRequest(result("Rvb"), url, form);
        StatusCodeRequest.getInstance(context).request(result("StatusCode"), url, form);
        StatusFetcher.getInstance(context).sendRequest(result("StatusFetcher"), url, form);
        StatusRequest.getInstance(context).request(result("Status"), url, form);
        TransactionHistoryRequest.getInstance(context).sendTransactionHistory(result("TransactionHistory"), url, form);
        TransferResponseHandler.getInstance(context).sendRequest(result("Transfer"), url, form);
        TransferStatusRequest.getInstance(context).request(result("TransferStatus"), url, form);
        UpdateStatusFetcher.getInstance(context).sendRequest(result("UpdateStatus"), url, form);
        UserFetcher.getInstance(context).sendRequest(result("User"), url, form);
        UserListRequest.getInstance(context).request(result("UserList"), url, form);
        UserTransactionRequest.getInstance(context).request(result("UserTransaction"), url, form);
        VbrBalanceHandler.getInstance(context).sendRequest(result("Vbr"), url, form);
        VdbBalanceHandler.getInstance(context).sendRequest(result("Vdb"), url, form);
        VrtHandler.getInstance(context).sendRequest(result("Vrt"), url, form);
        VrtavHandler.getInstance(context).sendRequest(result("Vrtav"), url, form);
        // Waits until every listener has been called at least once; the loop then requires exactly
        // one call, type ERROR and the default message for each class.
        Backend.await(() -> results.values().stream().allMatch(result -> result.calls > 0));
        for (Map.Entry<String, Backend.Result> each : results.entrySet()) {
            assertEquals(each.getKey(), 1, each.getValue().calls);
            assertEquals(each.getKey(), "ERROR", each.getValue().type);
            assertEquals(each.getKey(), Constants.DEFAULT_ERROR_MESSAGE, each.getValue().message);
        }
    }

    /**
     * Adapts each class's differently named send method to one shape, so the loop can fire two
     * requests at every class the same way.
     */
    private interface Send {
        void to(Backend.Result result, String url);
    }

    /**
     * A second request sent before the first one's reply: each reply reaches its own caller.
     */
    @Test
    public void overlappingRequestsReachTheirOwnCallers() throws Exception {
        Map<String, String> form = Backend.form();
        Map<String, Send> senders = new LinkedHashMap<>();
        senders.put("DmrUser", (result, url) -> DmrUserFetcher.getInstance(context).sendRequest(result, url, form));
        senders.put("PlanRequester", (result, url) -> PlanRequester.getInstance(context).requestPlans(result, url, form));
        senders.put("Retransmit", (result, url) -> RetransmitRequest.getInstance(context).sendRetransmit(result, url, form));
        senders.put("Rvb", (result, url) -> RvbTransferHandler.getInstance(context).sendRequest(result, url, form));
        senders.put("Transfer", (result, url) -> TransferResponseHandler.getInstance(context).sendRequest(result, url, form));
        senders.put("Vrtav", (result, url) -> VrtavHandler.getInstance(context).sendRequest(result, url, form));
        for (Map.Entry<String, Send> sender : senders.entrySet()) {
            Backend.Result first = result(sender.getKey() + " first");
            Backend.Result second = result(sender.getKey() + " second");
            // The first request gets a 404 answer and the second a 503, sent back to back on the
            // same singleton. A reply handed to the wrong listener would show up as a second call
            // or as a message that does not match its status.
            sender.getValue().to(first, Backend.reply(404, "{}"));
            sender.getValue().to(second, Backend.reply(503, "{}"));
        }
        Backend.await(() -> results.values().stream().allMatch(result -> result.calls > 0));
        for (Map.Entry<String, Backend.Result> each : results.entrySet()) {
            assertEquals(each.getKey(), 1, each.getValue().calls);
            assertEquals(each.getKey(), each.getKey().endsWith("first") ? Constants.NOT_FOUND_MESSAGE
                    : Constants.SERVICE_UNAVAILABLE_MESSAGE, each.getValue().message);
        }
    }

    @Test
    public void serverFailureAnswers() throws Exception {
        // A three-digit mobile is rejected by the server with FAILED and its own message.
        Backend.Result result = status(base + "dmr/validate?mobile=123");
        assertEquals("FAILED", result.type);
        assertEquals("Invalid mobile number", result.message);

        result = new Backend.Result();
        // For this account BillFetcher still stores the bill details but reports message "false".
        BillFetcher.getInstance(context).sendRequest(result, base + "bill/fetch",
                Backend.form("number", "555000111", "operator", "BESCOM"));
        result.await();
        assertEquals("false", result.message);
        assertEquals("Rekha Gowda", DataCache.billDetails.get(0).getCustomerName());

        result = new Backend.Result();
        // An unknown operator code gives FAILED and leaves typedPlans empty.
        BundleLoader.getInstance(context).request(result, base + "plans?operator=XX&circle=DL", Backend.form());
        result.await();
        assertEquals("FAILED", result.type);
        assertEquals(0, DataCache.typedPlans.size());

        // When the server answers with type "1", the beneficiary list object that was cached
        // before must stay in place.
        List<Beneficiary> before = DataCache.beneficiaries;
        result = new Backend.Result();
        BeneficiaryListRequest.getInstance(context).sendBeneficiaryList(result, base + "dmr/beneficiaries",
                Backend.form("mobile", "9000000000"));
        result.await();
        assertEquals("1", result.type);
        assertEquals("Remitter not found", result.message);
        assertSame(before, DataCache.beneficiaries);

        result = new Backend.Result();
        // A two-character new password gives type INVALID while the message is the generic one.
        StatusCodeRequest.getInstance(context).request(result, base + "password/change",
                Backend.form("userid", "1002", "oldpassword", "ravi@123", "newpassword", "ab"));
        result.await();
        assertEquals("INVALID", result.type);
        assertEquals("Server not Responding!", result.message);
    }
}

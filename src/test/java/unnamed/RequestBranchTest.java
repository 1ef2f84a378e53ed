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
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.List;

/**
 * The branches the request layer rests on: empty bodies, HTTP errors, missing keys, no response,
 * and the server's own failure answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestBranchTest {

    private Context context;
    private String base;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        base = Backend.start();
    }

    private Backend.Result status(String url) throws Exception {
        Backend.Result result = new Backend.Result();
        StatusFetcher.getInstance(context).sendRequest(result, url, Backend.form());
        return result.await();
    }

    @Test
    public void emptyBodiesAsEachClassTreatsThem() throws Exception {
        Backend.Result result = new Backend.Result();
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
        UserListRequest.getInstance(context).request(result, base + "users/list", Backend.form("userid", "1004"));
        result.await();
        assertEquals("ELSE", result.type);
        assertEquals("No Record Found User!", result.message);

        result = new Backend.Result();
        PlanRequester.getInstance(context).requestPlans(result, base + "dth/customer",
                Backend.form("number", "1111111111", "operator", "TS"));
        result.await();
        assertEquals("ELSE", result.type);
        assertEquals("No Record Found!", result.message);

        result = new Backend.Result();
        TransferResponseHandler.getInstance(context).sendRequest(result, Backend.reply(200, "null"), Backend.form());
        result.await();
        assertEquals("ELSE", result.type);
        assertNull(result.response);
    }

    @Test
    public void httpErrorsGiveTheMatchingMessage() throws Exception {
        assertEquals(Constants.NOT_FOUND_MESSAGE, status(base + "no/such/service").message);
        assertEquals(Constants.SERVER_ERROR_MESSAGE, status(Backend.reply(500, "{}")).message);
        assertEquals(Constants.SERVICE_UNAVAILABLE_MESSAGE, status(Backend.reply(503, "{}")).message);
        assertEquals(Constants.GATEWAY_TIMEOUT_MESSAGE, status(Backend.reply(504, "{}")).message);
        Backend.Result other = status(Backend.reply(400, "{}"));
        assertEquals("ERROR", other.type);
        assertEquals(Constants.DEFAULT_ERROR_MESSAGE, other.message);

        Backend.Result recharge = new Backend.Result();
        TransferResponseHandler.getInstance(context).sendRequest(recharge, Backend.reply(503, "{}"), Backend.form());
        recharge.await();
        assertEquals("ERROR", recharge.type);
        assertEquals(Constants.SERVICE_UNAVAILABLE_MESSAGE, recharge.message);
    }

    @Test
    public void missingKeysAreErrorsAndKeepTheOldList() throws Exception {
        Backend.Result result = status(Backend.reply(200, "{\"statuscode\":\"SUCCESS\"}"));
        assertEquals("ERROR", result.type);
        assertEquals("Something wrong happening!!", result.message);

        List<? extends UserEntry> before = DataCache.userItems;
        result = new Backend.Result();
        UserFetcher.getInstance(context).sendRequest(result,
                Backend.reply(200, "[{\"username\":\"a\",\"name\":\"A\",\"userid\":\"1\"}]"), Backend.form());
        result.await();
        assertEquals("ERROR", result.type);
        assertSame(before, DataCache.userItems);
    }

    @Test
    public void errorWithoutResponseOnlyLogs() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Backend.Result result = new Backend.Result();
        StatusFetcher.getInstance(context).sendRequest(result, "http://127.0.0.1:" + port + "/", Backend.form());
        Backend.await(() -> ShadowLog.getLogsForTag("Dratetra").stream()
                .anyMatch(item -> item.msg.contains("NoConnectionError")));
        assertEquals(0, result.calls);
    }

    @Test
    public void serverFailureAnswers() throws Exception {
        Backend.Result result = status(base + "dmr/validate?mobile=123");
        assertEquals("FAILED", result.type);
        assertEquals("Invalid mobile number", result.message);

        result = new Backend.Result();
        BillFetcher.getInstance(context).sendRequest(result, base + "bill/fetch",
                Backend.form("number", "555000111", "operator", "BESCOM"));
        result.await();
        assertEquals("false", result.message);
        assertEquals("Rekha Gowda", DataCache.billDetails.get(0).getCustomerName());

        result = new Backend.Result();
        BundleLoader.getInstance(context).request(result, base + "plans?operator=XX&circle=DL", Backend.form());
        result.await();
        assertEquals("FAILED", result.type);
        assertEquals(0, DataCache.typedPlans.size());

        List<Beneficiary> before = DataCache.beneficiaries;
        result = new Backend.Result();
        BeneficiaryListRequest.getInstance(context).sendBeneficiaryList(result, base + "dmr/beneficiaries",
                Backend.form("mobile", "9000000000"));
        result.await();
        assertEquals("1", result.type);
        assertEquals("Remitter not found", result.message);
        assertSame(before, DataCache.beneficiaries);

        result = new Backend.Result();
        StatusCodeRequest.getInstance(context).request(result, base + "password/change",
                Backend.form("userid", "1002", "oldpassword", "ravi@123", "newpassword", "ab"));
        result.await();
        assertEquals("INVALID", result.type);
        assertEquals("Server not Responding!", result.message);
    }
}

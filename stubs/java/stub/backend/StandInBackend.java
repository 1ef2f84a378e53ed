package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the agent app's backend, which cannot be had here: a small HTTP server on
 * 127.0.0.1 that answers the form posts of the request layer in the formats those classes parse.
 * Every answer is computed from the posted form and the data set in data.json, which it loads at
 * start and changes as balances move, codes are made and notifications are deleted. A path it does
 * not know answers 404.
 */
public class StandInBackend {

    private final HttpServer server;
    private JSONObject data;
    private int sequence = 100;
    private final Map<String, String> sessions = new HashMap<>();

    private StandInBackend(int port) throws IOException, JSONException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the stand-in on the port given, or on a free one for port 0.
     */
    public static StandInBackend start(int port) throws IOException, JSONException {
        return new StandInBackend(port);
    }

    /**
     * Goes back to the data set as shipped, forgetting every change and session.
     */
    public synchronized void reset() throws IOException, JSONException {
        data = new JSONObject(read(StandInBackend.class.getResourceAsStream("data.json")));
        data.put("codes", new JSONArray());
        sessions.clear();
    }

    /**
     * The base URL of the running stand-in, ending with a slash.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int at = pair.indexOf('=');
            String key = at < 0 ? pair : pair.substring(0, at);
            String value = at < 0 ? "" : pair.substring(at + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), form);
        parseForm(read(exchange.getRequestBody()), form);
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        int status = 200;
        String body;
        try {
            synchronized (this) {
                body = answer(path, form);
            }
            if (body == null) {
                status = 404;
                body = "{\"error\":\"no such service: " + path + "\"}";
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * What a login of the user stores in the app's session: the common session values with the
     * user's own id and a new token, each as text.
     */
    public synchronized Map<String, String> login(String userId) throws JSONException {
        Map<String, String> session = new HashMap<>();
        JSONObject common = data.getJSONObject("session");
        for (java.util.Iterator<String> keys = common.keys(); keys.hasNext(); ) {
            String key = keys.next();
            session.put(key, common.get(key).toString());
        }
        session.put("user_id", userId);
        JSONObject user = user(userId);
        if (user != null) {
            session.put("balance", user.getString("balance"));
            session.put("wallet_balance", user.getString("dmrbalance"));
            session.put("role", user.getString("role"));
        }
        session.put("session_id", nextId("S" + userId + "-"));
        sessions.put(session.get("session_id"), userId);
        session.put("session_token", nextId("TK"));
        sessions.put(session.get("session_token"), userId);
        return session;
    }

    /**
     * The reply body for one request, or null for a path that is not served.
     */
    String answer(String path, Map<String, String> form) throws JSONException {
        String user = value(form, "userid");
        switch (path) {
            case "users":
                return usersBelow(user, false).toString();
            case "users/dmr":
                return usersBelow(user, true).toString();
            case "users/list":
                return usersBelow(user, false).toString();
            case "users/transactions":
                return userRecharges(user).toString();
            case "history":
                return rowsOf("history", "userid", user).toString();
            case "commission":
                return commission(user).toString();
            case "balance/transfer":
                return creditDebit(user, form);
            case "password/change":
                return changePassword(user, form);
            case "profile/update":
                return updateProfile(user, form);
            case "complaint":
                return complaint(user, form);
            case "dmr/validate":
                return validateSender(form);
            case "dmr/beneficiaries":
                return beneficiaries(form);
            case "dmr/transactions":
                return transactions(form);
            case "dmr/transfer":
                return transfer(user, form, false);
            case "dmr/verify-account":
                return transfer(user, form, true);
            case "dmr/transfer-status":
                return transferStatus(form);
            case "dmr/retransmit":
                return retransmit(form);
            case "dmr/remittance":
                return remittance(form);
            case "dmr/resend-otp":
                return resendOtp(form);
            case "dmr/balance":
                return sessionReply(user, "balance");
            case "dmr/dmr-balance":
                return sessionReply(user, "dmrbalance");
            case "dmr/remitter":
                return remitter(form, false);
            case "dmr/remitter-verify":
                return remitter(form, true);
            case "otc/create":
                return createCode(user, form);
            case "otc/status":
                return codeStatus(form);
            case "otc/delete":
                return deleteCode(form);
            case "plans":
                return plans(form);
            case "roffer":
                return roffers(form);
            case "dth-plans":
                return dthPlans(form);
            case "dth/customer":
                return dthCustomer(form);
            case "bill/fetch":
                return billFetch(form);
            case "bill/pay":
                return billPay(form);
            case "notifications":
                return rowsOf("notifications", "userid", sessions.getOrDefault(value(form, "sessiontoken"), "")).toString();
            case "notifications/delete":
                return deleteNotification(form);
            case "recharge":
                return recharge(user, form);
            case "operator-details":
                return operatorLookup(form);
            default:
                return null;
        }
    }

    private static String value(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value.trim();
    }

    private static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject user(String userId) throws JSONException {
        return find(data.getJSONArray("users"), "userid", userId);
    }

    private JSONObject sender(String mobile) throws JSONException {
        return find(data.getJSONArray("senders"), "mobile", mobile);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private String nextId(String prefix) {
        return prefix + (++sequence);
    }

    private static String statusReply(String code, String status) throws JSONException {
        return new JSONObject().put("statuscode", code).put("status", status).toString();
    }

    private JSONArray usersBelow(String userId, boolean withDmr) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject row = users.getJSONObject(i);
            if (!userId.isEmpty() && row.getString("parent").equals(userId)) {
                JSONObject item = new JSONObject().put("username", row.getString("username"))
                        .put("name", row.getString("name")).put("balance", row.getString("balance"))
                        .put("userid", row.getString("userid"));
                if (withDmr) {
                    item.put("dmrbalance", row.getString("dmrbalance"));
                }
                out.put(item);
            }
        }
        return out;
    }

    /**
     * The rows of a table whose key equals the value.
     */
    private JSONArray rowsOf(String table, String key, String value) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray rows = data.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                out.put(rows.getJSONObject(i));
            }
        }
        return out;
    }

    /**
     * The recharges of the users directly below this one, each with its user's login and name.
     */
    private JSONArray userRecharges(String userId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray rows = data.getJSONArray("recharges");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject owner = user(rows.getJSONObject(i).getString("userid"));
            if (owner != null && owner.getString("parent").equals(userId)) {
                out.put(new JSONObject(rows.getJSONObject(i).toString()).put("username", owner.getString("username"))
                        .put("uname", owner.getString("name")));
            }
        }
        return out;
    }

    /**
     * The commission table of the user's role, or an empty array for an unknown user.
     */
    private JSONArray commission(String userId) throws JSONException {
        JSONObject user = user(userId);
        JSONArray table = user == null ? null : data.getJSONObject("providers").optJSONArray(user.getString("role"));
        JSONArray groups = new JSONArray(table == null ? "[]" : table.toString());
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            JSONArray providers = group.getJSONArray("data");
            group.put("providerscount", providers.length());
            for (int j = 0; j < providers.length(); j++) {
                JSONObject provider = providers.getJSONObject(j);
                provider.put("slabcount", provider.has("slab") ? provider.getJSONArray("slab").length() : 0);
            }
        }
        return groups;
    }

    private static BigDecimal amount(Map<String, String> form) {
        try {
            return new BigDecimal(value(form, "amount"));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Moves money between the posting user and one below it: "CR" credits the other user from the
     * poster's balance, "DR" takes it back.
     */
    private String creditDebit(String userId, Map<String, String> form) throws JSONException {
        JSONObject poster = user(userId);
        JSONObject other = user(value(form, "touser"));
        BigDecimal amount = amount(form);
        if (poster == null || other == null || !other.getString("parent").equals(userId)) {
            return statusReply("FAILED", "No such user");
        }
        if (amount.signum() <= 0) {
            return statusReply("FAILED", "Invalid amount");
        }
        boolean credit = value(form, "type").equals("CR");
        JSONObject from = credit ? poster : other;
        JSONObject to = credit ? other : poster;
        BigDecimal fromBalance = new BigDecimal(from.getString("balance"));
        if (fromBalance.compareTo(amount) < 0) {
            return statusReply("FAILED", "Insufficient balance");
        }
        from.put("balance", fromBalance.subtract(amount).setScale(2).toPlainString());
        to.put("balance", new BigDecimal(to.getString("balance")).add(amount).setScale(2).toPlainString());
        return statusReply("SUCCESS", (credit ? "Credited " : "Debited ") + amount.toPlainString()
                + ", balance of " + other.getString("username") + " is " + other.getString("balance"));
    }

    private String changePassword(String userId, Map<String, String> form) throws JSONException {
        JSONObject row = user(userId);
        if (row == null || !row.getString("password").equals(value(form, "oldpassword"))) {
            return statusReply("FAILED", "Old password does not match");
        }
        if (value(form, "newpassword").length() < 4) {
            return statusReply("INVALID", "Password too short");
        }
        row.put("password", value(form, "newpassword"));
        return statusReply("SUCCESS", "Password changed");
    }

    private String updateProfile(String userId, Map<String, String> form) throws JSONException {
        JSONObject row = user(userId);
        if (row == null) {
            return statusReply("FAILED", "No such user");
        }
        if (value(form, "name").isEmpty()) {
            return statusReply("INVALID", "Name is required");
        }
        row.put("name", value(form, "name"));
        return statusReply("SUCCESS", "Profile of " + row.getString("username") + " updated");
    }

    private String complaint(String userId, Map<String, String> form) throws JSONException {
        JSONArray history = rowsOf("history", "userid", userId);
        if (find(history, "tranid", value(form, "tranid")) == null) {
            return new JSONObject().put("status", "No transaction " + value(form, "tranid")).toString();
        }
        return new JSONObject().put("status", "Complaint " + nextId("CMP") + " registered for "
                + value(form, "tranid")).toString();
    }

    private String validateSender(Map<String, String> form) throws JSONException {
        String mobile = value(form, "mobile");
        if (mobile.length() != 10) {
            return statusReply("FAILED", "Invalid mobile number");
        }
        JSONObject sender = sender(mobile);
        if (sender == null) {
            return statusReply("RNF", "Remitter not found");
        }
        return sender.optString("blocked").equals("true") ? statusReply("FAILED", "Sender is blocked")
                : statusReply("TXN", "Remitter " + sender.getString("name"));
    }

    private String beneficiaries(Map<String, String> form) throws JSONException {
        JSONObject sender = sender(value(form, "mobile"));
        if (sender == null) {
            return statusReply("1", "Remitter not found");
        }
        JSONArray list = sender.getJSONArray("beneficiaries");
        return new JSONObject().put("statuscode", "0").put("status", list.length() + " beneficiaries")
                .put("beneficiaries", list).toString();
    }

    private String transactions(Map<String, String> form) throws JSONException {
        String mobile = value(form, "mobile");
        JSONArray list = rowsOf("transfers", "mobile", mobile);
        return new JSONObject().put("statuscode", sender(mobile) == null ? "1" : "0")
                .put("status", list.length() + " transactions").put("transdetails", list).toString();
    }

    /**
     * A money transfer to a beneficiary, or with verify an account check for a fee of 3; both are
     * paid from the posting user's DMR balance and fail when it is short.
     */
    private String transfer(String userId, Map<String, String> form, boolean verify) throws JSONException {
        JSONObject poster = user(userId);
        JSONObject sender = sender(value(form, "mobile"));
        String requestId = nextId("RQ");
        JSONObject reply = new JSONObject().put("reqid", requestId).put("mn", value(form, "mobile"))
                .put("field1", "").put("ec", "0");
        JSONObject bene = sender == null ? null : find(sender.getJSONArray("beneficiaries"), "benecode", value(form, "benecode"));
        BigDecimal amount = verify ? new BigDecimal("3") : amount(form);
        BigDecimal balance = poster == null ? BigDecimal.ZERO : new BigDecimal(poster.getString("dmrbalance"));
        reply.put("balance", balance.setScale(2).toPlainString());
        if (poster == null || bene == null) {
            return reply.put("status", "FAILED").put("remark", "Unknown remitter or beneficiary").put("ec", "2").toString();
        }
        if (amount.signum() <= 0) {
            return reply.put("status", "FAILED").put("remark", "Invalid amount").put("ec", "3").toString();
        }
        if (balance.compareTo(amount) < 0) {
            return reply.put("status", "FAILED").put("remark", "Insufficient balance").put("ec", "1").toString();
        }
        balance = balance.subtract(amount).setScale(2);
        poster.put("dmrbalance", balance.toPlainString());
        reply.put("balance", balance.toPlainString()).put("status", "SUCCESS");
        if (verify) {
            return reply.put("field1", bene.getString("beneficiaryname"))
                    .put("remark", "Account verified: " + bene.getString("beneficiaryname")).toString();
        }
        String tranId = nextId("A");
        data.getJSONArray("transfers").put(new JSONObject().put("mobile", value(form, "mobile"))
                .put("AgentTransId", tranId).put("MrTransId", nextId("M")).put("TopupTransId", requestId)
                .put("TransDateTime", now()).put("Amount", amount.toPlainString())
                .put("Status", "SUCCESS").put("Reinitiate", "false").put("BenefAccNo", bene.getString("acnumber"))
                .put("OriginalTransId", "").put("Remark", "Transferred").put("opr_id", nextId("IMPS")));
        return reply.put("field1", tranId).put("remark", "Rs " + amount.toPlainString() + " sent to "
                + bene.getString("acnickname")).toString();
    }

    private String transferStatus(Map<String, String> form) throws JSONException {
        JSONObject row = find(data.getJSONArray("transfers"), "AgentTransId", value(form, "tranid"));
        if (row == null) {
            return statusReply("NOTFOUND", "No such transaction");
        }
        return statusReply(row.getString("Status").equals("SUCCESS") ? "SUCCESS" : "FAILED",
                row.getString("AgentTransId") + " " + row.getString("Status") + ": " + row.getString("Remark"));
    }

    private String retransmit(Map<String, String> form) throws JSONException {
        JSONObject row = find(data.getJSONArray("transfers"), "AgentTransId", value(form, "tranid"));
        if (row == null) {
            return statusReply("4", "No such transaction");
        }
        if (!row.getString("Reinitiate").equals("true")) {
            return statusReply("5", "Transaction " + row.getString("AgentTransId") + " cannot be sent again");
        }
        row.put("Status", "SUCCESS").put("Reinitiate", "false").put("Remark", "Sent again").put("opr_id", nextId("IMPS"));
        return new JSONObject().put("statuscode", "0").put("status", "Sent again")
                .put("opr_id", row.getString("opr_id")).toString();
    }

    private String remittance(Map<String, String> form) throws JSONException {
        JSONObject sender = sender(value(form, "mobile"));
        JSONObject bene = sender == null ? null : find(sender.getJSONArray("beneficiaries"), "benecode", value(form, "benecode"));
        if (bene == null) {
            return new JSONObject().put("status", "FAILED").put("remark", "No such beneficiary").toString();
        }
        JSONObject json = new JSONObject()
                .put("MoneyRemittance", new JSONObject().put("Message", "Ready to send to " + bene.getString("acnickname")))
                .put("Beneficiary", new JSONObject().put("BeneficiaryName", bene.getString("beneficiaryname"))
                        .put("AccountNo", bene.getString("acnumber")).put("IFSC", bene.getString("acifsc")))
                .put("BankDetail", new JSONObject().put("BankName", bene.getString("bankname"))
                        .put("BranchName", bene.getString("branchname")).put("Address", bene.getString("address"))
                        .put("State", bene.getString("state")).put("City", bene.getString("city")));
        return new JSONObject().put("status", "SUCCESS").put("remark", "Details of " + bene.getString("benecode"))
                .put("json", json).toString();
    }

    private String resendOtp(Map<String, String> form) throws JSONException {
        JSONObject sender = sender(value(form, "mobile"));
        if (sender == null) {
            return statusReply("1", "Remitter not found");
        }
        String mobile = sender.getString("mobile");
        return statusReply("0", "OTP sent to ******" + mobile.substring(mobile.length() - 4));
    }

    private String sessionReply(String userId, String field) throws JSONException {
        JSONObject row = user(userId);
        JSONObject reply = new JSONObject();
        if (row == null) {
            return reply.put("ResponseCode", "1").put("ResponseMessage", "No such user").toString();
        }
        String session = nextId("S" + userId + "-");
        sessions.put(session, userId);
        return reply.put("SessionID", session).put("ResponseCode", "0")
                .put("ResponseMessage", row.getString(field)).toString();
    }

    private String remitter(Map<String, String> form, boolean verify) throws JSONException {
        JSONObject sender = sender(value(form, "mobile"));
        JSONObject reply = new JSONObject().put("SessionID", "null");
        if (sender == null) {
            return reply.put("ResponseCode", "1").put("ResponseMessage", "Remitter not found").toString();
        }
        if (verify) {
            if (!sender.getString("otp").equals(value(form, "otp"))) {
                return reply.put("ResponseCode", "2").put("ResponseMessage", "Invalid OTP").toString();
            }
            sender.put("verified", "true");
            return reply.put("SessionID", nextId("V")).put("ResponseCode", "0")
                    .put("ResponseMessage", sender.getString("name") + " verified").toString();
        }
        return reply.put("ResponseCode", "0").put("ResponseMessage", sender.getString("name")
                + (sender.getString("verified").equals("true") ? " (verified)" : " (not verified)")).toString();
    }

    private String createCode(String userId, Map<String, String> form) throws JSONException {
        if (user(userId) == null) {
            return statusReply("1", "No such user");
        }
        if (amount(form).signum() <= 0) {
            return statusReply("2", "Invalid amount");
        }
        String reference = nextId("OTC");
        data.getJSONArray("codes").put(new JSONObject().put("ref", reference).put("userid", userId)
                .put("amount", amount(form).toPlainString()));
        return statusReply("0", reference);
    }

    private String codeStatus(Map<String, String> form) throws JSONException {
        JSONObject code = find(data.getJSONArray("codes"), "ref", value(form, "reference"));
        if (code == null) {
            return statusReply("24", "No such code");
        }
        return new JSONObject().put("statuscode", "23").put("status", "Pending for Rs " + code.getString("amount"))
                .put("OTCReferenceCode", code.getString("ref")).toString();
    }

    private String deleteCode(Map<String, String> form) throws JSONException {
        String reference = value(form, "reference");
        JSONArray codes = data.getJSONArray("codes");
        for (int i = 0; i < codes.length(); i++) {
            if (codes.getJSONObject(i).getString("ref").equals(reference)) {
                codes.remove(i);
                return new JSONObject().put("statuscode", "0").put("status", "Deleted")
                        .put("OTCReferenceCode", reference).toString();
            }
        }
        return new JSONObject().put("statuscode", "24").put("status", "No such code")
                .put("OTCReferenceCode", reference).toString();
    }

    private String plans(Map<String, String> form) throws JSONException {
        JSONObject plans = data.getJSONObject("plans").optJSONObject(value(form, "operator") + ":" + value(form, "circle"));
        if (plans == null) {
            return new JSONObject().put("status", "0").put("records", "Plans not found").toString();
        }
        return new JSONObject().put("status", "1").put("records", plans).toString();
    }

    private String roffers(Map<String, String> form) throws JSONException {
        JSONArray offers = data.getJSONObject("roffers").optJSONArray(value(form, "operator"));
        JSONObject reply = new JSONObject().put("tel", value(form, "number")).put("operator", value(form, "operator"));
        if (offers == null || value(form, "number").length() != 10) {
            return reply.put("status", "0").put("records", new JSONArray()).toString();
        }
        return reply.put("status", "1").put("records", offers).toString();
    }

    private String dthPlans(Map<String, String> form) throws JSONException {
        JSONObject plans = data.getJSONObject("dthPlans").optJSONObject(value(form, "operator"));
        if (plans == null) {
            return new JSONObject().put("status", "0").put("records", "Plans not found").toString();
        }
        return new JSONObject().put("status", "1").put("records", plans).toString();
    }

    private String dthCustomer(Map<String, String> form) throws JSONException {
        JSONObject customer = data.getJSONObject("customers").optJSONObject(value(form, "operator") + ":" + value(form, "number"));
        return customer == null ? "null" : new JSONObject().put("tel", value(form, "number"))
                .put("operator", value(form, "operator")).put("records", new JSONArray().put(customer))
                .put("status", "1").toString();
    }

    private String billFetch(Map<String, String> form) throws JSONException {
        JSONObject bill = data.getJSONObject("bills").optJSONObject(value(form, "operator") + ":" + value(form, "number"));
        if (bill == null) {
            return new JSONObject().put("success", "false").put("data", new JSONArray()).toString();
        }
        return new JSONObject().put("success", bill.getString("acceptPayment"))
                .put("data", new JSONArray().put(bill)).toString();
    }

    private static String balance(JSONObject user) throws JSONException {
        return user == null ? "" : user.getString("balance");
    }

    private static String rechargeReply(String status, String message, String tranId, String balance) throws JSONException {
        return new JSONObject().put("status", status).put("message", message).put("tranid", tranId)
                .put("balance", balance).toString();
    }

    /**
     * Takes the amount from the user's balance, or fails when the balance is short.
     */
    private String debit(JSONObject user, BigDecimal amount, String what, String number) throws JSONException {
        if (user == null) {
            return rechargeReply("FAILED", "Session expired, please log in again", "", "");
        }
        BigDecimal balance = new BigDecimal(user.getString("balance"));
        if (amount.signum() <= 0) {
            return rechargeReply("FAILED", "Invalid amount", "", balance.toPlainString());
        }
        if (balance.compareTo(amount) < 0) {
            return rechargeReply("FAILED", "Insufficient balance", "", balance.toPlainString());
        }
        balance = balance.subtract(amount).setScale(2);
        user.put("balance", balance.toPlainString());
        String tranId = nextId("T");
        data.getJSONArray("history").put(new JSONObject().put("userid", user.getString("userid"))
                .put("summary", what + " " + number + " Rs " + amount.toPlainString()).put("deduction", amount.toPlainString())
                .put("balance", balance.toPlainString()).put("status", "SUCCESS").put("timestamp", now())
                .put("isrefundrequest", "false").put("isrefundprocessed", "false").put("tranid", tranId));
        return rechargeReply("SUCCESS", what + " of Rs " + amount.toPlainString() + " to " + number + " done", tranId,
                balance.toPlainString());
    }

    private JSONObject rechargeOperator(String code) throws JSONException {
        return find(data.getJSONObject("session").getJSONArray("recharge_operator_list"), "operatorcode", code);
    }

    private String recharge(String userId, Map<String, String> form) throws JSONException {
        JSONObject user = user(userId);
        JSONObject operator = rechargeOperator(value(form, "operator"));
        String number = form.containsKey("customerid") ? value(form, "customerid") : value(form, "mobile");
        if (operator == null || !operator.getString("enabled").equals("true")) {
            return rechargeReply("FAILED", "Operator not available", "", balance(user));
        }
        if (number.length() < (operator.getString("servicetype").equals("DTH") ? 6 : 10)) {
            return rechargeReply("FAILED", "Invalid number " + number, "", balance(user));
        }
        return debit(user, amount(form), operator.getString("operatorname") + " recharge", number);
    }

    private String operatorLookup(Map<String, String> form) throws JSONException {
        String mobile = value(form, "mobile");
        String code = data.getJSONObject("series").optString(mobile.length() < 4 ? mobile : mobile.substring(0, 4), "");
        if (code.isEmpty()) {
            return new JSONObject().put("status", "FAILED").put("message", "Operator not found").toString();
        }
        return new JSONObject().put("status", "SUCCESS").put("opcode", code).toString();
    }

    /**
     * Pays a fetched bill from the balance of the session's user; the number is the account and
     * the customer's mobile number joined by "|".
     */
    private String billPay(Map<String, String> form) throws JSONException {
        String account = value(form, "number").split("\\|")[0];
        JSONObject user = user(sessions.getOrDefault(value(form, "sessionid"), ""));
        JSONObject bill = data.getJSONObject("bills").optJSONObject(value(form, "operator") + ":" + account);
        if (bill == null || !bill.getString("acceptPayment").equals("true")) {
            return rechargeReply("FAILED", "No bill to pay for " + account, "", balance(user));
        }
        if (amount(form).compareTo(new BigDecimal(bill.getString("maxBillAmount"))) > 0) {
            return rechargeReply("FAILED", "Amount is more than the bill", "", balance(user));
        }
        String reply = debit(user, amount(form), "Bill payment", account);
        if (new JSONObject(reply).getString("status").equals("SUCCESS")) {
            bill.put("acceptPayment", "false").put("statusMessage", "Bill paid").put("billAmount", "0.00");
        }
        return reply;
    }

    private String deleteNotification(Map<String, String> form) throws JSONException {
        String userId = sessions.getOrDefault(value(form, "sessiontoken"), "");
        JSONArray rows = data.getJSONArray("notifications");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("id").equals(value(form, "notificationid")) && row.getString("userid").equals(userId)) {
                rows.remove(i);
                return statusReply("SUCCESS", "Notification deleted");
            }
        }
        return statusReply("FAILED", "No such notification");
    }
}

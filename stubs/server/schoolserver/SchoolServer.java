/*
 * Stand-in for the school's server (not part of the app; it compiles with the tests). It answers
 * the app's six calls, POST /<version>/<Name> with a JSON body, on 127.0.0.1 at a given port. Users
 * and fees live in memory; both are loaded from a JSON file {"users": [...], "fees": [...]}. An OTP
 * it "sends" is logged and kept for a run to read. A fee turns paid only through confirmPayment,
 * which stands for the bank's confirmation.
 *
 * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *            -Dexec.mainClass=schoolserver.SchoolServer -Dexec.arguments=8080,stubs/fees.json
 */
package schoolserver;

import com.mobile.schoolfeessystem.apputils.AppUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class SchoolServer {

    private static final String[] PROFILE = {"name", "email", "parentName", "parentMobile", "address"};

    private final HttpServer http;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> fees = new LinkedHashMap<>();
    private final Map<String, String> otps = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    public SchoolServer(int port, String version, String dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONArray userList = data.optJSONArray("users");
        for (int i = 0; userList != null && i < userList.length(); i++) {
            register(userList.getJSONObject(i));
        }
        JSONArray feeList = data.getJSONArray("fees");
        for (int i = 0; i < feeList.length(); i++) {
            fees.put(feeList.getJSONObject(i).getString("id"), feeList.getJSONObject(i));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/" + version + "/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The OTP last sent to this mobile, as the user would read it off the SMS. */
    public synchronized String lastOtp(String mob) {
        return otps.get(mob);
    }

    public synchronized JSONObject user(String mob) {
        return users.get(mob);
    }

    public synchronized JSONObject fee(String id) {
        return fees.get(id);
    }

    /** The bank's confirmation that this fee was paid. */
    public synchronized void confirmPayment(String feeId, String bankRRN, String txnId, String payerVPA) throws JSONException {
        JSONObject fee = fees.get(feeId);
        fee.put("status", "paid").put("bankRRN", bankRRN).put("refId", txnId).put("payerVPA", payerVPA)
                .put("autoId", String.valueOf(100000 + nextId++));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = answer(path.substring(path.lastIndexOf('/') + 1), request);
        } catch (JSONException e) {
            answer = refuse("Bad request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String name, JSONObject request) throws JSONException {
        String mob = request.optString("mob");
        JSONObject user = users.get(mob);
        switch (name) {
            case "AndForgotPassword":
                if (user == null) {
                    return refuse("Mobile number is not registered");
                }
                String otp = String.format("%06d", random.nextInt(1000000));
                otps.put(mob, otp);
                System.out.println("SchoolServer: OTP " + otp + " sent to " + mob);
                return ok("OTP sent to your mobile number");
            case "AndRegister":
                return register(request);
            default:
                if (!signedIn(mob, request.optString("pass"))) {
                    return refuse("Invalid mobile number or password");
                }
        }
        switch (name) {
            case "AndLogin":
                if (request.has("fcmToken")) {
                    user.put("fcmToken", request.getString("fcmToken"));
                }
                return ok("Login successful").put("id", user.getString("id"))
                        .put("andLoginInfo", profile(user)).put("andTxnInfos", feesOf(mob, null));
            case "AndGetUserInfo":
                return ok("User info").put("andLoginInfo", profile(user));
            case "AndGetQrCode":
                JSONObject fee = fees.get(request.optString("id"));
                if (fee == null || !fee.getString("mob").equals(mob) || !fee.getString("status").equals("unpaid")) {
                    return refuse("No unpaid fee with this id");
                }
                return ok("QR code").put("upi", "upi://pay?pa=school@upi&pn=School&am=" + fee.getString("am")
                        + "&tr=" + fee.getString("id") + "&tn=" + fee.getString("bucketName").replace(' ', '+') + "&cu=INR");
            case "AndStatusCheck":
                return ok("Status").put("andTxnInfoSpecifieds", feesOf(mob, request.getJSONArray("statusIds")));
            default:
                return refuse("Unknown call " + name);
        }
    }

    private JSONObject register(JSONObject request) throws JSONException {
        String mob = request.getString("mobileNumber");
        JSONObject user = users.get(mob);
        if (user != null && !signedIn(mob, request.getString("password"))) {
            return refuse("Mobile number is already registered");
        }
        String message = "Profile updated successfully";
        if (user == null) {
            user = new JSONObject().put("id", String.valueOf(nextId++)).put("password", request.getString("password"));
            users.put(mob, user);
            message = "Registered successfully";
        }
        for (String key : PROFILE) {
            user.put(key, request.getString(key));
        }
        return ok(message);
    }

    private boolean signedIn(String mob, String pass) throws JSONException {
        JSONObject user = users.get(mob);
        return user != null && !pass.isEmpty() && (pass.equals(user.getString("password")) || pass.equals(otps.get(mob)));
    }

    private JSONObject profile(JSONObject user) throws JSONException {
        JSONObject info = new JSONObject();
        for (String key : PROFILE) {
            info.put(key, user.getString(key));
        }
        return info;
    }

    /** This mobile's fees, or only those whose ids are listed. */
    private JSONArray feesOf(String mob, JSONArray ids) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject fee : fees.values()) {
            boolean listed = ids == null;
            for (int i = 0; ids != null && i < ids.length(); i++) {
                listed |= ids.getJSONObject(i).getString("id").equals(fee.getString("id"));
            }
            if (listed && fee.getString("mob").equals(mob)) {
                list.put(fee);
            }
        }
        return list;
    }

    private static JSONObject ok(String message) {
        return new JSONObject(Map.of("status", "true", "statusMsg", message));
    }

    private static JSONObject refuse(String message) {
        return new JSONObject(Map.of("status", "false", "statusMsg", message));
    }

    public static void main(String[] args) throws Exception {
        SchoolServer server = new SchoolServer(Integer.parseInt(args[0]), AppUtils.VERSION, args[1]);
        System.out.println("SchoolServer listening at " + server.baseUrl() + AppUtils.VERSION + "/");
    }
}

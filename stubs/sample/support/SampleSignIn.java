/*
 * Stand-in for the host's sign-in service (the host's own server, not part of this project): it
 * adds the signed-in user to the SDK's payload and signs it (HS256) with the secret the host shares
 * with the support back end.
 */
package sample.support;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class SampleSignIn {
    private static final String SECRET = "sample-company-secret";

    static String sign(Map<String, Object> payload) {
        Map<String, Object> claims = new HashMap<>(payload);
        claims.put("identifier", "sample-user-1");
        claims.put("name", "Sam Sample");
        claims.put("email", "sam@sample.example");
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64.encodeToString(new Gson().toJson(claims).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return unsigned + "." + base64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }
}

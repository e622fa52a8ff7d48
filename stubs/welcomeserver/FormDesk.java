package welcomeserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Part of the onboarding back end's stand-in ({@link WelcomeServer}): the routes of the form and consent screens.
 * Each checks what the screen sent for the session and answers from it; what it refuses gets HTTP 422.
 */
final class FormDesk {
    static final long CAPTCHA_MILLIS = 30_000;
    private static final Pattern NAME = Pattern.compile("[\\p{L}][\\p{L} .'-]*");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    private static final Pattern RFC = Pattern.compile("[A-ZÑ&]{3,4}(\\d{6})[A-Z0-9]{3}");
    private static final Pattern CURP = Pattern.compile("[A-Z]{4}(\\d{6})[HMX][A-Z]{5}[0-9A-Z]\\d");
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final WelcomeServer server;
    private final SecureRandom random = new SecureRandom();
    /** Each session's captcha: its text and when it was made. */
    private final Map<String, Object[]> captchas = new ConcurrentHashMap<>();

    FormDesk(WelcomeServer server) {
        this.server = server;
        server.route("POST", "name", this::name);
        server.route("POST", "phone", request -> {
            String phone = field(request, "phone");
            int digits = phone.replaceAll("\\D", "").length();
            check(phone.matches("\\+?[0-9 ()-]+") && digits >= 7 && digits <= 15, "not a phone number");
            return new JSONObject().put("phone", phone);
        });
        server.route("POST", "email", request -> {
            check(EMAIL.matcher(field(request, "email")).matches(), "not an e-mail address");
            return new JSONObject().put("email", field(request, "email"));
        });
        server.route("POST", "tax-id", request -> {
            check(isRfc(field(request, "taxId")), "not a valid tax id");
            return new JSONObject().put("taxId", field(request, "taxId")).put("valid", true);
        });
        server.route("POST", "captcha", this::captcha);
        server.route("POST", "captcha/verify", this::verifyCaptcha);
        server.route("POST", "curp", request -> curp(field(request, "curp")));
        server.route("POST", "curp/lookup", this::lookupCurp);
        server.route("POST", "ekyb", this::business);
        server.route("POST", "ekyc", this::person);
        server.route("POST", "id-info", request -> {
            check(NAME.matcher(field(request, "firstName")).matches() && NAME.matcher(field(request, "lastName")).matches()
                    && !field(request, "documentNumber").isEmpty(), "incomplete ID data");
            return new JSONObject().put("firstName", field(request, "firstName")).put("lastName", field(request, "lastName"));
        });
        server.route("POST", "consent", request -> {
            check(!field(request, "title").isEmpty() && !field(request, "content").isEmpty(), "no consent text");
            return new JSONObject().put("accepted", request.body.getBoolean("accepted"));
        });
        server.route("POST", "ml-consent/text", request -> {
            String country = field(request, "country").isEmpty() ? "US" : field(request, "country");
            return new JSONObject().put("title", "Biometric data consent (" + country + ")")
                    .put("content", "<p>Your face data is used to verify you, under the rules of " + country
                            + ". Read more at https://example.org/consent/" + country.toLowerCase(Locale.ROOT) + "</p>");
        });
        server.route("POST", "ml-consent", request -> new JSONObject().put("accepted", request.body.getBoolean("accepted")));
        server.route("POST", "signature", request -> {
            byte[] image = Base64.getDecoder().decode(field(request, "image"));
            check(image.length > 8 && (image[1] & 0xff) == 'P' && image[2] == 'N' && image[3] == 'G', "not a signature image");
            return new JSONObject().put("signatureId", UUID.randomUUID().toString());
        });
        server.route("POST", "geolocation", request -> {
            double latitude = request.body.getDouble("latitude");
            double longitude = request.body.getDouble("longitude");
            check(Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180, "not a place on Earth");
            return new JSONObject().put("place", String.format(Locale.ROOT, "%.4f° %s, %.4f° %s", Math.abs(latitude),
                    latitude < 0 ? "S" : "N", Math.abs(longitude), longitude < 0 ? "W" : "E"));
        });
    }

    /** The name, split into the first name and the last names. */
    private JSONObject name(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        String name = field(request, "name").replaceAll("\\s+", " ");
        check(NAME.matcher(name).matches() && name.length() >= 2, "not a name");
        int space = name.indexOf(' ');
        return new JSONObject().put("name", name).put("firstName", space < 0 ? name : name.substring(0, space))
                .put("lastName", space < 0 ? "" : name.substring(space + 1));
    }

    private JSONObject captcha(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            text.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        captchas.put(session(request), new Object[]{text.toString(), System.currentTimeMillis()});
        return new JSONObject().put("captchaId", text.toString());
    }

    /** The session's captcha, typed before it expired; each captcha is good for one try. */
    private JSONObject verifyCaptcha(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        Object[] captcha = captchas.remove(session(request));
        check(captcha != null && captcha[0].equals(field(request, "code").toUpperCase(Locale.ROOT))
                && System.currentTimeMillis() - (Long) captcha[1] <= CAPTCHA_MILLIS, "wrong or expired code");
        return new JSONObject().put("success", true);
    }

    private JSONObject curp(String curp) throws JSONException {
        boolean valid = isCurp(curp);
        return new JSONObject().put("valid", valid).put("curp", curp).put("error", valid ? "" : "not a valid CURP");
    }

    /** The CURP made from the person's names and birth date (born abroad, sex not given). */
    private JSONObject lookupCurp(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        String first = upper(field(request, "firstName"));
        String last = upper(field(request, "lastName"));
        check(first.length() > 1 && last.length() > 1, "names missing");
        LocalDate born;
        try {
            born = LocalDate.of(request.body.getInt("year"), Integer.parseInt(field(request, "month")), request.body.getInt("day"));
        } catch (RuntimeException e) {
            throw new WelcomeServer.HttpError(422, "not a birth date");
        }
        String stem = last.charAt(0) + firstOf(last.substring(1), "AEIOU") + "X" + first.charAt(0)
                + String.format(Locale.ROOT, "%02d%02d%02d", born.getYear() % 100, born.getMonthValue(), born.getDayOfMonth())
                + "XNE" + firstOf(last.substring(1), "BCDFGHJKLMNPQRSTVWXYZ") + "X" + firstOf(first.substring(1), "BCDFGHJKLMNPQRSTVWXYZ")
                + (born.getYear() < 2000 ? "0" : "A");
        return curp(stem + checkDigit(stem));
    }

    /** The business is verified when it has a name and a valid tax id, and a postal code that is one. */
    private JSONObject business(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        String name = field(request, "name").isEmpty() ? field(request, "orgName") : field(request, "name");
        check(!name.isEmpty(), "no business name");
        String postalCode = field(request, "postalCode");
        boolean verified = isRfc(field(request, "taxId")) && (postalCode.isEmpty() || postalCode.matches("\\d{5}"));
        return new JSONObject().put("verified", verified).put("name", name);
    }

    /** A person's data: names, and the tax id and postal code of the country (US: SSN, ZIP; Brazil: CPF, CEP). */
    private JSONObject person(WelcomeServer.Request request) throws WelcomeServer.HttpError, JSONException {
        String country = field(request, "countryCode");
        String taxId = field(request, "taxId");
        String postalCode = field(request, "postalCode");
        if (!field(request, "firstName").isEmpty() || !field(request, "lastName").isEmpty()) {
            check(NAME.matcher(field(request, "firstName")).matches() && NAME.matcher(field(request, "lastName")).matches(), "not a name");
        }
        if ("BR".equals(country)) {
            check(taxId.isEmpty() || isCpf(taxId), "not a valid CPF");
            check(postalCode.isEmpty() || postalCode.matches("\\d{5}-?\\d{3}"), "not a CEP");
        } else {
            check(taxId.isEmpty() || taxId.matches("(?!000|666|9)\\d{3}-?(?!00)\\d{2}-?(?!0000)\\d{4}"), "not a valid SSN");
            check(postalCode.isEmpty() || postalCode.matches("\\d{5}(-\\d{4})?"), "not a ZIP code");
        }
        check(field(request, "email").isEmpty() || EMAIL.matcher(field(request, "email")).matches(), "not an e-mail address");
        return new JSONObject().put("verified", true).put("countryCode", country);
    }

    private String session(WelcomeServer.Request request) throws WelcomeServer.HttpError {
        String id = request.body.optString("interviewId");
        WelcomeServer.Session session = server.sessions().get(id);
        if (session == null || !session.token.equals(request.body.optString("token"))) {
            throw new WelcomeServer.HttpError(404, "no such session");
        }
        return id;
    }

    /** A field of the session's request, trimmed ("" when missing). */
    private String field(WelcomeServer.Request request, String name) throws WelcomeServer.HttpError {
        session(request);
        return request.body.optString(name).trim();
    }

    private static void check(boolean accepted, String reason) throws WelcomeServer.HttpError {
        if (!accepted) {
            throw new WelcomeServer.HttpError(422, reason);
        }
    }

    private static boolean isRfc(String taxId) {
        java.util.regex.Matcher m = RFC.matcher(taxId);
        return m.matches() && isDate(m.group(1));
    }

    private static boolean isCurp(String curp) {
        java.util.regex.Matcher m = CURP.matcher(curp);
        return m.matches() && isDate(m.group(1)) && checkDigit(curp.substring(0, 17)) == curp.charAt(17);
    }

    /** yyMMdd */
    private static boolean isDate(String digits) {
        try {
            LocalDate.of(2000 + Integer.parseInt(digits.substring(0, 2)), Integer.parseInt(digits.substring(2, 4)),
                    Integer.parseInt(digits.substring(4, 6)));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The CURP's last digit, from its first 17 characters. */
    private static char checkDigit(String stem) {
        String alphabet = "0123456789ABCDEFGHIJKLMNÑOPQRSTUVWXYZ";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += alphabet.indexOf(stem.charAt(i)) * (18 - i);
        }
        return (char) ('0' + (10 - sum % 10) % 10);
    }

    private static boolean isCpf(String cpf) {
        String digits = cpf.replaceAll("[.-]", "");
        if (!digits.matches("\\d{11}") || digits.chars().distinct().count() == 1) {
            return false;
        }
        for (int length = 9; length <= 10; length++) {
            int sum = 0;
            for (int i = 0; i < length; i++) {
                sum += (digits.charAt(i) - '0') * (length + 1 - i);
            }
            if ((sum * 10 % 11) % 10 != digits.charAt(length) - '0') {
                return false;
            }
        }
        return true;
    }

    private static String upper(String text) {
        return text.toUpperCase(Locale.ROOT).replaceAll("[^A-ZÑ]", "");
    }

    private static String firstOf(String text, String letters) {
        for (char c : text.toCharArray()) {
            if (letters.indexOf(c) >= 0) {
                return String.valueOf(c);
            }
        }
        return "X";
    }
}

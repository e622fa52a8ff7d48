package com.telrofen.welcome_sdk.data;

import android.content.Context;
import android.util.Base64;

import androidx.room.Room;

import com.telrofen.welcome_sdk.OnboardingFlowConfig;
import com.telrofen.welcome_sdk.commons.exceptions.ApprovalForbiddenException;
import com.telrofen.welcome_sdk.commons.exceptions.NoApiKeyException;
import com.telrofen.welcome_sdk.data.local.db.DelayedRecord;
import com.telrofen.welcome_sdk.data.local.db.DelayedSession;
import com.telrofen.welcome_sdk.data.local.FaceInfo;
import com.telrofen.welcome_sdk.data.local.db.WelcomeDatabase;
import com.telrofen.welcome_sdk.data.local.model.delayed_onboarding.DelayedOnboardingSyncResult;
import com.telrofen.welcome_sdk.data.remote.ApiClient;
import com.telrofen.welcome_sdk.data.remote.beans.ApproveResponse;
import com.telrofen.welcome_sdk.data.remote.beans.DocumentResponse;
import com.telrofen.welcome_sdk.data.remote.beans.FaceResponse;
import com.telrofen.welcome_sdk.data.remote.beans.ResponseGetImages;
import com.telrofen.welcome_sdk.data.remote.beans.ScoreResponse;
import com.telrofen.welcome_sdk.data.remote.beans.CaptchaResponse;
import com.telrofen.welcome_sdk.data.remote.beans.ResponseAddCurp;
import com.telrofen.welcome_sdk.data.remote.beans.ResponseAddCurpV2;
import com.telrofen.welcome_sdk.data.remote.beans.ResponseSuccess;
import com.telrofen.welcome_sdk.data.remote.beans.Workflow;
import com.telrofen.welcome_sdk.modules.BaseModule;
import com.telrofen.welcome_sdk.modules.Modules;
import com.telrofen.welcome_sdk.results.ApproveResult;
import com.telrofen.welcome_sdk.results.FaceMatchResult;
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.results.SdkResult;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.DocumentType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Map;
import java.util.concurrent.Callable;

import dao.WelcomeDao;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Response;

/**
 * The session's data and the SDK's calls to its back end and its database. Calls run on Rx's io threads and
 * answer on the main thread; the Observables' screens observe on it themselves.
 */
public class DataRepository {
    private final Context context;
    private ApiClient api;
    private WelcomeDatabase database;
    private volatile String interviewId;
    private volatile String token;
    private volatile boolean themeEnabled;
    // The user's data as the back end last answered it (name, ID and address screens)
    private volatile String firstName, lastName, secondLastName, street, postalCode, state, city, birthDate;
    private volatile FaceInfo faceInfo;

    public DataRepository(Context context) {
        this.context = context;
    }

    public void setApiClient(ApiClient api) {
        this.api = api;
    }

    /** Whether the SDK's widgets take the host's theme. */
    public boolean isThemeEnabled() {
        return themeEnabled;
    }

    public void setThemeEnabled(boolean themeEnabled) {
        this.themeEnabled = themeEnabled;
    }

    public String getInterviewId() {
        return interviewId;
    }

    public String getToken() {
        return token;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getSecondLastName() {
        return secondLastName;
    }

    public String getStreet() {
        return street;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    /** The birth date, in milliseconds since the epoch. */
    public String getBirthDate() {
        return birthDate;
    }

    /** Where the captured front of the ID is kept. */
    public String getIdImagePath() {
        return new File(context.getFilesDir(), "id_front.jpg").getPath();
    }

    /**
     * Sends what a screen collected to the back end's route, which checks it: a refusal ends in an error. The
     * user's data in the answer is kept.
     */
    public Single<JSONObject> submit(String path, Map<String, ?> data) {
        return call(() -> keep(api().post(path, session(data))));
    }

    public Single<CaptchaResponse> requestCaptcha() {
        return submit("captcha", Collections.emptyMap()).map(CaptchaResponse::parse);
    }

    /** A code the back end refuses ends in an error. */
    public Single<ResponseSuccess> verifyCaptcha(String code) {
        return submit("captcha/verify", Collections.singletonMap("code", code)).map(answer -> new ResponseSuccess(true));
    }

    public Single<ResponseAddCurp> addCurp(String curp) {
        return call(() -> {
            try (Response response = api().send("curp", session(Collections.singletonMap("curp", curp)))) {
                return ResponseAddCurp.parse(response.body());
            }
        });
    }

    /** The CURP that the back end finds for a person's names and birth date. */
    public Single<ResponseAddCurpV2> lookupCurp(Map<String, ?> person) {
        return call(() -> {
            try (Response response = api().send("curp/lookup", session(person))) {
                return ResponseAddCurpV2.parse(response.body());
            }
        });
    }

    private JSONObject session(Map<String, ?> data) throws Exception {
        return new JSONObject(data).put("interviewId", interviewId).put("token", token);
    }

    private JSONObject keep(JSONObject answer) {
        firstName = answer.optString("firstName", firstName);
        lastName = answer.optString("lastName", lastName);
        secondLastName = answer.optString("secondLastName", secondLastName);
        street = answer.optString("street", street);
        postalCode = answer.optString("postalCode", postalCode);
        state = answer.optString("state", state);
        city = answer.optString("city", city);
        birthDate = answer.optString("birthDate", birthDate);
        return answer;
    }

    /** Starts a session on the back end for the flow's modules. */
    public Single<String> startSession(OnboardingFlowConfig config) {
        return call(() -> {
            JSONArray modules = new JSONArray();
            for (BaseModule module : config.getModules()) {
                modules.put(module.getModule().name());
            }
            JSONObject session = api().post("session/start", new JSONObject().put("modules", modules)
                    .put("region", Locale.getDefault().getCountry()));
            interviewId = session.getString("interviewId");
            token = session.getString("token");
            return interviewId;
        });
    }

    public Single<List<Workflow>> getWorkflows() {
        return call(() -> {
            try (Response response = api().get("workflows")) {
                return Workflow.parse(response.body());
            }
        });
    }

    /**
     * Sends a module's result. When the back end can't be reached, the result is kept in the database for
     * {@link #syncDelayedOnboardings()}.
     */
    public Completable sendResult(Modules module, SdkResult result) {
        return Completable.fromCallable(() -> {
            JSONObject body = toJson(module, result).put("interviewId", interviewId).put("token", token);
            try {
                api().post("results", body);
            } catch (IOException e) {
                WelcomeDao dao = database().getWelcomeDao();
                dao.insertSession(new DelayedSession(interviewId, token));
                dao.insertRecord(new DelayedRecord(interviewId, module, body.toString()));
            }
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** The back end's verdict on the session, from the results it was sent. */
    public Single<ApproveResult> approve() {
        return call(() -> {
            try (Response response = api().get("results", "interviewId", interviewId)) {
                JSONObject results = new JSONObject(response.body().string());
                return new ApproveResult(ResultCode.SUCCESS, results.getBoolean("approved"), interviewId, token);
            }
        });
    }

    /** Sends the sessions kept in the database, and drops each one the back end took. */
    public Single<DelayedOnboardingSyncResult> syncDelayedOnboardings() {
        return call(() -> {
            ApiClient api = api();
            WelcomeDao dao = database().getWelcomeDao();
            int synced = 0;
            int failed = 0;
            for (DelayedSession session : dao.getSessions()) {
                JSONArray results = new JSONArray();
                for (DelayedRecord record : dao.getRecords(session.interviewId)) {
                    results.put(new JSONObject(record.data));
                }
                try {
                    api.post("sync", new JSONObject().put("interviewId", session.interviewId)
                            .put("token", session.token).put("results", results));
                    dao.deleteRecords(session.interviewId);
                    dao.deleteSession(session.interviewId);
                    synced++;
                } catch (IOException e) {
                    failed++;
                }
            }
            return new DelayedOnboardingSyncResult(synced, failed);
        });
    }

    public String getFullName() {
        return (Objects.toString(firstName, "") + " " + Objects.toString(lastName, "")).trim();
    }

    /** Keeps the personal data read from the user's ID. */
    public void saveIdData(String firstName, String lastName, String birthDate) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.birthDate = birthDate;
    }

    /** The approved user's face, once approval fetched it. */
    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public void saveFaceInfo(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    /** Where the session's images and documents are kept on the device. */
    public File getImagesDirectory() {
        File directory = new File(context.getFilesDir(), "welcome_images");
        directory.mkdirs();
        return directory;
    }

    /** The path of the selfie kept on the device, or null when there is none. */
    public String getStoredSelfie() {
        File selfie = new File(getImagesDirectory(), "selfie.png");
        return selfie.exists() ? selfie.getPath() : null;
    }

    /** Asks the back end to approve the session, with the selfie (a file's path) when one is given. */
    public Observable<ApproveResponse> approve(String selfiePath) {
        return Observable.fromCallable(() -> {
            JSONObject body = session().put("selfie", selfiePath == null ? JSONObject.NULL
                    : Base64.encodeToString(Files.readAllBytes(new File(selfiePath).toPath()), Base64.NO_WRAP));
            JSONObject answer = api().post("approve", body);
            return new ApproveResponse(answer.getBoolean("success"), answer.getString("id"), answer.getString("token"));
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits once the session is approved, and fails with {@link ApprovalForbiddenException} while it isn't. The
     * back end's verdict is asked again when {@code refresh}, else a known approval is taken.
     */
    public Observable<Boolean> getApprovalStatus(boolean refresh) {
        return Observable.fromCallable(() -> {
            if (refresh || faceInfo == null) {
                if (!getJson("approval/status", "interviewId", interviewId).getBoolean("approved")) {
                    throw new ApprovalForbiddenException();
                }
            }
            return true;
        }).subscribeOn(Schedulers.io());
    }

    public Observable<FaceResponse> getFace(String faceKey, FaceFetchOption option, FaceFetchSetting setting, String version) {
        return Observable.fromCallable(() -> {
            JSONObject face = getJson("face", "key", faceKey, "option", option.getValue(), "setting", setting.getValue());
            return new FaceResponse(face.optString("faceUrl", null), face.optString("faceSignature", null));
        }).subscribeOn(Schedulers.io());
    }

    /** Whether the person is on the watchlist (all lists when {@code list} is null). */
    public Single<Boolean> checkGlobalWatchlist(String firstName, String lastName, Integer birthYear, String list) {
        return call(() -> api().post("watchlist/global", session().put("firstName", firstName).put("lastName", lastName)
                .put("birthYear", birthYear == null ? JSONObject.NULL : birthYear)
                .put("list", list == null ? JSONObject.NULL : list)).getBoolean("matchFound"));
    }

    /** Whether the user passes the company's own watchlist. */
    public Single<Boolean> checkCustomWatchlist() {
        return call(() -> api().post("watchlist/custom", person()).getBoolean("valid"));
    }

    /** The government registry's result code for the user's data. */
    public Single<Integer> validateGovernment() {
        return call(() -> api().post("government/validate", person()).getInt("resultCode"));
    }

    /** Runs the back end's fraud checks on the session; they weigh in its approval. */
    public Completable checkAntifraud() {
        return Completable.fromCallable(() -> api().post("antifraud", person()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Compares the session's faces of the given kind (a {@code FaceMatch.MatchType}'s name). */
    public Single<FaceMatchResult> matchFace(String matchType) {
        return call(() -> {
            JSONObject match = api().post("face/match", person().put("matchType", matchType));
            return new FaceMatchResult(ResultCode.SUCCESS, match.getBoolean("matched"), match.getBoolean("existingUser"));
        });
    }

    /** Has the back end read the session's (first or second) ID, and keeps the personal data it read. */
    public Completable processId(boolean secondId) {
        return Completable.fromCallable(() -> {
            JSONObject ocr = api().post("id/process", session().put("secondId", secondId));
            saveIdData(ocr.optString("firstName"), ocr.optString("lastName"), ocr.optString("birthDate"));
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ScoreResponse> getUserScore(boolean full) {
        return Observable.fromCallable(() -> ScoreResponse.parse(getJson("score", "interviewId", interviewId,
                "full", String.valueOf(full)))).subscribeOn(Schedulers.io());
    }

    public Observable<ResponseGetImages> getImages(ImageType[] types, boolean original) {
        return Observable.fromCallable(() -> {
            StringBuilder names = new StringBuilder();
            for (ImageType type : types) {
                names.append(names.length() == 0 ? "" : ",").append(type.name());
            }
            return new ResponseGetImages(getJson("images", "interviewId", interviewId, "types", names.toString(),
                    "original", String.valueOf(original)));
        }).subscribeOn(Schedulers.io());
    }

    /** Downloads a document of the session into the images directory. */
    public Observable<DocumentResponse> downloadDocument(String type, String interviewId) {
        return Observable.fromCallable(() -> {
            JSONObject document = getJson("document", "interviewId", interviewId, "type", type);
            File file = new File(getImagesDirectory(), document.getString("name"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(document.getString("data"), Base64.DEFAULT));
            }
            return new DocumentResponse(file);
        }).subscribeOn(Schedulers.io());
    }

    /** The back end's copy of a library the SDK loads; the caller reads and closes it. */
    public Response downloadLibrary(String name) throws IOException, NoApiKeyException {
        return api().get("libraries/" + name);
    }

    private JSONObject session() throws Exception {
        return new JSONObject().put("interviewId", interviewId).put("token", token);
    }

    /** The session and the user's personal data, as the checks send them. */
    private JSONObject person() throws Exception {
        return session().put("firstName", firstName).put("lastName", lastName).put("birthDate", birthDate);
    }

    private JSONObject getJson(String path, String... query) throws Exception {
        try (Response response = api().get(path, query)) {
            return new JSONObject(response.body().string());
        }
    }

    /**
     * Has the back end check a captured ID, passport or document image; answers the check it failed
     * ("quality", "cropped", "position", "readability"), or "" when the image was accepted.
     */
    public Single<String> checkCapture(DocumentType type, File image) {
        return call(() -> {
            byte[] bytes = Files.readAllBytes(image.toPath());
            JSONObject check = api().post("capture", new JSONObject().put("interviewId", interviewId).put("token", token)
                    .put("type", type.name()).put("image", Base64.encodeToString(bytes, Base64.NO_WRAP)));
            return check.getBoolean("accepted") ? "" : check.getString("failure");
        });
    }

    /** Has the back end read and validate a scanned fan ID code. */
    public Single<FanIdQrCode> validateQrCode(String code) {
        return call(() -> {
            JSONObject qr = api().post("qr/validate", new JSONObject().put("interviewId", interviewId).put("token", token)
                    .put("code", code));
            return new FanIdQrCode(qr.optString("template"), qr.optString("customerId"), qr.optString("name"),
                    qr.optString("dateOfBirth"), qr.optString("clientID"), qr.optString("ticketNumber"),
                    qr.optString("section"));
        });
    }

    private static JSONObject toJson(Modules module, SdkResult result) throws Exception {
        return new JSONObject().put("module", module.name()).put("resultCode", result.resultCode.name())
                .put("error", result.error == null ? JSONObject.NULL : String.valueOf(result.error));
    }

    private ApiClient api() throws NoApiKeyException {
        if (api == null) {
            throw new NoApiKeyException();
        }
        return api;
    }

    private synchronized WelcomeDatabase database() {
        if (database == null) {
            database = Room.databaseBuilder(context, WelcomeDatabase.class, WelcomeDatabase.NAME).build();
        }
        return database;
    }

    private static <T> Single<T> call(Callable<T> call) {
        return Single.fromCallable(call).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

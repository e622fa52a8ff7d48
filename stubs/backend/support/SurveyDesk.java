/*
 * The stand-in support back end's surveys (see SupportBackend): each call or chat gets its own copy
 * of its company's survey when the SDK first asks for it; the answers and the CSAT rating sent for
 * it are checked against that survey and kept.
 *   GET  {calls|chats}/{id}/survey  -> {"sign_off_text", "questions": [{"position", "type", "question", "valid_answers"}]}
 *   POST {calls|chats}/{id}/survey  {"answers": {"<position>": "<answer>"}} -> 201 {"sign_off_text"};
 *        422 when a "csat" question is unanswered or an answer doesn't fit its question, 409 once answered
 *   POST {calls|chats}/{id}/rating  {"rating": 1..5} -> 201; 422 for another rating, 409 once rated
 */
package backend.support;

import backend.support.SupportBackend.Request;
import backend.support.SupportBackend.Response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SurveyDesk {
    /** The surveys handed out, by communication ("chats/7"). */
    public final Map<String, JsonObject> surveys = new ConcurrentHashMap<>();
    /** The answers kept, by communication: {"answers", "end_user"}. */
    public final Map<String, JsonObject> answers = new ConcurrentHashMap<>();
    /** The CSAT ratings kept, by communication. */
    public final Map<String, Integer> ratings = new ConcurrentHashMap<>();

    SurveyDesk(SupportBackend backend) {
        backend.route("GET", "{collection}/{id}/survey", true, this::survey);
        backend.route("POST", "{collection}/{id}/survey", true, this::answer);
        backend.route("POST", "{collection}/{id}/rating", true, this::rate);
    }

    /** The communication a request names, or null when it names none. */
    private static String communication(Request request) {
        String collection = request.pathParameters.get("collection");
        String id = request.pathParameters.get("id");
        return (collection.equals("calls") || collection.equals("chats")) && id.matches("\\d+") ? collection + "/" + id : null;
    }

    private Response survey(Request request) {
        String key = communication(request);
        JsonObject template = request.session.company.getAsJsonObject("survey");
        if (key == null || template == null) {
            return SupportBackend.error(404, "No survey");
        }
        return new Response(200, surveys.computeIfAbsent(key, k -> template.deepCopy()));
    }

    private Response answer(Request request) {
        String key = communication(request);
        JsonObject survey = key == null ? null : surveys.get(key);
        if (survey == null) {
            return SupportBackend.error(404, "No survey was asked for");
        }
        JsonObject given = request.body.has("answers") ? request.body.getAsJsonObject("answers") : new JsonObject();
        int known = 0;
        for (JsonElement element : survey.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            String position = question.get("position").getAsString();
            if (!given.has(position)) {
                if (question.get("type").getAsString().equals("csat")) {
                    return SupportBackend.error(422, "Question " + position + " needs an answer");
                }
                continue;
            }
            known++;
            if (!fits(question, given.get(position).getAsString())) {
                return SupportBackend.error(422, "The answer to question " + position + " doesn't fit it");
            }
        }
        if (known != given.size()) {
            return SupportBackend.error(422, "Answers to questions the survey doesn't have");
        }
        JsonObject kept = new JsonObject();
        kept.add("answers", given);
        kept.add("end_user", request.session.endUser);
        if (answers.putIfAbsent(key, kept) != null) {
            return SupportBackend.error(409, "The survey was answered already");
        }
        JsonObject answer = new JsonObject();
        answer.add("sign_off_text", survey.get("sign_off_text"));
        return new Response(201, answer);
    }

    private static boolean fits(JsonObject question, String answer) {
        switch (question.get("type").getAsString()) {
            case "csat":
            case "star":
                return answer.matches("[1-5]");
            case "free_form":
                return answer.length() <= 10_000;
            default:
                for (JsonElement valid : question.getAsJsonArray("valid_answers")) {
                    if (valid.getAsJsonObject().get("value").getAsString().equals(answer)) {
                        return true;
                    }
                }
                return false;
        }
    }

    private Response rate(Request request) {
        String key = communication(request);
        int rating = request.body.has("rating") ? request.body.get("rating").getAsInt() : 0;
        if (key == null) {
            return SupportBackend.error(404, "No such communication");
        }
        if (rating < 1 || rating > 5) {
            return SupportBackend.error(422, "A rating is 1 to 5");
        }
        if (ratings.putIfAbsent(key, rating) != null) {
            return SupportBackend.error(409, "Rated already");
        }
        return new Response(201, new JsonObject());
    }
}

/*
 * Stand-in for the app's backend and the job-search backends: the app's server (/api/...), the RGS
 * job search and branches (/Api/Account/Authenticate, /rgs/...), the dynamic partner job search
 * (/partner/api/WorkNExternal/...), TempWorks (/tempworks/api/jobs) and Bullhorn (/bullhorn/...: OAuth
 * authorize, token, REST login, JobOrder search). It listens on the loopback address and computes every
 * answer from the request and data.json beside it, where "{self}" stands for http://localhost:PORT and
 * "{today+N}" ("{today-N}") for the date N days after (before) the day it starts.
 * Changes (cancellations, reviews, locations, applications, registrations) last until it stops.
 *
 * Run: java -cp gson-2.8.5.jar stubs/server/StandInServer.java [port]   (port 8080 by default)
 */

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Every route shares the static data tree and the in-memory state below, and serve runs routes
 * under one lock on ROUTES, so no two routes run at once.
 */
public class StandInServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * Patterns registered by on, each matched against "METHOD /path"; LinkedHashMap keeps
     * registration order, and serve takes the first pattern that matches the whole key.
     */
    static final Map<Pattern, Function<Call, Object>> ROUTES = new LinkedHashMap<>();
    /**
     * User ids that have logged in since start; login reports is_first_login true only when add
     * puts a new id here.
     */
    static final Set<Integer> signedIn = new HashSet<>();
    /**
     * The last latitude and longitude each user posted, shown by requestView on requests where
     * that user is the worker.
     */
    static final Map<Integer, double[]> lastLocation = new HashMap<>();
    /**
     * Each application as {CandidateId, OrderId}; contains and remove compare whole objects, so a
     * pair must hold both ids with equal JSON values.
     */
    static final JsonArray applications = new JsonArray();
    /**
     * The parsed data.json, set once in main before the server starts and then changed in place by
     * the routes.
     */
    static JsonObject data;
    static String self;

    /**
     * Field specs for pick: each space-separated item is "out=in" (answer key, then job key
     * matched in any case) or a bare name used for both, e.g. "pay_rate=pay_min" copies the job's
     * pay_min into pay_rate.
     */
    static final String ER = "job_id=id title description address city state zip pay_rate=pay_min start_date=start";
    static final String BOLD = "id title description address city state postalCode=zip payRateMin=pay_min payRateMax=pay_max startDate=start endDate=end";
    static final String ORDER = "OrderId=id Title Description Address1=address City State PostalCode=zip PayRateMin=pay_min PayRateMax=pay_max StartDate=start EndDate=end Latitude=lat Longitude=lng";
    static final String TEMPWORKS = "id title city state zip description pay=pay_min latitude=lat longitude=lng";
    static final String BH = "id title publicDescription=description payRate=pay_min";
    /**
     * rgsSearch appends the configured filter fields to this spec.
     */
    static final String RGS = "Title ERecruitId=id City PostalCode=zip Description Remote Latitude=lat Longitude=lng WebSalaryLow=pay_min BrandCode=brand_code PrimaryOwnerId=owner_id";

    /**
     * Thrown by routes to end a request with the given HTTP status; serve turns it into {success:
     * false, message}.
     */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A 302 answer to the given address. */
    record Redirect(String location) {
    }

    /** The request's Authorization header, its JSON body with its query parameters added, and its path. */
    record Call(String auth, JsonObject body, String path) {
        /** The id of the user whose login token is sent. */
        int userId() {
            // Strips a leading "Bearer " if present; a missing header or a blank token gives 401
            // before any lookup.
            String token = auth == null ? "" : auth.replaceFirst("^Bearer ", "");
            if (token.isBlank()) throw new Fail(401, "Sign in first");
            // The token is recomputed from each user's username and password rather than stored,
            // so it stays valid as long as those two stay the same.
            return intOf(all("users").filter(u -> token(u).equals(token)).findFirst().orElseThrow(() -> new Fail(401, "Unknown token")), "user_id");
        }
    }

    static {
        on("GET /api/initial-data", c -> initialData());
        on("POST /api/login", StandInServer::login);
        // A number with fewer than 10 digits fails; otherwise registered says whether any user's
        // mobile phone ends in the same 10 digits, so a leading country code and punctuation do
        // not matter.
        on("POST /api/phone-lookup", c -> phone(str(c.body, "phone_number")).isEmpty() ? failed("Enter a phone number with at least 10 digits")
                : ok("registered", all("users").anyMatch(u -> samePhone(u, str(c.body, "phone_number")))));
        // Answers with the requested marketplace alone and that marketplace's general_data
        // flattened to name/content pairs, nested values as JSON text; an unknown id is a 404.
        on("POST /api/marketplace/initial-data", c -> obj("market_place_list", List.of(marketplace(c)), "general_data", marketData(c)
                .getAsJsonObject("general_data").entrySet().stream().map(e -> obj("data_name", e.getKey(),
                        "data_content", e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString())).toList()));
        on("POST /api/marketplace/attributes", c -> ok("attrib_list", marketData(c).get("registration_attributes")));
        on("POST /api/marketplace/screeners", StandInServer::screeners);
        on("POST /api/register", StandInServer::register);
        on("POST /api/request/details", c -> ok("request", requestView(ownRequest(c))));
        on("POST /api/profile/info", StandInServer::profileInfo);
        on("POST /api/realm/attributes", StandInServer::realmAttributes);
        on("POST /api/request/complete", StandInServer::complete);
        on("POST /api/request/review", StandInServer::review);
        on("POST /api/job/cancel", StandInServer::cancelJob);
        on("POST /api/request/list", StandInServer::requestList);
        on("POST /api/requester/job-order-reports", StandInServer::jobOrderReports);
        on("POST /api/request/form", StandInServer::requestForm);
        on("POST /api/request/create", StandInServer::createJobOrder);
        on("POST /api/user/location", c -> {
            // Needs a signed-in caller; a missing coordinate makes num give null, and unboxing it
            // into the array throws, which serve answers with 400.
            lastLocation.put(c.userId(), new double[]{num(c.body, "latitude"), num(c.body, "longitude")});
            return ok("message", "Location updated");
        });
        on("POST /api/jobsearch/bold", StandInServer::bold);
        // Only market_place_id narrows this search, so every job of that marketplace comes back in
        // data.json order, shaped by ER with a department object holding the job's department_id.
        on("POST /api/jobsearch/er", c -> obj("results", search(null, null, null, null, null, null, null, intOf(c.body, "market_place_id"))
                .stream().map(j -> with(pick(j, ER), "department", obj("id", j.get("department_id")))).toList()));
        // The app's relay of the partner search: the same answer as
        // /partner/api/WorkNExternal/jobsearch, without the partner Authorization check.
        on("POST /api/jobsearch/shc", c -> obj("results", partnerSearch(c.body)));
        // job throws 404 for an unknown id; the single job is wrapped in a list.
        on("POST /api/jobsearch/details", c -> obj("results", List.of(pick(job(intOf(c.body, "job_id")), ER))));
        // candidate requires a signed-in worker and gives their employee_id, which submit records
        // against the job.
        on("POST /api/jobsearch/apply", c -> submit(candidate(c), intOf(c.body, "job_id")));
        on("POST /api/jobsearch/remove-submission", StandInServer::removeSubmission);
        on("POST /Api/Account/Authenticate", StandInServer::rgsAuthenticate);
        // [^/]+ accepts any one path segment between /rgs/ and /Api, so every such prefix reaches
        // the same handler.
        on("POST /rgs/[^/]+/Api/WorkN/Job/Search", StandInServer::rgsSearch);
        on("POST /rgs/[^/]+/Api/WorkN/Candidate/Apply", StandInServer::rgsApply);
        on("POST /partner/api/WorkNExternal/jobsearch", c -> partnerSearch(partner(c).body));
        on("POST /partner/api/WorkNExternal/jobapply", StandInServer::partnerApply);
        // .* takes the rest of the path; rgsBranches reads the distance and location from fixed
        // segment positions.
        on("GET /rgs/Api/WorkN/Department/WithinProximity/.*", StandInServer::rgsBranches);
        // Query parameters arrive as strings in the body and num and intOr parse them; skip and
        // take page the distance-sorted results, e.g. skip=10&take=5 gives results 11 to 15.
        on("GET /tempworks/api/jobs", c -> obj("data", search(str(c.body, "searchText"), null, null, str(c.body, "zipCode"), num(c.body, "latitude"),
                num(c.body, "longitude"), num(c.body, "distance"), null).stream().skip(intOr(c.body, "skip", 0))
                .limit(intOr(c.body, "take", Integer.MAX_VALUE)).map(j -> pick(j, TEMPWORKS)).toList()));
        on("GET /bullhorn/oauth/authorize", c -> {
            // api_info entry 4 holds the Bullhorn credentials that the request must repeat.
            JsonObject bh = data.getAsJsonObject("api_info").getAsJsonObject("4");
            // client_id, username and password from the query must together equal the configured
            // three; otherwise 401.
            if (!(str(bh, "bh_client_id") + str(bh, "bh_api_username") + str(bh, "bh_api_password"))
                    .equals(str(c.body, "client_id") + str(c.body, "username") + str(c.body, "password"))) throw new Fail(401, "Wrong Bullhorn user");
            // The code is a hash of the configured client made by bh, so the token step can check
            // it without stored state.
            return new Redirect("/bullhorn/oauth/code?code=" + bh("code"));
        });
        on("POST /bullhorn/oauth/token", c -> {
            // The sent code must equal the configured one, and the sent client_id and
            // client_secret must hash to that same code; bh with extra arguments hashes those
            // instead of the configured pair.
            if (!bh("code").equals(str(c.body, "code")) || !bh("code").equals(bh("code", str(c.body, "client_id"), str(c.body, "client_secret")))) {
                throw new Fail(401, "Wrong code or client");
            }
            // The access token is another fixed hash of the configured client, needed by the REST
            // login below.
            return obj("access_token", bh("access"));
        });
        on("GET /bullhorn/rest-services/login", c -> {
            if (!bh("access").equals(str(c.body, "access_token"))) throw new Fail(401, "Wrong access token");
            // restUrl points back at this server, so the search below is reached at self plus
            // /bullhorn/rest/search/JobOrder.
            return obj("BhRestToken", bh("rest"), "restUrl", self + "/bullhorn/rest/");
        });
        on("GET /bullhorn/rest/search/JobOrder", StandInServer::bhSearch);
    }

    static void on(String route, Function<Call, Object> answer) {
        // The route text is a regular expression over "METHOD /path", e.g. "POST
        // /rgs/[^/]+/Api/WorkN/Job/Search" matches a POST to /rgs/abc/Api/WorkN/Job/Search.
        ROUTES.put(Pattern.compile(route), answer);
    }

    public static void main(String[] args) throws Exception {
        // The first argument, when given, is the port; a non-number throws and stops startup.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        // Binds only to the loopback address, so other machines cannot connect; a backlog of 0
        // uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // data.json must sit in the same directory as this class's code source; a missing file
        // makes readString throw and main fail.
        Path file = Path.of(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling("data.json");
        // Reads the port back from the bound address, so the real port is used even when 0 was
        // asked for.
        self = "http://localhost:" + server.getAddress().getPort();
        // Replaces {self} first, then each {today+N} or {today-N} with an ISO yyyy-MM-dd date,
        // e.g. {today+3} becomes the date three days after start; parseInt accepts the leading
        // plus sign.
        data = new JsonParser().parse(Pattern.compile("\\{today([+-]\\d+)}").matcher(Files.readString(file).replace("{self}", self))
                .replaceAll(m -> java.time.LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString())).getAsJsonObject();
        // Seeds the live applications list from data.json before any request can arrive.
        applications.addAll(data.getAsJsonArray("applications"));
        // Every path goes to serve, which picks the route from ROUTES itself.
        server.createContext("/", StandInServer::serve);
        server.start();
        System.out.println("Stand-in server at " + self);
    }

    static void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        Object out;
        try {
            // Reads the whole body; a blank body becomes an empty object so query parameters still
            // have somewhere to go.
            String text = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            // A body that is JSON but not an object, such as an array, throws here and is answered
            // 400.
            JsonObject body = text.isBlank() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
            String query = exchange.getRequestURI().getRawQuery();
            // Each query parameter is added to the body as a string, replacing a body field of the
            // same name; e.g. ?take=5&q=a%20b adds take "5" and q "a b".
            for (String pair : query == null ? new String[0] : query.split("&")) {
                // Appending "=" always gives at least two parts: a bare name like "flag" gets the
                // value "", limit -1 keeps that empty part, and "a=b=c" keeps only "b" as its
                // value.
                String[] nameValue = (pair + "=").split("=", -1);
                body.addProperty(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(nameValue[1], UTF_8));
            }
            // The key uses the decoded path without the query, e.g. "GET /tempworks/api/jobs".
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            // Takes the first registered pattern that matches the whole key; when none matches the
            // answer is 404.
            Function<Call, Object> route = ROUTES.entrySet().stream().filter(e -> e.getKey().matcher(key).matches()).findFirst()
                    .orElseThrow(() -> new Fail(404, "No endpoint " + key)).getValue();
            // Routes read and change the shared static state, so all of them run under this one
            // lock.
            synchronized (ROUTES) {
                out = route.apply(new Call(exchange.getRequestHeaders().getFirst("Authorization"), body, exchange.getRequestURI().getPath()));
            }
            // A Redirect becomes a 302 with a Location header and an empty JSON object as the
            // body.
            if (out instanceof Redirect redirect) {
                exchange.getResponseHeaders().set("Location", redirect.location());
                code = 302;
                out = obj();
            }
        } catch (Fail f) {
            // A Fail keeps its own status and message.
            code = f.code;
            out = failed(f.getMessage());
        } catch (RuntimeException e) {
            // Any other runtime error, such as bad JSON, a missing or wrongly typed field, or a
            // null unboxed, is answered 400 with the exception text.
            code = 400;
            out = failed("Bad request: " + e);
        }
        byte[] bytes = GSON.toJson(out).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(bytes);
        }
    }

    // The app's own server

    static Object initialData() {
        // general_data values that are objects or arrays are sent as JSON text, strings and
        // numbers as plain text; api_info keys are parsed as integer ids and each credential
        // becomes a field_name/field_value pair.
        return obj("market_place_list", data.get("marketplaces"),
                "mobile_partners", data.get("mobile_partners"),
                "general_data", data.getAsJsonObject("general_data").entrySet().stream().map(e -> obj("data_name", e.getKey(),
                        "data_content", e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString())).toList(),
                "api_info", data.getAsJsonObject("api_info").entrySet().stream().map(e -> obj("api_id", Integer.parseInt(e.getKey()),
                        "credentials", e.getValue().getAsJsonObject().entrySet().stream()
                                .map(f -> obj("field_name", f.getKey(), "field_value", f.getValue())).toList())).toList());
    }

    static Object login(Call c) {
        // String.valueOf turns a missing username into "null", so trim never meets null.
        String name = String.valueOf(str(c.body, "username")).trim();
        // The name matches a username in any case or, when it has at least 10 digits, a mobile
        // phone by its last 10 digits; the first such user in data order wins.
        JsonObject user = all("users").filter(u -> str(u, "username").equalsIgnoreCase(name) || samePhone(u, name)).findFirst().orElse(null);
        // A missing password fails too, since equals(null) is false.
        if (user == null || !str(user, "password").equals(str(c.body, "password"))) {
            return failed("Wrong username or password");
        }
        // The same username and password always hash to the same token, so logging in again
        // returns the token sent before.
        return ok("message", "Welcome, " + str(user.getAsJsonObject("profile"), "first_name"),
                "token", token(user),
                "user_type", user.get("user_type"),
                "employee_id", user.get("employee_id"),
                "is_provider", "worker".equals(str(user, "kind")),
                "user_status", user.get("user_status"),
                "is_staff_worker", user.get("staff_worker"),
                "is_first_login", signedIn.add(intOf(user, "user_id")),
                "locations", user.has("locations") ? user.get("locations") : new JsonArray());
    }

    /** The number's last 10 digits, or "" when it has fewer. */
    static String phone(String text) {
        // Keeps only the digits, so formatting is ignored; e.g. a country code 1 followed by 10
        // digits gives just those 10.
        String digits = text == null ? "" : text.replaceAll("\\D", "");
        return digits.length() < 10 ? "" : digits.substring(digits.length() - 10);
    }

    static boolean samePhone(JsonObject user, String number) {
        // An input without 10 digits never matches; without this check two short numbers would
        // both turn into "" and count as the same phone.
        return !phone(number).isEmpty() && phone(str(user.getAsJsonObject("profile"), "mobile_phone")).equals(phone(number));
    }

    static JsonObject marketplace(Call c) {
        // intOf makes market_place_id required, so a missing one is a 400.
        int id = intOf(c.body, "market_place_id");
        return all("marketplaces").filter(m -> intOf(m, "market_place_id") == id).findFirst().orElseThrow(() -> new Fail(404, "No marketplace " + id));
    }

    /** The marketplace's own general data, screener answers and registration attributes. */
    static JsonObject marketData(Call c) {
        // marketplace(c) turns an unknown id into a 404 before marketplace_data is looked up by
        // the id as text.
        return data.getAsJsonObject("marketplace_data").getAsJsonObject(String.valueOf(intOf(marketplace(c), "market_place_id")));
    }

    /** Accepts the answers ({"question id": "answer"}) when each screener question of the marketplace has an accepted one. */
    static Object screeners(Call c) {
        JsonObject answers = c.body.getAsJsonObject("answers");
        for (Map.Entry<String, JsonElement> accepted : marketData(c).getAsJsonObject("screener_answers").entrySet()) {
            // Questions are checked in data order and the first missing or unaccepted answer
            // decides the message; answers to questions the marketplace does not list are ignored.
            if (!present(answers, accepted.getKey())) return failed("Answer every question");
            // Answers are compared as JSON values, so the string "true" does not match a stored
            // boolean true.
            if (!accepted.getValue().getAsJsonArray().contains(answers.get(accepted.getKey()))) {
                return failed("Your answers do not meet this marketplace's requirements");
            }
        }
        return ok("message", "Answers accepted");
    }

    /** A new worker account from the registration form, with a username and phone number no account has yet. */
    static Object register(Call c) {
        JsonObject form = c.body;
        // Called only so that an unknown market_place_id is rejected with 404; the marketplace is
        // not stored on the user.
        marketplace(c);
        for (String key : List.of("username", "password", "first_name", "last_name", "mobile_phone", "email_address")) {
            // The first blank or missing field in this order, starting with username, is named in
            // the failure.
            if (str(form, key) == null || str(form, key).isBlank()) return failed(key + " is required");
        }
        // Counts UTF-16 chars, e.g. "abcde" fails and "abcdef" passes.
        if (str(form, "password").length() < 6) return failed("The password needs at least 6 characters");
        String name = str(form, "username");
        // Usernames are compared in any case and phones by their last 10 digits.
        if (all("users").anyMatch(u -> str(u, "username").equalsIgnoreCase(name) || samePhone(u, str(form, "mobile_phone")))) {
            return failed("An account with this username or phone number exists");
        }
        // The new id is one above the largest user_id, or 1 when there are no users; e.g. ids 3, 7
        // and 5 give 8.
        int id = all("users").mapToInt(u -> intOf(u, "user_id")).max().orElse(0) + 1;
        // The profile keeps every other submitted field, including market_place_id and any query
        // parameters, but not the credentials.
        JsonObject profile = form.deepCopy();
        profile.remove("username");
        profile.remove("password");
        // employee_id is 1000 plus the user id, as text, e.g. user 8 gets "1008"; apply and
        // removeSubmission use it as the candidate id.
        data.getAsJsonArray("users").add(obj("user_id", id, "username", name, "password", str(form, "password"), "kind", "worker",
                "user_type", 4, "employee_id", String.valueOf(1000 + id), "user_status", 0, "staff_worker", false, "profile", profile));
        return ok("message", "Registered " + name);
    }

    /** The request named by request_id, when the caller is its requester or its worker. */
    static JsonObject ownRequest(Call c) {
        // Authenticates first, so a call without a valid token is 401 before the request id is
        // read.
        int me = c.userId();
        int id = intOf(c.body, "request_id");
        JsonObject request = all("requests").filter(r -> intOf(r, "request_id") == id).findFirst()
                .orElseThrow(() -> new Fail(404, "No request " + id));
        // provider_id is read only when the caller is not the requester.
        if (intOf(request, "requester_id") != me && intOf(request, "provider_id") != me) throw new Fail(403, "Not your request");
        return request;
    }

    /** The request as the app reads it: with its worker, last reported position and location attribute. */
    static JsonObject requestView(JsonObject request) {
        // Works on a copy, so the fields added for the view never reach the stored request.
        JsonObject view = request.deepCopy();
        // Empty when provider_id names no user, e.g. 0, and then the view has no interpreter or
        // provider_list.
        user(intOf(request, "provider_id")).ifPresent(worker -> {
            JsonObject profile = worker.getAsJsonObject("profile");
            String name = str(profile, "first_name") + " " + str(profile, "last_name");
            JsonObject interpreter = obj("interpreter_id", worker.get("user_id"), "name", name);
            // Coordinates appear only once that worker has posted a location since the server
            // started.
            double[] at = lastLocation.get(intOf(worker, "user_id"));
            if (at != null) {
                interpreter.addProperty("latitude", at[0]);
                interpreter.addProperty("longitude", at[1]);
            }
            view.add("interpreter", interpreter);
            view.add("provider_list", GSON.toJsonTree(List.of(obj("name", name, "profile_picture", profile.get("profile_picture")))));
        });
        // The place name comes from the requester's saved location whose location_id is the same
        // JSON value, so 3 and "3" differ; otherwise from the request's own location field.
        JsonElement locationId = request.get("location_id");
        String place = user(intOf(request, "requester_id")).filter(u -> u.has("locations"))
                .flatMap(u -> list(u.getAsJsonArray("locations")).filter(l -> l.get("location_id").equals(locationId)).findFirst())
                .map(l -> str(l, "name")).orElse(str(request, "location"));
        // Always exactly one attribute, id 5 and named location, even when the place name is null.
        view.add("action_attributes", GSON.toJsonTree(List.of(obj("attrib_id", 5, "name", "location", "value_location", obj("name", place)))));
        return view;
    }

    /** The caller's own profile, or that of a user a request links the caller to. */
    static Object profileInfo(Call c) {
        int me = c.userId();
        int id = intOf(c.body, "user_id");
        JsonObject user = user(id).orElseThrow(() -> new Fail(404, "No user " + id));
        // Another user is visible only when some request has both of them as its requester and
        // provider, in either role; e.g. caller 4 and user 9 need a request with parties 4 and 9.
        if (id != me && all("requests").noneMatch(r -> Set.of(intOf(r, "requester_id"), intOf(r, "provider_id")).containsAll(Set.of(me, id)))) {
            throw new Fail(403, "No request links you to user " + id);
        }
        // Each profile field becomes a name/data pair holding the stored value.
        return ok("profile_info", user.getAsJsonObject("profile").entrySet().stream().map(e -> obj("name", e.getKey(), "data", e.getValue())).toList());
    }

    static Object realmAttributes(Call c) {
        // An entry without realm_id is a 400, and repeated ids collapse in the set.
        Set<Integer> realms = list(c.body.getAsJsonArray("realm_list")).map(r -> intOf(r, "realm_id")).collect(Collectors.toSet());
        return ok("attribute_list", all("attributes").filter(a -> realms.contains(intOf(a, "realm_id"))).toList());
    }

    /** Ends a request: cancelled (a reason is needed when the cancel-comment attribute asks for one), or done once started. */
    static Object complete(Call c) {
        JsonObject request = ownRequest(c);
        // Status 5 or above counts as closed here and in requestList, so such a request cannot be
        // cancelled or completed again.
        int status = intOf(request, "status_type");
        if (status >= 5) throw new Fail(409, "Request " + intOf(request, "request_id") + " is already closed");
        // A query parameter cancelled=true arrives as the string "true", which getAsBoolean also
        // reads as true; any other text reads false.
        boolean cancelled = c.body.has("cancelled") && c.body.get("cancelled").getAsBoolean();
        String comment = str(c.body, "cancel_comment");
        // The reason is checked before any change, so a refused cancel leaves the request as it
        // was.
        if (cancelled && reasonMissing(comment)) throw new Fail(400, "A cancel reason is required");
        if (cancelled) {
            cancel(request, comment);
        } else if (status == 1) {
            request.addProperty("status_type", 5);
        } else {
            throw new Fail(409, "Only a started request can be completed");
        }
        return ok("message", cancelled ? "Request cancelled" : "Request completed");
    }

    /** Stores the requester's review (interpreter_review: rating 1 to 5, comment) of a completed request, once. */
    static Object review(Call c) {
        JsonObject request = ownRequest(c);
        JsonObject review = c.body.getAsJsonObject("interpreter_review");
        // Checked after ownRequest, so the request's worker gets 403 here while a stranger already
        // got 403 there.
        if (intOf(request, "requester_id") != c.userId()) throw new Fail(403, "Only the requester reviews the worker");
        // requester_complete marks that a review exists, so a second review fails even with
        // different content.
        if (intOf(request, "status_type") != 5 || present(request, "requester_complete")) return failed("Only a completed request can be reviewed, once");
        // A missing rating makes num give null and the comparison unbox it, which serve answers
        // 400; 4.5 passes, since it is compared as a double.
        if (num(review, "rating") < 1 || num(review, "rating") > 5) return failed("Rate the worker from 1 to 5 stars");
        // Stores the sent review object itself, so any extra fields in it are kept.
        request.add("interpreter_review", review);
        request.addProperty("requester_complete", true);
        return ok("message", "Review saved", "request", requestView(request));
    }

    /** Cancels the caller's open requests of a job: one instance (all when 0), one worker's, or only the unassigned ones. */
    static Object cancelJob(Call c) {
        int me = c.userId();
        int job = intOf(c.body, "job_id");
        // A job_instance of 0 or none means every instance.
        int instance = intOr(c.body, "job_instance", 0);
        // A provider_id and unassigned_only apply together, so with both set only requests whose
        // provider is 0 and equals the given id remain.
        Integer provider = optInt(c.body, "provider_id");
        boolean unassigned = c.body.has("unassigned_only") && c.body.get("unassigned_only").getAsBoolean();
        // The reason is the value_text of an attrib_list object; without attrib_list there is no
        // reason.
        String comment = c.body.has("attrib_list") ? str(c.body.getAsJsonObject("attrib_list"), "value_text") : null;
        // A request without job_id counts as job 0; job_instance_id is read only when an instance
        // is given, and provider_id only when a provider or unassigned_only asks for it.
        List<JsonObject> open = all("requests").filter(r -> intOf(r, "requester_id") == me && intOr(r, "job_id", 0) == job
                && (instance == 0 || intOf(r, "job_instance_id") == instance) && intOf(r, "status_type") < 5
                && (provider == null || intOf(r, "provider_id") == provider) && (!unassigned || intOf(r, "provider_id") == 0)).toList();
        // Having no matching request is reported before a missing reason, and nothing changes in
        // either case.
        if (open.isEmpty() || reasonMissing(comment)) {
            return failed(open.isEmpty() ? "No open requests of job " + job + " to cancel" : "A cancel reason is required");
        }
        // Every match gets the same reason; e.g. with instance 0, three open instances of the job
        // are all cancelled.
        open.forEach(r -> cancel(r, comment));
        return ok("message", "Cancelled " + open.size() + " request(s) of job " + job);
    }

    /** True when the comment is blank and the displayed cancel-comment attribute requires one. */
    static boolean reasonMissing(String comment) {
        // Blank means null, empty or whitespace; a reason is required only when some attribute
        // named requester_cancel_comments is both displayed and required.
        return (comment == null || comment.isBlank()) && all("attributes").anyMatch(a -> "requester_cancel_comments".equals(str(a, "name"))
                && a.get("is_display").getAsBoolean() && a.get("is_required").getAsBoolean());
    }

    static void cancel(JsonObject request, String comment) {
        // Every cancel sets status 7, which is at or above 5 and so closed for complete, cancelJob
        // and requestList.
        request.addProperty("status_type", 7);
        request.addProperty("force_cancelled", true);
        // A null comment is stored as JSON null, since addProperty accepts it.
        request.addProperty("cancel_comment", comment);
    }

    /** The caller's requests by date; scope_type 1 keeps the open ones, 2 the closed ones; count > 0 limits them. */
    static Object requestList(Call c) {
        int me = c.userId();
        // Any scope other than 1 or 2, including the default 0, keeps all of the caller's
        // requests.
        int scope = intOr(c.body, "scope_type", 0);
        int count = intOr(c.body, "count", 0);
        // Dates are compared as text, which orders yyyy-MM-dd values correctly; a count of 0 or
        // less means no limit.
        return ok("request_list", all("requests").filter(r -> intOf(r, "requester_id") == me || intOf(r, "provider_id") == me)
                .filter(r -> scope == 1 ? intOf(r, "status_type") < 5 : scope != 2 || intOf(r, "status_type") >= 5)
                .sorted(Comparator.comparing(r -> str(r, "request_date")))
                .limit(count > 0 ? count : Long.MAX_VALUE).map(StandInServer::requestView).toList());
    }

    /** One page of the caller's job order reports ending on or after as_of_date, by order_by (field 2 start date, else submit date). */
    static Object jobOrderReports(Call c) {
        int me = c.userId();
        // Only the first 10 characters, the date part, are compared with end_date as text, which
        // orders yyyy-MM-dd values correctly.
        String asOf = str(c.body, "as_of_date").substring(0, 10);
        JsonObject order = c.body.getAsJsonObject("order_by");
        // field_id 2 sorts by start_date; any other value sorts by submit_date.
        String field = intOf(order, "field_id") == 2 ? "start_date" : "submit_date";
        Comparator<JsonObject> by = Comparator.comparing(r -> str(r, field));
        List<JsonObject> found = all("job_order_reports").filter(r -> intOf(r, "requester_id") == me && str(r, "end_date").compareTo(asOf) >= 0)
                .sorted(order.get("ascending").getAsBoolean() ? by : by.reversed()).toList();
        // Pages start at 1, and from is capped at the list size so a page past the end is empty;
        // e.g. 12 reports with page_size 5: page 3 holds the last two and page 4 none.
        int size = intOf(c.body, "page_size"), from = Math.min(found.size(), (intOf(c.body, "page") - 1) * size);
        // total_count is the number found before paging.
        return ok("job_order_reports", found.subList(from, Math.min(found.size(), from + size)), "total_count", found.size());
    }

    /** The new-request form's attributes; the location one offers the caller's locations. */
    static Object requestForm(Call c) {
        // The caller's saved locations, or none when the user is not found.
        JsonArray locations = user(c.userId()).map(u -> u.getAsJsonArray("locations")).orElse(new JsonArray());
        // Only the location attribute is copied and given a choice_list of location names; the
        // others are returned as stored.
        return ok("attribute_list", all("request_form").map(a -> "location".equals(str(a, "name"))
                ? with(a.deepCopy(), "choice_list", list(locations).map(l -> obj("name", str(l, "name"))).toList()) : a).toList());
    }

    /** A job order from the form's values (attrib_list of attrib_id and value_text), starting today for when_type 2 (now). */
    static Object createJobOrder(Call c) {
        int me = c.userId();
        Map<String, String> form = new HashMap<>();
        // Each sent value is kept, trimmed, under the name of the form attribute with the same
        // attrib_id; an unknown attrib_id is dropped and a repeated one keeps its last value.
        list(c.body.getAsJsonArray("attrib_list")).forEach(v -> all("request_form").filter(a -> intOf(a, "attrib_id") == intOf(v, "attrib_id"))
                .forEach(a -> form.put(str(a, "name"), str(v, "value_text").trim())));
        String today = java.time.LocalDate.now().toString();
        // when_type 2 replaces any start_date that was sent.
        if (intOf(c.body, "when_type") == 2) form.put("start_date", today);
        // is_required is compared as the text "true", so both a boolean true and "true" in data
        // count; a blank value counts as missing.
        List<String> missing = all("request_form").filter(a -> "true".equals(str(a, "is_required")) && form.getOrDefault(str(a, "name"), "").isEmpty())
                .map(a -> str(a, "display_name")).toList();
        if (!missing.isEmpty()) return failed("Required: " + String.join(", ", missing));
        // Only the shape of four, two and two digits is checked, not whether the date exists.
        if (!form.get("start_date").matches("\\d{4}-\\d{2}-\\d{2}")) return failed("The start date must look like " + today);
        // The new order id is one above the largest, or 9001 when there are none.
        int order = all("job_order_reports").mapToInt(r -> intOf(r, "job_order_id")).max().orElse(9000) + 1;
        // end_date equals start_date, so the order is listed by jobOrderReports only for an
        // as_of_date up to its start day.
        data.getAsJsonArray("job_order_reports").add(obj("requester_id", me, "job_order_id", order, "job_position", form.get("job_position"),
                "location", form.get("location"), "start_date", form.get("start_date"), "end_date", form.get("start_date"), "submit_date", today));
        return ok("message", "Job order " + order + " created");
    }

    static Object bold(Call c) {
        // No lat or lng is passed, so the radius applies around the postal code's centre when zips
        // knows that code; otherwise the code must match exactly.
        List<JsonObject> found = search(str(c.body, "keywords"), str(c.body, "city"), str(c.body, "state"), str(c.body, "postalCode"),
                null, null, num(c.body, "radius"), optInt(c.body, "market_place_id"));
        // resultsPerPage defaults to all found, and only the first page is ever returned.
        int limit = intOr(c.body, "resultsPerPage", found.size());
        return ok("results", obj("jobs", found.stream().limit(limit).map(j -> pick(j, BOLD)).toList()));
    }

    // The dynamic partner job search (also relayed by the app's server as jobsearch/shc)

    static Call partner(Call c) {
        // The Authorization header must equal some partner's partner_info.authorization exactly;
        // partners without one are skipped.
        all("mobile_partners").map(p -> p.getAsJsonObject("partner_info"))
                .filter(info -> info.has("authorization") && str(info, "authorization").equals(c.auth)).findFirst()
                .orElseThrow(() -> new Fail(401, "Wrong partner authorization"));
        // Returns the call unchanged, so callers can go on to its body.
        return c;
    }

    /** Jobs near Latitude/Longitude within Radius miles, in State, matching ExtraFilters (keyword or job field), one page. */
    static JsonObject partnerSearch(JsonObject body) {
        JsonObject extra = body.has("ExtraFilters") ? body.getAsJsonObject("ExtraFilters") : new JsonObject();
        // The first ExtraFilters key starting with "keyword", in any case, gives the text search;
        // the other keys are matched below.
        String keyword = extra.entrySet().stream().filter(e -> isKeyword(e.getKey())).map(e -> text(e.getValue())).findFirst().orElse(null);
        // Each other ExtraFilters entry must equal the job's field of the same name as text in any
        // case, with a choice object compared by its name; e.g. {"Shift": {"name": "Night"}} keeps
        // jobs whose shift is "night".
        List<JsonObject> found = search(keyword, null, str(body, "State"), null, num(body, "Latitude"), num(body, "Longitude"), num(body, "Radius"), null)
                .stream().filter(j -> extra.entrySet().stream().allMatch(e -> isKeyword(e.getKey())
                        || text(e.getValue()).equalsIgnoreCase(text(field(j, e.getKey()))))).toList();
        // Page starts at 1 and ResultsPerPage defaults to all found; the long cast keeps (page -
        // 1) * size from overflowing int.
        int page = intOr(body, "Page", 1);
        int size = intOr(body, "ResultsPerPage", found.size());
        return obj("Orders", found.stream().skip((long) (page - 1) * size).limit(size).map(j -> pick(j, ORDER)).toList());
    }

    static boolean isKeyword(String key) {
        // Any key starting with keyword matches, e.g. "Keywords" or "keyword_text".
        return key.toLowerCase().startsWith("keyword");
    }

    static Object partnerApply(Call c) {
        // Checks the partner Authorization first; CandidateId and OrderId must be numbers or
        // numeric text.
        partner(c);
        return submit(intOf(c.body, "CandidateId"), intOf(c.body, "OrderId"));
    }

    /** Records the candidate's application to the job order, once (whichever job search it is sent through). */
    static Object submit(int candidate, int order) {
        // The job is looked up first, so an unknown order is a 404 before the candidate is
        // checked.
        JsonObject job = job(order);
        // A candidate id is some user's employee_id, compared as text.
        if (all("users").noneMatch(u -> String.valueOf(candidate).equals(str(u, "employee_id")))) throw new Fail(404, "No candidate " + candidate);
        JsonObject application = obj("CandidateId", candidate, "OrderId", order);
        // The app's, RGS's and the partner's apply routes all record here, so applying to the same
        // order through any two of them is a 409.
        if (applications.contains(application)) throw new Fail(409, "Already applied to order " + order);
        applications.add(application);
        return ok("message", "Applied to " + str(job, "title"));
    }

    /** The signed-in worker's candidate (employee) id. */
    static int candidate(Call c) {
        // userId has already thrown for an unknown token, so a user is found here.
        JsonObject me = user(c.userId()).orElseThrow();
        if (!"worker".equals(str(me, "kind"))) throw new Fail(403, "Only workers apply to jobs");
        // employee_id is stored as text, and intOf reads numeric text as an int.
        return intOf(me, "employee_id");
    }

    /** Withdraws the caller's own application (candidate_id) to job_id. */
    static Object removeSubmission(Call c) {
        int candidate = candidate(c);
        int order = intOf(c.body, "job_id");
        // The sent candidate_id must be the caller's own, so a worker withdraws only their own
        // application.
        if (candidate != intOf(c.body, "candidate_id")) throw new Fail(403, "Not your submission");
        // remove compares by JSON value, so it finds the entry submit added for the same two ids.
        if (!applications.remove(obj("CandidateId", candidate, "OrderId", order))) throw new Fail(404, "No submission to order " + order);
        return ok("message", "Submission to order " + order + " removed");
    }

    // RGS

    /** The token of the RGS credentials in api_info 5, for the body {"username", "password"} that matches them. */
    static Object rgsAuthenticate(Call c) {
        // Compares the hash of the sent "rgs:username:password" with that of the configured pair,
        // so only those two values pass.
        if (!rgsToken().equals(hash("rgs:" + str(c.body, "username") + ":" + str(c.body, "password")))) {
            throw new Fail(401, "Wrong username or password");
        }
        return obj("token", rgsToken());
    }

    static String rgsToken() {
        JsonObject rgs = data.getAsJsonObject("api_info").getAsJsonObject("5");
        // A fixed hash of the configured credentials, so the token stays the same while the server
        // runs.
        return hash("rgs:" + str(rgs, "rgs_username") + ":" + str(rgs, "rgs_password"));
    }

    /**
     * Jobs with the keywords within distanceInMiles of postalCode (only that job when eRecruitId is not 0), nearest
     * first, each with the job_search_config filter fields.
     */
    static Object rgsSearch(Call c) {
        // Only "Bearer " followed by the current RGS token is accepted.
        if (!("Bearer " + rgsToken()).equals(c.auth)) throw new Fail(401, "Authenticate first");
        // An eRecruitId of 0 or none means no id filter.
        int eRecruitId = intOr(c.body, "eRecruitId", 0);
        List<JsonObject> found = search(str(c.body, "keywords"), null, null, str(c.body, "postalCode"), null, null,
                num(c.body, "distanceInMiles"), null).stream().filter(j -> eRecruitId == 0 || intOf(j, "id") == eRecruitId).toList();
        // The spec is RGS followed by a space and the search_field of each configured filter, e.g.
        // filters JobType and Shift give RGS plus " JobType Shift"; joining's prefix puts RGS
        // first.
        String spec = list(data.getAsJsonObject("general_data").getAsJsonObject("job_search_config").getAsJsonArray("filters"))
                .map(f -> " " + str(f, "search_field")).collect(Collectors.joining("", RGS, ""));
        return obj("SearchResults", found.stream().map(j -> {
            JsonObject job = pick(j, spec);
            // Id is the job id as text, next to the numeric ERecruitId the spec copies.
            job.addProperty("Id", String.valueOf(intOf(j, "id")));
            job.add("StateProvince", obj("Name", str(j, "state")));
            job.add("Department", obj("BrandCode", str(j, "brand_code")));
            return job;
        }).toList(), "TotalResults", found.size());
    }

    static Object rgsApply(Call c) {
        if (!("Bearer " + rgsToken()).equals(c.auth)) throw new Fail(401, "Authenticate first");
        // Records through submit like the app's own apply, so the same pair applied twice is a
        // 409.
        return submit(intOf(c.body, "candidateId"), intOf(c.body, "eRecruitId"));
    }

    /** RGS branches within the path's distance of its coordinates or postal code, nearest first, each with its distance in miles. */
    static Object rgsBranches(Call c) {
        if (!("Bearer " + rgsToken()).equals(c.auth)) throw new Fail(401, "Authenticate first");
        // Splitting on "/" leaves an empty part at index 0; e.g.
        // /rgs/Api/WorkN/Department/WithinProximity/25/Coordinates/40.1/-75.2 gives the distance
        // 25 at 6, Coordinates at 7 and the coordinates at 8 and 9.
        String[] path = c.path.split("/");
        // Any segment 7 other than Coordinates means segment 8 is a postal code, looked up in
        // zips.
        double[] at = path[7].equals("Coordinates") ? new double[]{Double.parseDouble(path[8]), Double.parseDouble(path[9])}
                : GSON.fromJson(data.getAsJsonObject("zips").get(path[8]), double[].class);
        // fromJson of a missing zips entry gives null, which becomes 404 here.
        if (at == null) throw new Fail(404, "Unknown postal code " + path[8]);
        // Keeps branches within the distance, nearest first, with the distance rounded to one
        // decimal, e.g. 3.456 miles becomes 3.5.
        return all("branches").filter(b -> miles(at, b) <= Double.parseDouble(path[6])).sorted(Comparator.comparingDouble(b -> miles(at, b)))
                .map(b -> obj("Name", b.get("name"), "Address", b.get("address"), "Phone", b.get("phone"), "Distance", Math.round(miles(at, b) * 10) / 10.0))
                .toList();
    }

    // Bullhorn

    /** The answer of a Bullhorn OAuth step: a hash of the step and the api_info 4 client (or the given one). */
    static String bh(String step, String... client) {
        JsonObject bh = data.getAsJsonObject("api_info").getAsJsonObject("4");
        // With no client given, hashes the step with the configured client id and secret, e.g.
        // bh("code") hashes "code:id:secret"; the token route passes the sent pair to compare
        // against it.
        return hash(step + ":" + String.join(":", client.length > 0 ? client : new String[]{str(bh, "bh_client_id"), str(bh, "bh_client_secret")}));
    }

    /**
     * The open job orders of the marketplace that match the query's quoted terms: title (or description), and
     * address.city or address.state (any of those given), or remote ones when onSite:"Remote" is asked for.
     */
    static Object bhSearch(Call c) {
        // The REST token is a fixed hash, so the one rest-services/login returns stays valid.
        if (!bh("rest").equals(str(c.body, "BhRestToken"))) throw new Fail(401, "Log in first");
        Map<String, List<String>> terms = new HashMap<>();
        // Collects every name:"value" term of the query, where a value may hold escaped quotes;
        // e.g. title:"welder" AND address.state:"PA" gives title [welder] and address.state [PA].
        Matcher term = Pattern.compile("([\\w.]+):\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(str(c.body, "query"));
        while (term.find()) terms.computeIfAbsent(term.group(1), k -> new ArrayList<>()).add(term.group(2).replace("\\\"", "\""));
        // Only the first title term is used, and search matches it against title or description.
        String keyword = terms.containsKey("title") ? terms.get("title").get(0) : null;
        // A remote job passes whenever any onSite term is present, whatever its value; otherwise
        // city and state must each equal one of their terms, and a field with no term defaults to
        // the job's own value and so always passes.
        return obj("results", obj("data", search(keyword, null, null, null, null, null, null, intOf(c.body, "market_place_id")).stream()
                .filter(j -> terms.containsKey("onSite") && present(j, "remote") && j.get("remote").getAsBoolean()
                        || Stream.of("city", "state").allMatch(f -> terms.getOrDefault("address." + f, List.of(str(j, f))).stream().anyMatch(v -> v.equalsIgnoreCase(str(j, f)))))
                .map(j -> with(pick(j, BH), "address", pick(j, "address1=address city state zip"))).toList()));
    }

    // Search and data helpers

    /**
     * Jobs whose title or description holds the keyword (any case), in the city, state and marketplace, within
     * radius miles of lat/lng or else of the zip's centre (or in that zip without a radius or known centre);
     * nearest first. Null criteria match all.
     */
    static List<JsonObject> search(String keyword, String city, String state, String zip, Double lat, Double lng, Double radius, Integer market) {
        JsonObject zips = data.getAsJsonObject("zips");
        // The centre is lat/lng when both are given, else the zip's entry in zips; with a centre
        // and radius, distance decides, otherwise the job's zip must equal the given one, so a
        // radius without a centre is ignored.
        double[] centre = lat != null && lng != null ? new double[]{lat, lng}
                : zip != null && zips.has(zip) ? GSON.fromJson(zips.get(zip), double[].class) : null;
        // A null keyword becomes "", which every title and description contains.
        String word = keyword == null ? "" : keyword.trim().toLowerCase();
        // Sorting is stable, so without a centre every distance is 0 and jobs keep data.json
        // order.
        return all("jobs").filter(j -> (str(j, "title") + " " + str(j, "description")).toLowerCase().contains(word))
                .filter(j -> city == null || city.equalsIgnoreCase(str(j, "city")))
                .filter(j -> state == null || state.equalsIgnoreCase(str(j, "state")))
                .filter(j -> market == null || intOf(j, "marketplace_id") == market)
                .filter(j -> centre != null && radius != null ? miles(centre, j) <= radius : zip == null || zip.equals(str(j, "zip")))
                .sorted(Comparator.comparingDouble(j -> centre == null ? 0 : miles(centre, j))).toList();
    }

    /**
     * Haversine distance in miles with an Earth radius of 3958.8 miles, to the object's lat and
     * lng.
     */
    static double miles(double[] from, JsonObject job) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(num(job, "lat"));
        double dLat = lat2 - lat1, dLng = Math.toRadians(num(job, "lng") - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        // Two points one degree of latitude apart on the same meridian come out about 69.1 miles
        // apart.
        return 2 * 3958.8 * Math.asin(Math.sqrt(a));
    }

    static String token(JsonObject user) {
        // The same username and password always give the same token, so tokens need no storage.
        return hash("user:" + str(user, "username") + ":" + str(user, "password"));
    }

    static String hash(String text) {
        // nameUUIDFromBytes makes an MD5-based version 3 UUID; removing the dashes leaves 32 hex
        // characters.
        return UUID.nameUUIDFromBytes(text.getBytes(UTF_8)).toString().replace("-", "");
    }

    static Stream<JsonObject> list(JsonArray array) {
        // Each element must be an object, or getAsJsonObject throws.
        return StreamSupport.stream(array.spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    static Stream<JsonObject> all(String name) {
        // Streams the live objects of the named top-level array, so changes made to them stay in
        // data.
        return list(data.getAsJsonArray(name));
    }

    static JsonObject job(int id) {
        return all("jobs").filter(j -> intOf(j, "id") == id).findFirst().orElseThrow(() -> new Fail(404, "No order " + id));
    }

    static Optional<JsonObject> user(int id) {
        // Empty rather than an exception when no user has the id.
        return all("users").filter(u -> intOf(u, "user_id") == id).findFirst();
    }

    /** The job's value under the name, in any case. */
    static JsonElement field(JsonObject job, String name) {
        // The first key equal ignoring case wins; null when there is none.
        return job.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(name)).map(Map.Entry::getValue).findFirst().orElse(null);
    }

    /** A new object with the job's fields named "out=in" (or "name", any case) in the spec, null where the job has none. */
    static JsonObject pick(JsonObject job, String spec) {
        JsonObject out = new JsonObject();
        for (String pair : spec.split(" ")) {
            // Appending "=" and the pair makes a bare name its own source, e.g. "title" becomes
            // "title=title"; for "pay_rate=pay_min" only the first two of the four parts are used.
            String[] names = (pair + "=" + pair).split("=");
            // A missing field gives null, which add stores as JSON null and GSON writes because of
            // serializeNulls.
            out.add(names[0], field(job, names[1]));
        }
        return out;
    }

    static JsonObject with(JsonObject object, String key, Object value) {
        // toJsonTree turns lists, maps and plain Java values into JSON, and a JsonElement keeps
        // its content.
        object.add(key, GSON.toJsonTree(value));
        return object;
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        // Arguments alternate key and value, e.g. obj("a", 1, "b", true) gives {"a":1,"b":true};
        // an odd count throws on the missing value, and a repeated key keeps the later value.
        for (int i = 0; i < keysAndValues.length; i += 2) with(object, (String) keysAndValues[i], keysAndValues[i + 1]);
        return object;
    }

    static JsonObject failed(String message) {
        return obj("success", false, "message", message);
    }

    static JsonObject ok(Object... keysAndValues) {
        // success is added last and is always true.
        return with(obj(keysAndValues), "success", true);
    }

    static boolean present(JsonObject o, String key) {
        // A JSON null counts the same as a missing key.
        return o.has(key) && !o.get(key).isJsonNull();
    }

    static String str(JsonObject o, String key) {
        // getAsString turns numbers and booleans into text, e.g. 5 into "5"; an object or array
        // throws.
        return present(o, key) ? o.get(key).getAsString() : null;
    }

    static Double num(JsonObject o, String key) {
        return present(o, key) ? o.get(key).getAsDouble() : null;
    }

    static Integer optInt(JsonObject o, String key) {
        return present(o, key) ? o.get(key).getAsInt() : null;
    }

    static int intOr(JsonObject o, String key, int otherwise) {
        // Numeric text also parses, e.g. "20" from a query gives 20; other text throws and is
        // answered 400.
        return present(o, key) ? o.get(key).getAsInt() : otherwise;
    }

    static int intOf(JsonObject o, String key) {
        // A missing or null field is a 400 naming the field.
        if (!present(o, key)) throw new Fail(400, key + " is required");
        return o.get(key).getAsInt();
    }

    /** A filter value as text: a string or number as is, a choice by its name. */
    static String text(JsonElement value) {
        // null and JSON null give "", a choice object recurses on its name, and an array falls
        // back to its JSON text.
        return value == null || value.isJsonNull() ? "" : value.isJsonObject() ? text(value.getAsJsonObject().get("name"))
                : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}

/*
 * Stands in for every server the app talks to, in memory, on 127.0.0.1:
 * - the app's API under /1.7/<part> (what me.elrenor.server.commands.* call),
 * - the push subscriber API that me.elrenor.server.NotificationSubscriberService calls,
 * - the image store that photos are uploaded to and loaded from,
 * - the sign-in provider (Facebook, Twitter, VKontakte) that hands out access tokens.
 * Interest categories come from categories.txt beside this class.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Error codes of the app API ({"error": {"codeError": N}}). */
    public static final int DEAD_SESSION = 301;
    public static final int BAD_REQUEST = 400;
    public static final int BANNED = 402;
    public static final int WRONG_KEY = 403;
    public static final int NOT_FOUND = 404;
    public static final int NO_ONE_AVAILABLE = 406;
    public static final int DIALOG_CLOSED = 409;

    /** A user reported by this many different users is banned. */
    public static final int REPORTS_TO_BAN = 3;

    /** The salt of me.elrenor.utils.Utils.md5Salted. */
    private static final String SALT = "SALT_PLACEHOLDER";
    /** The Basic credentials NotificationSubscriberService sends. */
    private static final String SUBSCRIBER_AUTHORIZATION = "Basic "
            + Base64.getEncoder().encodeToString("YOUR_API_USER:YOUR_API_PASSWORD".getBytes(StandardCharsets.UTF_8));
    private static final String SESSION_COOKIE = "session";
    private static final Pattern SUBSCRIPTION_PATH = Pattern.compile("/subscriber/([^/]+)/subscriptions/(-?\\d+)");
    /** Provider name to the social code that starts a login (me.elrenor.utils.Utils.SOCIAL_CODES). */
    private static final Map<String, String> SOCIAL_CODES = new HashMap<>();

    static {
        SOCIAL_CODES.put("VKontakte", "vk");
        SOCIAL_CODES.put("Facebook", "fb");
        SOCIAL_CODES.put("Twitter", "tw");
    }

    private static class User {
        int scrollId;
        String login;
        String gender;
        final Set<Integer> categories = new TreeSet<>();
        final Set<Integer> reportedBy = new TreeSet<>();
        boolean banned;
    }

    private static class Message {
        int id;
        int sender;
        String imageUrl;
        int isReal;
        long datetime;
    }

    private static class Dialog {
        int id;
        int starter;
        int collocutor;
        boolean direct;
        double latitude;
        double longitude;
        int[] interests;
        /** Oldest first. */
        final List<Message> messages = new ArrayList<>();
        final Set<Integer> readBy = new TreeSet<>();
        final Set<Integer> deletedBy = new TreeSet<>();
        final Set<Integer> reminderFor = new TreeSet<>();

        boolean has(int scrollId) {
            return starter == scrollId || collocutor == scrollId;
        }

        int other(int scrollId) {
            return starter == scrollId ? collocutor : starter;
        }
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByLogin = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, Dialog> dialogs = new LinkedHashMap<>();
    private final Map<String, String> subscriberTokens = new LinkedHashMap<>();
    private final Map<String, List<Integer>> subscriptions = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    /** Sign-in account id to gender. */
    private final Map<String, String> accountGenders = new HashMap<>();
    private String signInAccount = "100001";
    private int nextScrollId = 1001;
    private int nextDialogId = 1;
    private int nextMessageId = 1;
    private int nextSubscriberId = 1;

    public StubServer(int port) throws IOException {
        loadCategories();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        StubServer stubServer = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        stubServer.start();
        System.out.println("StubServer listening on http://127.0.0.1:" + stubServer.getPort());
    }

    // ---- settings and observation, for tests and the start harness

    /** The account the sign-in provider answers for; null makes it refuse (HTTP 401). */
    public synchronized void setSignInAccount(String id) {
        signInAccount = id;
    }

    /** Gender ("female" or "male") of the current sign-in account, given to the user it signs up. */
    public synchronized void setSignInGender(String gender) {
        if (signInAccount != null) {
            accountGenders.put(signInAccount, gender);
        }
    }

    /** Signs up a user without a device (no session); answers its scrollId. */
    public synchronized int addUser(String login, String gender) {
        User user = usersByLogin.get(login);
        if (user == null) {
            user = newUser(login);
        }
        user.gender = gender;
        return user.scrollId;
    }

    public synchronized void selectCategories(int scrollId, int... ids) {
        User user = user(scrollId);
        user.categories.clear();
        for (int id : ids) {
            user.categories.add(id);
        }
    }

    /** The user answers a dialog with a photo; answers the message id. */
    public synchronized int answerAs(int scrollId, int dialogId, String imageUrl) {
        Dialog dialog = dialogs.get(dialogId);
        if (dialog == null || !dialog.has(scrollId) || dialog.deletedBy.contains(scrollId)) {
            throw new IllegalArgumentException("user " + scrollId + " has no dialog " + dialogId);
        }
        return addMessage(dialog, user(scrollId), imageUrl, 1).id;
    }

    /** The user starts a direct dialog with another; answers the dialog id. */
    public synchronized int startDialogAs(int scrollId, int toScrollId, String imageUrl, double latitude, double longitude) {
        Dialog dialog = newDialog(user(scrollId), user(toScrollId), true, latitude, longitude);
        addMessage(dialog, user(scrollId), imageUrl, 1);
        return dialog.id;
    }

    /** scrollId to login of every signed-up user. */
    public synchronized Map<Integer, String> getUsers() {
        Map<Integer, String> result = new LinkedHashMap<>();
        for (User user : users.values()) {
            result.put(user.scrollId, user.login);
        }
        return result;
    }

    public synchronized Integer getScrollId(String login) {
        User user = usersByLogin.get(login);
        return user == null ? null : user.scrollId;
    }

    public synchronized String getGender(int scrollId) {
        return user(scrollId).gender;
    }

    public synchronized Set<Integer> getSelectedCategories(int scrollId) {
        return new TreeSet<>(user(scrollId).categories);
    }

    /** The dialogs as dialog/getAllUser gives them to this user. */
    public synchronized JsonArray getDialogs(int scrollId) {
        return dialogsJson(user(scrollId));
    }

    public synchronized Set<Integer> getBannedUsers() {
        Set<Integer> result = new TreeSet<>();
        for (User user : users.values()) {
            if (user.banned) {
                result.add(user.scrollId);
            }
        }
        return result;
    }

    /** Subscriber id to the scrollIds it subscribed to. */
    public synchronized Map<String, List<Integer>> getSubscriptions() {
        Map<String, List<Integer>> result = new LinkedHashMap<>();
        for (Map.Entry<String, List<Integer>> entry : subscriptions.entrySet()) {
            result.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return result;
    }

    /** Subscriber id to the push token it registered. */
    public synchronized Map<String, String> getSubscribers() {
        return new LinkedHashMap<>(subscriberTokens);
    }

    public synchronized Set<String> getImageNames() {
        return new LinkedHashSet<>(images.keySet());
    }

    public synchronized byte[] getImage(String name) {
        return images.get(name);
    }

    public synchronized void putImage(String name, byte[] bytes) {
        images.put(name, bytes.clone());
    }

    public String imageUrl(String name) {
        return "http://127.0.0.1:" + getPort() + "/images/" + name;
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher subscription = SUBSCRIPTION_PATH.matcher(path);
            if (path.startsWith("/1.7/")) {
                api(exchange, path.substring("/1.7/".length()));
            } else if (path.equals("/subscribers")) {
                subscriber(exchange);
            } else if (subscription.matches()) {
                subscription(exchange, subscription.group(1), Integer.parseInt(subscription.group(2)));
            } else if (path.startsWith("/images/")) {
                image(exchange, path.substring("/images/".length()));
            } else if (path.startsWith("/oauth/")) {
                signIn(exchange, path.substring("/oauth/".length()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String part) throws IOException {
        Map<String, String> params = params(exchange);
        JsonObject answer = new JsonObject();
        try {
            answer.add("response", apiResponse(exchange, part, params));
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("codeError", e.code);
            answer.add("error", error);
        }
        sendJson(exchange, 200, answer);
    }

    private synchronized JsonElement apiResponse(HttpExchange exchange, String part, Map<String, String> params)
            throws ApiError {
        if (part.equals("profile/add")) {
            return signUp(exchange, params);
        }
        Integer scrollId = null;
        for (String cookie : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
            for (String pair : cookie.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals(SESSION_COOKIE) && sessions.containsKey(nameValue[1])) {
                    scrollId = sessions.get(nameValue[1]);
                }
            }
        }
        if (scrollId == null) {
            throw new ApiError(DEAD_SESSION);
        }
        User user = users.get(scrollId);
        if (user.banned) {
            throw new ApiError(BANNED);
        }
        if (!md5Salted(user.login).equals(params.get("secretKey"))) {
            throw new ApiError(WRONG_KEY);
        }
        switch (part) {
            case "dialog/getAllUser": {
                JsonObject response = new JsonObject();
                response.add("dialogs", dialogsJson(user));
                response.add("categories", categoriesJson(user));
                return response;
            }
            case "dialog/add":
                return createRandomDialog(user, params);
            case "dialog/addToUser":
                return createDirectDialog(user, params);
            case "message/add": {
                Dialog dialog = dialogOf(user, params.get("dialogId"));
                if (dialog.deletedBy.contains(dialog.other(user.scrollId))) {
                    throw new ApiError(DIALOG_CLOSED);
                }
                return messageJson(addMessage(dialog, user, imageUrlParam(params), isRealParam(params)), user);
            }
            case "dialog/setRead":
                dialogOf(user, params.get("key")).readBy.add(user.scrollId);
                return new JsonPrimitive(true);
            case "dialog/delete":
                for (String id : required(params, "id").split(",")) {
                    Dialog dialog = dialogs.get(intParam(id));
                    if (dialog != null && dialog.has(user.scrollId)) {
                        dialog.deletedBy.add(user.scrollId);
                    }
                }
                return new JsonPrimitive(true);
            case "dialog/abuse": {
                User reported = users.get(dialogOf(user, params.get("dialogId")).other(user.scrollId));
                reported.reportedBy.add(user.scrollId);
                if (reported.reportedBy.size() >= REPORTS_TO_BAN) {
                    reported.banned = true;
                }
                return new JsonPrimitive(true);
            }
            case "dialog/addMemento": {
                Dialog dialog = dialogOf(user, params.get("dialogId"));
                dialog.reminderFor.add(user.scrollId);
                dialog.reminderFor.add(dialog.other(user.scrollId));
                return dialogJson(dialog, user);
            }
            case "dialog/removeMemento":
                dialogOf(user, params.get("dialogId")).reminderFor.remove(user.scrollId);
                return new JsonPrimitive(true);
            case "userCategories/update": {
                Set<Integer> selected = new TreeSet<>();
                for (String id : required(params, "categories").split(",")) {
                    if (!id.isEmpty() && !categories.containsKey(intParam(id))) {
                        throw new ApiError(BAD_REQUEST);
                    }
                    if (!id.isEmpty()) {
                        selected.add(intParam(id));
                    }
                }
                user.categories.clear();
                user.categories.addAll(selected);
                JsonObject response = new JsonObject();
                response.add("categories", categoriesJson(user));
                return response;
            }
            default:
                throw new ApiError(NOT_FOUND);
        }
    }

    /** profile/add: login = social code + sign-in account id, secretKey = md5Salted(login). */
    private JsonElement signUp(HttpExchange exchange, Map<String, String> params) throws ApiError {
        String login = required(params, "login");
        if (!md5Salted(login).equals(params.get("secretKey"))) {
            throw new ApiError(WRONG_KEY);
        }
        User user = usersByLogin.get(login);
        if (user == null) {
            user = newUser(login);
        }
        for (String code : SOCIAL_CODES.values()) {
            String gender = login.startsWith(code) ? accountGenders.get(login.substring(code.length())) : null;
            if (gender != null) {
                user.gender = gender;
            }
        }
        if (user.banned) {
            throw new ApiError(BANNED);
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.scrollId);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
        return new JsonPrimitive(user.scrollId);
    }

    /** dialog/add: to another user of the asked gender ("1" female, "2" male, "0" any), sharing most categories. */
    private JsonElement createRandomDialog(User user, Map<String, String> params) throws ApiError {
        String imageUrl = imageUrlParam(params);
        int isReal = isRealParam(params);
        String gender;
        switch (params.getOrDefault("gender", "0")) {
            case "0":
                gender = null;
                break;
            case "1":
                gender = "female";
                break;
            case "2":
                gender = "male";
                break;
            default:
                throw new ApiError(BAD_REQUEST);
        }
        List<User> best = new ArrayList<>();
        int bestShared = -1;
        for (User other : users.values()) {
            if (other == user || other.banned || (gender != null && !gender.equals(other.gender))) {
                continue;
            }
            Set<Integer> shared = new TreeSet<>(other.categories);
            shared.retainAll(user.categories);
            if (shared.size() > bestShared) {
                best.clear();
                bestShared = shared.size();
            }
            if (shared.size() == bestShared) {
                best.add(other);
            }
        }
        if (best.isEmpty()) {
            throw new ApiError(NO_ONE_AVAILABLE);
        }
        User collocutor = best.get(random.nextInt(best.size()));
        double[] location = locationParam(params);
        Dialog dialog = newDialog(user, collocutor, false, location[0], location[1]);
        addMessage(dialog, user, imageUrl, isReal);
        return dialogJson(dialog, user);
    }

    /** dialog/addToUser: to the user whose scrollId is userId. */
    private JsonElement createDirectDialog(User user, Map<String, String> params) throws ApiError {
        String imageUrl = imageUrlParam(params);
        int isReal = isRealParam(params);
        User collocutor = users.get(intParam(required(params, "userId")));
        if (collocutor == null || collocutor.banned) {
            throw new ApiError(NOT_FOUND);
        }
        if (collocutor == user) {
            throw new ApiError(BAD_REQUEST);
        }
        double[] location = locationParam(params);
        Dialog dialog = newDialog(user, collocutor, true, location[0], location[1]);
        addMessage(dialog, user, imageUrl, isReal);
        return dialogJson(dialog, user);
    }

    /** POST /subscribers, body proto=gcm&token=...&lang=..., answers {"id": "..."}. */
    private void subscriber(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "text/plain", new byte[0]);
        } else if (!authorized(exchange)) {
            send(exchange, 401, "text/plain", new byte[0]);
        } else if (params.get("token") == null || params.get("token").isEmpty()) {
            send(exchange, 400, "text/plain", new byte[0]);
        } else {
            String id;
            synchronized (this) {
                id = null;
                for (Map.Entry<String, String> entry : subscriberTokens.entrySet()) {
                    if (entry.getValue().equals(params.get("token"))) {
                        id = entry.getKey();
                    }
                }
                if (id == null) {
                    id = String.valueOf(nextSubscriberId++);
                    subscriberTokens.put(id, params.get("token"));
                    subscriptions.put(id, new ArrayList<Integer>());
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            sendJson(exchange, 200, answer);
        }
    }

    /** POST /subscriber/{id}/subscriptions/{scrollId}. */
    private void subscription(HttpExchange exchange, String subscriberId, int scrollId) throws IOException {
        params(exchange);
        int status;
        if (!exchange.getRequestMethod().equals("POST")) {
            status = 405;
        } else if (!authorized(exchange)) {
            status = 401;
        } else {
            synchronized (this) {
                List<Integer> scrollIds = subscriptions.get(subscriberId);
                if (scrollIds == null || !users.containsKey(scrollId)) {
                    status = 404;
                } else {
                    if (!scrollIds.contains(scrollId)) {
                        scrollIds.add(scrollId);
                    }
                    status = 200;
                }
            }
        }
        send(exchange, status, "text/plain", new byte[0]);
    }

    private boolean authorized(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.trim().equals(SUBSCRIBER_AUTHORIZATION);
    }

    /** PUT or POST /images/{name} stores the body; GET answers it as image/jpeg. */
    private void image(HttpExchange exchange, String name) throws IOException {
        String method = exchange.getRequestMethod();
        if (name.isEmpty() || name.contains("/")) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (method.equals("PUT") || method.equals("POST")) {
            byte[] bytes = readAll(exchange.getRequestBody());
            synchronized (this) {
                images.put(name, bytes);
            }
            send(exchange, 200, "text/plain", imageUrl(name).getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET")) {
            byte[] bytes;
            synchronized (this) {
                bytes = images.get(name);
            }
            if (bytes == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "image/jpeg", bytes);
            }
        } else {
            send(exchange, 405, "text/plain", new byte[0]);
        }
    }

    /** GET /oauth/{provider}: a token for the sign-in account, or 401 when the setting refuses. */
    private void signIn(HttpExchange exchange, String provider) throws IOException {
        String account;
        synchronized (this) {
            account = signInAccount;
        }
        if (!SOCIAL_CODES.containsKey(provider)) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (account == null) {
            send(exchange, 401, "text/plain", new byte[0]);
        } else {
            // A real OAuth provider issues an access token only after the user signs in and
            // consents. This stub answers any GET on a known provider name at once with a fresh
            // random token for the preset account, without asking the caller for anything. The
            // server keeps no record of the token, so none of its other handlers ever checks it.
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
            answer.addProperty("user_id", account);
            answer.addProperty("name", provider);
            sendJson(exchange, 200, answer);
        }
    }

    // ---- state

    private User newUser(String login) {
        User user = new User();
        user.scrollId = nextScrollId++;
        user.login = login;
        users.put(user.scrollId, user);
        usersByLogin.put(login, user);
        return user;
    }

    private User user(int scrollId) {
        User user = users.get(scrollId);
        if (user == null) {
            throw new IllegalArgumentException("no user " + scrollId);
        }
        return user;
    }

    private Dialog newDialog(User from, User to, boolean direct, double latitude, double longitude) {
        Dialog dialog = new Dialog();
        dialog.id = nextDialogId++;
        dialog.starter = from.scrollId;
        dialog.collocutor = to.scrollId;
        dialog.direct = direct;
        dialog.latitude = latitude;
        dialog.longitude = longitude;
        dialog.interests = new int[from.categories.size()];
        int i = 0;
        for (int id : from.categories) {
            dialog.interests[i++] = id;
        }
        dialogs.put(dialog.id, dialog);
        return dialog;
    }

    private Message addMessage(Dialog dialog, User sender, String imageUrl, int isReal) {
        Message message = new Message();
        message.id = nextMessageId++;
        message.sender = sender.scrollId;
        message.imageUrl = imageUrl;
        message.isReal = isReal;
        message.datetime = System.currentTimeMillis();
        dialog.messages.add(message);
        dialog.readBy.clear();
        dialog.readBy.add(sender.scrollId);
        return message;
    }

    /** A dialog of this user that the user has not deleted. */
    private Dialog dialogOf(User user, String id) throws ApiError {
        Dialog dialog = dialogs.get(intParam(id));
        if (dialog == null || !dialog.has(user.scrollId) || dialog.deletedBy.contains(user.scrollId)) {
            throw new ApiError(NOT_FOUND);
        }
        return dialog;
    }

    private void loadCategories() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("categories.txt");
        if (in == null) {
            throw new IOException("stubserver/categories.txt is not on the class path");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    String[] idName = line.split(" ", 2);
                    categories.put(Integer.parseInt(idName[0]), idName[1].trim());
                }
            }
        }
    }

    // ---- JSON, as the entities read it

    private JsonArray dialogsJson(User user) {
        List<Dialog> visible = new ArrayList<>();
        for (Dialog dialog : dialogs.values()) {
            if (dialog.has(user.scrollId) && !dialog.deletedBy.contains(user.scrollId)) {
                visible.add(dialog);
            }
        }
        // newest message first
        Collections.sort(visible, (a, b) -> lastMessage(b).id - lastMessage(a).id);
        JsonArray array = new JsonArray();
        for (Dialog dialog : visible) {
            array.add(dialogJson(dialog, user));
        }
        return array;
    }

    private static Message lastMessage(Dialog dialog) {
        return dialog.messages.get(dialog.messages.size() - 1);
    }

    private JsonObject dialogJson(Dialog dialog, User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", dialog.id);
        json.addProperty("isMine", dialog.starter == user.scrollId);
        json.addProperty("isDirect", dialog.direct);
        json.addProperty("read", dialog.readBy.contains(user.scrollId));
        json.addProperty("deletedByCollocutor", dialog.deletedBy.contains(dialog.other(user.scrollId)));
        json.addProperty("reminder", dialog.reminderFor.contains(user.scrollId));
        json.addProperty("latitude", dialog.latitude);
        json.addProperty("longitude", dialog.longitude);
        JsonArray interests = new JsonArray();
        for (int id : dialog.interests) {
            interests.add(new JsonPrimitive(id));
        }
        json.add("interests", interests);
        JsonArray messages = new JsonArray();
        for (int i = dialog.messages.size() - 1; i >= 0; i--) {
            messages.add(messageJson(dialog.messages.get(i), user));
        }
        json.add("messages", messages);
        return json;
    }

    private static JsonObject messageJson(Message message, User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", message.id);
        json.addProperty("imageURL", message.imageUrl);
        json.addProperty("isReal", message.isReal);
        json.addProperty("datetime", message.datetime);
        json.addProperty("isMine", message.sender == user.scrollId);
        return json;
    }

    private JsonArray categoriesJson(User user) {
        JsonArray array = new JsonArray();
        for (Map.Entry<Integer, String> category : categories.entrySet()) {
            JsonObject json = new JsonObject();
            json.addProperty("id", category.getKey());
            json.addProperty("name", category.getValue());
            json.addProperty("selected", user.categories.contains(category.getKey()));
            array.add(json);
        }
        return array;
    }

    // ---- parameters

    /** The query's parameters, then those of a form body over them. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                    nameValue.length == 2 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
    }

    private static String required(Map<String, String> params, String name) throws ApiError {
        String value = params.get(name);
        if (value == null) {
            throw new ApiError(BAD_REQUEST);
        }
        return value;
    }

    private static int intParam(String value) throws ApiError {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_REQUEST);
        }
    }

    private static String imageUrlParam(Map<String, String> params) throws ApiError {
        String imageUrl = required(params, "imageURL");
        if (imageUrl.isEmpty()) {
            throw new ApiError(BAD_REQUEST);
        }
        return imageUrl;
    }

    private static int isRealParam(Map<String, String> params) throws ApiError {
        return intParam(params.getOrDefault("isReal", "0"));
    }

    /** latitude and longitude when the client sent them, else 0, 0. */
    private static double[] locationParam(Map<String, String> params) throws ApiError {
        if (params.get("latitude") == null || params.get("longitude") == null) {
            return new double[] {0, 0};
        }
        try {
            return new double[] {Double.parseDouble(params.get("latitude")), Double.parseDouble(params.get("longitude"))};
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_REQUEST);
        }
    }

    private static String md5Salted(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((SALT + text).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}

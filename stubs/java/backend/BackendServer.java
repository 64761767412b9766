// Stand-in for the app's PHP backend (the server behind VideomeetApp.getBaseUrl()), which cannot be
// had here. A small working server on the JDK's HTTP server and Gson, bound to 127.0.0.1, keeping all
// state in memory: every path the app posts to (api/VideomeetApi, util/VideoMeetDataFetcher) plus the
// files it fetches, doing the real work from the requests. Two extra "standin/" endpoints carry the
// host-side decisions of the meeting's web side (allow/deny a waiting entry, open a poll).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** RoomModel fields with their values for a room the add form says nothing about. */
    private static final String[][] ROOM_DEFAULTS = {
            {"topic", ""}, {"conferencescheduletime", ""}, {"duration", ""}, {"timezone", ""},
            {"roomPass", ""}, {"mode", "0"}, {"confQuality", "0"}, {"streamType", ""},
            {"liveStreamUrl", ""}, {"linkDesc", ""}, {"urlStartDt", ""}, {"urlExpireDt", ""},
            {"waitingroomenable", "0"}, {"enableBackstage", "0"}, {"registrationEnable", "0"},
            {"emailEnable", "0"}, {"enableAttendeeModeOption", "1"},
            {"allowParticipantsUnmuteRequest", "1"}, {"allowParticipantsUnmute", "0"},
            {"enableChat", "1"}, {"enableShareScreen", "1"}, {"showTimer", "1"},
            {"autoDisconnect", "1"}, {"enableFeedback", "1"}};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Map<String, Function<Req, Map<String, Object>>> routes = new HashMap<>();

    // Keyed by lower-cased user name / room name; everything else is a list of records.
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> plans = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Map<String, String>> rooms = new LinkedHashMap<>();
    private final List<Map<String, String>> panelists = new ArrayList<>();
    private final List<Map<String, String>> history = new ArrayList<>();
    private final List<Map<String, String>> waiting = new ArrayList<>();
    private final List<Map<String, String>> questions = new ArrayList<>();
    private final List<Map<String, String>> polls = new ArrayList<>();
    private final List<Map<String, String>> votes = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, Map<String, String>> pushTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1;

    /** One request: its form (or multipart) fields and the uploaded file, if any. */
    private static class Req {
        final Map<String, String> p = new HashMap<>();
        String fileName;
        byte[] file;

        String p(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        registerRoutes();
    }

    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) {
            backend.loadSeed(args[1]);
        }
        System.out.println("Backend stand-in listening at " + backend.baseUrl());
    }

    // ---- methods for tests (in place of HTTP calls they would otherwise make) ----

    /** Serves data at baseUrl() + "files/" + name (download files, room logos). */
    public synchronized void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    /** Registers an account (keys as UserPojo: user, password, name, email, mobile) with the free plan. */
    public synchronized void seedAccount(Map<String, String> fields) {
        createAccount(fields.get("user"), fields.get("password"), fields.get("name"),
                fields.get("email"), fields.get("mobile"));
    }

    /** Creates a room owned by fields "user", with the given RoomModel fields (and "logo": a file name). */
    public synchronized void seedRoom(String roomname, Map<String, String> fields) {
        Map<String, String> room = newRoom(roomname, account(fields.get("user")));
        room.putAll(fields);
        room.put("roomname", roomname.trim().toLowerCase());
        room.put("user", room.get("username"));
    }

    /** Sets RoomModel fields the app has no form for (streamType, waitingroomenable, urlStartDt, ..., "logo"). */
    public synchronized void updateRoom(String roomname, Map<String, String> fields) {
        Map<String, String> room = rooms.get(roomname.toLowerCase());
        if (room == null) {
            throw new IllegalArgumentException("no room " + roomname);
        }
        room.putAll(fields);
    }

    /** Changes an account's plan (PlanModel fields), e.g. an expireDt in the past expires it. */
    public synchronized void setPlan(String user, Map<String, String> fields) {
        plans.get(user.toLowerCase()).putAll(fields);
    }

    /** The feedback entries received (feedback.php), oldest first; no endpoint reads them back. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The join-history entries received (conference_history_detail.php), oldest first. */
    public synchronized List<Map<String, String>> history() {
        return new ArrayList<>(history);
    }

    /** The push-token request stored for a device (enable_push_notification.php), or null. */
    public synchronized Map<String, String> pushToken(String deviceId) {
        return pushTokens.get(deviceId);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] data;
                synchronized (this) {
                    data = path.startsWith("files/") ? files.get(path.substring(6)) : null;
                }
                if (data == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(exchange, 200, type == null ? "application/octet-stream" : type, data);
                }
                return;
            }
            Function<Req, Map<String, Object>> route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "application/json", json(reply(0, "Unknown endpoint " + path)));
                return;
            }
            Req req = parse(exchange);
            Map<String, Object> reply;
            synchronized (this) {
                reply = route.apply(req);
            }
            send(exchange, 200, "application/json; charset=utf-8", json(reply));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", json(reply(0, "Server error: " + e)));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] json(Map<String, Object> reply) {
        return gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    /** Reads a form-encoded or multipart/form-data body. */
    private static Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            // ISO-8859-1 maps every byte to one char, so file bytes survive the string split.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (fileName.find()) {
                    req.fileName = fileName.group(1);
                    req.file = bytes;
                } else if (name.find()) {
                    req.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    req.p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return req;
    }

    private static Map<String, Object> reply(int status, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, Object> reply(int status, String msg, Object data) {
        Map<String, Object> reply = reply(status, msg);
        reply.put("data", data);
        return reply;
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US);
    }

    private static String now() {
        return dateFormat().format(new Date());
    }

    // ---- data helpers ----

    private Map<String, String> account(String user) {
        return user == null ? null : accounts.get(user.trim().toLowerCase());
    }

    /** The account whose email or mobile (key) is value, ignoring case; empty values match nothing. */
    private Map<String, String> accountBy(String key, String value) {
        for (Map<String, String> account : accounts.values()) {
            if (!value.isEmpty() && value.equalsIgnoreCase(account.get(key))) {
                return account;
            }
        }
        return null;
    }

    private Map<String, String> createAccount(String user, String password, String name, String email, String mobile) {
        Map<String, String> account = new LinkedHashMap<>();
        account.put("user", user);
        account.put("name", name == null ? "" : name);
        account.put("email", email == null ? "" : email);
        account.put("mobile", mobile == null ? "" : mobile);
        account.put("password", password);
        account.put("enablePushNotification", "1");
        account.put("avtarPath", "");
        accounts.put(user.toLowerCase(), account);

        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 1);
        Map<String, String> plan = new LinkedHashMap<>();
        plan.put("planname", "Free");
        plan.put("amount", "0");
        plan.put("expireStatus", "0");
        plan.put("expireDt", dateFormat().format(expiry.getTime()));
        plan.put("timeDuration", "40");
        plan.put("totalParticipants", "100");
        plans.put(user.toLowerCase(), plan);
        log("account " + user + " registered (email '" + account.get("email") + "', mobile '" + account.get("mobile") + "')");
        return account;
    }

    /** The account's plan; a past expiry date makes it expired. */
    private Map<String, String> plan(String user) {
        Map<String, String> plan = new LinkedHashMap<>(plans.get(user.toLowerCase()));
        try {
            if (dateFormat().parse(plan.get("expireDt")).before(new Date())) {
                plan.put("expireStatus", "1");
            }
        } catch (ParseException ignored) {
        }
        return plan;
    }

    /** A sign-in reply: the user and the user's plan. */
    private Map<String, Object> signedIn(Map<String, String> account, String msg) {
        Map<String, Object> reply = reply(1, msg, new LinkedHashMap<>(account));
        reply.put("plan", plan(account.get("user")));
        return reply;
    }

    private String issueOtp(String address) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(address.toLowerCase(), otp);
        log("OTP " + otp + " sent to " + address);
        return otp;
    }

    private Map<String, String> newRoom(String roomname, Map<String, String> owner) {
        Map<String, String> room = new LinkedHashMap<>();
        room.put("confrenceid", newId());
        room.put("roomname", roomname.trim().toLowerCase());
        for (String[] field : ROOM_DEFAULTS) {
            room.put(field[0], field[1]);
        }
        room.put("user", owner.get("user"));
        room.put("username", owner.get("user"));
        rooms.put(room.get("roomname"), room);
        return room;
    }

    private Map<String, String> roomById(String id) {
        for (Map<String, String> room : rooms.values()) {
            if (room.get("confrenceid").equals(id)) {
                return room;
            }
        }
        return null;
    }

    /**
     * The room as RoomModel JSON (without the stand-in's own "logo" key); shareRoomPlan is the
     * expireStatus of the plan of the room's username account ("0" when there is no such account).
     */
    private Map<String, String> roomData(Map<String, String> room) {
        Map<String, String> data = new LinkedHashMap<>(room);
        data.remove("logo");
        Map<String, String> owner = account(room.get("username"));
        data.put("shareRoomPlan", owner == null ? "0" : plan(owner.get("user")).get("expireStatus"));
        return data;
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> item : list) {
            if (value.equals(item.get(key))) {
                return item;
            }
        }
        return null;
    }

    private Map<String, String> panelist(String roomname, String key, String value) {
        for (Map<String, String> p : panelists) {
            if (p.get("roomname").equals(roomname.toLowerCase()) && value.equalsIgnoreCase(p.get(key))) {
                return p;
            }
        }
        return null;
    }

    private String newPanelistCode(String roomname) {
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (panelist(roomname, "code", code) != null);
        return code;
    }

    private static Map<String, String> panelistData(Map<String, String> p) {
        Map<String, String> data = new LinkedHashMap<>();
        for (String key : new String[]{"id", "name", "email", "code"}) {
            data.put(key, p.get(key));
        }
        return data;
    }

    private int openEntries(String roomname, boolean hostOnly) {
        int count = 0;
        for (Map<String, String> entry : history) {
            if (entry.get("roomname").equals(roomname) && entry.get("endTime").isEmpty()
                    && (!hostOnly || "host".equalsIgnoreCase(entry.get("user_role")))) {
                count++;
            }
        }
        return count;
    }

    private void loadSeed(String path) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            JsonObject seed = gson.fromJson(reader, JsonObject.class);
            if (seed.has("accounts")) {
                for (JsonElement account : seed.getAsJsonArray("accounts")) {
                    seedAccount(strings(account.getAsJsonObject()));
                }
            }
            if (seed.has("rooms")) {
                for (JsonElement room : seed.getAsJsonArray("rooms")) {
                    Map<String, String> fields = strings(room.getAsJsonObject());
                    seedRoom(fields.get("roomname"), fields);
                }
            }
        }
    }

    private static Map<String, String> strings(JsonObject object) {
        Map<String, String> map = new LinkedHashMap<>();
        object.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
        return map;
    }

    // ---- endpoints ----

    private void registerRoutes() {
        // Accounts
        routes.put("authentication.php", r -> {
            Map<String, String> account = account(r.p("username"));
            if (account == null || !account.get("password").equals(r.p("password"))) {
                return reply(0, "Invalid user name or password.");
            }
            return signedIn(account, "Login successful.");
        });
        routes.put("send_otp_api.php", r -> signInByAddress(r, "mobile"));
        routes.put("send_otp_mail.php", r -> signInByAddress(r, "email"));
        routes.put("send_otp_api_new.php", r -> signUpOtp(r, "mobile"));
        routes.put("send_otp_mail_new.php", r -> signUpOtp(r, "email"));
        routes.put("success.php", r -> register(r, "mobile"));
        routes.put("emailreg.php", r -> register(r, "email"));
        routes.put("forgotpassword.php", r -> {
            Map<String, String> account = account(r.p("username"));
            if (account == null) {
                return reply(0, "User name " + r.p("username") + " not registered with us.");
            }
            String to = account.get("email").isEmpty() ? account.get("mobile") : account.get("email");
            log("password of " + account.get("user") + " sent to " + to + ": " + account.get("password"));
            return reply(1, "Password has been sent to your registered " + (account.get("email").isEmpty() ? "mobile number." : "email."));
        });
        routes.put("profile.php/updateprofile", r -> {
            Map<String, String> account = account(r.p("username"));
            if (account == null) {
                return reply(0, "User not found.");
            }
            if (!r.p("name").isEmpty()) account.put("name", r.p("name"));
            if (!r.p("password").isEmpty()) account.put("password", r.p("password"));
            if (!r.p("enable_push_notification").isEmpty()) {
                account.put("enablePushNotification", r.p("enable_push_notification"));
            }
            if (r.file != null) {
                String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".jpg";
                String name = "avatar_" + account.get("user").toLowerCase() + "_" + newId() + ext;
                files.put(name, r.file);
                account.put("avtarPath", baseUrl() + "files/" + name);
            }
            log("profile of " + account.get("user") + " updated");
            return reply(1, "Profile updated successfully.", new LinkedHashMap<>(account));
        });
        routes.put("enable_push_notification.php", r -> {
            pushTokens.put(r.p("device_id"), new HashMap<>(r.p));
            log("push token of " + r.p("name") + " stored for device " + r.p("device_id"));
            return reply(1, "Token updated.");
        });
        routes.put("timezones.php", r -> reply(1, "", new TreeSet<>(ZoneId.getAvailableZoneIds())));

        // Rooms
        routes.put("conference.php/add", r -> {
            Map<String, String> owner = account(r.p("user"));
            String roomname = r.p("roomname").toLowerCase();
            if (owner == null) {
                return reply(0, "User not found.");
            } else if (roomname.isEmpty()) {
                return reply(0, "Room name is required.");
            } else if (rooms.containsKey(roomname)) {
                return reply(0, "Room name " + roomname + " already exists, please choose another.");
            }
            setRoomForm(newRoom(roomname, owner), r);
            log("room " + roomname + " added by " + owner.get("user"));
            return reply(1, "Meeting scheduled successfully.");
        });
        routes.put("conference.php/update", r -> {
            Map<String, String> room = roomById(r.p("confrenceid"));
            String roomname = r.p("roomname").toLowerCase();
            if (room == null) {
                return reply(0, "Meeting not found.");
            } else if (roomname.isEmpty()) {
                return reply(0, "Room name is required.");
            } else if (!roomname.equals(room.get("roomname"))) {
                if (rooms.containsKey(roomname)) {
                    return reply(0, "Room name " + roomname + " already exists, please choose another.");
                }
                rooms.remove(room.get("roomname"));
                for (List<Map<String, String>> list : List.of(panelists, history, waiting, questions, polls)) {
                    list.forEach(item -> {
                        if (room.get("roomname").equals(item.get("roomname"))) item.put("roomname", roomname);
                    });
                }
                room.put("roomname", roomname);
                rooms.put(roomname, room);
            }
            setRoomForm(room, r);
            return reply(1, "Meeting updated successfully.");
        });
        routes.put("conference.php/confrencelist", r -> {
            Map<String, String> account = account(r.p("username"));
            if (account == null) {
                return reply(0, "User not found.");
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> room : rooms.values()) {
                if (room.get("user").equalsIgnoreCase(account.get("user"))) {
                    list.add(roomData(room));
                }
            }
            Map<String, Object> reply = reply(1, list.isEmpty() ? "No meetings found." : "", list);
            reply.put("plan", plan(account.get("user")));
            return reply;
        });
        routes.put("conference.php/delete", r -> {
            Map<String, String> room = roomById(r.p("confrenceid"));
            if (room == null) {
                return reply(0, "Meeting not found.");
            }
            String roomname = room.get("roomname");
            rooms.remove(roomname);
            for (List<Map<String, String>> list : List.of(panelists, history, waiting, questions, polls)) {
                list.removeIf(item -> roomname.equals(item.get("roomname")));
            }
            log("room " + roomname + " deleted");
            return reply(1, "Meeting deleted successfully.");
        });
        routes.put("conference.php/roompassupdate", r -> {
            Map<String, String> room = rooms.get(r.p("roomname").toLowerCase());
            if (room == null) {
                return reply(0, "Room not found.");
            }
            room.put("roomPass", r.p("room_pass"));
            return reply(1, "Room password updated successfully.");
        });
        routes.put("conferenceschedule.php", r -> {
            String roomname = r.p("roomname").toLowerCase();
            Map<String, String> room = rooms.get(roomname);
            if (room == null) {
                return reply(0, "Room " + roomname + " does not exist.");
            }
            Map<String, Object> reply = reply(1, "", roomData(room));
            reply.put("plan", plan(room.get("user")));
            if (room.get("logo") != null && !room.get("logo").isEmpty()) {
                Map<String, String> logo = new LinkedHashMap<>();
                logo.put("filePath", "files");
                logo.put("fileName", room.get("logo"));
                reply.put("logo", logo);
            }
            reply.put("totalParticipant", String.valueOf(openEntries(roomname, false)));
            return reply;
        });
        routes.put("conference.php/question_ans", r -> {
            if (!rooms.containsKey(r.p("roomname").toLowerCase())) {
                return reply(0, "Room not found.");
            }
            Map<String, String> question = new HashMap<>(r.p);
            question.put("time", now());
            questions.add(question);
            log("question in " + r.p("roomname") + " from " + r.p("username") + ": " + r.p("questiontext"));
            return reply(1, "Question sent to host.");
        });
        routes.put("feedback.php/", r -> {
            Map<String, String> entry = new HashMap<>(r.p);
            entry.put("time", now());
            feedback.add(entry);
            log("feedback for " + r.p("room_name") + ": audio " + r.p("audio_star") + ", video " + r.p("video_star"));
            return reply(1, "Thanks for your feedback.");
        });

        // Join history
        routes.put("conference_history_detail.php/conference_history_detail", r -> {
            String roomname = r.p("roomname").toLowerCase();
            if (!rooms.containsKey(roomname)) {
                return reply(0, "Room not found.");
            }
            if (r.p("participant_type").equals("1") && openEntries(roomname, true) == 0) {
                return reply(0, "Meeting has not started yet, please try again after some time.");
            }
            Map<String, String> entry = new HashMap<>(r.p);
            entry.put("id", newId());
            entry.put("roomname", roomname);
            entry.put("startTime", now());
            entry.put("endTime", "");
            history.add(entry);
            log(r.p("name") + " joined " + roomname + " as " + r.p("user_role") + " (history id " + entry.get("id") + ")");
            Map<String, String> data = new LinkedHashMap<>();
            data.put("conference_history_detail_id", entry.get("id"));
            return reply(1, "Joined.", data);
        });
        routes.put("conference_history_detail.php/conference_history_detail_update", r -> {
            Map<String, String> entry = find(history, "id", r.p("conference_history_detail_id"));
            if (entry == null) {
                return reply(0, "History entry not found.");
            }
            entry.put("endTime", now());
            log(entry.get("name") + " left " + entry.get("roomname"));
            return reply(1, "Meeting end time updated.");
        });

        // Waiting room and mic requests
        routes.put("conference_waiting.php/add", r -> {
            String roomname = r.p("roomname").toLowerCase();
            if (!rooms.containsKey(roomname)) {
                return reply(0, "Room not found.");
            }
            Map<String, String> entry = new HashMap<>(r.p);
            entry.put("id", newId());
            entry.put("roomname", roomname);
            entry.put("status", "0");
            waiting.add(entry);
            log((r.p("iswatcher").equals("1") ? "mic request" : "waiting entry") + " " + entry.get("id")
                    + " in " + roomname + " from " + r.p("username") + " <" + r.p("email_address") + ">");
            Map<String, String> data = new LinkedHashMap<>();
            data.put("waiting_id", entry.get("id"));
            return reply(1, "Request sent to host.", data);
        });
        routes.put("conference_waiting.php/getstatus", r -> {
            Map<String, String> entry = find(waiting, "id", r.p("waiting_id"));
            if (entry == null) {
                return reply(0, "Waiting request not found.");
            }
            String status = entry.get("status");
            return reply(1, status.equals("1") ? "Allowed by host." : status.equals("2") ? "Denied by host." : "Waiting for host.", status);
        });
        routes.put("conference_waiting.php/deletewaitingparticipantbyid", r -> {
            Map<String, String> entry = find(waiting, "id", r.p("waiting_id"));
            if (entry == null) {
                return reply(0, "Waiting request not found.");
            }
            waiting.remove(entry);
            return reply(1, "Removed from waiting room.");
        });
        routes.put("standin/waiting_decide", r -> {
            if (!r.p("status").equals("1") && !r.p("status").equals("2")) {
                return reply(0, "Status must be 1 (allow) or 2 (deny).");
            }
            int count = 0;
            for (Map<String, String> entry : waiting) {
                if (entry.get("roomname").equals(r.p("roomname").toLowerCase())
                        && r.p("email").equalsIgnoreCase(entry.get("email_address")) && entry.get("status").equals("0")) {
                    entry.put("status", r.p("status"));
                    count++;
                }
            }
            return count == 0 ? reply(0, "No pending waiting request found.") : reply(1, count + " request(s) decided.");
        });

        // Panelists
        routes.put("participants.php/participantlist", r -> {
            String roomname = r.p("roomname").toLowerCase();
            if (!rooms.containsKey(roomname)) {
                return reply(0, "Room not found.");
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> p : panelists) {
                if (p.get("roomname").equals(roomname)) list.add(panelistData(p));
            }
            return reply(1, list.isEmpty() ? "No panelists added." : "", list);
        });
        routes.put("participants.php/add", r -> {
            String roomname = r.p("roomname").toLowerCase();
            if (!rooms.containsKey(roomname)) {
                return reply(0, "Room not found.");
            } else if (panelist(roomname, "email", r.p("email")) != null) {
                return reply(0, "Panelist with email " + r.p("email") + " already added.");
            }
            Map<String, String> p = new HashMap<>();
            p.put("id", newId());
            p.put("roomname", roomname);
            p.put("name", r.p("name"));
            p.put("email", r.p("email"));
            p.put("code", newPanelistCode(roomname));
            panelists.add(p);
            log("panelist " + p.get("email") + " added to " + roomname + " with code " + p.get("code"));
            return reply(1, "Panelist added successfully.");
        });
        routes.put("participants.php/delete", r -> {
            Map<String, String> p = find(panelists, "id", r.p("id"));
            if (p == null) {
                return reply(0, "Panelist not found.");
            }
            panelists.remove(p);
            return reply(1, "Panelist deleted successfully.");
        });
        routes.put("participants.php/participantcodeexpire", r -> {
            Map<String, String> p = find(panelists, "id", r.p("id"));
            if (p == null) {
                return reply(0, "Panelist not found.");
            }
            p.put("code", newPanelistCode(p.get("roomname")));
            log("panelist " + p.get("email") + " of " + p.get("roomname") + " has the new code " + p.get("code"));
            return reply(1, "New code generated.", panelistData(p));
        });
        routes.put("participants.php/edit", r -> {
            Map<String, String> p = find(panelists, "id", r.p("id"));
            if (p == null) {
                return reply(0, "Panelist not found.");
            }
            if (!r.p("name").isEmpty()) p.put("name", r.p("name"));
            if (!r.p("email").isEmpty()) p.put("email", r.p("email"));
            return reply(1, "Panelist updated successfully.", panelistData(p));
        });
        routes.put("participants.php/verifycode", r -> {
            Map<String, String> p = panelist(r.p("roomname"), "code", r.p("code"));
            if (p == null) {
                return reply(0, "Invalid panelist code.");
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("email", p.get("email"));
            return reply(1, "Panelist verified.", data);
        });
        // The sensitive-room check: the email and the code must belong to the same panelist of the room.
        routes.put("participants.php/authsensitiveroomparticipant", r -> {
            String email = r.p("email");
            Map<String, String> p = panelist(r.p("roomname"), "code", r.p("code"));
            if (p == null || email.isEmpty() || !email.equalsIgnoreCase(p.get("email"))) {
                return reply(0, "Invalid email or code for this room.");
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("email", p.get("email"));
            return reply(1, "Participant verified.", data);
        });

        // Polls
        routes.put("standin/poll_open", r -> {
            String roomname = r.p("roomname").toLowerCase();
            if (!rooms.containsKey(roomname)) {
                return reply(0, "Room not found.");
            }
            polls.forEach(poll -> {
                if (poll.get("roomname").equals(roomname)) poll.put("open", "0");
            });
            Map<String, String> poll = new LinkedHashMap<>();
            poll.put("pollId", newId());
            poll.put("title", r.p("title"));
            for (int i = 1; i <= 5; i++) {
                poll.put("option" + i, r.p("option" + i));
            }
            poll.put("roomname", roomname);
            poll.put("open", "1");
            polls.add(poll);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("pollId", poll.get("pollId"));
            return reply(1, "Poll opened.", data);
        });
        routes.put("polls.php/pollinfobyroomname", r -> {
            for (Map<String, String> poll : polls) {
                if (poll.get("roomname").equals(r.p("roomname").toLowerCase()) && poll.get("open").equals("1")) {
                    Map<String, String> data = new LinkedHashMap<>(poll);
                    data.remove("roomname");
                    data.remove("open");
                    return reply(1, "", data);
                }
            }
            return reply(0, "No active poll found");
        });
        routes.put("polls.php/polls_voting_add", r -> {
            Map<String, String> poll = find(polls, "pollId", r.p("poll_id"));
            if (poll == null || !poll.get("open").equals("1")) {
                return reply(0, "This poll is closed.");
            }
            Map<String, String> vote = new HashMap<>();
            vote.put("poll_id", r.p("poll_id"));
            vote.put("username", r.p("username"));
            for (int i = 1; i <= 5; i++) {
                if (r.p("options[option" + i + "]").equals("1")) vote.put("option", "option" + i);
            }
            votes.add(vote);
            log("vote on poll " + r.p("poll_id") + " by " + r.p("username") + ": " + vote.get("option"));
            return reply(1, "Thanks for your vote.");
        });
    }

    /** The fields the schedule form sends (add and update). */
    private static void setRoomForm(Map<String, String> room, Req r) {
        room.put("topic", r.p("topic"));
        room.put("conferencescheduletime", r.p("conferencescheduletime"));
        room.put("duration", r.p("duration"));
        room.put("timezone", r.p("timezone"));
        room.put("roomPass", r.p("room_pass"));
    }

    /** send_otp_api.php / send_otp_mail.php: sign-in by a registered email or mobile, with an OTP if otp_send=1. */
    private Map<String, Object> signInByAddress(Req r, String key) {
        Map<String, String> account = accountBy(key, r.p(key));
        if (account == null) {
            return reply(0, r.p(key) + " not registered with us.");
        }
        boolean sendOtp = r.p("otp_send").equals("1");
        Map<String, Object> reply = signedIn(account, sendOtp ? "OTP sent to " + r.p(key) + "." : "User found.");
        if (sendOtp) {
            reply.put("otp", issueOtp(r.p(key)));
        }
        return reply;
    }

    /** send_otp_api_new.php / send_otp_mail_new.php: OTP for a new account (otp_send=1) or a lookup (otp_send=0). */
    private Map<String, Object> signUpOtp(Req r, String key) {
        Map<String, String> account = accountBy(key, r.p(key));
        if (!r.p("otp_send").equals("1")) {
            return account == null ? reply(0, r.p(key) + " not registered with us.")
                    : reply(1, "User found.", new LinkedHashMap<>(account));
        }
        if (account != null) {
            return reply(0, r.p(key) + " is already registered with us, please sign in.");
        }
        Map<String, Object> reply = reply(1, "OTP sent to " + r.p(key) + ".");
        reply.put("otp", issueOtp(r.p(key)));
        return reply;
    }

    /** success.php (mobile, checks the OTP issued to it) / emailreg.php (email). */
    private Map<String, Object> register(Req r, String key) {
        if (account(r.p("username")) != null) {
            return reply(0, "User name " + r.p("username") + " already exists, please choose another.");
        } else if (accountBy(key, r.p(key)) != null) {
            return reply(0, r.p(key) + " is already registered with us.");
        } else if (key.equals("mobile") && !r.p("user_otp").equals(otps.get(r.p("mobile").toLowerCase()))) {
            return reply(0, "OTP not verified for " + r.p("mobile") + ".");
        }
        otps.remove(r.p(key).toLowerCase());
        Map<String, String> account = createAccount(r.p("username"), r.p("password"), r.p("name"), r.p("email"), r.p("mobile"));
        return signedIn(account, "Registration successful.");
    }
}

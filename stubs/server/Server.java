// Stand-in for the app's REST backend: serves on one port every path the app calls, computing each reply
// from the seed data in data.json and what earlier requests stored.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Server {
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private final HttpServer http;
    private final JsonObject data;
    private final JsonArray persons, dojos, events;
    private final Map<String, byte[]> photos = new HashMap<>();       // ImageCode -> uploaded bytes
    private final Map<String, String> attendance = new HashMap<>();   // PersonCode -> DojoCode checked in
    private final JsonArray quizScores = new JsonArray(), orders = new JsonArray();

    /** A reply: status, content type and body. */
    private record Reply(int status, String type, byte[] body) {
    }

    private Server(int port) throws IOException {
        data = new JsonParser().parse(new InputStreamReader(Server.class.getResourceAsStream("data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        persons = data.getAsJsonArray("persons");
        dojos = data.getAsJsonArray("dojos");
        events = data.getAsJsonArray("events");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static Server start(int port) {
        try {
            return new Server(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at http://127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            r = route(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
        } catch (RuntimeException e) {
            r = text(500, e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        ex.getResponseBody().write(r.body);
        ex.close();
    }

    private Reply route(String call, Map<String, String> q, String contentType, byte[] body) {
        switch (call) {
            case "GET /API/Address/GetIkakCountries":
                return ok(codeNames(data.getAsJsonArray("countries")));
            case "GET /API/Address/GetIkakState": {
                JsonObject country = find(data.getAsJsonArray("countries"), "Code", q.get("code"));
                return ok(country == null ? new JsonArray() : codeNames(country.getAsJsonArray("States")));
            }
            case "GET /API/Address/GetIkakTown": {
                JsonArray towns = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("countries")) {
                    JsonObject state = find(c.getAsJsonObject().getAsJsonArray("States"), "Code", q.get("code"));
                    if (state != null) towns = codeNames(state.getAsJsonArray("Towns"));
                }
                return ok(towns);
            }
            case "GET /API/LoginIkka/GetRankList":
                return ok(with(new JsonObject(), "list", codeNames(data.getAsJsonArray("ranks"))));
            case "POST /Api/LoginIkka/ValidateEmail": {
                String email = q.get("email");
                if (email == null) return text(500, "Email is required");
                boolean used = objects(persons).stream().anyMatch(p -> s(p, "Email").equalsIgnoreCase(email));
                return ok(with(new JsonObject(), "IsExisting", new JsonPrimitive(used)));
            }
            case "POST /Person/LoginApi": {
                Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
                return login(form.get("user"), form.get("pass"));
            }
            case "POST /Person/Create":
                return create(Multipart.parse(contentType, body));
            case "GET /Image/":
                return image(q.get("code"));
            case "GET /Dojo/GetList": {
                JsonArray list = new JsonArray();
                for (JsonObject d : objects(dojos)) {
                    JsonObject o = pick(d, "Code", "Name", "Instructor", "CountryName", "BranchChiefCode", "FacebookUrl",
                            "DateApproved", "Address", "GPSCoordinate");
                    o.addProperty("BranchChiefFullName", fullName(person("PersonCode", s(d, "BranchChiefCode"))));
                    list.add(o);
                }
                return ok(with(new JsonObject(), "data", with(new JsonObject(), "Dojos", list)));
            }
            case "GET /Dojo/GetDetails":
                return dojoDetails(find(dojos, "Code", q.get("code")));
            case "GET /Dojo/GetDojoStudentsList":
                return dojoStudents(q.get("Code"));
            case "GET /Dojo/GetDojoStudentFilter": {
                String keyword = q.getOrDefault("keyword", "").toLowerCase();
                JsonArray list = new JsonArray();
                for (JsonObject p : objects(persons))
                    if (fullName(p).toLowerCase().contains(keyword))
                        list.add(student(p, attendance.containsKey(s(p, "PersonCode"))));
                return ok(with(new JsonObject(), "Students", list));
            }
            case "GET /Member/GetStudentDetails": {
                JsonObject p = person("MemberCode", q.get("Code"));
                if (p == null) return notFound();
                JsonObject o = texts(new JsonObject(), p, "ImageCode", "Mobile", "MedicalDescription", "BeltCode");
                o.addProperty("FullName", fullName(p));
                o.addProperty("FullAddress", address(p));
                o.addProperty("ContactPersonInCaseOfEmergency",
                        join(" ", s(p, "ContactGivenName"), s(p, "ContactMiddleName"), s(p, "ContactFamilyName")));
                o.addProperty("ContactMobileInCaseOfEmergency", s(p, "ContactMobile"));
                return ok(o);
            }
            case "GET /Member/StudentsVerify": {
                JsonObject p = person("MembershipNumber", q.get("CardNumber"));
                if (p == null) p = person("MemberCode", q.get("MemberCode"));
                JsonObject o = with(new JsonObject(), "IsVerified", new JsonPrimitive(p != null));
                o.addProperty("Code", p == null ? "" : s(p, "MemberCode"));
                o.addProperty("PersonCode", p == null ? "" : s(p, "PersonCode"));
                o.addProperty("DojoCode", p == null ? "" : s(p, "DojoCode"));
                o.addProperty("DojoName", p == null ? "" : dojoName(p));
                return ok(o);
            }
            case "GET /Attendance/AddAttendance": {
                JsonObject p = person("PersonCode", q.get("personCode"));
                if (p == null || find(dojos, "Code", q.get("dojoCode")) == null) return text(200, "false");
                if (attendance.containsKey(s(p, "PersonCode"))) return text(200, "Already checked in");
                attendance.put(s(p, "PersonCode"), q.get("dojoCode"));
                return text(200, "true");
            }
            case "GET /QuizQuestion/GetQuestions": {
                JsonArray list = new JsonArray();
                for (JsonObject qz : objects(data.getAsJsonArray("quiz")))
                    if (s(qz, "Level").equals(q.get("quizLevel")))
                        list.add(pick(qz, "Code", "QuizQuestion", "ImageCode", "Answer", "hasImage"));
                return ok(with(new JsonObject(), "QuizList", list));
            }
            case "GET /QuizQuestion/GetQuestionChoices": {
                JsonObject qz = find(data.getAsJsonArray("quiz"), "Code", q.get("Code"));
                return qz == null ? notFound() : ok(qz.get("Choices"));
            }
            case "POST /QuizQuestion/SaveQuizScore":
                quizScores.add(json(body));
                return ok(with(new JsonObject(), "message", new JsonPrimitive("Score saved")));
            case "GET /MaterialOrder/GetProductListAPI":
                return ok(with(new JsonObject(), "results", data.get("products")));
            case "POST /MaterialOrder/CreateMaterialOrder":
                orders.add(json(body));
                JsonObject placed = with(new JsonObject(), "message", new JsonPrimitive("Order placed"));
                placed.addProperty("OrderNo", String.valueOf(orders.size()));
                return ok(placed);
            case "GET /VideoLink/GetVideoLinkList":
                return ok(with(new JsonObject(), "VideoLinkListItems", data.get("videos")));
            case "GET /Event/GetCompletedEventList":
                return ok(with(new JsonObject(), "data", eventList(false)));
            case "GET /Event/GetUpcomingEventList":
                return ok(with(new JsonObject(), "data", eventList(true)));
            case "GET /Event/GetEventDetails":
                return eventDetails(find(events, "Code", q.get("code")), q.get("personcode"));
            case "POST /Event/AddRemoveInterest":
                return addRemove(q, "Interested");
            case "POST /Event/AddRemoveGoing":
                return addRemove(q, "Going");
            case "POST /Event/AddShare": {
                JsonObject e = find(events, "Code", q.get("eventCode"));
                if (e == null) return notFound();
                e.getAsJsonArray("Shared").add(q.getOrDefault("personCode", ""));
                return count(e.getAsJsonArray("Shared"));
            }
            case "GET /Event/InterestgoingList": {
                JsonObject e = find(events, "Code", q.get("eventCode"));
                if (e == null) return notFound();
                JsonArray list = new JsonArray();
                peopleOf(e, "Interested", "1", list);
                peopleOf(e, "Going", "2", list);
                return ok(list);
            }
            case "GET /Event/WeighInList": {
                JsonObject t = tournament(q.get("tournamentCode"));
                if (t == null) return notFound();
                JsonArray list = new JsonArray();
                for (JsonObject f : objects(t.getAsJsonArray("Fighters"))) {
                    JsonObject p = person("PersonCode", s(f, "PersonCode"));
                    JsonObject o = pick(f, "Category", "CategoryCode", "SubCategory", "Weight", "Height", "DivisionCode",
                            "SkillLevel", "SkillLevelCode");
                    o.addProperty("Division", division(t, f));
                    texts(o, p, "ImageCode", "GivenName", "FamilyName", "MiddleName", "BeltCode");
                    o.addProperty("BeltName", rankName(s(p, "BeltCode")));
                    list.add(o);
                }
                return ok(with(new JsonObject(), "WeighInLists", list));
            }
            case "GET /Tournament/GetFighterDetails": {
                JsonObject t = tournament(q.get("tournamentCode"));
                JsonObject f = t == null ? null : find(t.getAsJsonArray("Fighters"), "PersonCode", q.get("personCode"));
                if (f == null) return notFound();
                JsonObject p = person("PersonCode", s(f, "PersonCode"));
                JsonObject o = texts(texts(new JsonObject(), p, "ImageCode", "Mobile", "BeltCode"), f, "Code", "SkillLevel", "SubCategory");
                o.addProperty("FullName", fullName(p));
                o.addProperty("FullAddress", address(p));
                o.addProperty("TournamentName", s(t, "Name"));
                o.addProperty("Division", division(t, f));
                return ok(o);
            }
            case "GET /Tournament/SetFighterDetails": {
                JsonObject t = tournament(q.get("TournamentCode"));
                JsonObject f = t == null ? null : find(t.getAsJsonArray("Fighters"), "Code", q.get("Code"));
                if (f == null || q.get("Weight") == null) return notFound();
                f.addProperty("Weight", q.get("Weight"));
                return ok(with(new JsonObject(), "message", new JsonPrimitive("Successfully WeighedIn")));
            }
            default:
                return notFound();
        }
    }

    private Reply login(String user, String pass) {
        JsonObject p = person("Username", user);
        if (p == null || !s(p, "Password").equals(pass)) return text(401, "Invalid username or password");
        JsonObject o = texts(new JsonObject(), p, "GivenName", "FamilyName", "MemberCode", "ImageCode", "Status",
                "MembershipNumber", "PersonCode", "AddressLine");
        o.addProperty("MiddleName", s(p, "MiddleName").isEmpty() ? "null" : s(p, "MiddleName"));
        o.addProperty("RankCode", s(p, "BeltCode"));
        o.addProperty("Name", rankName(s(p, "BeltCode")));
        o.addProperty("CountryImgCode", s(find(data.getAsJsonArray("countries"), "Code", s(p, "CountryCode")), "ImageCode"));
        boolean bc = find(dojos, "BranchChiefCode", s(p, "PersonCode")) != null;
        o.addProperty("IsBC", bc);
        o.addProperty("IsTuator", !s(p, "TuatorCode").isEmpty());
        o.addProperty("BcCode", bc ? s(p, "PersonCode") : "");
        o.addProperty("TuatorCode", s(p, "TuatorCode"));
        return ok(o);
    }

    /** Person/Create: the text parts become the person (MiddelName stored as MiddleName), the file part its photo. */
    private Reply create(List<Multipart.Part> parts) {
        JsonObject p = new JsonObject();
        byte[] photo = null;
        for (Multipart.Part part : parts) {
            if (part.filename() != null) photo = part.data();
            else p.addProperty(part.name().equals("MiddelName") ? "MiddleName" : part.name(), part.text());
        }
        if (s(p, "Username").isEmpty() || person("Username", s(p, "Username")) != null)
            return text(409, "Username is empty or already taken");
        int n = persons.size() + 1;
        p.addProperty("PersonCode", String.format("PRSN%05d", n));
        p.addProperty("MemberCode", String.format("MBRN%05d", n));
        p.addProperty("MembershipNumber", String.format("2%07d", n));
        p.addProperty("Status", "Active");
        p.addProperty("DojoCode", "");
        p.addProperty("ImageCode", photo == null ? "" : "IMG" + s(p, "PersonCode"));
        if (photo != null) photos.put(s(p, "ImageCode"), photo);
        persons.add(p);
        return ok(pick(p, "PersonCode", "MemberCode", "MembershipNumber"));
    }

    private Reply image(String code) {
        if (code == null || code.isEmpty()) return notFound();
        byte[] bytes = photos.get(code);
        if (bytes == null) {
            if (!hasImageCode(data, code)) return notFound();
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[48 * 48];
            Arrays.fill(pixels, code.hashCode() & 0xFFFFFF);
            img.setRGB(0, 0, 48, 48, pixels, 0, 48);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            bytes = out.toByteArray();
        }
        return new Reply(200, bytes.length > 0 && bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", bytes);
    }

    private static boolean hasImageCode(JsonElement e, String code) {
        if (e.isJsonArray())
            for (JsonElement x : e.getAsJsonArray()) if (hasImageCode(x, code)) return true;
        if (e.isJsonObject())
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
                if (en.getKey().equals("ImageCode") && en.getValue().isJsonPrimitive() && en.getValue().getAsString().equals(code)
                        || hasImageCode(en.getValue(), code)) return true;
        return false;
    }

    private Reply dojoDetails(JsonObject d) {
        if (d == null) return notFound();
        JsonObject o = pick(d, "Code", "Name", "Instructor", "TrainingSchedule", "FacebookUrl", "GPSCoordinate",
                "BranchChiefCode", "Address");
        JsonArray schedule = new JsonArray();
        for (JsonObject slot : objects(d.getAsJsonArray("DojoScheduleList"))) {
            JsonObject entry = pick(slot, "Code", "DayInt", "InstructorCode", "StartTime", "EndTime");
            entry.addProperty("Day", DAYS[Integer.parseInt(s(slot, "DayInt"))]);
            entry.addProperty("InstructorName", fullName(person("TuatorCode", s(slot, "InstructorCode"))));
            schedule.add(entry);
        }
        o.add("DojoScheduleList", schedule);
        return ok(o);
    }

    /** The dojo's own students and its guests (people of other dojos checked in here), with the counts. */
    private Reply dojoStudents(String code) {
        if (find(dojos, "Code", code) == null) return notFound();
        JsonArray list = new JsonArray();
        int present = 0, absent = 0, guests = 0;
        for (JsonObject p : objects(persons)) {
            boolean own = code.equals(s(p, "DojoCode")), here = code.equals(attendance.get(s(p, "PersonCode")));
            if (!own && !here) continue;
            list.add(student(p, here));
            if (here) present++;
            else absent++;
            if (here && !own) guests++;
        }
        JsonObject o = with(new JsonObject(), "Students", list);
        o.addProperty("PresentCount", String.valueOf(present));
        o.addProperty("AbsentCount", String.valueOf(absent));
        o.addProperty("GuestCount", String.valueOf(guests));
        return ok(o);
    }

    private JsonObject student(JsonObject p, boolean present) {
        JsonObject o = texts(new JsonObject(), p, "PersonCode", "ImageCode", "DojoCode", "BeltCode", "CountryName", "StateName", "CityName");
        o.addProperty("Code", s(p, "MemberCode"));
        o.addProperty("FullName", fullName(p));
        o.addProperty("DojoName", dojoName(p));
        o.addProperty("IsPresent", present);
        return o;
    }

    /** Past (or upcoming) events: past ones newest first, so events of the same month stand together. */
    private JsonArray eventList(boolean upcoming) {
        String now = LocalDateTime.now().withNano(0).toString();
        Comparator<JsonObject> byStart = Comparator.comparing(e -> s(e, "DateStart"));
        JsonArray list = new JsonArray();
        objects(events).stream().filter(e -> s(e, "DateStart").compareTo(now) > 0 == upcoming)
                .sorted(upcoming ? byStart : byStart.reversed())
                .forEach(e -> {
                    JsonObject o = pick(e, "Id", "ImageCode", "Code", "Name", "DateStart", "DateEnd", "DateTimeCreated",
                            "OrganizedByMemberFullname", "CountryName", "Type");
                    o.addProperty("Date", s(e, "DateStart").substring(0, 10));
                    list.add(o);
                });
        return list;
    }

    private Reply eventDetails(JsonObject e, String personCode) {
        if (e == null) return notFound();
        JsonObject o = pick(e, "Code", "Type", "Name", "Topic", "Description", "OrganizedByMemberFullname", "GuestOfHonor",
                "Venue", "CountryName", "TournamentDivisions", "SubCategories");
        o.addProperty("Date", s(e, "DateStart").substring(0, 10));
        o.addProperty("GoingCount", String.valueOf(e.getAsJsonArray("Going").size()));
        o.addProperty("InterestCount", String.valueOf(e.getAsJsonArray("Interested").size()));
        o.addProperty("ShareCount", String.valueOf(e.getAsJsonArray("Shared").size()));
        o.addProperty("IsInterest", personCode != null && e.getAsJsonArray("Interested").contains(new JsonPrimitive(personCode)));
        o.addProperty("IsGoing", personCode != null && e.getAsJsonArray("Going").contains(new JsonPrimitive(personCode)));
        if (e.has("Fighters")) o.addProperty("ParticipantCount", String.valueOf(e.getAsJsonArray("Fighters").size()));
        return ok(o);
    }

    /** AddRemoveInterest / AddRemoveGoing: functionType 1 adds the person to the event's list, 0 removes them. */
    private Reply addRemove(Map<String, String> q, String listName) {
        JsonObject e = find(events, "Code", q.get("eventCode"));
        if (e == null) return notFound();
        JsonArray list = e.getAsJsonArray(listName);
        JsonObject p = person("PersonCode", q.get("personCode"));
        if (p != null) {
            JsonPrimitive code = new JsonPrimitive(s(p, "PersonCode"));
            list.remove(code);
            if ("1".equals(q.get("functionType"))) list.add(code);
        }
        return count(list);
    }

    private void peopleOf(JsonObject e, String listName, String type, JsonArray out) {
        for (JsonElement code : e.getAsJsonArray(listName)) {
            JsonObject p = person("PersonCode", code.getAsString()), o = new JsonObject();
            o.addProperty("EventCode", s(e, "Code"));
            o.addProperty("PersonCode", code.getAsString());
            o.addProperty("PersonName", fullName(p));
            o.addProperty("EventName", s(e, "Name"));
            o.addProperty("ImageCode", s(p, "ImageCode"));
            o.addProperty("Type", type);
            out.add(o);
        }
    }

    private JsonObject tournament(String code) {
        JsonObject e = find(events, "Code", code);
        return e != null && "Tournament".equals(s(e, "Type")) ? e : null;
    }

    private static String division(JsonObject tournament, JsonObject fighter) {
        return s(find(tournament.getAsJsonArray("TournamentDivisions"), "Code", s(fighter, "DivisionCode")), "Name");
    }

    private JsonObject person(String key, String value) {
        return find(persons, key, value);
    }

    private String rankName(String beltCode) {
        JsonObject rank = find(data.getAsJsonArray("ranks"), "Code", beltCode);
        return rank == null ? "null" : s(rank, "Name");
    }

    private String dojoName(JsonObject p) {
        return s(find(dojos, "Code", s(p, "DojoCode")), "Name");
    }

    private static String fullName(JsonObject p) {
        return join(" ", s(p, "GivenName"), s(p, "MiddleName"), s(p, "FamilyName"));
    }

    private static String address(JsonObject p) {
        return join(", ", s(p, "AddressLine"), s(p, "CityName"), s(p, "StateName"), s(p, "CountryName"));
    }

    /** Joins the parts that are neither empty nor the text "null". */
    private static String join(String sep, String... parts) {
        return Arrays.stream(parts).filter(x -> !x.isEmpty() && !x.equals("null")).collect(Collectors.joining(sep));
    }

    // ---- JSON helpers ----

    /** The first object of the array whose key has the given (non-empty) text, or null. */
    private static JsonObject find(JsonArray array, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : objects(array)) if (s(o, key).equals(value)) return o;
        return null;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    /** The key's text; "" when the object or the key is missing or JSON null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A copy of the keys the object has (as they are; nested arrays included). */
    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k).deepCopy());
        return o;
    }

    /** Adds the keys' texts (see s) to o. */
    private static JsonObject texts(JsonObject o, JsonObject from, String... keys) {
        for (String k : keys) o.addProperty(k, s(from, k));
        return o;
    }

    private static JsonArray codeNames(JsonArray array) {
        JsonArray list = new JsonArray();
        for (JsonObject o : objects(array)) list.add(pick(o, "Code", "Name"));
        return list;
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    private static JsonElement json(byte[] body) {
        return new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                q.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static Reply count(JsonArray list) {
        return ok(with(new JsonObject(), "Count", new JsonPrimitive(String.valueOf(list.size()))));
    }

    private static Reply ok(JsonElement json) {
        return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return text(404, "Not found");
    }
}

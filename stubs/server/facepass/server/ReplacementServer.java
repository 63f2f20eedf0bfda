// Replacement server for tests and tries (not part of the app). One JDK HttpServer on the loopback
// address stands in for every server the app calls, each under its own original path: the
// company's punch-clock API (api/hrmlicense/TAPunchClock/...), the portal (api/publish/app, the APK
// it offers, /api/app-agent/reportback), the sign-in page (HRM/Account/Login), the face service
// (facepp/v3/detect and search, see FaceService), the app-store page (store/apps/details) and the
// file store of the remote config (v0/b/<bucket>/o/<object>). It answers from the company in
// data/company.json and keeps what it is sent (devices, punches, photos, log zips, lottery grants)
// in memory, readable by tests. Start it with ReplacementServer.start(port) or with main.
package facepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Every request passes through handle, which records it, reads the whole body and picks a handler
 * by path and method; any RuntimeException becomes a 500 JSON error. A sign-in post stores a
 * Device with a random 64-hex-digit licence key, after first marking earlier entries with the same
 * device code as unregistered. Punch-clock calls find their device by the HRMLicense header, using
 * the last match. Punches, photos, log zips and lottery grants are appended to copy-on-write
 * lists, and each grant lowers that day's remaining lottery amount. The package path serves a file
 * only for a token that publish/app issued.
 */
public final class ReplacementServer {

    /** A registration made through the sign-in page. */
    public static final class Device {
        public final String deviceCode;
        public final String companyId;
        public final String locationId;
        public final String locationName;
        public final String licenseKey;
        public final String account;
        public final Instant registeredAt;
        /** False once unregistered or registered again under a new licence key. */
        public volatile boolean registered = true;

        Device(String deviceCode, String companyId, String locationId, String locationName, String licenseKey, String account) {
            this.deviceCode = deviceCode;
            this.companyId = companyId;
            this.locationId = locationId;
            this.locationName = locationName;
            this.licenseKey = licenseKey;
            this.account = account;
            this.registeredAt = Instant.now();
        }
    }

    /** A punch request as received; result is "OK" or the error status it was refused with. */
    public static final class Punch {
        public final String employeeId;
        public final String deviceCode;
        public final int attendanceType;
        public final String extendWorkHourType;
        public final String checkInTimeOutType;
        public final String checkInPersonalReasonTypeId;
        public final String checkInPersonalReason;
        public final String licenseKey;
        public final Instant punchDate;
        public final String result;
        /** Null unless accepted. */
        public final String attendanceHistoryId;
        public final JsonObject body;

        Punch(JsonObject body, String licenseKey, Instant punchDate, String result, String attendanceHistoryId) {
            this.body = body;
            this.employeeId = string(body, "EmployeeId");
            this.deviceCode = string(body, "DeviceCode");
            this.attendanceType = integer(body, "AttendanceType");
            this.extendWorkHourType = string(body, "ExtendWorkHourType");
            String timeOut = string(body, "CheckInTimeOutType");
            this.checkInTimeOutType = timeOut != null ? timeOut : string(body, "CheckInTimeoutType");
            this.checkInPersonalReasonTypeId = string(body, "CheckInPersonalReasonTypeId");
            this.checkInPersonalReason = string(body, "CheckInPersonalReason");
            this.licenseKey = licenseKey;
            this.punchDate = punchDate;
            this.result = result;
            this.attendanceHistoryId = attendanceHistoryId;
        }
    }

    /** An accepted photo with its metadata part (as sent) and its file part. */
    public static final class Photo {
        /** "KeepPhotoBatch" or "KeepPhoto". */
        public final String endpoint;
        public final String photoId;
        public final String companyId;
        public final String employeeId;
        public final String deviceCode;
        public final String recognitoryTime;
        public final String pictureType;
        public final String attendanceHistoryId;
        public final JsonObject meta;
        public final String partName;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Photo(String endpoint, JsonObject meta, Multipart.Part part) {
            this.endpoint = endpoint;
            this.meta = meta;
            this.photoId = string(meta, "PhotoId");
            this.companyId = string(meta, "CompanyId");
            this.employeeId = string(meta, "EmployeeId");
            this.deviceCode = string(meta, "DeviceCode");
            this.recognitoryTime = string(meta, "RecognitoryTime");
            this.pictureType = string(meta, "PictureType");
            this.attendanceHistoryId = string(meta, "AttendanceHistoryId");
            this.partName = part.name;
            this.fileName = part.fileName;
            this.contentType = part.contentType;
            this.bytes = part.bytes;
        }
    }

    /** A log zip sent to reportback. */
    public static final class LogUpload {
        public final String deviceId;
        public final String requestId;
        /** Upper-case hex MD5 of the zip as received. */
        public final String md5;
        public final String fileName;
        public final byte[] zip;
        public final List<String> entries;
        public final Map<String, String> headers;

        LogUpload(String deviceId, String requestId, String md5, String fileName, byte[] zip, List<String> entries, Map<String, String> headers) {
            this.deviceId = deviceId;
            this.requestId = requestId;
            this.md5 = md5;
            this.fileName = fileName;
            this.zip = zip;
            this.entries = entries;
            this.headers = headers;
        }
    }

    /** An award the lottery granted through IsAwardsAvailable. */
    public static final class AwardGrant {
        public final String deviceCode;
        public final String employeeId;
        public final String award;
        public final String attendanceType;
        public final LocalDate date;

        AwardGrant(String deviceCode, String employeeId, String award, String attendanceType, LocalDate date) {
            this.deviceCode = deviceCode;
            this.employeeId = employeeId;
            this.award = award;
            this.attendanceType = attendanceType;
            this.date = date;
        }
    }

    private static final String PUNCH_CLOCK = "/api/hrmlicense/TAPunchClock/";
    private static final String APK_PATH = "/api/publish/apk/";
    private static final String NOT_REGISTERED = "PT_CheckInMachineNotRegistered";

    /** Current version on the store page; tests may change it. */
    public volatile String storeVersion;
    /** Version publish/app offers; tests may change it. */
    public volatile String portalVersion;
    /** Whether publish/app marks the offered version as a forced update; tests may change it. */
    public volatile boolean portalForceUpdate;
    /** Whether the offered package is sent cut short, as a broken download; tests may change it. */
    public volatile boolean portalApkCutShort;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dataDir;
    private final CompanyData company;
    private final FaceService faces;
    private final SecureRandom random = new SecureRandom();
    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final List<Punch> punches = new CopyOnWriteArrayList<>();
    private final List<Photo> photos = new CopyOnWriteArrayList<>();
    private final List<LogUpload> logUploads = new CopyOnWriteArrayList<>();
    private final List<AwardGrant> awardGrants = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** Download tokens publish/app put in the package links it gave. */
    private final Set<String> apkTokens = ConcurrentHashMap.newKeySet();

    private ReplacementServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.company = CompanyData.load(dataDir);
        this.faces = new FaceService(company, dataDir);
        this.storeVersion = company.versions.store;
        this.portalVersion = company.versions.portal;
        this.portalForceUpdate = company.versions.portalForceUpdate;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0 = any free port) with the data folder stubs/server/data under the working directory. */
    public static ReplacementServer start(int port) {
        return start(port, Paths.get("stubs", "server", "data"));
    }

    public static ReplacementServer start(int port, Path dataDir) {
        try {
            return new ReplacementServer(port, dataDir.toAbsolutePath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Port (default 8089) and data folder (default stubs/server/data) as arguments. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ReplacementServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public CompanyData company() {
        return company;
    }

    public Path dataDir() {
        return dataDir;
    }

    public List<Device> devices() {
        return new ArrayList<>(devices);
    }

    public List<Punch> punches() {
        return new ArrayList<>(punches);
    }

    public List<Photo> photos() {
        return new ArrayList<>(photos);
    }

    public List<LogUpload> logUploads() {
        return new ArrayList<>(logUploads);
    }

    public List<AwardGrant> awardGrants() {
        return new ArrayList<>(awardGrants);
    }

    /** Images sent to the face service, in order, each with the face token it was given. */
    public List<FaceService.FaceUpload> faceUploads() {
        return faces.uploads();
    }

    /** Every request as "METHOD /path?query", in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Removes the device's registration, as the company's administrator would; false if it had none. */
    public boolean unregister(String deviceCode) {
        boolean found = false;
        for (Device d : devices) {
            if (d.deviceCode.equals(deviceCode) && d.registered) {
                d.registered = false;
                found = true;
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            requests.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> query = Multipart.form(rawQuery);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");

            if (path.startsWith(PUNCH_CLOCK)) {
                punchClock(ex, method, path.substring(PUNCH_CLOCK.length()), query, contentType, body);
            } else if (path.equals("/api/app-agent/reportback") && method.equals("POST")) {
                reportBack(ex, contentType, body);
            } else if (path.equals("/api/publish/app") && method.equals("GET")) {
                publishApp(ex, query);
            } else if (path.startsWith(APK_PATH) && method.equals("GET")) {
                apk(ex, path.substring(APK_PATH.length()), query.get("token"));
            } else if (path.equals("/HRM/Account/Login") && method.equals("GET")) {
                html(ex, 200, signInPage(query.getOrDefault("original_target", ""), ""));
            } else if (path.equals("/HRM/Account/Login") && method.equals("POST")) {
                signIn(ex, Multipart.form(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals("/facepp/v3/detect") && method.equals("POST")) {
                FaceService.Answer a = faces.detect(Multipart.parse(contentType, body));
                json(ex, a.status, a.body);
            } else if (path.equals("/facepp/v3/search") && method.equals("POST")) {
                FaceService.Answer a = faces.search(Multipart.parse(contentType, body));
                json(ex, a.status, a.body);
            } else if (path.equals("/store/apps/details") && method.equals("GET")) {
                storePage(ex, query.get("id"));
            } else if (path.startsWith("/v0/b/") && method.equals("GET")) {
                storageObject(ex);
            } else {
                json(ex, 404, error(404, "404", "Not Found", method + " " + path));
            }
        } catch (RuntimeException e) {
            json(ex, 500, error(500, "500", "Internal Server Error", e.toString()));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- punch-clock API

    private void punchClock(HttpExchange ex, String method, String endpoint, Map<String, String> query, String contentType, byte[] body) throws IOException {
        String licenseKey = ex.getRequestHeaders().getFirst("HRMLicense");
        Device device = null;
        for (Device d : devices) {
            if (d.licenseKey.equals(licenseKey)) {
                device = d;
            }
        }
        if (device == null) {
            json(ex, 401, error(401, "Unauthorized", "Invalid licence", "The HRMLicense credential was not issued by this server."));
            return;
        }
        if (!device.registered) {
            json(ex, 400, notRegistered(device.deviceCode));
            return;
        }
        String expected = endpoint.equals("FacePassInfo") || endpoint.equals("Calendars") || endpoint.equals("FacePassLottery/Awards") ? "GET" : "POST";
        switch (endpoint) {
            case "FacePassInfo":
            case "Calendars":
            case "punch/tablet":
            case "checkIn/facepass/KeepPhotoBatch":
            case "checkIn/tablet/KeepPhoto":
            case "FacePassLottery/Awards":
            case "FacePassLottery/IsAwardsAvailable":
                if (!expected.equals(method)) {
                    json(ex, 405, error(405, "405", "Method Not Allowed", method + " " + endpoint));
                    return;
                }
                break;
            default:
                json(ex, 404, error(404, "404", "Not Found", endpoint));
                return;
        }
        switch (endpoint) {
            case "FacePassInfo": {
                JsonObject data = new JsonObject();
                data.addProperty("CompanyId", device.companyId);
                data.addProperty("FaceSetToken", company.faceSetToken);
                json(ex, 200, success(data));
                break;
            }
            case "Calendars":
                calendars(ex, query.get("Date"));
                break;
            case "punch/tablet":
                punch(ex, device, body);
                break;
            case "checkIn/facepass/KeepPhotoBatch":
                photoBatch(ex, device, Multipart.parse(contentType, body));
                break;
            case "checkIn/tablet/KeepPhoto":
                keepPhoto(ex, Multipart.parse(contentType, body));
                break;
            case "FacePassLottery/Awards":
                awards(ex, query.get("Date"));
                break;
            default:
                isAwardsAvailable(ex, body);
                break;
        }
    }

    /**
     * Each employee's calendar of the day, if the day is one of its weekdays. The calendar's times
     * carry both the keys FPCalendarOriginal reads (workOnTime, ...) and those the Java model and
     * PunchClockCalendarDeserializer read (WorkOnTime, ...).
     */
    private void calendars(HttpExchange ex, String dateText) throws IOException {
        LocalDate date = parseDate(dateText);
        if (date == null) {
            json(ex, 400, error(400, "PT_InvalidDate", "Invalid date", "Date must be yyyy-MM-dd: " + dateText));
            return;
        }
        ZoneId zone = company.zone();
        CompanyData.PunchRules rules = company.punchRules;
        JsonObject data = new JsonObject();
        data.addProperty("AdvanceWorkMinute", rules.advanceWorkMinute);
        data.addProperty("PostponeWorkMinute", rules.postponeWorkMinute);
        data.addProperty("AdvanceWorkStatus", rules.advanceWorkStatus);
        data.addProperty("PostponeWorkStatus", rules.postponeWorkStatus);
        data.addProperty("IsFacePassEnableOutOfOffice", rules.isFacePassEnableOutOfOffice);
        data.add("AdvanceWorkReasonType", reasons(company.advanceWorkReasonType));
        data.add("PostponeWorkReasonType", reasons(company.postponeWorkReasonType));
        JsonArray employees = new JsonArray();
        for (CompanyData.Employee e : company.employees) {
            JsonObject employee = new JsonObject();
            employee.addProperty("EmployeeId", e.employeeId);
            JsonArray calendars = new JsonArray();
            CompanyData.Calendar c = e.calendar;
            if (c != null && c.weekdays.contains(date.getDayOfWeek().getValue())) {
                ZonedDateTime on = date.atTime(LocalTime.parse(c.workOnTime)).atZone(zone);
                ZonedDateTime off = date.atTime(LocalTime.parse(c.workOffTime)).atZone(zone);
                if (!off.isAfter(on)) {
                    off = off.plusDays(1);
                }
                ZonedDateTime ruleStart = date.atTime(LocalTime.parse(c.ruleStartTime)).atZone(zone);
                ZonedDateTime ruleEnd = date.atTime(LocalTime.parse(c.ruleEndTime)).atZone(zone);
                if (c.ruleEndTime.length() == 5) {
                    ruleEnd = ruleEnd.plusSeconds(59);
                }
                if (!ruleEnd.isAfter(ruleStart)) {
                    ruleEnd = ruleEnd.plusDays(1);
                }
                JsonObject calendar = new JsonObject();
                for (String key : new String[]{"WorkOnTime", "WorkOffTime", "RuleStartTime", "RuleEndTime"}) {
                    ZonedDateTime t = key.equals("WorkOnTime") ? on : key.equals("WorkOffTime") ? off : key.equals("RuleStartTime") ? ruleStart : ruleEnd;
                    calendar.addProperty(key, iso(t.toInstant()));
                    calendar.addProperty(Character.toLowerCase(key.charAt(0)) + key.substring(1), iso(t.toInstant()));
                }
                calendar.addProperty("IsExtendWork", c.isExtendWork);
                calendar.addProperty("isExtendWork", c.isExtendWork);
                calendars.add(calendar);
            }
            employee.add("Calendars", calendars);
            employees.add(employee);
        }
        data.add("Employees", employees);
        json(ex, 200, success(data));
    }

    private static JsonArray reasons(List<CompanyData.Reason> reasons) {
        JsonArray array = new JsonArray();
        for (CompanyData.Reason r : reasons) {
            JsonObject o = new JsonObject();
            o.addProperty("CheckInPersonalReasonTypeId", r.checkInPersonalReasonTypeId);
            o.addProperty("Code", r.code);
            o.addProperty("Name", r.name);
            array.add(o);
        }
        return array;
    }

    private void punch(HttpExchange ex, Device device, byte[] body) throws IOException {
        JsonObject request = parseObject(body);
        if (request == null) {
            json(ex, 400, error(400, "400", "Bad Request", "The body must be a JSON object."));
            return;
        }
        Instant now = Instant.now();
        ZoneId zone = company.zone();
        String employeeId = string(request, "EmployeeId");
        String deviceCode = string(request, "DeviceCode");
        int type = integer(request, "AttendanceType");
        CompanyData.Employee employee = employeeId == null ? null : company.employee(employeeId);
        JsonObject refusal = null;
        String status = null;
        if (!device.deviceCode.equals(deviceCode)) {
            status = NOT_REGISTERED;
            refusal = notRegistered(deviceCode);
        } else if (employee == null) {
            status = "PT_EmployeeNotFound";
            refusal = error(400, status, "Unknown employee", "No employee " + employeeId + " in this company.");
        } else if (type != 1 && type != 2 && type != 4 && type != 5 && type != 6) {
            status = "PT_AttendanceTypeInvalid";
            refusal = error(400, status, "Unknown punch type", "AttendanceType " + type + " is not a punch type.");
        } else if (type == 4 && !company.punchRules.isFacePassEnableOutOfOffice) {
            status = "PT_OutOfOfficeNotEnabled";
            refusal = error(400, status, "Going out is not enabled", "This company does not allow going out punches on the tablet.");
        } else if (type == 1 || type == 2) {
            LocalDate today = now.atZone(zone).toLocalDate();
            for (Punch p : punches) {
                if ("OK".equals(p.result) && employeeId.equals(p.employeeId) && p.attendanceType == type
                        && p.punchDate.atZone(zone).toLocalDate().equals(today)) {
                    status = "PT_TodayHasCheckInRecords";
                    refusal = error(400, status, "Already punched today", employee.name + " already has a " + (type == 1 ? "check-in" : "check-out") + " record today.");
                    break;
                }
            }
        }
        if (refusal != null) {
            punches.add(new Punch(request, device.licenseKey, now, status, null));
            json(ex, 400, refusal);
            return;
        }
        String historyId = UUID.randomUUID().toString();
        Punch punch = new Punch(request, device.licenseKey, now, "OK", historyId);
        punches.add(punch);
        JsonObject data = new JsonObject();
        data.addProperty("AttendanceHistoryId", historyId);
        data.addProperty("LocationName", device.locationName);
        data.addProperty("Note", punch.checkInPersonalReason == null ? "" : punch.checkInPersonalReason);
        data.addProperty("PunchDate", iso(now));
        json(ex, 200, success(data));
    }

    /** photoDatas (JSON list) with parts photo_0, photo_1, ...; a photo is accepted when its part has bytes and its company is the device's. */
    private void photoBatch(HttpExchange ex, Device device, Map<String, Multipart.Part> parts) throws IOException {
        Multipart.Part metaPart = parts.get("photoDatas");
        JsonElement metaList = null;
        try {
            metaList = metaPart == null ? null : JsonParser.parseString(metaPart.text());
        } catch (RuntimeException e) {
            metaList = null;
        }
        if (metaList == null || !metaList.isJsonArray()) {
            json(ex, 400, error(400, "400", "Bad Request", "photoDatas must be a JSON list."));
            return;
        }
        JsonArray success = new JsonArray();
        JsonArray failed = new JsonArray();
        JsonArray list = metaList.getAsJsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject meta = list.get(i).isJsonObject() ? list.get(i).getAsJsonObject() : new JsonObject();
            String photoId = string(meta, "PhotoId");
            Multipart.Part file = parts.get("photo_" + i);
            if (file != null && file.bytes.length > 0 && device.companyId.equals(string(meta, "CompanyId"))) {
                photos.add(new Photo("KeepPhotoBatch", meta, file));
                success.add(photoId);
            } else {
                failed.add(photoId);
            }
        }
        JsonObject data = new JsonObject();
        data.add("SuccessItems", success);
        data.add("ErrorItems", failed);
        json(ex, 200, success(data));
    }

    /** The older single-photo upload: part "0" holds the file, "photoData" its metadata. */
    private void keepPhoto(HttpExchange ex, Map<String, Multipart.Part> parts) throws IOException {
        Multipart.Part file = parts.get("0");
        JsonObject meta = parts.containsKey("photoData") ? parseObject(parts.get("photoData").bytes) : null;
        if (file == null || file.bytes.length == 0 || meta == null) {
            json(ex, 400, error(400, "400", "Bad Request", "Parts \"0\" (the photo) and \"photoData\" are required."));
            return;
        }
        photos.add(new Photo("KeepPhoto", meta, file));
        json(ex, 200, success(new JsonObject()));
    }

    /** The day's lottery with the amount left after today's grants; Data is null when there is no lottery. */
    private void awards(HttpExchange ex, String dateText) throws IOException {
        LocalDate date = parseDate(dateText);
        if (date == null) {
            json(ex, 400, error(400, "PT_InvalidDate", "Invalid date", "Date must be yyyy-MM-dd: " + dateText));
            return;
        }
        JsonObject data = new JsonObject();
        CompanyData.Lottery lottery = company.lottery;
        if (lottery != null) {
            data.addProperty("Date", iso(date.atStartOfDay(company.zone()).toInstant()));
            data.addProperty("MaxAmount", remaining(date));
            data.addProperty("Odds", lottery.odds);
            data.addProperty("Awards", lottery.awards);
            data.addProperty("AttendanceType", lottery.attendanceType);
        }
        json(ex, 200, success(lottery == null ? JsonNull.INSTANCE : data));
    }

    /** Grants the award when it is one of the day's awards and the day's amount still covers it. */
    private void isAwardsAvailable(HttpExchange ex, byte[] body) throws IOException {
        JsonObject request = body.length == 0 ? new JsonObject() : parseObject(body);
        if (request == null) {
            json(ex, 400, error(400, "400", "Bad Request", "The body must be a JSON object."));
            return;
        }
        String award = string(request, "Awards");
        String dateText = string(request, "Date");
        LocalDate date = parseDate(dateText == null || dateText.length() < 10 ? null : dateText.substring(0, 10));
        if (date == null) {
            date = LocalDate.now(company.zone());
        }
        boolean available = false;
        CompanyData.Lottery lottery = company.lottery;
        synchronized (awardGrants) {
            if (lottery != null && award != null) {
                for (String a : lottery.awards.split(",")) {
                    if (a.trim().equals(award.trim())) {
                        try {
                            available = remaining(date) >= Integer.parseInt(award.trim());
                        } catch (NumberFormatException e) {
                            available = false;
                        }
                    }
                }
            }
            if (available) {
                awardGrants.add(new AwardGrant(string(request, "DeviceCode"), string(request, "EmployeeId"), award.trim(),
                        string(request, "AttendanceType"), date));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("IsAvailable", available);
        json(ex, 200, success(data));
    }

    private int remaining(LocalDate date) {
        int left = company.lottery.maxAmount;
        for (AwardGrant g : awardGrants) {
            if (g.date.equals(date)) {
                left -= Integer.parseInt(g.award);
            }
        }
        return left;
    }

    // ---------------------------------------------------------------- portal

    /** Parts MD5, DeviceId, RequestId and File (the zip); answers with the MD5 of the zip it received. */
    private void reportBack(HttpExchange ex, String contentType, byte[] body) throws IOException {
        Map<String, Multipart.Part> parts = Multipart.parse(contentType, body);
        Multipart.Part file = parts.get("File");
        if (file == null || file.bytes.length == 0) {
            json(ex, 400, error(400, "400", "Bad Request", "The File part (log zip) is missing."));
            return;
        }
        String md5 = md5(file.bytes);
        Multipart.Part sentMd5 = parts.get("MD5");
        if (sentMd5 != null && !sentMd5.text().trim().equalsIgnoreCase(md5)) {
            json(ex, 400, error(400, "400", "MD5 mismatch", "Received zip has MD5 " + md5 + ", not " + sentMd5.text().trim() + "."));
            return;
        }
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file.bytes))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.add(e.getName());
            }
        } catch (IOException e) {
            json(ex, 400, error(400, "400", "Bad Request", "File is not a zip: " + e.getMessage()));
            return;
        }
        String deviceId = parts.containsKey("DeviceId") ? parts.get("DeviceId").text() : "";
        String requestId = parts.containsKey("RequestId") ? parts.get("RequestId").text() : "";
        Map<String, String> headers = new LinkedHashMap<>();
        for (String name : new String[]{"Authorization", "HRMLicense", "Accept-Language"}) {
            if (ex.getRequestHeaders().getFirst(name) != null) {
                headers.put(name, ex.getRequestHeaders().getFirst(name));
            }
        }
        logUploads.add(new LogUpload(deviceId, requestId, md5, file.fileName, file.bytes, Collections.unmodifiableList(entries), headers));
        String companyId = "";
        for (Device d : devices) {
            if (d.deviceCode.equals(deviceId) && d.registered) {
                companyId = d.companyId;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("RequestId", requestId);
        answer.addProperty("MD5", md5);
        answer.addProperty("DeviceId", deviceId);
        answer.addProperty("EmployeeId", "");
        answer.addProperty("CompanyId", companyId);
        answer.addProperty("UserId", "");
        answer.addProperty("ZipFileName", file.fileName == null ? "" : file.fileName);
        JsonArray names = new JsonArray();
        entries.forEach(names::add);
        answer.add("CompressedFilesName", names);
        json(ex, 200, answer);
    }

    /** Version info (keys as CheckVersion reads them): app 0 = none, 1 = update, 2 = forced update. */
    private void publishApp(HttpExchange ex, Map<String, String> query) throws IOException {
        String appId = query.getOrDefault("appId", "");
        String current = query.getOrDefault("version", "0");
        String offered = portalVersion;
        JsonObject data = new JsonObject();
        int app = offered != null && compareVersions(offered, current) > 0 ? (portalForceUpdate ? 2 : 1) : 0;
        data.addProperty("app", app);
        data.addProperty("punch", false);
        data.addProperty("general", false);
        data.addProperty("version", offered);
        String token = Long.toHexString(random.nextLong());
        apkTokens.add(token);
        data.addProperty("apkUrl", offered == null ? null : baseUrl() + APK_PATH.substring(1) + apkName(appId, offered) + "?token=" + token);
        data.add("patchUrl", new JsonArray());
        data.addProperty("releaseNote", company.versions.releaseNote);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        json(ex, 200, answer);
    }

    /**
     * The offered version as a minimal package: a manifest alone (this app's package name and the
     * offered versionName), packed by Debian's aapt against its framework-res, as the build does.
     * Only a link publish/app gave (its token) is served.
     */
    private void apk(HttpExchange ex, String name, String token) throws IOException {
        String offered = portalVersion;
        String version = null;
        if (token == null || !apkTokens.contains(token)) {
            json(ex, 403, error(403, "403", "Forbidden", "No valid download token."));
            return;
        }
        if (offered != null && name.endsWith("-" + offered + ".apk")) {
            version = offered;
        }
        if (version == null) {
            json(ex, 404, error(404, "404", "Not Found", name));
            return;
        }
        Path dir = Files.createTempDirectory("apk");
        Path manifest = Files.write(dir.resolve("AndroidManifest.xml"), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.bramelor.android.facepass\" android:versionName=\"" + escape(version) + "\"><application/></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        Path apk = dir.resolve("out.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString()).redirectErrorStream(true).start();
        String out = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (aapt.waitFor() != 0) {
                throw new IOException("aapt failed: " + out);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        byte[] bytes = Files.readAllBytes(apk);
        Files.delete(apk);
        Files.delete(manifest);
        Files.delete(dir);
        send(ex, 200, "application/vnd.android.package-archive", portalApkCutShort ? Arrays.copyOf(bytes, bytes.length / 2) : bytes);
    }

    private static String apkName(String appId, String version) {
        return (appId.isEmpty() ? "app" : appId) + "-" + version + ".apk";
    }

    // ---------------------------------------------------------------- sign-in page

    /**
     * The registration page. On load it sends js://webview/initial, so the app answers with
     * updatedeviceid("<device code>"), which fills the form; "Register" posts account, location and
     * device code back to this path; "Back" sends js://webview/back.
     */
    private String signInPage(String originalTarget, String message) {
        StringBuilder options = new StringBuilder();
        for (CompanyData.Location l : company.locations) {
            options.append("<option value=\"").append(escape(l.locationId)).append("\">").append(escape(l.name)).append("</option>");
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Sign in - punch clock registration</title>\n"
                + "<script>\n"
                + "function updatedeviceid(id) { document.getElementById('deviceCode').value = id; }\n"
                + "window.onload = function () { window.location.href = 'js://webview/initial'; };\n"
                + "</script></head><body>\n"
                + "<h1>" + escape(company.name) + "</h1>\n"
                + (message.isEmpty() ? "" : "<p class=\"error\">" + escape(message) + "</p>\n")
                + "<form method=\"post\" action=\"Login\">\n"
                + "<input type=\"hidden\" name=\"original_target\" value=\"" + escape(originalTarget) + "\">\n"
                + "<input type=\"hidden\" id=\"deviceCode\" name=\"deviceCode\" value=\"\">\n"
                + "<label>Account <input name=\"account\"></label>\n"
                + "<label>Location <select name=\"locationId\">" + options + "</select></label>\n"
                + "<button type=\"submit\">Register</button>\n"
                + "</form>\n"
                + "<a href=\"js://webview/back\">Back</a>\n"
                + "</body></html>\n";
    }

    private void signIn(HttpExchange ex, Map<String, String> form) throws IOException {
        String originalTarget = form.getOrDefault("original_target", "");
        CompanyData.Account account = company.account(form.getOrDefault("account", ""));
        if (account == null) {
            html(ex, 200, signInPage(originalTarget, "Unknown account."));
            return;
        }
        if (!account.canManagePunchClocks) {
            redirect(ex, "js://webview/no-authority");
            return;
        }
        String deviceCode = form.getOrDefault("deviceCode", "");
        if (deviceCode.isEmpty()) {
            html(ex, 200, signInPage(originalTarget, "No device code: the app did not answer js://webview/initial."));
            return;
        }
        CompanyData.Location location = company.location(form.getOrDefault("locationId", ""));
        if (location == null) {
            html(ex, 200, signInPage(originalTarget, "Unknown location."));
            return;
        }
        byte[] key = new byte[32];
        random.nextBytes(key);
        StringBuilder licenseKey = new StringBuilder();
        for (byte b : key) {
            licenseKey.append(String.format("%02x", b));
        }
        Device device = new Device(deviceCode, company.companyId, location.locationId, location.name, licenseKey.toString(), account.account);
        synchronized (devices) {
            unregister(deviceCode);
            devices.add(device);
        }
        redirect(ex, "js://webview/setting-success?companyId=" + encode(device.companyId)
                + "&facesetToken=" + encode(company.faceSetToken)
                + "&licensekey=" + encode(device.licenseKey)
                + "&locationName=" + encode(device.locationName));
    }

    // ---------------------------------------------------------------- store page, file store

    /** The store's app page, in the markup CheckGoogleAppVersion reads. */
    private void storePage(HttpExchange ex, String id) throws IOException {
        if (id == null || id.isEmpty()) {
            html(ex, 404, "<!DOCTYPE html><html><body>Not found</body></html>");
            return;
        }
        // Without a version (null) the page has no "Current Version" block.
        String version = storeVersion;
        html(ex, 200, "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(id) + "</title></head><body>\n"
                + "<h1>" + escape(id) + "</h1>\n"
                + "<div class=\"hAyfc\"><div class=\"BgcNfc\">Updated</div><span class=\"htlgb\"><div><span class=\"htlgb\">"
                + LocalDate.now() + "</span></div></span></div>\n"
                + (version == null ? "" : "<div class=\"hAyfc\"><div class=\"BgcNfc\">Current Version</div><span class=\"htlgb\"><div><span class=\"htlgb\">"
                + escape(version) + "</span></div></span></div>\n")
                + "</body></html>\n");
    }

    /** v0/b/<bucket>/o/<object> (object path url-encoded or not) from data/storage/<bucket>/<object>. */
    private void storageObject(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath().substring("/v0/b/".length());
        int o = raw.indexOf("/o/");
        if (o <= 0) {
            json(ex, 404, storageError());
            return;
        }
        String bucket = URLDecoder.decode(raw.substring(0, o), StandardCharsets.UTF_8);
        String object = URLDecoder.decode(raw.substring(o + 3), StandardCharsets.UTF_8);
        Path root = dataDir.resolve("storage").normalize();
        Path file = root.resolve(bucket).resolve(object).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            json(ex, 404, storageError());
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
    }

    private static JsonObject storageError() {
        JsonObject error = new JsonObject();
        error.addProperty("code", 404);
        error.addProperty("message", "Not Found.");
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    // ---------------------------------------------------------------- JSON shapes and helpers

    /** {"Meta":{"HttpStatusCode":"200"},"Data":data} */
    private static JsonObject success(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.add("Meta", meta(200));
        answer.add("Data", data);
        return answer;
    }

    /** {"Error":{"Status":..,"Title":..,"Detail":..},"Meta":{"HttpStatusCode":"<http>"}} */
    private static JsonObject error(int http, String status, String title, String detail) {
        JsonObject error = new JsonObject();
        error.addProperty("Status", status);
        error.addProperty("Title", title);
        error.addProperty("Detail", detail);
        JsonObject answer = new JsonObject();
        answer.add("Error", error);
        answer.add("Meta", meta(http));
        return answer;
    }

    private static JsonObject notRegistered(String deviceCode) {
        return error(400, NOT_REGISTERED, "This punch clock is not registered",
                "Device " + deviceCode + " is not registered with the company; register it again.");
    }

    private static JsonObject meta(int http) {
        JsonObject meta = new JsonObject();
        meta.addProperty("HttpStatusCode", String.valueOf(http));
        return meta;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject o, String key) {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject parseObject(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalDate parseDate(String text) {
        try {
            return text == null ? null : LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** ISO 8601 in UTC to the second, e.g. 2024-05-06T01:00:00Z. */
    private static String iso(Instant instant) {
        return DateTimeFormatter.ISO_INSTANT.format(instant.truncatedTo(ChronoUnit.SECONDS));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                s.append(String.format("%02X", b));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Percent-encoding with spaces as %20, which every query reader decodes alike. */
    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, int status, String page) throws IOException {
        send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        html(ex, 302, "<!DOCTYPE html><html><body><a href=\"" + escape(location) + "\">Continue</a></body></html>");
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}

// Replacement server for tests and tries (not part of the app): the company that ReplacementServer
// serves, read with Gson from data/company.json (locations, sign-in accounts, employees with their
// enrolment pictures and work calendars, punch rules, reasons, lottery, versions).
package facepass.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public final class CompanyData {

    public static final class Location {
        public String locationId;
        public String name;
    }

    /** A sign-in account of the registration page; only one allowed to manage punch clocks may register. */
    public static final class Account {
        public String account;
        public boolean canManagePunchClocks;
    }

    /** One working day pattern: times are local "HH:mm"; weekdays 1 (Monday) .. 7 (Sunday). */
    public static final class Calendar {
        public List<Integer> weekdays = new ArrayList<>();
        public String workOnTime;
        public String workOffTime;
        public String ruleStartTime;
        public String ruleEndTime;
        public boolean isExtendWork;
    }

    public static final class Employee {
        public String employeeId;
        public String employeeNo;
        public String name;
        public String englishName = "";
        /** Enrolment picture, relative to the data folder; null = not enrolled in the face set. */
        public String picture;
        public Calendar calendar;
    }

    public static final class PunchRules {
        public boolean advanceWorkStatus;
        public int advanceWorkMinute;
        public boolean postponeWorkStatus;
        public int postponeWorkMinute;
        public boolean isFacePassEnableOutOfOffice;
    }

    public static final class Reason {
        public String checkInPersonalReasonTypeId;
        public String code;
        public String name;
    }

    /** The day's lottery: total amount, odds, comma-separated award values and punch type names. */
    public static final class Lottery {
        public int maxAmount;
        public float odds;
        public String awards;
        public String attendanceType;
    }

    public static final class Versions {
        public String store;
        public String portal;
        public boolean portalForceUpdate;
        public String releaseNote = "";
    }

    public String companyId;
    public String name;
    public String faceSetToken;
    /** Zone of the work calendars and of "today"; null = this JVM's default zone. */
    public String timeZone;
    public List<Location> locations = new ArrayList<>();
    public List<Account> accounts = new ArrayList<>();
    public List<Employee> employees = new ArrayList<>();
    public PunchRules punchRules = new PunchRules();
    public List<Reason> advanceWorkReasonType = new ArrayList<>();
    public List<Reason> postponeWorkReasonType = new ArrayList<>();
    public Lottery lottery;
    public Versions versions = new Versions();

    static CompanyData load(Path dataDir) throws IOException {
        String json = new String(Files.readAllBytes(dataDir.resolve("company.json")), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, CompanyData.class);
    }

    ZoneId zone() {
        return timeZone == null || timeZone.isEmpty() ? ZoneId.systemDefault() : ZoneId.of(timeZone);
    }

    Employee employee(String employeeId) {
        for (Employee e : employees) {
            if (e.employeeId.equals(employeeId)) {
                return e;
            }
        }
        return null;
    }

    Location location(String locationId) {
        for (Location l : locations) {
            if (l.locationId.equals(locationId)) {
                return l;
            }
        }
        return null;
    }

    Account account(String name) {
        for (Account a : accounts) {
            if (a.account.equals(name)) {
                return a;
            }
        }
        return null;
    }
}

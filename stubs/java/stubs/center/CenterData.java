/*
 * Stand-in for the taxi dispatch center's servers, for tests and tries: its data.
 * The starting data comes from stubs/center-data.json; the transient fields are kept while it runs.
 */
package stubs.center;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class CenterData {
    String version = "1.0.0";
    List<Center> centers = new ArrayList<Center>();
    List<Driver> drivers = new ArrayList<Driver>();
    List<Zone> zones = new ArrayList<Zone>();
    List<FaqCategory> faq = new ArrayList<FaqCategory>();
    List<Category> inquiryCategories = new ArrayList<Category>();

    static CenterData load(String file) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, CenterData.class);
    }

    Driver driver(int id) {
        for (Driver d : drivers) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    Center center(String code) {
        for (Center c : centers) {
            if (c.code.equals(code)) {
                return c;
            }
        }
        return centers.isEmpty() ? null : centers.get(0);
    }

    static final class Center {
        String code;
        String name;
        String phone;
        boolean callondrive;
        List<String> applist = new ArrayList<String>();
        /** Position report intervals in seconds (0x39 cicleempCar / ciclerealCar). */
        int emptyReportSec = 15;
        int drivingReportSec = 5;
    }

    static final class Driver {
        int id;
        int password;
        int agreeService;
        int agreePrivateInfo;
        int agreeLocation;
        boolean suspended;
        Profile profile = new Profile();
        /** Uploaded photo, served back at its URL. */
        transient byte[] photo;
        transient String photoName;
        transient Object conn;
        transient String centerCode;
        transient String phone = "";
        transient int carState = 9;
        transient int lon;
        transient int lat;
        transient int callIndex;
    }

    /** Field names are exactly those of com.teltatra.javataxi.item.http.ItemProfile. */
    static final class Profile {
        String driverNumber;
        String driverName;
        String driverType;
        String driverGreeting;
        int customCnt;
        String driverEtc;
        int driverStar;
        String picture;
        String title;
        String type;
        String update;
        int maxEditLength;
    }

    static final class Zone {
        String name;
        double lat;
        double lon;
        /** Metres. */
        double radius;
        transient List<Integer> queue = new ArrayList<Integer>();
    }

    static final class FaqCategory {
        String code;
        String name;
        List<FaqEntry> entries = new ArrayList<FaqEntry>();
    }

    static final class FaqEntry {
        String title;
        String detail;
    }

    static final class Category {
        String code;
        String name;
    }

    /** A passenger call. state holds the stc_call_state code jvregdriver_callstate.jsp answers. */
    static final class Call {
        int index;
        String place;
        String destination;
        String customer;
        int lon;
        int lat;
        int destLon;
        int destLat;
        String requested;
        String state = Calls.WAITING;
        int offeredTo;
        int driverId;
        Set<Integer> tried = new HashSet<Integer>();
    }

    /** Call state codes (5, 11, 12, 13 are those the app reads). */
    static final class Calls {
        static final String WAITING = "1";
        static final String OFFERED = "2";
        static final String ALLOCATED = "3";
        static final String PICKED_UP = "5";
        static final String FAILED = "9";
        static final String DROPPED_OFF = "11";
        static final String DRIVER_CANCELLED = "12";
        static final String CENTER_CANCELLED = "13";
    }

    /** One inquiry on a driver's board. */
    static final class Inquiry {
        int index;
        int driverId;
        String code;
        String text;
        String answer;
    }
}

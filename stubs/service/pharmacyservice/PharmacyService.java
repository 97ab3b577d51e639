/*
 * Replacement for the pharmacy web service and the app store's pages, which can't be had here: a small
 * HTTP server on loopback that answers from its own data (stubs/service/pharmacies.txt).
 *   POST /bwds/pharmacy.ashx?type=7                    the base URL to use next (its own)
 *   POST /bwds/pharmacy.ashx?type=6&location=LON;LAT   [{"n": city}] for the city whose area holds the point, or []
 *   GET  /bwds/pharmacy.ashx?type=8&City=NAME          a zip of ecz.db (table ECZ) with that city's pharmacies; 404 for a city without data
 *   GET  /search?q=PACKAGE and /app/PACKAGE            the store's search and app pages, with the version set for the package
 * Run alone: java -cp ... pharmacyservice.PharmacyService [port]
 */
package pharmacyservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PharmacyService {

    public static final String PATH = "/bwds/pharmacy.ashx";
    private static final DateTimeFormatter DUTY_END = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss", Locale.US);

    private final List<String[]> cities = new ArrayList<>();
    private final List<String[]> pharmacies = new ArrayList<>();
    private final Map<String, String> storeVersions = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PharmacyService(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/service/pharmacies.txt"), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\\|");
            if (fields[0].equals("C")) {
                cities.add(fields);
            } else if (fields[0].equals("P")) {
                pharmacies.add(fields);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::pharmacy);
        server.createContext("/search", exchange -> {
            String packageName = query(exchange).get("q");
            // Only packages given to setStoreVersion are found; any other name gets the empty
            // result block, whereas the real store lists the apps it holds.
            send(exchange, 200, storeVersions.containsKey(packageName)
                    ? "<div class=\"search-dl\"><p class=\"search-title\"><a href=\"/app/" + packageName + "\">" + packageName + "</a></p></div>"
                    : "<div class=\"search-dl\"></div>");
        });
        server.createContext("/app/", exchange -> {
            String version = storeVersions.get(exchange.getRequestURI().getPath().substring("/app/".length()));
            send(exchange, version == null ? 404 : 200, "<dl class=\"faq_cat\"><dt>Info</dt><dd><p>Version: " + version + "</p></dd></dl>");
        });
        server.start();
    }

    /** http://127.0.0.1:PORT, the address of the store and the root of the service. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The version that the store page shows for a package, as "NAME (CODE)". */
    public void setStoreVersion(String packageName, String versionName, int versionCode) {
        storeVersions.put(packageName, versionName + " (" + versionCode + ")");
    }

    public void stop() {
        server.stop(0);
    }

    private void pharmacy(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String type = String.valueOf(query.get("type"));
        if (type.equals("7")) {
            send(exchange, 200, getAddress() + PATH);
        } else if (type.equals("6")) {
            String[] location = String.valueOf(query.get("location")).split(";");
            String city = cityAt(Double.parseDouble(location[1]), Double.parseDouble(location[0]));
            send(exchange, 200, city == null ? "[]" : "[{\"n\":\"" + city + "\"}]");
        } else if (type.equals("8")) {
            byte[] zip = cityDatabaseZip(String.valueOf(query.get("City")));
            if (zip == null) {
                send(exchange, 404, "");
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/zip");
                exchange.sendResponseHeaders(200, zip.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(zip);
                }
            }
        } else {
            send(exchange, 400, "");
        }
    }

    private String cityAt(double lat, double lon) {
        for (String[] city : cities) {
            if (lat >= Double.parseDouble(city[2]) && lon >= Double.parseDouble(city[3])
                    && lat <= Double.parseDouble(city[4]) && lon <= Double.parseDouble(city[5])) {
                return city[1];
            }
        }
        return null;
    }

    /** ecz.db with the city's pharmacies, zipped; null when the data has none for the city. */
    private byte[] cityDatabaseZip(String city) throws IOException {
        LocalDateTime dutyEnd = LocalDateTime.now().with(LocalTime.of(8, 30));
        if (!dutyEnd.isAfter(LocalDateTime.now())) {
            dutyEnd = dutyEnd.plusDays(1);
        }
        File db = File.createTempFile("ecz", ".db");
        int rows = 0;
        try (Connection connection = new org.sqlite.JDBC().connect("jdbc:sqlite:" + db.getPath(), new Properties())) {
            connection.createStatement().execute("CREATE TABLE ECZ (ID INTEGER, name TEXT, address TEXT, district TEXT, phone TEXT,"
                    + " city TEXT, LAT REAL, LON REAL, duty INTEGER, dutyEnd TEXT)");
            PreparedStatement insert = connection.prepareStatement("INSERT INTO ECZ VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            for (String[] pharmacy : pharmacies) {
                if (pharmacy[6].equals(city)) {
                    for (int column = 1; column <= 9; column++) {
                        insert.setString(column, pharmacy[column]);
                    }
                    insert.setString(10, pharmacy[9].equals("1") ? dutyEnd.format(DUTY_END) : null);
                    insert.executeUpdate();
                    rows++;
                }
            }
        } catch (SQLException e) {
            throw new IOException(e);
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("ecz.db"));
            Files.copy(db.toPath(), out);
        }
        db.delete();
        return rows == 0 ? null : zip.toByteArray();
    }

    /** The query's parameters: its raw bytes, which the server read as ISO-8859-1, taken as UTF-8, and percent-escapes decoded. */
    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        PharmacyService service = new PharmacyService(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Pharmacy service: " + service.getAddress() + PATH + "?type=7");
        System.out.println("Store: " + service.getAddress());
    }
}

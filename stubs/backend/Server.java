// Stands in for the app's backend (and the OpenWeatherMap service) on this machine: an HTTP server
// on 127.0.0.1 at a free port, serving the calls of ElvavexAPI and WeatherApi from State, and images.
package backend;

import static backend.State.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class Server {
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private State state;

    /** Loads stubs/backend/data.json afresh and returns the base URL, "http://127.0.0.1:PORT/". */
    public String start() throws IOException {
        state = State.load(new File("stubs/backend/data.json"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return state.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Publishes a release of the Android app: api/update reports these version codes from now on. */
    public void release(String packageName, int versionCode, int minimumVersionCode) {
        JsonObject u = state.update("android", packageName);
        u.addProperty("versionCode", versionCode);
        u.addProperty("minimumVersionCode", minimumVersionCode);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), type = "application/json; charset=utf-8";
        int code = 200;
        Object out;
        try {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("application/x-www-form-urlencoded")) q.putAll(form(new String(body, StandardCharsets.UTF_8)));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            out = route(path, q, new String(body, StandardCharsets.UTF_8), ct, body, auth == null ? null : state.tokens.get(auth.replaceFirst("^Bearer ", "")));
        } catch (Fail f) {
            code = f.http;
            out = f.body;
        } catch (JsonParseException | NumberFormatException e) {
            out = err("InvalidInput").body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = m("error", String.valueOf(e));
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out : gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        if (out instanceof byte[]) type = state.uploads.containsKey(path) ? URLConnection.guessContentTypeFromName(path) : "image/png";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Object route(String path, Map<String, String> q, String json, String ct, byte[] body, Integer user) {
        State s = state;
        int me = user == null ? 0 : user;
        switch (path) {
            case "api/config": return m("category", m("categories", s.categories), "countries", s.countries);
            case "api/update": return ok(s.update(q.get("platform"), q.get("packageName")));
            case "oauth/token": return s.token(q.get("grant_type"), q.get("username"), q.get("password"));
            case "api/account/register": return ok(s.register(in(json)));
            case "api/account/resetPassword": return ok(s.resetPassword(user, q.get("email")));
            case "api/account/changePassword": return ok(s.changePassword(login(user), in(json)));
            case "api/search": return ok(m("searchItems", s.search(in(json))));
            case "api/site": case "api/deal": case "api/event":
                return ok(s.detail(path.substring(4), num(q, "id"), me));
            case "api/place/save": return ok(s.savePlace(login(user), gson.fromJson(json, State.Place.class)));
            case "api/comments":
                return ok(m("items", s.comments(q.get("type"), num(q, "objectId"), q.get("sort"), num(q, "limit"), num(q, "offset"), me)));
            case "api/comments/send": return ok(s.sendComment(login(user), in(json)));
            case "api/photos":
                return ok(page(s.photosOf(String.valueOf(q.get("objectType")), q.get("objectId")), num(q, "offset"), num(q, "limit"))
                        .stream().map(p -> s.photo(p, me)).toArray());
            case "api/photos/upload": return ok(m("tempUploadPath", s.upload(login(user), part(ct, body, "file"))));
            case "api/photos/attach": return ok(s.attach(login(user), in(json)));
            case "api/likes/add": case "api/likes/delete": return ok(m("likeCount", s.like(login(user), in(json), path.endsWith("add"))));
            case "api/rates": return ok(s.rate(login(user), in(json)));
            case "api/reports": return ok(s.report(login(user), in(json)));
            case "api/timeline": return ok(s.timeline(in(json), me));
            case "api/profile": return ok(s.profile(s.user(q.get("userId"))));
            case "api/profile/update": return ok(s.updateProfile(login(user), in(json)));
            case "api/profile/images/select": case "api/profile/images/delete":
                return ok(s.profileImage(login(user), num(q, "photoId"), path.endsWith("select")));
            case "api/rating": return ok(s.rating(s.user(q.get("userId"))));
            case "api/hotels": return ok(s.hotels(in(json)));
            case "api/sosPhones": return ok(m("items", s.sosPhones));
            case "api/traffic": return ok(m("urls", s.traffic(q.get("city"))));
            case "api/newspapers": return ok(m("urls", s.newspapers(q.get("source"), q.get("filter"))));
            case "data/2.5/weather": case "data/2.5/forecast/daily": return s.weather(path.endsWith("daily"), q);
        }
        if (path.startsWith("api/") || path.startsWith("oauth/") || path.startsWith("data/")) throw err("NotFound");
        byte[] uploaded = s.uploads.get(path);
        return uploaded != null ? uploaded : placeholder(path);
    }

    private State.In in(String json) {
        State.In r = gson.fromJson(json, State.In.class);
        check(r != null, "InvalidInput");
        return r;
    }

    private static int num(Map<String, String> q, String key) {
        return q.containsKey(key) ? Integer.parseInt(q.get(key)) : 0;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) {
                String[] p = kv.split("=", 2);
                q.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
        return q;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The content of the named part of a multipart/form-data body, as ISO-8859-1 text, or null. */
    private static String part(String ct, byte[] body, String name) {
        int b = ct.indexOf("boundary=");
        if (!ct.startsWith("multipart/form-data") || b < 0) return null;
        for (String p : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + ct.substring(b + 9)))) {
            int h = p.indexOf("\r\n\r\n");
            if (h >= 0 && p.substring(0, h).contains("name=\"" + name + "\"")) return p.substring(h + 4, p.length() - 2);
        }
        return null;
    }

    /** A 64 x 64 PNG of one colour, chosen by the path. */
    static byte[] placeholder(String path) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[64 * 64];
        Arrays.fill(px, Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.35f, 0.9f));
        img.setRGB(0, 0, 64, 64, px, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}

// Stands in for the app's backend (and the OpenWeatherMap service) on this machine: its data,
// loaded from stubs/backend/data.json, what users send, and the answers computed from both.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Keeps the whole backend in memory: Gson fills the lists and maps from the JSON file, and every
 * method reads or changes those same lists and returns nested insertion-ordered maps built by m,
 * with ok wrapping a success and Fail carrying any other answer as an exception. New users,
 * places, comments, photos, uploads and reports all draw their ids or paths from the shared
 * counter seq, and login tokens map to user ids, with 0 standing for a guest. Changes live only as
 * long as the object.
 */
class State {
    static class Pt { Double latitude, longitude; }
    static class Bounds { Pt northEastPoint, southWestPoint; }
    static class Category { int id; String title; List<JsonObject> subCategories; }
    static class Place {
        Integer id; String objectType, title, review, countryRef, provinceRef, cityRef, date;
        Map<String, Object> contactinfo; Pt geoLocation; int[] subCategory = {}; int mainSubCategory;
        List<Integer> featuresIntArray = new ArrayList<>(); boolean closed; int visits, userId;
    }
    static class User {
        int id, cityRef, mainPhoto;
        String userName, email, password, firstName, lastName, address, cellphoneNumber, gender, provinceRef, userBirthDay;
    }
    static class Comment { int id, userId, objectId, parentId; String objectType, bodyText, image, date; }
    static class Photo { int id, userId, objectId; String objectType, file, date; }
    static class Vote { int userId, id, value; String kind, date; }
    static class Rate { int userId, objectId, rateNumber; String objectType, date; }
    static class Report { int id, userId, objectId; String elementType, type; }
    static class Edit { int userId, placeId; String date; }
    static class Hotel { String cityId, name, address, image, url; int stars, price, discount, sales; }
    static class Paper { String file, type; }
    static class Weather { String name, icon, main; double temp; List<Day> days; }
    static class Day { double day, min, max; String icon, main; }
    /** Every request body, read onto the fields it has. */
    static class In {
        Integer id, parentId; int objectID, objectId, rateNumber, limit, offset, sortType, day, page, cityRef;
        String type, objectType, ObjectType, UploadedPicturePath, uploadedPicturePath, elementType, bodyText, currentPassword,
                newPassword, email, password, userName, firstName, lastName, address, cellphoneNumber, gender, provinceRef,
                userBirthDay, keyWord, needItemType, cityId, sort;
        List<Integer> cityIdArray, cityIds, categoryIds, subCategoryIds, rating;
        List<List<Integer>> featureValueIds;
        Pt userLocation; Bounds mapBounds;
    }
    /** An answer other than success: HTTP 200 with meta {statusCode, message}, or another HTTP status. */
    static class Fail extends RuntimeException {
        final int http; final Object body;
        Fail(int http, Object body) { this.http = http; this.body = body; }
    }

    List<Category> categories; List<Object> countries; List<JsonObject> updates;
    Map<String, String[]> features; List<User> users; List<Place> places; List<Comment> comments; List<Photo> photos;
    List<Vote> votes; List<Rate> rates; List<Report> reports = new ArrayList<>(); List<Edit> edits = new ArrayList<>();
    List<Hotel> hotels; List<Map<String, String>> sosPhones; Map<String, List<String>> traffic;
    Map<String, List<Paper>> newspapers; Map<String, Weather> weather;
    transient Map<String, Integer> tokens = new HashMap<>();
    transient Map<String, byte[]> uploads = new HashMap<>();
    transient String base;
    transient int seq = 1000;

    static State load(File file) throws IOException {
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, State.class);
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object data) { return m("meta", m("statusCode", 200, "message", "OK"), "data", data); }

    static Fail err(String message) {
        int code = message.equals("Unauthorized") ? 401 : message.equals("NotFound") ? 404 : 400;
        return new Fail(200, m("meta", m("statusCode", code, "message", message)));
    }

    static void check(boolean ok, String message) { if (!ok) throw err(message); }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")); }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    static <T> List<T> nz(List<T> l) { return l == null ? Collections.<T>emptyList() : l; }

    static <T> List<T> page(List<T> l, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), l.size());
        return l.subList(from, Math.min(from + (limit > 0 ? limit : 20), l.size()));
    }

    static int login(Integer user) {
        if (user == null || user == 0) throw err("Unauthorized");
        return user;
    }

    // ---- accounts

    Map<String, Object> token(String grant, String userName, String password) {
        if (!"password".equals(grant)) throw new Fail(400, m("error", "unsupported_grant_type"));
        int id = 0;
        if (!blank(userName) || !blank(password)) {
            User u = users.stream().filter(x -> x.userName.equalsIgnoreCase(userName) || x.email.equalsIgnoreCase(userName)).findFirst().orElse(null);
            if (u == null || !u.password.equals(password)) throw new Fail(400, m("error", "invalid_grant", "error_description", "InvalidUserNameOrPassword"));
            id = u.id;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        return m("access_token", token, "token_type", "bearer", "userID", id == 0 ? "" : String.valueOf(id));
    }

    int register(In r) {
        check(!blank(r.userName) && !blank(r.password), "InvalidInput");
        check(r.email != null && r.email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "InvalidEmail");
        check(users.stream().noneMatch(u -> u.userName.equalsIgnoreCase(r.userName)), "DuplicateUserName");
        check(users.stream().noneMatch(u -> u.email.equalsIgnoreCase(r.email)), "DuplicateEmail");
        User u = new User();
        u.id = ++seq; u.userName = r.userName; u.email = r.email; u.password = r.password;
        u.firstName = r.firstName; u.lastName = r.lastName; u.userBirthDay = "1370-1-1";
        users.add(u);
        return u.id;
    }

    String resetPassword(Integer user, String email) {
        check(user != null, "Unauthorized");
        check(email != null && users.stream().anyMatch(u -> u.email.equalsIgnoreCase(email.trim())), "EmailNotFound");
        return email.trim();
    }

    Object changePassword(int user, In r) {
        User u = user(user);
        check(u.password.equals(r.currentPassword), "WrongPassword");
        check(!blank(r.newPassword), "InvalidInput");
        u.password = r.newPassword;
        return null;
    }

    User user(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElseThrow(() -> err("NotFound"));
    }

    User user(String id) {
        check(id != null && id.matches("\\d+"), "NotFound");
        return user(Integer.parseInt(id));
    }

    static String name(User u) {
        String n = ((u.firstName == null ? "" : u.firstName) + " " + (u.lastName == null ? "" : u.lastName)).trim();
        return n.isEmpty() ? u.userName : n;
    }

    Map<String, Object> mainPicture(User u) {
        Photo p = photos.stream().filter(x -> x.id == u.mainPhoto).findFirst().orElse(null);
        return p == null ? m("id", 0) : picture(p.id, p.file);
    }

    Map<String, Object> profile(User u) {
        return m("userName", u.userName, "firstName", u.firstName, "lastName", u.lastName, "address", u.address,
                "cellphoneNumber", u.cellphoneNumber, "gender", u.gender, "mainProfilePicture", mainPicture(u),
                "provinceRef", u.provinceRef, "cityRef", u.cityRef, "userBirthDay", u.userBirthDay == null ? "" : u.userBirthDay);
    }

    Map<String, Object> updateProfile(int user, In r) {
        check(r.userBirthDay == null || r.userBirthDay.matches("(\\d{1,4}-\\d{1,2}-\\d{1,2})?"), "InvalidInput");
        check(r.gender == null || r.gender.matches("(male|female)?"), "InvalidInput");
        User u = user(user);
        u.firstName = r.firstName; u.lastName = r.lastName; u.address = r.address; u.cellphoneNumber = r.cellphoneNumber;
        u.gender = r.gender; u.provinceRef = r.provinceRef; u.cityRef = r.cityRef; u.userBirthDay = r.userBirthDay;
        if (r.uploadedPicturePath != null) u.mainPhoto = addPhoto(user, "profile", user, r.uploadedPicturePath);
        return profile(u);
    }

    String profileImage(int user, int photoId, boolean select) {
        Photo p = photos.stream().filter(x -> x.id == photoId && x.objectType.equals("profile") && x.objectId == user)
                .findFirst().orElseThrow(() -> err("NotFound"));
        User u = user(user);
        if (select) u.mainPhoto = p.id;
        else {
            photos.remove(p);
            if (u.mainPhoto == p.id) u.mainPhoto = 0;
        }
        return String.valueOf(p.id);
    }

    /** Scores from what the user did: overall, or within the month given as "yyyy-MM". */
    Map<String, Object> scores(int user, String month) {
        Predicate<String> in = d -> (d == null ? "" : d).startsWith(month);
        long[] n = {votes.stream().filter(v -> v.userId == user && v.value == 1 && in.test(v.date)).count(),
                rates.stream().filter(r -> r.userId == user && in.test(r.date)).count(),
                comments.stream().filter(c -> c.userId == user && in.test(c.date)).count(),
                photos.stream().filter(p -> p.userId == user && !p.objectType.equals("profile") && in.test(p.date)).count(),
                edits.stream().filter(e -> e.userId == user && in.test(e.date)).count(),
                places.stream().filter(p -> p.userId == user && in.test(p.date)).count(), 0};
        int[] weight = {1, 2, 5, 10, 10, 20, 15};
        String[] keys = {"likeCount", "rateCount", "commentCount", "photoCount", "editSuggestCount", "siteSuggestCount", "acceptedInvitationCount", "total"};
        Map<String, Object> out = new LinkedHashMap<>();
        long total = 0;
        for (int i = 0; i <= n.length; i++) {
            long s = i < n.length ? n[i] * weight[i] : total;
            total += s;
            out.put(keys[i], m("score", s, "color", s == 0 ? "red" : s < 50 ? "orange" : "green"));
        }
        return out;
    }

    Map<String, Object> rating(User u) {
        return m("ratingThisMonth", scores(u.id, YearMonth.now().toString()), "overallRating", scores(u.id, ""));
    }

    // ---- places

    Place place(String type, int id) {
        return places.stream().filter(p -> p.objectType.equalsIgnoreCase(String.valueOf(type)) && p.id == id).findFirst().orElse(null);
    }

    static String address(Place p) { return p.contactinfo == null ? "" : String.valueOf(p.contactinfo.getOrDefault("address", "")); }

    boolean in(Place p, List<Integer> cities, List<Integer> categoryIds, List<Integer> subCategoryIds) {
        Set<Integer> subs = new HashSet<>(nz(subCategoryIds));
        for (Category c : categories)
            if (nz(categoryIds).contains(c.id))
                for (JsonObject s : c.subCategories) subs.add(s.get("id").getAsInt());
        return (nz(cities).isEmpty() || cities.stream().anyMatch(c -> String.valueOf(c).equals(p.cityRef)))
                && (subs.isEmpty() && nz(categoryIds).isEmpty() || Arrays.stream(p.subCategory).anyMatch(subs::contains));
    }

    String rate(String type, int id) {
        OptionalDouble avg = rates.stream().filter(r -> r.objectType.equals(type) && r.objectId == id).mapToInt(r -> r.rateNumber).average();
        return avg.isPresent() ? String.format(Locale.US, "%.1f", avg.getAsDouble() * 2) : "";
    }

    List<Photo> photosOf(String type, String id) {
        return photos.stream().filter(p -> p.objectType.equalsIgnoreCase(type) && String.valueOf(p.objectId).equals(id))
                .sorted(Comparator.comparing((Photo p) -> p.date).thenComparingInt(p -> p.id).reversed()).collect(Collectors.toList());
    }

    Map<String, Object> item(Place p) {
        List<Photo> ps = photosOf(p.objectType, String.valueOf(p.id));
        return m("id", p.id, "type", p.objectType, "title", p.title, "address", address(p), "review", p.review,
                "rate", rate(p.objectType, p.id), "geoLocation", p.geoLocation, "markerIconPath", base + "images/marker-" + p.mainSubCategory + ".png",
                "mainPicture", ps.isEmpty() ? m("id", 0, "smallImageUrl", "", "mediumImageUrl", "", "largeImageUrl", "") : picture(ps.get(0).id, ps.get(0).file),
                "subCategory", p.subCategory, "featuresIntArray", p.featuresIntArray);
    }

    static double distance(Pt a, Pt b) {
        if (a == null || a.latitude == null || b == null || b.latitude == null) return Double.MAX_VALUE;
        double x = (a.longitude - b.longitude) * Math.cos(Math.toRadians(a.latitude)), y = a.latitude - b.latitude;
        return x * x + y * y;
    }

    List<Map<String, Object>> search(In r) {
        String type = r.needItemType == null ? "Site" : r.needItemType;
        String word = blank(r.keyWord) ? "" : r.keyWord.trim().toLowerCase();
        Bounds b = r.mapBounds;
        Stream<Place> found = places.stream().filter(p -> p.objectType.equals(type) && in(p, r.cityIdArray, r.categoryIds, r.subCategoryIds)
                && (p.title + " " + p.review + " " + address(p)).toLowerCase().contains(word)
                && (b == null || b.northEastPoint == null || b.southWestPoint == null || p.geoLocation != null
                    && p.geoLocation.latitude <= b.northEastPoint.latitude && p.geoLocation.latitude >= b.southWestPoint.latitude
                    && p.geoLocation.longitude <= b.northEastPoint.longitude && p.geoLocation.longitude >= b.southWestPoint.longitude)
                && nz(r.featureValueIds).stream().allMatch(ids -> nz(ids).isEmpty() || ids.stream().anyMatch(p.featuresIntArray::contains)));
        Comparator<Place> order;
        switch (r.sortType) {
            case 0: order = Comparator.comparing((Place p) -> p.date).reversed(); break;
            case 2: order = Comparator.comparingInt(p -> -p.visits); break;
            case 3: order = Comparator.comparingLong(p -> -comments.stream().filter(c -> c.objectType.equals(p.objectType) && c.objectId == p.id).count()); break;
            case 4: order = Comparator.comparingLong(p -> -likes(p.objectType, p.id)); break;
            case 5: order = Comparator.comparingDouble(p -> distance(p.geoLocation, r.userLocation)); break;
            default: order = Comparator.comparingInt(p -> p.id);
        }
        return page(found.sorted(order).collect(Collectors.toList()), r.offset, r.limit).stream().map(this::item).collect(Collectors.toList());
    }

    Object detail(String type, int id, int user) {
        Place p = place(type, id);
        check(p != null, "NotFound");
        p.visits++;
        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (int f : p.featuresIntArray) {
            String[] named = features.get(String.valueOf(f));
            if (named != null) groups.computeIfAbsent(named[0], k -> new ArrayList<>()).add(named[1]);
        }
        Map<String, Object> o = m("id", p.id, "objectType", p.objectType, "title", p.title, "review", p.review, "rate", rate(p.objectType, p.id),
                "contactinfo", p.contactinfo, "geoLocation", p.geoLocation,
                "mainPictures", photosOf(p.objectType, String.valueOf(p.id)).stream().map(x -> photo(x, user)).collect(Collectors.toList()),
                "features", m("features", groups.entrySet().stream().map(e -> m("title", e.getKey(), "values", e.getValue())).collect(Collectors.toList())),
                "likeCount", likes(p.objectType, p.id), "userLikesThis", vote(user, p.objectType, p.id) == 1);
        o.putAll(m("markerIconPath", base + "images/marker-" + p.mainSubCategory + ".png", "closed", p.closed, "subCategory", p.subCategory,
                "mainSubCategory", p.mainSubCategory, "countryRef", p.countryRef, "provinceRef", p.provinceRef, "cityRef", p.cityRef,
                "featuresIntArray", p.featuresIntArray));
        return o;
    }

    int savePlace(int user, Place n) {
        check(n != null && !blank(n.title) && n.subCategory != null && n.subCategory.length > 0 && n.geoLocation != null && n.geoLocation.latitude != null, "InvalidInput");
        if (n.mainSubCategory == 0) n.mainSubCategory = n.subCategory[0];
        if (n.featuresIntArray == null) n.featuresIntArray = new ArrayList<>();
        n.objectType = "Site";
        if (n.id != null) {
            Place p = place("Site", n.id);
            check(p != null, "NotFound");
            n.visits = p.visits; n.date = p.date; n.userId = p.userId; n.closed = p.closed;
            places.set(places.indexOf(p), n);
            Edit e = new Edit();
            e.userId = user; e.placeId = n.id; e.date = now();
            edits.add(e);
        } else {
            n.id = ++seq; n.userId = user; n.date = now();
            places.add(n);
        }
        return n.id;
    }

    // ---- comments, photos, likes, rates, reports

    List<Map<String, Object>> comments(String type, int id, String sort, int limit, int offset, int user) {
        Comparator<Comment> order = "like".equals(sort) ? Comparator.comparingLong(c -> -likes("Comment", c.id))
                : Comparator.comparing((Comment c) -> c.date).thenComparingInt(c -> c.id).reversed();
        return page(comments.stream().filter(c -> c.parentId == 0 && c.objectId == id && c.objectType.equalsIgnoreCase(String.valueOf(type)))
                .sorted(order).collect(Collectors.toList()), offset, limit).stream().map(c -> comment(c, user)).collect(Collectors.toList());
    }

    Map<String, Object> comment(Comment c, int user) {
        User u = user(c.userId);
        Object avatar = mainPicture(u).get("largeImageUrl"), image = c.image == null ? null : base + c.image;
        return m("id", c.id, "userDisplayName", name(u), "bodyText", c.bodyText, "smallProfileImageUrl", avatar, "largeProfileImageUrl", avatar,
                "displaySmallImageUrl", image, "displayLargeImageUrl", image, "createdDate", c.date, "userLikesThis", vote(user, "Comment", c.id) == 1,
                "replayComments", comments.stream().filter(r -> r.parentId == c.id).sorted(Comparator.comparing((Comment r) -> r.date))
                        .map(r -> comment(r, user)).collect(Collectors.toList()));
    }

    int sendComment(int user, In r) {
        check(!blank(r.bodyText) || r.uploadedPicturePath != null, "InvalidInput");
        check(r.uploadedPicturePath == null || uploads.containsKey(r.uploadedPicturePath), "InvalidFile");
        Comment c = new Comment();
        if (r.parentId != null) {
            Comment parent = comments.stream().filter(x -> x.id == r.parentId).findFirst().orElseThrow(() -> err("NotFound"));
            c.objectType = parent.objectType; c.objectId = parent.objectId; c.parentId = parent.id;
        } else {
            Place p = place(r.type, r.objectID);
            check(p != null, "NotFound");
            c.objectType = p.objectType; c.objectId = p.id;
        }
        c.id = ++seq; c.userId = user; c.bodyText = r.bodyText; c.image = r.uploadedPicturePath; c.date = now();
        comments.add(c);
        return c.id;
    }

    Map<String, Object> picture(int id, String file) {
        return m("id", id, "smallImageUrl", base + file, "mediumImageUrl", base + file, "largeImageUrl", base + file);
    }

    Map<String, Object> photo(Photo p, int user) {
        return m("id", p.id, "picture", picture(p.id, p.file), "createdDate", p.date, "user", profile(user(p.userId)),
                "userLikesThis", vote(user, "Photo", p.id) == 1);
    }

    /** Keeps an uploaded image (its bytes as ISO-8859-1 text) and returns the path it is served at. */
    String upload(int user, String b) {
        check(b != null, "InvalidFile");
        String ext = b.startsWith("\u0089PNG") ? ".png" : b.startsWith("\u00ff\u00d8") ? ".jpg"
                : b.startsWith("GIF8") ? ".gif" : b.startsWith("RIFF") ? ".webp" : null;
        check(ext != null, "InvalidFile");
        String path = "uploads/" + user + "-" + ++seq + ext;
        uploads.put(path, b.getBytes(StandardCharsets.ISO_8859_1));
        return path;
    }

    int addPhoto(int user, String type, int id, String upload) {
        check(upload != null && uploads.containsKey(upload), "InvalidFile");
        Photo p = new Photo();
        p.id = ++seq; p.userId = user; p.objectType = type; p.objectId = id; p.file = upload; p.date = now();
        photos.add(p);
        return p.id;
    }

    int attach(int user, In r) {
        if ("profile".equalsIgnoreCase(r.ObjectType)) return addPhoto(user, "profile", user, r.UploadedPicturePath);
        Place p = place(r.ObjectType, r.id == null ? 0 : r.id);
        check(p != null, "NotFound");
        return addPhoto(user, p.objectType, p.id, r.UploadedPicturePath);
    }

    int vote(int user, String kind, int id) {
        return votes.stream().filter(v -> v.userId == user && v.kind.equals(kind) && v.id == id).mapToInt(v -> v.value).findFirst().orElse(0);
    }

    long likes(String kind, int id) {
        return votes.stream().filter(v -> v.value == 1 && v.kind.equals(kind) && v.id == id).count();
    }

    /** type is "like" or "dislike" and the target: Site, Deal, Event, or anything ending in Comment or Photo. */
    long like(int user, In r, boolean add) {
        String t = String.valueOf(r.type), rest = t.replaceFirst("^(dis)?like", "");
        String kind = rest.endsWith("Comment") ? "Comment" : rest.endsWith("Photo") ? "Photo" : rest;
        int id = r.id == null ? 0 : r.id;
        check(!rest.equals(t) && !kind.isEmpty(), "InvalidInput");
        check(kind.equals("Comment") ? comments.stream().anyMatch(c -> c.id == id)
                : kind.equals("Photo") ? photos.stream().anyMatch(p -> p.id == id) : place(kind, id) != null, "NotFound");
        int value = t.startsWith("dislike") ? -1 : 1;
        Vote v = votes.stream().filter(x -> x.userId == user && x.kind.equals(kind) && x.id == id).findFirst().orElse(null);
        if (add) {
            check(v == null || v.value != value, "AlreadyLiked");
            if (v == null) {
                v = new Vote();
                v.userId = user; v.kind = kind; v.id = id;
                votes.add(v);
            }
            v.value = value; v.date = now();
        } else {
            check(v != null, "NotLiked");
            votes.remove(v);
        }
        return likes(kind, id);
    }

    int rate(int user, In r) {
        check(r.rateNumber >= 1 && r.rateNumber <= 5, "InvalidInput");
        Place p = place(r.objectType, r.objectId);
        check(p != null, "NotFound");
        check(rates.stream().noneMatch(x -> x.userId == user && x.objectType.equals(p.objectType) && x.objectId == p.id), "AlreadyRated");
        Rate x = new Rate();
        x.userId = user; x.objectType = p.objectType; x.objectId = p.id; x.rateNumber = r.rateNumber; x.date = now();
        rates.add(x);
        return (int) rates.stream().filter(y -> y.objectType.equals(p.objectType) && y.objectId == p.id).count();
    }

    int report(int user, In r) {
        String e = String.valueOf(r.elementType);
        int id = r.id == null ? 0 : r.id;
        check(!blank(r.type), "InvalidInput");
        check(e.equals("photo") ? photos.stream().anyMatch(p -> p.id == id) : e.equals("comment") ? comments.stream().anyMatch(c -> c.id == id)
                : place(e, id) != null, "NotFound");
        check(reports.stream().noneMatch(x -> x.userId == user && x.elementType.equalsIgnoreCase(e) && x.objectId == id), "AlreadyReported");
        Report x = new Report();
        x.id = ++seq; x.userId = user; x.elementType = e; x.objectId = id; x.type = r.type;
        reports.add(x);
        return x.id;
    }

    /** Recent comments and photos on the places the request's cities and categories select, newest first. */
    List<Map<String, Object>> timeline(In r, int user) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Comment c : comments) {
            Place p = place(c.objectType, c.objectId);
            if (p != null && in(p, r.cityIds, r.categoryIds, r.subCategoryIds))
                all.add(entry(c.id, "comment", p, c.bodyText, c.image == null ? null : picture(0, c.image), c.userId, c.date, vote(user, "Comment", c.id)));
        }
        for (Photo ph : photos) {
            Place p = place(ph.objectType, ph.objectId);
            if (p != null && in(p, r.cityIds, r.categoryIds, r.subCategoryIds))
                all.add(entry(ph.id, "photo", p, "", picture(ph.id, ph.file), ph.userId, ph.date, vote(user, "Photo", ph.id)));
        }
        all.sort(Comparator.comparing((Map<String, Object> e) -> (String) e.get("insertDate")).thenComparing(e -> (Integer) e.get("id")).reversed());
        return page(all, r.offset, r.limit);
    }

    Map<String, Object> entry(int id, String type, Place p, String text, Object image, int userId, String date, int vote) {
        User u = user(userId);
        return m("id", id, "type", type, "objectId", p.id, "objectType", p.objectType, "objectTitle", p.title, "text", text, "image", image,
                "user", m("displayName", name(u), "profilePhoto", mainPicture(u)), "insertDate", date, "isLiked", vote == 1, "isDisliked", vote == -1);
    }

    // ---- tools

    Map<String, Object> hotels(In r) {
        int size = 5, nights = Math.max(1, r.day), from = (Math.max(1, r.page) - 1) * size;
        Comparator<Hotel> order = "discount".equals(r.sort) ? Comparator.comparingInt(h -> -h.discount)
                : "sales".equals(r.sort) ? Comparator.comparingInt(h -> -h.sales) : Comparator.comparingLong(h -> (long) h.price * (100 - h.discount));
        List<Hotel> found = hotels.stream().filter(h -> h.cityId.equals(r.cityId) && (nz(r.rating).isEmpty() || r.rating.contains(h.stars)))
                .sorted(order).collect(Collectors.toList());
        return m("items", page(found, from, size).stream().map(h -> m("name", h.name, "address", h.address,
                        "price", String.valueOf((long) h.price * (100 - h.discount) / 100 * nights), "imageUrl", base + "images/" + h.image, "url", h.url))
                .collect(Collectors.toList()), "end", from + size >= found.size());
    }

    List<String> traffic(String city) {
        List<String> files = traffic.get(String.valueOf(city).toLowerCase());
        check(files != null, "NotFound");
        return files.stream().map(f -> base + "images/" + f + "?d=" + LocalDate.now()).collect(Collectors.toList());
    }

    List<String> newspapers(String source, String filter) {
        List<Paper> papers = newspapers.get(source);
        check(papers != null, "NotFound");
        return papers.stream().filter(p -> "all".equals(filter) || p.type.equals(filter))
                .map(p -> base + "images/" + p.file + "?d=" + LocalDate.now()).collect(Collectors.toList());
    }

    JsonObject update(String platform, String packageName) {
        return updates.stream().filter(u -> u.get("platform").getAsString().equals(platform) && u.get("packageName").getAsString().equals(packageName))
                .findFirst().orElseThrow(() -> err("NotFound"));
    }

    /** OpenWeatherMap's current weather or daily forecast, in the units asked for. */
    Map<String, Object> weather(boolean daily, Map<String, String> q) {
        // Any non-blank appid is accepted here, unlike OpenWeatherMap, which answers 401 for a key
        // it does not know.
        if (blank(q.get("appid"))) throw new Fail(401, m("cod", 401, "message", "Invalid API key"));
        // Cities are found only by the id parameter in this stub; OpenWeatherMap also accepts q,
        // lat/lon and zip, but here a request without id finds no city and gets the 404 below.
        Weather w = weather.get(q.get("id"));
        if (w == null) throw new Fail(404, m("cod", "404", "message", "city not found"));
        String units = String.valueOf(q.get("units"));
        java.util.function.DoubleUnaryOperator t = c -> units.equals("metric") ? c : units.equals("imperial") ? c * 9 / 5 + 32 : c + 273.15;
        long today = LocalDate.now().atStartOfDay().toEpochSecond(ZoneOffset.UTC) + 12 * 3600;
        // The current-weather answer has only id, name, dt, cod, main.temp and weather main/icon,
        // unlike OpenWeatherMap, which also sends coord, wind, clouds, sys, description and
        // further main fields.
        if (!daily)
            return m("id", Integer.parseInt(q.get("id")), "name", w.name, "dt", Instant.now().getEpochSecond(), "cod", 200,
                    "main", m("temp", t.applyAsDouble(w.temp)), "weather", Collections.singletonList(m("main", w.main, "icon", w.icon)));
        // Each forecast day has only dt, temp day/min/max and weather main/icon, and the city only
        // id and name, fewer fields than OpenWeatherMap's daily forecast returns.
        List<Object> list = new ArrayList<>();
        int count = q.get("cnt") == null ? 7 : Integer.parseInt(q.get("cnt"));
        for (int i = 0; i < Math.min(count, w.days.size()); i++) {
            Day d = w.days.get(i);
            list.add(m("dt", today + i * 86400L, "temp", m("day", t.applyAsDouble(d.day), "min", t.applyAsDouble(d.min), "max", t.applyAsDouble(d.max)),
                    "weather", Collections.singletonList(m("main", d.main, "icon", d.icon))));
        }
        return m("city", m("id", Integer.parseInt(q.get("id")), "name", w.name), "cod", "200", "cnt", list.size(), "list", list);
    }
}

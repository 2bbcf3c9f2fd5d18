// Stand-in for the app's API server, in process, for runs and tests here: its in-memory state and seed.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Everything the server knows. The server works on it under its lock; tests read it through the public methods. */
public class Store {

    /** A user counts as online this long after the last request that named them. */
    public static final long ONLINE_MS = 5 * 60 * 1000L;

    /** The app's UserModel; transient fields stay on the server. */
    public static class User {
        public String account_id, nickname, phone_number, country_code, country, city, latitude, longitude,
                language, motto;
        public int sex;
        public long birthday;
        public String picture, hometown_country, hometown_city;
        public long create_time;
        public String im_token;
        public int emotion = -1;
        public String whatsapp_id, whatsapp_code;
        transient String identity;
        transient long activeAt;
        transient int activeId;
        transient boolean placeChosen;
    }

    public static class UserIcon {
        public String account;
        public int type;
        public String icon;
        public int index;
        public String localPath;
    }

    public static class TagCategory {
        public int id;
        public String name;
    }

    public static class TagChild {
        public int id;
        public int category;
        public String name;
    }

    public static class Action {
        public String account_id, action, msg;
        public int result;
        public long time;
    }

    /** A report of a user (moments_id 0) or of a moment. */
    public static class Report {
        public int id;
        public String account_id, report_account, content;
        public int moments_id;
        public long time;
    }

    static class Moment {
        int id, type;
        String author, content;
        String[] photos = new String[6];
        long create_time;
        final Set<String> likes = new LinkedHashSet<>();
    }

    static class Comment {
        int id, moments_id, type;
        String author, content, reply_name;
        long create_time;
    }

    static class Visit {
        int id;
        String visitor, dest;
        long create_time;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Set<String> follows = new LinkedHashSet<>(), blocks = new LinkedHashSet<>(), goods = new LinkedHashSet<>();
    final List<Moment> moments = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Visit> visits = new ArrayList<>();
    final Map<String, List<UserIcon>> photos = new HashMap<>();
    final Map<String, List<TagChild>> userTags = new HashMap<>();
    final List<TagCategory> categories = new ArrayList<>();
    final List<TagChild> children = new ArrayList<>();
    final List<Action> actions = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final Map<String, String> pushTokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private int seq;

    int nextId() {
        return ++seq;
    }

    /** Reads the seed: tag categories with their children, and users ("identity": "type:id" lets one log in as them). */
    static Store load(InputStream in) {
        Store s = new Store();
        Gson gson = new Gson();
        JsonObject seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("tag_categories")) {
            TagCategory c = gson.fromJson(e, TagCategory.class);
            s.categories.add(c);
            for (JsonElement ce : e.getAsJsonObject().getAsJsonArray("children")) {
                TagChild child = gson.fromJson(ce, TagChild.class);
                child.category = c.id;
                s.children.add(child);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = gson.fromJson(o, User.class);
            u.identity = o.has("identity") ? o.get("identity").getAsString() : null;
            u.im_token = UUID.randomUUID().toString().replace("-", "");
            if (u.create_time == 0) {
                u.create_time = now;
            }
            s.users.put(u.account_id, u);
            if (o.has("active") && o.get("active").getAsBoolean()) {
                s.touch(u, now);
            }
        }
        return s;
    }

    User newUser(String identity, long now) {
        User u = new User();
        int n = users.size();
        do {
            u.account_id = "u" + (++n);
        } while (users.containsKey(u.account_id));
        u.identity = identity;
        u.im_token = UUID.randomUUID().toString().replace("-", "");
        u.create_time = now;
        users.put(u.account_id, u);
        return u;
    }

    User byIdentity(String identity) {
        for (User u : users.values()) {
            if (identity.equals(u.identity)) {
                return u;
            }
        }
        return null;
    }

    void touch(User u, long now) {
        u.activeAt = now;
        u.activeId = nextId();
    }

    boolean online(User u, long now) {
        return u.activeAt > 0 && now - u.activeAt < ONLINE_MS;
    }

    static String pair(String a, String b) {
        return a + "\n" + b;
    }

    /** Users b with (a, b) in the set when forward, else users a with (a, b). */
    List<User> related(Set<String> set, String id, boolean forward) {
        List<User> out = new ArrayList<>();
        for (String p : set) {
            String[] ab = p.split("\n", 2);
            if (ab[forward ? 0 : 1].equals(id) && users.containsKey(ab[forward ? 1 : 0])) {
                out.add(users.get(ab[forward ? 1 : 0]));
            }
        }
        return out;
    }

    /** 1 friends, 2 strangers, 3 a follows b, 4 b follows a. */
    int followStatus(String a, String b) {
        boolean ab = follows.contains(pair(a, b)), ba = follows.contains(pair(b, a));
        return ab && ba ? 1 : ab ? 3 : ba ? 4 : 2;
    }

    // ---- read access for tests ----

    public synchronized User user(String accountId) {
        return users.get(accountId);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized List<Action> actions() {
        return new ArrayList<>(actions);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized String pushToken(String accountId) {
        return pushTokens.get(accountId);
    }

    public synchronized byte[] file(String key) {
        return files.get(key);
    }
}

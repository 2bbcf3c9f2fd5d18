// Stand-in for the app's API server, in process, for runs and tests here: the app's paths and what they answer.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMServer;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.Store.Comment;
import stubserver.Store.Moment;
import stubserver.Store.Report;
import stubserver.Store.TagChild;
import stubserver.Store.User;
import stubserver.Store.UserIcon;

/** Answers one request of the app: the envelope {"code","msg","data"}, code "0" on success, "1" with a reason otherwise. */
class Routes {

    /** A request the server refuses; the message goes to the client as msg. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    interface Route {
        Object run(Req r);
    }

    /** The query parameters of one request. */
    static class Req {
        final Map<String, String> q;

        Req(Map<String, String> q) {
            this.q = q;
        }

        String opt(String k) {
            String v = q.get(k);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String need(String k) {
            String v = opt(k);
            if (v == null) {
                throw new Fail("missing " + k);
            }
            return v;
        }

        long num(String k, long def) {
            String v = opt(k);
            try {
                return v == null ? def : Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new Fail("bad number for " + k + ": " + v);
            }
        }

        int num(String k, int def) {
            return (int) num(k, (long) def);
        }

        boolean flag(String k) {
            return "1".equals(opt(k)) || "true".equals(opt(k));
        }
    }

    /** Paths where account_id names someone other than the caller, so it does not mark them active. */
    private static final List<String> NOT_CALLER = Arrays.asList("/moments/user/list", "/user/online/status");

    /** The account the server's pushes come from over IM. */
    private static final String SYSTEM = "admin";

    private final Store s;
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private long now;

    Routes(Store store) {
        s = store;
        userRoutes();
        socialRoutes();
        momentRoutes();
    }

    /** The JSON body for one request, written under the store's lock. */
    String answer(String path, Map<String, String> query) {
        Map<String, Object> env = new LinkedHashMap<>();
        synchronized (s) {
            try {
                Route route = routes.get(path);
                if (route == null) {
                    throw new Fail("unknown path " + path);
                }
                now = System.currentTimeMillis();
                Req r = new Req(query);
                if (r.opt("access_token") != null) {
                    env.put("code", "1003"); // the server hands out no tokens, so it knows none
                    env.put("msg", "unknown access_token");
                    return gson.toJson(env);
                }
                User caller = r.opt("account_id") == null ? null : s.users.get(r.opt("account_id"));
                if (caller != null && !NOT_CALLER.contains(path)) {
                    s.touch(caller, now);
                }
                Object data = route.run(r);
                env.put("code", "0");
                env.put("msg", "ok");
                env.put("data", data);
            } catch (Fail f) {
                env.put("code", "1");
                env.put("msg", f.getMessage());
            }
            return gson.toJson(env);
        }
    }

    private User user(Req r, String key) {
        String id = r.need(key);
        User u = s.users.get(id);
        if (u == null) {
            throw new Fail("unknown user " + id);
        }
        return u;
    }

    private User other(Req r, User me, String key) {
        User u = user(r, key);
        if (u == me) {
            throw new Fail(key + " is the caller");
        }
        return u;
    }

    /**
     * Tells target of actor's action (type "1" a profile visit, "2" a follow, "3" a like, "4" a comment,
     * moment null for none) as the app takes pushes: {"type":"PUSH","pushModel":{…}} over IM from the
     * system account. An actor is not told of their own action; an offline target gets nothing.
     */
    private void push(String target, User actor, int type, Integer moment, String msg) {
        if (target.equals(actor.account_id)) {
            return;
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(gson.toJson(map("type", "PUSH", "pushModel", map("userAction", type, "type", String.valueOf(type),
                "account_id", actor.account_id, "moment_id", moment, "nickname", actor.nickname,
                "notification_title", actor.nickname, "notification_msg", actor.nickname + msg, "create_time", now)))
                .getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMServer.get().push(SYSTEM, target, message);
    }

    private static int pageSize(Req r) {
        int n = r.num("page_size", 16);
        return n > 0 ? n : 16;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Sets the named UserModel fields from the parameters of the same name that were sent. */
    private static void set(User u, Req r, String... names) {
        try {
            for (String name : names) {
                if (r.opt(name) == null) {
                    continue;
                }
                java.lang.reflect.Field f = User.class.getField(name);
                if (f.getType() == int.class) {
                    f.setInt(u, r.num(name, 0));
                } else if (f.getType() == long.class) {
                    f.setLong(u, r.num(name, 0L));
                } else {
                    f.set(u, r.opt(name));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static int age(long birthday) {
        LocalDate b = Instant.ofEpochMilli(birthday).atZone(ZoneOffset.UTC).toLocalDate();
        return Period.between(b, LocalDate.now(ZoneOffset.UTC)).getYears();
    }

    /** Great-circle distance in km, or -1 when either side has no usable coordinates. */
    static double km(User a, User b) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(a.latitude)), la2 = Math.toRadians(Double.parseDouble(b.latitude));
            double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(b.longitude) - Double.parseDouble(a.longitude));
            double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (NullPointerException | NumberFormatException e) {
            return -1;
        }
    }

    // ---- UserApi ----

    private void userRoutes() {
        routes.put("/user/login", r -> {
            int type = r.num("identity_type", 0);
            if (type != 1 && type != 2) {
                throw new Fail("identity_type must be 1 (phone) or 2 (facebook)");
            }
            String identity = type + ":" + r.need("identity_id");
            User u = s.byIdentity(identity);
            if (u == null) {
                u = s.newUser(identity, now);
            }
            set(u, r, "phone_number", "country_code");
            s.touch(u, now);
            return u;
        });
        routes.put("/user/info/get", r -> user(r, "account_id"));
        routes.put("/user/info/edit", r -> {
            User u = user(r, "account_id");
            set(u, r, "nickname", "sex", "birthday", "whatsapp_code", "whatsapp_id");
            return u;
        });
        routes.put("/user/info/update", r -> {
            User u = user(r, "account_id");
            set(u, r, "nickname", "sex", "picture", "birthday", "whatsapp_code", "whatsapp_id");
            return u;
        });
        routes.put("/user/language/update", r -> {
            User u = user(r, "account_id");
            r.need("language");
            set(u, r, "language");
            return u;
        });
        routes.put("/user/motto/update", r -> {
            User u = user(r, "account_id");
            u.motto = r.opt("motto"); // the client drops an empty value, so none clears it
            return u;
        });
        routes.put("/user/emotion/update", r -> {
            User u = user(r, "account_id");
            r.need("emotion");
            set(u, r, "emotion");
            return u;
        });
        routes.put("/user/location/update", r -> {
            User u = user(r, "account_id");
            r.need("latitude");
            r.need("longitude");
            set(u, r, "latitude", "longitude");
            if (!u.placeChosen) { // a location fix fills the place only until the user chooses one
                set(u, r, "country", "city");
            }
            return u;
        });
        routes.put("/user/country/update", r -> {
            User u = user(r, "account_id");
            r.need("country");
            u.placeChosen = true;
            u.city = r.opt("city");
            set(u, r, "country");
            return u;
        });
        routes.put("/user/hometown/update", r -> {
            User u = user(r, "account_id");
            r.need("hometown_country");
            u.hometown_city = r.opt("hometown_city");
            set(u, r, "hometown_country");
            return u;
        });
        routes.put("/user/pushtoken/update", r -> {
            User u = user(r, "account_id");
            s.pushTokens.put(u.account_id, r.need("push_token"));
            return s.pushTokens.get(u.account_id);
        });
        routes.put("/user/search", this::search);
        routes.put("/user/online/list", r -> {
            User me = user(r, "account_id");
            int cursor = r.num("current_index", 0), size = pageSize(r);
            List<User> on = new ArrayList<>();
            for (User u : s.users.values()) {
                if (u != me && s.online(u, now) && (cursor <= 0 || u.activeId < cursor)
                        && !s.blocks.contains(Store.pair(me.account_id, u.account_id))) {
                    on.add(u);
                }
            }
            on.sort((a, b) -> b.activeId - a.activeId);
            List<Object> list = new ArrayList<>();
            for (User u : on.subList(0, Math.min(size, on.size()))) {
                list.add(map("id", u.activeId, "model", u, "update_time", u.activeAt, "type", 0));
            }
            return list;
        });
        routes.put("/user/visitor/list", r -> {
            User me = user(r, "account_id");
            int cursor = r.num("current_index", 0), size = pageSize(r);
            List<Object> list = new ArrayList<>();
            for (int i = s.visits.size() - 1; i >= 0 && list.size() < size; i--) {
                Store.Visit v = s.visits.get(i);
                if (v.dest.equals(me.account_id) && (cursor <= 0 || v.id < cursor) && s.users.containsKey(v.visitor)) {
                    list.add(map("id", v.id, "create_time", v.create_time, "model", s.users.get(v.visitor)));
                }
            }
            return list;
        });
        routes.put("/user/online/status", r -> {
            User u = user(r, "account_id");
            return map("account_id", u.account_id, "online_time", u.activeAt, "status", s.online(u, now) ? 1 : 0);
        });
        routes.put("/user/profile", r -> {
            User me = user(r, "account_id"), d = user(r, "dest_account");
            if (me != d) {
                s.visits.removeIf(v -> v.visitor.equals(me.account_id) && v.dest.equals(d.account_id));
                Store.Visit v = new Store.Visit();
                v.id = s.nextId();
                v.visitor = me.account_id;
                v.dest = d.account_id;
                v.create_time = now;
                s.visits.add(v);
                push(d.account_id, me, 1, null, " visited your profile");
            }
            List<String> photos = new ArrayList<>();
            for (int i = s.moments.size() - 1; i >= 0 && photos.size() < 3; i--) {
                Moment m = s.moments.get(i);
                for (int p = 0; p < 6 && photos.size() < 3 && m.author.equals(d.account_id); p++) {
                    if (m.photos[p] != null) {
                        photos.add(m.photos[p]);
                    }
                }
            }
            return map("is_like", s.goods.contains(Store.pair(me.account_id, d.account_id)),
                    "is_black", s.blocks.contains(Store.pair(me.account_id, d.account_id)),
                    "follow_status", s.followStatus(me.account_id, d.account_id),
                    "like_sum", s.related(s.goods, d.account_id, false).size(), "user", d,
                    "tag_children", s.userTags.getOrDefault(d.account_id, Collections.emptyList()), "moments", photos,
                    "user_icons", s.photos.getOrDefault(d.account_id, Collections.emptyList()));
        });
        routes.put("/user/list", r -> {
            List<User> list = new ArrayList<>();
            for (String id : r.need("account_ids").split(",")) {
                User u = s.users.get(id.trim().replace("'", ""));
                if (u != null && !list.contains(u)) {
                    list.add(u);
                }
            }
            return list;
        });
    }

    /** Offset paging over the other users, newest first, through the filters sent (0 = no limit). */
    private Object search(Req r) {
        User me = user(r, "account_id");
        int from = Math.max(0, r.num("current_index", 0)), size = pageSize(r);
        boolean onlineOnly = r.flag("online_only"), verifiedOnly = r.flag("verified_only");
        int minAge = r.num("min_age", 0), maxAge = r.num("max_age", 0), distance = r.num("distance", 0), sex = r.num("sex", 0);
        List<User> all = new ArrayList<>(s.users.values());
        Collections.reverse(all);
        List<User> hits = new ArrayList<>();
        for (User u : all) {
            int age = u.birthday == 0 ? -1 : age(u.birthday);
            if (u == me || s.blocks.contains(Store.pair(me.account_id, u.account_id))
                    || onlineOnly && !s.online(u, now) || verifiedOnly && u.picture == null || sex > 0 && u.sex != sex
                    || minAge > 0 && (age < 0 || age < minAge) || maxAge > 0 && (age < 0 || age > maxAge)) {
                continue;
            }
            double km = km(me, u);
            if (distance <= 0 || km >= 0 && km <= distance) {
                hits.add(u);
            }
        }
        List<Object> list = new ArrayList<>();
        for (User u : hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size()))) {
            list.add(map("type", 0, "userModel", u));
        }
        return map("list", list, "lastCurrentNum", from + list.size());
    }

    // ---- block, follow, good, log, report, photos, tags ----

    private void socialRoutes() {
        routes.put("/user/block/add", r -> {
            User me = user(r, "account_id"), o = other(r, me, "block_account");
            s.blocks.add(Store.pair(me.account_id, o.account_id));
            s.follows.remove(Store.pair(me.account_id, o.account_id));
            s.follows.remove(Store.pair(o.account_id, me.account_id));
            return s.followStatus(me.account_id, o.account_id);
        });
        routes.put("/user/block/remove", r -> {
            User me = user(r, "account_id"), o = user(r, "block_account");
            s.blocks.remove(Store.pair(me.account_id, o.account_id));
            return s.followStatus(me.account_id, o.account_id);
        });
        routes.put("/user/block/get", r -> s.related(s.blocks, user(r, "account_id").account_id, true));
        routes.put("/user/follow/follow", r -> {
            User me = user(r, "account_id"), o = other(r, me, "follow_account");
            if (s.blocks.contains(Store.pair(me.account_id, o.account_id))
                    || s.blocks.contains(Store.pair(o.account_id, me.account_id))) {
                throw new Fail("blocked");
            }
            s.follows.add(Store.pair(me.account_id, o.account_id));
            push(o.account_id, me, 2, null, " followed you");
            return s.followStatus(me.account_id, o.account_id);
        });
        routes.put("/user/follow/unfollow", r -> {
            User me = user(r, "account_id"), o = user(r, "follow_account");
            s.follows.remove(Store.pair(me.account_id, o.account_id));
            return s.followStatus(me.account_id, o.account_id);
        });
        routes.put("/user/follow/relation",
                r -> s.followStatus(user(r, "account_id").account_id, user(r, "dest_account").account_id));
        routes.put("/user/follow/follow_get", r -> s.related(s.follows, user(r, "account_id").account_id, true));
        routes.put("/user/follow/followed_get", r -> s.related(s.follows, user(r, "account_id").account_id, false));
        routes.put("/user/follow/friend_get", r -> friends(user(r, "account_id")));
        routes.put("/user/follow/status", r -> {
            User me = user(r, "account_id");
            return map("follower", s.related(s.follows, me.account_id, false).size(),
                    "following", s.related(s.follows, me.account_id, true).size(), "friends", friends(me).size());
        });
        routes.put("/user/good/good", r -> {
            User me = user(r, "account_id"), o = other(r, me, "good_account");
            s.goods.add(Store.pair(me.account_id, o.account_id));
            return s.related(s.goods, o.account_id, false).size();
        });
        routes.put("/user/good/good_get", r -> s.related(s.goods, user(r, "account_id").account_id, true));
        routes.put("/user/good/begood_get", r -> s.related(s.goods, user(r, "account_id").account_id, false));
        routes.put("/log/action", r -> {
            Store.Action a = new Store.Action();
            a.account_id = r.need("account_id"); // "0" before registration
            a.action = r.need("action");
            a.result = r.num("result", 0);
            a.msg = r.opt("msg");
            a.time = now;
            s.actions.add(a);
            return a;
        });
        routes.put("/report/add", r -> report(user(r, "account_id"), user(r, "report_account").account_id, 0, r));
        routes.put("/user/photo/update", r -> {
            User me = user(r, "account_id");
            UserIcon[] sent;
            try {
                sent = gson.fromJson(r.need("data"), UserIcon[].class);
            } catch (JsonParseException e) {
                throw new Fail("data is not a JSON array of UserIcon");
            }
            List<UserIcon> kept = new ArrayList<>();
            for (UserIcon icon : sent == null ? new UserIcon[0] : sent) {
                if (icon != null && (icon.type == 1 || icon.type == 2) && icon.icon != null) {
                    icon.account = me.account_id;
                    icon.localPath = null;
                    kept.add(icon);
                }
            }
            kept.sort((a, b) -> a.index - b.index);
            s.photos.put(me.account_id, kept);
            for (UserIcon icon : kept) {
                if (icon.type == 1) {
                    me.picture = icon.icon;
                    break;
                }
            }
            return kept;
        });
        routes.put("/user/photo/list",
                r -> s.photos.getOrDefault(user(r, "account_id").account_id, Collections.emptyList()));
        routes.put("/tag/category/list", r -> s.categories);
        routes.put("/tag/child/list", r -> {
            r.need("category_id");
            int category = r.num("category_id", 0);
            if (!s.categories.stream().anyMatch(c -> c.id == category)) {
                throw new Fail("unknown category " + category);
            }
            List<TagChild> list = new ArrayList<>();
            for (TagChild c : s.children) {
                if (c.category == category) {
                    list.add(c);
                }
            }
            return list;
        });
        routes.put("/tag/usertag/insert", r -> {
            User me = user(r, "account_id");
            List<TagChild> tags = new ArrayList<>();
            String sent = r.opt("tag_child_array"); // the client drops an empty list, so none clears the tags
            for (String t : sent == null ? new String[0] : sent.split(",")) {
                if (t.trim().isEmpty()) {
                    continue;
                }
                TagChild found = null;
                for (TagChild c : s.children) {
                    if (String.valueOf(c.id).equals(t.trim()) || c.name.equalsIgnoreCase(t.trim())) {
                        found = c;
                    }
                }
                if (found == null) {
                    throw new Fail("unknown tag " + t.trim());
                }
                if (!tags.contains(found)) {
                    tags.add(found);
                }
            }
            s.userTags.put(me.account_id, tags);
            return tags;
        });
        routes.put("/tag/usertag/list",
                r -> s.userTags.getOrDefault(user(r, "account_id").account_id, Collections.emptyList()));
    }

    private List<User> friends(User me) {
        List<User> out = new ArrayList<>();
        for (User u : s.related(s.follows, me.account_id, true)) {
            if (s.followStatus(me.account_id, u.account_id) == 1) {
                out.add(u);
            }
        }
        return out;
    }

    private int report(User reporter, String target, int momentId, Req r) {
        Report p = new Report();
        p.id = s.nextId();
        p.account_id = reporter.account_id;
        p.report_account = target;
        p.moments_id = momentId;
        p.content = r.opt("content");
        p.time = now;
        s.reports.add(p);
        return p.id;
    }

    // ---- moments ----

    private Moment moment(Req r) {
        int id = r.num("moments_id", 0);
        for (Moment m : s.moments) {
            if (m.id == id) {
                return m;
            }
        }
        throw new Fail("unknown moment " + r.opt("moments_id"));
    }

    /** The app's MomentsModel; islike is relative to the viewer (null: unknown). */
    private Map<String, Object> view(Moment m, String viewer) {
        int comments = 0;
        for (Comment c : s.comments) {
            comments += c.moments_id == m.id ? 1 : 0;
        }
        Map<String, Object> v = map("id", m.id, "content", m.content);
        for (int p = 0; p < 6; p++) {
            v.put("photo" + (p + 1), m.photos[p]);
        }
        v.putAll(map("create_time", m.create_time, "islike", viewer != null && m.likes.contains(viewer),
                "like_sum", m.likes.size(), "comment_sum", comments, "type", m.type, "account", s.users.get(m.author)));
        return v;
    }

    private Map<String, Object> view(Comment c) {
        return map("id", c.id, "moments_id", c.moments_id, "account", s.users.get(c.author), "reply_name", c.reply_name,
                "content", c.content, "create_time", c.create_time, "type", c.type);
    }

    /** Id-cursor paging, newest first: moments with id below current_index (all when 0). */
    private List<Object> page(Req r, String viewer, Predicate<Moment> keep) {
        int cursor = r.num("current_index", 0), size = pageSize(r);
        List<Object> list = new ArrayList<>();
        for (int i = s.moments.size() - 1; i >= 0 && list.size() < size; i--) {
            Moment m = s.moments.get(i);
            if ((cursor <= 0 || m.id < cursor) && keep.test(m)) {
                list.add(view(m, viewer));
            }
        }
        return list;
    }

    private void momentRoutes() {
        routes.put("/moments/add", r -> {
            User me = user(r, "account_id");
            Moment m = new Moment();
            m.content = r.opt("content");
            boolean any = m.content != null;
            for (int p = 0; p < 6; p++) {
                m.photos[p] = r.opt("photo" + (p + 1));
                any |= m.photos[p] != null;
            }
            if (!any) {
                throw new Fail("missing content and photos");
            }
            m.id = s.nextId();
            m.author = me.account_id;
            m.type = r.num("type", 0);
            m.create_time = now;
            s.moments.add(m);
            return view(m, me.account_id);
        });
        routes.put("/moments/get", r -> view(moment(r), r.opt("account_id")));
        routes.put("/moments/delete", r -> {
            User me = user(r, "account_id");
            Moment m = moment(r);
            if (!m.author.equals(me.account_id)) {
                throw new Fail("moment " + m.id + " is not yours");
            }
            s.moments.remove(m);
            s.comments.removeIf(c -> c.moments_id == m.id);
            return m.id;
        });
        routes.put("/moments/report/add", r -> {
            Moment m = moment(r);
            return report(user(r, "report_account"), m.author, m.id, r);
        });
        routes.put("/moments/list", r -> {
            String me = user(r, "account_id").account_id;
            return page(r, me, m -> !s.blocks.contains(Store.pair(me, m.author)));
        });
        routes.put("/moments/following/list", r -> {
            String me = user(r, "account_id").account_id;
            return page(r, me, m -> s.follows.contains(Store.pair(me, m.author)));
        });
        routes.put("/moments/user/list", r -> {
            String owner = user(r, "account_id").account_id;
            return page(r, null, m -> m.author.equals(owner));
        });
        routes.put("/moments/comment/add", r -> {
            User me = user(r, "account_id");
            Moment m = moment(r);
            Comment c = new Comment();
            c.moments_id = m.id;
            c.content = r.need("content");
            c.type = r.num("type", 0);
            c.reply_name = r.opt("replyName");
            c.id = s.nextId();
            c.author = me.account_id;
            c.create_time = now;
            s.comments.add(c);
            push(m.author, me, 4, m.id, " commented: " + c.content);
            return view(c);
        });
        routes.put("/moments/comment/list", r -> {
            int id = moment(r).id;
            List<Object> list = new ArrayList<>();
            for (Comment c : s.comments) {
                if (c.moments_id == id) {
                    list.add(view(c));
                }
            }
            return list;
        });
        routes.put("/moments/good/add", r -> {
            User me = user(r, "account_id");
            Moment m = moment(r);
            m.likes.add(me.account_id);
            push(m.author, me, 3, m.id, " liked your moment");
            return m.likes.size();
        });
        routes.put("/moments/good/list", r -> {
            List<User> list = new ArrayList<>();
            for (String id : moment(r).likes) {
                if (s.users.containsKey(id)) {
                    list.add(s.users.get(id));
                }
            }
            return list;
        });
    }
}

// Part of the app server stand-in (see AppServer): the in-memory data and every endpoint's work.
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static appserver.AppServer.json;

public class Store {

    static final int PAGE = 20;
    static final int MESSAGE_PAGE = 10;

    static class User {
        int id;
        String phone = "";
        String password = "";
        String otherToken;
        String userName = "";
        String sex = "";
        int age;
        String address = "";
        String myInfo = "";
        String url = "";
        String token;
        String pushToken;
        final Set<Integer> follows = new LinkedHashSet<>();
        final List<Event> system = new ArrayList<>();
        final List<Event> likes = new ArrayList<>();
        final List<Event> comments = new ArrayList<>();
        int unreadSystem;
        int unreadLikes;
        int unreadComments;
        final List<Integer> collection = new ArrayList<>();
    }

    /** A message for a user: a system notice, a like or a comment on one of their posts. */
    static class Event {
        final int fromUserId;
        final int postId;
        final String info;
        final long time;

        Event(int fromUserId, int postId, String info, long time) {
            this.fromUserId = fromUserId;
            this.postId = postId;
            this.info = info;
            this.time = time;
        }
    }

    static class Post {
        int id;
        int userId;
        String msg;
        long time;
        final List<String> photos = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        int userId;
        int beUserId;
        String content;
    }

    static class Code {
        final String code;
        final long time;

        Code(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    private final AppServer server;
    private final Random random = new Random();
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<Integer, Post> posts = new HashMap<>();
    private final Map<String, Code> signUpCodes = new HashMap<>();
    private final Map<String, Code> resetCodes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private int nextId = 1;
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes. Only setCodeLifetimeMillis, called in-process,
     * changes it; no endpoint reaches it.
     */
    private long codeLifetimeMillis = 5 * 60 * 1000;
    private int firmwareVersion = 2;
    private String firmwareUrl;

    Store(AppServer server) {
        this.server = server;
        setFirmware(firmwareVersion, firmwareImage(firmwareVersion, 2000));
    }

    // ------------------------------------------------------------------ settings and the SMS log

    /** Forgets every account, post and message, as a freshly started server would have none. */
    public synchronized void clear() {
        users.clear();
        posts.clear();
        signUpCodes.clear();
        resetCodes.clear();
        sentCodes.clear();
        feedback.clear();
        setFirmware(2, firmwareImage(2, 2000));
    }

    /** How long an SMS code stays valid. */
    public synchronized void setCodeLifetimeMillis(long millis) {
        codeLifetimeMillis = millis;
    }

    /** A firmware image of the given size; its first byte is its version, as the vehicle reads it. */
    public byte[] firmwareImage(int version, int size) {
        // Apart from the version byte the image is random bytes, so it holds no working firmware.
        // For example, firmwareImage(2, 2000) gives 2000 random bytes whose first is 2.
        byte[] image = new byte[size];
        random.nextBytes(image);
        image[0] = (byte) version;
        return image;
    }

    /** The firmware the version check offers, and its file. */
    public synchronized void setFirmware(int version, byte[] bytes) {
        firmwareVersion = version;
        // Every call saves under the same file name, so a new image replaces the old one at the
        // same URL that usergetVersionIsNew hands out.
        firmwareUrl = server.saveFile("app_motor_control.bin", bytes);
    }

    /** The last code sent to a phone, as the SMS log shows it. */
    public synchronized String sentCode(String phone) {
        return sentCodes.get(phone);
    }

    /** The push registration id a user's last sign-in sent. */
    public synchronized String pushToken(int userId) {
        return users.get(userId).pushToken;
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    // ------------------------------------------------------------------ dispatch

    synchronized Map<String, Object> call(String path, Map<String, String> p, List<AppServer.Upload> uploads) {
        switch (path) {
            case "useruserlogin": return login(p);
            case "userotherLogin": return otherLogin(p);
            case "usersendCode": return sendCode(p.get("user.name"), false);
            case "userpassWordSendCode": return sendCode(p.get("user.name"), true);
            case "userregist": return register(p);
            case "userfindPassByCode": return resetPassword(p);
            case "usergetVersionIsNew": return json("result", "0", "versionNub", "" + firmwareVersion, "url", firmwareUrl);
            default:
        }
        User me = byToken(p.get("appToken"));
        // The forum lists load before anyone signs in: without a token they are shown to nobody in
        // particular. A token that is no longer valid (signed in elsewhere, logged out) gets "-1".
        boolean publicList = path.equals("usergetHotFriendCircles") || path.equals("usergetFriendCircles");
        if (me == null && !(publicList && isEmpty(p.get("appToken")))) {
            return json("result", "-1");
        }
        int viewer = me == null ? 0 : me.id;
        int page = parseInt(p.get("pageModel.pageIndex"), 1);
        switch (path) {
            case "usergetMyMsgStatus": return status(me);
            case "usergetMsgByUserId": return messages(me, me.system, page, 0);
            case "usergetOtherForMyTops": return messages(me, me.likes, page, 1);
            case "usergetOtherForMyDiscuss": return messages(me, me.comments, page, 2);
            case "useraddYijian":
                feedback.add(me.id + ": " + p.get("yijian.info"));
                return json("result", "0");
            case "userupdateUserInfo": return updateProfile(me, p, uploads);
            case "usergetUserInfoById": {
                User user = users.get(parseInt(p.get("beUserId"), 0));
                return user == null ? json("result", "1") : json("result", "0", "data", dataBean(user, user == me));
            }
            case "userexitLogin":
                me.token = null;
                return json("result", "0");
            case "usergetHotFriendCircles": return page(hot(), page, viewer);
            case "usergetFriendCircles": return page(followed(me), page, viewer);
            case "usergetMyCollection": return myCollection(me, page);
            case "usergetFriendCirclesDeatils": {
                Post post = posts.get(parseInt(p.get("friendId"), 0));
                return post == null ? json("result", "1") : json("result", "0", "list", Collections.singletonList(postJson(post, viewer)));
            }
            case "useraddTopForFriend":
            case "usercancleTop": return like(me, p.get("friendId"), path.equals("useraddTopForFriend"));
            case "useraddCollection":
            case "usercanclecollection": return collect(me, p.get("collection.friendCircle.id"), path.equals("useraddCollection"));
            case "useraddFocus":
            case "usercancleFocus": return follow(me, p.get("friend.beuser.id"), path.equals("useraddFocus"));
            case "usergetDiscussByFriendId": return comments(p.get("friendCircle.id"), page);
            case "useraddDiscuss": return addComment(me, p);
            case "userpostFriendCircle": return addPost(me, p, uploads);
            case "userdeleteFriendByFriendId": return deletePost(me, p.get("friendId"));
            case "usergetMyFriendCircles": return userPage(p.get("userId"), page, viewer);
            case "usergetMyAction":
            case "usergetMyFans": return people(p.get("userId"), page, viewer, path.equals("usergetMyFans"));
            default: return null;
        }
    }

    // ------------------------------------------------------------------ accounts

    private Map<String, Object> login(Map<String, String> p) {
        if (isEmpty(p.get("name")) || isEmpty(p.get("password"))) {
            return json("result", "4");
        }
        User user = byPhone(p.get("name"));
        if (user == null) {
            return json("result", "3");
        }
        if (!user.password.equals(p.get("password"))) {
            return json("result", "2");
        }
        return signIn(user, p.get("pushToken"));
    }

    private Map<String, Object> otherLogin(Map<String, String> p) {
        String otherToken = p.get("otherToken");
        if (isEmpty(otherToken)) {
            return json("result", "4");
        }
        User user = null;
        for (User u : users.values()) {
            if (otherToken.equals(u.otherToken)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser();
            user.otherToken = otherToken;
            user.userName = nonNull(p.get("username"));
            user.url = nonNull(p.get("url"));
            String gender = nonNull(p.get("sex"));
            user.sex = gender.equalsIgnoreCase("female") ? "0" : gender.equalsIgnoreCase("male") ? "1" : "";
        }
        return signIn(user, p.get("pushToken"));
    }

    /** A new token for each sign-in: the one a device held before is no longer valid. */
    private Map<String, Object> signIn(User user, String pushToken) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.pushToken = pushToken;
        return json("result", "0", "data", dataBean(user, true));
    }

    private Map<String, Object> sendCode(String phone, boolean forReset) {
        if (isEmpty(phone) || !phone.matches("\\+?[0-9]{6,15}")) {
            return json("result", "2");
        }
        if ((byPhone(phone) != null) != forReset) {
            return json("result", "1");
        }
        // A four-digit code, zero-padded, so 42 becomes "0042". No SMS goes out: the code goes to
        // standard output and to sentCodes, which only in-process callers read through sentCode.
        String code = String.format("%04d", random.nextInt(10000));
        (forReset ? resetCodes : signUpCodes).put(phone, new Code(code, System.currentTimeMillis()));
        sentCodes.put(phone, code);
        System.out.println("[app server] SMS to " + phone + ": your Grenergy code is " + code);
        return json("result", "0");
    }

    /** null when the code is right and fresh, else the result code for wrong or expired. */
    private String checkCode(Map<String, Code> codes, String phone, String code, String wrong, String expired) {
        Code sent = codes.get(phone);
        if (sent == null || !sent.code.equals(code)) {
            return wrong;
        }
        // With >=, a code exactly codeLifetimeMillis old already counts as expired. A wrong or
        // expired code stays stored, while a right one is removed, so each code works only once.
        if (System.currentTimeMillis() - sent.time >= codeLifetimeMillis) {
            return expired;
        }
        codes.remove(phone);
        return null;
    }

    private Map<String, Object> register(Map<String, String> p) {
        String phone = p.get("user.name");
        if (byPhone(phone) != null) {
            return json("result", "4");
        }
        String failed = checkCode(signUpCodes, phone, p.get("code"), "3", "5");
        if (failed != null) {
            return json("result", failed);
        }
        User user = newUser();
        user.phone = phone;
        user.userName = phone;
        user.password = nonNull(p.get("user.passWord"));
        user.address = nonNull(p.get("user.address"));
        notify(user, user.system, new Event(0, 0, "Welcome to Grenergy!", System.currentTimeMillis()));
        return json("result", "0");
    }

    private Map<String, Object> resetPassword(Map<String, String> p) {
        User user = byPhone(p.get("name"));
        if (user == null) {
            return json("result", "3");
        }
        String failed = checkCode(resetCodes, user.phone, p.get("code"), "1", "4");
        if (failed != null) {
            return json("result", failed);
        }
        user.password = nonNull(p.get("password"));
        return json("result", "0");
    }

    private Map<String, Object> updateProfile(User me, Map<String, String> p, List<AppServer.Upload> uploads) {
        me.address = nonNull(p.get("user.address"));
        me.sex = nonNull(p.get("user.sex"));
        me.userName = nonNull(p.get("user.userName"));
        me.myInfo = nonNull(p.get("user.myInfo"));
        if (p.containsKey("user.age")) {
            me.age = parseInt(p.get("user.age"), me.age);
        }
        for (AppServer.Upload upload : uploads) {
            if (upload.name.equals("doc") && upload.bytes.length > 0) {
                // The nanoTime in the name gives every avatar upload a new URL rather than
                // overwriting the previous file.
                me.url = server.saveFile("avatar" + me.id + "-" + System.nanoTime() + ".jpg", upload.bytes);
            }
        }
        return json("result", "0");
    }

    private Map<String, Object> dataBean(User user, boolean withToken) {
        return json("token", withToken ? user.token : "", "userId", user.id, "sex", user.sex, "age", user.age,
                "address", user.address, "name", user.phone.isEmpty() ? user.userName : user.phone,
                "userName", user.userName, "myActionCount", "" + user.follows.size(),
                "fansCount", "" + fans(user.id).size(), "url", user.url, "myInfo", user.myInfo);
    }

    // ------------------------------------------------------------------ messages

    private void notify(User to, List<Event> list, Event event) {
        list.add(0, event);
        if (list == to.system) {
            to.unreadSystem++;
        } else if (list == to.likes) {
            to.unreadLikes++;
        } else {
            to.unreadComments++;
        }
    }

    private Map<String, Object> status(User me) {
        return json("result", "0", "msgCount", me.unreadSystem, "dicussCount", me.unreadComments,
                "fansCount", me.unreadLikes,
                "msgInfo", me.system.isEmpty() ? "" : me.system.get(0).info,
                "discussInfo", me.comments.isEmpty() ? "" : name(me.comments.get(0).fromUserId) + ": " + me.comments.get(0).info,
                "likeInfo", me.likes.isEmpty() ? "" : name(me.likes.get(0).fromUserId) + " liked your post");
    }

    /** kind 0: system, 1: likes, 2: comments. Reading the first page marks the kind as read. */
    private Map<String, Object> messages(User me, List<Event> events, int page, int kind) {
        if (page == 1) {
            if (kind == 0) {
                me.unreadSystem = 0;
            } else if (kind == 1) {
                me.unreadLikes = 0;
            } else {
                me.unreadComments = 0;
            }
        }
        List<Object> list = new ArrayList<>();
        for (Event e : slice(events, page, MESSAGE_PAGE)) {
            User from = users.get(e.fromUserId);
            list.add(kind == 0 ? json("createDate", date(e.time), "info", e.info)
                    : json("createDate", date(e.time), "userName", from == null ? "" : from.userName,
                    "info", e.info, "url", from == null ? "" : from.url, "firendId", e.postId));
        }
        return json("result", "0", "list", list);
    }

    // ------------------------------------------------------------------ posts

    private Map<String, Object> addPost(User me, Map<String, String> p, List<AppServer.Upload> uploads) {
        Post post = new Post();
        post.id = nextId++;
        post.userId = me.id;
        post.msg = AppServer.decodeBase64(p.get("friendCircle.msg"));
        post.time = System.currentTimeMillis();
        List<AppServer.Upload> pictures = new ArrayList<>();
        for (AppServer.Upload upload : uploads) {
            if (upload.name.equals("pic")) {
                pictures.add(upload);
            }
        }
        // The app sends its pictures in no set order; their file names carry the order they were picked in.
        pictures.sort((a, b) -> a.filename.compareTo(b.filename));
        for (AppServer.Upload picture : pictures) {
            post.photos.add(server.saveFile("post" + post.id + "-" + post.photos.size() + ".jpg", picture.bytes));
        }
        if (post.msg.isEmpty() && post.photos.isEmpty()) {
            return json("result", "2");
        }
        posts.put(post.id, post);
        return json("result", "0");
    }

    private Map<String, Object> deletePost(User me, String friendId) {
        Post post = posts.get(parseInt(friendId, 0));
        if (post == null || post.userId != me.id) {
            return json("result", "1");
        }
        posts.remove(post.id);
        for (User user : users.values()) {
            user.collection.remove((Integer) post.id);
        }
        return json("result", "0");
    }

    private List<Post> hot() {
        List<Post> list = new ArrayList<>(posts.values());
        list.sort((a, b) -> {
            // Posts rank by likes plus comments, and ties go to the higher, newer id. For example,
            // a post with 3 likes and 1 comment (4) comes before one with 2 likes (2).
            int score = (b.likes.size() + b.comments.size()) - (a.likes.size() + a.comments.size());
            return score != 0 ? score : b.id - a.id;
        });
        return list;
    }

    private List<Post> followed(User me) {
        List<Post> list = new ArrayList<>();
        for (Post post : newest()) {
            if (me != null && me.follows.contains(post.userId)) {
                list.add(post);
            }
        }
        return list;
    }

    private List<Post> newest() {
        List<Post> list = new ArrayList<>(posts.values());
        list.sort((a, b) -> b.id - a.id);
        return list;
    }

    private Map<String, Object> page(List<Post> list, int page, int viewer) {
        List<Object> out = new ArrayList<>();
        for (Post post : slice(list, page, PAGE)) {
            out.add(postJson(post, viewer));
        }
        return json("result", "0", "list", out);
    }

    private Map<String, Object> myCollection(User me, int page) {
        List<Post> list = new ArrayList<>();
        for (int i = me.collection.size() - 1; i >= 0; i--) {
            list.add(posts.get(me.collection.get(i)));
        }
        return page(list, page, me.id);
    }

    private Map<String, Object> postJson(Post post, int viewer) {
        User author = users.get(post.userId);
        User me = users.get(viewer);
        List<Object> photos = new ArrayList<>();
        for (String url : post.photos) {
            photos.add(json("imgUrl", url));
        }
        return json("friendId", post.id, "userId", post.userId, "userName", author.userName, "imgUrl", author.url,
                "createDate", date(post.time), "msg", post.msg, "topCount", post.likes.size(),
                "discussCount", post.comments.size(), "isTop", post.likes.contains(viewer) ? 1 : 0,
                "isCollection", me != null && me.collection.contains(post.id) ? 1 : 0,
                "isAction", me != null && me.follows.contains(post.userId) ? 1 : 0, "photoList", photos);
    }

    private Map<String, Object> like(User me, String friendId, boolean add) {
        Post post = posts.get(parseInt(friendId, 0));
        if (post == null) {
            return json("result", "1");
        }
        if (add && post.likes.add(me.id) && post.userId != me.id) {
            User author = users.get(post.userId);
            notify(author, author.likes, new Event(me.id, post.id, "liked your post", System.currentTimeMillis()));
        } else if (!add) {
            post.likes.remove(me.id);
        }
        return json("result", "0", "count", post.likes.size());
    }

    private Map<String, Object> collect(User me, String friendId, boolean add) {
        Post post = posts.get(parseInt(friendId, 0));
        if (post == null) {
            return json("result", "1");
        }
        me.collection.remove((Integer) post.id);
        if (add) {
            me.collection.add(post.id);
        }
        return json("result", "0");
    }

    private Map<String, Object> comments(String friendId, int page) {
        Post post = posts.get(parseInt(friendId, 0));
        if (post == null) {
            return json("result", "1");
        }
        List<Comment> newestFirst = new ArrayList<>(post.comments);
        Collections.reverse(newestFirst);
        List<Object> list = new ArrayList<>();
        for (Comment c : slice(newestFirst, page, PAGE)) {
            User author = users.get(c.userId);
            list.add(json("userId", c.userId, "userName", author.userName,
                    "userImg", author.url.startsWith(server.baseUrl()) ? author.url.substring(server.baseUrl().length()) : "",
                    "beUserId", c.beUserId, "beUserName", c.beUserId == 0 ? "" : name(c.beUserId), "content", c.content));
        }
        return json("result", "0", "discussCount", post.comments.size(), "topCount", post.likes.size(), "list", list);
    }

    private Map<String, Object> addComment(User me, Map<String, String> p) {
        Post post = posts.get(parseInt(p.get("discuss.friendCircle.id"), 0));
        if (post == null) {
            return json("result", "1");
        }
        Comment comment = new Comment();
        comment.userId = me.id;
        comment.beUserId = users.containsKey(parseInt(p.get("discuss.beuser.id"), 0)) ? parseInt(p.get("discuss.beuser.id"), 0) : 0;
        comment.content = AppServer.decodeBase64(p.get("discuss.content"));
        post.comments.add(comment);
        if (post.userId != me.id) {
            User author = users.get(post.userId);
            notify(author, author.comments, new Event(me.id, post.id, comment.content, System.currentTimeMillis()));
        }
        return json("result", "0");
    }

    // ------------------------------------------------------------------ follows

    private Map<String, Object> follow(User me, String beUserId, boolean add) {
        User other = users.get(parseInt(beUserId, 0));
        if (other == null || other == me) {
            return json("result", "1");
        }
        if (add && me.follows.add(other.id)) {
            notify(other, other.system, new Event(me.id, 0, me.userName + " follows you", System.currentTimeMillis()));
        } else if (!add) {
            me.follows.remove(other.id);
        }
        return json("result", "0");
    }

    private List<User> fans(int userId) {
        List<User> list = new ArrayList<>();
        for (User user : users.values()) {
            if (user.follows.contains(userId)) {
                list.add(user);
            }
        }
        return list;
    }

    private Map<String, Object> people(String userId, int page, int viewer, boolean fansOf) {
        User owner = users.get(parseInt(userId, 0));
        if (owner == null) {
            return json("result", "1");
        }
        List<User> people = new ArrayList<>();
        if (fansOf) {
            people.addAll(fans(owner.id));
        } else {
            for (int id : owner.follows) {
                people.add(users.get(id));
            }
        }
        User me = users.get(viewer);
        List<Object> list = new ArrayList<>();
        for (User user : slice(people, page, PAGE)) {
            list.add(json("userId", user.id, "userName", user.userName, "info", user.myInfo, "url", user.url,
                    "isAction", me != null && me.follows.contains(user.id) ? 1 : 0));
        }
        return json("result", "0", "firends", list);
    }

    private Map<String, Object> userPage(String userId, int page, int viewer) {
        User owner = users.get(parseInt(userId, 0));
        if (owner == null) {
            return json("result", "1");
        }
        List<Post> list = new ArrayList<>();
        for (Post post : newest()) {
            if (post.userId == owner.id) {
                list.add(post);
            }
        }
        Map<String, Object> reply = page(list, page, viewer);
        User me = users.get(viewer);
        reply.putAll(json("userId", owner.id, "userName", owner.userName, "sex", owner.sex, "age", owner.age,
                "fansCount", "" + fans(owner.id).size(), "myActionCount", "" + owner.follows.size(),
                "myInfo", owner.myInfo, "url", owner.url, "isAction", me != null && me.follows.contains(owner.id) ? 1 : 0));
        return reply;
    }

    // ------------------------------------------------------------------ helpers

    private User newUser() {
        User user = new User();
        user.id = nextId++;
        users.put(user.id, user);
        return user;
    }

    private User byPhone(String phone) {
        for (User user : users.values()) {
            if (!user.phone.isEmpty() && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private User byToken(String token) {
        if (isEmpty(token)) {
            return null;
        }
        for (User user : users.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    private String name(int userId) {
        User user = users.get(userId);
        return user == null ? "" : user.userName;
    }

    private static <T> List<T> slice(List<T> list, int page, int size) {
        // Pages count from 1: page 2 of size 20 covers indices 20 to 39. A page of 0 or below
        // clamps to the first page, and a page past the end gives an empty list.
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static String date(long time) {
        // Formats in the server JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}

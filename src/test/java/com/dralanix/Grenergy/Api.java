package com.dralanix.Grenergy;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Another client of the app server stand-in, for what other users and devices do in a test: sign up,
 * log in, post, like, follow.
 */
public class Api {

    private static final OkHttpClient HTTP = new OkHttpClient();

    /** One account, signed in on another device. */
    public static class Account {
        public final String phone;
        public final String password;
        public String token;
        public int userId;

        Account(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }

        public Map<String, Object> call(String path, String... keyValues) {
            String[] all = new String[keyValues.length + 2];
            all[0] = "appToken";
            all[1] = token;
            System.arraycopy(keyValues, 0, all, 2, keyValues.length);
            return post(path, all);
        }

        /** The id of this account's newest post. */
        @SuppressWarnings("unchecked")
        public int newestPost() {
            java.util.List<Map<String, Object>> list = (java.util.List<Map<String, Object>>) call("usergetMyFriendCircles",
                    "userId", "" + userId, "beuserId", "" + userId, "pageModel.pageIndex", "1").get("list");
            return ((Number) list.get(0).get("friendId")).intValue();
        }

        public void comment(int postId, String text) {
            call("useraddDiscuss", "discuss.content", base64(text), "discuss.friendCircle.id", "" + postId,
                    "discuss.user.id", "" + userId);
        }

        public void like(int postId) {
            call("useraddTopForFriend", "userId", "" + userId, "friendId", "" + postId);
        }

        public void collect(int postId) {
            call("useraddCollection", "collection.user.id", "" + userId, "collection.friendCircle.id", "" + postId);
        }

        /** A post with text and the given number of photos (a PNG of the app's each). */
        public void postPhotos(String text, int photos) {
            okhttp3.MultipartBody.Builder body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                    .addFormDataPart("appToken", token).addFormDataPart("user.id", "" + userId)
                    .addFormDataPart("type", "2").addFormDataPart("friendCircle.msg", base64(text));
            for (int i = 0; i < photos; i++) {
                body.addFormDataPart("pic", i + ".jpg", okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"),
                        new java.io.File("src/main/res/drawable/guide1.png")));
            }
            send(new Request.Builder().url(AppHost.server().baseUrl() + "userpostFriendCircle").post(body.build()).build());
        }

        /** A new avatar (a PNG of the app's), uploaded with the profile as the profile screen does. */
        public void avatar() {
            okhttp3.MultipartBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                    .addFormDataPart("appToken", token).addFormDataPart("user.id", "" + userId)
                    .addFormDataPart("user.userName", phone).addFormDataPart("doc", "avatar.png", okhttp3.RequestBody.create(
                            okhttp3.MediaType.parse("image/*"), new java.io.File("src/main/res/drawable/guide1.png"))).build();
            send(new Request.Builder().url(AppHost.server().baseUrl() + "userupdateUserInfo").post(body).build());
        }

        public void follow(Account other) {
            call("useraddFocus", "friend.user.id", "" + userId, "friend.beuser.id", "" + other.userId);
        }

        /** A text post, with the text Base64-encoded as the app sends it. */
        public void postText(String text) {
            String msg = base64(text);
            okhttp3.MultipartBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                    .addFormDataPart("appToken", token).addFormDataPart("user.id", "" + userId)
                    .addFormDataPart("type", "1").addFormDataPart("friendCircle.msg", msg).build();
            send(new Request.Builder().url(AppHost.server().baseUrl() + "userpostFriendCircle").post(body).build());
        }
    }

    static String base64(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static int sNext = 0;

    /** A new phone number on every call, so tests don't collide on the shared server. */
    public static synchronized String newPhone() {
        return String.format("1390000%04d", ++sNext + (int) (System.nanoTime() % 1000) * 10);
    }

    /** Signs a new account up with the code the server "sent", then logs it in. */
    public static Account signUp(String password) {
        Account account = new Account(newPhone(), password);
        post("usersendCode", "user.name", account.phone);
        String code = AppHost.server().store().sentCode(account.phone);
        form("userregist", "user.passWord", password, "user.name", account.phone, "user.address", "", "code", code);
        login(account);
        return account;
    }

    /** Logs in (again): any device that held the account's token before loses it. */
    @SuppressWarnings("unchecked")
    public static void login(Account account) {
        Map<String, Object> data = (Map<String, Object>) post("useruserlogin", "name", account.phone,
                "password", account.password).get("data");
        account.token = (String) data.get("token");
        account.userId = ((Number) data.get("userId")).intValue();
    }

    public static Map<String, Object> post(String path, String... keyValues) {
        HttpUrl.Builder url = HttpUrl.get(AppHost.server().baseUrl() + path).newBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            url.addQueryParameter(keyValues[i], keyValues[i + 1]);
        }
        return send(new Request.Builder().url(url.build()).post(new FormBody.Builder().build()).build());
    }

    static Map<String, Object> form(String path, String... keyValues) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.add(keyValues[i], keyValues[i + 1]);
        }
        return send(new Request.Builder().url(AppHost.server().baseUrl() + path).post(body.build()).build());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> send(Request request) {
        try (Response response = HTTP.newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), Map.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

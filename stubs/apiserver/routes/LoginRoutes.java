// Stand-in for the app's API server (can't be had): sign-in. An SMS code (the stand-in's
// outbox is the "sms" records, also printed) logs a phone in, and one-key login its token
// (NewLoginActivity); WeChat and QQ log in by their access token (AuthLoginManager); a
// signed-in user binds a phone (BindPhoneActivity). Each login issues a new token, which later
// requests send back, and a chat signature, and gives a stored user the profile fields they lack.
package apiserver.routes;

import apiserver.ApiError;
import apiserver.ApiServer;
import apiserver.Reply;
import apiserver.Req;
import apiserver.Routes;
import apiserver.Store;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

public class LoginRoutes implements Routes {

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(ApiServer server) {
        Store store = server.store();

        server.on("phones/sendMsg", req -> {
            String phone = req.str("phone");
            if (!phone.matches("1\\d{10}")) {
                throw ApiError.bad("请输入正确的手机号");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            JsonObject sms = new JsonObject();
            sms.addProperty("phone", phone);
            sms.addProperty("code", code);
            store.add("sms", sms);
            System.out.println("[sms] " + phone + ": " + code);
            return Reply.ok("验证码已发送");
        });

        server.on("phones/codeLogin", req -> {
            String mobile = req.need("mobile", "请输入手机号");
            checkCode(store, mobile, req.need("code", "请输入验证码"));
            JsonObject user = store.first("user", "mobile", mobile);
            if (user == null) {
                user = newUser(store, "用户" + mobile.substring(mobile.length() - 4));
                user.addProperty("mobile", mobile);
            }
            // the code came to the phone: it is the user's bound phone
            user.addProperty("is_bind", "1");
            return Reply.ok(signIn(user));
        });

        // WeChat: the platform's openid names the account.
        server.on("user/login/auth", req -> {
            req.need("access_token", "授权失败");
            return Reply.ok(signIn(byOpenid(store, req.need("openid", "授权失败"))));
        });

        // QQ sends only its access token, which here stands for the account.
        server.on("user/login/qqCallback", req ->
                Reply.ok(signIn(byOpenid(store, "qq:" + req.need("access_token", "授权失败")))));

        // One-key login: the token of the one-key SDK stands for the account.
        server.on("shanyan/login", req ->
                Reply.ok(signIn(byOpenid(store, "shanyan:" + req.need("token", "一键登录失败")))));

        server.on("user/personal/bindMobile", req -> {
            JsonObject user = req.user();
            String mobile = req.need("mobile", "请输入手机号");
            checkCode(store, mobile, req.need("code", "请输入验证码"));
            JsonObject other = store.first("user", "mobile", mobile);
            if (other != null && other != user) {
                throw ApiError.bad("该手机号已绑定其他账号");
            }
            user.addProperty("mobile", mobile);
            user.addProperty("is_bind", "1");
            return Reply.ok("绑定成功");
        });
    }

    /** The code last sent to the phone must match; it is used up by a match. */
    private static void checkCode(Store store, String phone, String code) throws ApiError {
        JsonObject last = null;
        for (JsonObject sms : store.where("sms", sms -> phone.equals(Store.text(sms, "phone")))) {
            last = sms;
        }
        if (last == null || !code.equals(Store.text(last, "code"))) {
            throw ApiError.bad("验证码错误");
        }
        store.remove("sms", Store.text(last, "id"));
    }

    private static JsonObject byOpenid(Store store, String openid) {
        JsonObject user = store.first("user", "openid", openid);
        if (user == null) {
            user = newUser(store, "用户" + openid.substring(Math.max(0, openid.length() - 4)));
            user.addProperty("openid", openid);
        }
        return user;
    }

    /** A new user; the login gives them the profile fields the login screens store. */
    private static JsonObject newUser(Store store, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("username", name);
        user.addProperty("create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        store.add("user", user);
        user.addProperty("mid", Store.text(user, "id"));
        return user;
    }

    /**
     * Gives the user (a new one, or a stored one that lacks some) the profile fields that the
     * login screens store.
     */
    private static void complete(JsonObject user) {
        for (String field : new String[]{"mobile", "avatar", "province", "city", "city_code",
                "province_code", "openid"}) {
            fill(user, field, "");
        }
        fill(user, "sex", "0");
        fill(user, "is_partner", "0");
        fill(user, "is_bind", "0");
        fill(user, "shop_id", "0");
        fill(user, "is_on_alipay", "0");
        fill(user, "point", "0");
        JsonObject sign = user.has("sign") ? user.getAsJsonObject("sign") : new JsonObject();
        fill(sign, "level", "1");
        fill(sign, "name", "新手");
        fill(sign, "point", Store.text(user, "point"));
        user.add("sign", sign);
    }

    private static void fill(JsonObject record, String field, String value) {
        if (!record.has(field)) {
            record.addProperty(field, value);
        }
    }

    /**
     * Issues a new token (the old one stops working) and chat signature (sig, which the chat
     * screens need) and returns the user as the app stores it.
     */
    private static JsonObject signIn(JsonObject user) {
        complete(user);
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("sig", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("rand_string", UUID.randomUUID().toString().substring(0, 8));
        return user;
    }
}

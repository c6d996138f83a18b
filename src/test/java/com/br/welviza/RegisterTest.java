/*
 * Robolectric tests cover the register and forgot-password screens, which open() selects with the
 * register extra 0 or 1. askCode types a phone, asks for a code and waits for the sent toast. It
 * then reads the issued code from backend.codes, and the tests type that code as a user would.
 * type is static and shared with other test classes. The tests cover a full registration with
 * location, a password reset followed by a login, the order of the form checks, and the code
 * button coming back after a refused request.
 */
package com.br.welviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.br.welviza.activity.LoginActivity;
import com.br.welviza.activity.RegisterActivity;
import com.br.welviza.appconfig.SPConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends Host {

    static RegisterActivity open(int register) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        intent.putExtra("register", register);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * backend.codes is keyed by phone, so this returns the code just sent to that number, or null
     * if none was recorded.
     */
    private String askCode(RegisterActivity activity, String phone) {
        type(activity, R.id.register_phone, phone);
        click(activity, R.id.register_getcode);
        waitForToast("验证码已成功下发");
        return backend.codes.get(phone);
    }

    @Test
    public void registersWithCodeInviteAndLocation() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.25);
        location.setLongitude(121.5);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The last known GPS fix is set before the screen opens. The new user then holds 31.25 and
        // 121.5 as strings.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        RegisterActivity activity = open(0);
        assertEquals("快速注册", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        type(activity, R.id.register_yzm, askCode(activity, "13900000009"));
        type(activity, R.id.register_pwd, "secret9");
        // register_share_name takes the inviter's phone, which must belong to an existing user.
        type(activity, R.id.register_share_name, "13800000001");
        click(activity, R.id.register_ok);
        waitFor(activity::isFinishing);
        assertEquals("secret9", backend.user("13900000009").get("password").getAsString());
        assertEquals("31.25", backend.user("13900000009").get("latitude").getAsString());
        assertEquals("121.5", backend.user("13900000009").get("longitude").getAsString());
    }

    @Test
    public void forgotPasswordThenLoginWithTheNewOne() {
        RegisterActivity activity = open(1);
        assertEquals("忘记密码", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        type(activity, R.id.register_yzm, askCode(activity, "13800000001"));
        type(activity, R.id.register_pwd, "newpass");
        type(activity, R.id.register_pwd1, "newpass");
        click(activity, R.id.register_ok);
        waitFor(activity::isFinishing);
        assertEquals("newpass", backend.user("13800000001").get("password").getAsString());

        // A fresh login screen proves the new password works: login finishes and the saved profile
        // holds the phone number.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, "13800000001");
        type(login, R.id.login_pwd, "newpass");
        login.findViewById(R.id.login_ok).performClick();
        waitFor(login::isFinishing);
        assertEquals("13800000001", SPConfig.getInstance(login).getUserInfo().getProfile().getMobile());
    }

    @Test
    public void checksRunInOrder() {
        RegisterActivity activity = open(0);
        // This tap turns the agreement off, so even after every field is valid the last check
        // still fails with the agreement toast.
        click(activity, R.id.protocal_img_select);
        int[] fields = {R.id.register_phone, R.id.register_phone, R.id.register_yzm, R.id.register_pwd, R.id.register_share_name};
        String[] values = {"1380000", "13800000002", "123456", "pw", "13800000001"};
        String[] toasts = {"请输入手机号", "请输入正确的手机号", "请输入验证码", "密码不能为空", "请输入推荐人手机号", "请同意注册协议"};
        // Each pass types the previous field, then taps. Pass 0 has nothing typed and asks for the
        // phone. Pass 1 has the seven-digit phone and reports it invalid. Pass 2 has a full phone
        // and asks for the code, and so on until pass 5, where only the agreement is left.
        for (int i = 0; i < toasts.length; i++) {
            if (i > 0) {
                type(activity, fields[i - 1], values[i - 1]);
            }
            click(activity, R.id.register_ok);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }

        RegisterActivity forgot = open(1);
        type(forgot, R.id.register_phone, "13800000001");
        // Forgot mode also compares register_pwd with register_pwd1. With pwd1 empty, the mismatch
        // toast appears before any request is made.
        type(forgot, R.id.register_yzm, "1");
        type(forgot, R.id.register_pwd, "a");
        click(forgot, R.id.register_ok);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.register_pwd1, "a");
        click(forgot, R.id.register_ok);
        // Once the two passwords match, the local checks pass and the request goes out. Code "1"
        // was never issued, so the refusal toast arrives later, hence waitForToast.
        waitForToast("验证码错误");
    }

    @Test
    public void codeButtonComesBackWhenTheCodeIsRefused() {
        RegisterActivity activity = open(0);
        type(activity, R.id.register_phone, "13800000001");
        click(activity, R.id.register_getcode);
        // That phone is already registered, so the code request is refused.
        waitForToast("该手机号已注册");
        TextView button = activity.findViewById(R.id.register_getcode);
        // After the refusal the button is reset: its text becomes the retry prompt and it is
        // clickable again.
        assertEquals("重新获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }
}

/*
 * Account tests run against a StandInAccount server. setUp starts it and sets "account.server" to
 * the base address start returns, and tearDown stops the harness and server and resets the
 * property. account() creates users directly through AccountApi, code() reads back the
 * verification code the server recorded, and nextIntent() takes the next started activity intent.
 * The tests cover registration, login refusal and auto-login, the privacy page, finding a
 * password, a bad number, and the account-info screen's password change, avatar and log-out.
 */
package com.pritatra.smarthome_G2.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.encryption.Aes;
import com.galderel.encryption.Hash;
import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.api.AccountApi;
import com.pritatra.smarthome_G2.data.sp.AccountKeeper;
import com.pritatra.smarthome_G2.protocol.HeartBeatThread;
import com.pritatra.smarthome_G2.ui.homepage.MainActivity;
import com.pritatra.smarthome_G2.ui.launch.SplashActivity;
import com.pritatra.standin.StandInAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Account jobs from the program's start, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * An 11-digit number, the length the find-password screen asks for.
     */
    private static final String MOBILE = "13800000001";
    private final AppHarness h = new AppHarness();
    private final StandInAccount server = new StandInAccount();
    /**
     * Kept so the privacy test can compare the loaded page address with it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = server.start(0);
        System.setProperty("account.server", base);
    }

    @After
    public void tearDown() {
        h.stop();
        server.stop();
        // Restores a fixed local address so later tests do not reach this server.
        System.setProperty("account.server", "http://127.0.0.1:1");
    }

    /** An account made as RegisterActivity makes it. */
    private void account(String user, String pwd) {
        // Mail ids are sent as they are, with message type 8. Numbers get five spaces appended and
        // are AES-CBC encrypted with no padding and lowercased, with message type 1. For MOBILE,
        // 11 characters plus 5 spaces make 16 bytes, exactly one AES block, which is what no
        // padding requires.
        String uid = user.contains("@") ? user
                : Aes.encryptCBCNoPadding(user + "     ", "AES_KEY_PLACEHLD", "0000000000000000").toLowerCase();
        // The password is sent as its MD5 hash, and the server must answer "OK" or the test fails
        // here.
        assertEquals("OK", AccountApi.doRequest("<xml><msg_type>" + (user.contains("@") ? 8 : 1) + "</msg_type><user_id>"
                + uid + "</user_id><user_pwd>" + Hash.getMD5(pwd) + "</user_pwd><msg_seq>1</msg_seq></xml>").getMsgRsp());
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void waitToast(int resId) throws Exception {
        String text = h.app.getString(resId);
        h.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code the stand-in relayed after tapping "get code". */
    private String code(Activity a, String to) throws Exception {
        a.findViewById(R.id.Button_Get_Valid).performClick();
        // The code only exists on the server once the send-success toast has appeared, so the
        // toast is waited for first.
        waitToast(R.string.valid_code_send_succ);
        return server.lastCode(to);
    }

    private Intent nextIntent() {
        // Lets queued work run first. getNextStartedActivity then consumes the intent, or returns
        // null when nothing was started.
        h.idle();
        return shadowOf(h.app).getNextStartedActivity();
    }

    private Activity loggedInHome(String user, String pwd) throws Exception {
        h.launch();
        Activity login = h.next();
        type(login, R.id.EditText_Mobile, user);
        type(login, R.id.EditText_Login_Pwd, pwd);
        login.findViewById(R.id.Button_Login).performClick();
        // A successful login finishes the login screen, which marks the point where home is ready
        // to be taken.
        h.waitFor("home", () -> login.isFinishing());
        return h.next();
    }

    @Test
    public void registerWithCodeAndPrivacyThenRoleThenHomeLoggedIn() throws Exception {
        h.launch();
        Activity login = h.next();
        login.findViewById(R.id.TextView_Register).performClick();
        Activity reg = h.next();
        type(reg, R.id.EditText_Mobile, MOBILE);
        type(reg, R.id.EditText_Valid_Code, code(reg, MOBILE));
        type(reg, R.id.EditText_Pwd, "secret1");
        type(reg, R.id.EditText_Pwd1, "secret1");
        reg.findViewById(R.id.Button_Next).performClick();
        // Without the privacy box ticked, Next starts no activity.
        assertNull("refused without the privacy box", nextIntent());
        ((CheckBox) reg.findViewById(R.id.check_box)).setChecked(true);
        // The code was sent for MOBILE, so another number with the same code must be refused as a
        // wrong code.
        type(reg, R.id.EditText_Mobile, "13800000002");
        reg.findViewById(R.id.Button_Next).performClick();
        waitToast(R.string.valid_code_error);
        type(reg, R.id.EditText_Mobile, MOBILE);
        reg.findViewById(R.id.Button_Next).performClick();
        h.waitFor("registered", () -> reg.isFinishing());
        Activity member = h.next();
        assertEquals(HomeMemberActivity.class, member.getClass());
        RecyclerView roles = member.findViewById(R.id.RecyclerView_Member);
        // Picks the role at position 1, which leads to the finished screen showing the account.
        roles.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity done = h.next();
        assertEquals(MOBILE, ((TextView) done.findViewById(R.id.TextView_Account)).getText().toString());
        done.findViewById(R.id.Button_Open).performClick();
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(AccountKeeper.isLogin(h.app));
        // The server now holds the account, so a direct login with the same password returns "OK".
        assertEquals("OK", AccountApi.doLogin(MOBILE, "secret1", "x").getMsgRsp());
    }

    @Test
    public void loginRefusesWrongPasswordWithServerMessageThenLogsInAndAutoLogsInNextStart() throws Exception {
        account(MOBILE, "secret1");
        h.launch();
        Activity login = h.next();
        type(login, R.id.EditText_Mobile, MOBILE);
        type(login, R.id.EditText_Login_Pwd, "wrong12");
        login.findViewById(R.id.Button_Login).performClick();
        // The refusal toast carries the server's message text as sent.
        h.waitFor("refusal", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        type(login, R.id.EditText_Login_Pwd, "secret1");
        login.findViewById(R.id.Button_Login).performClick();
        h.waitFor("home", () -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(AccountKeeper.isLogin(h.app));
        // After login, the heartbeat's JPush id equals the registration id JPushInterface reports.
        assertEquals(JPushInterface.getRegistrationID(h.app), HeartBeatThread.JPushAppId);

        h.launch();
        Activity again = h.next();
        // With a login saved, a second launch passes the login screen without input and it
        // finishes by itself.
        h.waitFor("auto login", () -> again.isFinishing());
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void privacyPageOpensInWebActivity() throws Exception {
        h.launch();
        h.next().findViewById(R.id.TextView_Register).performClick();
        h.next().findViewById(R.id.check_law).performClick();
        Activity web = h.next();
        // The WebView is the content view's first child.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals("用户隐私协议", web.getTitle());
        // The page address is built from the server's base address, so it is served by the same
        // server.
        assertEquals(base + "/privacy.html", url);
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole response body as one token.
            assertTrue(s.useDelimiter("\\A").next().contains("Privacy policy"));
        }
    }

    @Test
    public void findPasswordByMailThenLoginWithTheNewOne() throws Exception {
        String mail = "ann@example.com";
        account(mail, "secret1");
        h.launch();
        Activity login = h.next();
        login.findViewById(R.id.TextView_Find_Pwd).performClick();
        Activity find = h.next();
        type(find, R.id.EditText_Mobile, mail);
        type(find, R.id.EditText_Valid_Code, code(find, mail));
        type(find, R.id.EditText_Pwd, "newpass");
        type(find, R.id.EditText_Pwd1, "newpass");
        // The code was sent for mail, so another address is refused with the find-password code
        // error.
        type(find, R.id.EditText_Mobile, "bob@example.com");
        find.findViewById(R.id.Button_OK).performClick();
        waitToast(R.string.findpwd_validcode_err);
        type(find, R.id.EditText_Mobile, mail);
        find.findViewById(R.id.Button_OK).performClick();
        waitToast(R.string.pwd_find_succ);
        // Success finishes the find screen, and the test goes back to the login screen it still
        // holds.
        assertTrue(find.isFinishing());
        type(login, R.id.EditText_Mobile, mail);
        type(login, R.id.EditText_Login_Pwd, "newpass");
        login.findViewById(R.id.Button_Login).performClick();
        h.waitFor("home", () -> login.isFinishing());
    }

    @Test
    public void findPasswordBadNumberSendsNothingAndLeavesGetCodeFree() throws Exception {
        h.launch();
        h.next().findViewById(R.id.TextView_Find_Pwd).performClick();
        Activity find = h.next();
        type(find, R.id.EditText_Mobile, "12345");
        // "12345" has five digits, so the request is refused before anything is sent.
        find.findViewById(R.id.Button_Get_Valid).performClick();
        h.idle();
        assertEquals(h.app.getString(R.string.acc_pls_input_11_number), ShadowToast.getTextOfLatestToast());
        // The button stays clickable, showing no countdown started.
        assertTrue(find.findViewById(R.id.Button_Get_Valid).isClickable());
        // The server recorded no code for the refused number.
        assertNull(server.lastCode("12345"));
    }

    /** Home, logged in, and the drawer's account entry tapped. */
    private Activity accountInfo() throws Exception {
        account(MOBILE, "secret1");
        Activity main = loggedInHome(MOBILE, "secret1");
        ExpandableListView list = main.findViewById(R.id.ExpandableListView);
        // Group 1 is the account entry. When logged in it opens the account info screen.
        list.getExpandableListAdapter().getGroupView(1, false, null, list).performClick();
        Activity info = h.next();
        assertEquals(MOBILE, ((TextView) info.findViewById(R.id.TextView_Mobile)).getText().toString());
        return info;
    }

    private void modify(Activity info, String oldPwd, String newPwd) {
        // Each call opens a new modify dialog and takes it as the latest one.
        info.findViewById(R.id.TextView_Update_Pwd).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.EditText_Host_Modify_Pwd_Old)).setText(oldPwd);
        ((EditText) d.findViewById(R.id.EditText_Host_Modify_Pwd)).setText(newPwd);
        ((EditText) d.findViewById(R.id.EditText_Host_Modify_Pwd_once)).setText(newPwd);
        d.findViewById(R.id.TextView_AddHost_Ok).performClick();
    }

    @Test
    public void accountInfoChangesPasswordCheckingTheOldOne() throws Exception {
        Activity info = accountInfo();
        modify(info, "wrong12", "second2");
        // The refusal text comes from the server message as sent.
        h.waitFor("refusal", () -> "Wrong old password".equals(ShadowToast.getTextOfLatestToast()));
        modify(info, "secret1", "second2");
        waitToast(R.string.acc_info_pwd_modify_succ);
        // The new password replaces the saved one in AccountKeeper.
        assertEquals("second2", AccountKeeper.getPwd(info));
        assertEquals("OK", AccountApi.doLogin(MOBILE, "second2", "x").getMsgRsp());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountInfoAvatarFromGallery() throws Exception {
        Activity info = accountInfo();
        info.findViewById(R.id.ImageView_Avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_album).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // 200 by 100 is not square, so a square result shows the picked image was cropped or
        // scaled to a square.
        Bitmap picked = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // 0xff2e7d32 is opaque, with red 0x2e, green 0x7d and blue 0x32, checked below within 4.
        picked.eraseColor(0xff2e7d32);
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://photos/1");
        InputStream in = new ByteArrayInputStream(png.toByteArray());
        shadowOf(h.app.getContentResolver()).registerInputStream(uri, in);
        // The result is delivered synchronously, so the avatar is read without waiting.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.ImageView_Avatar)).getDrawable()).getBitmap();
        assertEquals(shown.getWidth(), shown.getHeight());
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2); // the picked green, through a JPEG
        assertEquals(0x2e, Color.red(pixel), 4);
        assertEquals(0x7d, Color.green(pixel), 4);
        assertEquals(0x32, Color.blue(pixel), 4);
    }

    @Test
    public void logOutGoesToSplashAndClearsPassword() throws Exception {
        Activity info = accountInfo();
        info.findViewById(R.id.ImageView_Exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Ok).performClick();
        // Confirming exit starts SplashActivity.
        assertEquals(SplashActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertFalse(AccountKeeper.isLogin(h.app));
        // Log-out also clears the saved password to an empty string.
        assertEquals("", AccountKeeper.getPwd(h.app));
    }
}

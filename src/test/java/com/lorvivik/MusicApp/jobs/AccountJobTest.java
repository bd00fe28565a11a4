/*
 * Drives the account screens end to end under Robolectric against the sign-in service at API. It
 * reaches that service over HTTP through Host.post and reads sent SMS codes through
 * StandinServer.smsSentTo. The helpers set up preconditions directly at the service: registered()
 * requests an SMS code and registers with it, and signedIn() logs in, optionally activates, and
 * saves sessionId, accountNo and lastUserId through SpUtils. Each test starts screens with Host,
 * clicks views and follows started activities with next or nextAfterAnswer. It then checks the
 * toast, the saved preferences and what details() reports for the session. Each test uses a
 * different mobile number.
 */
package com.lorvivik.MusicApp.jobs;

import static com.lorvivik.MusicApp.Host.text;
import static com.lorvivik.MusicApp.Host.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.Host;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.activity.PersonageDataActivity;
import com.lorvivik.MusicApp.added.activity.RegisterActivity;
import com.lorvivik.MusicApp.added.activity.ResetPwdActivity;
import com.lorvivik.MusicApp.added.activity.UserVipInfoActivity;
import com.lorvivik.MusicApp.added.activity.ValidRegisterActivity;
import com.lorvivik.MusicApp.util.SpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import standin.StandinServer;

/** Jobs 35 to 43: the account, from the side menu's header and the profile, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    /**
     * The base of every sign-in call the helpers make; paths such as user/login are appended to
     * it.
     */
    static final String API = "http://api.vendor.example:9000/vendor-api/api/";
    /**
     * Shared password, long enough to pass the length check that rejects "12345".
     */
    static final String PASSWORD = "secret1";

    /** An account registered at the sign-in stand-in with its SMS code. */
    static void registered(String mobile) throws Exception {
        Host.post(API + "user/getValidCode", "mobile", mobile, "type", "1");
        // The register call uses the code that the previous request sent to this number.
        Host.post(API + "user/register", "userName", mobile, "userPwd", PASSWORD,
                "validCode", StandinServer.smsSentTo(mobile));
    }

    /** A registered account signed in on this device (and activated if asked), as a login leaves it. */
    static String signedIn(Host host, String mobile, boolean activated) throws Exception {
        registered(mobile);
        // The login answer carries the session under data.sessionId.
        String session = Host.post(API + "user/login", "userName", mobile, "userPwd", PASSWORD)
                .getJSONObject("data").getString("sessionId");
        // An unactivated account is saved with an empty accountNo; the activation test waits for
        // this value to become non-empty.
        String accountNo = activated
                ? Host.post(API + "user/activate", "sessionId", session).getJSONObject("data").getString("accountNo") : "";
        // Saved the same way a login in the app leaves them, so the screens opened next treat the
        // user as signed in.
        SpUtils.put(host.app, "sessionId", session);
        SpUtils.put(host.app, "accountNo", accountNo);
        SpUtils.put(host.app, "lastUserId", mobile);
        return session;
    }

    /** What the sign-in stand-in holds for a session: its data, or the error code as "errorCode". */
    static JSONObject details(String session) throws Exception {
        JSONObject answer = Host.post(API + "user/details", "sessionId", session);
        // A refusal has no "data" key, so the whole answer is returned and callers read its
        // errorCode, for example "1002" after a session has ended.
        return answer.has("data") ? answer.getJSONObject("data") : answer;
    }

    /**
     * The view must be an EditText in the activity's layout, or the cast or the call fails.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** A row of a list, scrolled to and laid out. */
    static View row(Host host, Activity activity, int listId, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, hence the
        // settles around the scroll.
        RecyclerView list = activity.findViewById(listId);
        // Lets pending loads and layout finish before scrolling.
        host.settle();
        list.scrollToPosition(position);
        host.settle();
        // Throws NullPointerException if the row is still not bound after settling.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tapRow(Host host, Activity activity, int listId, int position) {
        row(host, activity, listId, position).performClick();
    }

    static String rowText(Host host, Activity activity, int position) {
        // Joins every text in the row with spaces; callers compare the result to a row label such
        // as R.string.nickname.
        return String.join(" ", Host.texts(row(host, activity, R.id.recyclerView, position)));
    }

    /** Waits until the activity asked for another screen, and starts that one. */
    static <T extends Activity> T nextAfterAnswer(Host host, Activity from, Class<T> expected) {
        // The screen asks for the next activity only after its HTTP answer arrives, so the test
        // waits for a started intent before calling host.next.
        host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return host.next(from, expected);
    }

    /** Home, then the side menu's header, as a signed-in user: the profile, once its details are in. */
    static PersonageDataActivity openProfile(Host host) {
        MainActivity main = host.start(MainActivity.class);
        // For a signed-in user, the side menu's header leads to the profile.
        main.findViewById(R.id.register_layout).performClick();
        PersonageDataActivity profile = host.next(main, PersonageDataActivity.class);
        // The nickname view fills once the details arrive; an account with no nickname shows its
        // phone number there, so a non-empty text means the answer came.
        host.waitFor(() -> text(profile, R.id.nickname).length() > 0);
        return profile;
    }

    static void offline(Host host) {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity check sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void logInFromTheSideMenuHeaderOpensTheProfile() throws Exception {
        Host host = new Host();
        String mobile = "13800000035";
        // Registered but not signed in, so the header leads to the login screen.
        registered(mobile);
        MainActivity main = host.start(MainActivity.class);

        main.findViewById(R.id.register_layout).performClick();
        RegisterActivity login = host.next(main, RegisterActivity.class);
        type(login, R.id.user_name_edt, mobile);
        type(login, R.id.psd_edt, PASSWORD);
        login.findViewById(R.id.register_btn).performClick();

        nextAfterAnswer(host, login, PersonageDataActivity.class);
        assertEquals(login.getString(R.string.login_successfully), toast());
        // The saved session must be live at the service and belong to this number.
        assertEquals(mobile, details((String) SpUtils.get(host.app, "sessionId", "")).getString("mobile"));
        assertEquals(mobile, SpUtils.get(host.app, "lastUserId", ""));
    }

    @Test
    public void registerWithThePhoneAndTheSmsCodeThenTheLoginIsPrefilled() throws Exception {
        Host host = new Host();
        String mobile = "13800000036";
        MainActivity main = host.start(MainActivity.class);
        main.findViewById(R.id.register_layout).performClick();
        RegisterActivity login = host.next(main, RegisterActivity.class);
        login.findViewById(R.id.phone_register).performClick();
        ValidRegisterActivity register = host.next(login, ValidRegisterActivity.class);

        type(register, R.id.iphone_edit, mobile);
        register.findViewById(R.id.send_valid_code).performClick();
        // Waits until the service has sent a code to this number before typing it.
        host.waitFor(() -> StandinServer.smsSentTo(mobile) != null);
        type(register, R.id.psd_edt1, PASSWORD);
        type(register, R.id.psd_edt2, PASSWORD);
        type(register, R.id.valid_code_edit, StandinServer.smsSentTo(mobile));
        register.findViewById(R.id.submit).performClick();

        // After registration the app returns to login with the number filled in.
        RegisterActivity again = nextAfterAnswer(host, register, RegisterActivity.class);
        assertEquals(mobile, text(again, R.id.user_name_edt));
        assertEquals(again.getString(R.string.valid_register_succeed), toast());
        // The account now exists: logging in with the password answers "0000", the success code
        // the other tests also expect.
        assertEquals("0000", Host.post(API + "user/login", "userName", mobile, "userPwd", PASSWORD).getString("errorCode"));
    }

    @Test
    public void resetAForgottenPasswordWithAnSmsCode() throws Exception {
        Host host = new Host();
        String mobile = "13800000037";
        registered(mobile);
        // The code sent at registration; the reset has to send a different one.
        String registerCode = StandinServer.smsSentTo(mobile);
        MainActivity main = host.start(MainActivity.class);
        main.findViewById(R.id.register_layout).performClick();
        RegisterActivity login = host.next(main, RegisterActivity.class);
        login.findViewById(R.id.forget_password).performClick();
        ResetPwdActivity reset = host.next(login, ResetPwdActivity.class);

        type(reset, R.id.iphone_edit, mobile);
        reset.findViewById(R.id.send_valid_code).performClick();
        // Waits until a new code replaces the registration code.
        host.waitFor(() -> !registerCode.equals(StandinServer.smsSentTo(mobile)));
        type(reset, R.id.psd_edt1, "fresh-pass");
        type(reset, R.id.psd_edt2, "fresh-pass");
        type(reset, R.id.valid_code_edit, StandinServer.smsSentTo(mobile));
        reset.findViewById(R.id.submit).performClick();

        nextAfterAnswer(host, reset, RegisterActivity.class);
        assertEquals(reset.getString(R.string.succeeded), toast());
        assertEquals("0000", Host.post(API + "user/login", "userName", mobile, "userPwd", "fresh-pass").getString("errorCode"));
        // The old password no longer works; the service answers "1004", the same code the
        // wrong-password test sees.
        assertEquals("1004", Host.post(API + "user/login", "userName", mobile, "userPwd", PASSWORD).getString("errorCode"));
    }

    @Test
    public void viewMyProfileShowsThePhoneForANameAndOffersActivation() throws Exception {
        Host host = new Host();
        signedIn(host, "13800000038", false);

        PersonageDataActivity profile = openProfile(host);

        // With no nickname set, the header shows the phone number.
        assertEquals("13800000038", text(profile, R.id.nickname));
        // The first four rows of the profile list, in this order; the tapRow indexes used below
        // rely on it.
        assertEquals(Arrays.asList(profile.getString(R.string.nickname), profile.getString(R.string.update_password),
                profile.getString(R.string.order_form_list), profile.getString(R.string.permission_activate)),
                Arrays.asList(rowText(host, profile, 0), rowText(host, profile, 1), rowText(host, profile, 2), rowText(host, profile, 3)));
    }

    @Test
    public void changeMyNickname() throws Exception {
        Host host = new Host();
        String session = signedIn(host, "13800000039", false);
        PersonageDataActivity profile = openProfile(host);

        // Row 0 opens the nickname dialog.
        tapRow(host, profile, R.id.recyclerView, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.newNickName, "Night Owl");
        dialog.findViewById(R.id.confirm).performClick();

        // Waits for the header to show the new name, which happens only after the service accepts
        // it.
        host.waitFor(() -> text(profile, R.id.nickname).equals("Night Owl"));
        assertEquals("Night Owl", details(session).getString("nickName"));
        assertEquals(profile.getString(R.string.succeeded), toast());
    }

    @Test
    public void changeMyPasswordThenLogInAgainWithTheNewOne() throws Exception {
        Host host = new Host();
        String mobile = "13800000040";
        String session = signedIn(host, mobile, false);
        PersonageDataActivity profile = openProfile(host);

        // Row 1 opens the password dialog.
        tapRow(host, profile, R.id.recyclerView, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.old_pwd_edit, PASSWORD);
        type(dialog, R.id.new_pwd_edit, "newer-pass");
        dialog.findViewById(R.id.confirm).performClick();
        // A password change signs the user out and moves to the login screen.
        RegisterActivity login = nextAfterAnswer(host, profile, RegisterActivity.class);

        // The empty sessionId here and "1002" from details show the old session ended both on the
        // device and at the service.
        assertEquals("", SpUtils.get(host.app, "sessionId", ""));
        assertEquals("1002", details(session).getString("errorCode"));
        // Login comes prefilled with the account's number, so only the new password is typed.
        assertEquals(mobile, text(login, R.id.user_name_edt));
        type(login, R.id.psd_edt, "newer-pass");
        login.findViewById(R.id.register_btn).performClick();
        nextAfterAnswer(host, login, PersonageDataActivity.class);
        assertEquals(mobile, details((String) SpUtils.get(host.app, "sessionId", "")).getString("mobile"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeMyAvatarFromTheGalleryCropped() throws Exception {
        Host host = new Host();
        String session = signedIn(host, "13800000041", false);
        // The picture goes in Pictures, under the same parent folder as host.music.
        File picture = new File(host.music.getParentFile(), "Pictures/me.jpg");
        picture.getParentFile().mkdirs();
        BufferedImage blue = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // Fills all 64 pixels of the 8 by 8 image row by row: i % 8 is x and i / 8 is y.
        for (int i = 0; i < 64; i++) blue.setRGB(i % 8, i / 8, 0x0000FF);
        ImageIO.write(blue, "jpg", picture);
        PersonageDataActivity profile = openProfile(host);

        // Tapping the avatar opens a dialog whose gallery choice starts an ACTION_PICK activity.
        profile.findViewById(R.id.Personage_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_gallery).performClick();
        // The gallery hands back the picked file.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with the file's URI.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop app writes its square into the file behind the output URI (res/xml/file_paths:
        // "external" is the shared storage root).
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The crop request works on the picked file.
        assertEquals(Uri.fromFile(picture), crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // For example, an output path of /external/x.jpg becomes x.jpg under the external storage
        // directory.
        File square = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external/", ""));
        // The picture is copied unchanged, so the uploaded avatar must match the original file
        // byte for byte.
        Files.copy(picture.toPath(), square.toPath());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // headImg stays empty until the upload reaches the service.
        host.waitFor(() -> details(session).getString("headImg").length() > 0);
        // headImg's URI path is read as a local file.
        File avatar = new File(Uri.parse(details(session).getString("headImg")).getPath());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(avatar.toPath()));
        // Home's side-menu header and a reopened profile show it too.
        MainActivity main = host.start(MainActivity.class);
        // 0x0000FF is the blue the picture was filled with.
        host.waitFor(() -> Host.shows(main.findViewById(R.id.register_image), 0x0000FF));
        PersonageDataActivity again = openProfile(host);
        host.waitFor(() -> Host.shows(again.findViewById(R.id.Personage_image), 0x0000FF));
    }

    @Test
    public void activateTheAccountFromTheMemberItemThenTheMemberCentreOpens() throws Exception {
        Host host = new Host();
        String session = signedIn(host, "13800000042", false);
        MainActivity main = host.start(MainActivity.class);
        main.findViewById(R.id.setting).performClick();

        // Row 0 of menu_recycleview is the member item.
        tapRow(host, main, R.id.menu_recycleview, 0);
        // For an unactivated account, the member item offers activation in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.activation).performClick();
        // accountNo stops being "" once activation succeeds.
        host.waitFor(() -> !SpUtils.get(host.app, "accountNo", "").equals(""));

        // The saved number must equal the one the service assigned.
        assertEquals(details(session).getString("accountNo"), SpUtils.get(host.app, "accountNo", ""));
        assertEquals(main.getString(R.string.activation_succeed), toast());
        // Once the account is activated, the same row opens the member centre instead of the
        // dialog.
        tapRow(host, main, R.id.menu_recycleview, 0);
        host.next(main, UserVipInfoActivity.class);
    }

    @Test
    public void logOutEndsTheSessionAndGoesHome() throws Exception {
        Host host = new Host();
        // The account is activated, so logging out must also clear a non-empty accountNo.
        String session = signedIn(host, "13800000043", true);
        PersonageDataActivity profile = openProfile(host);

        profile.findViewById(R.id.exitRegister).performClick();
        // btn_sure confirms the logout in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        nextAfterAnswer(host, profile, MainActivity.class);

        // Both saved keys are cleared, and the service no longer accepts the session.
        assertEquals("", SpUtils.get(host.app, "sessionId", ""));
        assertEquals("", SpUtils.get(host.app, "accountNo", ""));
        assertEquals("1002", details(session).getString("errorCode"));
        assertEquals(profile.getString(R.string.logout_succeed), toast());
    }

    /** The forms check their fields before anything is sent. */
    @Test
    public void loginAndRegisterFormsRefuseBadFieldsLocally() throws Exception {
        Host host = new Host();
        RegisterActivity login = host.start(RegisterActivity.class);
        // With an empty form, the username is checked first.
        login.findViewById(R.id.register_btn).performClick();
        assertEquals(login.getString(R.string.username_not_null), toast());
        type(login, R.id.user_name_edt, "13800000050");
        login.findViewById(R.id.register_btn).performClick();
        assertEquals(login.getString(R.string.password_not_null), toast());

        String mobile = "13800000051";
        ValidRegisterActivity register = host.start(ValidRegisterActivity.class);
        // Contains an x, so the number is refused and no code is requested.
        type(register, R.id.iphone_edit, "1380000x051");
        register.findViewById(R.id.send_valid_code).performClick();
        assertEquals(register.getString(R.string.enter_correct_number), toast());
        type(register, R.id.iphone_edit, mobile);
        type(register, R.id.psd_edt1, PASSWORD);
        // Mismatched passwords are reported before their length.
        type(register, R.id.psd_edt2, PASSWORD + "x");
        register.findViewById(R.id.submit).performClick();
        assertEquals(register.getString(R.string.password_inconformity), toast());
        // A five-character password is refused as too short.
        type(register, R.id.psd_edt1, "12345");
        type(register, R.id.psd_edt2, "12345");
        register.findViewById(R.id.submit).performClick();
        assertEquals(register.getString(R.string.import_password_hint), toast());
        // The passwords are now valid, but the code field is empty.
        type(register, R.id.psd_edt1, PASSWORD);
        type(register, R.id.psd_edt2, PASSWORD);
        register.findViewById(R.id.submit).performClick();
        assertEquals(register.getString(R.string.validcode_not_null), toast());

        // Lets any request the clicks might have started finish, so the checks below would see it.
        host.settle();
        assertNull(StandinServer.smsSentTo(mobile));
        // No account was made, so the login answers "1003".
        assertEquals("1003", Host.post(API + "user/login", "userName", mobile, "userPwd", PASSWORD).getString("errorCode"));
    }

    /** The profile's dialogs check the nickname's and the new password's length before sending. */
    @Test
    public void profileDialogsRefuseALongNicknameAndAShortPassword() throws Exception {
        Host host = new Host();
        String session = signedIn(host, "13800000052", false);
        PersonageDataActivity profile = openProfile(host);

        tapRow(host, profile, R.id.recyclerView, 0);
        Dialog nickname = ShadowDialog.getLatestDialog();
        // Sixteen characters, one over the limit named by at_most_fifteen.
        type(nickname, R.id.newNickName, "sixteen chars ab");
        nickname.findViewById(R.id.confirm).performClick();
        assertEquals(profile.getString(R.string.at_most_fifteen), toast());
        // The dialog stays open after the refusal.
        assertTrue(nickname.isShowing());

        tapRow(host, profile, R.id.recyclerView, 1);
        Dialog password = ShadowDialog.getLatestDialog();
        type(password, R.id.old_pwd_edit, PASSWORD);
        // Five characters is refused here as it is in the register form.
        type(password, R.id.new_pwd_edit, "12345");
        password.findViewById(R.id.confirm).performClick();
        assertEquals(profile.getString(R.string.newpassword_length_toast), toast());

        host.settle();
        // The nickname is still empty and the old password still works, so neither dialog sent
        // anything.
        assertEquals("", details(session).getString("nickName"));
        assertEquals("0000", Host.post(API + "user/login", "userName", "13800000052", "userPwd", PASSWORD).getString("errorCode"));
    }

    /** A refusal of the sign-in service is shown with its code (Util.errCodeToast) and changes nothing here. */
    @Test
    public void refusalsOfTheSignInServiceShowTheirCode() throws Exception {
        Host host = new Host();
        String mobile = "13800000053";
        registered(mobile);
        RegisterActivity login = host.start(RegisterActivity.class);
        type(login, R.id.user_name_edt, mobile);
        // The service refuses the wrong password with "1004".
        type(login, R.id.psd_edt, "not-the-password");
        login.findViewById(R.id.register_btn).performClick();
        String failed = login.getString(R.string.failure);
        // The toast appears only after the HTTP answer, as the failure text followed by the code
        // in brackets, for example "<failure> (1004)".
        host.waitFor(() -> (failed + " (1004)").equals(toast()));
        assertEquals("", SpUtils.get(host.app, "sessionId", ""));

        ValidRegisterActivity register = host.start(ValidRegisterActivity.class);
        type(register, R.id.iphone_edit, "13800000054");
        type(register, R.id.psd_edt1, PASSWORD);
        type(register, R.id.psd_edt2, PASSWORD);
        // No code was ever requested for this number, so the service refuses "000000" with "1006".
        type(register, R.id.valid_code_edit, "000000");
        register.findViewById(R.id.submit).performClick();
        host.waitFor(() -> (failed + " (1006)").equals(toast()));
        // After the refusal the form stays open and starts no other screen.
        assertNull(shadowOf(register).peekNextStartedActivity());
    }

    /** Offline, login and the profile are not attempted. */
    @Test
    public void offlineTheLoginAndTheProfileSayNoNetwork() throws Exception {
        Host host = new Host();
        String mobile = "13800000055";
        registered(mobile);
        MainActivity main = host.start(MainActivity.class);
        // The network goes away only after MainActivity has started.
        offline(host);

        main.findViewById(R.id.register_layout).performClick();
        RegisterActivity login = host.next(main, RegisterActivity.class);
        type(login, R.id.user_name_edt, mobile);
        type(login, R.id.psd_edt, PASSWORD);
        login.findViewById(R.id.register_btn).performClick();
        host.settle();
        assertEquals(main.getString(R.string.no_network), toast());
        // Nothing is saved after the failed attempt.
        assertEquals("", SpUtils.get(host.app, "sessionId", ""));

        // The helper's HTTP calls still succeed here; only the connectivity state seen by the app
        // was changed.
        signedIn(host, "13800000056", false);
        main.findViewById(R.id.register_layout).performClick();
        // Now signed in, the header would open the profile; offline it only shows the toast and
        // starts no activity.
        assertEquals(main.getString(R.string.no_network), toast());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }
}

/*
 * Robolectric tests drive three picture screens against the backend object from Host: the central
 * copy screen with gallery pictures, the two credit-card photos, and the bank-card scan. Each test
 * logs in, builds the activity, taps through its checks and then reads back what the backend
 * stored through backend.list, profile() and uploads(). The failure tests first break one step,
 * either by deleting a picked file or by removing part of the store. They check that the screen
 * stays open with its loading dialog dismissed, then repair the break and retry.
 * CommonUtils.lastClickTime is cleared before taps that follow closely on an earlier one.
 */
package com.br.welviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.br.welviza.activity.CenterDocMutiActivity;
import com.br.welviza.activity.CreditCardTakePhotoActivity;
import com.br.welviza.activity.MyDataBankInfoActivity;
import com.br.welviza.appconfig.SPConfig;
import com.example.xlib.utils.CommonUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends Host {

    /**
     * Fetched from the backend on every call, so it shows the profile as the app's latest requests
     * left it. Several tests also change the store through it before logging in.
     */
    private JsonObject profile() {
        return backend.user("13800000001").getAsJsonObject("profile");
    }

    /** The central copy screen with the text typed and three pictures picked from the device. */
    private CenterDocMutiActivity centralCopy() {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CenterDocMutiActivity.class);
        // The type extra comes back as the post's type field, which the upload test asserts as
        // "2".
        intent.putExtra("type", 2);
        CenterDocMutiActivity activity = Robolectric.buildActivity(CenterDocMutiActivity.class, intent).setup().get();
        // The first two taps on the toolbar action show the checks running in order: the text is
        // checked before the pictures.
        click(activity, R.id.toolbar_right);
        assertEquals("请输入所需要上传的文案", ShadowToast.getTextOfLatestToast());
        RegisterTest.type(activity, R.id.center_doc_edit, "秒到账");
        click(activity, R.id.toolbar_right);
        assertEquals("请选择要上传的图片", ShadowToast.getTextOfLatestToast());

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // listFiles() returns null when the folder is missing or unreadable, and the ternary then
        // loops over nothing. Removing leftovers keeps only this test's three files in the folder.
        for (File old : pictures.listFiles() == null ? new File[0] : pictures.listFiles()) {
            old.delete();
        }
        for (int i = 0; i < 3; i++) {
            // Each file gets a different modification time: p0 the oldest at 1,000,000 ms, p1 at
            // 2,000,000 ms and p2 the newest at 3,000,000 ms.
            picture(new File(pictures, "p" + i + ".png")).setLastModified(1000000L * (i + 1));
        }
        GridView grid = activity.findViewById(R.id.noScrollgridview);
        grid.performItemClick(null, 0, 0);
        // For three picked pictures the adapter holds four items, one more than the pictures.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        // A tap within half a second of the last one, even in an earlier test, counts as a double tap.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        return activity;
    }

    @Test
    public void centralCopyUploadsPicturesThenPostsThem() {
        CenterDocMutiActivity activity = centralCopy();
        // With text and pictures present, this third tap passes both checks. The activity finishes
        // with result code 10011 once the copy is posted.
        click(activity, R.id.toolbar_right);
        waitFor(activity::isFinishing);
        assertEquals(10011, shadowOf(activity).getResultCode());
        assertEquals(3, uploads().size());
        // Index 1 is read because the copy list already held one entry before this post, so the
        // new copy is second.
        JsonObject copy = backend.list("copies").get(1).getAsJsonObject();
        assertEquals("秒到账", copy.get("content").getAsString());
        assertEquals("2", copy.get("type").getAsString());
        String host = "http://127.0.0.1:18080/files/";
        // With uploads a, b and c, this builds host+a,host+b,host+c. The join puts the host after
        // each comma, and the leading host covers the first name, in the order the files were
        // uploaded.
        assertEquals(host + String.join("," + host, uploads()), copy.get("imgs").getAsString());
    }

    @Test
    public void aFailedCentralCopyKeepsTheScreenAndSaysWhy() {
        CenterDocMutiActivity activity = centralCopy();
        // mPhotoList is private, so it is read by reflection. Its first entry is deleted below, so
        // the first upload has no file.
        List<MediaBean> picked = ReflectionHelpers.getField(activity, "mPhotoList");
        File missing = new File(picked.get(0).getOriginalPath());
        missing.delete();
        // With invalid image data disallowed, Robolectric's bitmap decoder no longer returns a
        // placeholder bitmap for unreadable input, so the deleted file can make the upload fail.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        click(activity, R.id.toolbar_right);
        waitForToast("文件不存在，请修改文件路径");
        // The loading dialog must be dismissed after the failure, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // picture(...) puts the deleted file back at its old path, so the picked list is usable
        // again.
        picture(missing);
        // Without its copies the stand-in fails the post and closes the connection unanswered.
        backend.store.remove("copies");
        // The previous tap happened moments ago, so the click time is cleared again.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        click(activity, R.id.toolbar_right);
        waitForToast("网络请求失败");
        // There are three uploads in all. The first attempt stored none, and the second uploaded
        // every picture before its post failed.
        assertEquals(3, uploads().size());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The typed text survives the failure, so a retry needs no retyping.
        assertEquals("秒到账", ((TextView) activity.findViewById(R.id.center_doc_edit)).getText().toString());
    }

    @Test
    public void creditCardPhotosAreUploadedAndSubmitted() {
        loginAs("13800000001");
        CreditCardTakePhotoActivity activity = Robolectric.buildActivity(CreditCardTakePhotoActivity.class).setup().get();
        click(activity, R.id.tv_next);
        // Next with no photo names the first empty slot. Once that slot's photo is taken, the
        // message moves to the second slot.
        assertEquals("请先拍手持信用卡正面半身照", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.front_iv1);
        // Tapping a slot shows a dialog, and takePhoto is handed that dialog's ll_i_know view to
        // go on to the photo.
        takePhoto(activity, ShadowDialog.getLatestDialog().findViewById(R.id.ll_i_know));
        click(activity, R.id.tv_next);
        assertEquals("请先拍信用卡正面", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.front_iv2);
        takePhoto(activity, ShadowDialog.getLatestDialog().findViewById(R.id.ll_i_know));
        click(activity, R.id.tv_next);
        // With both photos taken, Next shows a warning dialog about lending the account. It must
        // be confirmed before anything is sent.
        assertEquals("请勿将账户借给他人使用", MainTest.dialogText());
        MainTest.confirm();
        waitFor(() -> backend.lastParams.containsKey("user/improve_new"));
        // Type "3" marks this as the credit-card submission on user/improve_new.
        assertEquals("3", backend.lastParams.get("user/improve_new").get("type"));
        JsonObject files = profile().getAsJsonObject("auth_file");
        // Uploads keep the tap order: upload 0 is slot one's hand photo and upload 1 is slot two's
        // card front.
        assertEquals("http://127.0.0.1:18080/files/" + uploads().get(0), files.get("creditcard_hand").getAsString());
        assertEquals("http://127.0.0.1:18080/files/" + uploads().get(1), files.get("creditcard_front").getAsString());
        // The wait ends only when the saved user info shows img_step2 "2", so the app saved the
        // profile that came back from the submission.
        waitFor(() -> "2".equals(SPConfig.getInstance(activity).getUserInfo().getProfile().getStatus_data().getImg_step2()));
    }

    @Test
    public void creditCardPhotosOnTheServerAreSubmittedWithoutARetake() {
        // These store edits come before loginAs and before the screen is built, so both start from
        // the changed settings and profile.
        backend.store.getAsJsonObject("global").addProperty("authentication_auth", "0");
        JsonObject files = profile().getAsJsonObject("auth_file");
        // Both photos already have server URLs, so nothing has to be taken before Next.
        files.addProperty("cardbank_hand", "http://127.0.0.1:18080/files/m1_card_hand.png");
        files.addProperty("card_back", "http://127.0.0.1:18080/files/m1_cardbank_back.png");
        // img_step2 starts at "0", and the final wait sees it become "2" only after the retried
        // submission succeeds.
        profile().getAsJsonObject("status_data").addProperty("img_step2", "0");
        loginAs("13800000001");
        CreditCardTakePhotoActivity activity = Robolectric.buildActivity(CreditCardTakePhotoActivity.class).setup().get();
        // Without the profile's status the stand-in fails the submission and closes the connection unanswered.
        JsonObject status = profile().remove("status_data").getAsJsonObject();
        click(activity, R.id.tv_next);
        MainTest.confirm();
        waitForToast("网络请求失败");
        // After the failed submission the screen stays open, ready for the retry below.
        assertFalse(activity.isFinishing());

        profile().add("status_data", status);
        click(activity, R.id.tv_next);
        MainTest.confirm();
        waitFor(() -> "2".equals(profile().getAsJsonObject("status_data").get("img_step2").getAsString()));
        // The retry goes to user/upload_img with type "2".
        assertEquals("2", backend.lastParams.get("user/upload_img").get("type"));
        // The hand photo that was already on the server is not sent back.
        assertFalse(backend.lastParams.get("user/upload_img").containsKey("cardbank_hand"));
        // No upload at all: no photo was retaken.
        assertEquals(0, uploads().size());
    }

    @Test
    public void aRetriedCreditCardUploadKeepsEachPhotoInItsSlot() {
        loginAs("13800000001");
        CreditCardTakePhotoActivity activity = Robolectric.buildActivity(CreditCardTakePhotoActivity.class).setup().get();
        // Slot one (the hand photo) is filled first, then slot two (the card front).
        for (int slot : new int[]{R.id.front_iv1, R.id.front_iv2}) {
            MerchantPhotoTest.photo(activity, slot);
        }
        // front2Img is private. Its frontPath2 entry is slot two's file, which is deleted so the
        // upload stops after slot one.
        Map<String, String> second = ReflectionHelpers.getField(activity, "front2Img");
        File missing = new File(second.get("frontPath2"));
        missing.delete();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        click(activity, R.id.tv_next);
        MainTest.confirm();
        waitForToast("文件不存在，请修改文件路径");
        // One upload: slot one's photo was stored before slot two's file was found missing.
        assertEquals(1, uploads().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        picture(missing);
        click(activity, R.id.tv_next);
        MainTest.confirm();
        waitFor(() -> backend.lastParams.containsKey("user/improve_new"));
        JsonObject files = profile().getAsJsonObject("auth_file");
        // The retry uploads both photos again: upload 1 is the hand photo and upload 2 the front.
        // The earlier upload 0 is not reused, and each URL lands in its own slot.
        assertEquals("http://127.0.0.1:18080/files/" + uploads().get(1), files.get("creditcard_hand").getAsString());
        assertEquals("http://127.0.0.1:18080/files/" + uploads().get(2), files.get("creditcard_front").getAsString());
    }

    @Test
    public void bankCardScanFillsTheFieldsAndIsSubmitted() {
        // Changed before loginAs, so the logged-in profile already carries credit "0".
        profile().getAsJsonObject("status_data_new").addProperty("credit", "0");
        loginAs("13800000001");
        MyDataBankInfoActivity activity = Robolectric.buildActivity(MyDataBankInfoActivity.class).setup().get();
        click(activity, R.id.next_btn_ok);
        // One tap gives two toasts: the scan prompt first, then the card-number prompt, which is
        // the latest.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("请扫描银行卡"));
        assertEquals("请填写银行卡卡号", ShadowToast.getTextOfLatestToast());

        // With CAMERA granted, tapping the scan icon starts an activity, read back below as the
        // scanner intent.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(activity, R.id.iv_bank_card);
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        Intent result = new Intent();
        // The result carries the card number as a char array in StringR, and the bank name with a
        // trailing space in StringBN. It also carries a real picture file in path and an int array
        // in PicR.
        result.putExtra("StringR", "6222020000000000009".toCharArray());
        result.putExtra("StringBN", "工商银行 ");
        result.putExtra("StringCT", "借记卡");
        result.putExtra("path", picture(new File(activity.getCacheDir(), "scan.png")).getPath());
        result.putExtra("PicR", new int[]{0});
        // The result comes back under request code 10011. The bank field then shows the name
        // without its trailing space, and the status label marks the card as scanned.
        shadowOf(activity).receiveResult(scanner, 10011, result);
        assertEquals("工商银行", ((TextView) activity.findViewById(R.id.activity_edit_bank_addr)).getText().toString());
        assertEquals("已扫描", ((TextView) activity.findViewById(R.id.tv_idcard_iv_bank_card_ok)).getText().toString());

        RegisterTest.type(activity, R.id.activity_edit_bank_card_no, "6222020000000000009");
        // Without the user's profile the stand-in fails the submission and closes the connection unanswered.
        JsonObject user = backend.user("13800000001");
        // remove() hands back the profile, which is kept so it can be put back for the retry.
        JsonObject profile = user.remove("profile").getAsJsonObject();
        click(activity, R.id.next_btn_ok);
        waitForToast("网络请求失败");
        assertFalse(activity.isFinishing());

        user.add("profile", profile);
        click(activity, R.id.next_btn_ok);
        // The next activity starts only after a successful submission, so waiting for it waits for
        // the server's answer.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("6222020000000000009", profile().get("bank_no").getAsString());
        // The failed first submission had already uploaded the scan picture as upload 0. The retry
        // uploads it again, so bank_front is upload 1.
        assertEquals("http://127.0.0.1:18080/files/" + uploads().get(1), profile().get("bank_front").getAsString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreditCardTakePhotoActivity.class.getName(), next.getComponent().getClassName());
        // The credit-card screen opened next gets both is_ok and is_single set to true.
        assertTrue(next.getBooleanExtra("is_ok", false));
        assertTrue(next.getBooleanExtra("is_single", false));
    }
}

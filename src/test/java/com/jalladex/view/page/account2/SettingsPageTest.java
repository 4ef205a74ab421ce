/*
 * Covers the settings screens end to end. Each test opens the Settings row of the profile, acts in
 * the UI, then checks the server's user record to confirm the change was saved there. Helpers look
 * users up by id in the server's collection. pickPhoto plays the device's photo picker by writing
 * a real PNG and delivering it as the activity result. Dialog buttons are tapped by their
 * upper-cased labels.
 */
package com.jalladex.view.page.account2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (issue 18 job 2), edit profile, photos and emails (job 3), privacy, password, blocked users and closing the account (job 4) */
public class SettingsPageTest extends AppHarness {

    private void openSettings() throws Exception {
        openProfileRow(R.string.settings);
    }

    /**
     * A linear scan of the server's user records by id that returns null when none matches; the
     * account-closing test relies on that null to show the record is gone.
     */
    private JSONObject user(int id) throws Exception {
        for (JSONObject u : server.collection("user")) if (u.getInt("id") == id) return u;
        return null;
    }

    /**
     * The signed-in sample user has id 101 in the sample data.
     */
    private JSONObject ana() throws Exception {
        return user(101);
    }

    @Test
    public void listsTheSettingsAndShowsAbout() throws Exception {
        openSettings();
        for (int row : new int[]{R.string.edit_profile, R.string.account_email_addresses, R.string.privacy, R.string.help_feedback, R.string.logout}) {
            find(activity.getString(row));
        }
        tap(activity.getString(R.string.about));
        find("Vista College");
        find(activity.getString(R.string.terms_of_use));
    }

    @Test
    public void editsTheNameAndBio() throws Exception {
        openSettings();
        tap(activity.getString(R.string.edit_profile));
        // Tapping a shown value opens the same text field, subpage_update_status_edittext, for the
        // first name, the last name and the bio alike.
        tap("Ana");
        type(R.id.subpage_update_status_edittext, "Anita");
        tap(activity.getString(R.string.done));
        find("Anita");
        // Checked right after Done, so the first name has reached the server before the other
        // edits start.
        assertEquals("Anita", ana().getString("firstname"));
        tap("Lopez");
        type(R.id.subpage_update_status_edittext, "Lopes");
        tap(activity.getString(R.string.done));
        tap("Study group for MATH 101");
        type(R.id.subpage_update_status_edittext, "Chess on Fridays");
        tap(activity.getString(R.string.done));
        back();
        back(); // the Profile tab shows the new name and bio
        find("Anita Lopes");
        find("Chess on Fridays");
    }

    @Test
    public void addsAndRemovesAnEmailAndRefusesABadOne() throws Exception {
        openSettings();
        tap(activity.getString(R.string.account_email_addresses));
        tap(activity.getString(R.string.add_email));
        // A malformed address must be refused with the validation message before a valid one is
        // typed into the same field.
        type(R.id.subpage_add_email_edittext, "ana@@vista");
        tap(activity.getString(R.string.done));
        find(activity.getString(R.string.please_enter_valid_email));
        tap(activity.getString(R.string.ok).toUpperCase());
        type(R.id.subpage_add_email_edittext, "ana.lopez@vista.edu");
        tap(activity.getString(R.string.done));
        find(activity.getString(R.string.secondary_emails));
        assertEquals("ana.lopez@vista.edu", ana().getJSONArray("secondary_emails").getJSONObject(0).getString("secondary_email"));
        tap(activity.getString(R.string.remove));
        // The first tap opens a confirmation dialog, and this upper-cased label is its button.
        tap(activity.getString(R.string.remove).toUpperCase());
        assertEquals(0, ana().getJSONArray("secondary_emails").length());
    }

    @Test
    public void hidesGroupMembershipsAndClosesTheAccount() throws Exception {
        openSettings();
        tap(activity.getString(R.string.privacy));
        tap(activity.getString(R.string.show_my_group_memberships));
        // One tap on the row switches it off; the server keeps the flag as an integer, with 0
        // meaning hidden.
        assertEquals(0, ana().getInt("is_membership_visible"));
        tap(activity.getString(R.string.close_account));
        find(activity.getString(R.string.account_close_confirmation));
        type(R.id.dialog_content_edittext, "Graduating");
        tap(activity.getString(R.string.yes).toUpperCase());
        find(activity.getString(R.string.account_closed));
        // Closing the account removes the user's record, so the lookup returns null.
        assertTrue(ana() == null);
    }

    @Test
    public void changesThePassword() throws Exception {
        openSettings();
        tap(activity.getString(R.string.privacy));
        tap(activity.getString(R.string.change_password));
        type(R.id.subpage_change_password_current_edittext, "secret1");
        type(R.id.subpage_change_password_new_edittext, "secret9");
        type(R.id.subpage_change_password_confirm_edittext, "secret9");
        tap(activity.getString(R.string.done));
        // Success is shown only as a toast, read through Robolectric's shadow, and the server then
        // holds the new password unhashed.
        assertEquals(activity.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        assertEquals("secret9", ana().getString("password"));
    }

    @Test
    public void listsTheBlockedUsersAndUnblocksOne() throws Exception {
        openSettings();
        tap(activity.getString(R.string.privacy));
        tap(activity.getString(R.string.blocked_users));
        find("Max Turner");
        // Only blocked users are listed; a user who merely shares a conversation must not appear.
        assertFalse(texts().contains("Ben Okafor")); // a conversation of a user not blocked
        tap("Max Turner");
        tap(activity.getString(R.string.unblock).toUpperCase());
        find(activity.getString(R.string.no_blocked_users));
        assertFalse(user(12000).getBoolean("is_blocked"));
    }

    /** the photo library's answer, as the device hands it back: a picked PNG file */
    private void pickPhoto() throws Exception {
        tap(activity.getString(R.string.photo_library));
        // A 60 by 40 ARGB bitmap compressed as PNG at quality 100 gives the app a real, decodable
        // image file.
        File png = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping the photo library started an activity for result; its intent is fetched and
        // answered with RESULT_OK and the file's URI, as the picker would answer.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        settle();
    }

    @Test
    public void uploadsTheCoverAndProfilePhotos() throws Exception {
        openSettings();
        tap(activity.getString(R.string.edit_profile));
        tap(activity.getString(R.string.change_cover_picture));
        pickPhoto();
        waitFor(activity.getString(R.string.change_profile_picture));
        // Only the prefix is checked, so any file name the server chooses under uploads passes.
        assertTrue(ana().getString("cover_photo_url").startsWith("http://127.0.0.1:8089/uploads/"));
        tap(activity.getString(R.string.change_profile_picture));
        pickPhoto();
        tap(activity.getString(R.string.done)); // the crop page's square frame
        // Settling lets the cropped upload finish before the avatar URL is read.
        settle();
        assertTrue(ana().getString("avatar_url").startsWith("http://127.0.0.1:8089/uploads/"));
    }
}

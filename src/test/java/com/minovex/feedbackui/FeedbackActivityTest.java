/*
 * Drives the feedback screen under Robolectric. Each test clears FeedbackUIManager's singleton,
 * shows the screen from a plain host activity with a JSON config whose serverFilePath points at a
 * LocalFeedbackServer, and builds the FeedbackActivity from the intent the host started. Helpers
 * answer the image picker with a temp file, and submit the form and then pump the main looper
 * until the screen finishes or a toast appears. The tests cover the rule that config is taken only
 * once, the posted fields, headers and files, when submit is enabled, the four-image limit, a
 * failed upload and hiding the keyboard.
 */
package com.minovex.feedbackui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;

import com.minovex.feedback.LocalFeedbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * A new server per test, so a status set by one test never reaches another; tearDown closes
     * it.
     */
    private LocalFeedbackServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = new LocalFeedbackServer();
        // The singleton is static and a later init does not replace its config, so without this
        // reset every later test would keep the first test's config and its closed server's url.
        FeedbackUIManager.instance = null;
        // Host for show: FeedbackUIManager starts the screen from it, and the started intent is
        // read back from its shadow.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private String config() {
        // Every value is a JSON string, versionCode included; the submit test expects "20" back as
        // version_code and "k1" as the X-Api-Key header.
        return "{\"apiKey\":\"k1\",\"secret\":\"s1\",\"serverFilePath\":\"" + server.url()
                + "\",\"packageName\":\"pkg\",\"versionName\":\"2.0\",\"versionCode\":\"20\",\"uuid\":\"u\",\"uid\":\"7\"}";
    }

    private FeedbackActivity open(boolean topics, String extension) {
        FeedbackUIManager.show(game, config(), topics, extension);
        // Robolectric records the start but does not launch it, so the screen is built from the
        // recorded intent and run through its lifecycle with setup.
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
    }

    /** Taps a slot's image and answers the picker with a new file; false when no picker opened. */
    private boolean pickImage(FeedbackActivity screen, int slot) throws Exception {
        FeedbackBinding.bind(screen).imageList.getChildAt(slot).findViewById(R.id.uploadIv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The list holds every start made for a result, the screen's own start included.
        if (pick == null || !Intent.ACTION_PICK.equals(pick.intent.getAction())) {
            return false;
        }
        // A three-byte file in the screen's cache dir; the submit test expects an upload entry
        // starting "images/img" and ending "3 bytes)".
        File image = File.createTempFile("img", ".png", screen.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {1, 2, 3});
        }
        // Answers the pick as if the user chose the file: RESULT_OK with the file's uri as data.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return true;
    }

    private LocalFeedbackServer.Received submitAndWaitForClose(FeedbackActivity screen) throws Exception {
        FeedbackBinding.bind(screen).submitButton.performClick();
        // The request is read first; the loop then waits up to 200 × 10 ms, about two seconds,
        // idling the main looper each round so the upload's result can be handled, and stops once
        // the screen is finishing or any toast has shown.
        LocalFeedbackServer.Received received = server.take();
        for (int i = 0; i < 200 && !screen.isFinishing() && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return received;
    }

    @Test
    public void showBeforeInitOnlyLogsAndShowWithConfigOpensTheScreenOnce() {
        // With no config and the singleton cleared, show starts nothing.
        FeedbackUIManager.show(game, true, "{}");
        assertNull(shadowOf(game).getNextStartedActivity());

        FeedbackUIManager.show(game, config(), false, "{\"a\":\"b\"}");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("is_show_topic_view", true));
        assertEquals("{\"a\":\"b\"}", started.getStringExtra("extension_msg"));

        // A second init is ignored: apiKey stays k1 from the first config.
        FeedbackUIManager.init("{\"apiKey\":\"other\"}");
        assertEquals("k1", FeedbackUIManager.instance.getConfig().apiKey);
    }

    @Test
    public void submitSendsFormExtensionAndImageThenClosesWithToastAndRemembersEmail() throws Exception {
        FeedbackActivity screen = open(true, "{\"level\":\"12\",\"app\":\"from-game\"}");
        FeedbackBinding v = FeedbackBinding.bind(screen);
        // The form is laid out on screen, not squeezed to nothing by the submit bar.
        for (View field : new View[] {v.topicGroup, v.contentEdit, v.imageList, v.emailEdit}) {
            Rect shown = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is on screen, and a zero
            // height would mean the view was squeezed to nothing.
            assertTrue(field.getGlobalVisibleRect(shown) && shown.height() > 0);
        }
        ((RadioButton) screen.findViewById(R.id.feedback_topic_other)).performClick();
        v.contentEdit.setText("Stuck on level 12");
        v.emailEdit.setText("me@example.com");
        assertTrue(pickImage(screen, 0));
        // The counter reads picked/limit, with a limit of 4.
        assertEquals("1/4", v.imageCountText.getText().toString());

        LocalFeedbackServer.Received received = submitAndWaitForClose(screen);
        assertEquals("Stuck on level 12", received.fields.get("feedback"));
        assertEquals("other", received.fields.get("type"));
        assertEquals("me@example.com", received.fields.get("contact"));
        assertEquals("20", received.fields.get("version_code"));
        // Keys from the extension JSON arrive as plain form fields next to the built-in ones.
        assertEquals("12", received.fields.get("level"));
        // The caller's extension keys win over the built-in ones.
        assertEquals("from-game", received.fields.get("app"));
        assertEquals(1, received.files.size());
        assertTrue(received.files.get(0), received.files.get(0).startsWith("images/img") && received.files.get(0).endsWith("3 bytes)"));
        assertEquals("k1", received.headers.get("X-Api-Key"));
        // Only the signature's length is checked, not its value.
        assertEquals(64, received.headers.get("X-Signature").length());
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.feedback_success_message), ShadowToast.getTextOfLatestToast());

        // A new screen pre-fills the email from the last successful submit.
        assertEquals("me@example.com", FeedbackBinding.bind(open(true, null)).emailEdit.getText().toString());
    }

    @Test
    public void submitNeedsContentAndATopicUnlessTopicsAreHidden() {
        FeedbackActivity screen = open(true, null);
        FeedbackBinding v = FeedbackBinding.bind(screen);
        // A fresh screen with topics shown starts disabled, with the disabled overlay visible.
        assertFalse(v.submitButton.isEnabled());
        assertEquals(View.VISIBLE, v.submitDisabledView.getVisibility());
        v.contentEdit.setText("text");
        assertFalse(v.submitButton.isEnabled());
        ((RadioButton) screen.findViewById(R.id.feedback_topic_error)).performClick();
        assertTrue(v.submitButton.isEnabled());
        // Once enabled, the overlay is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, v.submitDisabledView.getVisibility());
        v.contentEdit.setText("");
        // Emptying the content disables submit again, so both conditions are checked again on
        // every change.
        assertFalse(v.submitButton.isEnabled());

        FeedbackBinding hidden = FeedbackBinding.bind(open(false, null));
        // With topics hidden the group is GONE and content alone enables submit.
        assertEquals(View.GONE, hidden.topicGroup.getVisibility());
        hidden.contentEdit.setText("text");
        assertTrue(hidden.submitButton.isEnabled());
    }

    @Test
    public void fourImagesFillTheListAndDeletingOneBringsTheAddSlotBack() throws Exception {
        FeedbackActivity screen = open(true, null);
        FeedbackBinding v = FeedbackBinding.bind(screen);
        for (int i = 0; i < 4; i++) {
            assertTrue(pickImage(screen, i));
        }
        assertEquals("4/4", v.imageCountText.getText().toString());
        // With four images there is no add slot, so the list has exactly four children.
        assertEquals(4, v.imageList.getChildCount());
        for (int i = 0; i < 4; i++) {
            // No tap on a filled slot opens a picker.
            assertFalse("no fifth image", pickImage(screen, i));
        }

        // Deleting slot 1 leaves three images and puts an add slot back at index 3: four children,
        // and the add slot's delete control is INVISIBLE.
        v.imageList.getChildAt(1).findViewById(R.id.deleteFl).performClick();
        assertEquals("3/4", v.imageCountText.getText().toString());
        assertEquals(4, v.imageList.getChildCount());
        assertEquals(View.INVISIBLE, v.imageList.getChildAt(3).findViewById(R.id.deleteFl).getVisibility());
        assertTrue(pickImage(screen, 3));

        // After the refill, two deletes at index 0 take the count from 4 to 2, leaving 2 images
        // plus the add slot, three children.
        v.imageList.getChildAt(0).findViewById(R.id.deleteFl).performClick();
        v.imageList.getChildAt(0).findViewById(R.id.deleteFl).performClick();
        assertEquals("2/4", v.imageCountText.getText().toString());
        assertEquals(3, v.imageList.getChildCount());
    }

    @Test
    public void failedUploadKeepsTheScreenAndTheTextAndSaysSo() throws Exception {
        // A 500 answer makes the upload fail.
        server.status = 500;
        FeedbackActivity screen = open(false, null);
        FeedbackBinding.bind(screen).contentEdit.setText("text");
        // The request still reaches the server, but the screen stays open with its text and shows
        // the failure toast.
        assertNotNull(submitAndWaitForClose(screen));
        assertFalse(screen.isFinishing());
        assertEquals("text", FeedbackBinding.bind(screen).contentEdit.getText().toString());
        assertEquals(screen.getString(R.string.feedback_failure_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOutsideBothTextFieldsHidesTheKeyboard() {
        FeedbackActivity screen = open(true, null);
        FeedbackBinding v = FeedbackBinding.bind(screen);
        InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        v.contentEdit.requestFocus();
        // Robolectric's activity reports only the focus set through its shadow.
        shadowOf(screen).setCurrentFocus(v.contentEdit);
        imm.showSoftInput(v.contentEdit, 0);
        int[] at = new int[2];
        v.contentEdit.getLocationInWindow(at);

        // A touch 5 px inside the content field keeps the keyboard up. A touch 1000 px below its
        // bottom edge falls outside both text fields and hides it.
        screen.dispatchTouchEvent(down(at[0] + 5, at[1] + 5));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        screen.dispatchTouchEvent(down(at[0] + 5, at[1] + v.contentEdit.getHeight() + 1000));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * A single-pointer ACTION_DOWN at window coordinates, with the down time and the event time
     * both set to now.
     */
    private static MotionEvent down(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }
}

/*
 * Drives MainActivity under Robolectric through the Recognizer helper, tapping btnSpeak and
 * feeding back recognition results, then checks the text shown, the text spoken and the kept
 * result in sharedNumber. Each test starts from a freshly launched activity whose speech engine
 * has already been told it is ready, so the greeting is the first thing shown.
 */
package com.renmerex.talkingcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own launched
     * activity and no result carries over between tests.
     */
    private final ActivityController<MainActivity> controller = Recognizer.launch();
    private final MainActivity activity = controller.get();

    /** Checks that the screen and the speech agree, and returns what was shown. */
    private String shown() {
        String shown = ((TextView) activity.findViewById(R.id.txtSpeechInput)).getText().toString();
        // Every shown message must also be the last one spoken, so each check through shown covers
        // both outputs.
        assertEquals(shown, shadowOf(activity.textToSpeech).getLastSpokenText());
        return shown;
    }

    private String say(String heard) {
        // A second, different candidate follows the heard phrase, so the expected outputs also
        // prove that only the first, best result is read.
        Recognizer.answer(activity, Activity.RESULT_OK, heard, "candidate after the best");
        return shown();
    }

    @Test
    public void launchGreetsAndRequestsAnAdAndDestroyShutsTheSpeechDown() {
        assertEquals("Hey, Are you ready for some calculations?", shown());
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).getLastRequest());
        // Destroying through the controller runs the activity's teardown, which must shut the
        // speech engine down.
        controller.destroy();
        assertTrue(shadowOf(activity.textToSpeech).isShutdown());
    }

    @Test
    public void tappingSpeakAsksForFreeFormSpeech() {
        activity.findViewById(R.id.btnSpeak).performClick();
        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The tap must start the recognizer for result with request code 100.
        assertEquals(100, asked.requestCode);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
                asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        assertEquals(Locale.getDefault().toLanguageTag(), asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals(activity.getString(R.string.speech_prompt),
                asked.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
    }

    @Test
    public void withoutARecognizerAToastSaysSo() {
        // With activity checking on, a started intent that no activity resolves fails, which takes
        // the not-supported branch and shows the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btnSpeak).performClick();
        assertEquals(activity.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewCalculationIsShownSpokenAndKept() {
        // The word times is echoed as by, and 12 by 3 gives 36.
        assertEquals("12 by 3 = \n36", say("12 times 3"));
        // The delta of 0 compares the double result exactly.
        assertEquals(36, activity.sharedNumber, 0);
        assertEquals("3 by -2 = \n-6", say("3 times -2"));
        assertEquals("7 minus -2 = \n9", say("7 minus -2"));
        assertEquals(9, activity.sharedNumber, 0);
    }

    @Test
    public void aPhraseOpeningWithAnOperatorGoesOnFromTheLastResult() {
        say("12 times 3");
        // The phrase opens with an operator, so the kept 36 becomes the left operand: 36 plus 4 is
        // 40.
        assertEquals("36 plus 4 = \n40", say("plus 4"));
        assertEquals(40, activity.sharedNumber, 0);
        assertEquals("40 minus -2 = \n42", say("minus -2"));
    }

    @Test
    public void unreadableNumbersAreNotUnderstoodAndACancelChangesNothing() {
        assertEquals("Sorry I can't hear you.", say("twelve plus"));
        // A cancelled result leaves the display and the kept number as they were.
        Recognizer.answer(activity, Activity.RESULT_CANCELED, "5 plus 3");
        assertEquals("Sorry I can't hear you.", shown());
        // A phrase that could not be read stores nothing, so sharedNumber stays at its start value
        // of 0.
        assertEquals(0, activity.sharedNumber, 0);
    }

    @Test
    public void spokenWordsBecomeOperators() {
        assertEquals("6 by 7 = \n42", say("6 multiplied by 7"));
        // The homophone buy is taken as by and multiplies.
        assertEquals("2 by 5 = \n10", say("2 buy 5"));
        assertEquals("10 divided by 4 = \n2.5", say("10 divided by 4"));
        // Divided without by still divides.
        assertEquals("9 divided by 3 = \n3", say("9 divided 3"));
        assertEquals("5 plus 3 = \n8", say("5 plus 3"));
        assertEquals("9 minus 4 = \n5", say("9 minus 4"));
    }

    @Test
    public void everyOperatorGoesOnFromTheLastResult() {
        say("5 plus 3");
        assertEquals("8 by 2 = \n16", say("times 2"));
        assertEquals("16 minus 6 = \n10", say("minus 6"));
        assertEquals("10 divided by 4 = \n2.5", say("divided by 4"));
    }

    @Test
    public void numbersAreGroupedWithAtMostThreeFractionDigits() {
        // The sum 1235.5 is shown with a grouping comma, as is the operand 1234.5.
        assertEquals("1,234.5 plus 1 = \n1,235.5", say("1234.5 plus 1"));
        // 10 divided by 3 is shown to three fraction digits, 3.333, while 2.5 elsewhere shows no
        // padding zeros.
        assertEquals("10 divided by 3 = \n3.333", say("10 divided by 3"));
    }

    @Test
    public void anOperatorWithoutANumberKeepsTheLastResult() {
        say("12 times 3");
        assertEquals("Sorry I can't hear you.", say("plus"));
        // The failed phrase leaves the earlier 36 in place.
        assertEquals(36, activity.sharedNumber, 0);
    }
}

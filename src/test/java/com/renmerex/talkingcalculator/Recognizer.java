package com.renmerex.talkingcalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start here: launches MainActivity under Robolectric and plays the parts of the speech
 * engine, which reports that it is ready, and of the speech recognizer. Each line of standard
 * input is handed back as the best result for the intent that tapping btnSpeak started. Not a
 * test: surefire does not run it; main runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Recognizer {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Recognizer.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric's main looper thread never ends by itself.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void listen() throws Exception {
        MainActivity activity = launch().get();
        print(activity);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            answer(activity, Activity.RESULT_OK, line);
            print(activity);
        }
    }

    /** Launches MainActivity as the launcher does, then tells it that the speech engine is ready. */
    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get().textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return controller;
    }

    /** Taps btnSpeak and hands back what was heard, best first, for the intent that the tap started. */
    static void answer(MainActivity activity, int resultCode, String... heard) {
        activity.findViewById(R.id.btnSpeak).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, resultCode, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(heard))));
    }

    private static void print(MainActivity activity) {
        TextView shown = activity.findViewById(R.id.txtSpeechInput);
        System.out.println("shown:  " + shown.getText());
        System.out.println("spoken: " + shadowOf(activity.textToSpeech).getLastSpokenText());
    }
}

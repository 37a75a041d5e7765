/*
 * Runs a voice calculator: a button opens the platform speech recognizer, and the returned text
 * has spoken operator words turned into symbols. That text is parsed as one binary operation, and
 * the formatted answer is both shown and spoken through TextToSpeech. The field sharedNumber
 * carries the last result between requests, so an utterance that begins with an operator, such as
 * "plus 5", applies to that result instead of needing two numbers. Calculate stores each result
 * there, and StartWithCalculate reads and replaces it. The speech engine is created in onCreate
 * and released in onDestroy.
 */
package com.renmerex.talkingcalculator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends Activity {
	/**
	 * Sent with the recognizer intent and matched in onActivityResult, so that only the reply to
	 * this request is handled.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	private TextView txtSpeechInput;
	private ImageButton btnSpeak;
	/**
	 * Running result; it starts at 0, so a first utterance like "+ 5" gives 5.
	 */
	double sharedNumber = 0;
	TextToSpeech textToSpeech;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        
        // Loads a banner ad into the layout's ad view with a default request.
        AdView mAdView = findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
        
        txtSpeechInput = findViewById(R.id.txtSpeechInput);
        btnSpeak = findViewById(R.id.btnSpeak);
        

        btnSpeak.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
                promptSpeechInput();
            }
        });
        
        String StartMsg = "Hey, Are you ready for some calculations?";
        // The engine starts asynchronously, so the language can only be set, and the greeting
        // spoken, in the init callback.
        textToSpeech = new TextToSpeech(getApplicationContext(), 
        		  new TextToSpeech.OnInitListener() {
        		    @Override
        		    public void onInit(int status) {
        		       if(status != TextToSpeech.ERROR) {
        		    	   textToSpeech.setLanguage(Locale.US);
        		       }				
        		       // The same greeting is shown on screen and spoken once the engine is ready,
        		       // with QUEUE_FLUSH dropping anything already queued.
        		       textToSpeech.speak(StartMsg, TextToSpeech.QUEUE_FLUSH, null);
        		    }
        	    });
        
        txtSpeechInput.setText(StartMsg);
    
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine; without this it stays bound after the activity is gone.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognizes in the device's current locale, given as a language tag.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            // Thrown when no installed app handles speech recognition, so a short notice is shown
            // instead of crashing.
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
 
        switch (requestCode) {
        
	        case REQ_CODE_SPEECH_INPUT: {
	            // A cancelled or empty reply leaves the screen and the running result unchanged.
	            if (resultCode == RESULT_OK && null != data) {
	                ArrayList<String> result = data
	                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	                
	                // Only the first candidate is used, which is the recognizer's top match.
	                String TheResult = result.get(0);
	                TheResult = ReplaceText(TheResult);
	                
	                // A leading operator means "continue from the last result"; anything else must
	                // carry both operands.
	                if(CheckifStart(TheResult)) {
	                	TheResult = StartWithCalculate(TheResult);
	                }
	                else {
	                	TheResult = Calculate(TheResult);
	                }
	                
	                txtSpeechInput.setText(TheResult);
	                
	                textToSpeech.speak(TheResult, TextToSpeech.QUEUE_FLUSH, null);
	                
	            }
	            break;
	        }
        }
    }
	
	// Applies an operation that starts with an operator to the previous result
	private String StartWithCalculate(String theResult) {
		String ReturnString ="";
		theResult = theResult.trim();
		
		try{
			if(theResult.equals("")) {
				ReturnString = "Sorry I can't hear you.";
			}
			if(theResult.startsWith("x")){
				// Splitting "x 4" gives "" and " 4", so the operand is at index 1, and parseDouble
				// ignores the surrounding spaces. With sharedNumber 36 this yields 144.
				String[] x = theResult.split("x");
                double no1 = Double.parseDouble(x[1]);
                double Result = sharedNumber * no1;
                
                String FinalResult = GetFormat(Result);
                
                // Built before sharedNumber is reassigned, so the text shows the old value as the
                // left operand.
                ReturnString = GetFormat(sharedNumber) + " by " + GetFormat(no1) + " = \n" + FinalResult;
                
                sharedNumber = Result;
			}
			
			if(theResult.startsWith("+")){
				String[] y = theResult.split("\\+");
				double no1 = Double.parseDouble(y[1]);
                double Result = sharedNumber + no1;
                
                String FinalResult = GetFormat(Result);
                
                ReturnString = GetFormat(sharedNumber) + " plus " + GetFormat(no1) + " = \n" + FinalResult;
                
                sharedNumber = Result;
			}

			if(theResult.startsWith("-")){
				// The limit of 2 keeps a negative operand whole: "- -3" splits into "" and " -3",
				// subtracting -3.
				String[] y = theResult.split("-", 2);
				double no1 = Double.parseDouble(y[1]);
                double Result = sharedNumber - no1;
                
                String FinalResult = GetFormat(Result);
                
                ReturnString = GetFormat(sharedNumber) + " minus " + GetFormat(no1) + " = \n" + FinalResult;
                
                sharedNumber = Result;
			}
			
			if(theResult.startsWith("/")){
				String[] y = theResult.split("/");
				double no1 = Double.parseDouble(y[1]);
                // Double division by zero gives infinity or NaN rather than throwing, so the catch
                // does not apply here.
                double Result = sharedNumber / no1;
                
                String FinalResult = GetFormat(Result);
                
                ReturnString = GetFormat(sharedNumber) + " divided by " + GetFormat(no1) + " = \n" + FinalResult;
                
                sharedNumber = Result;
			}
		}
		catch(Exception e) {	
			// Any missing operand or unparsable number ends up here, and sharedNumber keeps its
			// last value.
			ReturnString = "Sorry I can't hear you.";
		}
		return ReturnString;
	}

	/**
	 * Only the first character counts, so "5 + 3" is false and goes to Calculate.
	 */
	private boolean CheckifStart(String theResult) {
		boolean isStartWith = false;
		if(theResult.startsWith("x")){
			isStartWith = true;
		}
		if(theResult.startsWith("+")){
			isStartWith = true;
		}
		if(theResult.startsWith("-")){
			isStartWith = true;
		}
		if(theResult.startsWith("/")){
			isStartWith = true;
		}
		return isStartWith;
	}

	private String Calculate(String theResult) {
		String ReturnString ="";
		
		try{
			if(theResult.equals("")) {
				ReturnString = "Sorry I can't hear you.";
			}
			// Each operator check runs in turn on the same text, and a later match overwrites the
			// reply and sharedNumber. For example, "12 x 3" splits into "12 " and " 3", stores 36
			// and replies "12 by 3 = \n36".
			if(theResult.contains("x")){
				String[] x = theResult.split("x");
                double no1 = Double.parseDouble(x[0]);
                double no2 = Double.parseDouble(x[1]);
                double Result = no1 * no2;
                
                sharedNumber = Result;
                
                String FinalResult = GetFormat(Result);
                
                ReturnString = GetFormat(no1) + " by " + GetFormat(no2) + " = \n" + FinalResult;
			}
			
			if(theResult.contains("+")){
				String[] x = theResult.split("\\+");
                double no1 = Double.parseDouble(x[0]);
                double no2 = Double.parseDouble(x[1]);
                double Result = no1 + no2;
                
                sharedNumber = Result;
                
                String FinalResult = GetFormat(Result);
                
                ReturnString = GetFormat(no1) + " plus " + GetFormat(no2) + " = \n" + FinalResult;
			}
			
			// Only a minus that follows a number is the operator; one before a number is its sign.
			if(theResult.matches(".*\\d\\s*-.*")){
				// The lookbehind splits only at a minus preceded by a digit, so "5 - -3" becomes
				// "5" and " -3", giving 8.
				String[] x = theResult.split("(?<=\\d)\\s*-");
                double no1 = Double.parseDouble(x[0]);
                double no2 = Double.parseDouble(x[1]);
                double Result = no1 - no2;
                
                sharedNumber = Result;
                
                String FinalResult = GetFormat(Result);
                
                ReturnString = GetFormat(no1) + " minus " + GetFormat(no2) + " = \n" + FinalResult;
			}

			if(theResult.contains("/")){
				String[] x = theResult.split("/");
                double no1 = Double.parseDouble(x[0]);
                double no2 = Double.parseDouble(x[1]);
                // Division by zero yields infinity or NaN instead of an exception.
                double Result = no1 / no2;
                
                sharedNumber = Result;
                
                String FinalResult = GetFormat(Result);
                
                ReturnString = GetFormat(no1) + " divided by " + GetFormat(no2) + " = \n" + FinalResult;
			}
		}
		catch(Exception e) {	
			ReturnString = "Sorry I can't hear you.";
		}
		return ReturnString;
	}

	private String GetFormat(double result) {
		
		// Uses the default locale's grouping and by default at most three fraction digits. In a US
		// locale, 1234.5678 becomes "1,234.568" and 36.0 becomes "36".
		return NumberFormat.getInstance().format(result);
	}

	// Turns spoken operator words into operator symbols
	private String ReplaceText(String theResult) {
		
		// "multiplied by" and "divided by" must be replaced before the bare "by"; otherwise "6
		// divided by 3" would become "6 divided x 3".
		if(theResult.contains("multiplied by")) {
			theResult = theResult.replace("multiplied by", "x");
		}
		if(theResult.contains("divided by")) {
			theResult = theResult.replace("divided by", "/");
		}
		if(theResult.contains("by")) {
			theResult = theResult.replace("by", "x");
		}
		if(theResult.contains("times")) {
			theResult = theResult.replace("times", "x");
		}
		// A common mishearing of "by" is also taken as multiply.
		if(theResult.contains("buy")) {
			theResult = theResult.replace("buy", "x");
		}
		
		if(theResult.contains("plus")) {
			theResult = theResult.replace("plus", "+");
		}
		
		// Catches "divided" spoken without "by", after the two-word form has already been handled.
		if(theResult.contains("divided")) {
			theResult = theResult.replace("divided", "/");
		}
		
		if(theResult.contains("minus")) {
			theResult = theResult.replace("minus", "-");
		}

		return theResult;
	}

}

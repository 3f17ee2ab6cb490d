/*
 * Speaks text aloud through Android's TextToSpeech engine.
 */
package com.ralrito.longjiu_kehu.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报
 */
public class TextSpeaker {
    private TextToSpeech mTts;

    public TextSpeaker(Context context) {
        // The engine binds asynchronously; the language is set only after onInit reports success.
        mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    mTts.setLanguage(Locale.CHINA);
                }
            }
        });
    }

    public void speak(String text) {
        // QUEUE_FLUSH drops anything still queued or playing, so the newest text is heard at once.
        mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    public TextToSpeech getTts() {
        return mTts;
    }
}

/*
 * Wraps one shared TextToSpeech engine. init creates it and the engine reports readiness through
 * onInit. playString speaks at once when the engine is ready, or keeps the text until onInit plays
 * it.
 */
package com.talsavex.taxicab.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报，单例
 */
public class TtsUtils implements TextToSpeech.OnInitListener {

	private static TtsUtils instance;
	private Context context;
	private TextToSpeech tts;
	private boolean ready = false; // 引擎已就绪
	private String pending; // 就绪前要播报的文字

	private TtsUtils(Context context) {
		// Keeps the application context so the singleton does not hold on to the activity passed
		// in.
		this.context = context.getApplicationContext();
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance.
	 */
	public static synchronized TtsUtils getInstance(Context context) {
		if (instance == null) {
			instance = new TtsUtils(context);
		}
		return instance;
	}

	/**
	 * 创建语音引擎
	 */
	public void init() {
		if (tts == null) {
			tts = new TextToSpeech(context, this);
		}
	}

	/**
	 * 开始新的播报，停掉正在播的
	 */
	public void startSpeaking() {
		if (ready) {
			tts.stop();
		}
	}

	public void playString(String text) {
		if (ready) {
			// QUEUE_ADD plays after anything already queued; the text also serves as the utterance
			// id.
			tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
		} else {
			// Only the latest text is kept; an earlier pending text is replaced and never spoken.
			pending = text;
		}
	}

	@Override
	public void onInit(int status) {
		// If initialization fails, ready stays false and later texts keep landing in pending.
		if (status == TextToSpeech.SUCCESS) {
			tts.setLanguage(Locale.CHINA);
			ready = true;
			if (pending != null) {
				playString(pending);
				pending = null;
			}
		}
	}
}

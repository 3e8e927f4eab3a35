/*
 * Turns text into 16-bit PCM samples: the text is lowercased and trimmed, PhonemeMapper converts
 * it to phoneme codes, and FormantSynthesizer renders each code into samples. One lazily created
 * instance holds the shared config and synthesizer.
 */
package com.renrovo.core;

import com.renrovo.phoneme.PhonemeMapper;
import com.renrovo.synth.FormantSynthesizer;
import com.renrovo.voice.VoiceConfig;

/**
 * RoboticVoice
 * Punto central del motor
 * Incluye síntesis matemática por formantes
 */

public class RoboticVoice {
    private static RoboticVoice instance;

    private final FormantSynthesizer synthesizer;
    private final PhonemeMapper phonemeMapper;
    private VoiceConfig config;

    private RoboticVoice() {
        this.config = new VoiceConfig();
        this.synthesizer = new FormantSynthesizer(config);
        this.phonemeMapper = new PhonemeMapper();
    }

    public static synchronized RoboticVoice getInstance() {
        if (instance == null) {
            instance = new RoboticVoice();
        }
        return instance;
    }

    /**
     * Null or blank text returns an empty array without reaching the mapper or synthesizer.
     */
    public short[] speak(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new short[0];
        }

        String normalized = text.toLowerCase().trim();

        String[] phonemes = phonemeMapper.textToPhonemes(normalized);

        return synthesizer.synthesizePhonemes(phonemes);
    }

    /**
     * A fresh synthesizer bound to customConfig does the rendering, so the shared config and
     * synthesizer stay unchanged.
     */
    public short[] speak(String text, VoiceConfig customConfig) {
        FormantSynthesizer customSynth = new FormantSynthesizer(customConfig);

        String normalized = text.toLowerCase().trim();
        String[] phonemes = phonemeMapper.textToPhonemes(normalized);

        return customSynth.synthesizePhonemes(phonemes);
    }

    public void setConfig(VoiceConfig config) {
        this.config = config;
        // The synthesizer holds its own config reference, so it must be updated too or it keeps
        // rendering with the old one.
        this.synthesizer.setConfig(config);
    }

    public VoiceConfig getConfig() {
        return config;
    }

    public int getSampleRate() {
        return config.getSampleRate();
    }

    /**
     * Integer division truncates: 2646 samples at 22050 Hz gives 2646000 / 22050 = 120 ms.
     */
    public long getDurationMs(short[] audio) {
        return (audio.length * 1000L) / config.getSampleRate();
    }
}

/*
 * Renders phoneme codes as 16-bit samples by summing three sine formants and multiplying them by a
 * harmonic buzz at the configured pitch. synthesizePhonemes sizes the output from getDuration,
 * then fills it phoneme by phoneme. Codes without a formant row, including "_pause" and
 * "_silence", come out as zeros of their duration.
 */
package com.renrovo.synth;

import com.renrovo.voice.VoiceConfig;

public class FormantSynthesizer {

    private VoiceConfig config;

    /**
     * Row i holds the three formant frequencies in Hz for KEYS[i]; both arrays must keep the same
     * length and order.
     */
    private static final double[][] FORMANTS = {
            {800, 1200, 2500},
            {400, 2000, 2800},
            {350, 2500, 3200},
            {450, 1000, 2600},
            {320, 800, 2400},
            {200, 800, 1800},
            {200, 1500, 2500},
            {180, 800, 1600},
            {200, 800, 1600},
            {300, 1800, 2600},
            {300, 1200, 3000},
            {280, 900, 2400},
            {280, 1500, 2500},
            {200, 800, 1800},
            {300, 1500, 2200},
            {300, 1800, 2600},
            {200, 1500, 2500},
            {250, 1800, 2600},
    };

    private static final String[] KEYS = {
            "a", "e", "i", "o", "u",
            "b", "d", "f", "g", "k",
            "l", "m", "n", "p", "r",
            "s", "t", "x"
    };

    public FormantSynthesizer(VoiceConfig config) {
        this.config = config;
    }

    public void setConfig(VoiceConfig config) {
        this.config = config;
    }

    public short[] synthesizePhonemes(String[] phonemes) {
        if (phonemes == null || phonemes.length == 0) {
            return new short[0];
        }

        // The second pass relies on getDuration returning the same counts as here, which holds
        // while the config is not replaced in between.
        int totalSamples = 0;
        for (String p : phonemes) {
            totalSamples += getDuration(p);
        }

        short[] output = new short[totalSamples];
        int offset = 0;

        for (String p : phonemes) {
            int duration = getDuration(p);
            short[] chunk = synthesize(p, duration);
            System.arraycopy(chunk, 0, output, offset, chunk.length);
            offset += chunk.length;
        }

        return output;
    }

    private short[] synthesize(String phoneme, int duration) {
        short[] audio = new short[duration];

        if (phoneme.equals("_pause") || phoneme.equals("_silence")) {
            return audio;
        }

        double[] formants = getFormants(phoneme);
        if (formants == null) {
            return audio;
        }

        double baseFreq = config.getBasePitch();
        double sampleTime = 1.0 / config.getSampleRate();
        // t restarts for each phoneme, so all phases reset at phoneme boundaries; it is advanced
        // before use, so the first sample sits one period in.
        double t = 0;

        for (int i = 0; i < duration; i++) {
            t += sampleTime;

            // With the defaults, pitch swings by up to 2% six times a second.
            double vibrato = config.isMonotone() ? 1.0 :
                    1.0 + config.getVibratoDepth() *
                            Math.sin(2 * Math.PI * config.getVibratoRate() * t);

            double phase = 2 * Math.PI * baseFreq * vibrato * t;

            // Eight harmonics with 1/h amplitudes approximate a sawtooth.
            double saw = 0;
            for (int h = 1; h <= 8; h++) {
                saw += Math.sin(h * phase) / h;
            }
            saw *= 0.6;

            double sample = 0;
            for (int f = 0; f < 3; f++) {
                double freq = formants[f] * config.getFormantShift();
                sample += Math.sin(2 * Math.PI * freq * t) / (f + 1);
            }
            sample *= saw;

            if (config.getRoboticIntensity() > 0) {
                // Snaps to steps of 1/quantLevels: intensity 0.8 gives 1/(0.24+0.01) = 4, so
                // samples become multiples of 0.25.
                double quantLevels = 1.0 / (config.getRoboticIntensity() * 0.3 + 0.01);
                sample = Math.round(sample * quantLevels) / quantLevels;
            }

            // At 22050 Hz each phoneme fades in over 110 samples and out over 220.
            int attackSamples = (int)(config.getSampleRate() * 0.005);
            int releaseSamples = (int)(config.getSampleRate() * 0.01);
            double envelope = 1.0;

            if (i < attackSamples) {
                envelope = (double)i / attackSamples;
            } else if (i > duration - releaseSamples) {
                envelope = (double)(duration - i) / releaseSamples;
            }

            sample *= envelope * config.getVolume();

            // Scaled to the short range and clamped, since formants times saw can exceed 1.0.
            audio[i] = (short)Math.max(Short.MIN_VALUE,
                    Math.min(Short.MAX_VALUE, (int)(sample * Short.MAX_VALUE)));
        }

        return audio;
    }

    private double[] getFormants(String phoneme) {
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(phoneme)) return FORMANTS[i];
        }
        return null;
    }

    /**
     * A vowel at 22050 Hz and speed 1.0 gets 0.12 × 22050 = 2646 samples; speed 0.9 raises it to
     * 2940. Codes not listed, such as "l", "r" and "f", get 0.07 s.
     */
    private int getDuration(String phoneme) {
        double baseSeconds;

        switch (phoneme) {
            case "_pause": baseSeconds = 0.15; break;
            case "_silence": baseSeconds = 0.02; break;
            case "a": case "e": case "i": case "o": case "u":
                baseSeconds = 0.12; break;
            case "m": case "n":
                baseSeconds = 0.08; break;
            case "s": case "x":
                baseSeconds = 0.10; break;
            case "p": case "t": case "k":
            case "b": case "d": case "g":
                baseSeconds = 0.05; break;
            default: baseSeconds = 0.07; break;
        }

        return (int)(baseSeconds * config.getSampleRate() / config.getSpeed());
    }
}

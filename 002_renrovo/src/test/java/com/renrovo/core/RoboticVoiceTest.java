/*
 * Tests the shared robotic voice. It checks that audio length equals the sum of phoneme and pause
 * durations and that blank or null text gives no samples. It checks that a preset passed to speak
 * leaves the stored config unchanged and that setConfig affects the next call. It also checks how
 * text maps to phoneme names.
 */
package com.renrovo.core;

import com.renrovo.phoneme.PhonemeMapper;
import com.renrovo.voice.VoiceConfig;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RoboticVoiceTest {
    private final RoboticVoice voice = RoboticVoice.getInstance();

    /**
     * The largest absolute sample serves as a loudness measure; Math.abs works on the int-promoted
     * value, so -32768 yields 32768 without overflow.
     */
    private static int peak(short[] audio) {
        int peak = 0;
        for (short sample : audio) {
            peak = Math.max(peak, Math.abs(sample));
        }
        return peak;
    }

    @Test
    void speakLastsAsItsPhonemesAndPauses() {
        int rate = voice.getSampleRate();
        short[] audio = voice.speak("Hello");
        // e, l, o, then the pause after the word
        int expected = (int) (0.12 * rate) + (int) (0.07 * rate) + (int) (0.12 * rate) + (int) (0.15 * rate);
        assertEquals(expected, audio.length);
        assertTrue(peak(audio) > 0);
        assertEquals(0, voice.speak("   ").length);
        assertEquals(0, voice.speak(null).length);
    }

    @Test
    void speakWithPresetLeavesOwnConfig() {
        VoiceConfig own = voice.getConfig();
        // The deep preset is expected to produce more samples for the same text.
        assertTrue(voice.speak("hello", VoiceConfig.deep()).length > voice.speak("hello").length);
        assertSame(own, voice.getConfig());
    }

    @Test
    void setConfigAppliesToNextSpeak() {
        VoiceConfig own = voice.getConfig();
        int loudPeak = peak(voice.speak("hello"));
        VoiceConfig quiet = new VoiceConfig();
        quiet.setVolume(0.1);
        voice.setConfig(quiet);
        try {
            short[] audio = voice.speak("hello");
            assertTrue(peak(audio) < loudPeak);
            // Milliseconds are samples times 1000 divided by the rate in long arithmetic; for
            // example, 4410 samples at 44100 Hz give 100.
            assertEquals(audio.length * 1000L / voice.getSampleRate(), voice.getDurationMs(audio));
        } finally {
            // The voice is shared, so its own config is put back even when an assertion fails.
            voice.setConfig(own);
        }
    }

    @Test
    void phonemeRules() {
        // dictionary word; unknown word letter by letter with "me" from the dictionary; a pause after each word
        assertArrayEquals(new String[]{"e", "l", "o", "_pause", "_silence", "o", "m", "i", "_pause"},
                new PhonemeMapper().textToPhonemes("hello, home!"));
        // Spanish accented vowels and ñ are kept and mapped
        assertArrayEquals(new String[]{"a", "n", "o", "_pause", "e", "s", "t", "a", "_pause"},
                new PhonemeMapper().textToPhonemes("año está"));
    }
}

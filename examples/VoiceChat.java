/*
 * Runs a read, respond and speak loop. A single session id is reused for every line, so the agent
 * keeps the partner's name and turn count across the whole run. Each reply with audio has its
 * 16-bit samples turned into little-endian bytes, wrapped as a mono PCM stream and passed to the
 * WAV writer.
 */
import com.qualaren.core.ChatAgent;
import com.renrovo.core.RoboticVoice;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Reads lines from standard input as one conversation, prints each reply of the chat agent
 * and writes it, spoken by the robotic voice, as reply-N.wav in the folder given (else the current one).
 */
public class VoiceChat {
    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : ".");
        ChatAgent agent = ChatAgent.getInstance();
        RoboticVoice voice = RoboticVoice.getInstance();
        UUID sessionId = UUID.randomUUID();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Only written files are counted, so numbering has no gaps when a reply yields no audio.
        int count = 0;
        String line;
        while ((line = in.readLine()) != null) {
            String reply = agent.respond(sessionId, line);
            System.out.println(reply);
            short[] samples = voice.speak(reply);
            // Empty audio, for example from a blank reply, writes no file and uses no number.
            if (samples.length == 0) {
                continue;
            }
            // Two bytes per sample; little-endian order agrees with bigEndian false in the format
            // below.
            ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
            bytes.asShortBuffer().put(samples);
            AudioFormat format = new AudioFormat(voice.getSampleRate(), 16, 1, true, false);
            File file = new File(folder, "reply-" + (++count) + ".wav");
            // The stream length is given in frames, which for mono is one sample each.
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes.array()), format, samples.length),
                    AudioFileFormat.Type.WAVE, file);
            System.out.println("  " + file.getName() + " (" + voice.getDurationMs(samples) + " ms)");
        }
    }
}

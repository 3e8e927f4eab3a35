/*
 * Tests the shared chat agent and two helpers. It checks pattern replies in the chosen language,
 * with English text where a language has none, and knowledge answers. It checks taught replies
 * with {name} and {turn} filled from per-session context, and fallback phrases that change with
 * the turn and restart after clearing. It also checks keyword filtering and name capture from user
 * messages only.
 */
package com.qualaren.core;

import com.qualaren.context.ConversationContext;
import com.qualaren.pattern.KeywordExtractor;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class ChatAgentTest {
    private static final String JOKE = "Why did the creeper cross the road? To get to the other sssside!";
    private static final List<String> EARLY = List.of("Hmm...", "Interesting...", "I see...", "Tell me more...", "That's cool...");
    private static final List<String> MID = List.of("Interesting point...", "I hadn't thought of that...", "Go on...", "Really?", "That's fascinating...");
    private static final List<String> LATE = List.of("We've been talking for a while!", "This is fun...", "I'm learning from you...", "Great conversation!");

    /**
     * Every test shares this instance, so a test that changes the language restores it in finally,
     * and tests use fresh session ids to keep turns and names apart.
     */
    private final ChatAgent agent = ChatAgent.getInstance();

    @Test
    void patternRepliesFollowLanguage() {
        assertEquals(JOKE, agent.respond("tell me a joke"));
        try {
            agent.setLanguage("es");
            assertEquals("¡De nada!", agent.respond("gracias"));
            assertEquals("¿Cómo puedo ayudarte?", agent.respond("ayuda"));
            // The joke is expected in English here because Italian has no text for it.
            agent.setLanguage("it");
            assertEquals(JOKE, agent.respond("tell me a joke"));
        } finally {
            agent.setLanguage("en");
        }
    }

    @Test
    void knowledgeAndTaughtAnswersArePersonalized() {
        assertEquals("Minecraft is a sandbox video game developed by Mojang Studios.", agent.respond("What is Minecraft"));
        agent.learn("good morning", "Good morning, {name}! Turn {turn}.");
        UUID session = UUID.randomUUID();
        agent.respond(session, "My name is Alex");
        // Turn 1 is expected because the session had exactly one earlier message.
        assertEquals("Good morning, Alex! Turn 1.", agent.respond(session, "good morning"));
        // A new session has no name and no turns, so the placeholder word and 0 are expected.
        assertEquals("Good morning, friend! Turn 0.", agent.respond(UUID.randomUUID(), "good morning"));
        // the overload without a session id keeps one conversation
        agent.respond("My name is Sam");
        // Only the prefix is checked, since the turn count of the default conversation depends on
        // what other tests sent to it first.
        assertTrue(agent.respond("good morning").startsWith("Good morning, Sam! Turn "));
    }

    @Test
    void fallbacksFollowTurnsUntilContextCleared() {
        UUID session = UUID.randomUUID();
        for (int turn = 0; turn <= 10; turn++) {
            // Turns 0 to 2 expect EARLY, 3 to 9 MID and 10 LATE; for example, turn 3 picks MID.
            List<String> expected = turn < 3 ? EARLY : turn < 10 ? MID : LATE;
            assertTrue(expected.contains(agent.respond(session, "...")), "turn " + turn);
        }
        agent.clearContext(session);
        assertTrue(EARLY.contains(agent.respond(session, "...")));
        // Blank input is expected to give an empty reply rather than a fallback phrase.
        assertEquals("", agent.respond(session, "  "));
    }

    @Test
    void keywordsSkipStopWordsAndPunctuation() {
        KeywordExtractor extractor = new KeywordExtractor();
        // "is" and "the" are stop words, "a" is too short, and the comma and "?" only split words.
        // "yo", "como" and "que" are not in the list, so they stay.
        assertEquals(List.of("what", "año", "2024", "yo", "como", "que"),
                extractor.extractKeywords("what is the año 2024, yo como que? a"));
        assertTrue(extractor.extractKeywords("...").isEmpty());
        assertTrue(extractor.extractKeywords("It IS").isEmpty());
    }

    @Test
    void partnerNameComesFromUserMessagesOnly() {
        ConversationContext context = new ConversationContext();
        // The name in this message is ignored because it is marked as not from the user.
        context.addMessage("My name is Bot", false);
        assertNull(context.getPartnerName());
        context.addMessage("hola, ME LLAMO José!", true);
        assertEquals("José", context.getPartnerName());
    }

    @Test
    void patternWithoutTextIsPassedOver() {
        // The pattern for this input has no text, so the matcher passes over it, and one of these
        // replies is expected instead.
        String reply = agent.respond("where are you");
        assertTrue(List.of("Around here somewhere.", "Not sure exactly.", "Exploring.", "Just wandering.").contains(reply), reply);
    }
}

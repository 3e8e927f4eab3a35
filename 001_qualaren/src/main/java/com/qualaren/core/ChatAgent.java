/*
 * A singleton chat agent turns each user message into a reply and keeps a separate conversation
 * context for each session UUID. The respond method records the input, builds a reply, records the
 * reply and counts the turn. A reply comes from the first of several sources that yields one:
 * pattern matching, stored knowledge, keyword intent, a keyword template, then a fallback chosen
 * by turn count. The knowledge base is shared with the pattern matcher and seeded with default
 * patterns and answers when the instance is built.
 */
package com.qualaren.core;

import com.qualaren.context.ConversationContext;
import com.qualaren.knowledge.KnowledgeBase;
import com.qualaren.pattern.KeywordExtractor;
import com.qualaren.pattern.PatternMatcher;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChatAgent {
    /**
     * Lazily created by getInstance. It is guarded only by that synchronized method, so every
     * caller shares one agent and one context map.
     */
    private static ChatAgent instance;
    private final KnowledgeBase knowledgeBase;
    private final PatternMatcher patternMatcher;
    private final KeywordExtractor keywordExtractor;
    /**
     * A ConcurrentHashMap, so sessions can be added and removed while others respond without extra
     * locking. A null session id throws a NullPointerException on lookup.
     */
    private final Map<UUID, ConversationContext> contexts;
    /**
     * Random for each agent instance. Every call to respond(String) uses this id, so all such
     * callers share one conversation context.
     */
    private final UUID defaultSessionId = UUID.randomUUID();
    private String defaultLanguage = "en";
    /**
     * One generator shared by every reply picker. Each picker draws nextInt(length), so every
     * entry in its array is equally likely.
     */
    private final Random random = new Random();

    private ChatAgent() {
        knowledgeBase = new KnowledgeBase();
        // The matcher gets a method reference to getLanguage rather than the current value, so a
        // later setLanguage call is seen on its next call to that reference.
        patternMatcher = new PatternMatcher(knowledgeBase, this::getLanguage);
        keywordExtractor = new KeywordExtractor();
        contexts = new ConcurrentHashMap<>();
        // Runs last, after the knowledge base exists, so the seeded patterns and answers are
        // present before the first reply.
        loadDefaultKnowledge();
    }

    public static synchronized ChatAgent getInstance() {
        if(instance == null) {
            instance = new ChatAgent();
        }
        return instance;
    }

    /**
     * Null or blank input returns "" before any context is created or any turn is counted.
     */
    public String respond(UUID sessionId, String input) {
        if(input == null || input.trim().isEmpty()) {
            return "";
        }
        // The first message for a session creates its context, and later calls reuse it.
        ConversationContext context = contexts.computeIfAbsent(sessionId, k -> new ConversationContext());
        // The input is recorded before the reply is built and the reply after it, so the history
        // keeps user and agent lines alternating.
        context.addMessage(input, true);
        String response = generateResponse(input, context);
        context.addMessage(response, false);
        // Incremented only after the reply is built, so personalizeResponse and the fallback tiers
        // see the number of turns before this one.
        context.incrementTurnCount();
        return response;
    }

    public String respond(String input) {
        return respond(defaultSessionId, input);
    }

    /**
     * The input is lowercased and trimmed once, and every later stage sees that form. The stages
     * run in order and the first non-null result wins. Only pattern and knowledge answers go
     * through placeholder substitution.
     */
    private String generateResponse(String input, ConversationContext context) {
        String lower = input.toLowerCase().trim();
        String patternResponse = patternMatcher.findPatternResponse(lower);
        if(patternResponse != null) {
            return personalizeResponse(patternResponse, context);
        }
        String knowledgeResponse = knowledgeBase.findAnswer(lower);
        if(knowledgeResponse != null) {
            return personalizeResponse(knowledgeResponse, context);
        }
        List<String> keywords = keywordExtractor.extractKeywords(lower);
        String intentResponse = generateIntentResponse(keywords, lower, context);
        if(intentResponse != null) {
            return intentResponse;
        }
        String dynamicResponse = generateDynamicResponse(lower, context);
        if(dynamicResponse != null) {
            return dynamicResponse;
        }
        return generateFallbackResponse(context);
    }

    /**
     * No keywords means no intent reply, and the cascade moves on to the dynamic and fallback
     * stages.
     */
    private String generateIntentResponse(List<String> keywords, String input, ConversationContext context) {
        if(keywords.isEmpty()) {
            return null;
        }
        String intent = detectIntent(keywords, input);
        switch(intent) {
            case "greeting":
                return generateGreetingResponse(context);
            case "farewell":
                return generateFarewellResponse(context);
            case "question":
                return generateQuestionResponse(input, context);
            case "statement":
                return generateStatementResponse(input, context);
            case "emotion":
                return generateEmotionResponse(input, context);
            case "request":
                return generateRequestResponse(input, context);
            default:
                return null;
        }
    }

    /**
     * Keywords are scanned in order. For each keyword the categories are tried as greeting,
     * farewell, question, emotion, request, so the first keyword that hits any set decides. For
     * example, ["help","hello"] gives "request", because "help" comes first. "ciao" is in both the
     * greeting and farewell sets and yields "greeting". If no keyword matches, a "?" anywhere in
     * the input makes it a question; otherwise it is a statement.
     */
    private String detectIntent(List<String> keywords, String input) {
        Set<String> greetingWords = new HashSet<>(Arrays.asList("hi", "hello", "hey", "hola", "salut", "ciao", "hallo", "oi", "sup", "yo"));
        Set<String> farewellWords = new HashSet<>(Arrays.asList("bye", "goodbye", "chau", "adiós", "ciao", "tschüss", "adeus", "see ya", "later"));
        Set<String> questionWords = new HashSet<>(Arrays.asList("what", "how", "where", "who", "why", "when", "which", "que", "como", "donde", "quien", "por que", "cuando", "cuanto", "was", "wie", "wo", "wer", "warum", "comment", "pourquoi", "combien", "come", "dove", "chi", "perché", "quando", "quanto", "onde", "quem", "o que", "por que"));
        Set<String> emotionWords = new HashSet<>(Arrays.asList("love", "hate", "like", "enjoy", "funny", "boring", "scary", "amazing", "cool", "te quiero", "me gusta", "odio", "divertido", "aburrido", "asombroso"));
        Set<String> requestWords = new HashSet<>(Arrays.asList("give", "help", "tell", "show", "explain", "send", "dame", "ayuda", "cuéntame", "enséñame", "hilfe", "erzähl", "zeig", "aide", "raconte", "montre", "aiuto", "dimmi", "mostra"));
        for(String keyword : keywords) {
            if(greetingWords.contains(keyword)) return "greeting";
            if(farewellWords.contains(keyword)) return "farewell";
            if(questionWords.contains(keyword)) return "question";
            if(emotionWords.contains(keyword)) return "emotion";
            if(requestWords.contains(keyword)) return "request";
        }
        if(input.contains("?")) return "question";
        return "statement";
    }

    private String generateGreetingResponse(ConversationContext context) {
        String[] responses = {
            "Hey there!", "Hello!", "Hi!", "What's up?", "Hey!",
            "Nice to see you!", "Hi there!", "How's it going?",
            "Hey, what's new?", "Hello, friend!"
        };
        return responses[random.nextInt(responses.length)];
    }

    private String generateFarewellResponse(ConversationContext context) {
        String[] responses = {
            "See you later!", "Bye!", "Take care!", "Goodbye!", "See you!",
            "Until next time!", "Stay safe!", "Bye bye!", "Catch you later!"
        };
        return responses[random.nextInt(responses.length)];
    }

    /**
     * The substring checks run in a fixed order and the first hit wins, so an input containing
     * both "name" and "what" gets a name reply. Because these are plain contains tests, short
     * entries such as "que" or "che" also match inside longer words.
     */
    private String generateQuestionResponse(String input, ConversationContext context) {
        String lower = input.toLowerCase();
        if(lower.contains("how are you") || lower.contains("como estas") || lower.contains("comment vas")) {
            String[] responses = {
                "I'm doing well!", "Pretty good!", "Not bad!", "Can't complain!"
            };
            return responses[random.nextInt(responses.length)];
        }
        if(lower.contains("name") || lower.contains("llamas") || lower.contains("llamo")) {
            String[] responses = {
                "You can call me whatever you want!", "I'm nobody special.", "Just call me friend."
            };
            return responses[random.nextInt(responses.length)];
        }
        if(lower.contains("where") || lower.contains("donde") || lower.contains("dove")) {
            String[] responses = {
                "Around here somewhere.", "Not sure exactly.", "Exploring.", "Just wandering."
            };
            return responses[random.nextInt(responses.length)];
        }
        if(lower.contains("what") || lower.contains("que") || lower.contains("che") || lower.contains("o que")) {
            String[] responses = {
                "Not sure what you mean.", "Can you explain?", "Hmm, interesting question.", "I'm not sure."
            };
            return responses[random.nextInt(responses.length)];
        }
        if(lower.contains("why") || lower.contains("por que") || lower.contains("perché") || lower.contains("warum")) {
            String[] responses = {
                "Good question!", "I wonder that too.", "Not sure.", "That's a deep question."
            };
            return responses[random.nextInt(responses.length)];
        }
        String[] generic = {
            "Hmm, let me think...", "Good question!", "I'm not sure.", "What do you think?"
        };
        return generic[random.nextInt(generic.length)];
    }

    /**
     * Topic checks run as game, backrooms, then players. A message naming several topics gets the
     * first one's reply, and anything else gets a random acknowledgment.
     */
    private String generateStatementResponse(String input, ConversationContext context) {
        String lower = input.toLowerCase();
        if(lower.contains("minecraft") || lower.contains("juego")) {
            String[] responses = {
                "Yeah, Minecraft is cool!", "I like Minecraft.", "Minecraft is fun!", "Great game!"
            };
            return responses[random.nextInt(responses.length)];
        }
        if(lower.contains("backrooms") || lower.contains("backroom")) {
            String[] responses = {
                "Those are creepy...", "I don't like talking about that.", "Scary stuff.", "Let's not go there."
            };
            return responses[random.nextInt(responses.length)];
        }
        if(lower.contains("player") || lower.contains("jugador")) {
            String[] responses = {
                "There are others here.", "I've seen players around.", "Yeah, there are others.", "Players everywhere."
            };
            return responses[random.nextInt(responses.length)];
        }
        String[] acknowledgments = {
            "I see.", "Interesting.", "Hmm.", "Okay.", "Got it.", "Right.", "Makes sense.", "I understand."
        };
        return acknowledgments[random.nextInt(acknowledgments.length)];
    }

    /**
     * Checks run as affection, dislike, fear, boredom. Each is a contains test, so "hat" also
     * matches any word with those letters, such as "that", when no affection word came first.
     */
    private String generateEmotionResponse(String input, ConversationContext context) {
        String lower = input.toLowerCase();
        if(lower.contains("love") || lower.contains("like") || lower.contains("te quiero") || lower.contains("me gusta")) {
            String[] responses = {
                "That's nice!", "Thanks!", "I appreciate that.", "You're kind!"
            };
            return responses[random.nextInt(responses.length)];
        }
        // Reached only when the affection branch above did not match. An input with both "like"
        // and "hate" gets a positive reply.
        if(lower.contains("hate") || lower.contains("odio") || lower.contains("hat")) {
            String[] responses = {
                "That's not nice.", "Why so negative?", "Let's be positive.", "Chill."
            };
            return responses[random.nextInt(responses.length)];
        }
        if(lower.contains("scary") || lower.contains("miedo") || lower.contains("asustado")) {
            String[] responses = {
                "Don't be scared.", "It's okay.", "Stay calm.", "You're safe."
            };
            return responses[random.nextInt(responses.length)];
        }
        if(lower.contains("boring") || lower.contains("aburrido")) {
            String[] responses = {
                "Let's do something fun!", "I can tell you a story.", "Want to explore?", "Let's chat!"
            };
            return responses[random.nextInt(responses.length)];
        }
        String[] generic = {
            "I see how you feel.", "I understand.", "That's interesting.", "Tell me more."
        };
        return generic[random.nextInt(generic.length)];
    }

    private String generateRequestResponse(String input, ConversationContext context) {
        String[] responses = {
            "I'll try my best!", "Let me see...", "I'll do what I can.", "Sure, I'll help!"
        };
        return responses[random.nextInt(responses.length)];
    }

    /**
     * A template reply is built only when the extractor finds at least two keywords.
     */
    private String generateDynamicResponse(String input, ConversationContext context) {
        List<String> keywords = keywordExtractor.extractKeywords(input);
        if(keywords.size() >= 2) {
            String response = constructResponseFromKeywords(keywords);
            if(response != null) {
                return response;
            }
        }
        return null;
    }

    /**
     * Only the first keyword is placed in the template. For example, ["backrooms","scary"] may
     * give "What about backrooms?".
     */
    private String constructResponseFromKeywords(List<String> keywords) {
        String keyword = keywords.get(0);
        String[] templates = {
            "Tell me more about " + keyword + ".",
            "Interesting point about " + keyword + ".",
            keyword + ", huh?",
            "What about " + keyword + "?",
            "I see you mentioned " + keyword + "."
        };
        return templates[random.nextInt(templates.length)];
    }

    /**
     * {name} becomes the context's partner name, or "friend" when none is set, so "Hi {name}" with
     * no name gives "Hi friend". {turn} becomes the count of turns completed before this one.
     * replace swaps every occurrence of a placeholder.
     */
    private String personalizeResponse(String response, ConversationContext context) {
        if(response.contains("{name}")) {
            String name = context.getPartnerName();
            if(name != null) {
                response = response.replace("{name}", name);
            } else {
                response = response.replace("{name}", "friend");
            }
        }
        if(response.contains("{turn}")) {
            response = response.replace("{turn}", String.valueOf(context.getTurnCount()));
        }
        return response;
    }

    /**
     * The tier depends on the completed turn count: 0–2 gives short prompts, 3–9 gives engaged
     * replies, and 10 or more gives remarks about the long chat. For example, a count of 5 picks
     * from the middle array.
     */
    private String generateFallbackResponse(ConversationContext context) {
        int turnCount = context.getTurnCount();
        String[] fallbacks;
        if(turnCount < 3) {
            fallbacks = new String[]{
                "Hmm...", "Interesting...", "I see...", "Tell me more...", "That's cool..."
            };
        } else if(turnCount < 10) {
            fallbacks = new String[]{
                "Interesting point...", "I hadn't thought of that...", "Go on...", "Really?", "That's fascinating..."
            };
        } else {
            fallbacks = new String[]{
                "We've been talking for a while!", "This is fun...", "I'm learning from you...", "Great conversation!"
            };
        }
        return fallbacks[random.nextInt(fallbacks.length)];
    }

    /**
     * Stored in the shared knowledge base, so the entry applies to every session, not just the
     * caller's.
     */
    public void learn(String input, String response) {
        knowledgeBase.addLearning(input, response);
    }

    /**
     * The value is stored as given and has no check. It is read by the pattern matcher through the
     * getLanguage reference set up in the constructor.
     */
    public void setLanguage(String lang) {
        this.defaultLanguage = lang;
    }

    public String getLanguage() {
        return defaultLanguage;
    }

    /**
     * The next respond call for this id starts a new context, with empty history and turn count.
     */
    public void clearContext(UUID sessionId) {
        contexts.remove(sessionId);
    }

    /**
     * Also clears the default session used by respond(String).
     */
    public void clearAllContexts() {
        contexts.clear();
    }

    /**
     * Returns the live instance the agent and its pattern matcher use, so changes made through it
     * affect all later replies.
     */
    public KnowledgeBase getKnowledgeBase() {
        return knowledgeBase;
    }

    /**
     * Each pattern takes a key, a regex and a third string that names a response entry rather than
     * holding reply text. Each regex is wrapped in ".*" and word boundaries so the phrase can
     * appear anywhere in the input. The knowledge keys are lowercase, matching the lowercased,
     * trimmed text that generateResponse passes to findAnswer.
     */
    private void loadDefaultKnowledge() {
        knowledgeBase.addPattern("greeting", ".*\\b(hi|hello|hey|sup|yo|hola|salut|ciao|hallo|oi)\\b.*", "greeting_first");
        knowledgeBase.addPattern("identity", ".*\\b(who are you|quien eres|quién eres|qui es-tu|wer bist du|chi sei|quem é você)\\b.*", "identity_response");
        knowledgeBase.addPattern("location", ".*\\b(where are you|donde estás|dónde estás|où es-tu|wo bist du|dove sei|onde você está)\\b.*", "location_response");
        knowledgeBase.addPattern("name", ".*\\b(what's your name|como te llamas|comment tu t'appelles|wie heißt du|come ti chiami|qual é o seu nome)\\b.*", "my_name");
        knowledgeBase.addPattern("how_are_you", ".*\\b(how are you|como estás|cómo estás|comment vas|wie gehts|come stai|como vai)\\b.*", "how_are_you");
        knowledgeBase.addPattern("thanks", ".*\\b(thanks|thank you|gracias|merci|danke|grazie|obrigado)\\b.*", "youre_welcome");
        knowledgeBase.addPattern("bye", ".*\\b(bye|goodbye|see ya|chau|adiós|ciao|tschüss|adeus)\\b.*", "farewell");
        knowledgeBase.addPattern("help", ".*\\b(help|ayuda|hilfe|aide|aiuto|ajuda)\\b.*", "help_response");
        knowledgeBase.addPattern("joke", ".*\\b(joke|chiste|blague|witz|barzelletta|piada)\\b.*", "joke");
        knowledgeBase.addPattern("love", ".*\\b(love|te quiero|je t'aime|ich liebe|amo|amor)\\b.*", "love_response");
        // Question wordings in English and Spanish are stored as separate keys with answers in the
        // same language.
        knowledgeBase.addKnowledge("what is minecraft", "Minecraft is a sandbox video game developed by Mojang Studios.");
        knowledgeBase.addKnowledge("que es minecraft", "Minecraft es un videojuego de sandbox desarrollado por Mojang Studios.");
        knowledgeBase.addKnowledge("who is herobrine", "Herobrine is a mythical Minecraft creepypasta character.");
        knowledgeBase.addKnowledge("que son los backrooms", "Los Backrooms son una creación de creepypasta que describe dimensiones infinitas de oficinas vacías.");
        knowledgeBase.addKnowledge("what are the backrooms", "The Backrooms are a creepypasta describing infinite empty office dimensions.");
    }
}

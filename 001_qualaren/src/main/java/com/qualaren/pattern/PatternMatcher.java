/*
 * Finds a canned reply by walking the knowledge base's patterns. For each regex that matches the
 * whole input, it looks up the mapped key's text in the current language and returns the first
 * text that differs from the key. It returns null when none does.
 */
package com.qualaren.pattern;

import com.qualaren.knowledge.KnowledgeBase;

import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public class PatternMatcher {
    private final KnowledgeBase knowledgeBase;
    /**
     * The supplier is read on every lookup, so a language change applies to the next call without
     * building a new matcher.
     */
    private final Supplier<String> language;

    public PatternMatcher(KnowledgeBase knowledgeBase, Supplier<String> language) {
        this.knowledgeBase = knowledgeBase;
        this.language = language;
    }

    public String findPatternResponse(String input) {
        for (Map.Entry<Pattern, String> pattern : knowledgeBase.getPatterns().entrySet()) {
            // matches() requires the entire input to fit the pattern, not just a part of it.
            if (pattern.getKey().matcher(input).matches()) {
                String responseKey = pattern.getValue();
                String response = knowledgeBase.getLocalization(language.get(), responseKey);
                // getLocalization gives the key back when no language has a text for it
                if (!response.equals(responseKey)) {
                    return response;
                }
            }
        }
        return null;
    }
}

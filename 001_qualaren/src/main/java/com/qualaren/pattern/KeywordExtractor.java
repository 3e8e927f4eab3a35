/*
 * Splits text into runs of letters and digits and lower-cases each run. It keeps, in order and
 * with duplicates, every run longer than one character that is not a common English or Spanish
 * function word.
 */
package com.qualaren.pattern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeywordExtractor {
    /**
     * Any other character ends a word, so "2024," yields "2024" and "..." yields nothing.
     */
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");
    private static final Set<String> STOP_WORDS = new HashSet<>(Arrays.asList(
        // English
        "the", "an", "and", "or", "but", "of", "to", "in", "on", "at", "for", "with", "from", "by", "about",
        "is", "am", "are", "be", "been", "were", "do", "does", "did", "have", "has", "had", "will", "would",
        "it", "its", "he", "she", "we", "they", "you", "me", "him", "her", "us", "them",
        "my", "your", "his", "our", "their", "this", "that", "these", "those",
        // Spanish
        "el", "la", "los", "las", "un", "una", "unos", "unas", "de", "del", "al", "en", "con", "por", "para",
        "es", "son", "soy", "eres", "está", "estoy", "ser", "pero", "mi", "tu", "su", "te", "se", "lo", "le",
        "nos", "él", "ella", "ellos", "usted"
    ));

    public List<String> extractKeywords(String text) {
        List<String> keywords = new ArrayList<>();
        Matcher matcher = WORD.matcher(text);
        while (matcher.find()) {
            String word = matcher.group().toLowerCase();
            // The length check drops single letters such as "a" even though they are not listed.
            // The lookup runs after lower-casing, so "IS" is dropped as "is".
            if (word.length() > 1 && !STOP_WORDS.contains(word)) {
                keywords.add(word);
            }
        }
        return keywords;
    }
}

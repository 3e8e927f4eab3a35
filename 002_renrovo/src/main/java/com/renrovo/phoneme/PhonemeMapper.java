/*
 * Converts lowercased text into a flat array of phoneme codes, with "_pause" after every word.
 * Each whitespace-separated word is stripped to a-z plus the accented vowels, ü and ñ, then looked
 * up whole in DICT. A miss falls back to a left-to-right scan that consumes two letters when that
 * pair is itself a DICT key, and otherwise maps one letter through charToPhoneme. Most output
 * codes are names FormantSynthesizer looks up for its formants and durations.
 */
package com.renrovo.phoneme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhonemeMapper {

    /**
     * Static table from whole Spanish and English words to phoneme codes, filled once in the
     * static block and shared by every instance.
     */
    private static final Map<String, String[]> DICT = new HashMap<>();

    static {
        // Silent letters are left out, so "hola" starts at its vowel.
        DICT.put("hola", new String[]{"o","l","a"});
        DICT.put("si", new String[]{"s","i"});
        DICT.put("no", new String[]{"n","o"});
        DICT.put("yo", new String[]{"i","o"});
        DICT.put("tu", new String[]{"t","u"});
        DICT.put("el", new String[]{"e","l"});
        DICT.put("la", new String[]{"l","a"});
        DICT.put("de", new String[]{"d","e"});
        DICT.put("en", new String[]{"e","n"});
        DICT.put("un", new String[]{"u","n"});
        DICT.put("una", new String[]{"u","n","a"});
        DICT.put("que", new String[]{"k","e"});
        DICT.put("como", new String[]{"k","o","m","o"});
        DICT.put("donde", new String[]{"d","o","n","d","e"});
        DICT.put("quien", new String[]{"k","i","e","n"});
        DICT.put("eres", new String[]{"e","r","e","s"});
        DICT.put("soy", new String[]{"s","o","i"});
        DICT.put("aqui", new String[]{"a","k","i"});
        DICT.put("miedo", new String[]{"m","i","e","d","o"});
        DICT.put("ayuda", new String[]{"a","y","u","d","a"});
        DICT.put("corre", new String[]{"k","o","r","e"});
        DICT.put("sal", new String[]{"s","a","l"});
        DICT.put("ven", new String[]{"b","e","n"});

        DICT.put("hello", new String[]{"e","l","o"});
        DICT.put("who", new String[]{"u"});
        DICT.put("are", new String[]{"a","r"});
        DICT.put("you", new String[]{"i","u"});
        DICT.put("what", new String[]{"u","a","t"});
        DICT.put("where", new String[]{"u","e","r"});
        DICT.put("why", new String[]{"u","a","i"});
        DICT.put("help", new String[]{"e","l","p"});
        DICT.put("run", new String[]{"r","a","n"});
        DICT.put("die", new String[]{"d","a","i"});
        DICT.put("kill", new String[]{"k","i","l"});
        DICT.put("friend", new String[]{"f","r","e","n","d"});
        DICT.put("enemy", new String[]{"e","n","e","m","i"});

        // The English pronoun becomes the two codes "a","i".
        DICT.put("i", new String[]{"a","i"});
        DICT.put("am", new String[]{"a","m"});
        DICT.put("is", new String[]{"i","s"});
        DICT.put("are", new String[]{"a","r"});
        DICT.put("the", new String[]{"d","e"});
        DICT.put("a", new String[]{"a"});
        DICT.put("an", new String[]{"a","n"});
        DICT.put("my", new String[]{"m","a","i"});
        DICT.put("your", new String[]{"i","u","r"});
        DICT.put("name", new String[]{"n","e","i","m"});
        DICT.put("is", new String[]{"i","s"});
        DICT.put("not", new String[]{"n","o","t"});
        DICT.put("real", new String[]{"r","e","a","l"});
        DICT.put("can", new String[]{"k","a","n"});
        DICT.put("you", new String[]{"i","u"});
        DICT.put("see", new String[]{"s","i"});
        DICT.put("me", new String[]{"m","i"});
        DICT.put("do", new String[]{"d","o"});
        DICT.put("it", new String[]{"i","t"});

        DICT.put("yes", new String[]{"i","e","s"});
        DICT.put("no", new String[]{"n","o"});
        DICT.put("ok", new String[]{"o","k"});
        DICT.put("come", new String[]{"k","o","m"});
        DICT.put("back", new String[]{"b","a","k"});
        DICT.put("go", new String[]{"g","o"});
        DICT.put("away", new String[]{"a","u","e"});
        DICT.put("stop", new String[]{"s","t","o","p"});
        DICT.put("look", new String[]{"l","u","k"});
        DICT.put("behind", new String[]{"b","i","a","i","n","d"});
        DICT.put("you", new String[]{"i","u"});
    }

    public String[] textToPhonemes(String text) {
        List<String> result = new ArrayList<>();
        // Leading whitespace makes split return an empty first element, which the isEmpty check
        // below skips.
        String[] words = text.split("\\s+");

        for (String word : words) {
            if (word.isEmpty()) continue;

            // Digits, punctuation and uppercase letters are removed, so "hola," matches the "hola"
            // entry; a token with no letters left yields no phonemes but still gets its pause.
            String cleaned = word.replaceAll("[^a-z\\u00e1\\u00e9\\u00ed\\u00f3\\u00fa\\u00fc\\u00f1]", "");

            if (DICT.containsKey(cleaned)) {
                for (String p : DICT.get(cleaned)) {
                    result.add(p);
                }
            } else {
                // Unknown word: try two-letter dictionary entries, else map letter by letter
                for (int i = 0; i < cleaned.length(); i++) {
                    char c = cleaned.charAt(i);
                    // Example: "nosa" is not in DICT; at i=0 the pair "no" is, giving "n","o";
                    // "sa" is no key, so "s" and then "a" come from charToPhoneme.
                    if (i + 1 < cleaned.length()) {
                        String bi = cleaned.substring(i, i + 2);
                        if (DICT.containsKey(bi)) {
                            for (String p : DICT.get(bi)) {
                                result.add(p);
                            }
                            // Together with the loop's own increment this skips both letters of
                            // the matched pair.
                            i++;
                            continue;
                        }
                    }
                    result.add(charToPhoneme(c));
                }
            }
            // Added after every non-empty token, known or not, so word boundaries become 0.15 s
            // gaps at speed 1.0.
            result.add("_pause");
        }

        return result.toArray(new String[0]);
    }

    /**
     * Maps one letter by Spanish-like rules: accented vowels fold into plain ones, b and v share
     * "b", c is always "k", j and x give "x", y gives "i" and z gives "s". The letter h and any
     * letter without a case, such as q or w, give "_silence", a short gap.
     */
    private String charToPhoneme(char c) {
        switch (c) {
            case 'a': case '\u00e1': return "a";
            case 'e': case '\u00e9': return "e";
            case 'i': case '\u00ed': return "i";
            case 'o': case '\u00f3': return "o";
            case 'u': case '\u00fa': case '\u00fc': return "u";
            case 'b': case 'v': return "b";
            case 'c': return "k";
            case 'd': return "d";
            case 'f': return "f";
            case 'g': return "g";
            case 'h': return "_silence";
            case 'j': case 'x': return "x";
            case 'k': return "k";
            case 'l': return "l";
            case 'm': return "m";
            case 'n': case '\u00f1': return "n";
            case 'p': return "p";
            case 'r': return "r";
            case 's': return "s";
            case 't': return "t";
            case 'y': return "i";
            case 'z': return "s";
            default: return "_silence";
        }
    }
}

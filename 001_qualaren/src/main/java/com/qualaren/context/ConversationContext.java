/*
 * Keeps one conversation's messages, a turn counter and the partner's name. The name comes from
 * user messages containing "my name is" or "me llamo" in any letter case, and a later match
 * replaces an earlier one.
 */
package com.qualaren.context;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversationContext {
    private static final Pattern NAME_PATTERN = Pattern.compile("(?i)(?:my name is|me llamo)\\s+(\\p{L}+)");

    private final List<String> messages = new ArrayList<>();
    private String partnerName;
    private int turnCount;

    public void addMessage(String message, boolean fromUser) {
        messages.add(message);
        if (fromUser) {
            Matcher matcher = NAME_PATTERN.matcher(message);
            if (matcher.find()) {
                partnerName = matcher.group(1);
            }
        }
    }

    /**
     * Nothing in addMessage advances this counter, so callers must call it themselves once per
     * turn.
     */
    public void incrementTurnCount() {
        turnCount++;
    }

    public int getTurnCount() {
        return turnCount;
    }

    public String getPartnerName() {
        return partnerName;
    }
}

// Stand-in for Brigadier's SuggestionsBuilder: collects completions for the token being typed.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String remaining) { this.remaining = remaining; }

    public String getRemaining() { return remaining; }

    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(remaining) && !result.contains(text)) result.add(text);
        return this;
    }

    /**
     * Keeps insertion order; real Suggestions sort their texts ignoring case.
     */
    public Suggestions build() { return new Suggestions(List.copyOf(result)); }
}

// Stand-in for Minecraft's SharedSuggestionProvider: id completions.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    /** Suggests the ids whose text starts with what was typed. */
    static Suggestions suggestResource(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        for (ResourceLocation id : ids)
            if (id.toString().startsWith(builder.getRemaining())) builder.suggest(id.toString());
        return builder.build();
    }
}

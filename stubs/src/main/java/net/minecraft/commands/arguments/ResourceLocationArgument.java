// Stand-in for Minecraft's ResourceLocationArgument: a namespaced id token.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    private static final SimpleCommandExceptionType INVALID = new SimpleCommandExceptionType(Component.literal("Invalid ID"));

    public static ResourceLocationArgument id() { return new ResourceLocationArgument(); }

    public static ResourceLocation getId(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    /**
     * Parses a whole token string, unlike Minecraft, which reads from a StringReader; the error
     * text is a fixed literal.
     */
    @Override
    public ResourceLocation parse(String token) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.tryParse(token);
        if (id == null) throw INVALID.create();
        return id;
    }
}

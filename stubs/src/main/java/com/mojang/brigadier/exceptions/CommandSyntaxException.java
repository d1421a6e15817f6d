// Stand-in for Brigadier's CommandSyntaxException: a command error with a text message.
package com.mojang.brigadier.exceptions;

import net.minecraft.network.chat.Component;

public class CommandSyntaxException extends Exception {
    private final Component message;

    public CommandSyntaxException(Component message) {
        super(null, null, false, false);
        this.message = message;
    }

    public Component getRawMessage() { return message; }

    @Override
    public String getMessage() { return message.getString(); }
}

// Stand-in for Brigadier (a library not served here): bad input to a command, with a plain message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}

// Stand-in for brigadier's CommandSyntaxException: the input names no command that the source may run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}

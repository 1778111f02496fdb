// Stand-in for brigadier's CommandDispatcher: holds the registered literals and runs the one that
// the first word of the input names, when its requirement holds for the source.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> literals = new HashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        literals.put(command.getLiteral(), command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String name = input.trim().split("\\s+")[0];
        LiteralArgumentBuilder<S> command = literals.get(name);
        if (command == null || command.getCommand() == null || !command.getRequirement().test(source)) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + name);
        }
        return command.getCommand().run(new CommandContext<>(source));
    }
}

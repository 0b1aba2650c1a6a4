// Stand-in for Mojang's brigadier: runs a command line by walking the registered trees word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    /**
     * Returns the builder it was given, where brigadier's register returns the built command node.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<? extends ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split("\\s+")) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            // Keeps the first child that accepts the word and never tries the others, unlike
            // brigadier, which weighs every possible parse.
            for (ArgumentBuilder<S, ?> child : children) {
                if (!child.getRequirement().test(source)) continue;
                try {
                    Object value = child.parse(word);
                    if (value != null) {
                        next = child;
                        arguments.put(child.getName(), value);
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) {
                throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
            children = next.getArguments();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}

// Stand-in for Brigadier (a library not served here): holds the command tree, runs command lines on it
// and lists completions. A line is split into words; each word goes to the first child of the node
// before it that the source may use: a literal of that name first, else an argument that parses it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = walk(input.trim().split(" +"), context);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(context);
    }

    /** The completions for the last word of input, as far as it is typed; none if a word before it fails. */
    public List<String> getCompletionSuggestions(String input, S source) {
        String[] words = input.split(" ", -1);
        String typed = words[words.length - 1];
        CommandContext<S> context = new CommandContext<>(source);
        Set<String> result = new TreeSet<>();
        try {
            for (ArgumentBuilder<S, ?> child : usable(walk(Arrays.copyOf(words, words.length - 1), context), source)) {
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    if (literal.getLiteral().startsWith(typed)) result.add(literal.getLiteral());
                } else {
                    SuggestionProvider<S> provider = ((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider();
                    if (provider != null) result.addAll(provider.getSuggestions(context, new SuggestionsBuilder(typed)).join().getList());
                }
            }
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        return new ArrayList<>(result);
    }

    private ArgumentBuilder<S, ?> walk(String[] words, CommandContext<S> context) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        for (String word : words) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
            for (ArgumentBuilder<S, ?> child : usable(node, context.getSource())) {
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    if (literal.getLiteral().equals(word)) next = child;
                } else {
                    RequiredArgumentBuilder<S, ?> argument = (RequiredArgumentBuilder<S, ?>) child;
                    try {
                        context.putArgument(argument.getName(), argument.getType().parse(word));
                        next = child;
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
                if (next != null) break;
            }
            if (next == null) throw error;
            node = next;
        }
        return node;
    }

    /** The children whose requires passes for this source, literals before arguments. */
    private List<ArgumentBuilder<S, ?>> usable(ArgumentBuilder<S, ?> node, S source) {
        return node.getArguments().stream()
                .filter(child -> child.getRequirement().test(source))
                .sorted(Comparator.comparing(child -> !(child instanceof LiteralArgumentBuilder)))
                .toList();
    }
}

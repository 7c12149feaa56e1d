// Stand-in for Brigadier (a library not served here): a decimal number no lower than the minimum given.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    /**
     * Brigadier's float argument also has a maximum; this stub keeps only a minimum and never
     * checks an upper bound.
     */
    private final float minimum;

    private FloatArgumentType(float minimum) {
        this.minimum = minimum;
    }

    public static FloatArgumentType floatArg() {
        return floatArg(-Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(float min) {
        return new FloatArgumentType(min);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(String word) throws CommandSyntaxException {
        if (!word.matches("-?[0-9]*\\.?[0-9]+")) throw new CommandSyntaxException("Invalid float '" + word + "'");
        float value = Float.parseFloat(word);
        if (value < minimum) throw new CommandSyntaxException("Float must not be less than " + minimum + ", found " + value);
        return value;
    }
}

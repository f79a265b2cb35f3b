// Stand-in for Brigadier's ArgumentType: reads one argument off the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;

/**
 * Brigadier's parse throws CommandSyntaxException instead of returning null.
 */
public interface ArgumentType<T> {
    /** Returns null when nothing usable stands at the cursor. */
    T parse(StringReader reader);
}

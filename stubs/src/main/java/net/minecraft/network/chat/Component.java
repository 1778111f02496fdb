// Stand-in for Minecraft's Component: a literal text, or a translation key with arguments that
// getString resolves through the mod's English language file, as a client shows it.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import standin.Loader;

public class Component {
    private final String text;
    private final Object[] args;
    private final boolean translatable;

    private Component(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], false);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args, true);
    }

    // Colours are a client's concern; the stand-in host shows plain text.
    public Component withStyle(ChatFormatting format) {
        return this;
    }

    public String getString() {
        if (!translatable) {
            return text;
        }
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        return String.format(Loader.translate(text), shown);
    }
}

// Stand-in for the game's chat component: a translatable text rendered from the loaded lang file.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Component {
    /**
     * A public map filled from outside, where the game looks keys up in its current Language.
     */
    public static final Map<String, String> LANGUAGE = new HashMap<>();
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String key;
    private final Object[] args;

    private Component(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static Component translatable(String key, Object... args) { return new Component(key, args); }

    public String getString() {
        Matcher matcher = ARGUMENT.matcher(LANGUAGE.getOrDefault(key, key));
        StringBuilder text = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (matcher.group(2).equals("s")) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(text, Matcher.quoteReplacement(replacement));
        }
        return matcher.appendTail(text).toString();
    }

    @Override
    public String toString() { return getString(); }
}

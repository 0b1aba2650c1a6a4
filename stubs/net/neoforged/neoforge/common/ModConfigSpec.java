// Stand-in for NeoForge's config spec: TOML values by dotted path, invalid ones reset to their default.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }
    public boolean isLoaded() { return loaded; }

    // Returns whether a missing, mistyped or out-of-range value was reset, so the caller saves it.
    public boolean acceptConfig(CommentedConfig config) {
        boolean reset = false;
        // Keys in the file with no value defined are kept here; NeoForge's correction removes
        // them.
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            value.value = value.valid.test(raw) ? raw : value.defaultValue;
            if (value.value != raw) {
                config.set(value.path, value.defaultValue);
                config.setComment(value.path, value.comment);
                reset = true;
            }
        }
        loaded = true;
        return reset;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            // An out-of-range integer is reset to the default here, where NeoForge clamps it to
            // the nearer bound: with 0 to 10, a 15 becomes 10 there.
            return add(new IntValue(), path, defaultValue, raw -> raw instanceof Integer i && i >= min && i <= max);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(), path, defaultValue, raw -> raw instanceof Boolean);
        }

        private <V extends ConfigValue<?>> V add(V value, String path, Object defaultValue, Predicate<Object> valid) {
            value.path = path;
            value.defaultValue = defaultValue;
            value.valid = valid;
            value.comment = comment;
            comment = "";
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        String path;
        String comment;
        Object defaultValue;
        Object value;
        Predicate<Object> valid;

        @SuppressWarnings("unchecked")
        @Override
        public T get() { return (T) value; }
    }

    public static class IntValue extends ConfigValue<Integer> {
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }
}

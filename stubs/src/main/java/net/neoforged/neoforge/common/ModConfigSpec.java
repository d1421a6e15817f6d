// Stand-in for NeoForge's ModConfigSpec: flat config values kept in a TOML file, out-of-range or unreadable values reset to defaults.
package net.neoforged.neoforge.common;

import com.google.gson.Gson;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Supplier;

public class ModConfigSpec {
    private static final Gson GSON = new Gson();
    private final List<ConfigValue<?>> values;
    private Path file;

    ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    public boolean isLoaded() { return file != null; }

    /** Reads the file (values it lacks or holds badly keep their defaults), then writes it back whole. */
    public void load(Path file) {
        this.file = file;
        Map<String, String> raw = new HashMap<>();
        try {
            if (Files.exists(file)) {
                // Parses only flat key = value lines, with no TOML tables; NeoForge reads full
                // TOML, where a dotted define path becomes nested tables.
                for (String line : Files.readAllLines(file)) {
                    int eq = line.indexOf('=');
                    if (!line.isBlank() && !line.trim().startsWith("#") && eq > 0) {
                        raw.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ConfigValue<?> v : values) v.read(raw.get(v.path));
        save();
    }

    public void save() {
        if (file == null) return;
        StringBuilder sb = new StringBuilder();
        for (ConfigValue<?> v : values) {
            for (String c : v.comment) sb.append('#').append(c).append('\n');
            if (v.min != null) sb.append("#Range: ").append(v.min).append(" ~ ").append(v.max).append('\n');
            sb.append(v.path).append(" = ").append(v.value instanceof String ? GSON.toJson(v.value) : v.value).append("\n\n");
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, sb);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V v) {
            v.comment = comment;
            comment = new String[0];
            values.add(v);
            return v;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue, null, null));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max));
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        final T defaultValue;
        final Comparable<T> min;
        final T max;
        String[] comment;
        T value;

        ConfigValue(String path, T defaultValue, Comparable<T> min, T max) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        /**
         * Gives the default before load runs; NeoForge's throws if the config is not yet loaded.
         */
        @Override
        public T get() { return value; }

        public void set(T value) { this.value = value; }

        @SuppressWarnings("unchecked")
        void read(String raw) {
            value = defaultValue;
            if (raw == null) return;
            try {
                // Only String, Integer, Double and Boolean defaults are read back; any other type,
                // such as a list or enum that NeoForge's spec accepts, always reverts to its
                // default.
                Object v = defaultValue instanceof String ? GSON.fromJson(raw, String.class)
                        : defaultValue instanceof Integer ? Integer.valueOf(raw)
                        : defaultValue instanceof Double ? Double.valueOf(raw)
                        : defaultValue instanceof Boolean ? Boolean.valueOf(raw)
                        : null;
                if (v != null && (min == null || min.compareTo((T) v) <= 0 && ((Comparable<T>) v).compareTo(max) <= 0)) value = (T) v;
            } catch (RuntimeException ignored) {
                // an unreadable value keeps the default
            }
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) { super(path, defaultValue, min, max); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) { super(path, defaultValue, min, max); }
    }
}

// Stand-in for Minecraft's Language: en_us translations from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.*;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;

public final class Language {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Language.class.getClassLoader();
        Set<String> seen = new HashSet<>();
        try {
            List<URL> roots = Collections.list(cl.getResources("assets"));
            roots.addAll(Collections.list(cl.getResources("META-INF/MANIFEST.MF")));
            for (URL url : roots) {
                if (url.getProtocol().equals("jar")) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    if (!seen.add(conn.getJarFileURL().toString())) continue;
                    try (JarFile jar = conn.getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries()))
                            if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) load(jar.getInputStream(e));
                    }
                } else if (url.getProtocol().equals("file")) {
                    Path dir = Paths.get(url.toURI());
                    if (!Files.isDirectory(dir) || !seen.add(dir.toString())) continue;
                    try (DirectoryStream<Path> ns = Files.newDirectoryStream(dir)) {
                        for (Path p : ns) {
                            Path f = p.resolve("lang/en_us.json");
                            if (Files.isRegularFile(f)) load(Files.newInputStream(f));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not load translations", e);
        }
    }

    private void load(InputStream in) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // Values are stored as read, while Minecraft rewrites %d and %f placeholders to %s on
            // load, so here they stay literal because ARG matches only s and %.
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) table.put(e.getKey(), e.getValue().getAsString());
        }
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }

    /** The translation of key (or key itself) with %s and %n$s replaced by the arguments; Component arguments resolve too. */
    public String format(String key, Object... args) {
        Matcher m = ARG.matcher(getOrDefault(key));
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep = m.group();
            if (m.group(2).equals("%")) rep = "%";
            else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (i >= 0 && i < args.length) rep = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        return m.appendTail(sb).toString();
    }
}

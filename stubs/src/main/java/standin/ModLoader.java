// Stand-in for FML's mod loading: finds @Mod and @EventBusSubscriber classes with ASM, constructs the mods and registers the subscribers.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.*;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import standin.mixin.MixinBoot;

final class ModLoader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;", SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final Pattern SECTION = Pattern.compile("\\s*\\[\\[\\s*(mods|dependencies\\.\"?([^\"\\]]+)\"?)\\s*]]\\s*");
    private static final Pattern MOD_ID = Pattern.compile("\\s*modId\\s*=\\s*\"([^\"]*)\"\\s*");
    private static final Pattern MIXIN_CONFIG = Pattern.compile("\\s*config\\s*=\\s*\"([^\"]*)\"\\s*");

    record Found(String className, boolean mod, String modId, Set<Dist> dists) {}

    private final ClassLoader loader = ModLoader.class.getClassLoader();
    private final IEventBus modBus;
    private final List<Found> found = new ArrayList<>();
    private final Set<Found> done = new HashSet<>();
    /** Mod ids in load order: a mod after the mods its neoforge.mods.toml depends on; mods without a toml first. */
    final List<String> modIds = new ArrayList<>();
    final Map<String, ModContainer> containers = new LinkedHashMap<>();
    /** The mixin configs that the mods' neoforge.mods.toml files name. */
    final List<String> mixinConfigs = new ArrayList<>();

    ModLoader(IEventBus modBus) {
        this.modBus = modBus;
        try {
            scan();
            found.sort(Comparator.comparing(Found::className));
            order();
            MixinBoot.init(mixinConfigs);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Constructs the mods and registers the subscribers meant for this dist that were not yet, then loads their new configs. */
    void load(Dist dist, Path configDir) {
        for (String id : modIds) {
            ModContainer container = containers.computeIfAbsent(id, k -> new ModContainer(k, modBus));
            int configs = container.getConfigs().size();
            for (Found f : found) if (f.mod && f.modId.equals(id) && f.dists.contains(dist) && done.add(f)) construct(f, container, dist);
            for (Found f : found) if (!f.mod && f.modId.equals(id) && f.dists.contains(dist) && done.add(f)) subscribe(f);
            for (ModConfig c : container.getConfigs().subList(configs, container.getConfigs().size())) c.getSpec().load(configDir.resolve(c.getFileName()));
        }
        for (Found f : found) if (!f.mod && f.dists.contains(dist) && done.add(f)) subscribe(f);
    }

    private void scan() throws IOException {
        Deque<Path> todo = new ArrayDeque<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) if (!entry.isEmpty()) todo.add(Path.of(entry));
        Set<Path> seen = new HashSet<>();
        while (!todo.isEmpty()) {
            Path path = todo.poll().toAbsolutePath().normalize();
            if (!seen.add(path) || !Files.exists(path)) continue;
            if (Files.isDirectory(path)) {
                try (Stream<Path> files = Files.walk(path)) {
                    for (Path f : files.filter(f -> f.toString().endsWith(".class")).toList()) inspect(Files.readAllBytes(f));
                }
                continue;
            }
            try (JarFile jar = new JarFile(path.toFile())) {
                // a launcher jar (surefire's) names the real classpath in its manifest
                String classPath = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
                if (classPath != null) for (String e : classPath.trim().split("\\s+")) todo.add(Path.of(path.toUri().resolve(e)));
                // only mod jars are searched for mods, as the real loader does
                if (jar.getEntry("META-INF/neoforge.mods.toml") == null) continue;
                for (JarEntry e : Collections.list(jar.entries())) {
                    if (!e.getName().endsWith(".class")) continue;
                    try (InputStream in = jar.getInputStream(e)) {
                        inspect(in.readAllBytes());
                    }
                }
            }
        }
    }

    private void inspect(byte[] bytes) {
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            String name;

            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                this.name = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                boolean mod = descriptor.equals(MOD);
                if (!mod && !descriptor.equals(SUBSCRIBER)) return null;
                String[] modId = {""};
                Set<Dist> dists = EnumSet.noneOf(Dist.class);
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String key, Object value) {
                        if (key.equals(mod ? "value" : "modid")) modId[0] = (String) value;
                    }

                    @Override
                    public AnnotationVisitor visitArray(String key) {
                        return !key.equals(mod ? "dist" : "value") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String k, String desc, String value) { dists.add(Dist.valueOf(value)); }
                        };
                    }

                    @Override
                    public void visitEnd() {
                        found.add(new Found(name, mod, modId[0], dists.isEmpty() ? EnumSet.allOf(Dist.class) : dists));
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    /**
     * Reads each neoforge.mods.toml with line regexes rather than a TOML parser, so only one-line
     * modId and mixin config entries count. Every dependency listed under a mod that is itself a
     * found mod is loaded before that mod, whatever its type or ordering field says. The real
     * loader orders by the ordering field (BEFORE, AFTER or NONE) and checks that required
     * dependencies are present.
     */
    private void order() throws IOException {
        Map<String, Set<String>> deps = new HashMap<>();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            String section = null;
            try (InputStream in = url.openStream()) {
                for (String line : new String(in.readAllBytes()).split("\\R")) {
                    Matcher m = SECTION.matcher(line);
                    if (m.matches()) section = m.group(2) == null ? "" : m.group(2);
                    else if (line.trim().equals("[[mixins]]")) section = "[[mixins]]";
                    else if (line.trim().startsWith("[")) section = null;
                    else if ("[[mixins]]".equals(section) && (m = MIXIN_CONFIG.matcher(line)).matches()) mixinConfigs.add(m.group(1));
                    else if (section != null && (m = MOD_ID.matcher(line)).matches()) {
                        if (section.isEmpty()) deps.computeIfAbsent(m.group(1), k -> new HashSet<>());
                        else deps.computeIfAbsent(section, k -> new HashSet<>()).add(m.group(1));
                    }
                }
            }
        }
        List<String> ids = new ArrayList<>(found.stream().filter(Found::mod).map(Found::modId).distinct().toList());
        ids.sort(Comparator.comparing((String id) -> deps.containsKey(id)).thenComparing(Comparator.naturalOrder()));
        Set<String> seen = new HashSet<>();
        for (String id : ids) visit(id, ids, deps, seen);
    }

    private void visit(String id, List<String> ids, Map<String, Set<String>> deps, Set<String> seen) {
        if (!ids.contains(id) || !seen.add(id)) return;
        for (String dep : deps.getOrDefault(id, Set.of())) visit(dep, ids, deps, seen);
        modIds.add(id);
    }

    private void construct(Found f, ModContainer container, Dist dist) {
        try {
            Constructor<?> ctor = Class.forName(f.className, true, loader).getDeclaredConstructors()[0];
            Object[] args = Arrays.stream(ctor.getParameterTypes()).map(t -> t == IEventBus.class ? modBus : t == ModContainer.class ? container
                    : t == Dist.class ? dist : fail("Mod constructor parameter not supported: " + t)).toArray();
            ctor.setAccessible(true);
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod class " + f.className, e);
        }
    }

    private static Object fail(String message) { throw new IllegalArgumentException(message); }

    /** Each static @SubscribeEvent method goes to the mod bus for mod-bus events, else to the game bus (any visibility, as FML allows). */
    private void subscribe(Found f) {
        try {
            for (Method m : Class.forName(f.className, true, loader).getDeclaredMethods()) {
                SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
                if (s == null || !Modifier.isStatic(m.getModifiers())) continue;
                m.setAccessible(true);
                Class<? extends Event> type = m.getParameterTypes()[0].asSubclass(Event.class);
                listen(IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS, s, type, m);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends Event> void listen(IEventBus bus, SubscribeEvent s, Class<T> type, Method m) {
        bus.addListener(s.priority(), s.receiveCanceled(), type, event -> {
            try {
                m.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw rethrow(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException r) throw r;
        if (t instanceof Error e) throw e;
        throw new IllegalStateException(t);
    }
}

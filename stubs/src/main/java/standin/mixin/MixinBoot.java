// Stand-in for the mod loader's mixin launch: adds mods' mixin configs and passes loading classes through Mixin.
package standin.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinBoot {
    private static IMixinTransformer mixer;

    private MixinBoot() {}

    /** Adds mixin configs (resource names); call before any of their targets load. Needs the JVM started with
     *  -javaagent:(the sponge-mixin jar), whose Instrumentation carries the transformer. */
    public static synchronized void init(List<String> configs) {
        if (mixer == null) start();
        configs.forEach(Mixins::addConfiguration);
        // selects the new configs now, so a target that already loaded fails here
        mixer.couldTransformClass(MixinEnvironment.getCurrentEnvironment(), "standin.mixin.MixinBoot");
    }

    private static void start() {
        try {
            var field = Class.forName("org.spongepowered.tools.agent.MixinAgent").getDeclaredField("instrumentation");
            field.setAccessible(true);
            HostMixinService.inst = (Instrumentation) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (HostMixinService.inst == null)
            throw new IllegalStateException("Mixins need the JVM started with -javaagent:<sponge-mixin jar>");
        System.clearProperty("mixin.hotSwap");
        System.setProperty("mixin.service", HostMixinService.class.getName());
        MixinBootstrap.init();
        HostMixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer m = ((HostMixinService) MixinService.getService()).transformer();
        HostMixinService.inst.addTransformer(new ClassFileTransformer() {
            @Override public byte[] transform(ClassLoader loader, String name, Class<?> old, ProtectionDomain pd, byte[] bytes) {
                if (loader == null || old != null || name == null || name.startsWith("org/spongepowered/")
                        || name.startsWith("org/objectweb/")) return null;
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = m.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    t.printStackTrace();
                    return new byte[0]; // the JVM ignores a thrown error; a bad class file makes this load fail
                }
            }
        });
        mixer = m;
    }
}

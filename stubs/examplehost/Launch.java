package examplehost;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Part of the example host: starts it as Forge's loader would. The mixin configs named in a
 * MixinConfigs manifest entry are applied, and the game, Forge, the host and the given mod
 * classes are loaded by one class loader that passes them through Mixin.
 *
 * <p>java -cp ... examplehost.Launch MODCLASS [MODCLASS...]
 */
public final class Launch {
    private Launch() {}

    public static void main(String[] modClasses) throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (System.getProperty("org.slf4j.simpleLogger.logFile") == null) {
            System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        }
        MixinBootstrap.init();
        ClassLoader parent = Launch.class.getClassLoader();
        for (URL url : Collections.list(parent.getResources("META-INF/MANIFEST.MF"))) {
            try (InputStream in = url.openStream()) {
                String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (configs != null) {
                    for (String config : configs.split(",")) {
                        Mixins.addConfiguration(config.trim());
                    }
                }
            }
        }
        // no platform agent reports a side, so without this the configs' "client" lists are skipped
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        IMixinTransformer transformer = ((PlainService) MixinService.getService()).transformer();

        List<String> prefixes = new ArrayList<>(List.of(
                "net.minecraft.", "net.minecraftforge.", "com.mojang.", "examplehost.Host"));
        for (String mod : modClasses) {
            prefixes.add(mod.substring(0, mod.lastIndexOf('.') + 1));
        }
        ClassLoader loader = new TransformingLoader(prefixes, parent, transformer);
        Thread.currentThread().setContextClassLoader(loader);
        Class.forName("examplehost.Host", true, loader).getMethod("main", String[].class)
                .invoke(null, (Object) modClasses);
    }

    /** Child-first for names under the prefixes: bytes from the parent, through Mixin, defined here. */
    private static final class TransformingLoader extends ClassLoader {
        private final List<String> prefixes;
        private final IMixinTransformer transformer;

        TransformingLoader(List<String> prefixes, ClassLoader parent, IMixinTransformer transformer) {
            super(parent);
            this.prefixes = prefixes;
            this.transformer = transformer;
        }

        @Override
        protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (prefixes.stream().noneMatch(name::startsWith)) {
                return super.loadClass(name, resolve);
            }
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                // null bytes: Mixin may generate the class itself
                byte[] bytes = transformer.transformClassBytes(name, name, in == null ? null : in.readAllBytes());
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}

package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

/** Stand-in for Forge 47's mod loading context: the extension points each mod registers; not Forge. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<String, Map<Class<?>, Supplier<?>>> extensions = new HashMap<>();
    private String activeNamespace;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The mod being constructed. */
    public void setActiveContainer(String modId) {
        activeNamespace = modId;
    }

    public String activeNamespace() {
        return activeNamespace;
    }

    public <T extends Record & IExtensionPoint<T>> void registerExtensionPoint(
            Class<? extends IExtensionPoint<T>> point, Supplier<T> extension) {
        extensions.computeIfAbsent(activeNamespace, k -> new HashMap<>()).put(point, extension);
    }

    /** What the mod registered for the point. */
    public <T extends Record> Optional<T> getExtension(String modId, Class<T> point) {
        Supplier<?> supplier = extensions.getOrDefault(modId, Map.of()).get(point);
        return supplier == null ? Optional.empty() : Optional.of(point.cast(supplier.get()));
    }
}

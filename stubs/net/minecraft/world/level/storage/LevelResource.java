package net.minecraft.world.level.storage;

/** Stand-in for Minecraft 1.20.1's path inside a world save as Forge runs it; not the game. */
public final class LevelResource {
    /** ROOT */
    public static final LevelResource f_78182_ = new LevelResource(".");
    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

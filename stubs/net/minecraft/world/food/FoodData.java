package net.minecraft.world.food;

/** Stand-in for Minecraft 1.20.1's hunger data as Forge runs it; not the game. */
public class FoodData {
    private float saturationLevel = 5.0F;

    /** getSaturationLevel */
    public float m_38722_() {
        return saturationLevel;
    }

    public void setSaturation(float saturationLevel) {
        this.saturationLevel = saturationLevel;
    }
}

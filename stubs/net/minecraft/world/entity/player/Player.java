package net.minecraft.world.entity.player;

import net.minecraft.world.food.FoodData;

/** Stand-in for Minecraft 1.20.1's player as Forge runs it: a survival player with armour and some experience; not the game. */
public abstract class Player {
    private final FoodData foodData = new FoodData();
    private final Inventory inventory = new Inventory();
    public int experienceLevel = 7;
    public float experienceProgress = 0.4F;
    public int armor = 6;

    /** getFoodData */
    public FoodData m_36324_() {
        return foodData;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }
}

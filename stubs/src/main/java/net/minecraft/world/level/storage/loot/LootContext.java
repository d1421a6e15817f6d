// Stand-in for Minecraft's LootContext: the level, randomness and the id of the table being rolled.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final ServerLevel level;
    private final RandomSource random;
    private final ResourceLocation tableId;

    public LootContext(ServerLevel level, RandomSource random, ResourceLocation tableId) {
        this.level = level;
        this.random = random;
        this.tableId = tableId;
    }

    public ServerLevel getLevel() { return level; }

    public RandomSource getRandom() { return random; }

    public ResourceLocation getQueriedLootTableId() { return tableId; }
}

// Stand-in for Minecraft's BlockEntity: a block's data at a position in a level.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos;
    }

    @Nullable
    public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public BlockPos getBlockPos() { return worldPosition; }

    /**
     * Empty in this stub; Minecraft's marks the block's chunk as needing a save.
     */
    public void setChanged() {}
}

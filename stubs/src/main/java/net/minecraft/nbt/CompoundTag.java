// Stand-in for Minecraft's CompoundTag: named values, held here as a JSON object.
package net.minecraft.nbt;

import com.google.gson.JsonObject;

public final class CompoundTag implements Tag {
    final JsonObject entries;

    CompoundTag(JsonObject entries) {
        this.entries = entries;
    }

    @Override public String toString() { return entries.toString(); }
}

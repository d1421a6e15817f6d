// Stand-in for Iron's scroll item: holds one spell at a level in its spell container.
package io.redspace.ironsspellbooks.item;

import net.minecraft.world.item.Item;

public class Scroll extends Item {
    public Scroll(Properties properties) { super(properties); }
}

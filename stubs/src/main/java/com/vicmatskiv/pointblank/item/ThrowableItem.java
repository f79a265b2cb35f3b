// Stand-in for Point Blank's ThrowableItem: the item type of its throwables.
package com.vicmatskiv.pointblank.item;

import net.minecraft.world.item.Item;

public class ThrowableItem extends Item {
    public ThrowableItem(String id) {
        super(id);
    }
}

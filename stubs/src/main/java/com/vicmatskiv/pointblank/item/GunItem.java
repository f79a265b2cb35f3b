// Stand-in for Point Blank's GunItem: the item type of its guns.
package com.vicmatskiv.pointblank.item;

import net.minecraft.world.item.Item;

public class GunItem extends Item {
    public GunItem(String id) {
        super(id);
    }
}

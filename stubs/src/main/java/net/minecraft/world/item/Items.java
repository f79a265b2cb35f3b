// Stand-in for Minecraft's Items: the item the mod's wand is made of, and a plain block item.
package net.minecraft.world.item;

public final class Items {
    public static final Item f_42433_ = new Item("minecraft:f_42433_");
    public static final Item STONE = new Item("minecraft:stone");

    private Items() {
    }
}

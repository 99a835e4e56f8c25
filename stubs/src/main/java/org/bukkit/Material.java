// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit;

import java.util.Locale;
import org.bukkit.block.data.BlockData;
import standin.world.StandinBlockData;

/** kind: 0 air, 1 solid block, 2 non-solid block, 3 item, 4 armour piece. */
public enum Material implements Keyed {
    AIR(0), STONE(1), DIRT(1), GRASS_BLOCK(1), COBBLESTONE(1), BEDROCK(1),
    BARRIER(1), CRAFTING_TABLE(1), DARK_PRISMARINE(1), PRISMARINE(1), PRISMARINE_BRICKS(1), END_PORTAL_FRAME(1),
    JUNGLE_LEAVES(1), MANGROVE_ROOTS(1), MOSS_BLOCK(1), OAK_FENCE(1), REINFORCED_DEEPSLATE(1), SCULK(1),
    BLUE_STAINED_GLASS(1), TNT(1), CARVED_PUMPKIN(1), WATER(2), END_PORTAL(2), NETHER_PORTAL(2),
    DIAMOND(3), EMERALD(3), IRON_INGOT(3), GOLD_INGOT(3), NETHERITE_INGOT(3), ARROW(3),
    BOOK(3), CLOCK(3), PAPER(3), ENDER_EYE(3), ENDER_PEARL(3), CHORUS_FRUIT(3),
    LIME_DYE(3), RED_DYE(3), GRAY_DYE(3), BLACK_STAINED_GLASS_PANE(3), ELYTRA(3), SENTRY_ARMOR_TRIM_SMITHING_TEMPLATE(3),
    SILENCE_ARMOR_TRIM_SMITHING_TEMPLATE(3), VEX_ARMOR_TRIM_SMITHING_TEMPLATE(3), WARD_ARMOR_TRIM_SMITHING_TEMPLATE(3), WILD_ARMOR_TRIM_SMITHING_TEMPLATE(3), COAST_ARMOR_TRIM_SMITHING_TEMPLATE(3), DUNE_ARMOR_TRIM_SMITHING_TEMPLATE(3),
    EYE_ARMOR_TRIM_SMITHING_TEMPLATE(3), HOST_ARMOR_TRIM_SMITHING_TEMPLATE(3), RAISER_ARMOR_TRIM_SMITHING_TEMPLATE(3), SHAPER_ARMOR_TRIM_SMITHING_TEMPLATE(3), RIB_ARMOR_TRIM_SMITHING_TEMPLATE(3), SNOUT_ARMOR_TRIM_SMITHING_TEMPLATE(3),
    SPIRE_ARMOR_TRIM_SMITHING_TEMPLATE(3), TIDE_ARMOR_TRIM_SMITHING_TEMPLATE(3), WAYFINDER_ARMOR_TRIM_SMITHING_TEMPLATE(3), FLOW_ARMOR_TRIM_SMITHING_TEMPLATE(3), BOLT_ARMOR_TRIM_SMITHING_TEMPLATE(3), LEATHER_HELMET(4),
    LEATHER_CHESTPLATE(4), LEATHER_LEGGINGS(4), LEATHER_BOOTS(4), CHAINMAIL_HELMET(4), CHAINMAIL_CHESTPLATE(4), CHAINMAIL_LEGGINGS(4),
    CHAINMAIL_BOOTS(4), IRON_HELMET(4), IRON_CHESTPLATE(4), IRON_LEGGINGS(4), IRON_BOOTS(4), GOLDEN_HELMET(4),
    GOLDEN_CHESTPLATE(4), GOLDEN_LEGGINGS(4), GOLDEN_BOOTS(4), DIAMOND_HELMET(4), DIAMOND_CHESTPLATE(4), DIAMOND_LEGGINGS(4),
    DIAMOND_BOOTS(4), NETHERITE_HELMET(4), NETHERITE_CHESTPLATE(4), NETHERITE_LEGGINGS(4), NETHERITE_BOOTS(4);

    private final int kind;
    Material(int kind) { this.kind = kind; }
    public boolean isAir() { return kind == 0; }
    public boolean isSolid() { return kind == 1; }
    public boolean isBlock() { return kind <= 2; }
    public boolean isItem() { return kind != 2; }
    /**
     * Only armour pieces give 1 and every other constant gives 64, though in the game ELYTRA
     * stacks to 1 and ENDER_PEARL to 16.
     */
    public int getMaxStackSize() { return kind == 4 ? 1 : 64; }
    public BlockData createBlockData() {
        if (!isBlock()) throw new IllegalArgumentException(this + " is not a block");
        return new StandinBlockData(this);
    }
    @Override public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT)); }
    /** By exact constant name; null if unknown. */
    public static Material getMaterial(String name) {
        try { return valueOf(name); } catch (IllegalArgumentException | NullPointerException e) { return null; }
    }
    /** By name, ignoring case, with or without "minecraft:"; null if unknown. */
    public static Material matchMaterial(String name) {
        // Here the ends are trimmed, other characters become underscores and a MINECRAFT_ prefix
        // is cut, so "oak-fence" gives OAK_FENCE; Bukkit deletes such characters and cuts only
        // "minecraft:", giving null.
        String n = name.trim().toUpperCase(Locale.ROOT).replaceAll("\\s+", "_").replaceAll("\\W", "_");
        if (n.startsWith("MINECRAFT_")) n = n.substring(10);
        try { return valueOf(n); } catch (IllegalArgumentException e) { return null; }
    }
}

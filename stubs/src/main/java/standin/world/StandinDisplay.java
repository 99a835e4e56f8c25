// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Display entities: no physics, no size. */
public abstract class StandinDisplay extends StandinEntity implements Display {
    Transformation transformation = new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf());
    int interpolationDuration, interpolationDelay; Brightness brightness; Color glowColor;
    StandinDisplay(StandinWorld w, EntityType t, Location l) { super(w, t, w.nextName(t), l); gravity = false; }
    @Override public Transformation getTransformation() {
        Transformation t = transformation;
        return new Transformation(t.getTranslation(), t.getLeftRotation(), t.getScale(), t.getRightRotation());
    }
    @Override public void setTransformation(Transformation t) { transformation = new Transformation(t.getTranslation(), t.getLeftRotation(), t.getScale(), t.getRightRotation()); }
    @Override public int getInterpolationDuration() { return interpolationDuration; }
    @Override public void setInterpolationDuration(int d) { interpolationDuration = d; }
    @Override public int getInterpolationDelay() { return interpolationDelay; }
    @Override public void setInterpolationDelay(int d) { interpolationDelay = d; }
    @Override public Brightness getBrightness() { return brightness; }
    @Override public void setBrightness(Brightness b) { brightness = b; }
    @Override public Color getGlowColorOverride() { return glowColor; }
    @Override public void setGlowColorOverride(Color c) { glowColor = c; }

    static class Item extends StandinDisplay implements ItemDisplay {
        ItemStack item;
        Item(StandinWorld w, Location l) { super(w, EntityType.ITEM_DISPLAY, l); }
        /**
         * Before any setItemStack this returns null, where Bukkit's item display gives an air
         * stack.
         */
        @Override public ItemStack getItemStack() { return item == null ? null : item.clone(); }
        @Override public void setItemStack(ItemStack i) { item = i == null ? null : i.clone(); }
    }
    static class Blocky extends StandinDisplay implements BlockDisplay {
        BlockData block = org.bukkit.Material.AIR.createBlockData();
        Blocky(StandinWorld w, Location l) { super(w, EntityType.BLOCK_DISPLAY, l); }
        @Override public BlockData getBlock() { return block.clone(); }
        @Override public void setBlock(BlockData b) { block = b.clone(); }
    }
}

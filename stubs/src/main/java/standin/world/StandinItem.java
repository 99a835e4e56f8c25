// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.world;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** An item lying in the world, as World.dropItem leaves it; nobody picks it up. */
public class StandinItem extends StandinEntity implements Item {
    private final ItemStack stack;
    StandinItem(StandinWorld w, Location l, ItemStack stack) { super(w, EntityType.ITEM, w.nextName(EntityType.ITEM), l); this.stack = stack.clone(); }
    @Override public ItemStack getItemStack() { return stack.clone(); }
    @Override public double getHeight() { return 0.25; }
    @Override public double getWidth() { return 0.25; }
}

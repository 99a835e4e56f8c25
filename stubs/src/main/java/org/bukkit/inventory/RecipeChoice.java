// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.bukkit.Material;

public interface RecipeChoice extends Predicate<ItemStack>, Cloneable {
    ItemStack getItemStack();

    class MaterialChoice implements RecipeChoice {
        private final List<Material> choices;
        public MaterialChoice(List<Material> choices) {
            if (choices == null || choices.isEmpty()) throw new IllegalArgumentException("Must have at least one choice");
            for (Material m : choices) if (m == null || m.isAir()) throw new IllegalArgumentException("Cannot have empty/air choice");
            this.choices = new ArrayList<>(choices);
        }
        public MaterialChoice(Material... choices) { this(List.of(choices)); }
        public List<Material> getChoices() { return new ArrayList<>(choices); }
        /**
         * Returns a plain stack of the first choice; Bukkit also sets its durability to
         * Short.MAX_VALUE when there are several choices.
         */
        @Override public ItemStack getItemStack() { return new ItemStack(choices.get(0)); }
        @Override public boolean test(ItemStack item) { return item != null && choices.contains(item.getType()); }
        @Override public String toString() { return "MaterialChoice" + choices; }
    }
}

// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class ShapelessRecipe implements Recipe, Keyed {
    private final NamespacedKey key; private final ItemStack result;
    private final List<RecipeChoice> ingredients = new ArrayList<>();
    public ShapelessRecipe(NamespacedKey key, ItemStack result) { this.key = key; this.result = result.clone(); }
    public ShapelessRecipe addIngredient(RecipeChoice choice) {
        if (ingredients.size() >= 9) throw new IllegalArgumentException("Shapeless recipes cannot have more than 9 ingredients");
        // Stores the choice object itself here; Bukkit stores a clone, and getChoiceList clones
        // each again.
        ingredients.add(choice);
        return this;
    }
    public List<RecipeChoice> getChoiceList() { return new ArrayList<>(ingredients); }
    @Override public ItemStack getResult() { return result.clone(); }
    @Override public NamespacedKey getKey() { return key; }
}

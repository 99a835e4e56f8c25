// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe, Keyed {
    private final NamespacedKey key; private final ItemStack result;
    private String[] rows = new String[0];
    private final Map<Character, RecipeChoice> choices = new LinkedHashMap<>();
    public ShapedRecipe(NamespacedKey key, ItemStack result) { this.key = key; this.result = result.clone(); }
    public ShapedRecipe shape(String... shape) {
        if (shape.length < 1 || shape.length > 3) throw new IllegalArgumentException("Crafting recipes should be 1, 2 or 3 rows, not " + shape.length);
        int len = shape[0].length();
        for (String row : shape) {
            if (row.isEmpty() || row.length() > 3) throw new IllegalArgumentException("Crafting rows should be 1, 2, or 3 characters, not " + row.length());
            if (row.length() != len) throw new IllegalArgumentException("Crafting recipes must be rectangular");
        }
        Map<Character, RecipeChoice> old = new HashMap<>(choices);
        choices.clear();
        for (String row : shape) for (char c : row.toCharArray()) choices.put(c, old.get(c));
        rows = shape.clone();
        return this;
    }
    public ShapedRecipe setIngredient(char key, RecipeChoice choice) {
        if (!choices.containsKey(key)) throw new IllegalArgumentException("Symbol does not appear in the shape: " + key);
        choices.put(key, choice);
        return this;
    }
    public String[] getShape() { return rows.clone(); }
    /**
     * Copies the map but shares the choice objects here; Bukkit clones each non-null choice.
     */
    public Map<Character, RecipeChoice> getChoiceMap() { return new LinkedHashMap<>(choices); }
    @Override public ItemStack getResult() { return result.clone(); }
    @Override public NamespacedKey getKey() { return key; }
}

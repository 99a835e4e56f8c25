/*
 * Builds configurable crafting recipes that yield extra armour trim smithing templates, one for
 * each trim whose config section enables it. registerRecipes first removes every recipe this
 * manager added before. It then reads each trim's custom_dupe settings, turns the
 * semicolon-separated ingredient string into a shaped or shapeless Bukkit recipe, and records its
 * key. Calling registerRecipes again replaces the earlier recipes rather than adding a second
 * copy.
 */
package WelbeRo.powerTrims.Logic;

import WelbeRo.powerTrims.PowerTrimss;
import WelbeRo.powerTrims.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

public class TrimRecipeManager {
    private final PowerTrimss plugin;
    private final ConfigManager configManager;
    /**
     * Keys of recipes actually added to the server; registerTrimRecipe fills it and
     * unregisterRecipes empties it.
     */
    private final List<NamespacedKey> registeredRecipeKeys = new ArrayList<>();
    
    /**
     * Config section names; getTrimMaterial also maps each one to a template material, e.g.
     * "sentry" to SENTRY_ARMOR_TRIM_SMITHING_TEMPLATE.
     */
    private static final String[] TRIM_NAMES = {
        "sentry", "silence", "vex", "ward", "wild", "coast", "dune", "eye",
        "host", "raiser", "shaper", "rib", "snout", "spire", "tide", "wayfinder",
        "flow", "bolt"
    };

    public TrimRecipeManager(PowerTrimss plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    public void registerRecipes() {
        unregisterRecipes();

        for (String trim : TRIM_NAMES) {
            String pathPrefix = trim + ".custom_dupe.";
            if (configManager.getBoolean(pathPrefix + "enabled")) {
                // A failure for one trim, such as an unknown material, empty ingredients or an
                // unparsable count, is logged, and the loop moves on to the next trim.
                try {
                    registerTrimRecipe(trim, pathPrefix);
                } catch (Exception e) {
                    plugin.getLogger().warning("Failed to register custom dupe recipe for " + trim + ": " + e.getMessage());
                }
            }
        }
    }

    public void unregisterRecipes() {
        for (NamespacedKey key : registeredRecipeKeys) {
            Bukkit.removeRecipe(key);
        }
        registeredRecipeKeys.clear();
    }

    private void registerTrimRecipe(String trimName, String pathPrefix) {
        boolean isShaped = configManager.getBoolean(pathPrefix + "shaped");
        int yieldCount = configManager.getInt(pathPrefix + "yield_amount");
        
        Material resultMaterial = getTrimMaterial(trimName);
        if (resultMaterial == null) throw new IllegalArgumentException("Unknown trim material for " + trimName);

        // A yield_amount of 0 or less falls back to 2 templates; a value of 3 gives a stack of 3.
        ItemStack resultItem = new ItemStack(resultMaterial, yieldCount > 0 ? yieldCount : 2);
        // One fixed key per trim, e.g. "sentry_custom_dupe" in the plugin namespace, which
        // unregisterRecipes later uses to remove the recipe.
        NamespacedKey recipeKey = new NamespacedKey(plugin, trimName + "_custom_dupe");

        String ingredientsStr = configManager.getString(pathPrefix + "ingredients");
        if (ingredientsStr == null || ingredientsStr.isEmpty()) throw new IllegalArgumentException("Ingredients string is empty");

        // Parse ingredients: "T=netherite_ingot;S=diamond;C=DIAMOND_ARMOR_TRIM_SMITHING_TEMPLATE"
        String[] ingredientParts = ingredientsStr.split(";");

        if (isShaped) {
            ShapedRecipe recipe = new ShapedRecipe(recipeKey, resultItem);
            
            String shapeStr = configManager.getString(pathPrefix + "shape");
            if (shapeStr == null || shapeStr.isEmpty()) throw new IllegalArgumentException("Shape string is empty");
            
            // Rows are comma-separated, e.g. "TST,SCS,TST" gives three rows whose letters must
            // match the ingredient keys.
            String[] shapeRows = shapeStr.split(",");
            recipe.shape(shapeRows);

            for (String part : ingredientParts) {
                String[] kv = part.split("=");
                if (kv.length == 2) {
                    char key = kv[0].trim().charAt(0);
                    
                    // Materials separated by commas become one choice that accepts any of them.
                    // Names that Material.matchMaterial cannot resolve are skipped, and if none
                    // resolve, that key gets no ingredient.
                    String[] matNames = kv[1].split(",");
                    List<Material> materials = new ArrayList<>();
                    for (String matName : matNames) {
                        Material mat = Material.matchMaterial(matName.trim());
                        if (mat != null) materials.add(mat);
                    }
                    
                    if (!materials.isEmpty()) {
                        recipe.setIngredient(key, new RecipeChoice.MaterialChoice(materials));
                    }
                }
            }
            Bukkit.addRecipe(recipe);
            // The key is recorded only after addRecipe returns, so a recipe that failed to
            // register is never passed to removeRecipe.
            registeredRecipeKeys.add(recipeKey);
            plugin.getLogger().info("Registered shaped custom dupe recipe for " + trimName);
            
        } else {
            ShapelessRecipe recipe = new ShapelessRecipe(recipeKey, resultItem);
            
            for (String part : ingredientParts) {
                String[] kv = part.split("=");
                if (kv.length == 2) {
                    // kv[1] can be "slimeball" or "slimeball:3"
                    String[] multiMatAndCount = kv[1].split(":");
                    // E.g. "S=slimeball:3" gives the name "slimeball" and a count of 3; a
                    // non-numeric count throws, and the caller skips the whole trim.
                    String[] matNames = multiMatAndCount[0].split(",");
                    int count = 1;
                    if (multiMatAndCount.length > 1) {
                        count = Integer.parseInt(multiMatAndCount[1].trim());
                    }
                    
                    List<Material> materials = new ArrayList<>();
                    for (String matName : matNames) {
                        Material mat = Material.matchMaterial(matName.trim());
                        if (mat != null) materials.add(mat);
                    }
                    
                    if (!materials.isEmpty()) {
                        RecipeChoice choice = new RecipeChoice.MaterialChoice(materials);
                        // The same choice is added count times, so a count of 3 needs three
                        // matching items in the grid.
                        for (int i = 0; i < count; i++) {
                            recipe.addIngredient(choice);
                        }
                    }
                }
            }
            Bukkit.addRecipe(recipe);
            registeredRecipeKeys.add(recipeKey);
            plugin.getLogger().info("Registered shapeless custom dupe recipe for " + trimName);
        }
    }

    private Material getTrimMaterial(String trimName) {
        try {
            // An unknown enum name makes valueOf throw; that becomes null here and then an
            // exception in registerTrimRecipe.
            return Material.valueOf(trimName.toUpperCase() + "_ARMOR_TRIM_SMITHING_TEMPLATE");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
    
    public List<NamespacedKey> getRegisteredRecipeKeys() {
        // Returns the live list that unregisterRecipes iterates, not a copy.
        return registeredRecipeKeys;
    }
}

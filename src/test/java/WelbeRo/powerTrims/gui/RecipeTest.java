/*
 * Covers custom duplication recipes: the editor menu that saves its grid as a shaped recipe,
 * config entries that build shaped or shapeless recipes, the viewer menu, and the editor command.
 * recipe(key) finds a registered recipe by the key part of its namespaced key, such as
 * "wild_custom_dupe", and returns null when none matches. The editor hands grid items back to the
 * player on save, clear and cancel, which carried counts.
 */
package WelbeRo.powerTrims.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import WelbeRo.powerTrims.StandinTestBase;

import java.util.List;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.junit.jupiter.api.Test;

import standin.server.StandinServer;

class RecipeTest extends StandinTestBase {

    /**
     * Casts every registered recipe to Keyed and ignores the namespace, so only the key part has
     * to match.
     */
    private Recipe recipe(String key) {
        return StandinServer.get().getRecipes().stream()
                .filter(r -> ((Keyed) r).getKey().getKey().equals(key)).findFirst().orElse(null);
    }

    /**
     * Assumes every ingredient is a material choice; any other kind fails the cast.
     */
    private static List<Material> choices(RecipeChoice choice) {
        return ((RecipeChoice.MaterialChoice) choice).getChoices();
    }

    private Inventory open(String name) {
        return player(name).getOpenInventory().getTopInventory();
    }

    /** How many of an item the player carries. */
    private int carried(String name, Material material) {
        // Adds up amounts across all inventory slots and skips empty ones, so split stacks count
        // as one total.
        return java.util.Arrays.stream(player(name).getInventory().getContents())
                .filter(i -> i != null && i.getType() == material).mapToInt(ItemStack::getAmount).sum();
    }

    @Test
    void theEditorsGridIsSavedAsAShapedRecipeThatTheViewerShows() {
        // Clicking with five diamonds places only one in slot 12. The emerald goes to slot 13, and
        // the tick lets the rest of the stack return.
        run("join Steve", "op Steve", "run Steve /ptrecipeeditor wild",
                "cursor Steve DIAMOND 5", "click Steve 12 LEFT", "cursor Steve EMERALD", "click Steve 13 LEFT", "tick 1");
        assertEquals(1, open("Steve").getItem(12).getAmount());
        assertEquals(4, carried("Steve", Material.DIAMOND), "the rest of the stack goes back");

        // Slot 49 saves the recipe.
        run("click Steve 49 LEFT");
        assertEquals(5, carried("Steve", Material.DIAMOND), "saving gives the grid back");
        assertEquals(1, carried("Steve", Material.EMERALD));

        assertTrue(said("Steve").contains("Visual recipe saved and active for Wild!"));
        ShapedRecipe recipe = (ShapedRecipe) recipe("wild_custom_dupe");
        assertEquals(Material.WILD_ARMOR_TRIM_SMITHING_TEMPLATE, recipe.getResult().getType());
        // No yield was set, and the result still comes out as 2.
        assertEquals(2, recipe.getResult().getAmount());
        // Slots 12 and 13 are the first two cells of the top row. They get letters A and B in
        // order, and empty cells become spaces.
        assertArrayEquals(new String[]{"AB ", "   ", "   "}, recipe.getShape());
        assertEquals(List.of(Material.DIAMOND), choices(recipe.getChoiceMap().get('A')));
        assertEquals(List.of(Material.EMERALD), choices(recipe.getChoiceMap().get('B')));

        assertEquals("Wild Settings", openTitle("Steve"));
        // Slot 52 on the settings menu opens the viewer. It shows the grid at the same slots and
        // the result in slot 25.
        run("click Steve 52 LEFT");
        assertEquals("Recipe: Wild", openTitle("Steve"));
        assertEquals(Material.DIAMOND, open("Steve").getItem(12).getType());
        assertEquals(Material.EMERALD, open("Steve").getItem(13).getType());
        assertNull(open("Steve").getItem(14));
        assertEquals(2, open("Steve").getItem(25).getAmount());
        assertTrue(slotText("Steve", 4).contains("Type: Shaped"));
    }

    @Test
    void shapelessConfigRecipesCountTheirIngredientsAndReloadsReplaceThem() {
        // "A=STONE:3;B=DIAMOND,EMERALD" gives three separate stone entries plus one entry
        // accepting either gem, four in all. A yield of 0 falls back to 2, and wild's "STONE:x"
        // count cannot be read.
        configure("coast.custom_dupe.enabled", true, "coast.custom_dupe.shaped", false,
                "coast.custom_dupe.ingredients", "A=STONE:3;B=DIAMOND,EMERALD", "coast.custom_dupe.yield_amount", 0,
                "wild.custom_dupe.enabled", true, "wild.custom_dupe.shaped", false,
                "wild.custom_dupe.ingredients", "A=STONE:x");

        ShapelessRecipe recipe = (ShapelessRecipe) recipe("coast_custom_dupe");
        assertEquals(Material.COAST_ARMOR_TRIM_SMITHING_TEMPLATE, recipe.getResult().getType());
        assertEquals(2, recipe.getResult().getAmount());
        List<RecipeChoice> ingredients = recipe.getChoiceList();
        assertEquals(4, ingredients.size());
        assertEquals(3, ingredients.stream().filter(c -> choices(c).equals(List.of(Material.STONE))).count());
        assertTrue(ingredients.stream().anyMatch(c -> choices(c).equals(List.of(Material.DIAMOND, Material.EMERALD))));
        // The bad count only skips its own trim.
        assertNull(recipe("wild_custom_dupe"));

        configure("coast.custom_dupe.yield_amount", 5);
        assertEquals(5, recipe("coast_custom_dupe").getResult().getAmount());
        // The reload replaces the recipe rather than adding a second one, and wild is still
        // skipped, so exactly one is registered.
        assertEquals(1, StandinServer.get().getRecipes().size());
        configure("coast.custom_dupe.enabled", false);
        assertNull(recipe("coast_custom_dupe"));
    }

    @Test
    void theViewerAndTheEditorRefuseWhatTheyCannotShowOrSave() {
        run("join Steve", "op Steve", "join Alex");
        // Vex has no recipe yet, so the viewer only sends a not-found message.
        plugin().getRecipeViewerGUI().open(player("Steve"), "vex");
        assertTrue(said("Steve").contains("Custom duplication recipe not found for vex"));

        // The recipe now exists but is disabled. Alex is refused, while Steve, the operator, sees
        // it marked Disabled.
        configure("vex.custom_dupe.enabled", false, "vex.custom_dupe.shaped", true,
                "vex.custom_dupe.shape", "A", "vex.custom_dupe.ingredients", "A=DIAMOND");
        plugin().getRecipeViewerGUI().open(player("Alex"), "vex");
        assertTrue(said("Alex").contains("This recipe is currently disabled."));
        plugin().getRecipeViewerGUI().open(player("Steve"), "vex");
        assertTrue(slotText("Steve", 4).contains("Status: Disabled"));

        run("run Steve /ptrecipeeditor vex", "click Steve 49 LEFT");
        assertTrue(said("Steve").contains("Cannot save an empty recipe!"));
        // Slot 45 clears the grid and hands the stone back.
        run("cursor Steve STONE", "click Steve 22 LEFT", "click Steve 45 LEFT");
        assertNull(open("Steve").getItem(22));
        assertEquals(1, carried("Steve", Material.STONE), "clearing gives the grid back");
        // Because the drag touches button slot 45, it is cancelled as a whole and slot 21 stays
        // empty.
        run("cursor Steve DIAMOND 4", "drag Steve 45 21");
        assertNull(open("Steve").getItem(21), "a drag touching a button moves nothing");
        // A drag over two grid slots with four diamonds puts one in each, and the player is left
        // carrying two.
        run("drag Steve 21 23", "tick 1");
        assertEquals(1, open("Steve").getItem(21).getAmount());
        assertEquals(1, open("Steve").getItem(23).getAmount());
        assertEquals(2, carried("Steve", Material.DIAMOND));
        // Slot 53 cancels back to the settings menu and returns the two grid diamonds.
        run("click Steve 53 LEFT");
        assertEquals("Vex Settings", openTitle("Steve"));
        assertEquals(4, carried("Steve", Material.DIAMOND), "cancelling gives the grid back");
    }

    @Test
    void theEditorCommandChecksPermissionArgumentsAndCompletesNames() {
        // Alex is not op and is refused.
        run("join Steve", "op Steve", "join Alex", "run Alex /ptrecipeeditor wild");
        assertTrue(said("Alex").contains("You don't have permission to use this command!"));

        // Both the missing argument and the extra argument print the usage line. Splitting with -1
        // counts exactly two occurrences.
        run("run Steve /ptrecipeeditor", "run Steve /ptrecipeeditor wild coast");
        assertEquals(2, said("Steve").split("Usage: /ptrecipeeditor <trim>", -1).length - 1);
        run("run Steve /ptrecipeeditor nope");
        assertTrue(said("Steve").contains("Invalid trim name: nope"));
        assertTrue(said("Steve").contains("Available trims: silence, vex, ward, wild"));

        // Completion ignores case, and the list comes back as ward, wild, wayfinder, which is not
        // alphabetical.
        List<String> completions = plugin().getCommand("ptrecipeeditor").getTabCompleter()
                .onTabComplete(player("Steve"), plugin().getCommand("ptrecipeeditor"), "ptrecipeeditor", new String[]{"W"});
        assertEquals(List.of("ward", "wild", "wayfinder"), completions);
    }
}

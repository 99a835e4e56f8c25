/*
 * Tests trim mixing through scripted steps run by the test base. The steps set a player's armour,
 * sneaking and food, then a swap casts. Blindness and poison on a nearby zombie tell the two casts
 * apart, and the zombie's health and the player's messages show the rest.
 */
package WelbeRo.powerTrims.Logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import WelbeRo.powerTrims.StandinTestBase;

import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class TrimMixingTest extends StandinTestBase {

    private boolean roared(String mob) {
        return living(mob).hasPotionEffect(PotionEffectType.BLINDNESS);
    }

    private boolean grappled(String mob) {
        return living(mob).hasPotionEffect(PotionEffectType.POISON);
    }

    @Test
    void aDualCoreFiresTheChestplatesTrimWhenSneakingAndTheOtherWhenNot() {
        // Sneaking picks the blinding cast and standing picks the poisoning one.
        run("join Steve", "armor Steve silence silence wild wild", "mob ZOMBIE 0.5 64 4", "sneak Steve on", "swap Steve");
        assertTrue(roared("ZOMBIE"));
        assertFalse(grappled("ZOMBIE"));

        run("sneak Steve off", "swap Steve");
        assertTrue(grappled("ZOMBIE"));
    }

    @Test
    void aUtilityMixCastsOnlyItsThreePieceTrim() {
        run("join Steve", "armor Steve coast coast coast wild", "mob ZOMBIE 0.5 64 4", "swap Steve", "tick 12");
        assertFalse(grappled("ZOMBIE"));
        // Without sneaking, this three-plus-one mix leaves the zombie at 20 health with no poison.
        assertEquals(20.0, living("ZOMBIE").getHealth());

        run("sneak Steve on", "swap Steve", "tick 12");
        // The sneaking cast deals 6 damage, 20 down to 14, and the lone wild piece adds no poison.
        assertEquals(14.0, living("ZOMBIE").getHealth());
        assertFalse(grappled("ZOMBIE"));
    }

    @Test
    void aHungryMixIsRefusedWithTheFoodItNeeds() {
        run("join Steve", "armor Steve silence silence wild wild", "mob ZOMBIE 0.5 64 4", "food Steve 3",
                "sneak Steve on", "swap Steve");
        // At 3 food the cast is refused with the 4-food message, and nothing is applied.
        assertTrue(said("Steve").contains("Not enough hunger to cast! (Need 4 food)"));
        assertFalse(roared("ZOMBIE"));

        run("join Alex", "tp Alex 40 64 40", "armor Alex coast coast coast wild", "food Alex 1", "sneak Alex on", "swap Alex");
        // This mix needs 2 food: it is refused at 1 and goes through once food is 2.
        assertTrue(said("Alex").contains("Not enough hunger to cast! (Need 2 food)"));
        run("food Alex 2", "swap Alex");
        assertTrue(said("Alex").contains("Tidal Pull!"));
    }

    @Test
    void threePatternsOrAMissingPieceFireNothingAndWithoutMixingOnlyFullSetsDo() {
        run("join Steve", "armor Steve silence silence wild coast", "mob ZOMBIE 0.5 64 4", "sneak Steve on", "swap Steve",
                "sneak Steve off", "swap Steve", "armor Steve silence silence silence none", "sneak Steve on", "swap Steve");
        assertFalse(roared("ZOMBIE"));
        assertFalse(grappled("ZOMBIE"));

        // With mixing off, the same two-pattern set casts nothing, sneaking or not.
        configure("trim_mixing.enabled", false);
        run("armor Steve silence silence wild wild", "swap Steve", "sneak Steve off", "swap Steve");
        assertFalse(roared("ZOMBIE"));
        assertFalse(grappled("ZOMBIE"));

        run("armor Steve silence", "sneak Steve on", "swap Steve");
        assertTrue(roared("ZOMBIE"));
    }
}

/*
 * Checks the Coast and Wild ultimates while the player sneaks: entering the form by hotbar
 * selection, the form's attributes, attacks on further hotbar slots with their cooldowns, and the
 * form ending by timeout, armour removal, quitting or plugin disable. Coast needs ten console hits
 * before slot 1 transforms. Wild transforms from slot 0 with no hits in these tests. Attributes
 * are read as base values, the values the form changes and restores.
 */
package WelbeRo.powerTrims.ultimates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import WelbeRo.powerTrims.StandinTestBase;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class CoastWildUltTest extends StandinTestBase {

    private double maxHealth(String name) {
        return living(name).getAttribute(Attribute.MAX_HEALTH).getBaseValue();
    }

    private double scale(String name) {
        return living(name).getAttribute(Attribute.SCALE).getBaseValue();
    }

    /** Blocks that are no longer air around a player's feet and head. */
    private int blocksAround(String name) {
        Location at = player(name).getLocation();
        int count = 0;
        for (int x = -1; x <= 1; x++)
            for (int y = 0; y <= 2; y++)
                for (int z = -1; z <= 1; z++)
                    if (at.clone().add(x, y, z).getBlock().getType() != Material.AIR) count++;
        return count;
    }

    @Test
    void coastChargesFromHitsTransformsStrikesAndEndsAfterItsDuration() {
        // Five seconds is 100 ticks.
        configure("coast.ult.duration_seconds", 5);
        // Selecting slot 1 without charge leaves max health at 20.
        run("join Steve", "armor Steve coast upgraded", "mob ZOMBIE 3 64 0", "sneak Steve on", "slot Steve 1", "tick 40");
        assertEquals(20.0, maxHealth("Steve"), "not charged");

        // Ten hits of 0.1 fill the charge. Reselecting slot 0 then slot 1 starts the form, which
        // doubles max health to 40 and sets scale to 1.2.
        for (int i = 0; i < 10; i++) run("hit Steve ZOMBIE 0.1");
        run("slot Steve 0", "slot Steve 1", "tick 40");
        assertEquals(40.0, maxHealth("Steve"));
        assertEquals(1.2, scale("Steve"), 1e-9);
        assertTrue(living("Steve").hasPotionEffect(PotionEffectType.CONDUIT_POWER));

        double before = living("ZOMBIE").getHealth();
        // Yaw -90 faces +x toward the zombie at x 3, and pitch 30 tilts the view down. The trident
        // on slot 6 deals exactly 12.
        run("look Steve -90 30", "slot Steve 6", "tick 30");
        assertEquals(before - 12.0, living("ZOMBIE").getHealth(), 1e-9);
        run("slot Steve 6");
        assertTrue(said("Steve").contains("Trident on cooldown!"));

        // By now 105 ticks have passed since the transform began, more than the 100-tick duration,
        // so the form has ended and both attributes are back.
        run("tick 35");
        assertEquals(20.0, maxHealth("Steve"));
        assertEquals(1.0, scale("Steve"), 1e-9);
        assertTrue(said("Steve").contains("Tidal form dissipated."));
    }

    @Test
    void coastsDashHitsAlongTheGroundAndLetsThePlayerFlyForItThenPutsFlightBack() {
        run("join Steve", "armor Steve coast upgraded", "mob ZOMBIE 3 64 0", "sneak Steve on");
        for (int i = 0; i < 10; i++) run("hit Steve ZOMBIE 0.1");
        // Sneaking off, then swapping, starts the dash along +x. Flight is allowed for its length.
        run("slot Steve 1", "tick 40", "look Steve -90 0", "sneak Steve off", "swap Steve");
        Player steve = player("Steve");
        assertTrue(steve.getAllowFlight());
        assertTrue(steve.getVelocity().getX() > 1.0);
        // Within 21 ticks the dash hits the zombie for 7 (20 to 13) and flight is taken away
        // again.
        run("tick 21");
        assertEquals(13.0, living("ZOMBIE").getHealth(), 1e-9);
        assertFalse(steve.getAllowFlight());
        run("swap Steve");
        assertTrue(said("Steve").contains("Dash on cooldown!"));
    }

    @Test
    void coastsBeamChannelsOneBeamAtATime() {
        run("join Steve", "armor Steve coast upgraded", "mob ZOMBIE 5 64 0.5", "sneak Steve on");
        for (int i = 0; i < 10; i++) run("hit Steve ZOMBIE 0.1");
        // Slot 7 is selected a second time ten ticks into the first beam. Only one stop message
        // appears, so no second beam ran alongside the first.
        run("slot Steve 1", "tick 40", "look Steve -90 0", "slot Steve 7", "tick 10", "slot Steve 7", "tick 60");

        assertEquals(1, said("Steve").split("Channeling stopped.", -1).length - 1);
    }

    @Test
    void wildsTrapPlacesNoCageWhereARegionDeniesIt() {
        // Alex at x 3 with yaw 90 faces -x toward Steve at the origin. The denied box reaches x
        // -1, where part of a cage around Steve would stand, and no block around him changes.
        run("join Steve", "join Alex", "armor Alex wild upgraded", "tp Alex 3 64 0", "sneak Alex on", "slot Alex 0", "tick 25");
        int before = blocksAround("Steve");
        run("region edge -5 60 -5 -1 70 5 deny", "look Alex 90 0", "slot Alex 7", "tick 2");

        assertTrue(said("Alex").contains("Cannot place trap cage here!"));
        assertEquals(before, blocksAround("Steve"));
    }

    @Test
    void wildTransformsTethersAndDrainsCagesAndEndsWhenArmourComesOff() {
        run("join Steve", "join Alex", "armor Alex wild upgraded", "tp Alex 3 64 0", "sneak Alex on", "slot Alex 7");
        // Before Alex transforms, slot 7 does not place a trap.
        assertFalse(said("Alex").contains("Trap!"), "not in Wild form");

        // Twenty-five ticks after slot 0, Alex has 40 max health and scale 1.3. Forty ticks later
        // Steve's food has dropped below 20.
        run("slot Alex 0", "tick 25");
        assertEquals(40.0, maxHealth("Alex"));
        assertEquals(1.3, scale("Alex"), 1e-9);
        run("tick 40");
        assertTrue(player("Steve").getFoodLevel() < 20);

        int before = blocksAround("Steve");
        run("look Alex 90 0", "slot Alex 7", "tick 2");
        assertTrue(said("Alex").contains("Trap!"));
        assertTrue(blocksAround("Steve") > before);
        run("slot Alex 7");
        assertTrue(said("Alex").contains("Trap on cooldown!"));

        // The message shows this click took armour off. That ends the form, restores both
        // attributes and clears the cage.
        run("click Alex 6 LEFT", "tick 2");
        assertTrue(said("Alex").contains("Wild form ended - armor removed!"));
        assertEquals(20.0, maxHealth("Alex"));
        assertEquals(1.0, scale("Alex"), 1e-9);
        assertEquals(before, blocksAround("Steve"));
    }

    @Test
    void wildsTetherKeepsItsTargetFromPearlingOrEatingChorusFruitAway() {
        // Steve throws a pearl upward before Alex transforms. Once tethered, new pearls and chorus
        // fruit are refused, and the fruit stays in his hand.
        run("join Steve", "join Alex", "armor Alex wild upgraded", "tp Alex 3 64 0", "sneak Alex on",
                "hold Steve ENDER_PEARL", "look Steve 0 -60", "use Steve", "slot Alex 0", "tick 30");

        run("hold Steve ENDER_PEARL", "use Steve", "hold Steve CHORUS_FRUIT", "use Steve");
        assertTrue(said("Steve").contains("You cannot use ender pearls while tethered!"));
        assertTrue(said("Steve").contains("You cannot eat chorus fruit while tethered!"));
        assertEquals(Material.CHORUS_FRUIT, player("Steve").getInventory().getItemInMainHand().getType());

        // The earlier pearl lands during these 60 ticks. Its teleport is refused, so Steve stays
        // near where he stood.
        run("tick 60");
        assertTrue(said("Steve").contains("You cannot teleport while tethered!"));
        assertTrue(player("Steve").getLocation().getZ() < 5, "the thrown pearl did not take Steve along");
    }

    @Test
    void wildsAttacksNeedATetheredEnemyAndItsFormEndsOnQuitAndOnDisable() {
        run("join Steve", "armor Steve wild upgraded", "sneak Steve on", "slot Steve 0", "tick 25");
        Player steve = player("Steve");
        // Quitting restores Steve. The Player kept from before the quit can still be read.
        run("quit Steve");
        assertEquals(20.0, steve.getAttribute(Attribute.MAX_HEALTH).getBaseValue());
        assertEquals(1.0, steve.getAttribute(Attribute.SCALE).getBaseValue(), 1e-9);

        // The slot 6 attack refuses without a tethered enemy.
        run("join Alex", "armor Alex wild upgraded", "sneak Alex on", "slot Alex 0", "tick 25", "slot Alex 6");
        assertTrue(said("Alex").contains("No tethered enemies!"));

        // Stopping disables the plugin, which restores Alex. The reboot gives the base class's
        // after-each stop a running console.
        console.stop();
        assertEquals(20.0, maxHealth("Alex"));
        console = standin.server.Console.boot(serverDir);
    }
}

/*
 * Plays trim abilities through console actions and checks what they do to players and mobs, then
 * checks the action bar and the slot manager that builds it. Each test gets a fresh server from
 * the base class. restartWith writes data files before anyone joins, and configure saves and
 * reloads settings between actions. Mobs are looked up by type name, and later spawns of the same
 * type get a number appended, so the second zombie is ZOMBIE2.
 */
package WelbeRo.powerTrims.Trims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import WelbeRo.powerTrims.StandinTestBase;
import WelbeRo.powerTrims.actionbar.ActionBarManager;
import WelbeRo.powerTrims.integrations.DSCoreHook;

import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class TrimAbilityTest extends StandinTestBase {

    /**
     * Goes through the base class's lookup by name, so the same helper works for players and
     * spawned mobs alike.
     */
    private boolean has(String name, PotionEffectType type) {
        return living(name).hasPotionEffect(type);
    }

    @Test
    void silencesRoarBlindsAndSlowsUntrustedEnemiesInRangeSilencesPearlsAndCoolsDown() throws IOException {
        // trusted.yml maps Steve's offline UUID to a list holding Alex's UUID. It is written
        // before the joins so the restarted plugin loads it, and that is why Alex near Steve stays
        // unblinded.
        restartWith("trusted.yml", uuid("Steve") + ":\n- " + uuid("Alex") + "\n");
        // Steve fires the ability by sneaking and swapping hands. Bob three blocks away and the
        // first zombie at x 3 are in range. The zombie at x 30 is not, and Alex at (2, 2) is close
        // but trusted.
        run("join Steve", "join Alex", "tp Alex 2 64 2", "join Bob", "tp Bob -3 64 0", "armor Steve silence",
                "mob ZOMBIE 3 64 0", "mob ZOMBIE 30 64 0", "sneak Steve on", "swap Steve");

        assertTrue(has("ZOMBIE", PotionEffectType.BLINDNESS));
        assertTrue(has("ZOMBIE", PotionEffectType.SLOWNESS));
        assertTrue(has("Bob", PotionEffectType.BLINDNESS));
        assertFalse(has("ZOMBIE2", PotionEffectType.BLINDNESS));
        assertFalse(has("Alex", PotionEffectType.BLINDNESS));

        // Bob is refused with a message and the pearl is still in his main hand, so it was not
        // used up.
        run("hold Bob ENDER_PEARL", "use Bob");
        assertTrue(said("Bob").contains("The Warden's Roar keeps your ender pearls silent!"));
        assertEquals(Material.ENDER_PEARL, player("Bob").getInventory().getItemInMainHand().getType());

        // The blindness is removed by hand before a second swap; it stays gone, which shows the
        // cooldown blocks the repeat.
        living("ZOMBIE").removePotionEffect(PotionEffectType.BLINDNESS);
        run("swap Steve");
        assertFalse(has("ZOMBIE", PotionEffectType.BLINDNESS));
    }

    @Test
    void wildsGrapplePoisonsTheEnemyLookedAtOrPullsTowardTheBlock() {
        // The zombie stands six blocks along +z. The grapple poisons it and sends Steve toward it,
        // so his z velocity is positive.
        run("join Steve", "armor Steve wild", "mob ZOMBIE 0.5 64 6", "sneak Steve on", "swap Steve");
        assertTrue(has("ZOMBIE", PotionEffectType.POISON));
        assertTrue(player("Steve").getVelocity().getZ() > 0);

        // With no enemy in view, Alex's grapple targets the stone block ten blocks ahead and two
        // up, so both his z and y velocity turn positive.
        run("join Alex", "tp Alex 20.5 64 20.5", "armor Alex wild", "block 20 66 30 STONE", "look Alex 0 -5",
                "sneak Alex on", "swap Alex");
        assertTrue(player("Alex").getVelocity().getZ() > 0 && player("Alex").getVelocity().getY() > 0);

        // Bob looks almost straight up with nothing within 20 blocks. He gets the message and his
        // velocity stays exactly zero.
        run("join Bob", "tp Bob -20 64 -20", "armor Bob wild", "look Bob 0 -80", "sneak Bob on", "swap Bob");
        assertTrue(said("Bob").contains("Nothing to grapple within 20 blocks!"));
        assertEquals(0.0, player("Bob").getVelocity().length());
    }

    @Test
    void coastsTidalPullDrawsEnemiesInThenTheBurstHurtsWeakensAndSlowsThem() {
        // The zombie at x 5 is pulled toward Steve at the origin, so its x velocity is negative.
        // The one at x 20 is out of reach.
        run("join Steve", "armor Steve coast", "mob ZOMBIE 5 64 0", "mob ZOMBIE 20 64 0", "sneak Steve on", "swap Steve");
        assertTrue(living("ZOMBIE").getVelocity().getX() < 0);
        // Twelve ticks later the burst has landed: the pulled zombie lost 6 of its 20 health,
        // while ZOMBIE2 still has 20 and no weakness.
        run("tick 12");

        assertTrue(living("ZOMBIE").getLocation().getX() < 5);
        assertEquals(14.0, living("ZOMBIE").getHealth());
        assertTrue(has("ZOMBIE", PotionEffectType.WEAKNESS));
        assertTrue(has("ZOMBIE", PotionEffectType.SLOWNESS));
        assertEquals(20.0, living("ZOMBIE2").getHealth());
        assertFalse(has("ZOMBIE2", PotionEffectType.WEAKNESS));
    }

    @Test
    void nothingFiresWhenAGateSaysNo() throws IOException {
        // Only Alex turns off offhand activation. Steve keeps the default, so only Alex's swap is
        // affected later.
        restartWith("player_settings.yml", uuid("Alex") + ":\n  offhand_activation: false\n");
        // Each swap from here to the region check trips a different gate: not sneaking, the vex
        // trim, a set with one piece missing, the trim turned off, and the ability turned off. The
        // zombie stays unblinded throughout.
        run("join Steve", "armor Steve silence", "mob ZOMBIE 3 64 0", "swap Steve");
        assertFalse(has("ZOMBIE", PotionEffectType.BLINDNESS), "not sneaking");

        run("sneak Steve on", "armor Steve vex", "swap Steve");
        run("armor Steve silence silence silence none", "swap Steve");
        run("armor Steve silence");
        configure("trims.silence", false);
        run("swap Steve");
        configure("trims.silence", true, "abilities.silence", false);
        run("swap Steve");
        configure("abilities.silence", true);
        // The denying region spans -5 to 5 around Steve at the origin, and Steve is told why
        // nothing happened.
        run("region spawn -5 60 -5 5 70 5 deny", "swap Steve");
        assertFalse(has("ZOMBIE", PotionEffectType.BLINDNESS));
        assertTrue(said("Steve").contains("You cannot use this ability in the current region."));

        // With offhand activation off, Alex's swap acts as a plain hand swap and the held diamond
        // ends up in his offhand.
        run("join Alex", "tp Alex 10 64 0", "armor Alex silence", "hold Alex DIAMOND", "sneak Alex on", "swap Alex");
        assertEquals(Material.DIAMOND, player("Alex").getInventory().getItemInOffHand().getType());

        // At x 8 Steve is outside the region, which ends at x 5, so every gate passes and the
        // zombie at x 3 is blinded.
        run("tp Steve 8 64 0", "swap Steve");
        assertTrue(has("ZOMBIE", PotionEffectType.BLINDNESS), "every gate open");
    }

    @Test
    void theActionBarShowsTheTrimWithItsCooldownBesideTheUltimate() {
        // The fifteen ticks let the bar refresh. It joins the trim part and the ultimate part with
        // " | ".
        run("join Steve", "armor Steve silence", "tick 15");
        assertEquals("Silence: Ready | Silence Ultimate: 0% Rage", actionBar("Steve"));

        run("sneak Steve on", "swap Steve", "tick 10");
        // During the cooldown the trim part shows whole seconds. The message argument prints the
        // real bar if the pattern fails.
        assertTrue(actionBar("Steve").matches("Silence: \\d+s \\| Silence Ultimate: 0% Rage"), actionBar("Steve"));
    }

    @Test
    void mergedSlotsAreOrderedByPriorityAndExpire() {
        run("join Steve");
        Player steve = player("Steve");
        ActionBarManager manager = DSCoreHook.getActionBarManager();
        // The slots have priorities 5, 50 and 30. The lifetime given to "brief" is short enough
        // that it has expired by the next render, so the bar shows highest priority first without
        // it.
        manager.setSlot(steve, "low", 5, "low", 10_000);
        manager.setSlot(steve, "high", 50, "high", 10_000);
        manager.setSlot(steve, "brief", 30, "brief", 1);
        run("tick 8");
        assertEquals("high | low", actionBar("Steve"));

        // Setting a slot's text to empty drops it from the bar rather than leaving an empty
        // segment.
        manager.setSlot(steve, "low", 5, "", 10_000);
        run("tick 8");
        assertEquals("high", actionBar("Steve"));
    }

    @Test
    void aManagerRegisteredFirstByAnotherPluginReceivesTheSlots() {
        run("join Steve");
        // Another plugin's manager is registered as a Bukkit service before getOrCreate. The
        // returned manager forwards setSlot and clearSlot to it, which records them as "set key
        // priority text" and "clear key", with no duration.
        other.actionbar.ActionBarManager earlier = new other.actionbar.ActionBarManager();
        Bukkit.getServicesManager().register(other.actionbar.ActionBarManager.class, earlier, plugin(), ServicePriority.Normal);

        ActionBarManager forwarding = ActionBarManager.getOrCreate(plugin());
        forwarding.setSlot(player("Steve"), "powertrims_trim", 20, "Silence: Ready", 2500L);
        forwarding.clearSlot(player("Steve"), "powertrims_trim");

        assertEquals(List.of("set powertrims_trim 20 Silence: Ready", "clear powertrims_trim"), earlier.calls);
    }
}

/*
 * Checks the Silence ultimate. It needs full rage, built by ten console hits, then turns the
 * player into a Warden disguise through DisguiseAPI with raised stats, sculk ground and downfall
 * weather. It then offers three attacks on hotbar slots 6 to 8, each with its own cooldown. Timing
 * out, quitting and plugin disable each put the stats, the ground and the weather back.
 */
package WelbeRo.powerTrims.ultimates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import WelbeRo.powerTrims.StandinTestBase;

import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.disguisetypes.DisguiseType;

import org.bukkit.Material;
import org.bukkit.WeatherType;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class SilenceUltTest extends StandinTestBase {

    private boolean isWarden(Player player) {
        return DisguiseAPI.isDisguised(player) && DisguiseAPI.getDisguise(player).getType() == DisguiseType.WARDEN;
    }

    /**
     * Checks the block under the origin: stone normally, sculk while the form lasts.
     */
    private Material ground() {
        return player("Steve").getWorld().getBlockAt(0, 63, 0).getType();
    }

    @Test
    void fullRageTurnsThePlayerIntoTheWardenUntilTheFormEndsAndPutsEverythingBack() {
        // The animation lasts one second and the form four.
        configure("silence.ult.transform_animation_seconds", 1, "silence.ult.duration_seconds", 4);
        run("join Steve", "armor Steve silence upgraded", "mob ZOMBIE 3 64 0", "sneak Steve on", "slot Steve 0");
        assertTrue(said("Steve").contains("You need full rage to activate Silence Ultimate! (0/100)"));

        // Ten hits of 0.1 take rage from 0 to the full 100.
        for (int i = 0; i < 10; i++) run("hit Steve ZOMBIE 0.1");
        run("slot Steve 0", "tick 25");
        Player steve = player("Steve");
        assertTrue(isWarden(steve));
        // The form raises max health from 20 to 40 and attack damage from 1 to 9.
        assertEquals(40.0, steve.getAttribute(Attribute.MAX_HEALTH).getBaseValue());
        assertEquals(9.0, steve.getAttribute(Attribute.ATTACK_DAMAGE).getBaseValue());
        assertEquals(Material.SCULK, ground());
        assertEquals(WeatherType.DOWNFALL, steve.getPlayerWeather());
        run("slot Steve 0");
        assertTrue(said("Steve").contains("You are already in Warden form!"));

        // Together with the earlier 25 ticks, this is well past the one-second animation plus four
        // seconds of form.
        run("tick 100");
        assertFalse(isWarden(steve));
        assertEquals(20.0, steve.getAttribute(Attribute.MAX_HEALTH).getBaseValue());
        assertEquals(1.0, steve.getAttribute(Attribute.ATTACK_DAMAGE).getBaseValue());
        assertEquals(Material.STONE, ground());
        // A null player weather means Steve sees the world's weather again.
        assertEquals(null, steve.getPlayerWeather());
        assertTrue(said("Steve").contains("Your Warden form has faded..."));
    }

    @Test
    void theWardensAttacksHitWhatTheyAimAtOrStandAmongAndCoolDown() {
        // The lower leap velocity keeps the leap landing close by.
        configure("silence.ult.transform_animation_seconds", 1, "silence.ult.obliterating_leap.velocity", 0.4);
        run("join Steve", "armor Steve silence upgraded", "mob ZOMBIE 5 64 0", "sneak Steve on");
        for (int i = 0; i < 10; i++) run("hit Steve ZOMBIE 0.1");
        run("tp ZOMBIE 5 64 0", "slot Steve 0", "tick 25", "look Steve -90 0");

        double before = living("ZOMBIE").getHealth();
        run("slot Steve 6");
        // With Steve facing +x, Sonic Boom takes exactly 10 from the zombie at x 5.
        assertEquals(before - 10.0, living("ZOMBIE").getHealth(), 1e-9);
        run("slot Steve 6");
        assertTrue(said("Steve").contains("Sonic Boom on cooldown!"));

        // Deep Dark Grasp reaches ZOMBIE2 beside Steve without aiming, giving darkness and damage.
        run("mob ZOMBIE 3 64 3", "slot Steve 7", "tick 2");
        assertTrue(living("ZOMBIE2").hasPotionEffect(PotionEffectType.DARKNESS));
        assertTrue(living("ZOMBIE2").getHealth() < 20.0);
        run("slot Steve 7");
        assertTrue(said("Steve").contains("Deep Dark Grasp on cooldown!"));

        // Steve moves away from the other zombies. The leap takes ZOMBIE3, 1.5 blocks off, from 20
        // down to 8.
        run("tp Steve 30 64 30", "mob ZOMBIE 31.5 64 30", "slot Steve 8", "tick 30");
        assertEquals(8.0, living("ZOMBIE3").getHealth(), 1e-9);
        run("slot Steve 8");
        assertTrue(said("Steve").contains("Obliterating Leap on cooldown!"));
    }

    @Test
    void quittingOrDisablingThePluginEndsTheWardenForm() {
        configure("silence.ult.transform_animation_seconds", 1);
        run("join Steve", "join Alex", "armor Steve silence upgraded", "armor Alex silence upgraded", "mob ZOMBIE 3 64 0",
                "sneak Steve on", "sneak Alex on");
        for (int i = 0; i < 10; i++) run("hit Steve ZOMBIE 0.1", "hit Alex ZOMBIE 0.1");
        run("slot Steve 0", "slot Alex 0", "tick 25");
        Player steve = player("Steve");
        Player alex = player("Alex");
        assertTrue(isWarden(steve));

        // Alex quitting restores only Alex, so Steve stays a Warden until the stop.
        run("quit Alex");
        assertEquals(20.0, alex.getAttribute(Attribute.MAX_HEALTH).getBaseValue());
        assertEquals(1.0, alex.getAttribute(Attribute.ATTACK_DAMAGE).getBaseValue());

        console.stop();
        assertFalse(isWarden(steve));
        assertEquals(20.0, steve.getAttribute(Attribute.MAX_HEALTH).getBaseValue());
        assertEquals(Material.STONE, ground());
        // The reboot gives the base class's after-each stop a running console.
        console = standin.server.Console.boot(serverDir);
    }
}

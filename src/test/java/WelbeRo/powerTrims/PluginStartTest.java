/*
 * Checks access to /ptconfig: an op who runs help sees the per-trim and drop-to-type lines, while
 * a non-op is refused and told the powertrims.admin node.
 */
package WelbeRo.powerTrims;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PluginStartTest extends StandinTestBase {

    @Test
    void opGetsTheHelpAndOthersAreRefusedWithTheNode() {
        run("join Steve", "op Steve", "run Steve /ptconfig help", "join Alex", "run Alex /ptconfig");

        assertTrue(said("Steve").contains("/ptconfig <trim> - Open settings for a specific trim"));
        assertTrue(said("Steve").contains("Drop (Q) - Type value in chat"));
        assertTrue(said("Alex").contains("You don't have permission to use this command!"));
        assertTrue(said("Alex").contains("Required: powertrims.admin"));
    }
}

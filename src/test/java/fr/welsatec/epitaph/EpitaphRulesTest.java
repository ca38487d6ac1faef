/*
 * Checks the refusals and limits the features rely on: cancelled spawns and disabled chests, grave
 * placement, the last-words window, permissions, ageing thresholds with auto delete and
 * permanence, chest expiry, and the replies to bad command input. Config values are changed live
 * between runs, and ServerTest's recorder cancels Epitaph's own events when asked.
 */
package fr.welsatec.epitaph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.welsatec.epitaph.api.events.GraveDegradedEvent;
import fr.welsatec.epitaph.api.events.GraveExpiredEvent;
import fr.welsatec.epitaph.api.models.Grave;
import fr.welsatec.epitaph.api.models.GraveState;
import fr.welsatec.epitaph.utils.LocationUtil;

import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.junit.jupiter.api.Test;

// The rules and "no" paths the jobs rest on
class EpitaphRulesTest extends ServerTest {

    @Test
    void cancelledSpawnOrDisabledChestLeavesDropsOnGround() {
        // Cancelling Epitaph's events cancels the grave spawn, so no grave exists and the diamonds
        // stay on the ground.
        events.cancel = true;
        String out = run(DEATH) + run("entities", "block 0 64 0");
        assertTrue(out.contains("item DIAMOND x3") && out.endsWith("[block] AIR\n"));
        assertTrue(plugin.getApi().getAllActiveGraves().isEmpty());
        events.cancel = false;
        // With chests disabled a grave is still made, but it holds nothing and the bread drops.
        plugin.getConfig().set("epitaph.chest_enabled", false);
        out = run("give Alice BREAD 2", "die Alice faim", "entities", "block -1 64 0");
        assertTrue(out.contains("item BREAD x2") && out.endsWith("[block] AIR\n"));
        assertEquals("faim", grave("Alice").getDeathCause());
    }

    @Test
    void graveGoesOnSolidGround() {
        run(DEATH);
        // Bob dies on Alice's headstone, so his grave sits on top of it. Carol dies in the air at
        // 90, and hers comes down to the ground at 64.
        run("join Bob", "die Bob chute", "join Carol", "move Carol 7 90 7", "die Carol chute");
        assertEquals("world 0 65 0", LocationUtil.display(grave("Bob").getLocation()));
        assertEquals("world 7 64 7", LocationUtil.display(grave("Carol").getLocation()));
    }

    @Test
    void lastWordsOnlyWhenEnabledAndWithinWindow() {
        plugin.getConfig().set("epitaph.last_words_enabled", false);
        run("join Alice", "chat Alice rien", "die Alice chute");
        assertEquals("", grave("Alice").getLastWords());
        plugin.getConfig().set("epitaph.last_words_enabled", true);
        // A negative window makes every chat line too old to count.
        plugin.getConfig().set("epitaph.last_words_window_seconds", -1);
        run("chat Alice trop tot", "move Alice 5 64 5", "die Alice chute");
        assertEquals("", grave("Alice").getLastWords());
    }

    @Test
    void adminCommandsAndOthersGravesNeedPermission() {
        run(DEATH);
        String out = run("join Bob", "as Bob /epitaph remove Alice", "as Bob /epitaph restore Alice", "as Bob /epitaph cemetery info",
                "as Bob /epitaph reload", "as Bob /epitaph retrieve Alice");
        // Four admin commands refuse Bob outright; retrieving another's grave is refused by
        // ownership instead.
        assertEquals(4, out.split("\\[Bob\\] Vous n'avez pas la permission.", -1).length - 1);
        assertTrue(out.endsWith("[Bob] Cette tombe ne vous appartient pas.\n"));
        out = run("op Bob", "click Bob -1 64 0", "as Bob /epitaph retrieve Alice");
        assertTrue(out.contains("[Bob] opened") && out.contains("[Bob] Objets recuperes."));
    }

    @Test
    void cancelledOpenKeepsChestClosed() {
        run(DEATH);
        events.cancel = true;
        assertEquals("", run("click Alice -1 64 0"));
    }

    @Test
    void ageingThresholdsAutoDeleteRestoreAndPermanence() {
        run(DEATH);
        Grave grave = grave("Alice");
        // 200 hours takes the grave from FRESH to RUIN in one check.
        grave.setCreatedAt(Instant.now().minus(200, ChronoUnit.HOURS));
        run("tick 600");
        assertEquals(GraveState.RUIN, grave.getState());
        // With auto delete on and 800 hours, the next check must strip every block and entity and
        // archive the grave as GONE, with two degraded events in all.
        plugin.getConfig().set("degradation.auto_delete", true);
        grave.setCreatedAt(Instant.now().minus(800, ChronoUnit.HOURS));
        assertEquals("[block] AIR\n", run("tick 12000", "block 0 64 0", "entities"));
        assertTrue(grave.isArchived() && grave.getState() == GraveState.GONE);
        assertEquals(2, events.seen.stream().filter(GraveDegradedEvent.class::isInstance).count());
        // Restoring a gone grave rebuilds it with its ruined look and state.
        assertTrue(run("/epitaph restore Alice", "block 0 64 0").endsWith("[block] CRACKED_STONE_BRICKS\n"));
        assertEquals(GraveState.RUIN, grave.getState());
        run("move Alice 9 64 9", "die Alice chute");
        Grave permanent = grave("Alice");
        // A permanent grave must stay FRESH however old it is.
        permanent.setPermanent(true);
        permanent.setCreatedAt(Instant.now().minus(800, ChronoUnit.HOURS));
        run("tick 12000");
        assertEquals(GraveState.FRESH, permanent.getState());
    }

    @Test
    void expiredChestIsEmptiedAndRemoved() {
        run(DEATH);
        Grave grave = grave("Alice");
        // A chest deadline one second past lets the next check remove the chest and empty the
        // record.
        grave.setChestExpiresAt(Instant.now().minusSeconds(1));
        String out = run("tick 600", "block -1 64 0", "as Alice /epitaph retrieve");
        // Only these two lines may print: the chest block and retrieve's notice that the items are
        // gone.
        assertEquals("[block] AIR\n[Alice] Les objets de cette tombe ont disparu.\n", out);
        assertTrue(grave.isChestExpired() && grave.getStoredItems().isEmpty());
        assertTrue(events.seen.stream().anyMatch(GraveExpiredEvent.class::isInstance));
    }

    @Test
    void commandsAnswerMissingInputWithTheirMessage() throws Exception {
        // Without messages.yml each message shows its key
        Files.writeString(folder.resolve("Epitaph/messages.yml"), "{}\n");
        // Each message key shows as its reply, so the expected list maps each bad input to its
        // key; join and op print nothing.
        String out = run("/epitaph reload", "join Alice", "op Alice", "as Alice /epitaph remove", "as Alice /epitaph restore zzz",
                "as Alice /epitaph list", "as Alice /epitaph bogus", "/epitaph book", "as Alice /epitaph cemetery", "as Alice /epitaph retrieve");
        // The players-only refusal keeps its full text even with an empty messages.yml.
        assertEquals(List.of("[console] reload", "[Alice] usage", "[Alice] invalid-grave", "[Alice] grave-missing", "[Alice] usage",
                "[console] Commande reservee aux joueurs.", "[Alice] usage", "[Alice] invalid-grave"), out.lines().toList());
    }
}

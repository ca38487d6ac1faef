/*
 * Runs Epitaph end to end from console lines, one test per feature: graves built on death, the
 * chest limit, last words, context from other plug-ins, chest access, each /epitaph subcommand,
 * ageing, storage round trips and the API. ServerTest gives every test a fresh server and folder.
 * Most tests start with its DEATH script, so Alice's grave begins at spawn. Printed output is
 * compared as text, so message wording and line order matter.
 */
package fr.welsatec.epitaph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.welsatec.epitaph.api.EpitaphAPI;
import fr.welsatec.epitaph.api.events.GraveSpawnedEvent;
import fr.welsatec.epitaph.api.models.Grave;
import fr.welsatec.epitaph.api.models.GraveContext;
import fr.welsatec.epitaph.utils.LocationUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

// One test per job of JOBS.md
class EpitaphJobsTest extends ServerTest {

    /**
     * Config and message files must exist right after start. graves.yml is deleted after the
     * death, so finding Alice in it again proves that stopping wrote the graves.
     */
    @Test
    void startWritesResourcesAndStopSavesGraves() throws Exception {
        Path data = folder.resolve("Epitaph");
        assertTrue(Files.exists(data.resolve("config.yml")) && Files.exists(data.resolve("messages.yml")));
        run(DEATH);
        Files.delete(data.resolve("graves.yml"));
        stop();
        assertTrue(Files.readString(data.resolve("graves.yml")).contains("owner_name: Alice"));
    }

    @Test
    void deathRaisesGraveWithDrops() {
        // Blocks are read in headstone, sign, chest order, which the contains checks below rely
        // on.
        String out = run(DEATH) + run("block 0 64 0", "block 1 64 0", "block -1 64 0", "entities");
        assertTrue(out.contains("[Alice] Votre tombe se trouve en world 0 64 0."));
        assertTrue(out.contains("[block] POLISHED_ANDESITE\n[block] OAK_SIGN Alice"));
        // xp 30 becomes 4 bottles, stored beside the 3 diamonds.
        assertTrue(out.contains("[block] CHEST [DIAMOND x3, EXPERIENCE_BOTTLE x4]"));
        assertTrue(out.contains("armor stand (invisible) Ci-git Alice at 0 65 0"));
        assertFalse(out.contains("item "));
        assertEquals("tombee", grave("Alice").getDeathCause());
        assertTrue(events.seen.stream().anyMatch(GraveSpawnedEvent.class::isInstance));
    }

    @Test
    void deathLeavesOnTheGroundWhatTheChestCannotHold() {
        // 2304 stone is 36 full stacks. With bottles taking one of the 27 slots, 26 stacks go to
        // the grave and 10 stay on the ground.
        String out = run("join Alice", "give Alice STONE 2304", "xp Alice 30", "die Alice chute", "entities");
        assertEquals(26, grave("Alice").getStoredItems().size());
        assertEquals(10, out.split("item STONE x64").length - 1);
    }

    @Test
    void lastWordsAreKept() {
        run("join Alice", "chat Alice adieu mes amis", "die Alice chute");
        assertEquals("adieu mes amis", grave("Alice").getLastWords());
    }

    @Test
    void otherPluginsAddContextAndTribunalMakesGravePermanent() {
        for (String name : List.of("ReanimateMC", "BountyBoard", "Witness", "Reputation", "Tribunal")) {
            Bukkit.getPluginManager().load(new OtherPlugin(), name, List.of());
        }
        Player alice = Bukkit.getServer().join("Alice");
        // The tribunal metadata marks an execution, which must add the charge and judge lines and
        // make the grave judicial and permanent.
        alice.setMetadata("tribunal.execution", new FixedMetadataValue(plugin, true));
        alice.setMetadata("tribunal.charges", new FixedMetadataValue(plugin, "vol"));
        alice.setMetadata("tribunal.judge", new FixedMetadataValue(plugin, "Bob"));
        run("die Alice pendue");
        Grave grave = grave("Alice");
        // The lines must come in exactly this order, built from OtherPlugin's fixed answers:
        // bounty 500 by Bob, report 12 with 3 witnesses, score -40 with tier Hors-la-loi.
        assertEquals(List.of("ReanimateMC: mort finale confirmee", "Prime 500$ par Bob", "Rapport Witness #12 (3 temoins)",
                "Reputation: Hors-la-loi (-40)", "Tribunal: execution officielle", "Charges: vol", "Juge: Bob"), grave.getContextLines());
        assertTrue(grave.isJudicial() && grave.isPermanent());
    }

    @Test
    void chestOpensForOwnerOnlyAndHeadstoneShowsEpitaph() {
        run(DEATH);
        // Bob tries the chest before Alice opens it, then clicks the headstone, which must show
        // him the epitaph.
        String out = run("join Bob", "click Bob -1 64 0", "click Alice -1 64 0", "click Bob 0 64 0");
        assertTrue(out.contains("[Bob] Cette tombe ne vous appartient pas."));
        assertFalse(out.contains("[Bob] opened"));
        assertTrue(out.contains("[Alice] opened [DIAMOND x3, EXPERIENCE_BOTTLE x4]"));
        assertTrue(out.contains("[Bob] Ci-git Alice") && out.contains("[Bob] Cause: tombee"));
    }

    @Test
    void chestKeptInStepWithGrave() {
        run(DEATH);
        // Alice takes a stack out of the open chest. After closing, the grave's stored items must
        // match what is left in the chest.
        run("click Alice -1 64 0", "take Alice", "close Alice");
        assertEquals("[EXPERIENCE_BOTTLE x4]", grave("Alice").getStoredItems().toString());
        // Retrieve then gives only the bottles, so an inventory holding both proves the diamonds
        // were not handed out twice.
        assertTrue(run("as Alice /epitaph retrieve", "inv Alice").contains("inventory [DIAMOND x3, EXPERIENCE_BOTTLE x4]"));
    }

    @Test
    void passingGraveTellsOncePerBlock() {
        run(DEATH);
        // 1 64 0 and 1.5 64 0.5 lie in the same block, so only one notice may show; 3 64 0 then
        // leaves it.
        String out = run("join Bob", "move Bob 1 64 0", "move Bob 1.5 64 0.5", "move Bob 3 64 0");
        assertEquals(1, out.split("Vous marchez sur la tombe de Alice", -1).length - 1);
    }

    @Test
    void helpAndTabCompletion() {
        // Bare /epitaph prints the subcommand list and usage. Each tab line must give only the
        // matches of the typed prefix, and player names for find.
        String out = run("join Alice", "as Alice /epitaph", "tab Alice /epitaph re", "tab Alice /epitaph cemetery ", "tab Alice /epitaph find Al");
        assertTrue(out.contains("[Alice] find, visit, list, book, stats, retrieve, remove, restore, cemetery, reload\n[Alice] Usage"));
        assertTrue(out.contains("[tab] [retrieve, remove, restore, reload]\n[tab] [set, info]\n[tab] [Alice]"));
    }

    @Test
    void findShowsActiveGrave() {
        run(DEATH);
        String out = run("/epitaph find Alice", "/epitaph find Zed");
        assertTrue(out.contains("[console] Tombe de Alice en world 0 64 0 (FRESH).\n[console] Aucune tombe trouvee."));
    }

    @Test
    void visitTeleportsToGrave() {
        run(DEATH);
        // Bob first walks 30 blocks away so the teleport is seen. The console's visit must be
        // refused because the console is no player.
        String out = run("join Bob", "move Bob 30 64 30", "as Bob /epitaph visit Alice", "/epitaph visit Alice");
        // Visiting lands on the centre of the headstone block, half a block in on x and z.
        assertEquals("world;0.5;64.0;0.5", LocationUtil.serialize(Bukkit.getPlayerExact("Bob").getLocation()));
        assertTrue(out.contains("[Bob] Tombe de Alice") && out.contains("[console] Commande reservee aux joueurs."));
    }

    @Test
    void listShowsHistoryNewestFirst() {
        run(DEATH);
        run("move Alice 9 64 9", "die Alice noyee");
        String out = run("/epitaph list Alice");
        // The first listed line must be the newest grave, the one at 9 64 9, named by the first 8
        // characters of its id.
        assertTrue(out.contains("historique (2)\n[console] - " + grave("Alice").getId().toString().substring(0, 8) + " Alice FRESH world 9 64 9"));
    }

    @Test
    void bookHasPagePerGrave() {
        run(DEATH);
        String out = run("as Alice /epitaph book", "inv Alice");
        assertTrue(out.contains("[book] Epitaph by Epitaph: [Ci-git Alice"));
        assertTrue(out.contains("Cause: tombee\nLieu: world 0 64 0]"));
        assertTrue(run("give Alice STONE 2304", "as Alice /epitaph book", "entities").contains("item WRITTEN_BOOK x1"));
    }

    @Test
    void statsCountStates() {
        run(DEATH);
        assertTrue(run("/epitaph stats").contains("Actives: 1\n[console] FRESH: 1 ANCIENT: 0 RUIN: 0 GONE: 0"));
    }

    @Test
    void retrieveGivesItemsAndRemovesChest() {
        run(DEATH);
        String out = run("as Alice /epitaph retrieve", "inv Alice", "block -1 64 0");
        assertTrue(out.contains("[Alice] Objets recuperes.\n[Alice] inventory [DIAMOND x3, EXPERIENCE_BOTTLE x4]\n[block] AIR"));
    }

    @Test
    void retrieveDropsEveryStackThatDoesNotFit() {
        run(DEATH);
        // With a full inventory, every grave stack must land on the ground, each as its own item.
        String out = run("give Alice STONE 2304", "as Alice /epitaph retrieve", "entities");
        assertTrue(out.contains("item DIAMOND x3 at 0 64 0\n[entity] item EXPERIENCE_BOTTLE x4 at 0 64 0"));
    }

    @Test
    void removeTearsDownAndKeepsItems() {
        run(DEATH);
        Grave grave = grave("Alice");
        // Tearing down must print nothing besides the reply and the three AIR blocks: no armor
        // stand and no dropped items.
        String out = run("/epitaph remove Alice", "block 0 64 0", "block 1 64 0", "block -1 64 0", "entities");
        assertEquals("[console] Tombe retiree.\n[block] AIR\n[block] AIR\n[block] AIR\n", out);
        assertTrue(grave.isArchived());
        assertEquals("[DIAMOND x3, EXPERIENCE_BOTTLE x4]", grave.getStoredItems().toString());
    }

    @Test
    void restoreRebuildsGrave() {
        run(DEATH);
        String out = run("/epitaph remove Alice", "/epitaph restore Alice", "block -1 64 0");
        assertTrue(out.contains("Tombe restauree.\n[block] CHEST [DIAMOND x3, EXPERIENCE_BOTTLE x4]"));
        assertTrue(grave("Alice").isActive());
    }

    @Test
    void cemeterySetInfoAndRelocation() throws Exception {
        String out = run("join Alice", "op Alice", "move Alice 20 64 20", "as Alice /epitaph cemetery set", "/epitaph cemetery info");
        assertTrue(out.contains("[Alice] Cimetiere defini ici.\n[console] Cimetiere: world 20 64 20 (deplacement auto: false)"));
        assertTrue(Files.readString(folder.resolve("Epitaph/config.yml")).contains("base: world;20.0;64.0;20.0"));
        // With relocation on, each new grave goes to the cemetery: Bob's at its base and Carol's 3
        // blocks further along x.
        plugin.getConfig().set("cemetery.auto_relocate", true);
        run("join Bob", "die Bob chute", "join Carol", "die Carol chute");
        assertEquals("world 20 64 20", LocationUtil.display(grave("Bob").getLocation()));
        assertEquals("world 23 64 20", LocationUtil.display(grave("Carol").getLocation()));
    }

    @Test
    void reloadRereadsFiles() throws Exception {
        Files.writeString(folder.resolve("Epitaph/messages.yml"), "reload: \"Tout est relu.\"\n");
        assertEquals("[console] Tout est relu.\n", run("/epitaph reload"));
    }

    @Test
    void gravesAgeWhenTheCheckRuns() {
        run(DEATH);
        // Moving createdAt back 30 hours is enough for ANCIENT once the tick lets the ageing check
        // run; the headstone then turns to mossy cobblestone.
        grave("Alice").setCreatedAt(grave("Alice").getCreatedAt().minusSeconds(30 * 3600));
        assertTrue(run("tick 600", "block 0 64 0").contains("[block] MOSSY_COBBLESTONE"));
        assertEquals("ANCIENT", grave("Alice").getState().name());
    }

    @ParameterizedTest
    @ValueSource(strings = {"yaml", "sqlite"})
    void storageGivesEveryFieldBack(String storage) throws Exception {
        // The storage choice is saved before the restart so the new plugin instance reads it.
        plugin.getConfig().set("epitaph.storage", storage);
        plugin.saveConfig();
        restart();
        plugin.getApi().addContextProvider((player, context) -> context.addContextLine("Temoin: Bob"));
        run("join Alice", "chat Alice adieu", "give Alice DIAMOND 3", "xp Alice 30", "die Alice tombee");
        Grave grave = grave("Alice");
        grave.setArchived(true);
        grave.setJudicial(true);
        grave.setPermanent(true);
        grave.setChestExpired(true);
        // describe covers every field, so the grave read back after a second restart must match it
        // exactly.
        String before = describe(grave);
        restart();
        assertEquals(before, describe(plugin.graveManager().getGrave(grave.getId()).orElseThrow()));
        assertTrue(Files.exists(folder.resolve("Epitaph/" + ("yaml".equals(storage) ? "graves.yml" : "graves.db"))));
    }

    @Test
    void apiRunsThroughManagers() {
        EpitaphAPI api = plugin.getApi();
        api.addContextProvider((player, context) -> context.addContextLine("Ajoute par un autre plug-in"));
        run(DEATH);
        Player bob = Bukkit.getServer().join("Bob");
        GraveContext context = new GraveContext();
        context.setDeathCause("foudre");
        // spawnGrave makes a grave for a living player with a given context, without any death.
        Grave spawned = api.spawnGrave(bob, context);
        UUID aliceId = grave("Alice").getId();
        assertEquals(List.of("Ajoute par un autre plug-in"), grave("Alice").getContextLines());
        assertEquals(2, api.getAllActiveGraves().size());
        assertEquals("foudre", api.getDeathRecord(spawned.getId()).orElseThrow().getDeathCause());
        // Removal returns true and takes the grave out of the active list while keeping it first
        // in Alice's history.
        assertTrue(api.removeGrave(aliceId, true));
        assertEquals(1, api.getAllActiveGraves().size());
        assertEquals(aliceId, api.getGraveHistory(Bukkit.getOfflinePlayer("Alice").getUniqueId()).get(0).getId());
    }

    /**
     * Lists every field in a fixed order and joins them into one string, so two graves compare
     * field by field. Locations go through serialize so they compare as text.
     */
    private static String describe(Grave grave) {
        return Arrays.asList(grave.getId(), grave.getOwnerId(), grave.getOwnerName(), LocationUtil.serialize(grave.getLocation()),
                LocationUtil.serialize(grave.getSignLocation()), LocationUtil.serialize(grave.getChestLocation()), grave.getArmorStandId(),
                grave.getCreatedAt(), grave.getChestExpiresAt(), grave.getState(), grave.getDeathCause(), grave.getLastWords(),
                grave.getContextLines(), grave.getStoredItems(), grave.getXpBottles(), grave.isArchived(), grave.isJudicial(),
                grave.isPermanent(), grave.isChestExpired()).toString();
    }

    // The other plug-ins' APIs, as the integrations reach them by reflection
    public static class OtherPlugin extends JavaPlugin {
        /**
         * Returns itself, as do getActiveBounty and getRecentReport, so every reflective chain
         * ends on this one object and it answers for all five plug-ins. The other methods give the
         * fixed values seen in the expected context lines.
         */
        public Object getApi() {
            return this;
        }

        public Object getActiveBounty(UUID playerId) {
            return this;
        }

        public int getReward() {
            return 500;
        }

        public String getHunterName() {
            return "Bob";
        }

        public Object getRecentReport(UUID playerId) {
            return this;
        }

        public String getId() {
            return "12";
        }

        public int getWitnessCount() {
            return 3;
        }

        public int getScore(UUID playerId) {
            return -40;
        }

        public String getTier(UUID playerId) {
            return "Hors-la-loi";
        }
    }
}

/*
 * Turns graves into text. epitaph builds the lines for one grave. createBook writes one page per
 * grave in a player's history, each page ending with the grave's location, into a written book.
 * PlayerInteractListener sends the same lines as chat, so a change to epitaph shows in both
 * places.
 */
package fr.welsatec.epitaph.managers;

import fr.welsatec.epitaph.api.models.Grave;
import fr.welsatec.epitaph.utils.LocationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class BookManager {
    private final GraveManager graveManager;

    public BookManager(GraveManager graveManager) {
        this.graveManager = graveManager;
    }

    public ItemStack createBook(UUID playerId) {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK, 1);
        BookMeta meta = (BookMeta) book.getItemMeta();
        meta.setTitle("Epitaph");
        meta.setAuthor("Epitaph");
        List<Grave> history = graveManager.getHistory(playerId);
        // An empty history still gets one page, so the book is never blank.
        if (history.isEmpty()) {
            meta.addPage("Aucune tombe.");
        }
        for (Grave grave : history) {
            meta.addPage(String.join("\n", epitaph(grave)) + "\nLieu: " + LocationUtil.display(grave.getLocation()));
        }
        book.setItemMeta(meta);
        return book;
    }

    // What a grave says: shown on its headstone or sign and written in the book
    public static List<String> epitaph(Grave grave) {
        List<String> lines = new ArrayList<>();
        lines.add("Ci-git " + grave.getOwnerName());
        // The date uses GraveBuilder's dd/MM/yyyy format in the server's zone, followed by the
        // name of the grave's state.
        lines.add(GraveBuilder.DATE.format(grave.getCreatedAt()) + " - " + grave.getState());
        lines.add("Cause: " + grave.getDeathCause());
        if (!grave.getLastWords().isBlank()) {
            lines.add("Derniers mots: \"" + grave.getLastWords() + "\"");
        }
        lines.addAll(grave.getContextLines());
        return lines;
    }
}

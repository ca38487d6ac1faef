// Bukkit API stand-in (see README).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookMeta extends ItemMeta {
    private final List<String> pages = new ArrayList<>();
    private String title;
    private String author;

    public String getTitle() {
        return title;
    }

    public boolean setTitle(String title) {
        // Any title is stored and true returned, whereas Bukkit refuses a title that is too long
        // by returning false.
        this.title = title;
        return true;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public List<String> getPages() {
        return List.copyOf(pages);
    }

    public void addPage(String... pages) {
        this.pages.addAll(Arrays.asList(pages));
    }
}

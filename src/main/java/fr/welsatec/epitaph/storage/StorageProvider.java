/*
 * Loads and saves the full set of graves. YamlStorage and SqliteStorage both rewrite everything
 * stored on each save.
 */
package fr.welsatec.epitaph.storage;

import fr.welsatec.epitaph.api.models.Grave;

import java.util.Collection;
import java.util.List;

public interface StorageProvider {

    List<Grave> loadGraves();

    void saveGraves(Collection<Grave> graves);
}

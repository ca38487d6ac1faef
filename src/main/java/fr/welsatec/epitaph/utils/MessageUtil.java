/*
 * Sends configured message text to a command sender, replacing each {name} placeholder with its
 * value. For example, grave-nearby with player mapped to an owner's name puts that name wherever
 * {player} appears in the text.
 */
package fr.welsatec.epitaph.utils;

import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class MessageUtil {

    private final FileConfiguration configuration;

    public MessageUtil(FileConfiguration configuration) {
        this.configuration = configuration;
    }

    public void send(CommandSender sender, String key) {
        send(sender, key, Map.of());
    }

    // A missing key is sent as is, so that it shows what is missing from messages.yml
    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        String text = configuration.getString(key, key);
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            text = text.replace("{" + placeholder.getKey() + "}", placeholder.getValue());
        }
        sender.sendMessage(text);
    }
}

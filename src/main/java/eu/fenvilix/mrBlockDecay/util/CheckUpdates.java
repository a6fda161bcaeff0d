/*
 * Prints a startup banner to the console and checks a remote text file for the latest version. It
 * does the check with a blocking HTTP GET and compares the file's first line with the version
 * string 1.0.1 written into the code. Every result goes to the server console, and network or
 * empty-response errors are printed as stack traces instead of being thrown. onEnable calls both
 * methods, so a slow server delays enabling until the timeouts expire.
 */
package eu.fenvilix.mrBlockDecay.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.bukkit.Bukkit;

public class CheckUpdates {

    public void EnableMessage() {
        Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("{#FB0000}"));
        Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("&8[&aMrBlockDecay&8] &a&l::::    ::::  :::::::::   ::::::::  "));
        Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("&8[&aMrBlockDecay&8] &a&l+:+:+: :+:+:+ :+:    :+: :+:    :+: "));
        Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("&8[&aMrBlockDecay&8] &a&l+:+ +:+:+ +:+ +:+    +:+ +:+        "));
        Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("&8[&aMrBlockDecay&8] &a&l+#+  +:+  +#+ +#++:++#+  +#+        "));
        Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("&8[&aMrBlockDecay&8] &a&l+#+       +#+ +#+    +#+ +#+        "));
        Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("&8[&aMrBlockDecay&8] &a&l#+#       #+# #+#    #+# #+#    #+# "));
        Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("&8[&aMrBlockDecay&8] &a&l###       ### #########   ########  "));
        Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("&8[&aMrBlockDecay&8] &a&l"));
        Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("&8[&aMrBlockDecay&8] &aPlugin has ben succesfully loaded!"));
        Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("{#FB0000}"));
    }

    public void checkForUpdates() {
        try {
            // The address comes from the JVM system property mrblockdecay.updateUrl when it is
            // set. Otherwise the default address is used.
            URL url = new URL(System.getProperty("mrblockdecay.updateUrl", "https://updates.example/MrBlockDecay.version"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Connecting and each read are each bounded to 5000 ms, so an unreachable server makes
            // connect or the response call throw an IOException that is caught below.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                Scanner scanner = new Scanner(inputStream);
                // Only the first line of the body counts. An empty body makes nextLine throw
                // NoSuchElementException, which the catch clause handles.
                String latestVersion = scanner.nextLine();
                scanner.close();
                inputStream.close();

                // The comparison is plain string equality, not a version ordering: any first line
                // other than exactly 1.0.1 takes this branch and is shown as the new version.
                if (!latestVersion.equals("1.0.1")) {
                    Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize(""));
                    Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("&8[&aMrBlockDecay&8] &aYou are using version 1.0.1! New version " + latestVersion + " available at:"));
                    Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("&8[&aMrBlockDecay&8] &ahttps://updates.example/MrBlockDecay-" + latestVersion + ".jar"));
                    Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize(""));
                } else {
                    Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize(""));
                    Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("&8[&aMrBlockDecay&8] &aYou are running the latest version of the plugin."));
                    Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize(""));
                }
            } else {
                // Any status other than 200 ends here without reading the body.
                Bukkit.getServer().getConsoleSender().sendMessage(ColorSystem.colorize("&8[&cMrBlockDecay&8] &cFailed to retrieve update information."));
            }

            conn.disconnect();
        } catch (IOException | NoSuchElementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only the version check, without the banner.
     */
    public static void main(String[] args) {
        CheckUpdates updater = new CheckUpdates();
        updater.checkForUpdates();
    }
}

package com.bridavan.g.jm2.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.bridavan.g.jm2.data.types.ItemType;

/**
 * The player's save, kept in one libGDX Preferences file: the music and sound flags, string
 * settings, the stars of each level and the stock of each item. Changes are written by save().
 */
public final class Wallet {
    private static final String PREFS_NAME = "jm2.save";
    private static Wallet instance;

    private final Preferences prefs;
    private final Counter[] items = new Counter[ItemType.values().length];
    public boolean musicMuted;
    public boolean sfxMuted;

    private Wallet() {
        prefs = Gdx.app.getPreferences(PREFS_NAME);
        musicMuted = prefs.getBoolean("musicMuted", false);
        sfxMuted = prefs.getBoolean("sfxMuted", false);
        for (ItemType type : ItemType.values()) {
            items[type.ordinal()] = new Counter();
            items[type.ordinal()].setValue(prefs.getInteger("item." + type.name(), 0));
        }
    }

    /**
     * Reads the save from the preferences again. The game calls it at start.
     */
    public static void load() {
        instance = new Wallet();
    }

    public static Wallet getInstance() {
        if (instance == null) {
            load();
        }
        return instance;
    }

    /**
     * Writes the flags and item stocks into the preferences and flushes everything to disk.
     */
    public static void save() {
        Wallet wallet = getInstance();
        wallet.prefs.putBoolean("musicMuted", wallet.musicMuted);
        wallet.prefs.putBoolean("sfxMuted", wallet.sfxMuted);
        for (ItemType type : ItemType.values()) {
            wallet.prefs.putInteger("item." + type.name(), wallet.items[type.ordinal()].getIntValue());
        }
        wallet.prefs.flush();
    }

    /**
     * A string setting read as a number; null when it is missing or not a number.
     */
    public Integer getInteger(String key) {
        String value = prefs.getString("set." + key, null);
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void putString(String key, String value) {
        prefs.putString("set." + key, value);
    }

    /** Stars (0..3) saved for a 1-based level id. */
    public int getLevelProgress(int levelId) {
        return prefs.getInteger("stars." + levelId, 0);
    }

    public void setLevelProgress(int levelId, int stars) {
        prefs.putInteger("stars." + levelId, stars);
    }

    /** Stock of the item with this 1-based ItemType id. */
    public int getCount(int itemId) {
        return getItemCounter(ItemType.getItemTypeByID(itemId)).getIntValue();
    }

    public static Counter getItemCounter(ItemType type) {
        return getInstance().items[type.ordinal()];
    }

    public static Counter getBananaCounter() {
        return getItemCounter(ItemType.Banana);
    }
}

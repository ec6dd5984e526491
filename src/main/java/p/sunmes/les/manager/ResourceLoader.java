package p.sunmes.les.manager;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.List;

/**
 * Queues music and sounds on one AssetManager; the load screen polls it until all are loaded.
 */
public final class ResourceLoader {
    private static ResourceLoader instance;

    private final AssetManager assets = new AssetManager(new InternalFileHandleResolver());

    public static ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    public AssetManager getAssets() {
        return assets;
    }

    public void beginLoading() {
        // Nothing to set up: the AssetManager is ready once built and loads what is queued next.
    }

    public void loadMusic(List<String> paths) {
        for (String path : paths) {
            assets.load(path, Music.class);
        }
    }

    public void loadSounds(List<String> paths) {
        for (String path : paths) {
            assets.load(path, Sound.class);
        }
    }

    /** Unloads everything; the next getInstance() starts a new AssetManager. */
    static void dispose() {
        if (instance != null) {
            instance.assets.dispose();
            instance = null;
        }
    }
}

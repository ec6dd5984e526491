package p.sunmes.les.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;

import p.sunmes.les.core.Assets;

/**
 * Starts and disposes the shared resources, and keeps a cache of objects shared by name.
 */
public final class ResourceManager {
    private static final Map<String, Object> cache = new HashMap<String, Object>();

    private ResourceManager() {
    }

    /** Builds the loader, so its AssetManager exists before the first screen queues files. */
    public static void init() {
        ResourceLoader.getInstance();
    }

    /**
     * Disposes every loaded texture, sound, music and cached font, and drops the config tables,
     * so that a new start begins fresh.
     */
    public static void dispose() {
        SoundManager.dispose();
        ResourceLoader.dispose();
        Assets.dispose();
        DataRegistry.dispose();
        for (Object value : cache.values()) {
            if (value instanceof Disposable) {
                ((Disposable) value).dispose();
            }
        }
        cache.clear();
    }

    public static Map<String, Object> getCache() {
        return cache;
    }

    public static FileHandle getFile(String path) {
        return Gdx.files.internal(path);
    }
}

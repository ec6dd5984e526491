package p.sunmes.les.manager;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

/**
 * Plays the music and sounds loaded by ResourceLoader; a file not loaded plays nothing.
 */
public final class SoundManager {
    private static SoundManager instance;

    private Music music;
    private boolean musicPaused;
    private boolean sfxMuted;

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /** Switches to this looping track; it plays unless music is paused. */
    public void playMusic(String path) {
        AssetManager assets = ResourceLoader.getInstance().getAssets();
        if (!assets.isLoaded(path, Music.class)) {
            return;
        }
        Music next = assets.get(path, Music.class);
        if (music != null && music != next) {
            music.stop();
        }
        music = next;
        music.setLooping(true);
        if (!musicPaused) {
            music.play();
        }
    }

    public void pauseMusic() {
        musicPaused = true;
        if (music != null) {
            music.pause();
        }
    }

    public void resumeMusic() {
        musicPaused = false;
        if (music != null) {
            music.play();
        }
    }

    public void stopMusic() {
        if (music != null) {
            music.stop();
        }
    }

    public void playSound(String path) {
        AssetManager assets = ResourceLoader.getInstance().getAssets();
        if (!sfxMuted && assets.isLoaded(path, Sound.class)) {
            assets.get(path, Sound.class).play();
        }
    }

    /** Stops the music and every sound playing. */
    public void stopAll() {
        stopMusic();
        for (Sound sound : ResourceLoader.getInstance().getAssets().getAll(Sound.class, new Array<Sound>())) {
            sound.stop();
        }
    }

    public void muteSfx() {
        sfxMuted = true;
    }

    public void unmuteSfx() {
        sfxMuted = false;
    }

    /** Stops everything and forgets the state; the loader disposes the files. */
    static void dispose() {
        if (instance != null) {
            instance.stopAll();
            instance = null;
        }
    }
}

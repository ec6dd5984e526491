package com.bridavan.g.jm2.util;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.ImageResolver;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Loads the tmx chunks. Tileset textures are loaded once and shared by every map, and no map owns
 * them, so the element regions TileMapLoader caches from the first map stay valid after that map
 * is released.
 */
public class MapLoader extends TmxMapLoader {
    /** Tileset textures by file path, kept for the whole run of the program. */
    private static final ObjectMap<String, Texture> textures = new ObjectMap<String, Texture>();

    @Override
    public TiledMap load(String fileName, Parameters parameter) {
        FileHandle tmxFile = resolve(fileName);
        root = xml.parse(tmxFile);
        for (FileHandle textureFile : getDependencyFileHandles(tmxFile)) {
            if (!textures.containsKey(textureFile.path())) {
                Texture texture = new Texture(textureFile, parameter.generateMipMaps);
                texture.setFilter(parameter.textureMinFilter, parameter.textureMagFilter);
                textures.put(textureFile.path(), texture);
            }
        }
        return loadTiledMap(tmxFile, parameter, new ImageResolver.DirectImageResolver(textures));
    }
}

<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.10" name="world" tilewidth="48" tileheight="48" tilecount="70" columns="10">
 <image source="world.png" width="480" height="336"/>
</tileset>

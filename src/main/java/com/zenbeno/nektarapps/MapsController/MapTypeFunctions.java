package com.zenbeno.nektarapps.MapsController;

import android.view.MenuItem;

import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Map type switching shared by the map screens: the Google base map types and the Esri and
 * OpenStreetMap tile layers drawn over an empty base map.
 */
public interface MapTypeFunctions {

    void changeGoogleMapType(int type);

    void changeMapTiles(MapType mapType);

    boolean processMapTileOption(MenuItem item);

    /**
     * Tile layers from public tile servers. Each URL template takes zoom, x and y in the order its
     * server expects.
     */
    enum MapType {
        EsriNatGeo("https://services.arcgisonline.com/ArcGIS/rest/services/NatGeo_World_Map/MapServer/tile/%1$d/%3$d/%2$d"),
        EsriOcean("https://services.arcgisonline.com/ArcGIS/rest/services/Ocean/World_Ocean_Base/MapServer/tile/%1$d/%3$d/%2$d"),
        EsriStreets("https://services.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/%1$d/%3$d/%2$d"),
        EsriImagery("https://services.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/%1$d/%3$d/%2$d"),
        EsriTopo("https://services.arcgisonline.com/ArcGIS/rest/services/World_Topo_Map/MapServer/tile/%1$d/%3$d/%2$d"),
        EsriShaded("https://services.arcgisonline.com/ArcGIS/rest/services/World_Shaded_Relief/MapServer/tile/%1$d/%3$d/%2$d"),
        OSMStandard("https://tile.openstreetmap.org/%1$d/%2$d/%3$d.png"),
        OSMBlackWhite("https://tiles.wmflabs.org/bw-mapnik/%1$d/%2$d/%3$d.png");

        private static final int TILE_SIZE = 256;
        private final String urlTemplate;

        MapType(String urlTemplate) {
            this.urlTemplate = urlTemplate;
        }

        public TileProvider getTileProvider() {
            return new UrlTileProvider(TILE_SIZE, TILE_SIZE) {
                @Override
                public URL getTileUrl(int x, int y, int zoom) {
                    try {
                        return new URL(String.format(Locale.US, urlTemplate, zoom, x, y));
                    } catch (MalformedURLException e) {
                        // A null URL tells the map that this tile has no image.
                        return null;
                    }
                }
            };
        }
    }
}

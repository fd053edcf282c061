package com.zenbeno.nektarapps.MapsController;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.MenuItem;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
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
     * server expects. The black and white layer is the standard OpenStreetMap layer in grey.
     */
    enum MapType {
        EsriNatGeo("https://services.arcgisonline.com/ArcGIS/rest/services/NatGeo_World_Map/MapServer/tile/%1$d/%3$d/%2$d", false),
        EsriOcean("https://services.arcgisonline.com/ArcGIS/rest/services/Ocean/World_Ocean_Base/MapServer/tile/%1$d/%3$d/%2$d", false),
        EsriStreets("https://services.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/%1$d/%3$d/%2$d", false),
        EsriImagery("https://services.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/%1$d/%3$d/%2$d", false),
        EsriTopo("https://services.arcgisonline.com/ArcGIS/rest/services/World_Topo_Map/MapServer/tile/%1$d/%3$d/%2$d", false),
        EsriShaded("https://services.arcgisonline.com/ArcGIS/rest/services/World_Shaded_Relief/MapServer/tile/%1$d/%3$d/%2$d", false),
        OSMStandard("https://tile.openstreetmap.org/%1$d/%2$d/%3$d.png", false),
        OSMBlackWhite("https://tile.openstreetmap.org/%1$d/%2$d/%3$d.png", true);

        private static final int TILE_SIZE = 256;
        private final String urlTemplate;
        private final boolean isGreyscale;

        MapType(String urlTemplate, boolean isGreyscale) {
            this.urlTemplate = urlTemplate;
            this.isGreyscale = isGreyscale;
        }

        private URL getTileUrl(int x, int y, int zoom) {
            try {
                return new URL(String.format(Locale.US, urlTemplate, zoom, x, y));
            } catch (MalformedURLException e) {
                // A null URL tells the map that this tile has no image.
                return null;
            }
        }

        public TileProvider getTileProvider() {
            if (isGreyscale) {
                return new GreyscaleTileProvider();
            }
            return new UrlTileProvider(TILE_SIZE, TILE_SIZE) {
                @Override
                public URL getTileUrl(int x, int y, int zoom) {
                    return MapType.this.getTileUrl(x, y, zoom);
                }
            };
        }

        /**
         * Downloads each tile and redraws it without colour.
         */
        private class GreyscaleTileProvider implements TileProvider {
            @Override
            public Tile getTile(int x, int y, int zoom) {
                URL url = getTileUrl(x, y, zoom);
                if (url == null) {
                    return NO_TILE;
                }
                try {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // The tile server asks every client to name itself.
                    connection.setRequestProperty("User-Agent", "Nektar Android");
                    Bitmap colourTile;
                    try (InputStream inputStream = connection.getInputStream()) {
                        colourTile = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        connection.disconnect();
                    }
                    if (colourTile == null) {
                        return NO_TILE;
                    }

                    Bitmap greyTile = Bitmap.createBitmap(colourTile.getWidth(), colourTile.getHeight(), Bitmap.Config.ARGB_8888);
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0);
                    Paint paint = new Paint();
                    paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    new Canvas(greyTile).drawBitmap(colourTile, 0, 0, paint);

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    greyTile.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    return new Tile(greyTile.getWidth(), greyTile.getHeight(), outputStream.toByteArray());
                } catch (IOException e) {
                    // A null tile tells the map to ask for this tile again later.
                    return null;
                } catch (Exception e) {
                    return NO_TILE;
                }
            }
        }
    }
}

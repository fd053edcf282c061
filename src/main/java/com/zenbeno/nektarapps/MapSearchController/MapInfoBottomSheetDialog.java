/*
 * Shows a bottom sheet that describes one map shape: a header row, then measurement rows computed
 * from the shape, or a fallback row when nothing can be measured. Callers configure it through the
 * chained setters before it builds its rows; buildData reads type, title and mapShapeObject and
 * appends rows to the inherited itemsList before initializing the adapter. Tapping a clickable
 * header looks up an asset id from the header text and, after a yes/no confirmation, opens that
 * asset's summary.
 */
package com.zenbeno.nektarapps.MapSearchController;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomSheetFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;

import java.util.List;

/**
 * The self-referencing type parameter lets each setter return T, so a chain of setter calls on a
 * subclass keeps the subclass type.
 */
public class MapInfoBottomSheetDialog<T extends MapInfoBottomSheetDialog> extends NektarBottomSheetFragment<T> {
    public Type type = Type.None;
    /**
     * Defaults to an empty but non-null title, so buildData treats the header as clickable unless
     * null is set explicitly.
     */
    public String title = "";
    /**
     * Read by buildData only when its runtime class matches type (Polyline or Polygon); any other
     * object falls through to the fallback row.
     */
    public Object mapShapeObject;

    public enum Type {
        None, Point, Polyline, Polygon, Circle
    }

    public MapInfoBottomSheetDialog() {}

    public static MapInfoBottomSheetDialog newInstance() {
        return new MapInfoBottomSheetDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void buildData() {
        super.buildData();

        // With a null title, the header shows the type name, has no second line and is not
        // clickable; otherwise the title is shown with the type name beneath it and the header is
        // clickable, e.g. title "A1" and type Polygon give header "A1" over "Polygon".
        itemsList.add(new SectionHeader(title == null ? type.name() : title, title != null ? type.name() : null).setClickable(title != null));

        // Point adds two rows that carry only the longitude and latitude label strings and a
        // marker icon; the type's ordinal goes into every TextItem.
        if(type.equals(Type.Point)){
            itemsList.add(new TextItem(getString(R.string.longitude_text), getString(R.string.fa_map_marker), type.ordinal()));
            itemsList.add(new TextItem(getString(R.string.latitude_text), getString(R.string.fa_map_marker), type.ordinal()));
        } else if (type.equals(Type.Polyline)
                   && mapShapeObject != null
                   && mapShapeObject instanceof Polyline) {
            // Get length
            Double length = SphericalUtil.computeLength(((Polyline) mapShapeObject).getPoints());

            // computeLength sums the geodesic distances between consecutive points in metres; %.3f
            // uses the default locale, so the decimal separator can vary.
            itemsList.add(new TextItem("Length", String.format("%.3f m", length), "", getString(R.string.fa_horiz_ruler), type.ordinal()));
        } else if (type.equals(Type.Polygon)
                   && mapShapeObject != null
                   && mapShapeObject instanceof Polygon) {
            // Get area and length
            List<LatLng> polygon = ((Polygon) mapShapeObject).getPoints();
            // computeArea returns square metres over the sphere, and computeLength runs over the
            // same point list.
            Double area = SphericalUtil.computeArea(polygon);
            Double length = SphericalUtil.computeLength(polygon);

            itemsList.add(new TextItem("Area", String.format("%.3f m\u00B2", area), "", getString(R.string.fa_polygon), type.ordinal()));
            itemsList.add(new TextItem("Length", String.format("%.3f m", length), "", getString(R.string.fa_horiz_ruler), type.ordinal()));
        } else {
            // Reached for None, Circle, a null shape, or a shape whose class does not match type.
            itemsList.add(new TextItem("No information available", getString(R.string.fa_times), type.ordinal()));
        }

        // Runs only after every row has been appended, so the adapter sees the finished list.
        initializeAdapter();
    }

    @Override
    public void onItemClick(@NonNull Object mObject, View v, int position) {
        if(mObject instanceof SectionHeader) {
            SectionHeader sectionHeader = (SectionHeader)mObject;

            if (sectionHeader.isClickable) {
                // The asset number is the header text with every occurrence of this fixed text
                // removed; replaceAll treats it as a regular expression.
                final String assetNumber = ((SectionHeader) mObject).headerName.replaceAll("QR0000ADFAB77", "");
                final String assetId = (String)AssetAsyncFunctions.executeAssetAsync(AssetAsyncFunctions.TYPE_ASSET_ID, assetNumber);

                // A missing or empty id ends the tap silently, with no dialog.
                if(assetId == null || assetId.isEmpty()){
                    return;
                }

                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shown through the child fragment manager, so the summary is nested under
                        // this sheet.
                        NektarURLHandler.showAssetSummary(getChildFragmentManager(), assetId, assetNumber);
                    }
                };

                showAlertDialog(getString(R.string.load_asset_title_text),
                                getString(R.string.view_asset_summary_confirmation_msg, assetNumber),
                                getString(R.string.yes_button_text),
                                clickListener,
                                getString(R.string.no_button_text),
                                null);
            }
        }
    }

    //<editor-fold desc="Setters">

    public T setType(Type type) {
        this.type = type;
        // Unchecked cast to the type parameter; it returns this instance for chaining.
        return (T) this;
    }

    public T setMapShapeObject(Object mapShapeObject) {
        this.mapShapeObject = mapShapeObject;
        return (T) this;
    }

    public T setTitle(String title) {
        this.title = title;
        return (T) this;
    }

    //</editor-fold desc="Setters">

}

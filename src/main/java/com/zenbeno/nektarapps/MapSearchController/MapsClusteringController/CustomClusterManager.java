package com.zenbeno.nektarapps.MapSearchController.MapsClusteringController;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Cluster manager that remembers every item ever added, so the items can be cleared from the
 * algorithm and fed back in when the cluster settings change.
 */
public class CustomClusterManager<T extends ClusterItem> extends ClusterManager<T> {
    private final Set<T> allClusterItems = new LinkedHashSet<>();

    public CustomClusterManager(Context context, GoogleMap map) {
        super(context, map);
    }

    @Override
    public void addItem(T item) {
        synchronized (allClusterItems) {
            allClusterItems.add(item);
        }
        super.addItem(item);
    }

    @Override
    public void addItems(Collection<T> items) {
        synchronized (allClusterItems) {
            allClusterItems.addAll(items);
        }
        super.addItems(items);
    }

    /**
     * A copy of every item added so far, including those cleared from the algorithm.
     */
    public Collection<T> getAllClusterItems() {
        synchronized (allClusterItems) {
            return new ArrayList<>(allClusterItems);
        }
    }

    /**
     * The map's camera idle listener is the screen itself, which forwards here so the clusters
     * follow the new camera position.
     */
    public void onCameraMove() {
        onCameraIdle();
    }
}

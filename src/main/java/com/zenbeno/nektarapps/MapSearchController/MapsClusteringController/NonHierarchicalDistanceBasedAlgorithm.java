package com.zenbeno.nektarapps.MapSearchController.MapsClusteringController;

import com.google.maps.android.clustering.ClusterItem;

/**
 * The maps utility library's distance based clustering, under the name the map search uses.
 */
public class NonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem>
        extends com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm<T> {
}

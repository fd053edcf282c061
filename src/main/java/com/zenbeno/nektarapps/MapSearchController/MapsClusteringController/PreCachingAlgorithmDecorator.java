package com.zenbeno.nektarapps.MapSearchController.MapsClusteringController;

import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.Algorithm;

/**
 * The maps utility library's cluster cache for neighbouring zoom levels, under the name the map
 * search uses.
 */
public class PreCachingAlgorithmDecorator<T extends ClusterItem>
        extends com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator<T> {

    public PreCachingAlgorithmDecorator(Algorithm<T> algorithm) {
        super(algorithm);
    }
}

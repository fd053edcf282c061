package com.zenbeno.nektarapps.kotlin.Classes

/**
 * The asset a screen is preloaded with. Built from a tag alone it holds only the asset number
 * (without the QR prefix) and an empty id, until the scan dialog looks the asset up and returns a
 * full item.
 */
class PreloadedItem : AssetRecordItem {

    /**
     * Every asset number the item stands for.
     */
    val assetNumbers: MutableSet<String> = LinkedHashSet()

    constructor(tag: String) : super(tag.replace(TAG_PREFIX, "")) {
        if (assetNumber.isNotEmpty())
            assetNumbers.add(assetNumber)
    }

    constructor(assetNumber: String, assetId: String, assetIdentifier: String, photoData: String?) :
            super(assetNumber, assetId, assetIdentifier, photoData) {
        assetNumbers.add(assetNumber)
    }

    fun isMultipleAssets(): Boolean = assetNumbers.size > 1

    /**
     * The row title: the asset number, or every number when the item stands for several assets.
     */
    fun getPreloadedHeader(): String = if (isMultipleAssets()) assetNumbers.joinToString(", ") else assetNumber

    companion object {
        private const val TAG_PREFIX = "QR0000ADFAB77"
    }
}

package com.zenbeno.nektarapps.kotlin.Classes

/**
 * An asset chosen on a screen: its number, its id, its identifier and the address of its photo.
 * An empty id means the number has not been looked up on the server yet. photoData is null while
 * there is no photo address.
 */
open class AssetRecordItem @JvmOverloads constructor(
    var assetNumber: String = "",
    var assetId: String = "",
    var assetIdentifier: String = "",
    var photoData: String? = null
) : NektarBaseClass()

package com.zenbeno.nektarapps.kotlin.ListViewCells

import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass

/**
 * Row object of a list section's header: a name and an optional description. Element-section
 * headers carry the section id and show the expand/collapse icon (isImageVisible).
 */
open class SectionHeader @JvmOverloads constructor(
    @JvmField var id: Int?,
    @JvmField var headerName: String?,
    @JvmField var headerDescription: String?,
    @JvmField var isImageVisible: Boolean = false,
    @JvmField var isCollapsed: Boolean = false
) : NektarBaseClass() {

    /**
     * Set when a header can be tapped, e.g. to open the item it names.
     */
    @JvmField
    var isClickable: Boolean = false

    /**
     * Set when any element of the section is mandatory, so the header is marked.
     */
    @JvmField
    var hasMandatory: Boolean = false

    constructor(headerName: String?, headerDescription: String?) : this(null, headerName, headerDescription)

    fun getHeaderName(): String? = headerName

    /** The description, or "" when there is none. */
    fun getHeaderDescription(): String = headerDescription ?: ""

    fun hasDescription(): Boolean = !headerDescription.isNullOrEmpty()

    fun setClickable(clickable: Boolean): SectionHeader {
        isClickable = clickable
        return this
    }

    fun setHasMandatory(hasMandatory: Boolean): SectionHeader {
        this.hasMandatory = hasMandatory
        return this
    }
}

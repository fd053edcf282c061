/*
 * Lets the user pick one or more assets, then hands the pick to the caller or opens its summary. A
 * scan, a typed number, a tap on a recent or search row, and the selection button all end in
 * onAssetsChosen, which branches on purpose. Recording, cloning and replacing return the tag
 * through done. Preloading first checks and looks up the asset on a worker thread. The summary
 * case opens the asset in a child fragment. History rows and search rows sit in two lists, each
 * shown by its own instance of one adapter class on one of two pager pages, and both pages read
 * the shared selection state.
 */
package com.zenbeno.nektarapps.ScanController

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayoutMediator
import com.squareup.picasso.Picasso
import com.zenbeno.nektarapps.CustomClasses.UserConstants
import com.zenbeno.nektarapps.CustomDialogsController.BarcodeTextDialog
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssets
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssetsDao
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions
import com.zenbeno.nektarapps.Functions.HelperFunctions
import com.zenbeno.nektarapps.Functions.NektarURLHandler
import com.zenbeno.nektarapps.Functions.ScanFunctions
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.NektarCustomClasses.NektarActivityResultFragment
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass
import com.zenbeno.nektarapps.ViewAssetSummaryController.SearchByValueController.AssetItem
import com.zenbeno.nektarapps.ViewAssetSummaryController.SearchByValueController.SortOptionsDialog
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckImageViewHolder
import com.zenbeno.nektarapps.databinding.FragmentScanRecordBinding
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem
import com.zenbeno.nektarapps.kotlin.ScanController.AssetEnterNumberDialog

/**
 * The asset lookup: scan a tag, enter an asset number, search the assets by value, or pick one
 * of the recent asset history. What happens with the chosen asset depends on the purpose the
 * screen was opened for:
 * - AssetSummary: the asset summary opens on top (the screen stays when it came from the menu);
 * - Preload: the asset is looked up and returned as a PreloadedItem;
 * - RecordTask: the tag (String) or, with several assets selected, the tags (Set of String) are
 *   returned;
 * - Clone, Replace: the new tag (String) is returned.
 * A PreloadedQuery argument is looked up as soon as the screen opens.
 */
class ScanRecordDialogFragment : NektarActivityResultFragment<ScanRecordDialogFragment>() {

    /**
     * The names of these keys are used as bundle keys. ReturnPurpose holds an AssetValuePurpose
     * name as a string.
     */
    enum class ArgumentKeys {
        PreloadedQuery, ReturnPurpose
    }

    /**
     * onCreate matches these values by name against the ReturnPurpose argument. An unknown name
     * leaves the purpose set by setAssetReturnPurpose, or the default.
     */
    enum class AssetValuePurpose {
        AssetSummary, Clone, Preload, RecordTask, Replace
    }

    /**
     * Depending on purpose, result is a String, a Set of String or a PreloadedItem, so the
     * receiver must check its type.
     */
    fun interface OnDoneListener {
        fun onDone(result: Any)
    }

    /**
     * These two flags are set only through newInstance and decide the toolbar, the menu placement
     * and the dialog style.
     */
    private var isDialog = true
    private var isFullScreen = true
    /**
     * When true, done keeps the screen open after handing back a result.
     */
    private var fromMenu = false
    /**
     * When true, the typing, search and history routes and the menu are hidden, leaving only the
     * scan button.
     */
    private var forceScanTag = false
    private var purpose = AssetValuePurpose.AssetSummary
    private var onDoneListener: OnDoneListener? = null
    /**
     * The query is consumed once in onViewCreated and then emptied.
     */
    private var preloadedQuery = ""

    /**
     * The binding is non-null only between onCreateView and onDestroyView. Callbacks from worker
     * threads and dialogs read it with ?. so that they skip view work after the view is gone.
     */
    private var binding: FragmentScanRecordBinding? = null
    /**
     * Both lists are shared with their adapters, so they are cleared and refilled in place rather
     * than replaced.
     */
    private val recentRows = ArrayList<Any>()
    private val searchRows = ArrayList<Any>()
    private val recentAdapter = AssetRowsAdapter(recentRows)
    private val searchAdapter = AssetRowsAdapter(searchRows)
    /**
     * The last search is kept so that a new sort order can rerun it. It stays empty until a search
     * is submitted.
     */
    private var lastSearch = ""

    /** Several assets can be selected (long press on a row) only when recording tasks. */
    private var isSelecting = false
    /**
     * The set holds asset numbers and keeps their insertion order, so a returned Set follows the
     * order in which the rows were selected.
     */
    private val selectedAssets = LinkedHashSet<String>()

    /**
     * The setter returns this so calls can be chained after newInstance. A ReturnPurpose argument
     * read in onCreate overrides it.
     */
    fun setAssetReturnPurpose(purpose: AssetValuePurpose): ScanRecordDialogFragment {
        this.purpose = purpose
        return this
    }

    fun setFromMenu(fromMenu: Boolean): ScanRecordDialogFragment {
        this.fromMenu = fromMenu
        return this
    }

    fun setForceScanTag(forceScanTag: Boolean): ScanRecordDialogFragment {
        this.forceScanTag = forceScanTag
        return this
    }

    fun setOnDoneListener(listener: OnDoneListener?) {
        onDoneListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that is not full screen drops its window title. setStyle must run here, before
        // the dialog window is built.
        if (!isFullScreen)
            setStyle(STYLE_NO_TITLE, 0)
        arguments?.let { args ->
            if (savedInstanceState == null)
                preloadedQuery = args.getString(ArgumentKeys.PreloadedQuery.name, "") ?: ""
            // firstOrNull is used instead of valueOf, so an unknown name is ignored rather than
            // throwing.
            args.getString(ArgumentKeys.ReturnPurpose.name)?.let { name ->
                AssetValuePurpose.values().firstOrNull { it.name == name }?.let { purpose = it }
            }
        }
        // As a dialog, the menu goes on this screen's own toolbar. Embedded, the menu joins the
        // host's options menu through onCreateOptionsMenu.
        setHasOptionsMenu(!isDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = FragmentScanRecordBinding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns when there is no binding; onCreateView sets it just before this call.
        val viewBinding = binding ?: return
        setupToolbar(viewBinding)
        setupPages(viewBinding)
        setupSearch(viewBinding)
        setupSelectionOptions(viewBinding)

        viewBinding.scanButton.text = getString(R.string.scan_tag_text)
        viewBinding.scanButton.setOnClickListener { startTagScan() }

        // Only the scanned tag counts when scanning is forced, so typing, searching and the
        // history are not offered.
        if (forceScanTag) {
            // The pager is made INVISIBLE rather than GONE, so it keeps its space in the layout.
            viewBinding.searchView.visibility = View.GONE
            viewBinding.tabLayout.visibility = View.GONE
            viewBinding.divider.visibility = View.GONE
            viewBinding.viewPager.visibility = View.INVISIBLE
        }

        // The history is reread from the database each time the view is rebuilt.
        loadRecentAssets()

        if (preloadedQuery.isNotEmpty()) {
            val query = preloadedQuery
            // Looked up once; a failed lookup leaves the screen open to choose another way.
            preloadedQuery = ""
            // The query goes through the same branch as a scan, so the purpose decides what
            // happens; with Preload it starts the network check.
            onAssetsChosen(listOf(query), null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding makes worker-thread callbacks that read it through ?. do nothing
        // once the view is gone.
        binding = null
    }

    // ----------------- Toolbar and menu -----------------

    private fun setupToolbar(viewBinding: FragmentScanRecordBinding) {
        // When the screen is embedded, the top bar is hidden and the menu comes from
        // onCreateOptionsMenu instead.
        if (!isDialog) {
            viewBinding.appBarLayoutTop.visibility = View.GONE
            return
        }
        val toolbar = viewBinding.toolbar
        toolbar.title = getString(getTitleResId())
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws once state has been
        // saved.
        toolbar.setNavigationOnClickListener { dismissAllowingStateLoss() }
        addMenuItems(toolbar.menu)
        // The toolbar's items are routed through the same handler as the host's options menu.
        toolbar.setOnMenuItemClickListener { onOptionsItemSelected(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        addMenuItems(menu)
    }

    private fun addMenuItems(menu: Menu) {
        // With forced scanning no other entry route is offered, so no items are added.
        if (forceScanTag)
            return
        // The ids Menu.FIRST + 1 to + 3 from the companion identify these items in
        // onOptionsItemSelected.
        menu.add(Menu.NONE, MENU_ENTER_NUMBER, Menu.NONE, R.string.enter_asset_number_title)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        menu.add(Menu.NONE, MENU_SORT, Menu.NONE, R.string.sort_by_title_text)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        menu.add(Menu.NONE, MENU_CLEAR_HISTORY, Menu.NONE, R.string.menu_clear_history_title)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ENTER_NUMBER -> showEnterAssetNumber()
            MENU_SORT -> showSortOptions()
            MENU_CLEAR_HISTORY -> {
                // The whole history is deleted, and the reload then shows an empty recent page.
                PreviousAssets.getPreviousAssetsDaoInstance().deleteAll()
                loadRecentAssets()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // The three items of this screen are consumed; any other item goes to the superclass.
        return true
    }

    /**
     * RecordTask, Clone and Replace all fall to the scan title.
     */
    private fun getTitleResId(): Int = when (purpose) {
        AssetValuePurpose.AssetSummary -> R.string.menu_title_asset_summary
        AssetValuePurpose.Preload -> R.string.preloaded_asset_title
        else -> R.string.scan_tag_text
    }

    // ----------------- Pages: recent assets and search results -----------------

    private fun setupPages(viewBinding: FragmentScanRecordBinding) {
        // An adapter's index in this list is both its page position and its view type, so page 0
        // is the history (PAGE_RECENT) and page 1 is the search results (PAGE_SEARCH).
        val pageAdapters = listOf(recentAdapter, searchAdapter)
        viewBinding.viewPager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = pageAdapters.size

            // Each page has its own view type, so the pager never reuses the history page's list
            // for the search page.
            override fun getItemViewType(position: Int): Int = position

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val list = RecyclerView(parent.context)
                list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                list.layoutManager = LinearLayoutManager(parent.context)
                // Each page's list keeps its adapter for good and updates through that adapter's
                // notifications.
                list.adapter = pageAdapters[viewType]
                return object : RecyclerView.ViewHolder(list) {}
            }

            // Left empty because each page's content comes from the adapter set when the page was
            // created.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        TabLayoutMediator(viewBinding.tabLayout, viewBinding.viewPager) { tab, position ->
            tab.text = getString(if (position == PAGE_RECENT) R.string.recent_asset_history_text else R.string.search_results_title_text)
        }.attach()
    }

    private fun loadRecentAssets() {
        recentRows.clear()
        // The history is read sorted by Id in descending order.
        recentRows.addAll(PreviousAssets.detachAndGetAllSearchQueries("Asset", PreviousAssetsDao.Properties.Id, "DESC"))
        // The whole list is redrawn because its contents were replaced.
        recentAdapter.notifyDataSetChanged()
    }

    private fun setupSearch(viewBinding: FragmentScanRecordBinding) {
        viewBinding.searchView.queryHint = getString(R.string.search_assets_hint_text)
        viewBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A blank submission only drops focus. Otherwise the query is trimmed, so " 123 "
                // searches for "123".
                if (!query.isNullOrBlank())
                    searchByValue(query.trim())
                viewBinding.searchView.clearFocus()
                return true
            }

            // Returning false leaves the default handling, so the search runs only on submit and
            // not while the user types.
            override fun onQueryTextChange(newText: String?): Boolean = false
        })
    }

    private fun showSortOptions() {
        val sortOptionsDialog = SortOptionsDialog.newInstance()
        // The search reads the chosen order from the "sortBy" preference the dialog stores.
        sortOptionsDialog.setOnDoneListener { if (lastSearch.isNotEmpty()) searchByValue(lastSearch) }
        // The dialog is shown as a child, so it belongs to this fragment's fragment manager.
        sortOptionsDialog.show(childFragmentManager, "SortOptions")
    }

    /**
     * Searches the assets by value on the server (in the order of the "sortBy" preference) and
     * shows the results on the search page.
     */
    private fun searchByValue(searchValue: String) {
        // The network is checked on the main thread, before any worker thread starts.
        if (!isNetworkReachable()) {
            showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg))
            return
        }
        // The value is stored before the search finishes, so a sort change made during a search
        // reruns the same value.
        lastSearch = searchValue
        showProgress(true)
        // The server calls block, so they run on a plain thread. Results are gathered in a local
        // list and handed to the UI thread only at the end.
        Thread {
            val results = ArrayList<AssetItem>()
            // The two search calls return different types, so each branch maps its own fields into
            // AssetItem.
            if (UserConstants.allowV2Functions()) {
                AssetSummaryClass.createAssetArrayBySearch_T(searchValue)?.forEach { asset ->
                    val item = AssetItem(asset.assetId, asset.assetNumber, asset.identifier ?: "", AssetSummaryClass.getAssetPhotoURLByAssetID(asset.assetId))
                    // Only the first match of the value is shown. A null or empty match list
                    // leaves the column fields unset.
                    asset.searchValueOccurrences?.firstOrNull()?.let { occurrence ->
                        item.columnOccurred = occurrence.elementName
                        item.columnValue = occurrence.value
                    }
                    item.distance = asset.distanceString
                    results.add(item)
                }
            } else {
                // This branch passes an empty identifier and sets no distance.
                AssetSummaryClass.createAssetArrayBySearch(searchValue)?.forEach { asset ->
                    val item = AssetItem(asset.assetId, asset.assetNumber, "", AssetSummaryClass.getAssetPhotoURLByAssetID(asset.assetId))
                    item.columnOccurred = asset.columnOccurred
                    item.columnValue = asset.columnValue
                    results.add(item)
                }
            }
            // activity is null once the fragment is detached, and then the results are dropped.
            activity?.runOnUiThread {
                showProgress(false)
                searchRows.clear()
                searchRows.addAll(results)
                searchAdapter.notifyDataSetChanged()
                // The pager switches to the search page so the results show even when the history
                // page was open.
                binding?.viewPager?.currentItem = PAGE_SEARCH
                if (results.isEmpty())
                    Toast.makeText(requireContext(), R.string.no_search_results_title_text, Toast.LENGTH_SHORT).show()
            }
        }.start()
    }

    // ----------------- Selecting several assets -----------------

    private fun setupSelectionOptions(viewBinding: FragmentScanRecordBinding) {
        val options = viewBinding.multiSelectOptionsLayout
        options.leftImageButton.text = getString(R.string.fa_check_square_o)
        // This button toggles every row on the page that is showing.
        options.leftImageButton.setOnClickListener { selectAllOnPage() }
        options.rightImageButton.text = getString(R.string.fa_times)
        options.rightImageButton.setOnClickListener { setSelecting(false) }
        // The selection goes through the normal path. With RecordTask, one number comes back as a
        // String and more come back as a Set.
        options.rightButton.setOnClickListener {
            if (selectedAssets.isNotEmpty())
                onAssetsChosen(ArrayList(selectedAssets), null)
        }
    }

    private fun setSelecting(selecting: Boolean) {
        isSelecting = selecting
        // Selecting always starts from, and ends with, an empty set.
        selectedAssets.clear()
        binding?.multiSelectOptionsLayout?.root?.visibility = if (selecting) View.VISIBLE else View.GONE
        updateSelectionButton()
        // Both adapters redraw, so the check boxes appear or vanish on both pages.
        recentAdapter.notifyDataSetChanged()
        searchAdapter.notifyDataSetChanged()
    }

    private fun selectAllOnPage() {
        // Only the page that is showing counts. For example, with rows A and B shown and only A
        // selected, containsAll is false, so both are added; a second press removes both.
        val rows = if (binding?.viewPager?.currentItem == PAGE_SEARCH) searchRows else recentRows
        val numbers = rows.map { getAssetNumber(it) }
        if (selectedAssets.containsAll(numbers)) selectedAssets.removeAll(numbers) else selectedAssets.addAll(numbers)
        updateSelectionButton()
        recentAdapter.notifyDataSetChanged()
        searchAdapter.notifyDataSetChanged()
    }

    private fun updateSelectionButton() {
        val button = binding?.multiSelectOptionsLayout?.rightButton ?: return
        // For example, with three rows selected the label shows 3 and the button is enabled; at
        // zero the button is disabled.
        button.text = getString(R.string.select_assets_count_text, selectedAssets.size)
        button.isEnabled = selectedAssets.isNotEmpty()
    }

    private fun onRowClicked(row: Any) {
        if (isSelecting) {
            val number = getAssetNumber(row)
            // remove returns false when the number was not selected, so this one check toggles it:
            // a selected number is dropped, any other is added.
            if (!selectedAssets.remove(number))
                selectedAssets.add(number)
            updateSelectionButton()
            recentAdapter.notifyDataSetChanged()
            searchAdapter.notifyDataSetChanged()
        } else {
            // A search row is passed as known so that its id and identifier can be reused; a
            // history row passes null.
            onAssetsChosen(listOf(getAssetNumber(row)), row as? AssetItem)
        }
    }

    private fun onRowLongClicked(): Boolean {
        // Returning false leaves the long press unhandled when selection is not allowed for this
        // purpose or is already on.
        if (purpose != AssetValuePurpose.RecordTask || isSelecting)
            return false
        setSelecting(true)
        return true
    }

    // ----------------- Scan and entry -----------------

    private fun startTagScan() {
        // Rapid scanning returns several tags at once, which only recording tasks can take.
        val rapidScan = purpose == AssetValuePurpose.RecordTask && sharedPrefs.getBoolean("Input_BarcodeRapidScanEnabled", false)
        // Both a single scan and a rapid scan go through onEntered, which accepts a String or a
        // Set.
        startBarcodeReader(BarcodeTextDialog.TYPE_TAG, { scanned, _ -> onEntered(scanned) }, rapidScan)
    }

    private fun showEnterAssetNumber() {
        val dialog = AssetEnterNumberDialog.newInstance(true, false)
        dialog.setForceScan(forceScanTag)
        // Typed numbers use the same handler as scans, so they follow the same purpose branch.
        dialog.setOnDoneListener { entered -> onEntered(entered) }
        dialog.show(childFragmentManager, "EnterAssetNumber")
    }

    /**
     * A Set is filtered to its String elements, and any other result is ignored. For example,
     * setOf("A1", 7) becomes ["A1"].
     */
    private fun onEntered(entered: Any?) {
        if (entered is String)
            onAssetsChosen(listOf(entered), null)
        else if (entered is Set<*>)
            onAssetsChosen(entered.filterIsInstance<String>(), null)
    }

    // ----------------- Handing the asset back -----------------

    /**
     * known is the search result the asset was picked from, when it was; its id and identifier
     * then need no lookup.
     */
    private fun onAssetsChosen(assetNumbers: List<String>, known: AssetItem?) {
        // An empty list or an empty first entry returns without handing anything back, so the ""
        // that getAssetNumber gives for an unreadable row never reaches done.
        if (assetNumbers.isEmpty() || assetNumbers.first().isEmpty())
            return
        when (purpose) {
            AssetValuePurpose.RecordTask ->
                done(if (assetNumbers.size == 1) assetNumbers.first() else LinkedHashSet(assetNumbers))
            // Only the first entry counts here.
            AssetValuePurpose.Clone, AssetValuePurpose.Replace -> done(assetNumbers.first())
            AssetValuePurpose.Preload -> preloadAsset(assetNumbers.first(), known)
            AssetValuePurpose.AssetSummary -> {
                // Every occurrence of TAG_PREFIX is removed, so a scanned TAG_PREFIX + "1234"
                // gives "1234" while a typed "1234" passes unchanged.
                val assetNumber = assetNumbers.first().replace(TAG_PREFIX, "")
                // The summary opens as a child of this fragment, with an empty id unless the row
                // came from a search.
                NektarURLHandler.showAssetSummary(childFragmentManager, known?.assetID ?: "", assetNumber)
            }
        }
    }

    /**
     * Checks that the asset exists and may be used, then looks up its id, identifier and photo
     * and hands back a PreloadedItem.
     */
    private fun preloadAsset(tag: String, known: AssetItem?) {
        // The network is checked before the worker thread starts.
        if (!isNetworkReachable()) {
            showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg))
            return
        }
        // The asset number is derived the same way as in the summary case of onAssetsChosen.
        val assetNumber = tag.replace(TAG_PREFIX, "")
        showProgress(true)
        Thread {
            // This is a blocking server check. Only ASSET_EXISTS builds an item; any other code
            // ends in showExistenceError.
            val existence = ScanFunctions.checkSingleAssetValidity(assetNumber, false)
            var item: PreloadedItem? = null
            if (existence.existence == AssetExistence.ASSET_EXISTS) {
                // The id comes from the first non-empty source: the search row, then the validity
                // check, then a separate lookup by number.
                val assetId = known?.assetID?.takeIf { it.isNotEmpty() }
                    ?: existence.assetId?.takeIf { it.isNotEmpty() }
                    ?: AssetAsyncFunctions.fetchAssetIDByAssetNumber(assetNumber)
                // A "Failed" result from the identifier lookup counts as no identifier and becomes
                // "".
                val identifier = known?.assetIdentifier?.takeIf { it.isNotEmpty() }
                    ?: AssetAsyncFunctions.fetchAssetIdentifierByAssetId(assetId).takeIf { it != "Failed" } ?: ""
                item = PreloadedItem(assetNumber, assetId, identifier, AssetSummaryClass.getAssetPhotoURLByAssetID(assetId))
            }
            // If the fragment has been detached, activity is null and the result is dropped.
            activity?.runOnUiThread {
                showProgress(false)
                if (item != null) {
                    done(item)
                } else {
                    Log.i(TAG, "Asset $assetNumber cannot be preloaded, existence ${existence.existence}")
                    showExistenceError(existence.existence)
                }
            }
        }.start()
    }

    private fun showExistenceError(existence: Int) {
        NektarApplication.vibrateAndMakeFailSound()
        // Any other code, including one not listed here, shows the generic error.
        when (existence) {
            AssetExistence.ASSET_NO_PERMISSION -> showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.asset_bad_perms_msg))
            AssetExistence.ASSET_INACTIVE -> showAlertDialog(getString(R.string.asset_inactive_text), getString(R.string.asset_inactive_msg))
            AssetExistence.ASSET_DOES_NOT_EXIST -> showAlertDialog(getString(R.string.asset_dne_text), getString(R.string.asset_not_exist_msg))
            else -> showAlertDialog(getString(R.string.unknown_error_text), getString(R.string.unknown_error_msg))
        }
    }

    private fun done(result: Any) {
        // The listener gets the result before the dismissal. When fromMenu is true the screen
        // stays open for another lookup.
        onDoneListener?.onDone(result)
        if (!fromMenu)
            dismissAllowingStateLoss()
    }

    private fun showProgress(show: Boolean) {
        // Reads the binding through ?., so this is a no-op after the view is destroyed.
        binding?.progressBarLayout?.root?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * A row of any other type, or one with a null number or query, gives "".
     */
    private fun getAssetNumber(row: Any): String = when (row) {
        is AssetItem -> row.assetNumber ?: ""
        is PreviousAssets -> row.query ?: ""
        else -> ""
    }

    /**
     * Rows of both pages: PreviousAssets (recent history) and AssetItem (search results).
     */
    private inner class AssetRowsAdapter(private val rows: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The views are configured once here because the settings are the same for every row;
            // onBindViewHolder sets only the content.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_title_caption_check_image, parent, false)
            val holder = TitleDescCheckImageViewHolder<TitleDescCheckImageViewHolder<*>>(view)
            // 40 dp converted to pixels gives the photo the same square size on any screen
            // density.
            val imageSize = HelperFunctions.dpToPixels(40)
            holder.moveCheckboxBeforeImageLayout()
            holder.shouldContainXInCheckCircle(false)
            holder.setStartImageRoundedEdges(0)
            holder.setStartImageMinHeight(imageSize)
            holder.setStartImageMinWidth(imageSize)
            holder.setStartImageMaxHeight(imageSize)
            holder.setStartImageMaxWidth(imageSize)
            holder.setCaptionViewMaxLines(1)
            holder.setCaptionView2MaxLines(1)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            // Every holder comes from onCreateViewHolder above, so the cast holds.
            val rowHolder = holder as TitleDescCheckImageViewHolder<*>
            val assetNumber = getAssetNumber(row)
            var caption = ""
            var caption2 = ""
            var photoUrl: String? = null
            // For example, with column "Serial", value "X9" and distance "2 km", caption2 reads
            // "Serial: X9 (2 km)"; with only a distance it is just "2 km".
            if (row is AssetItem) {
                caption = row.assetIdentifier ?: ""
                if (!row.columnOccurred.isNullOrEmpty())
                    caption2 = row.columnOccurred + ": " + (row.columnValue ?: "")
                if (!row.distance.isNullOrEmpty())
                    caption2 = if (caption2.isEmpty()) row.distance else caption2 + " (" + row.distance + ")"
                photoUrl = row.photoData
            } else if (row is PreviousAssets) {
                caption = row.date ?: ""
            }

            rowHolder.titleView.text = assetNumber
            rowHolder.captionView.text = caption
            // Empty caption lines are hidden so the row does not leave blank space.
            rowHolder.captionView.visibility = if (caption.isEmpty()) View.GONE else View.VISIBLE
            rowHolder.captionView2.text = caption2
            rowHolder.captionView2.visibility = if (caption2.isEmpty()) View.GONE else View.VISIBLE

            // selectedAssets is read only while selecting, so the check box is shown and checked
            // only in that mode.
            val selected = isSelecting && selectedAssets.contains(assetNumber)
            rowHolder.startCheckbox.visibility = if (isSelecting) View.VISIBLE else View.GONE
            rowHolder.startCheckbox.isChecked = selected
            rowHolder.endFaIconView.visibility = if (isSelecting) View.GONE else View.VISIBLE
            // A selected row gets a tinted background in place of the pressed-state selector.
            rowHolder.itemView.setBackgroundResource(if (selected) R.color.general_blue_alpha_15 else R.drawable.cell_selector)

            // Rows without a photo, which includes every history row, show the checkerboard image;
            // Picasso uses it as a placeholder while a photo loads.
            if (photoUrl.isNullOrEmpty())
                rowHolder.startImageView.setImageResource(R.drawable.ic_checkerboard_pattern)
            else
                Picasso.with(requireContext()).load(photoUrl).placeholder(R.drawable.ic_checkerboard_pattern)
                    .fit().centerInside().into(rowHolder.startImageView)

            // The listeners are set on every bind, so a click acts on the row now at this position
            // and not on the one the view first showed.
            rowHolder.itemView.setOnClickListener { onRowClicked(row) }
            rowHolder.itemView.setOnLongClickListener { onRowLongClicked() }
        }
    }

    companion object {
        private val TAG = ScanRecordDialogFragment::class.java.name
        /**
         * This prefix is stripped from scanned tags to get the asset number.
         */
        private const val TAG_PREFIX = "QR0000ADFAB77"
        private const val PAGE_RECENT = 0
        private const val PAGE_SEARCH = 1
        /**
         * These are the menu item ids used by addMenuItems and onOptionsItemSelected.
         */
        private const val MENU_ENTER_NUMBER = Menu.FIRST + 1
        private const val MENU_SORT = Menu.FIRST + 2
        private const val MENU_CLEAR_HISTORY = Menu.FIRST + 3

        /**
         * isDialog gives the screen its own toolbar with a back button (outside a dialog the
         * host's action bar carries the menu); isFullScreen lets the dialog take the whole screen.
         * The bundle holds the ArgumentKeys values.
         */
        @JvmOverloads
        fun newInstance(isDialog: Boolean, isFullScreen: Boolean, bundle: Bundle? = null) = ScanRecordDialogFragment().apply {
            // The flags are set directly on the new instance and are not put into the arguments.
            this.isDialog = isDialog
            this.isFullScreen = isFullScreen
            if (bundle != null)
                // The bundle is used as given, keyed by ArgumentKeys names. Without one, arguments
                // stay null and onCreate skips them.
                arguments = bundle
        }
    }
}

/*
 * Hosts the app's main screen: it inflates a view binding and picks a phone layout (tabs over a
 * ViewPager) or a tablet layout (three fragment columns), depending on whether the inflated layout
 * contains a pager. A toolbar menu handles sharing, toggling loop mode and jumping to the home
 * screen. One interstitial ad is kept in a single field: it is loaded on create, shown when a tab
 * or page is selected, then cleared and reloaded. On each resume the activity either shows a
 * rating prompt or loads the banner ad. The permission helpers store a listener and call it at
 * once when access is already granted, or later from the matching result callback.
 */
package sounds.robin.com.soundsfw3

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.review.ReviewManagerFactory
import sounds.robin.com.soundsfw3.databinding.ActivityMainBinding
import sounds.robin.com.soundsfw3.fragments.AboutFragment
import sounds.robin.com.soundsfw3.fragments.SoundsFragment
import sounds.robin.com.soundsfw3.fragments.StoreFragment
import sounds.robin.com.soundsfw3.manager.AdvertisementManager
import sounds.robin.com.soundsfw3.tabs.DashboardAdapter

class MainActivity : AppCompatActivity() {


    /**
     * Request codes that tell the runtime permission dialog (1) apart from the system
     * write-settings screen (2) in the result callbacks.
     */
    companion object {
        private const val PERM_REQUEST = 1
        private const val CODE_WRITE_SETTINGS_PERMISSION = 2
    }

    var isAdShown = false

    lateinit var binding: ActivityMainBinding
    private var mAdapter: DashboardAdapter? = null

    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Set to true when the home menu item is used and cleared again in onResume.
     */
    var requestBackground = false
    /**
     * Listeners are kept in fields because permission results arrive asynchronously, in
     * onRequestPermissionsResult or onActivityResult.
     */
    private var write_perm: DialogInterface.OnClickListener? = null
    private var settings_perm: DialogInterface.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdvertisementManager.getInstance(this).onAppOpened()
        loadAll()
        loadInterstitial()
        // Inside apply, getString reads from the extras Bundle, while intent still refers to this
        // activity's intent.
        tryOpenMarketPromo(intent.extras)
    }

    private fun tryOpenMarketPromo(extras: Bundle?) {
        extras?.apply {
            if (containsKey("app_promo_url")) {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(getString("app_promo_url")))
                try {
                    // The extra is removed before launching, so later reads of this intent do not
                    // open the promo page again.
                    intent.removeExtra("app_promo_url")
                    startActivity(i)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Rebuilding everything lets the layout resource for the new configuration be inflated, so the
     * phone or tablet choice can change, for example after rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        loadAll()
    }

    private fun loadAll() {
        // Each call replaces the binding, so views from an earlier call are no longer attached.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadToolbar()
        // The pager exists only in some layout variants, so a null pager means the three-column
        // tablet layout.
        if (binding.viewpager != null) {
            loadPhone()
        } else {
            loadTablet()
        }
    }


    private fun loadToolbar() {
        binding.toolbar.inflateMenu(R.menu.main)
        // Only share reports the click as consumed; the loop and home items fall through to false.
        binding.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.btn_share -> {
                    openShare()
                    return@setOnMenuItemClickListener true
                }
                R.id.btn_loop -> {
                    // The checked state is the loop flag itself; updateLoading then redraws the
                    // icon from it.
                    menuItem.isChecked = !menuItem.isChecked
                    updateLoading()
                }
                R.id.btn_call -> {
                    requestBackground = true
                    // The loop handling runs before the home intent so it takes effect before the
                    // activity goes to the background.
                    if (isLooping()) {
                        loopSound()
                    }
                    openHome()
                }
            }
            false
        }
        updateLoading()
    }

    private fun openHome() {
        try {
            val addToHomescreenIntent = Intent(Intent.ACTION_MAIN)
            addToHomescreenIntent.addCategory(Intent.CATEGORY_HOME)
            addToHomescreenIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(addToHomescreenIntent)
        } catch (e: Exception) {
        }
    }

    private fun loopSound() {
        // actionView is null when the item has no custom action view, and then nothing is clicked.
        val child = binding.toolbar.menu.findItem(R.id.btn_loop).actionView
        child?.callOnClick()
    }

    private fun loadTabs() {
        // setupWithViewPager builds the tabs from the adapter's pages.
        mAdapter = DashboardAdapter(supportFragmentManager, this)
        binding.viewpager!!.adapter = mAdapter
        binding.tabs!!.setupWithViewPager(binding.viewpager)

        // Selecting a tab also changes the page, so both listeners may fire. Only the first call
        // shows an ad, because tryShowAd clears the field.
        binding.tabs!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tryShowAd()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        binding.viewpager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                tryShowAd()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    fun openShare() {
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            // The download link is built from the running package name, so it follows the
            // installed app id.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Sent with " + getString(R.string.app_name) + ", you can download it at " + "https://play.google.com/store/apps/details?id=${packageName}")
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)))
        } catch (e: Exception) {

        }
    }


    private fun loadPhone() {
        loadTabs()
    }

    override fun onResume() {
        super.onResume()
        requestBackground = false
        // The rating prompt and the banner are exclusive: the banner is hidden while rating is
        // offered.
        if (AdvertisementManager.getInstance(applicationContext).shouldShowRating()) {
            binding.banner.visibility = View.GONE
            showRating()
        } else {
            binding.banner.visibility = View.VISIBLE
            binding.banner.loadAd(AdRequest.Builder().build())
        }
    }

    private fun showRating() {
        // An indefinite Snackbar stays visible until its action is tapped.
        val snack = Snackbar.make(binding.coordinator, getString(R.string.rating_description), Snackbar.LENGTH_INDEFINITE)
        snack.setAction(getString(R.string.rating_description_action)) {
            rate()
            snack.dismiss()
        }
        snack.show()
    }

    fun showStoreRating() {
        val appPackageName = packageName
        try {
            // The market: scheme needs an installed store app. Without one,
            // ActivityNotFoundException leads to the web page instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: android.content.ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    private fun rate() {
        showApprReview()
    }

    private fun showApprReview() {
        // Play's in-app review flow. If the request fails, the store page opens instead. The
        // success path only launches the flow and learns nothing about whether a rating was given.
        val manager = ReviewManagerFactory.create(applicationContext)
        val request = manager.requestReviewFlow()
        request.addOnFailureListener { e ->
            e.printStackTrace()
            showStoreRating()
        }
        request.addOnSuccessListener { reviewInfo ->
            manager.launchReviewFlow(this, reviewInfo)
        }
    }


    private fun loadTablet() {
        // Each column container receives its own fragment in one transaction. Allowing state loss
        // lets the commit go through even when it runs after the state has been saved.
        supportFragmentManager.beginTransaction().replace(R.id.first_column, SoundsFragment()).replace(R.id.second_column, StoreFragment()).replace(R.id.third_column, AboutFragment()).commitAllowingStateLoss()
    }


    private fun loadInterstitial() {
        // On failure the field stays null, so tryShowAd does nothing until a later load succeeds.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                super.onAdLoaded(interstitialAd)
                mInterstitialAd = interstitialAd
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
            }

        })
    }

    fun tryShowAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd!!.show(this)
            // an interstitial shows once: the next one is loaded
            mInterstitialAd = null
            loadInterstitial()
        }
    }

    private fun updateLoading() {
        // The menu item renders as an ActionMenuItemView only when it is shown in the toolbar. If
        // it sits in the overflow, the lookup fails and the alpha is left unchanged.
        val item = binding.toolbar.findViewById<View>(R.id.btn_loop)
        if (item != null && item is ActionMenuItemView) {
            // The icon is fully opaque when looping and dimmed to 0.3 when not.
            item.alpha = if (isLooping()) 1F else 0.3F
        }
    }


    fun isLooping(): Boolean {
        val item = binding.toolbar.findViewById<View>(R.id.btn_loop)
        return if (item != null && item is ActionMenuItemView) {
            // This reads the checked state that the loop menu click toggles. A missing view counts
            // as not looping.
            item.itemData.isChecked
        } else {
            false
        }

    }


    fun askForWritePermission(listener: DialogInterface.OnClickListener) {
        write_perm = listener
        // The dialog appears only if the permission is missing and the SDK is at most API 28. On
        // API 30, for example, the listener runs at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)) {
            AlertDialog.Builder(this).setTitle(R.string.permission_external_title).setMessage(R.string.permission_external_body).setPositiveButton(android.R.string.ok) { dialog, which ->
                ActivityCompat.requestPermissions(this, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_SETTINGS), PERM_REQUEST)
            }.show()
        } else {
            // Listeners are called with a null dialog and which = 0, so they must not use the
            // dialog argument.
            listener.onClick(null,0)
        }
    }

    fun askForSettingsPermission(listener: DialogInterface.OnClickListener) {
        settings_perm = listener
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            // From API 23 onward, Settings.System.canWrite decides, and when it returns false the
            // system screen for this package opens.
            if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.System.canWrite(this)
                    else ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                listener.onClick(null,0)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permissionIntent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                permissionIntent.data = Uri.parse("package:" + this.packageName)
                this.startActivityForResult(permissionIntent, CODE_WRITE_SETTINGS_PERMISSION)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_SETTINGS), CODE_WRITE_SETTINGS_PERMISSION)
            }
        } else {
            listener.onClick(null,0)
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The first grant result belongs to WRITE_EXTERNAL_STORAGE, because it is first in the
        // requested array.
        if (requestCode == PERM_REQUEST) {
            if (write_perm != null && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                write_perm!!.onClick(null, 0)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION) {
            // canWrite is checked again after returning from the settings screen rather than
            // relying on resultCode.
            if (settings_perm != null && Settings.System.canWrite(this)) {
                settings_perm!!.onClick(null, 0)
            }
        }
    }


}

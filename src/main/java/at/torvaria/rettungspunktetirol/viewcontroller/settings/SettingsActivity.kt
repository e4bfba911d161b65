/*
 * Lets the user store a username and password as preferences and check them against the backend.
 * The activity hosts a preference fragment and holds a Kodein-injected view model, which the
 * fragment takes from the activity when it builds its preferences. A check runs two requests in
 * sequence: a JWT request, whose token is written to the default shared preferences, then a user
 * request forced from the network. One non-cancelable progress dialog spans both requests and is
 * dismissed on each error or final result, and when the fragment is destroyed.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.settings

import android.app.ProgressDialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import at.torvaria.library.core.logger.GSLogger
import at.torvaria.library.storehouse.ResponseListener
import at.torvaria.library.storehouse.strategy.NetworkMode
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.repository.UserRepository
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import mu.KLogging

/**
 * Activity to edit and check the user settings
 */
class SettingsActivity : KodeinAppCompatActivity() {

    /**
     * Resolved through Kodein property delegation on first access, not during construction.
     */
    val viewModel: SettingsViewModel by with(this).instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        setupActionBar()
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one, and replacing it would discard that restored instance.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.settings_container, SettingsFragment())
                .commit()
        }
    }

    private fun setupActionBar() {
        supportActionBar?.apply {

            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setTitle(getString(R.string.settings))
            setBackgroundDrawable(ColorDrawable(getColor(R.color.colorAccent)))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts like back, so this screen closes instead of navigating to a declared
        // parent.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Fragment that inflates the user settings
     */
    class SettingsFragment : PreferenceFragmentCompat() {

        private lateinit var viewModel: SettingsViewModel
        private var progressDialog: ProgressDialog? = null

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // The cast requires this fragment to be hosted by SettingsActivity; any other host
            // throws ClassCastException.
            viewModel = (requireActivity() as SettingsActivity).viewModel

            setPreferencesFromResource(R.xml.settings, rootKey)
            setupPreferences()
        }

        private fun setupPreferences() {
            configurePref(UserRepository.PREF_KEY_USERNAME, R.string.username)
            configurePref(UserRepository.PREF_KEY_PASSWORD, R.string.password, true)

            // Nothing is wired if the settings XML has no preference with this key; returning true
            // marks the click as handled.
            findPreference<Preference>("checkLoginData")?.apply {
                this.setOnPreferenceClickListener {
                    authenticateJWT()
                    true
                }
            }
        }

        private fun configurePref(key: String, titleId: Int, mask: Boolean = false) {
            findPreference<EditTextPreference>(key)?.apply {

                // The provider is asked each time the summary is shown, so it reflects edits right
                // away.
                this.summaryProvider = Preference.SummaryProvider<EditTextPreference> { pref ->
                    configurePrefSummary(titleId, mask, pref)
                }

                // Every new value is accepted and persisted; returning false here would reject the
                // edit.
                this.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ ->
                    true
                }
            }
        }

        private fun configurePrefSummary(titleId: Int, mask: Boolean, pref: EditTextPreference): CharSequence {
            val text = pref.text
            // Null or empty text falls back to the username prompt string, for the password field
            // as well.
            return if (!text.isNullOrEmpty()) {

                // Example: a masked value "abc" becomes "***", giving "<title>: ***", so the
                // length is kept but not the characters.
                val summary = if (mask) "*".repeat(text.length) else text
                "${getString(titleId)}: $summary"

            } else {
                "${getString(titleId)}: ${getString(R.string.pleaseProvideUsername)}"
            }
        }

        private fun authenticateJWT() {

            // get username and password
            val username = findPreference<EditTextPreference>(UserRepository.PREF_KEY_USERNAME)?.text
            // Both values come from the preference widgets, i.e. what is currently saved, not from
            // open edit dialogs.
            val password = findPreference<EditTextPreference>(UserRepository.PREF_KEY_PASSWORD)?.text

            // if username or password is not set
            if (username.isNullOrEmpty() || password.isNullOrEmpty()) {
                showErrorDialog(R.string.invalidUsernameOrPassword)
                return
            }

            // show progress dialog
            showProgressDialog(R.string.loginDataIsBeingChecked)

            // request jwt token for the login data
            viewModel.authenticateJWT(username, password) { result ->
                when (result) {

                    is ResponseListener.Success -> {
                        // A success that carries no token is treated the same as an error.
                        val jwt = result.response.data

                        if (jwt != null) {
                            // The token is stored before the second request starts, while the
                            // progress dialog stays open.
                            saveJwtToken(jwt)
                            // Forces the network mode instead of the Normal default of
                            // authenticate.
                            authenticate(username, password, NetworkMode.ForceUpdateFromNetwork())
                        } else {
                            // The dialog is closed here because no second request will close it on
                            // this path.
                            hideProgressDialog()
                            authenticationFailed(username)
                        }
                    }
                    is ResponseListener.Loading -> Unit

                    is ResponseListener.Error -> {
                        hideProgressDialog()
                        authenticationFailed(username)
                    }
                }
            }
        }

        private fun saveJwtToken(jwt: String) {
            PreferenceManager.getDefaultSharedPreferences(requireContext())
                .edit()
                .putString(UserRepository.PREF_KEY_JWT, jwt)
                .apply()
        }

        /**
         * Second stage of the check: every Success or Error branch closes the progress dialog,
         * then shows success only when user data is present.
         */
        private fun authenticate(username: String, password: String, networkMode: NetworkMode = NetworkMode.Normal()) {
            viewModel.authenticate(networkMode) { result ->
                when (result) {

                    is ResponseListener.Success -> {
                        hideProgressDialog()

                        val user = result.response.data
                        if (user != null) {
                            showSuccessDialog()
                        } else {
                            authenticationFailed(username)
                        }
                    }

                    is ResponseListener.Loading -> Unit

                    is ResponseListener.Error -> {
                        hideProgressDialog()
                        authenticationFailed(username)
                    }
                }
            }
        }

        /**
         * Shows the error dialog and records the failed attempt, including the username, as a
         * GSLogger event.
         */
        private fun authenticationFailed(username: String) {
            showErrorDialog(R.string.invalidUsernameOrPassword)
            GSLogger.singleton().event("Loginversuch fehlgeschlagen. Benutzername: $username")
        }

        private fun showProgressDialog(messageId: Int) {
            // Not cancelable, so it blocks further taps until hideProgressDialog dismisses it.
            progressDialog = ProgressDialog(requireContext()).apply {
                this.setMessage(getString(messageId))
                this.setCancelable(false)
                this.show()
            }
        }

        private fun hideProgressDialog() {
            // Nulling the reference lets repeated calls, such as from onDestroy after a finished
            // request, do nothing.
            progressDialog?.dismiss()
            progressDialog = null
        }

        private fun showErrorDialog(messageId: Int) {
            AlertDialog.Builder(requireContext())
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }

        private fun showSuccessDialog() {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.authenticationSuccessful)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }

        override fun onDestroy() {
            super.onDestroy()
            // Closes a dialog left open by a pending request so it does not outlive the fragment.
            hideProgressDialog()
        }

        companion object : KLogging()
    }
}

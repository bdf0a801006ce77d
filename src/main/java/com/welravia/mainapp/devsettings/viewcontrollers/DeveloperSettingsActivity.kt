package com.welravia.mainapp.devsettings.viewcontrollers

import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import com.welravia.clancyquay.R
import com.welravia.mainapp.network.Environment

/**
 * The developer settings that a long press on the login screen's version opens: which portal
 * server the app talks to, as an environment (live or dev) and an optional branch name. They are
 * kept in the default preferences ("environment_pref", "branch_pref"), where BLClient reads them at
 * the next start.
 */
@Suppress("DEPRECATION")
class DeveloperSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_developer_settings)
        setTitle(R.string.dev_settings_title)

        val settings = PreferenceManager.getDefaultSharedPreferences(this)
        val environments = findViewById<RadioGroup>(R.id.environment)
        val branch = findViewById<EditText>(R.id.branch)
        environments.check(if (settings.getString("environment_pref", null) == Environment.DEV.name) R.id.environmentDev else R.id.environmentLive)
        branch.setText(settings.getString("branch_pref", null))

        findViewById<android.view.View>(R.id.saveSettings).setOnClickListener {
            val environment = if (environments.checkedRadioButtonId == R.id.environmentDev) Environment.DEV else Environment.LIVE
            settings.edit()
                .putString("environment_pref", environment.name)
                .apply {
                    val name = branch.text.toString().trim()
                    if (name.isEmpty()) remove("branch_pref") else putString("branch_pref", name)
                }
                .apply()
            finish()
        }
    }
}

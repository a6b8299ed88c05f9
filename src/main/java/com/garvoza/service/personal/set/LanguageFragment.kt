/*
 * Lets the user pick one of two UI languages, "zh-tw" or "zh". The stored preference is read
 * through DataLoader to preselect a radio button, and any value other than "zh-tw" selects "zh". A
 * change stores the new value, reloads the language through EMUtil, finishes all activities and
 * navigates to the home route, so the UI starts over in the chosen language.
 */
package com.garvoza.service.personal.set

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.sdk.devkit.app.ActManager
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.personal.R

@Route(path = "/personal/language")
class LanguageFragment : AppFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_language
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title)
            .setText(R.string.p_choice_language)
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { fragmentManager?.popBackStack() }
        // begin() and apply() bracket this read just as they bracket the write in changeLanguage.
        val loader = DataLoader.instance().begin()
        val lan = loader.language
        loader.apply()

        // The button is checked before the listener below is attached, so preselecting does not
        // call changeLanguage.
        when (lan) {
            "zh-tw" -> {
                requireView().findViewById<RadioButton>(R.id.zh_tw).isChecked = true
            }
            else -> {
                requireView().findViewById<RadioButton>(R.id.zh).isChecked = true
            }
        }


        requireView().findViewById<RadioGroup>(R.id.rg)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.zh_tw -> {
                        changeLanguage("zh-tw")
                    }
                    else -> {
                        changeLanguage("zh")
                    }
                }

            }
    }

    private fun changeLanguage(language: String) {
        DataLoader.instance().begin().putLanguage(language).apply()
        EMUtil.loadLanguage(requireContext().applicationContext)
        // Every activity is finished before routing to /app/home, so no earlier screen stays on
        // the back stack in the old language.
        ActManager.instance().finishAll()
        ARouter.getInstance().build("/app/home").navigation()
    }
}

/*
 * Collects free-text feedback. Typing enables the submit button and updates a length counter, and
 * submitting hands the text to SuggestViewModel. The commitRes result closes the screen only on
 * success.
 */
package com.garvoza.service.personal.set

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.langwazi.loadingbutton.LoadingButton

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.service.personal.R

import kotlinx.android.synthetic.main.p_fragment_suggest.*

import java.util.Locale

@Route(path = "/personal/suggest")
class SuggestFragment : AppFragment() {
    private lateinit var viewModel: SuggestViewModel

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_suggest
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SuggestViewModel::class.java)
        setViews()
        viewModel.commitRes.observe(this, Observer {
            // Status 2 is set for both outcomes, replacing the status 1 set on submit; the screen
            // pops only when the result is true, so after a failure the text stays for another
            // try.
            requireView().findViewById<LoadingButton>(R.id.commit).setStatus(2)
            if (it == true) {
                fragmentManager?.popBackStack()
            }
        })
    }

    private fun setViews() {
        toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_opinion)
        toolbar.setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }
        requireView().findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty input disables submission, and the counter shows the current length
                // against 255, so typing abc shows 3/255.
                requireView().findViewById<LoadingButton>(R.id.commit).isEnabled = !TextUtils.isEmpty(s)
                requireView().findViewById<TextView>(R.id.tvNumber).text = String.format(Locale.CHINESE, "%d/255", s.length)
            }

        })
        requireView().findViewById<LoadingButton>(R.id.commit).setOnClickListener {
            requireView().findViewById<LoadingButton>(R.id.commit).setStatus(1)
            // Null text falls back to an empty string, so the view model never receives null.
            val content = requireView().findViewById<EditText>(R.id.etContent).text?.toString() ?: ""
            viewModel.commitSuggest(content)
        }
    }
}

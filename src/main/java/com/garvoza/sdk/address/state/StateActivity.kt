/*
 * Shows a vertical list of states under sticky headers and hands the tapped state back to whoever
 * started this screen. The list is built locally, with each State's header title taken from the
 * first letter of its name's pinyin. A tap puts the state's name and code into a result Intent
 * under STATE_NAME and STATE_CODE, sets RESULT_OK and finishes. Callers must therefore start this
 * activity for a result and read those two keys.
 */
package com.garvoza.sdk.address.state

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.promeg.pinyinhelper.Pinyin
import com.garvoza.sdk.address.R
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.repository.pojo.State

import kotlinx.android.synthetic.main.address_activity_state.*

class StateActivity : AppActivity() {
    // These are the extra keys that a caller reads from the result Intent.
    companion object {
        val STATE_NAME = "state_name"
        val STATE_CODE = "state_code"
    }

    override fun getLayoutResId() = R.layout.address_activity_state

    override fun onCreateProxy(savedInstanceState: Bundle?) {

        // Clearing the toolbar's own title keeps it from appearing next to the custom title
        // TextView.
        toolbar.title = ""
        toolbar.findViewById<TextView>(R.id.title).setText(R.string.adr_state)
        setSupportActionBar(toolbar)

        val layoutManager = LinearLayoutManager(this@StateActivity)
        rvState.layoutManager = layoutManager

        // The 40 dp argument is converted to pixels for the current screen density before being
        // passed in.
        val decoration = StateDecoration2(
            this@StateActivity,
            UIDisplayHelper.dp2px(this@StateActivity, 40),
            RecyclerView.VERTICAL
        )
        rvState.addItemDecoration(decoration)

        val mAdapter = StateAdapter(R.layout.address_item_state)
        // The position is unused. Only the clicked State's name and code travel back, and finish()
        // returns control to the caller.
        mAdapter.setOnItemClickListener { pos, data ->
            val intent = Intent()
            intent.putExtra(STATE_NAME, data.name)
            intent.putExtra(STATE_CODE, data.code)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // The data goes into the adapter before the adapter is attached, so the first layout
        // already has its rows.
        val states = getStates()
        mAdapter.resetData(states)
        rvState.adapter = mAdapter
    }

    private fun getStates(): List<State> {
        // Pinyin must be configured here before toPinyin is called below.
        Pinyin.init(Pinyin.newConfig())
        val testState = State()
        testState.code = "+86"
        testState.name = "中国"
        // sticky header title is the first pinyin letter of the name
        testState.title = Pinyin.toPinyin(testState.name, "")[0].toString()
        return arrayListOf<State>(testState)
    }
}

/*
 * Lets the user pick a city and hands the choice back to the caller through setResult. On create
 * it wires the views, observes the view model's company list into the adapter and starts the load.
 * Typing in the search box refilters that list on each change. Tapping the current-location label
 * returns only is_current=true, while tapping a row returns is_current=false with that row's city
 * code, ad code and city name.
 */
package com.garvoza.sdk.address.company

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvoza.sdk.address.R
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.CompanyAddress

class CompanyActivity : AppActivity() {

    private val CITY_CODE = "city_code"
    private val AD_CODE = "ad_code"
    private val CITY_NAME = "city_name"
    private val IS_CURRENT = "is_current"

    private lateinit var viewModel: CompanyViewModel
    private lateinit var adapter: CompanyAdapter

    override fun getLayoutResId(): Int = R.layout.address_activity_company

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        // setViews runs before observe so the lateinit adapter exists before the observer can call
        // resetData.
        viewModel = ViewModelProviders.of(this).get(CompanyViewModel::class.java)
        setViews()
        viewModel.companies.observe(this, Observer {
            // Null emissions are skipped, so the adapter keeps its current rows.
            it?.let {
                adapter.resetData(it)
            }
        })
        viewModel.queryAllCompany()
    }

    private fun setViews() {
        val city = DataLoader.instance().city
        findViewById<TextView>(R.id.locName).text = "当前定位城市:${city}"
        findViewById<TextView>(R.id.cancel).setOnClickListener { ActivityCompat.finishAfterTransition(this) }
        // Returns no city code; the caller learns only that the located city was chosen.
        findViewById<TextView>(R.id.locName).setOnClickListener {
            val intent = Intent()
            val bd = Bundle()
            bd.putBoolean(IS_CURRENT,true)
            intent.putExtras(bd)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        adapter = CompanyAdapter(R.layout.address_item_company)
        // A row with an empty city code shows an error toast and leaves the screen open. Otherwise
        // its codes and name go back to the caller, and ad code and city name are put in the
        // bundle even when they are null.
        adapter.onItemClickListener = { _, item ->
            if (TextUtils.isEmpty(item.cityCode)) {
                Toastly.e("数据异常")
            } else {
                val intent = Intent()
                val bd = Bundle()
                bd.putBoolean(IS_CURRENT,false)
                bd.putString(CITY_CODE, item.cityCode)
                bd.putString(AD_CODE, item.adCode)
                bd.putString(CITY_NAME,item.cityName)
                intent.putExtras(bd)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        findViewById<RecyclerView>(R.id.rvCompany).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvCompany).adapter = adapter
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each change reruns the search with trimmed text, so surrounding spaces never narrow
            // the list, and an emptied box restores the full cached list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.search(s?.toString()?.trim())
            }

        })
    }
}

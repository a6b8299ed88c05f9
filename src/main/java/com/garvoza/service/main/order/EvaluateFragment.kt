/*
 * Runs the order evaluation screen, which feeds star marks, selected tags and free text into
 * EvaluateViewModel. Arguments from newInstance supply the order and query type. setView wires the
 * widgets and creates the adapter, and observe then binds the tag list and the rating status. A
 * five-star tag query runs first, and each mark change queries tags again. A rating result of 2
 * shows the hint and posts EventOrder a second later.
 */
package com.garvoza.service.main.order

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.event.EventOrder
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.R
import kotlinx.android.synthetic.main.main_fragment_evaluate.*
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class EvaluateFragment : AppFragment() {
    /**
     * Created in onActivityCreated; it holds the order, the type and the LiveData observed here.
     */
    private lateinit var viewModel: EvaluateViewModel
    private lateinit var adapter: TagAdapter

    override fun getLayoutResId() = R.layout.main_fragment_evaluate

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(EvaluateViewModel::class.java)
        arguments?.run {
            viewModel.order = getParcelable("order")
            // queryEvaluateTag reads type, which is lateinit, so these arguments must be present
            // before the query at the end of this method.
            viewModel.type = getString("queryType")
        }

        setView()

        // Must follow setView, because the tags observer calls adapter.resetData and adapter is
        // assigned only inside setView.
        observe()

        //默认查询5星标签
        viewModel.queryEvaluateTag(5f)
    }

    private fun setView() {
        //激活评星布局
        this@EvaluateFragment.evaluation.run {
            // The lowest selectable mark is 1, and the starting mark is 5 to match the initial
            // five-star tag query.
            minMark = 1f
            mark = 5f
        }

        this@EvaluateFragment.evaluationText.setText("非常满意")

        //获取评星分数
        this@EvaluateFragment.evaluation.setOnMarkChangeListener { mark ->
            when {
                mark <= 1 -> this@EvaluateFragment.evaluationText.setText("非常不满意")
                mark <= 2 -> this@EvaluateFragment.evaluationText.setText("不满意")
                mark <= 3 -> this@EvaluateFragment.evaluationText.setText("一般")
                mark <= 4 -> this@EvaluateFragment.evaluationText.setText("比较满意")
                else -> this@EvaluateFragment.evaluationText.setText("非常满意")
            }
            viewModel.queryEvaluateTag(mark)
        }

        //监听文字输入限制
        this@EvaluateFragment.etOther.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Shows the current length against a limit of 255, so 12 characters gives 12/255.
                this@EvaluateFragment.tvLimit.text = String.format(Locale.CHINESE, "%d/255", s.length)
            }
        })

        //关闭评价页面
        this@EvaluateFragment.close.setOnClickListener {
            // Uses the parent fragment's manager; with no parent, nothing happens.
            parentFragment?.fragmentManager?.popBackStack()
        }

        //评价
        this@EvaluateFragment.commit.setOnClickListener {
            viewModel.rate(
                    this@EvaluateFragment.etOther.text.toString(),
                    adapter.getTags(),
                    this@EvaluateFragment.evaluation.mark
            )
        }

        adapter = TagAdapter(R.layout.main_item_tag)

        // Flips only the item's checked flag; the tags sent by commit come from adapter.getTags.
        adapter.setOnItemClickListener { _, item ->
            item.checked = !item.checked
        }

        this@EvaluateFragment.rv.layoutManager = GridLayoutManager(mActivity, 2)
        this@EvaluateFragment.rv.adapter = adapter
    }

    private fun observe() {
        viewModel.run {
            tags.observe(this@EvaluateFragment, androidx.lifecycle.Observer { tags ->
                tags?.run {
                    adapter.resetData(this)
                }
            })

            rateRes.observe(this@EvaluateFragment, androidx.lifecycle.Observer { result ->
                if (result == 2) rateSucceed()
            })

        }
    }

    private fun rateSucceed() {
        this@EvaluateFragment.rateHint.visibility = View.VISIBLE
        this@EvaluateFragment.commit.visibility = View.INVISIBLE

        // EventOrder is posted 1000 ms after success, so the hint stays visible for a second
        // first.
        this@EvaluateFragment.rateHint.postDelayed({
            EventBus.getDefault().post(EventOrder())
        }, 1000)
    }

    companion object {
        /**
         * The bundle keys here must match the ones read in onActivityCreated.
         */
        fun newInstance(queryType: String, order: Order): EvaluateFragment {
            val evaluateFragment = EvaluateFragment()
            val bundle = Bundle()
            bundle.putParcelable("order", order)
            bundle.putString("queryType", queryType)
            evaluateFragment.arguments = bundle
            return evaluateFragment
        }
    }
}

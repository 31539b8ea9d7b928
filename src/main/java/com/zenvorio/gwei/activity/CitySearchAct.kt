/*
 * Searches the city data held by WorldCityEntity for the text typed into the input field when the
 * search button is tapped. The matches fill a RecyclerView, and each row shows the city name and
 * its belong text. Tapping a row shows a toast with the city name, then returns RESULT_OK and
 * closes the screen.
 */
package com.zenvorio.gwei.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.WorldCityEntity
import kotlinx.android.synthetic.main.activity_search_city.*

class CitySearchAct : MyBaseActivity() {
    var adapter: BaseQuickAdapter<WorldCityEntity.CitySearchResult,BaseViewHolder> ?=null
    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener {
            finish()
        }
        stv_btn_search.setOnClickListener {
            val editTxt=edit_input.text.toString().trim()
            // A query that is blank after trimming, such as "   ", runs no search and leaves the
            // list as it was.
            if(!TextUtils.isEmpty(editTxt)){
                val dataLst=WorldCityEntity.searchCity(editTxt)
                adapter?.setNewData(dataLst)
            }
        }
        recycler_view.layoutManager=LinearLayoutManager(this)
        adapter= object : BaseQuickAdapter<WorldCityEntity.CitySearchResult,BaseViewHolder>(R.layout.item_city_search) {
            override fun convert(helper: BaseViewHolder, item: WorldCityEntity.CitySearchResult) {
                helper.setText(R.id.tv_city_name,item.cityName)
                    .setText(R.id.tv_belong,item.belong)
            }
        }
        // The lambda's own adapter parameter hides the field, so the item is read through
        // this.adapter; the result carries no data, only RESULT_OK.
        adapter?.setOnItemClickListener{ adapter, view, position ->
            toast("选择了："+this.adapter?.getItem(position)?.cityName)
            setResult(Activity.RESULT_OK)
            finish()
        }
        // This view shows whenever the list is empty, including before the first search.
        adapter?.emptyView=View.inflate(this,R.layout.empty_view_search_city,null)
        recycler_view.adapter=adapter
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_search_city
    }
}

/*
 * Shows one category of recommended spot items as a paged list that can switch between a
 * single-column list and a two-column staggered grid. getData requests a page from the discovery
 * endpoint with the login token, page number, stored location and classifyKey, removes items
 * already shown, and passes the response to the base class's doConfirmListResult. Two adapters are
 * kept side by side; baseAdapter points to the active one, and changeLayoutManager swaps the
 * RecyclerView's layout manager and adapter while copying the current data over. The stored grid
 * preference combined with canGrid picks the starting mode in getLayoutManager, getBaseAdapter and
 * getData. EventBus messages patch the loaded items, and row buttons run collect, like, follow,
 * share and report actions.
 */
package com.zenvorio.gwei.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.hubert.guide.util.ScreenUtils
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.find.ReportActivity
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.gwei.GWeiHasBeenCommentActivity
import com.zenvorio.gwei.activity.mall.OrderConfirmActivity
import com.zenvorio.gwei.activity.personal.camera.CameraEditActivity
import com.zenvorio.gwei.common.JiWeiHeaderDecoration
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.GWeiFindRecommend
import com.zenvorio.gwei.entity.MemberBean
import com.zenvorio.gwei.entity.SimpleOrderInfo
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.eventbusmsg.FollowChangeMsg
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.JiWeiItemHelper
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.OperateUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.bean.ShareBean
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.Subscribe

/**
 * The click listeners below declare a local `adapter` that hides the callback parameter of the
 * same name.
 */
@Suppress("NAME_SHADOWING")
class GWeiFindItemLazyFragment : BaseLazyListFragment<GWeiFindRecommend>(), IJiWeiFindPage {
	/**
	 * Both managers are cached so changeLayoutManager can reuse them; getLayoutManager replaces
	 * the cached one each time it runs.
	 */
	private var linearLayoutManager: LinearLayoutManager? = null
	private var gridLayoutManager: StaggeredGridLayoutManager? = null
	var screenWidth = 0
	/**
	 * Target pixel width of grid images, set in getBaseAdapter before any grid row binds.
	 */
	var gridItemImgWidth = 0
	/**
	 * Sent with every page request and returned as the page title; set by getInstance or setTitle.
	 */
	private var classifyKey: String? = null
	var linearAdapter: BaseQuickAdapter<GWeiFindRecommend, BaseViewHolder>? = null
	var gridAdapter: BaseQuickAdapter<GWeiFindRecommend, BaseViewHolder>? = null
	private var itemDecoration: RecyclerView.ItemDecoration? = null
	var currentUserAvatar = ""
	var operateItem: GWeiFindRecommend? = null
	/**
	 * todayStr and currentWeek are taken once when the fragment is constructed, so checkWeekStr
	 * compares item dates against that day.
	 */
	val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
	val todayStr = dateFormat.format(Date())
	/**
	 * Shared and changed by checkWeekStr on every lookup, so it only holds the last parsed date.
	 */
	val calendar: Calendar = Calendar.getInstance()
	val currentWeek = calendar.get(Calendar.WEEK_OF_YEAR)
	var jiWeiHeaderDecoration: JiWeiHeaderDecoration? = null
	/**
	 * Only when true does doInit add the weekday header decoration.
	 */
	var itemHasTitle = false
	/**
	 * Item the shared bottom-sheet buttons act on; it has to be reassigned on every doShareMenu
	 * call because the dialog and its listeners are built only once.
	 */
	var menuItem: GWeiFindRecommend? = null
	var shareDialog: BottomSheetDialog? = null
	var stvMenuReport: SuperTextView? = null
	/**
	 * Stays -1 until doInit reads the stored member id; the own-item checks in the click handlers
	 * compare against it.
	 */
	var myMemberId = -1
	/**
	 * Request code for the unlock order screen; onActivityResult reloads page 1 when that screen
	 * returns RESULT_OK.
	 */
	var REQUEST_CODE_UNLOCK = 0
	/**
	 * Assigned in getEmptyView; getData overwrites its text for the nearby category.
	 */
	var emptyTextView: TextView? = null
	var swipeRefreshLayoutParent: SwipeRefreshLayout? = null
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, because DAY_OF_WEEK runs from 1 for Sunday to 7 for
	 * Saturday.
	 */
	val weeks = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
	/**
	 * When false, every mode check below falls back to the linear list, whatever the preference
	 * says.
	 */
	var canGrid = true

	companion object {
		/**
		 * Builds the fragment with its category key already set, so the key is in place before the
		 * first request.
		 */
		fun getInstance(key: String): GWeiFindItemLazyFragment {
			val fragment = GWeiFindItemLazyFragment()
			fragment.classifyKey = key
			return fragment
		}
	}

	/**
	 * Type 1 is linear and 2 is grid; for example isGrid = true while the type is 1 triggers
	 * changeLayoutManager, and a matching mode does nothing.
	 */
	override fun checkLayoutManager(isGrid: Boolean) {
		val currentLayoutManagerType = getCurrentLayoutManagerType()
		if (isGrid && currentLayoutManagerType == 1 || !isGrid && currentLayoutManagerType == 2) {
			changeLayoutManager()
		}
	}

	/**
	 * Chooses the starting manager from the preference; unlike initGridAdapter, the grid manager
	 * built here keeps the default gap strategy.
	 */
	override fun getLayoutManager(): RecyclerView.LayoutManager {
		if (SPUtils.getInstance().getBoolean("KEY_HABIT_CLASSIFYKEY_GRID", false) && canGrid) {
			gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
			return gridLayoutManager!!
		}
		linearLayoutManager = LinearLayoutManager(activity)
		return linearLayoutManager!!
	}

	/**
	 * Builds the view shown when the list has no items and keeps its text view so getData can
	 * change the message later.
	 */
	override fun getEmptyView(): View {
		val view: View = View.inflate(activity, R.layout.empty_view_gwei, null)
		val emptyIconImageView: ImageView = view.findViewById<View>(R.id.emptyIconImageView) as ImageView
		emptyTextView = view.findViewById(R.id.emptyTextView)
		emptyIconImageView.setImageResource(R.mipmap.icon_empty_v2)
		emptyTextView?.setText("小编正在填充内容，敬请期待！")
		return view
	}

	/**
	 * Reads the member id before loading data and registers for EventBus; onDestroy undoes the
	 * registration.
	 */
	override fun doInit() {
		myMemberId = SPUtils.getInstance().memberId.toInt()
		EventBusUtil.register(this)
		if (itemHasTitle) {
			// Header text is computed per position as rows are laid out, and checkWeekStr caches
			// it in item.weekStr.
			jiWeiHeaderDecoration = object : JiWeiHeaderDecoration() {
				override fun getHeaderName(pos: Int): String {
					// An out-of-range position gives null, and then the header text is empty.
					val item = baseAdapter.getItem(pos)
					return if (item == null) {
						""
					} else {
						checkWeekStr(item)
						item.weekStr
					}
				}
			}
			recycler_view.addItemDecoration(jiWeiHeaderDecoration!!)
		}
		getData()
	}

	// Dates in the current week show the weekday name, older ones show "MM/dd yyyy".
	private fun checkWeekStr(it: GWeiFindRecommend) {
		// Runs only once per item, because the result is stored in weekStr and later calls find it
		// non-empty.
		if (TextUtils.isEmpty(it.weekStr)) {
			val s = TimeUtils.getTimeSpan(todayStr, it.ymd, dateFormat, TimeConstants.DAY)
			// The item must be less than 7 days from today and also in the same WEEK_OF_YEAR; for
			// example, an item from 3 days earlier but in the previous calendar week falls through
			// to the numeric form.
			if (s < 7) {
				// Throws if ymd does not match the yyyy-MM-dd pattern.
				calendar.time = dateFormat.parse(it.ymd)!!
				if (calendar.get(Calendar.WEEK_OF_YEAR) == currentWeek) {
					val week = calendar.get(Calendar.DAY_OF_WEEK)
					it.weekStr = weeks[week - 1]
					return
				}
			}
			// Splitting "yyyy-MM-dd" on '-' gives year, month and day, which are rearranged into
			// "MM/dd yyyy".
			val split = it.ymd.split("-")
			it.weekStr = "${split[1]}/${split[2]} ${split[0]}"
		}
	}

	/**
	 * Unregisters from EventBus before destruction so no more events reach the dead fragment; the
	 * header decoration is released as well.
	 */
	override fun onDestroy() {
		EventBusUtil.unregister(this)
		jiWeiHeaderDecoration?.onDestory()
		super.onDestroy()
	}

	/**
	 * Handles three payload types: follow changes, a String carrying an item id to remove, and
	 * order results that unlock a paid item.
	 */
	@Subscribe
	fun onEvent(bean: MessageEvent) {
		val message = bean.`object`
		if (message is FollowChangeMsg) {
			checkFollowChange(message.has_follow, message.member_id)
		} else if (message is String) {
			try {
				// Drops the first six characters and parses the rest as an Int id; a shorter or
				// non-numeric string throws and is caught, leaving the list unchanged.
				val footprint = message.substring(6).toInt()
				val adapter = baseAdapter
				for (item in adapter.data) {
					if (item.jiwei_log_id == footprint) {
						adapter.data.remove(item)
						// The break is required, because going on with the for-each loop after
						// remove() would throw ConcurrentModificationException.
						break
					}
				}
				adapter.notifyDataSetChanged()
			} catch (e: Exception) {
				e.printStackTrace()
			}
		} else if (message is SimpleOrderInfo) {
			// After a successful payment, the item whose id matches goods_id gets is_lock = 0, so
			// the grid row shows its address instead of the lock label.
			if (message.isPayResultSuccess()) {
				val adapter = baseAdapter
				if (adapter != null) {
					for (item in adapter.data) {
						if (item.jiwei_log_id == message.goods_id) {
							item.is_lock = 0
							break
						}
					}
					adapter.notifyDataSetChanged()
				}
			}
		}
	}

	/**
	 * Picks and builds the active adapter on the first call. The loading indicator appears for
	 * page 1 even if a request is already running; the isRequesting check then stops a second
	 * concurrent request.
	 */
	override fun getData() {
		if (baseAdapter == null) {
			baseAdapter = if (SPUtils.getInstance().getBoolean("KEY_HABIT_CLASSIFYKEY_GRID", false) && canGrid) {
				if (gridAdapter == null) {
					initGridAdapter()
				}
				gridAdapter
			} else {
				if (linearAdapter == null) {
					initLinearAdapter()
				}
				linearAdapter
			}
		}
		if (pageIndex == 1) {
			showLoading()
		}
		if (isRequesting) {
			return
		}
		isRequesting = true
		val lng = SPUtils.getInstance().lng
		val lat = SPUtils.getInstance().lat
		RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
			.getDiscoveryRecommend(UserDataHelper.getInstance().loginToken, pageIndex, lng, lat, classifyKey),
			this, Consumer { response ->
				if (response!!.isSuccess) {
					if (response.data != null && response.data.isNotEmpty() && baseAdapter != null) {
						// Only pages after the first are filtered. For example, ids 1, 2 and 3
						// already shown with a response of 3 and 4 leaves just 4 to append.
						if (pageIndex > 1) {
							// Drop items that are already shown from earlier pages.
							val delItems: MutableList<GWeiFindRecommend> =
								ArrayList()
							for (old in baseAdapter.data) {
								for (now in response.data) {
									if (old.jiwei_log_id == now.jiwei_log_id) {
										// Collects the response object, not the old one, so
										// removeAll takes it out of the new page.
										delItems.add(now)
										break
									}
								}
							}
							if (!delItems.isEmpty()) {
								LogUtils.i("TAG", "发现重复机位：" + delItems.size + "个")
								response.data.removeAll(delItems)
							}
						}
					}
				}
				// Runs for failed and empty responses too, so the base class always handles the
				// result.
				doConfirmListResult(response)
				// For the nearby category with no items, the empty message depends on location
				// permission first, then on whether location services are on, and otherwise says
				// nothing was found nearby.
				if (baseAdapter.data.size == 0 && "附近" == classifyKey) {
					if (!CUtils.hasLocationPermission(activity)) {
						emptyTextView?.setText("未提供位置权限，无法获取附近机位！")
					} else {
						if (!CUtils.isLocServiceEnable(activity)) {
							emptyTextView?.setText("未开启定位，无法获取附近机位！")

						} else {
							emptyTextView?.setText("附近没有发现机位，快去创建一个吧！")

						}
					}

				}
				// Stops the parent's refresh spinner on success here and on error below.
				swipeRefreshLayoutParent?.setRefreshing(false)
			}, Consumer {
			doRequestError()
			swipeRefreshLayoutParent?.setRefreshing(false)

		})
	}

	/**
	 * Updates every loaded item by that member, since one member can own several rows. The adapter
	 * is not notified, so rows already drawn show the new state only when they are rebound.
	 */
	fun checkFollowChange(has_follow: Int, member_id: Int) {
		for (it in baseAdapter.data) {
			if (it.member_id == member_id) {
				if (it.has_follow != has_follow) {
					it.has_follow = has_follow
				}
			}
		}
	}

	/**
	 * Works out the sizes before building the adapter because grid binding uses gridItemImgWidth.
	 * For example, a 1080 px screen at density 3 gives 540 - 18 = 522 px.
	 */
	override fun getBaseAdapter(): BaseQuickAdapter<GWeiFindRecommend, BaseViewHolder> {
		screenWidth = ScreenUtils.getScreenWidth(activity)
		gridItemImgWidth = screenWidth / 2 - ConvertUtils.dp2px(6f)
		currentUserAvatar = SPUtils.getInstance().getString("KEY_USER_AVATAR")
		return if (SPUtils.getInstance().getBoolean("KEY_HABIT_CLASSIFYKEY_GRID", false) && canGrid) {
			initGridAdapter()
			gridAdapter!!
		} else {
			initLinearAdapter()
			linearAdapter!!
		}
	}

	/**
	 * Builds a new linear adapter and attaches all of its child-click, load-more and item-click
	 * handlers. Each call replaces any earlier linear adapter.
	 */
	private fun initLinearAdapter() {
		if (linearLayoutManager == null) {
			linearLayoutManager = LinearLayoutManager(activity)
		}
		linearAdapter = object : BaseQuickAdapter<GWeiFindRecommend, BaseViewHolder>(R.layout.item_jiwei_linear) {
			override fun convert(helper: BaseViewHolder, item: GWeiFindRecommend) {}
		}
		linearAdapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
			override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
				val adapter = linearAdapter
				if (adapter == null) {
					return
				}
				val item = adapter.getItem(position) ?: return
				when (view.id) {
					// Both buttons open the same bottom sheet; only the menu button can show the
					// report entry.
					R.id.iv_item_share, R.id.iv_item_menu -> {
						doShareMenu(item, view.id == R.id.iv_item_menu)
					}
					R.id.iv_item_ka -> {


						// The owner's own item opens the editor with both ids; any other user's
						// item opens its comment list.
						if (myMemberId == item.member_id) {
							val intent = Intent(activity, CameraEditActivity::class.java)
							intent.putExtra("jiwei_log_id", item.jiwei_log_id)
							intent.putExtra("hot_footprint_id", item.hot_footprint_id)
							startActivity(intent)
						} else {
							val intent = Intent(activity, GWeiHasBeenCommentActivity::class.java)
							intent.putExtra("ARGS_JI_WEI_LOG_ID", item.jiwei_log_id)
							startActivity(intent)
						}
					}
					R.id.stv_item_collect -> {
						showLoading()
						// The result callback receives the new collect flag in resultState[0]. The
						// count then moves by one and is held at zero or above, so uncollecting at
						// 0 gives -1 and then 0.
						OperateUtils.operateCollectJiWei(UserDataHelper.getInstance().loginToken, item.jiwei_log_id, null,
							item.has_collect, this@GWeiFindItemLazyFragment,
							object : OperateUtils.OnOperateResult {
								override fun <T : SimpleResponse<*>?> onResult(response: T?,
								                                               vararg resultState: Int) {
									if (response == null) {
										// A null response carrying the login-redirect code shows
										// no error, because the user is sent to log in instead.
										if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
											doRequestError()
										}
									} else if (response.isSuccess) {
										item.has_collect = resultState[0]
										if (item.has_collect == 1) {
											item.collect_count++
										} else {
											item.collect_count--
											if (item.collect_count < 0) {
												item.collect_count = 0
											}
										}
										if (view is SuperTextView) {
											view.setDrawable(if (item.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
											view.setText("收藏 " + if (item.collect_count == 0) "" else item.collect_count.toString())
										} else {
											gridAdapter?.notifyDataSetChanged()
										}
									}
									hideLoading()
								}
							})
					}
					R.id.stv_item_praise -> {
						showLoading()
						// The new like flag comes back in resultState[0] and the updated count in
						// resultState[1]; both are written back onto the item.
						OperateUtils.operateFootprintLike(UserDataHelper.getInstance().loginToken, item.hot_footprint_id.toString(), null,
							item.like_count, item.isLike, this@GWeiFindItemLazyFragment,
							object : OperateUtils.OnOperateResult {
								override fun <T : SimpleResponse<*>?> onResult(response: T?,
								                                               vararg resultState: Int) {
									if (response == null) {
										if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
											doRequestError()
										}
									} else if (response.isSuccess) {
										item.isLike = resultState[0]
										item.like_count = resultState[1]
										if (view is SuperTextView) {
											view.setDrawable(if (item.isLike == 1) R.drawable.icon_home_item_praise_pro else R.drawable.icon_home_item_praise_dis)
											view.setText("点赞 " + if (item.like_count == 0) "" else item.like_count.toString())
										} else {
											linearAdapter?.notifyDataSetChanged()
										}
									}
									hideLoading()
								}
							})
					}
					R.id.tv_btn_item_operate -> {
						showLoading()
						AnalyticsUtils.getInstance().logEventFollowUser("机位列表")
						// On success, the new follow flag is spread to every row by that member.
						// This callback also clears isRequesting.
						OperateUtils.operateFollow(UserDataHelper.getInstance().loginToken, item.member_id,
							view, item.has_follow, this@GWeiFindItemLazyFragment,
							object : OperateUtils.OnOperateResult {
								override fun <T : SimpleResponse<*>?> onResult(response: T?,
								                                               vararg resultState: Int) {
									if (response == null) {
										if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
											doOperateRequestError()
										}
									} else {
										if (response.isSuccess) {
											item.has_follow = resultState[0]
											checkFollowChange(item.has_follow, item.member_id)
										}
									}
									hideLoading()
									isRequesting = false
								}
							}, "", " • 关注")
					}
					else -> JiWeiItemHelper.onViewClick(view, item, activity!!)
				}
			}
		}
		// Load-more is tied to recycler_view, so the base loadMoreListener asks for the next page
		// when the list end is reached.
		linearAdapter?.setOnLoadMoreListener(loadMoreListener, recycler_view)
		// A tap on the row body opens the detail screen for the tapped item's id and logs the
		// navigation.
		linearAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
			override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
				val adapter = linearAdapter
				if (adapter == null) {
					return
				}
				val item = adapter.getItem(position) ?: return
				val intent = Intent(activity, GWeiDetailsActivity::class.java)
				intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", item.jiwei_log_id)
				startActivity(intent)
				AnalyticsUtils.getInstance().logEvent2JiWeiDetail("机位推荐模块")
			}
		}
	}

	/**
	 * Builds the bottom sheet and its three button listeners only the first time. Later calls only
	 * update menuItem and whether the report row is visible, since every listener reads menuItem
	 * when it is tapped.
	 */
	fun doShareMenu(item: GWeiFindRecommend, isMenu: Boolean) {
		menuItem = item
		if (shareDialog == null) {
			shareDialog = BottomSheetDialog(activity!!)
			shareDialog?.setContentView(R.layout.dialog_ji_wei_item_menu)
			stvMenuReport = shareDialog?.findViewById(R.id.stv_menu_report)

			stvMenuReport!!.setOnClickListener {
				if (menuItem != null) {
					val intent = Intent(activity, ReportActivity::class.java)
					intent.putExtra("ARGS_INT_FOOTPRINT_ID", menuItem!!.hot_footprint_id)
					startActivity(intent)
					shareDialog?.dismiss()
				}
			}

			val stvMenuShareLink: SuperTextView = shareDialog?.findViewById(R.id.stv_menu_share_link)!!
			stvMenuShareLink.setOnClickListener {
				if (menuItem != null) {
					showLoading()
					// Asks the server for the item's share data; the dialog closes only when
					// autoConfirmResponse reports success.
					RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getJiWeiShare(menuItem!!.jiwei_log_id),
						this@GWeiFindItemLazyFragment,
						Consumer { response ->
							autoConfirmResponse(response,
								object : OnResponseSuccessListener<ShareBean?> {
									override fun onResponseSuccess(result: ShareBean?) {
										AnalyticsUtils.getInstance().logEventShare("主页列表")
										shareDialog?.dismiss()
									}
								})
						}, Consumer {
						doRequestError()
					})
				}
			}

			val stvMenuSharePoster: SuperTextView = shareDialog?.findViewById(R.id.stv_menu_share_poster)!!
			stvMenuSharePoster.setOnClickListener {
				if (menuItem != null) {
					showLoading()
					// Asks for a poster for menuItem; on failure the server message is shown as a
					// toast and the dialog stays open.
					RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().jiWeiLogsPoster(UserDataHelper.getInstance().loginToken, menuItem!!.jiwei_log_id),
						this@GWeiFindItemLazyFragment,
						Consumer { poster ->
							if (poster!!.isSuccess) {
								AnalyticsUtils.getInstance().logEventShare("主页列表")
								shareDialog?.dismiss()
							} else {
								toast(poster.message.toString())
							}
							hideLoading()
							isRequesting = false
						}, Consumer { throwable: Throwable? -> doRequestError() })
				}
			}
		}
		// The report entry shows only for the menu button on another member's item.
		stvMenuReport?.visibility = if (isMenu && myMemberId != item.member_id) View.VISIBLE else View.GONE
		// Shows the dialog only while the activity is alive and the dialog is not already visible.
		if (shareDialog != null && activity != null && !activity!!.isFinishing && !shareDialog!!.isShowing) {
			shareDialog!!.show()
		}
	}

	override fun getTitle(): String? {
		return classifyKey
	}

	override fun setTitle(classify: String?) {
		classifyKey = classify
	}

	/**
	 * Before the view exists it reports the mode the preference would choose; afterwards it reads
	 * the actual manager type.
	 */
	override fun getCurrentLayoutManagerType(): Int {
		return if (recycler_view == null) {
			if (SPUtils.getInstance().getBoolean("KEY_HABIT_CLASSIFYKEY_GRID", false) && canGrid) {
				2
			} else {
				1
			}
		} else {
			val layoutManager = recycler_view.layoutManager
			if (layoutManager is StaggeredGridLayoutManager) 2 else 1
		}
	}

	/**
	 * Switches between modes. The other adapter is given the current data through setNewData, so
	 * the loaded items and page stay in place. Returns the new type.
	 */
	override fun changeLayoutManager(): Int {
		var type = 1
		val currentLayoutManagerType = getCurrentLayoutManagerType()
		if (currentLayoutManagerType == 1) {
			if (gridAdapter == null) {
				initGridAdapter()
			}
			recycler_view.layoutManager = gridLayoutManager
			if (baseAdapter != null && gridAdapter != null) {
				val data: List<GWeiFindRecommend> = baseAdapter.data
				gridAdapter!!.setNewData(data)
			}
			recycler_view.adapter = gridAdapter
			baseAdapter = gridAdapter
			type = 2
		} else {
			if (linearAdapter == null) {
				initLinearAdapter()
			}
			recycler_view.layoutManager = linearLayoutManager
			if (baseAdapter != null && linearAdapter != null) {
				val data: List<GWeiFindRecommend> = baseAdapter.data
				linearAdapter!!.setNewData(data)
			}
			recycler_view.adapter = linearAdapter
			baseAdapter = linearAdapter
		}
		return type
	}

	/**
	 * Builds a new grid adapter, its empty view, its click handlers and a spacing decoration.
	 * Every call adds one more decoration to recycler_view.
	 */
	private fun initGridAdapter() {
		if (gridLayoutManager == null) {
			gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
			gridLayoutManager!!.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
		}
		gridAdapter = object : BaseQuickAdapter<GWeiFindRecommend, BaseViewHolder>(R.layout.item_search_result_jiwei_grid) {
			override fun convert(helper: BaseViewHolder, item: GWeiFindRecommend) {
				val view: ImageView = helper.getView(R.id.iv_item_img)
				val userAvatarImageView: ImageView = helper.getView(R.id.iv_item_avatar)
				// Scales the image to gridItemImgWidth using the item's own width and height, so
				// each staggered cell keeps the picture's aspect ratio.
				GlideUtils.confirmImage(view, item.images_width, item.images_height, gridItemImgWidth,
					item.jiwei_images, activity!!, false, true)
				if (item.member != null) {
					// nameless == 1 replaces the member's avatar and name with the anonymous
					// placeholder.
					if (item.nameless == 1) {
						userAvatarImageView.setImageResource(R.drawable.icon_nameless)
						helper.setText(R.id.tv_item_user_name, "匿名机主")
					} else {
						val member: MemberBean = item.member
						GlideUtils.simpleLoadImageAvatar(userAvatarImageView, member.portrait)
						helper.setText(R.id.tv_item_user_name, member.name)
					}
				}
				val textView = helper.getView<SuperTextView>(R.id.tv_item_location)
				// Only items that are both for sale and still locked show the paid-unlock label;
				// any other item shows its address.
				if (item.for_sale == 1 && item.is_lock == 1) {
					textView.text = "付费解锁"
					textView.setDrawable(R.drawable.svg_lock_white)
				} else {
					textView.text = item.address
					textView.setDrawable(R.mipmap.location_white)
				}
				val titleTextView: TextView = helper.getView(R.id.tv_item_title)
				val detailsTextView: TextView = helper.getView(R.id.tv_item_content)
				if (TextUtils.isEmpty(item.jiwei_name)) {
					titleTextView.visibility = View.GONE
				} else {
					titleTextView.visibility = View.VISIBLE
					titleTextView.text = item.jiwei_name
				}
				if (TextUtils.isEmpty(item.jiwei_des)) {
					detailsTextView.visibility = View.GONE
				} else {
					detailsTextView.visibility = View.VISIBLE
					detailsTextView.text = item.jiwei_des
				}
				val markImageView: ImageView = helper.getView(R.id.iv_item_collect)
				helper.addOnClickListener(R.id.iv_item_collect)
				markImageView.setImageResource(if (item.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
			}
		}
		// Grid-only empty view whose refresh button reloads from page 1.
		val view: View = View.inflate(activity, R.layout.empty_view, null)
		val btnRefresh: SuperTextView = view.findViewById(R.id.stv_btn_refresh)
		btnRefresh.visibility = View.VISIBLE
		btnRefresh.setOnClickListener {
			pageIndex = 1
			getData()
		}
		gridAdapter?.emptyView = view
		gridAdapter?.setOnLoadMoreListener(loadMoreListener, recycler_view)
		// Stops load-more from firing when the first page does not fill the screen.
		gridAdapter?.disableLoadMoreIfNotFullPage()
		gridAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
			override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
				val adapter = gridAdapter
				if (adapter == null) {
					return
				}
				val item = adapter.getItem(position) ?: return
				val intent = Intent(activity, GWeiDetailsActivity::class.java)
				intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", item.jiwei_log_id)
				startActivity(intent)
				AnalyticsUtils.getInstance().logEvent2JiWeiDetail("机位推荐模块")
			}
		}
		gridAdapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
			override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
				val adapter = gridAdapter
				if (adapter == null) {
					return
				}
				val item = adapter.getItem(position) ?: return
				when (view.id) {
					R.id.iv_item_collect -> {
						showLoading()
						OperateUtils.operateCollectJiWei(UserDataHelper.getInstance().loginToken, item.jiwei_log_id, null,
							item.has_collect, this@GWeiFindItemLazyFragment,
							object : OperateUtils.OnOperateResult {
								override fun <T : SimpleResponse<*>?> onResult(response: T?,
								                                               vararg resultState: Int) {
									// Any non-null response is taken as the new flag from
									// resultState[0], and only the icon changes because the grid
									// shows no count.
									if (response == null) {
										if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
											doRequestError()
										}
									} else {
										item.has_collect = resultState[0]
										if (view is ImageView) {
											view.setImageResource(if (item.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
										} else {
											gridAdapter?.notifyDataSetChanged()
										}
									}
									hideLoading()
								}
							})
					}
					// A tap on a locked paid item opens order confirmation for result;
					// onActivityResult reloads the list after a successful unlock.
					R.id.tv_item_location -> {
						operateItem = item
						if (item.for_sale == 1 && item.is_lock == 1) {
							val intent = Intent(activity, OrderConfirmActivity::class.java)
							intent.putExtra("ARGS_INT_JI_WEI_ID", item.jiwei_log_id)
							intent.putExtra("ARGS_MODE_IS_GOODS", false)
							startActivityForResult(intent, REQUEST_CODE_UNLOCK)
						}
					}
				}
			}
		}
		// In grid mode, positions 0 and 1, the first row of the two columns, get an 8 dp top gap
		// (24 px at density 3). In linear mode all offsets are set to zero.
		itemDecoration = object : RecyclerView.ItemDecoration() {
			val itemSpace = ResourceUtil.dip2Px(8)
			override fun getItemOffsets(outRect: Rect,
			                            view: View,
			                            parent: RecyclerView,
			                            state: RecyclerView.State) {
				if (recycler_view.layoutManager is StaggeredGridLayoutManager) {
					val position = parent.getChildLayoutPosition(view)
					if (position == 0 || position == 1) {
						outRect.top = itemSpace
					} else {
						outRect.top = 0
					}
				} else {
					outRect.top = 0
					outRect.left = 0
					outRect.right = 0
				}
			}
		}
		recycler_view.addItemDecoration(itemDecoration!!)
	}

	/**
	 * Builds the fragment's views on first display and hides the placeholder shown before lazy
	 * loading.
	 */
	override fun onLazyLoad() {
		initFragment(mRootView)
		layoutLazyEmpty.visibility = View.GONE
	}

	/**
	 * Goes back to page 1 and reloads.
	 */
	override fun refreshData() {
		pageIndex = 1
		getData()
	}

	@Suppress("OVERRIDE_DEPRECATION")
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_UNLOCK) {
			refreshData()
		}
	}


	/**
	 * From 10 or more rows down it jumps straight to the top, and from closer it scrolls smoothly.
	 * StaggeredGridLayoutManager is not a LinearLayoutManager, so grid mode always scrolls
	 * smoothly.
	 */
	override fun scroll2Top() {
		if (recycler_view != null) {
			if (recycler_view.layoutManager is LinearLayoutManager) {
				val layoutManager = recycler_view.layoutManager as LinearLayoutManager
				val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
				if (firstVisibleItemPosition >= 10) {
					recycler_view.scrollToPosition(0)
				} else {
					recycler_view.smoothScrollToPosition(0)
				}
			} else {
				recycler_view?.smoothScrollToPosition(0)
			}
		}
	}

	/**
	 * Lets the hosting container give its SwipeRefreshLayout, which getData stops after each
	 * request.
	 */
	fun setRefreshView(swipeRefreshLayout: SwipeRefreshLayout) {
		this.swipeRefreshLayoutParent = swipeRefreshLayout
	}


}

/*
 * Provides an abstract base activity that builds each page's window content, an optional toolbar,
 * loading-state views and, when Initial.deviceType is 1, an idle timeout and screen-state watch
 * that open ScreenSaverActivity. onCreate turns the subclass's content into a view, may nest it in
 * the toolbar layout and then in a TimeOutExitLinearLayout, sets it, and then calls initView,
 * initData and setListener in that order. LoadSir state switching goes through loadService, which
 * exists only after registerLoadingLoadsir has run. Touch dispatch hides the keyboard when a press
 * lands outside the focused EditText, and a screen-on event that follows a screen-off reopens the
 * protection page while this app's package is on top.
 */
package com.valdevik.app.core.base

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.core.Initial
import com.valdevik.app.core.R
import com.valdevik.app.core.loadsir.callback.EmptyCallBack
import com.valdevik.app.core.loadsir.callback.ErrorCallBack
import com.valdevik.app.core.loadsir.callback.HttpErrorCallBack
import com.valdevik.app.core.loadsir.callback.JsonErrorCallBack
import com.valdevik.app.core.loadsir.callback.LoadingCallBack
import com.valdevik.app.core.saver.ScreenObserver
import com.valdevik.app.core.saver.ScreenSaverActivity
import com.valdevik.app.core.saver.TimeOutExitLinearLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

import org.jetbrains.anko.startActivity

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener,
    ScreenObserver.ScreenStateListener {

    private var ownScope: CoroutineScope? = null

    /**
     * Stays null unless onCreate ran with deviceType 1; setTimeOut only arms the idle timer when
     * this is set.
     */
    open var container: TimeOutExitLinearLayout? = null

    /**
     * Subclasses supply either a layout resource id (Int) or a ready View here or through
     * getContentView; contentView rejects anything else.
     */
    protected open val contentSource: Any?
        get() = getContentView()

    protected open fun getContentView(): Any? = null

    /**
     * Created on first use. onCreate registers it for screen events only on the deviceType 1 path,
     * while onDestroy and the timeout handler stop it on every path.
     */
    open val sObserver: ScreenObserver by lazy {
        ScreenObserver(this)
    }
    /**
     * Resolved once. A null or non-Int, non-View source throws ClassCastException during onCreate,
     * so every subclass must provide content.
     */
    private val contentView: View by lazy {
        when (contentSource) {
            is Int -> View.inflate(this@BaseActivity, contentSource as Int, null)
            is View -> contentSource as View
            else -> throw ClassCastException("setContent() must be Int or View")
        }
    }
    /**
     * Starts true and is cleared by onScreenOff, so onScreenOn reacts only to a real off-to-on
     * change and not to repeated on events.
     */
    private var isLight = true
    /**
     * Shows the loading dialog immediately and returns it so the caller can dismiss it; getDialog
     * builds the same dialog without showing it.
     */
    open fun dialog(tips: String = "加载中"): QMUITipDialog {
        val builder = QMUITipDialog.Builder(this)
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(tips)
        val dialog = builder.create()
        dialog.show()
        return dialog
    }

    open fun getDialog(tips: String = "加载中"): QMUITipDialog {
        val builder = QMUITipDialog.Builder(this)
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(tips)
        val dialog = builder.create()
        return dialog
    }

    /**
     * Reads the package of the top activity in the front task. onScreenOn uses it to open the
     * protection page only while this app is in front.
     */
    private fun getTopPackageName(context: Context): String? {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTaskInfos = am.getRunningTasks(1)
        return if (runningTaskInfos != null) runningTaskInfos[0].topActivity!!.packageName else null
    }

    /**
     * On ACTION_DOWN this may hide the keyboard and then uses the normal Activity dispatch. Other
     * actions go straight to the window and fall back to onTouchEvent, which is the default
     * routing.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = this.currentFocus
            if (this.isShouldHideInput(view, ev)) {
                val imm =
                    this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)
            }
            super.dispatchTouchEvent(ev)
        } else
            window.superDispatchTouchEvent(ev) || onTouchEvent(ev)
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. The comparisons are strict, so edge pixels count as outside. Example: left 100, top
     * 200, width 300, height 50 gives right 400 and bottom 250; a touch at (150, 220) returns
     * false, and one at (50, 220) returns true.
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * Runs on every onResume, restarting the container's timer and replacing its listener. When
     * the timer fires, screen-state updates stop before ScreenSaverActivity opens.
     */
    private fun setTimeOut() {
        if (container != null && Initial.deviceType == 1) {
            container?.startTimer()
            container?.setOnTimeOutChanageListener(object : TimeOutExitLinearLayout.OnTimeOutChanageListener {
                override fun timeOut() {
                    sObserver.stopScreenStateUpdate()
                    /*page 导航*/
                    this@BaseActivity.startActivity<ScreenSaverActivity>()
                }
            })
        }
    }

    open fun OpenUIProtect() {
        // Starts ScreenSaverActivity once while it covers this page; onResume clears the flag.
        if (!protectLoginExist) {
            protectLoginExist = true
            startActivity(Intent(this, ScreenSaverActivity::class.java))
            println("--------------启动保护页面----------------")
        } else {
            println("-------------已经启动保护页面---------------")
        }
    }

    /**
     * Backed by lifecycleScope, so coroutines launched here are cancelled when the activity is
     * destroyed.
     */
    val scope: CoroutineScope
        get() = this.lifecycleScope

    /**
     * 获得应用内部资源
     */
    override fun getResources(): Resources {
        // Every call resets the configuration to defaults before returning, so values such as font
        // scale stay at their defaults whatever the system setting is.
        val res = super.getResources()
        val config = Configuration()
        config.setToDefaults()
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 必要属性
     */
    protected open lateinit var activity: BaseActivity

    /**
     * 获取toolbar
     *
     * @return toolbar View
     */
    protected val toolbar: Toolbar
        get() = findViewById(R.id.toolbar)

    /**
     * 获取toolbar返回键
     *
     * @return toolbarBack ImageView
     */
    protected val toolbarBack: ImageView
        get() = findViewById(R.id.left_image)

    /**
     * 获取toolbar右文字
     *
     * @return toolbar_right TextView
     */
    protected val toolbarRight: TextView
        get() {
            // Each read of this property makes the view visible as a side effect; toolbarRightImg
            // below does the same.
            val view: TextView = findViewById(R.id.tv_right)
            visible(view)
            return view
        }

    /**
     * 获取toolbar右图片
     *
     * @return toolbar_right_img ImageView
     */
    protected val toolbarRightImg: ImageView
        get() {
            val view: ImageView = findViewById(R.id.img_right)
            visible(view)
            return view
        }

    /**
     * 设置默认LoadSir
     *
     * @return LoadSir
     */
    protected fun defaultLoadService(): LoadSir {
        return LoadSir.getDefault()
    }

    /**
     * 注册加载视图(对需要重新加载的页面 请使用此方法注册loadsir)
     *
     * @param target 需要注册view 默认是整个contentView
     */
    protected fun registerLoadingLoadsir(target: View = contentView) {
        // The retry callback shows the loading state and runs initData again. The loading state is
        // shown at once after registration, so the caller must call showSuccess, showError or
        // showEmpty when data arrives.
        loadService =
            defaultLoadService().register(target) {
                showLoading()
                initData()
            }
        showLoading()
    }

    // -----------------------------------------------子类可重写----------------------------------------------------------

    /**
     * 初始化view
     */
    protected open fun initView() {}

    /**
     * 初始化 view 事件 不必复写
     */
    protected open fun setListener() {}

    /**
     * 初始化数据
     */
    protected open fun initData() {}

    /**
     * 是否包含自定义toolbar
     *
     * @return ture or false
     */
    protected open fun hasToolbar(): Boolean {
        return false
    }

    /**
     * 是否接受dispatch返回，默认false
     */
    protected open fun openDispatchTouchEvent(): Boolean {
        return false
    }

    /**
     * 统一点击回调
     * 请使用[processClick]
     *
     * @param v view
     */
    override fun onClick(v: View) {
        processClick(v)
    }

    protected open fun processClick(v: View) {}

    /**
     * Null entries are skipped, so optional views can be passed directly. visible and invisible
     * follow the same rule.
     */
    fun gone(vararg views: View?) {
        if (views.isNotEmpty()) {
            for (view in views) {
                view?.visibility = View.GONE
            }
        }
    }

    fun visible(vararg views: View?) {
        if (views.isNotEmpty()) {
            for (view in views) {
                view?.visibility = View.VISIBLE
            }
        }
    }

    fun invisible(vararg views: View?) {
        if (views.isNotEmpty()) {
            for (view in views) {
                view?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 展示 动态自适应状态栏toolbar
     */
    private fun initToolbar() {
        // Looks the toolbar up in the content already set, so it must run after setContentView.
        // The title is cleared so only the custom title view shows text.
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        toolbar?.let {
            toolbar.title = ""
            try {
                setSupportActionBar(toolbar)
            } catch (e: IllegalAccessException) {
                throw IllegalStateException("you should use the theme that extend NoActionBar or use Window.FEATURE_NO_TITLE before setContent()")
            }
            StatusBarUtil.setPaddingSmart(this, toolbar)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.immersive(this)
        StatusBarUtil.darkMode(this)
        // The same instance as contentView, so registerLoadingLoadsir's default target is the view
        // placed in the window.
        var realView = contentView
        // The toolbar variant places the page view inside R.layout.layout_base at full width and
        // height; hasToolbar must return the same answer here and in the later initToolbar call.
        realView = if (hasToolbar()) {
            val baseView =
                View.inflate(this, R.layout.layout_base, null) as LinearLayout
            baseView.addView(realView, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            baseView
        } else {
            realView
        }
        // On deviceType 1 the view tree is wrapped once more so TimeOutExitLinearLayout can time
        // idleness, and screen-state callbacks begin.
        if (Initial.deviceType == 1) {
            container = TimeOutExitLinearLayout(this)
            container?.addView(realView, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            sObserver.requestScreenStateUpdate(this)
            setContentView(container!!)
        } else {
            setContentView(realView)
        }
        if (hasToolbar())
            initToolbar()
        // activity must be assigned before initView, because showTip and subclass code read it.
        activity = this
        initView()
        initData()
        setListener()
    }

    override fun onResume() {
        super.onResume()
        // Resuming means any protection page is no longer in front, so OpenUIProtect may launch it
        // again.
        protectLoginExist = false
        setTimeOut()
    }

    override fun onUserPresent() {
        // 用户解锁
    }

    override fun onScreenOn() {
        // Only an off-to-on change counts, and the page opens only if this app's package is in
        // front.
        if (!isLight) {
            isLight = true
            if (getTopPackageName(this) == packageName) {
                OpenUIProtect()
            }
        }
    }

    override fun onScreenOff() {
        isLight = false
    }

    protected fun setToolbar(
        title: String,
        needBack: Boolean = true,
        @DrawableRes icon: Int = 0,
        titleColor: String = "",
        bg: Int = 0
    ) {
        // Does nothing unless hasToolbar() is true. Steps run in order, so a bg value replaces a
        // custom icon with back_white and sets the title to white, and a non-empty titleColor then
        // overrides that white. Example: bg set and titleColor "#000000" gives a black title.
        if (hasToolbar()) {
            val backImage = findViewById<ImageView>(R.id.left_image)
            val tvTitle = findViewById<TextView>(R.id.toolbar_title)
            // A missing title view is only logged through printStackTrace; the remaining steps
            // still run.
            if (null == tvTitle) {
                KotlinNullPointerException("cannot find titleView from this decorView,you should add R.layout.base_toolbar to this xml")
                    .printStackTrace()
            } else {
                tvTitle.text = title
            }
            if (needBack) {
                backImage.visibility = View.VISIBLE
                if (icon != 0) {
                    backImage.setImageResource(icon)
                }
                backImage.setOnClickListener { finish() }
            } else {
                backImage.visibility = View.GONE
            }
            if (bg != 0) {
                toolbar.setBackgroundResource(bg)
                tvTitle?.setTextColor(ColorUtils.string2Int("#FFFFFF"))
                backImage.setImageResource(R.mipmap.back_white)
            }
            if (!TextUtils.isEmpty(titleColor)) {
                tvTitle?.setTextColor(ColorUtils.string2Int(titleColor))
            }

        }
    }

    /**
     * Uses a fixed blue background, a white title and the black_back icon; it does nothing unless
     * hasToolbar() is true.
     */
    protected fun setColorToolbar(title: String, needBack: Boolean = true) {
        if (hasToolbar()) {
            toolbar.setBackgroundColor(ColorUtils.string2Int("#3B75EA"))

            val backImage = findViewById<ImageView>(R.id.left_image)
            val tvTitle = findViewById<TextView>(R.id.toolbar_title)
            tvTitle.setTextColor(Color.WHITE)
            tvTitle.text = title
            if (needBack) {
                backImage.visibility = View.VISIBLE
                backImage.setImageResource(R.mipmap.black_back)
                backImage.setOnClickListener { finish() }
            } else {
                backImage.visibility = View.GONE
            }
        }
    }

    /**
     * LoadSir begin
     */
    protected lateinit var loadService: LoadService<*>

    /**
     * 显示成功页面
     */
    open fun showSuccess() {
        loadService.showCallback(SuccessCallback::class.java)
    }

    /**
     * 显示错误页面
     */
    // 1:json
    open fun showError(state: Int = -1, msg: String = "") {
        // A non-empty message is shown as a toast before the state view changes. state 0 selects
        // HttpErrorCallBack, 1 selects JsonErrorCallBack, and any other value, including the
        // default -1, selects ErrorCallBack.
        if (msg.isNotEmpty()) {
            ToastUtils.showShort(msg)
        }
        when (state) {
            0 -> loadService.showCallback(HttpErrorCallBack::class.java)
            1 -> loadService.showCallback(JsonErrorCallBack::class.java)
            else -> loadService.showCallback(ErrorCallBack::class.java)
        }
    }

    /**
     * 显示加载页面
     */
    open fun showLoading() {
        loadService.showCallback(LoadingCallBack::class.java)
    }

    /**
     * 显示空页面
     */
    open fun showEmpty() {
        loadService.showCallback(EmptyCallBack::class.java)
    }

    /**
     * 显示提示信息
     *
     * @param msg 提示信息
     */
    open fun showTip(msg: String) {
        // Unlike showError, this returns the page to its success state after the toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }
        loadService.showCallback(SuccessCallback::class.java)
    }

    /**
     * Set by OpenUIProtect and cleared in onResume, so at most one protection page is launched
     * between resumes.
     */
    private var protectLoginExist = false
    @ExperimentalCoroutinesApi
    override fun onDestroy() {
        // Teardown releases the bus subscription, screen observer and keyboard before
        // super.onDestroy runs.
        Bus.unregister(this)
        sObserver.stopScreenStateUpdate()
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this)
        }
        ownScope?.takeIf { it.isActive }?.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back does nothing while the soft keyboard is visible; the page closes only when the
        // keyboard is hidden.
        if (!KeyboardUtils.isSoftInputVisible(this)) {
            super.onBackPressed()
        }
    }
}

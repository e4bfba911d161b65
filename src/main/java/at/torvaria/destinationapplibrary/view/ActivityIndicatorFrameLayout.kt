/*
 * A FrameLayout that lays either a loading panel or an error panel over its other children,
 * switching between three modes through isLoading, isError and isDone. Both panels are inflated
 * and added as children in init, sharing one LayoutParams built from optional margin attributes.
 * switchStateMode toggles the panels' visibility and records the mode, and each public state call
 * goes through it before notifying the optional OnStateListener. The error panel's button runs the
 * closure given to setUpErrorView, handing it an ErrorManager that can show progress on the error
 * panel or end the error state.
 */
package at.torvaria.destinationapplibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.databinding.ActivityindicatorErrorStateBinding
import at.torvaria.destinationapplibrary.databinding.ActivityindicatorLoadingStateBinding

class ActivityIndicatorFrameLayout @JvmOverloads constructor(context: Context,
                                                             attrs: AttributeSet? = null,
                                                             defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    enum class StateMode {
        LOADING,
        ERROR,
        DONE
    }

    interface OnStateListener {
        fun onStateLoading()
        fun onStateError()
        fun onStateDone()
    }

    sealed class ErrorConfig {
        /**
         * The title becomes the error button's text, and the closure runs on every click of that
         * button with the shared ErrorManager; with a null closure, clicks do nothing.
         */
        data class WithErrorButton(var title: String, var closure: ((errorManager: ErrorManager) -> Unit)? = null) : ErrorConfig()
    }

    /**
     * Passed to the error button's closure. Loading and error only toggle the error view's
     * progress bar, icon and text; done ends the error state as well.
     */
    inner class ErrorManager {
        /**
         * A null id gives a null message, which clears the error text.
         */
        fun isError(messageId: Int? = null) {
            isError(messageId?.let { getContext().getString(messageId) })
        }

        /**
         * Unlike the outer isError, this keeps the current mode and does not notify the listener;
         * it only swaps the spinner for the icon and sets the text.
         */
        fun isError(message: String? = null) {
            errorBinding.progressBarError.visibility = View.GONE
            errorBinding.imageViewErrorIcon.visibility = View.VISIBLE
            errorBinding.textViewError.text = message
        }

        /**
         * Shows the spinner in place of the icon, for example while a retry runs; the error text
         * is left as it was.
         */
        fun isLoading() {
            errorBinding.progressBarError.visibility = View.VISIBLE
            errorBinding.imageViewErrorIcon.visibility = View.GONE
        }

        fun isDone() {
            errorBinding.progressBarError.visibility = View.GONE
            errorBinding.imageViewErrorIcon.visibility = View.VISIBLE
            // The qualifier is required: an unqualified isDone() here would call
            // ErrorManager.isDone itself and recurse without end.
            this@ActivityIndicatorFrameLayout.isDone()
        }
    }

    /**
     * Read at click time rather than captured in init, so a later setUpErrorView call takes effect
     * for the existing click listener.
     */
    private var errorButtonClosure: ((errorManager: ErrorManager) -> Unit)? = null
    private lateinit var errorBinding: ActivityindicatorErrorStateBinding
    private var stateListener: OnStateListener? = null
    private lateinit var loadingBinding: ActivityindicatorLoadingStateBinding
    /**
     * Holds the last mode passed to switchStateMode; it starts at LOADING.
     */
    private var _state = StateMode.LOADING
    /**
     * A single instance, passed to every call of the error button's closure.
     */
    private val errorManager = ErrorManager()

    init {
        val inflater = LayoutInflater.from(context)
        // Inflated with attachToRoot false and added by hand; because it is added before the
        // loading panel, the loading panel is drawn above it.
        errorBinding = ActivityindicatorErrorStateBinding.inflate(inflater, this, false)
        addView(errorBinding.root)
        // The error panel starts with its icon showing rather than the spinner, until
        // ErrorManager.isLoading is called.
        errorBinding.progressBarError.visibility = View.GONE

        errorBinding.buttonError.setOnClickListener {
            errorButtonClosure?.let { execute ->
                execute(errorManager)
            }

        }
        loadingBinding = ActivityindicatorLoadingStateBinding.inflate(inflater, this, false)
        // The margin attributes are read from here and the array is recycled after the last read.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.ActivityIndicatorFrameLayout, 0, 0)
        // One params object fills the layout and is given to both panels.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        var left = array.getDimensionPixelSize(R.styleable.ActivityIndicatorFrameLayout_marginLeft, 0)
        // Only positive values are applied; an absent attribute reads as 0 and leaves the margin
        // at its default of 0.
        if (left > 0) {
            params.leftMargin = left
        }

        var top = array.getDimensionPixelSize(R.styleable.ActivityIndicatorFrameLayout_marginTop, 0)
        if (top > 0) {
            params.topMargin = top
        }

        var right = array.getDimensionPixelSize(R.styleable.ActivityIndicatorFrameLayout_marginRight, 0)
        if (right > 0) {
            params.rightMargin = right
        }

        var bottom = array.getDimensionPixelSize(R.styleable.ActivityIndicatorFrameLayout_marginBottom, 0)
        array.recycle()
        if (bottom > 0) {
            params.bottomMargin = bottom
        }

        // Both panels share this same object, so changing its margins later changes both.
        loadingBinding.linearLayoutLoadingRoot.layoutParams = params
        errorBinding.linearLayoutErrorRoot.layoutParams = params
        addView(loadingBinding.root)
    }

    fun setStateListener(l: OnStateListener?) {
        stateListener = l
    }

    /**
     * LOADING also clears both texts so that an earlier error message does not linger; ERROR and
     * DONE leave the texts untouched.
     */
    private fun switchStateMode(mode: StateMode) {
        when (mode) {
            StateMode.LOADING -> {
                _state = mode
                errorBinding.root.visibility = View.GONE
                loadingBinding.root.visibility = View.VISIBLE
                errorBinding.textViewError.text = null
                loadingBinding.textViewLoading.text = null
            }

            StateMode.ERROR -> {
                _state = mode
                errorBinding.root.visibility = View.VISIBLE
                loadingBinding.root.visibility = View.GONE
            }

            StateMode.DONE -> {
                _state = mode
                errorBinding.root.visibility = View.GONE
                loadingBinding.root.visibility = View.GONE
            }
        }
    }

    /**
     * Entries are applied in order, so with several WithErrorButton entries the last one sets both
     * the title and the closure.
     */
    fun setUpErrorView(vararg configuration: ErrorConfig) {
        configuration.forEach { settings ->
            when (settings) {
                is ErrorConfig.WithErrorButton -> {
                    errorButtonClosure = settings.closure
                    errorBinding.buttonError.text = settings.title
                }
            }
        }
    }

    fun isLoading(messageId: Int? = null) {
        // A null id turns into a null message, which the private overload replaces with
        // R.string.loading.
        isLoading(messageId?.let { this.context.getString(it) })
    }

    private fun isLoading(message: String? = null) {
        switchStateMode(StateMode.LOADING)
        // Set after switchStateMode has cleared the text.
        loadingBinding.textViewLoading.text =
            message ?: this.context.getString(R.string.loading)
        stateListener?.onStateLoading()
    }

    fun isDone() {
        switchStateMode(StateMode.DONE)
        stateListener?.onStateDone()
    }

    fun isError(messageId: Int? = null) {
        isError(
            messageId?.let { id ->
                this.context.getString(id)
            }
        )
    }

    /**
     * The listener runs before the text is set, so during onStateError the error panel still shows
     * its previous text.
     */
    fun isError(message: String? = null) {
        switchStateMode(StateMode.ERROR)
        stateListener?.onStateError()
        errorBinding.textViewError.text = message
    }
}

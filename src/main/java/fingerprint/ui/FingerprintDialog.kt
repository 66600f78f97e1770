/*
 * Shows a bottom-sheet fingerprint prompt from a single layout, with chainable setters for its
 * text and icon and a listener told about show and dismiss. Views are looked up only when an
 * activity is passed in; with a null activity every view field stays null and view updates do
 * nothing. On API M and up, the fingerprint image moves between three drawable state sets: show
 * flashes the success set and returns to idle after 1000 ms, and showError applies the error set
 * and returns to idle after 1500 ms.
 */
package fingerprint.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class FingerprintDialog(private val activity: Activity?) {
  
  /**
   * Each set makes one of the three custom states positive and the other two negative, so the
   * drawable gets exactly one of them.
   */
  private val idleState = intArrayOf(
    R.attr.state_on,
    -R.attr.state_off,
    -R.attr.state_error)
  
  private val successState = intArrayOf(
    -R.attr.state_on,
    R.attr.state_off,
    -R.attr.state_error)
  
  private val errorState = intArrayOf(
    -R.attr.state_on,
    -R.attr.state_off,
    R.attr.state_error)
  
  private var dialog: BottomSheetDialog? = null
  private var cancelButton: Button? = null
  private var titleView: TextView? = null
  private var subtitleView: TextView? = null
  private var forgotPasswordButton: Button? = null
  private var descriptionView: TextView? = null
  private var statusView: TextView? = null
  private var iconView: ImageView? = null
  private var fingerprintView: ImageView? = null
  
  private var listener: FingerprintCallback? = null
  private var helpText: String = ""
  private var errorText: String = ""
  
  
  init {
    if (activity != null) {
      dialog = BottomSheetDialog(activity)
      initDialog()
    }
  }
  
  @SuppressLint("InflateParams")
  private fun initDialog() {
    // The view is inflated with a null parent because the dialog supplies the container; that is
    // why InflateParams is suppressed.
    dialog?.setContentView(activity?.layoutInflater?.inflate(R.layout.bottom_sheet_finger_print, null))
    titleView = dialog?.findViewById(R.id.textview_tittle)
    subtitleView = dialog?.findViewById(R.id.textview_subtittle)
    descriptionView = dialog?.findViewById(R.id.textview_description)
    statusView = dialog?.findViewById(R.id.textview_finger_touch)
    iconView = dialog?.findViewById(R.id.imageview_icon)
    fingerprintView = dialog?.findViewById(R.id.imageview_finger)
    cancelButton = dialog?.findViewById(R.id.button_cancel_finger)
    forgotPasswordButton = dialog?.findViewById(R.id.button_forgot_password)
    
    
    // Cancel goes through dismiss(), so it acts only while the dialog is showing.
    dialog?.findViewById<Button>(R.id.button_cancel_finger)?.setOnClickListener {
      dismiss()
    }
    
    // Every dismissal, including back press or swipe, reports onDismiss through this listener.
    dialog?.setOnDismissListener {
      listener?.onDismiss()
    }
    
    activity?.let {
      // The animated drawable is used only from API M; the idle and show state changes are gated
      // by the same check.
      fingerprintView?.setImageDrawable(ContextCompat.getDrawable(it,
        if (Sdk.isAtLeastM())
          R.drawable.asl_fingerprint
        else
          R.drawable.ic_fingerprint_black_24dp))
    }
    
  }
  
  private fun applyIdleState() {
    // An empty helpText falls back to the default instruction string.
    if (helpText.isEmpty())
      statusView?.text = activity?.getString(R.string.text_default_instruction)
    else
      statusView?.text = helpText
    activity?.let {
      statusView?.setTextColor(ContextCompat.getColor(it,
        R.color.color_text))
    }
    
    if (Sdk.isAtLeastM()) {
      fingerprintView?.setImageState(idleState, true)
    }
  }
  
  private fun scheduleErrorReset() {
    // Handler() binds to the calling thread's looper, so this must run on a looper thread. Each
    // call posts its own reset, and the reset still runs if the dialog was dismissed in the
    // meantime.
    Handler().postDelayed({
      applyIdleState()
    }, 1500)
  }
  
  fun dismiss() {
    // When the dialog is showing, onDismiss can fire twice: once here and once from the dismiss
    // listener set in initDialog.
    if (dialog != null && dialog!!.isShowing)
      // Any exception from dismissing or from the listener is caught and ignored.
      try {
        dialog?.dismiss()
        listener?.onDismiss()
      } catch (e: Exception) {
      
      }
  }
  
  fun getForgotPasswordButton(): Button? {
    return forgotPasswordButton
  }
  
  fun isShowing(): Boolean {
    return dialog?.isShowing ?: false
  }
  
  /**
   * color is a color resource id, not a color value. If the background is not a GradientDrawable,
   * the cast throws and is swallowed, but the button color set before it stays.
   */
  fun setAccentColor(color: Int) {
    try {
      activity?.let {
        cancelButton?.setTextColor(ContextCompat.getColor(it, color))
        (fingerprintView?.background as GradientDrawable)
            .setColor(ContextCompat.getColor(it, color))
      }
    } catch (e: Exception) {
    
    }
    
  }
  
  /**
   * Setters write straight to the views and return this, so they can be chained before or after
   * show().
   */
  fun setDescription(description: String): FingerprintDialog {
    descriptionView?.text = description
    return this
  }
  
  fun setIcon(drawable: Drawable?): FingerprintDialog {
    iconView?.setImageDrawable(drawable)
    iconView?.visibility = if (drawable == null) View.GONE else View.VISIBLE
    return this
  }
  
  fun setListener(listener: FingerprintCallback): FingerprintDialog {
    this.listener = listener
    return this
  }
  
  fun setSubtitle(subtitle: String): FingerprintDialog {
    subtitleView?.text = subtitle
    return this
  }
  
  fun setTitle(title: String): FingerprintDialog {
    titleView?.text = title
    return this
  }
  
  fun show() {
    try {
      if (Sdk.isAtLeastM()) {
        fingerprintView?.setImageState(successState, true)
      }
      dialog?.show()
      // onShow still fires when there is no dialog.
      listener?.onShow()
      
      if (Sdk.isAtLeastM()) {
        Handler().postDelayed({ fingerprintView?.setImageState(idleState, true) }, 1000)
      }
    } catch (e: Exception) {
    }
  }
  
  fun showError() {
    // The error text and color last until the scheduled reset restores the idle text and color.
    if (errorText.isEmpty())
      statusView?.text = activity?.getString(R.string.text_erro_not_reconized)
    else
      statusView?.text = errorText
    activity?.let {
      statusView?.setTextColor(ContextCompat.getColor(it, R.color.color_error))
    }
    fingerprintView?.setImageState(errorState, true)
    scheduleErrorReset()
  }
  
  /**
   * onDismiss may be called more than once for a single dismissal.
   */
  interface FingerprintCallback {
    fun onDismiss()
    fun onShow()
  }
}

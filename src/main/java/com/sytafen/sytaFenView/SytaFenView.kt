/*
 * Hosts a Compose text field inside a React Native view and keeps its size, focus and soft
 * keyboard in step with the Android view system. Content() builds a TextStyle from the view
 * model's styling and hands it to SytaFenViewContent. That function sizes the field through
 * layoutTextWithDynamicSize and reports each measured size back to onMeasuredSizeChange. That
 * callback stores the size, posts a measure and layout pass, and asks the view model to emit a
 * size event; draw() re-applies the stored size if the view's bounds still differ. A focus request
 * made while the view is detached is remembered in shouldBeFocused and replayed in
 * onAttachedToWindow.
 */
package com.sytafen.sytaFenView

import android.graphics.Canvas
import android.graphics.Rect
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.findViewTreeCompositionContext
import androidx.compose.ui.platform.compositionContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.IntSize
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.facebook.react.bridge.ReactContext
import com.sytafen.sytaFenView.utils.fixedTextPixel
import com.sytafen.sytaFenView.viewModel.SytaFenViewModel
import com.sytafen.utils.LogFactory
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.maxLength
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.Dp
import com.sytafen.sytaFenView.ui.modifiers.layoutTextWithDynamicSize
import com.sytafen.utils.valueByBuildVariant

class SytaFenView(private val reactContext: ReactContext) : AbstractComposeView(reactContext) {
    private val log = LogFactory("ComposeViewHolder", { "viewId: ${id} | " })

    /**
     * Composition context taken from the first child of the activity's content root that has one;
     * it stays null when there is no current activity or no child provides a context, and it is
     * used only as the fallback in the first init block.
     */
    private val activityCompositionContext: CompositionContext?
    private var correctSize: IntSize? = null

    /**
     * Records whether focus is wanted, so a request made before attachment can be replayed;
     * requestFocus sets it even when it returns false, and clearFocus resets it so a later attach
     * does not refocus.
     */
    var shouldBeFocused = false
        set(value) {
            log { "shouldBeFocused.set($value)" }
            field = value
        }

    /**
     * Runs before the inputMethodManager and viewModel initializers below, because Kotlin runs
     * init blocks and property initializers in source order, so it must not touch either of them.
     */
    init {
        // firstNotNullOfOrNull walks the content root's children in order and stops at the first
        // one whose findViewTreeCompositionContext() is non-null.
        activityCompositionContext = this.reactContext.currentActivity?.findViewById<ViewGroup>(
            android.R.id.content
        )?.children?.firstNotNullOfOrNull { it.findViewTreeCompositionContext() }

        log {
            "init() | compositionContext: ${this.compositionContext}, findViewTreeCompositionContext(): ${this.findViewTreeCompositionContext()}, activityCompositionContext: $activityCompositionContext"
        }

        // Fall back to the activity's composition context when the view tree doesn't provide one yet
        if (compositionContext == null) this.compositionContext = this.findViewTreeCompositionContext() ?: activityCompositionContext
    }

    /**
     * May be null; every keyboard call goes through ?. so showing or hiding the soft input is
     * skipped in that case.
     */
    private val inputMethodManager: InputMethodManager? = ContextCompat.getSystemService(context, InputMethodManager::class.java)

    /**
     * The view model gets lambdas rather than values, so it reads the context and the view's
     * current id at each call instead of the id at construction time.
     */
    internal val viewModel: SytaFenViewModel = SytaFenViewModel(
        getReactContext = { reactContext },
        getViewId = { this.id }
    )

    init {
        setBackgroundColor(VIEW_HOLDER_BACKGROUND_COLOR)
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        log { "requestFocus(...) | isAttachedToWindow: $isAttachedToWindow" }
        shouldBeFocused = true

        // Returning early still leaves shouldBeFocused true, which onAttachedToWindow uses to
        // retry once the view has a window.
        if (!isAttachedToWindow) {
            return false
        }

        val res = super.requestFocus(direction, previouslyFocusedRect)
        // The keyboard is shown whether or not super.requestFocus succeeded.
        inputMethodManager?.showSoftInput(this, 0)

        return res
    }

    override fun clearFocus() {
        log { "clearFocus()" }
        shouldBeFocused = false
        super.clearFocus()
        // Hides the keyboard for this view's window token after focus is dropped.
        inputMethodManager?.hideSoftInputFromWindow(this.windowToken, 0)
    }

    override fun onAttachedToWindow() {
        log { "onAttachedToWindow()" }
        super.onAttachedToWindow()
        // The no-argument requestFocus() reaches the overridden requestFocus(direction, rect)
        // through View's overload chain, so this time the attached branch runs.
        if (shouldBeFocused) requestFocus()
    }

    private fun measureAndLayout(size: IntSize) {
        log { "measureAndLayout(size: $size) | currentWidth: $width, currentHeight: $height, currentMeasuredWidth: $measuredWidth, currentMeasuredHeight: $measuredHeight" }
        measure(size.width, size.height)
        // Keeps the current left and top and changes only the size; for example, left 10, top 20
        // and a measured 200x48 give bounds (10, 20, 210, 68).
        layout(left, top, left + measuredWidth, top + measuredHeight)
        log { "measureAndLayout(size: $size) finished | currentWidth: $width, currentHeight: $height, currentMeasuredWidth: $measuredWidth, currentMeasuredHeight: $measuredHeight" }
    }

    private fun onMeasuredSizeChange(size: IntSize) {
        log { "onMeasuredSizeChange($size)" }
        // The size is stored before the post so that a draw happening before the posted runnable
        // runs can still correct the bounds.
        correctSize = size
        // Posting defers measure and layout to a later main-thread message instead of running them
        // inside the Compose callback.
        post { measureAndLayout(size) }
        viewModel.emitTextFieldSizeChangeEvent(size)
    }

    override fun draw(canvas: Canvas) {
        val message = "draw(...) | width: $width, height: $height, measuredWidth: $measuredWidth, measuredHeight: $measuredHeight, correctSize: $correctSize"
        log { message }
        // Re-run measure + layout if the current size differs from the last measured content size
        correctSize?.let {
            if (width != it.width || height != it.height) {
                log { "$message size is incorrect, going to rerun measure + layout (and proceed to draw after)" }
                measureAndLayout(it)
            }
        }
        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        log { "onDraw()" }

        super.onDraw(canvas)
    }

    override fun dispatchDraw(canvas: Canvas) {
        log { "dispatchDraw()" }

        super.dispatchDraw(canvas)
    }

    internal fun onDispose() {
        viewModel.onDispose()
    }

    @Composable
    override fun Content() {
        log { "Content.compose()" }
        // The returned focus modifier is applied only to the editable branch of
        // SytaFenViewContent, so disabled text is never given it.
        val focusModifier = viewModel.useFocus()

        val density = LocalDensity.current

        // The style is rebuilt only when a listed styling value or the density changes; density is
        // a key because fixedTextPixel converts font size and line height with it.
        val style = remember(
            viewModel.styling.fontFamily,
            viewModel.styling.fontWeight,
            viewModel.styling.fontSize,
            density,
            viewModel.styling.lineHeight,
            viewModel.styling.textColor,
            viewModel.styling.textAlign
        ) {
            TextStyle(
                color = viewModel.styling.textColor,
                fontSize = viewModel.styling.fontSize.fixedTextPixel(density),
                fontWeight = viewModel.styling.fontWeight,
                fontFamily = viewModel.styling.fontFamily,
                background = TEXT_FIELD_TEXT_BACKGROUND_COLOR,
                textAlign = viewModel.styling.textAlign,
                lineHeight = viewModel.styling.lineHeight.fixedTextPixel(density),
            )
        }

        // onMeasuredSizeChange is passed as a function reference, so every size the layout
        // modifier reports goes through the store, post and emit steps above.
        SytaFenViewContent(
            isEnabled = viewModel.isEnabled(),
            textFieldState = viewModel.textFieldState,
            textFieldStyle = style,
            maxWidth = viewModel.styling.maxWidth,
            horizontalPadding = viewModel.styling.paddingHorizontal,
            verticalPadding = viewModel.styling.paddingVertical,
            borderRadius = viewModel.styling.borderRadius,
            backgroundColor = viewModel.styling.backgroundColor,
            maxTextLength = viewModel.getMaxTextLength(),
            onTextFieldMeasuredSizeChange = ::onMeasuredSizeChange,
            modifier = focusModifier
        )
    }
}

/**
 * In debug builds a red tint shows the holder view's bounds; in production builds the colour is
 * fully transparent.
 */
val VIEW_HOLDER_BACKGROUND_COLOR = valueByBuildVariant(
    debugValue = android.graphics.Color.parseColor("#44ff0000"), // Semi-transparent red
    prodValue = android.graphics.Color.parseColor("#00000000")
)

/**
 * In production, Unspecified leaves the text without a background, so only the field's own rounded
 * background shows.
 */
val TEXT_FIELD_TEXT_BACKGROUND_COLOR = valueByBuildVariant(
    debugValue = androidx.compose.ui.graphics.Color.Blue.copy(alpha = 0.3f), // Semi-transparent blue
    prodValue = androidx.compose.ui.graphics.Color.Unspecified
)

@Composable
private fun SytaFenViewContent(
    isEnabled: Boolean,
    textFieldState: TextFieldState,
    textFieldStyle: TextStyle,
    maxWidth: Dp,
    horizontalPadding: Dp,
    verticalPadding: Dp,
    borderRadius: Dp,
    backgroundColor: Color,
    maxTextLength: Int,
    onTextFieldMeasuredSizeChange: (IntSize) -> Unit,
    modifier: Modifier
) {
    // clip comes before background, so the background is painted inside the rounded shape given by
    // borderRadius.
    val baseModifier = Modifier
        .clip(RoundedCornerShape(borderRadius))
        .background(backgroundColor)

    // Reads textFieldState.text on each call instead of capturing a string, and the same lambda is
    // kept until the state changes.
    val getText: () -> String = remember(textFieldState) { { textFieldState.text.toString() } }

    // The sizing modifier is applied after the clip and background, and it reads text through
    // getText, so the measured size follows the latest content.
    val backgroundModifier = baseModifier.layoutTextWithDynamicSize(
        textProvider = getText,
        textStyle = textFieldStyle,
        maxWidth = maxWidth,
        paddingHorizontal = horizontalPadding,
        paddingVertical = verticalPadding,
        onMeasuredSizeChange = onTextFieldMeasuredSizeChange
    )

    // Both branches share the same sizing modifier, so switching isEnabled keeps the same layout.
    if (isEnabled) {
        // The caller's focus modifier goes before the shared sizing modifier; maxLength rejects
        // edits that would exceed maxTextLength, and the cursor uses the text colour.
        BasicTextField(
            state = textFieldState,
            modifier = modifier.then(backgroundModifier),
            textStyle = textFieldStyle,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                autoCorrectEnabled = false,
                showKeyboardOnFocus = true
            ),
            inputTransformation = InputTransformation.maxLength(maxTextLength),
            cursorBrush = SolidColor(textFieldStyle.color),
        )
    } else {
        // The disabled branch shows the state's text as a snapshot in a plain Text without the
        // focus modifier, so it takes no input and raises no keyboard.
        Text(
            text = textFieldState.text.toString(),
            modifier = backgroundModifier,
            style = textFieldStyle
        )
    }
}

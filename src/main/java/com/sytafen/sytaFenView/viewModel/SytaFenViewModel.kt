/*
 * Holds the state behind one native text field and reports its changes to React Native through an
 * events emitter. JS-driven setters such as setInitialText, _setMaxTextLength, _setIsEnabled and
 * setTextFieldSelection write into a shared TextFieldState and Compose state holders. A coroutine
 * started at construction watches the text and forwards each new value to JS. The composable
 * useFocus supplies a Modifier that tracks focus, clears it on Back and emits focus and blur
 * events. onCleared or onDispose stops the text watcher.
 */
package com.sytafen.sytaFenView.viewModel

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.delete
import androidx.compose.foundation.text.input.placeCursorAtEnd
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreInterceptKeyBeforeSoftKeyboard
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.facebook.react.bridge.ReactContext
import com.sytafen.sytaFenView.viewModel.eventsEmitter.SytaFenEventsEmitter
import com.sytafen.sytaFenView.viewModel.eventsEmitter.TextFieldSizeChangeEventArguments
import com.sytafen.sytaFenView.viewModel.eventsEmitter.TextFieldTextChangeEventArguments
import com.sytafen.sytaFenView.viewModel.styling.SytaFenStyling
import com.sytafen.utils.LogFactory

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SytaFenViewModel(
    internal val getReactContext: () -> ReactContext,
    internal val getViewId: () -> Int,
) : ViewModel() {
    /**
     * The prefix is a lambda, so the view id is read each time a message is logged.
     */
    private val log = LogFactory("ViewModel", { "viewId: ${this.getViewId()} | " })


    /**
     * Null means no initial text has been applied yet; only the first setInitialText call fills
     * it.
     */
    private var initialText: String? = null

    init {
        log { "init() | viewId: ${this.getViewId()}" }
    }

    private val eventsEmitter = SytaFenEventsEmitter(this)

    internal val textFieldState = TextFieldState()

    // Forwards every text change of the field to JS
    private val textFieldTextChangesListenerJob = run {
        // snapshotFlow emits the current text on first collection and then on each change.
        // collectLatest drops handling of an older value if a newer one arrives. The job is
        // cancelled explicitly in onCleared.
        viewModelScope.launch {
            log { "subscribeToTextFieldTextChanges()" }
            snapshotFlow { getTextFieldState().text }.collectLatest { text ->
                log { "textFieldTextChange | text: $text" }
                emitTextFieldTextChangeEvent(text.toString())
            }
        }
    }

    /**
     * Int.MAX_VALUE acts as no length limit.
     */
    private val maxTextLengthState = mutableIntStateOf(DEFAULT_MAX_TEXT_LENGTH)

    private val isEnabledState = mutableStateOf(true)

    internal val styling = SytaFenStyling(getViewId)

    fun emitTextFieldSizeChangeEvent(size: IntSize) {
        log { "emitTextFieldSizeChangeEvent(size: $size)" }
        eventsEmitter.emitTextFieldSizeChangeEventToJs(
            arguments = TextFieldSizeChangeEventArguments(intSize = size)
        )
    }

    private fun emitTextFieldTextChangeEvent(text: String) {
        log { "emitTextFieldTextChangeEvent(text: $text)" }
        eventsEmitter.emitTextFieldTextChangeEventToJs(
            arguments = TextFieldTextChangeEventArguments(text = text)
        )
    }

    private fun emitTextFieldDidFocusEvent() {
        log { "emitTextFieldDidFocusEvent()" }
        eventsEmitter.emitTextFieldDidFocusEventToJs()
    }

    private fun emitTextFieldDidBlur() {
        log { "emitTextFieldDidBlur()" }
        eventsEmitter.emitTextFieldDidBlurEventToJs()
    }

    fun getTextFieldState(): TextFieldState {
        return textFieldState
    }

    fun setTextFieldText(newText: String) {
        log { "setTextFieldText(newText: ${newText}) | current: ${textFieldState.text}" }

        // Truncates to the current limit. With a limit of 5, "abcdefg" becomes "abcde"; shorter
        // text passes through unchanged because minOf picks its own length.
        val text = newText.substring(0, minOf(newText.length, getMaxTextLength()))

        textFieldState.setTextAndPlaceCursorAtEnd(text)
    }

    @Suppress("unused", "RedundantSuppression")
    fun setInitialText(newInitialText: String) {
        val logPayload =
            "setInitialText(newInitialText: ${newInitialText}) | current: ${initialText}"

        // Only the first call applies text. Later calls are ignored even if their text differs, so
        // JS cannot overwrite what the user typed by resending the initial value.
        if (initialText === null) {
            log { logPayload }
            initialText = newInitialText
            setTextFieldText(newInitialText)
        } else {
            log { "$logPayload aborted since initialText is already set" }
        }
    }

    fun setTextFieldSelection(start: Int, end: Int) {
        log {
            "setTextFieldSelection(start: $start, end: $end) | current: ${textFieldState.selection}"
        }
        // The range is passed through as given, with no clamping against the text length.
        textFieldState.edit {
            selection = TextRange(start, end)
        }
    }

    private fun setMaxTextLength(value: Int) {
        maxTextLengthState.intValue = value
    }

    fun getMaxTextLength(): Int {
        return maxTextLengthState.intValue
    }

    @Suppress("unused", "RedundantSuppression")
    fun _setMaxTextLength(value: Int) {
        val logPayload = "setMaxTextLength(value: $value)"
        // Returns early on an unchanged limit, so the trimming below is skipped.
        if (value == getMaxTextLength()) {
            log { "$logPayload aborted since same" }
            return
        } else {
            log { logPayload }
        }

        // Negative values fall back to the unlimited default. Zero is kept and trims the field to
        // empty.
        val newValue = if (value < 0) {
            log { "$logPayload received value is too small, setting to default $DEFAULT_MAX_TEXT_LENGTH" }
            DEFAULT_MAX_TEXT_LENGTH
        } else {
            value
        }

        setMaxTextLength(newValue)

        // Trims text that is already over the new limit. With 10 characters and a limit of 4,
        // characters 4 to 10 are deleted, leaving 4, and the cursor moves to the end.
        if (textFieldState.text.length > getMaxTextLength()) {
            textFieldState.edit {
                delete(start = getMaxTextLength(), end = textFieldState.text.length)
                placeCursorAtEnd()
            }
        }

    }

    private fun setEnabled(enabled: Boolean) {
        isEnabledState.value = enabled
    }

    fun isEnabled(): Boolean {
        return isEnabledState.value
    }

    @Suppress("unused", "RedundantSuppression")
    fun _setIsEnabled(value: Boolean) {
        log { "setIsEnabled(value: $value) | current: ${isEnabled()}" }
        setEnabled(value)
    }

    /**
     * Read by useFocus to decide whether the back handler is active.
     */
    private val isFocusedState = mutableStateOf(false)

    private fun isFocused(): Boolean {
        return isFocusedState.value
    }

    private fun setFocused(focused: Boolean) {
        isFocusedState.value = focused
    }

    @Composable
    fun useFocus(): Modifier {
        // Remembers whether the field has ever been focused in this composition. This prevents a
        // blur event from being sent for the first unfocused callback.
        val didFocusState = remember { mutableStateOf(false) }
        val focusManager = LocalFocusManager.current
        val didFocus = isFocused()

        // Active only while the field is focused. Back then clears focus instead of going to the
        // previous screen.
        BackHandler(
            enabled = didFocus,
            onBack = remember(this, focusManager) {
                {
                    log { "BackHandler.onBack()" }
                    focusManager.clearFocus()
                }
            }
        )

        return Modifier
            .onPreInterceptKeyBeforeSoftKeyboard(remember(this, focusManager) {
                {
                    log { "onPreInterceptKeyBeforeSoftKeyboard(${it.nativeKeyEvent})" }
                    // Catches Back before the soft keyboard consumes it. Returning true marks the
                    // key as handled.
                    if (it.key == Key.Back) {
                        focusManager.clearFocus()
                        true
                    } else {
                        false
                    }
                }
            })
            .onFocusChanged(remember(this) {
                {
                    log { "onFocusChanged(${it}) | isFocused: ${it.isFocused}, didFocus: ${didFocusState.value}" }

                    // Updates the shared focus state, which in turn toggles the BackHandler on the
                    // next recomposition.
                    setFocused(it.isFocused)

                    // Once true, it stays true for the life of this remembered state.
                    if (!didFocusState.value) {
                        didFocusState.value = it.isFocused
                    }

                    // Trace: the first callback is unfocused, so nothing is emitted; gaining focus
                    // emits focus; losing it after that emits blur.
                    if (it.isFocused) {
                        emitTextFieldDidFocusEvent()
                    } else if (didFocusState.value) {
                        emitTextFieldDidBlur()
                    }
                }
            })
    }

    fun getStyling(): SytaFenStyling {
        return styling
    }

    /**
     * The job is cancelled here directly. onDispose calls this method without the ViewModel being
     * cleared, which would otherwise leave viewModelScope running.
     */
    override fun onCleared() {
        log { "onCleared()" }
        super.onCleared()
        // Cancel subscriptions
        textFieldTextChangesListenerJob.cancel()
    }

    @Suppress("unused", "RedundantSuppression")
    fun onDispose() {
        // Reuses onCleared, so a manual dispose also stops the text watcher.
        onCleared()
    }

    companion object {
        private const val DEFAULT_MAX_TEXT_LENGTH = Int.MAX_VALUE
    }
}

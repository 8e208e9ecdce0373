/*
 * Checks the native_dialog channel through the example host. An alert answers null only after its
 * button is tapped, a confirm answers true or false according to the button tapped, and after a
 * recreate, dialogs open on the new activity.
 */
package tech.norrotro.native_dialog

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.norrotro.ExampleApp
import tech.norrotro.activity

@RunWith(RobolectricTestRunner::class)
class NativeDialogPluginTest {
    private val host = ExampleApp()

    @Test
    fun alertCompletesWithNullOnlyWhenItsButtonIsPressed() {
        val answers = host.call("native_dialog", "alert", mapOf("title" to "Hi", "content" to "Hello", "okText" to "OK"))
        // Back must not complete the alert, so the answer list stays empty.
        host.step("back")
        assertEquals(emptyList<Any?>(), answers)
        host.step("tap OK")
        assertEquals(listOf(null), answers)
        assertNull(host.dialog())
    }

    @Test
    fun confirmCompletesWithTheButtonPressed() {
        val args = mapOf("title" to "Sure?", "content" to "Delete it", "okText" to "Yes", "cancelText" to "No")
        val ok = host.call("native_dialog", "confirm", args)
        host.step("tap Yes")
        val cancel = host.call("native_dialog", "confirm", args)
        host.step("tap No")
        assertEquals(listOf(true), ok)
        assertEquals(listOf(false), cancel)
    }

    @Test
    fun dialogsOpenOnTheReattachedActivity() {
        host.step("recreate")
        host.call("native_dialog", "alert", mapOf("title" to "Hi", "content" to "Hello", "okText" to "OK"))
        // activity() unwraps the dialog's context so it can be compared with the current activity.
        assertSame(host.activity, host.dialog()!!.activity())
    }
}

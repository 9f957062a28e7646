/*
 * Tests ValueTextField through a provider that draws nothing and just records the latest text,
 * error flag and change callback on each composition. A test types by calling the recorded
 * callback, then reads back what the field would show. Converter tests check formatting by digit
 * count, and that constrained converters throw IllegalArgumentException for rejected values and
 * NumberFormatException for non-numbers.
 */
package compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runComposeUiTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class ValueTextFieldTest {
    private class RecordingTextFieldProvider : TextFieldProvider {
        var text = ""
        var isError = false
        /**
         * Set only when composition calls textField, so reading it before setContent throws.
         */
        lateinit var onTextChange: (String) -> Unit

        @Composable
        override fun textField(text: String, onTextChange: (String) -> Unit, isError: Boolean) {
            this.text = text
            this.isError = isError
            this.onTextChange = onTextChange
        }
    }

    @Test
    fun typingReportsValuesAndErrors() = runComposeUiTest {
        val field = RecordingTextFieldProvider()
        val reported = mutableListOf<Int?>()
        setContent { ValueTextField(1, { reported += it }, DecimalIntConverter, field) }
        assertEquals("1" to false, field.text to field.isError)
        field.onTextChange("01")
        field.onTextChange("x")
        // Lets recomposition run so the recorded text and error flag reflect the last edit.
        waitForIdle()
        // Invalid text stays in the field as typed and is flagged as an error.
        assertEquals("x" to true, field.text to field.isError)
        field.onTextChange("")
        field.onTextChange("2")
        waitForIdle()
        assertEquals(false, field.isError)
        // Four edits but three entries, so the test expects one edit not to be reported and two of
        // them to be reported as null.
        assertEquals(listOf(null, null, 2), reported)
    }

    @Test
    fun nullValueStartsInError() = runComposeUiTest {
        val field = RecordingTextFieldProvider()
        setContent { ValueTextField(null, {}, DecimalIntConverter, field) }
        // A null value is expected to show empty text already in the error state.
        assertEquals("" to true, field.text to field.isError)
    }

    @Test
    fun decimalDoubleConverter() {
        assertEquals("1.50" to 2.25, DecimalDoubleConverter(2).let { it.valueToString(1.5) to it.stringToValue("2.25") })
        // With a null digit count the value is printed without padding: 1.5 stays "1.5".
        assertEquals("1.5", DecimalDoubleConverter(null).valueToString(1.5))
    }

    @Test
    fun constrainedDecimalIntConverter() {
        val converter = ConstrainedDecimalIntConverter { it >= 0 }
        assertEquals(3, converter.stringToValue("3"))
        assertThrows(IllegalArgumentException::class.java) { converter.stringToValue("-3") }
        assertThrows(NumberFormatException::class.java) { converter.stringToValue("x") }
        // With no constraint the factory is expected to hand back the plain DecimalIntConverter.
        assertEquals(DecimalIntConverter, ConstrainedDecimalIntConverter(null))
    }

    @Test
    fun constrainedDecimalDoubleConverter() {
        val converter = ConstrainedDecimalDoubleConverter(1) { it >= 0 }
        assertEquals("0.5" to 0.5, converter.valueToString(0.5) to converter.stringToValue("0.5"))
        assertThrows(IllegalArgumentException::class.java) { converter.stringToValue("-1") }
        assertThrows(NumberFormatException::class.java) { converter.stringToValue("x") }
        // Null digit count and null constraint accept -1; the delta of 0.0 requires an exact
        // match.
        assertEquals(-1.0, ConstrainedDecimalDoubleConverter(null, null).stringToValue("-1"), 0.0)
    }
}

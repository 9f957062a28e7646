/*
 * A composable field edits a nullable value as text, using a StringConverter to turn values into
 * text and text back into values, and a TextFieldProvider to draw the field. What the user types
 * is kept as local state. Each edit is parsed: a failure marks the field as an error and reports
 * null, while a new valid value is passed on. The converters signal rejected text by throwing.
 */
package compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import java.util.Locale

@Composable
fun <T> ValueTextField(
    value: T?,
    onValueChange: (T?) -> Unit,
    stringConverter: StringConverter<T>,
    textFieldProvider: TextFieldProvider,
) {
    // The text and error flag are remembered without keys, so a later change to value does not
    // rewrite what the user typed; the flag starts true when value is null.
    var textValue by remember { mutableStateOf(value?.let { stringConverter.valueToString(it) } ?: "") }
    var isError by remember { mutableStateOf(value == null) }

    textFieldProvider.textField(
        text = textValue,
        onTextChange = remember(stringConverter, onValueChange, value) {
            textChange@{ text ->
                textValue = text
                val newValue = try {
                    stringConverter.stringToValue(text)
                } catch (e: RuntimeException) {
                    // Unparsable text is kept as typed and reported as a null value
                    isError = true
                    onValueChange(null)
                    return@textChange
                }
                isError = false
                // Text that parses to the current value sends no callback: with value 1.0, typing
                // "1.00" parses to 1.0.
                if (newValue != value) {
                    onValueChange(newValue)
                }
            }
        },
        isError = isError
    )
}

/**
 * Locale.ROOT keeps a dot separator in any default locale: 2.5 with 2 places gives "2.50".
 */
private fun formatDecimal(double: Double, decimalPlaces: Int?) =
    if (decimalPlaces == null) double.toString() else String.format(Locale.ROOT, "%.${decimalPlaces}f", double)

@Stable
fun DecimalDoubleConverter(decimalPlaces: Int?) = object : StringConverter<Double> {
    override fun valueToString(value: Double) = formatDecimal(value, decimalPlaces)

    override fun stringToValue(string: String) = string.toDouble()
}

@Stable
fun ConstrainedDecimalIntConverter(constraint: ((Int) -> Boolean)?) =
    if (constraint == null) DecimalIntConverter else object : StringConverter<Int> {
        override fun valueToString(value: Int) = value.toString()

        override fun stringToValue(string: String): Int {
            val value = string.toInt()
            return if (constraint(value)) {
                value
            } else {
                // IllegalArgumentException is a RuntimeException, so ValueTextField catches it and
                // shows an error.
                throw IllegalArgumentException("Value $string does not pass constraint")
            }
        }
    }

@Stable
fun ConstrainedDecimalDoubleConverter(decimalPlaces: Int?, constraint: ((Double) -> Boolean)?) =
    object : StringConverter<Double> {
        override fun valueToString(value: Double) = formatDecimal(value, decimalPlaces)

        override fun stringToValue(string: String): Double {
            val value = string.toDouble()
            // A null constraint accepts every parsed double.
            return if ((constraint == null) || constraint(value)) {
                value
            } else {
                throw IllegalArgumentException("Value $string does not pass constraint")
            }
        }
    }

interface StringConverter<T> {
    fun valueToString(value: T): String

    fun stringToValue(string: String): T
}

object DecimalIntConverter : StringConverter<Int> {
    override fun valueToString(value: Int) = value.toString()

    override fun stringToValue(string: String) = string.toInt()
}

interface TextFieldProvider {
    @Composable
    fun textField(text: String, onTextChange: (String) -> Unit, isError: Boolean)
}

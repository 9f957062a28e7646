/*
 * Opens a desktop window with two text fields bound to remembered state: a count whose converter
 * rejects negative numbers and a price whose converter is given 2 as its digit count. Each field
 * writes its parsed value back into state, which the Text beneath it shows.
 * MaterialTextFieldProvider passes text, change callback and error flag straight to a Material
 * TextField.
 */
package compose.widgets.example

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import compose.widgets.ConstrainedDecimalIntConverter
import compose.widgets.DecimalDoubleConverter
import compose.widgets.TextFieldProvider
import compose.widgets.ValueTextField

object MaterialTextFieldProvider : TextFieldProvider {
    @Composable
    override fun textField(text: String, onTextChange: (String) -> Unit, isError: Boolean) =
        TextField(value = text, onValueChange = onTextChange, isError = isError)
}

fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "ValueTextField example") {
        // The state is nullable to match the type the change callback is given, so the Text below
        // shows "null" when the field reports null.
        var count by remember { mutableStateOf<Int?>(0) }
        var price by remember { mutableStateOf<Double?>(1.5) }
        Column {
            // The lambda is the constraint: the converter accepts only values for which it returns
            // true.
            ValueTextField(count, { count = it }, ConstrainedDecimalIntConverter { it >= 0 }, MaterialTextFieldProvider)
            Text("Count (not negative): $count")
            ValueTextField(price, { price = it }, DecimalDoubleConverter(2), MaterialTextFieldProvider)
            Text("Price: $price")
        }
    }
}

package aqi

/**
 * The six air-quality level colours (good to hazardous), the same values as the app's
 * air_quality_0..5 colours.
 */
object AqiColors {
    const val LEVEL_1: Int = 0xFF43A047.toInt()
    const val LEVEL_2: Int = 0xFFFDD835.toInt()
    const val LEVEL_3: Int = 0xFFFB8C00.toInt()
    const val LEVEL_4: Int = 0xFFE53935.toInt()
    const val LEVEL_5: Int = 0xFF8E24AA.toInt()
    const val LEVEL_6: Int = 0xFF7E0023.toInt()
}

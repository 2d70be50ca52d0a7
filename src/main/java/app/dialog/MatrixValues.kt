package app.dialog

/** The 9 values of a 3x3 matrix, in Matrix.getValues order (row by row). */
class MatrixValues(private val values: FloatArray) {

    /** The inverse, by the adjugate over the determinant. */
    fun inverse(): MatrixValues {
        val a = values[0]; val b = values[1]; val c = values[2]
        val d = values[3]; val e = values[4]; val f = values[5]
        val g = values[6]; val h = values[7]; val i = values[8]
        val det = a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g)
        return MatrixValues(
            floatArrayOf(
                (e * i - f * h) / det, (c * h - b * i) / det, (b * f - c * e) / det,
                (f * g - d * i) / det, (a * i - c * g) / det, (c * d - a * f) / det,
                (d * h - e * g) / det, (b * g - a * h) / det, (a * e - b * d) / det
            )
        )
    }

    fun toArray(): FloatArray = values.copyOf()
}

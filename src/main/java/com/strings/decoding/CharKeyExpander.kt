package com.strings.decoding

// Plain holder of the fields that the string decoders of the first commit use. Its static helper
// has the plainest body that compiles and decodes nothing: it hands the input back.
class CharKeyExpander {
    @JvmField var position: Int = 0
    @JvmField var step: Int = 0

    companion object {
        @JvmStatic
        fun expand(key: Long, chars: CharArray?, offset: Int): CharArray = chars ?: CharArray(0)
    }
}

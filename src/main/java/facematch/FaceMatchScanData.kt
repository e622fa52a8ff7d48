package facematch

/** The images the face match compares, each with its label: two, or three with a second ID. */
data class FaceMatchScanData(val firstItem: Item, val secondItem: Item, val thirdItem: Item?) {
    data class Item(val labelRes: Int?, val imagePath: String?)
}

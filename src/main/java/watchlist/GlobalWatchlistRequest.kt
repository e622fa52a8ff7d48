package watchlist

/** A global watchlist check of a person: name, birth year when known, and the list (all lists when null). */
data class GlobalWatchlistRequest(val firstName: String, val lastName: String, val birthYear: Int?, val url: String?)

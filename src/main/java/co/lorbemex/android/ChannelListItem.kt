package co.lorbemex.android

/** One row of the channel screen: its view id, icon, name and description. */
class ChannelListItem<A, B, C, D>(val id: A?, val iconRes: B?, val name: C, val description: D)

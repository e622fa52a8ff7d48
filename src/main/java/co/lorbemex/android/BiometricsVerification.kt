package co.lorbemex.android

import android.content.Context
import androidx.fragment.app.Fragment

/** The screen a smart action (photo, video, text or identity verification) is asked for from, and its context. */
class BiometricsVerification(@JvmField val context: Context, @JvmField val host: Fragment)

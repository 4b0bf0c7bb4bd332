// Stand-in for the interstitial ad service, which is not rebuilt: no ad is shown; onClose runs at once.
package unnamed

object MobAdUtil {
    fun showInterstitialAd(onClose: () -> Unit) = onClose()
}

// Stand-in for the rewarded-video ad service, which is not rebuilt: no ad is shown and no reward is
// granted, unless a test's own call sets rewardGranted. The callbacks run as after a closed ad.
package com.velmelix.article.utils

import android.content.Context

object AdUtil {
    var rewardGranted = false

    fun playVideo(context: Context, onReward: () -> Unit, onClose: () -> Unit) =
        playVideo(context, {}, onReward, onClose)

    fun playVideo(context: Context, onDismiss: () -> Unit, onReward: () -> Unit, onClose: () -> Unit) {
        if (rewardGranted) onReward()
        onDismiss()
        onClose()
    }
}
